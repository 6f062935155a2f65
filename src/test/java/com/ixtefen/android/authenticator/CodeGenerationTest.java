/*
 * Checks code generation and Base32 decoding against RFC 4226's published values. The test secret
 * is decoded and used as an HMAC-SHA1 key for TotpGenerator. The test then compares the codes for
 * plain counters, raw counter bytes and fixed clock times. A separate test pins down which inputs
 * the decoder accepts, drops or rejects.
 */
package com.ixtefen.android.authenticator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.SystemClock;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodeGenerationTest {
	/** RFC 4226's test secret, "12345678901234567890", in Base32. */
	static final String SECRET = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";
	/**
	 * RFC 4226's six-digit HOTP values for counters 0 through 9, in order, so the array index is
	 * the counter.
	 */
	static final String[] RFC_4226 = { "755224", "287082", "359152", "969429", "338314", "254676", "287922",
			"162583", "399871", "520489" };

	/**
	 * Builds an initialised HMAC-SHA1 over the raw key bytes for TotpGenerator to use.
	 */
	private static Mac mac(byte[] key) throws Exception {
		Mac mac = Mac.getInstance("HMACSHA1");
		mac.init(new SecretKeySpec(key, ""));
		return mac;
	}

	@Test
	public void decodedSecretGivesThePublishedCodes() throws Exception {
		byte[] key = Base32.decode(SECRET.toLowerCase());
		assertArrayEquals("12345678901234567890".getBytes(StandardCharsets.US_ASCII), key);
		TotpGenerator generator = new TotpGenerator(mac(key), 6, 30);
		for (int counter = 0; counter < RFC_4226.length; counter++) {
			assertEquals(RFC_4226[counter], generator.codeAt(counter));
		}
		// computeCode takes the counter as eight big-endian bytes, so the bytes for 3 must give
		// the fourth published value.
		assertEquals("969429", generator.computeCode(new byte[] { 0, 0, 0, 0, 0, 0, 0, 3 }));
		// At 59 s with a 30-second step the counter is 59 / 30 = 1, giving the second value; with
		// the 180-second step below it is 59 / 180 = 0, giving the first.
		SystemClock.setCurrentTimeMillis(59000);
		assertEquals("287082", generator.currentCode());
		assertEquals("755224", new TotpGenerator(mac(key), 6, 180).currentCode());
	}

	@Test
	public void codesArePaddedWithZerosToTheirLength() throws Exception {
		// An uppercase secret decodes the same as the lowercase one above; at length 8 the
		// expected codes are the six-digit ones with two leading zeros.
		TotpGenerator generator = new TotpGenerator(mac(Base32.decode(SECRET)), 8, 30);
		assertEquals("00755224", generator.codeAt(0));
		assertEquals("00287082", generator.codeAt(1));
	}

	@Test
	public void base32IgnoresCaseSpacesAndDashesFloorsItsLengthAndRejectsOtherCharacters() throws Exception {
		assertArrayEquals(Base32.decode("GEZDGNBVGY3TQOJQ"), Base32.decode(" gezd-gnbv gy3t-qojq "));
		// Sixteen characters carry 16 × 5 = 80 bits, which is exactly 10 bytes.
		assertEquals(10, Base32.decode("GEZDGNBVGY3TQOJQ").length);
		// Two characters carry 10 bits; only whole bytes are kept, so the trailing 2 bits are
		// dropped and one byte remains. Likewise "GEZA" carries 20 bits and gives two bytes.
		assertArrayEquals(new byte[] { (byte) 0xff }, Base32.decode("77"));
		assertArrayEquals(new byte[] { 0x31, 0x32 }, Base32.decode("GEZA"));
		assertEquals(0, Base32.decode(" - ").length);
		// Characters outside the alphabet (the digits 0, 1 and 8), the padding sign and a comma
		// each make decoding throw DecodingException.
		for (String bad : new String[] { "GEZDGNBVGY3TQOJ1", "GEZ8", "0A", "AB=", "A,B" }) {
			try {
				Base32.decode(bad);
				fail(bad);
			} catch (DecodingException expected) {
			}
		}
	}
}
