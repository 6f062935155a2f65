/*
 * Clears the edit list's highlighted row when a rename or remove dialog closes, then redraws the
 * list so the highlight disappears.
 */
package com.ixtefen.android.authenticator.adapter;

import android.content.DialogInterface;

class DismissResetListener implements DialogInterface.OnDismissListener {
	
	final EditRecordAdapter adapter;

	DismissResetListener(EditRecordAdapter a) {
		this.adapter = a;
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
		this.adapter.selectedPosition = -1;
		this.adapter.notifyDataSetChanged();
	}

}
