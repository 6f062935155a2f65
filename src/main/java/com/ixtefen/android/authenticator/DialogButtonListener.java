/*
 * Handles every button of the activity's account dialogs and picks the action from the integer tag
 * set on the clicked view. Before dismissing, it sets the activity's dialogShowing flag. The flag
 * is false when the click opens a follow-up remove or rename dialog for the same row, and true
 * otherwise. DialogDismissListener reads that flag, so the row stays selected while the follow-up
 * dialog is open.
 */
package com.ixtefen.android.authenticator;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.ixtefen.android.authenticator.adapter.Account;

class DialogButtonListener implements android.view.View.OnClickListener {
	final GarenaAuthenticatorActivity activity;
	int position;
	AlertDialog dialog;
	EditText input;

	public DialogButtonListener(GarenaAuthenticatorActivity activity,
			int position, AlertDialog dialog, EditText input) {
		this.activity = activity;
		this.position = position;
		this.dialog = dialog;
		this.input = input;
	}

	@Override
	public void onClick(View v) {
		// the tag of the clicked view tells which dialog button it is
		switch ((Integer) v.getTag()) {
		case 1:
			activity.dialogShowing = false;
			activity.showRemoveDialog(position);
			dialog.dismiss();
			break;

		case 2:
			activity.dialogShowing = false;
			activity.showRenameDialog(position);
			dialog.dismiss();
			break;

		case 3:
			activity.dialogShowing = true;
			activity.pendingHint = 3;
			activity.copyCode(position);
			activity.showNotification(activity.getString(R.string.copy_hint));
			dialog.dismiss();
			break;
		
		case 4:
			activity.dialogShowing = true;
			// A blank entry is stored as a single space, never as an empty name.
			if (!input.getText().toString().isEmpty()){
				((Account) activity.accounts.get(position)).name = input.getText().toString();
				// ids is updated at the same position as accounts before saveToPrefs runs.
				activity.ids.set(position, input.getText().toString());
			} else {
				((Account) activity.accounts.get(position)).name = " ";
				activity.ids.set(position, " ");
			}
			activity.saveToPrefs();
			activity.accountAdapter.notifyDataSetChanged();
			dialog.dismiss();
			break;
		case 5:
			activity.dialogShowing = true;
			// Falls through so that tag 5 also leaves edit mode, as tag 6 does.
			dialog.dismiss();
			// falls through
		case 6:
			activity.exitEditMode();
			break;
		case 7:
			activity.dialogShowing = true;
			dialog.dismiss();
			activity.removeAccount(position);
			break;
		case 8:
			activity.dialogShowing = true;
			dialog.dismiss();
			break;
		}
	}

}
