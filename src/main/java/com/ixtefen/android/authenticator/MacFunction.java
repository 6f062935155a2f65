package com.ixtefen.android.authenticator;

/**
 * Keyed signing step whose output TotpGenerator truncates into a code.
 */
interface MacFunction {
    /**
     * Sign the given data and return the resulting byte array.
     */
    public byte[] sign(byte[] data);
}
