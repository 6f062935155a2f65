/*
 * Checked exception Base32 raises for a character outside its alphabet.
 */
package com.ixtefen.android.authenticator;

class DecodingException extends Exception {
	public DecodingException(String message) {
		super(message);
	}
}
