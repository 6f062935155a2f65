/*
 * Confirm handler for the scanner download dialog: starts a VIEW intent for the store listing from
 * the held activity, then dismisses that activity's dialog field, which must already be set.
 */
package com.ixtefen.android.authenticator;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Sends the user to the store page of the first scanner that scanBarcode looks for, then closes
 * the download dialog.
 */
class DownloadConfirmListener implements android.view.View.OnClickListener {
	final SetAccountActivity activity;

	DownloadConfirmListener(SetAccountActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.google.zxing.client.android")));
		this.activity.dialog.dismiss();
	}

}
