/*
 * After the splash delay, opens GarenaAuthenticatorActivity and finishes the splash, unless back
 * was pressed, in which case nothing opens.
 */
package com.ixtefen.android.authenticator;

import android.content.Intent;

class StartMainRunnable implements Runnable {
	final SplashActivity activity;

	StartMainRunnable(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.backPressed) {
			Intent i = new Intent(activity,
					GarenaAuthenticatorActivity.class);
			activity.startActivity(i);

			activity.finish();
		}
	}
}
