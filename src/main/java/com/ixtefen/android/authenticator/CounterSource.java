/*
 * Supplies the counter value from which TotpGenerator derives each code.
 */
package com.ixtefen.android.authenticator;

interface CounterSource {
  long currentCounter();
}
