/*
 * Re-runs the activity's timer update every six seconds for as long as this object stays the
 * activity's refreshTask.
 */
package com.ixtefen.android.authenticator;

class ActivityRefreshTask implements Runnable {
	final GarenaAuthenticatorActivity activity;

	ActivityRefreshTask(GarenaAuthenticatorActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (this.activity.refreshTask == this) {
			this.activity.updateTimer();
			this.activity.handler.postDelayed(this, 6 * 1000);
		}
	}

}
