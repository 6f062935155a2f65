package com.ixtefen.android.authenticator;

import java.util.HashMap;

/**
 * Simple base 32 decoding.
 */
public class Base32 {
  /** Singleton instance of the RFC 4648 alphabet. */
  private static final Base32 instance =
      new Base32("ABCDEFGHIJKLMNOPQRSTUVWXYZ234567");

  // The character alphabet in use.
  private String alphabet;

  // The alphabet, as an array of individual characters.
  private char[] chars;

  // The amount of bits that one character represents.
  private int bitsPerChar;

  // The mask that will blank out all but the character bits.
  private int mask;

  // The alphabet, mapped to byte values.
  private HashMap valueMap;

  /**
   * Constructs a new instance, with the given alphabet.
   * 
   * @param alphabet
   *          The alphabet to use, as a String. Its length must be a power of 2.
   *          The characters in this alphabet must map uniquely to their
   *          upper-cased versions (no repeats), e.g. the character 'a' must not
   *          exist in the alphabet if the character 'A' is also in the
   *          alphabet. This requirement exists for decoding, which is
   *          case-insensitive.
   */
  protected Base32(String alphabet) {
    // Alphabet length must be a power of two. For 32 characters the mask is 31 and bitsPerChar is
    // 5.
    this.alphabet = alphabet;
    this.chars = this.alphabet.toCharArray();
    this.mask = this.chars.length - 1;
    this.bitsPerChar = Integer.numberOfTrailingZeros(this.chars.length);

    // Set up the reverse value map
    this.valueMap = new HashMap();
    // Keys are autoboxed Character values, matching the char lookups in decodeBytes.
    for (int i = 0; i < this.chars.length; i++) {
      this.valueMap.put(this.chars[i], i);
    }
  }

  /**
   * Returns the singleton instance, which uses the standard RFC 4648 Base32
   * alphabet.
   */
  static Base32 getInstance() {
    return Base32.instance;
  }

  /**
   * See {@link #decodeBytes(String)}.
   */
  public static byte[] decode(String base32) throws DecodingException {
    return Base32.getInstance().decodeBytes(base32);
  }

  /**
   * Decodes a base 32 string into a byte sequence.
   * 
   * @param base32
   *          the base 32 string to decode (case-insensitive). It can also
   *          contain, without impacting the end result, arbitrary numbers of
   *          spaces (the space character) and dashes (the '-' character). This
   *          is so the base32 can be broken off to make it more readable or
   *          transcribable.
   * @return the decoded bytes.
   * @throws DecodingException
   *           when an invalid character is encountered.
   */
  protected byte[] decodeBytes(String base32) throws DecodingException {
    // The alphabet holds only uppercase, so lowercase input is accepted only through toUpperCase.
    base32 =
        base32.trim().replaceAll("-", "").replaceAll(" ", "").toUpperCase();
    // Input made only of spaces and dashes yields an empty array, not an exception.
    if (base32.length() == 0) {
      return new byte[0];
    }
    // Output size is floored: 16 characters give 10 bytes, and 2 give 1 byte with 2 leftover bits
    // dropped.
    byte[] bytes = new byte[base32.length() * this.bitsPerChar / 8];
    char[] charArray = base32.toCharArray();
    int bitsSoFar = 0;
    int bitBuffer = 0;
    int byteIndex = 0;
    for (char c : charArray) {
      if (!this.valueMap.containsKey(c)) {
        throw new DecodingException("Illegal character: " + c);
      }
      int value = (Integer) this.valueMap.get(c);
      // High bits shifting out of the int do no harm, since at most 12 low bits are ever read.
      bitBuffer = (bitBuffer << this.bitsPerChar) | (value & this.mask);
      bitsSoFar += this.bitsPerChar;
      if (bitsSoFar >= 8) {
        bytes[byteIndex++] = (byte) (bitBuffer >> (bitsSoFar - 8));
        bitsSoFar -= 8;
      }
    }
    return bytes;
  }

  /**
   * Blocks copies of the singleton.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    throw new CloneNotSupportedException();
  }
}
