/*
 * Closes whatever dialog SetAccountActivity holds in its dialog field; the download dialog's
 * cancel button uses it.
 */
package com.ixtefen.android.authenticator;

import android.view.View;

class DismissDialogListener implements android.view.View.OnClickListener {
	final SetAccountActivity activity;

	DismissDialogListener(SetAccountActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.dialog.dismiss();
	}

}
