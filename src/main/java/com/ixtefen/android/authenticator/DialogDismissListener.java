/*
 * On dismissal, clears the selected mark of the account at position and refreshes the list. It
 * does neither if keepSelected was given or if the activity's dialogShowing flag is false, as it
 * is while a follow-up dialog for that row is open.
 */
package com.ixtefen.android.authenticator;

import android.content.DialogInterface;

import com.ixtefen.android.authenticator.adapter.Account;

class DialogDismissListener implements android.content.DialogInterface.OnDismissListener {
	final GarenaAuthenticatorActivity activity;
	int position;
	boolean keepSelected;
	public DialogDismissListener(GarenaAuthenticatorActivity activity, int position, boolean keepSelected){
		this.activity = activity;
		this.position = position;
		this.keepSelected = keepSelected;
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (!keepSelected && activity.dialogShowing) {
			((Account) activity.accounts.get(position)).selected = false;
			activity.accountAdapter.notifyDataSetChanged();
		}
	}

}
