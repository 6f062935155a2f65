/*
 * Turns a counter into a numeric code: the counter is encoded as 8 big-endian bytes, signed, and
 * dynamically truncated. The result is reduced modulo 10^6 whatever codeLength is, and codeLength
 * only sets the zero padding.
 */
package com.ixtefen.android.authenticator;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.crypto.Mac;

public class TotpGenerator {

	private static final int MODULUS = (int) Math.pow(10D, 6D);
	private final MacFunction macFunction;
	private final int codeLength;
	final int timeStep;

	private CounterSource clock = new TimeStepClock(this);

	public TotpGenerator(MacFunction macFunction, int codeLength, int timeStep) {
		this.macFunction = macFunction;
		this.codeLength = codeLength;
		this.timeStep = timeStep;
	}

	public TotpGenerator(Mac mac, int codeLength, int timeStep) {
		this(new HmacSigner(mac), codeLength, timeStep);
	}

	private int readIntAt(byte[] hash, int offset) {
		// Reads four bytes at offset as a big-endian int; if fewer than four are left, it raises
		// IllegalStateException.
		DataInput di = new DataInputStream(new ByteArrayInputStream(hash, offset, hash.length - offset));

		try {
			return di.readInt();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Left-pads with zeros to codeLength, so 4321 with length 6 gives "004321"; longer strings are
	 * kept as they are.
	 */
	private String padCode(int code) {
		String codeStr = Integer.toString(code);
		int len = codeStr.length();
		for (int i = len; i < this.codeLength; i++) {
			codeStr = "0" + codeStr;
		}

		return codeStr;
	}

	public String currentCode() {
		long counter = clock.currentCounter();
		return this.codeAt(counter);
	}

	public String codeAt(long movingFactor) {
		byte[] challenge = ByteBuffer.allocate(8).putLong(movingFactor).array();
		return this.computeCode(challenge);
	}

	public String computeCode(byte[] challenge) {
		byte[] hash = this.macFunction.sign(challenge);
		// The offset is the low 4 bits of the last byte, from 0 to 15, so the hash needs at least
		// 19 bytes.
		int offset = hash[hash.length - 1] & 0xf;
		int rawCode = readIntAt(hash, offset);
		// Clearing the sign bit keeps the remainder non-negative.
		int maskedCode = rawCode & 0x7fffffff;
		int code = maskedCode % MODULUS;
		return this.padCode(code);
	}
}
