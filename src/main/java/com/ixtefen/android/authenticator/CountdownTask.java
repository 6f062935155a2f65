/*
 * Counts the activity's pendingHint down once per second and hides the notify bar when it reaches
 * zero; starting from 3, the bar hides after three runs.
 */
package com.ixtefen.android.authenticator;

import android.view.View;

class CountdownTask implements Runnable {
	final GarenaAuthenticatorActivity activity;

	CountdownTask(GarenaAuthenticatorActivity activity) {
		this.activity = activity;
	}

	public void run() {
		this.activity.pendingHint--;
		if (this.activity.pendingHint == 0) {
			this.activity.notifyBar.setVisibility(View.INVISIBLE);
		} else {
			this.activity.handler.postDelayed(this, 1 * 1000);
		}

	}
}
