/*
 * Adapts a javax.crypto Mac to MacFunction; each sign call runs doFinal on it.
 */
package com.ixtefen.android.authenticator;

import javax.crypto.Mac;

class HmacSigner implements MacFunction {
	final Mac mac;

	HmacSigner(Mac mac) {
		this.mac = mac;
	}

	public byte[] sign(byte[] data) {
		return mac.doFinal(data);
	}
}
