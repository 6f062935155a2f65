/*
 * The counter is whole seconds since the epoch divided by the owner's timeStep, so 95 seconds with
 * step 30 gives 3.
 */
package com.ixtefen.android.authenticator;

class TimeStepClock implements CounterSource {
	final TotpGenerator owner;

	TimeStepClock(TotpGenerator owner) {
		this.owner = owner;
	}

	public long currentCounter() {
		long current = System.currentTimeMillis() / 1000;
		current = current / this.getTimeStep();
		return current;
	}

	public int getTimeStep() {
		return this.owner.timeStep;
	}
}
