/*
 * On a row tap outside edit mode, marks that account selected, refreshes the list so the mark
 * shows, then opens the options dialog for the row; in edit mode taps do nothing.
 */
package com.ixtefen.android.authenticator;

import android.view.View;
import android.widget.AdapterView;

import com.ixtefen.android.authenticator.adapter.Account;

class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final GarenaAuthenticatorActivity activity;

	ItemClickListener(GarenaAuthenticatorActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (!this.activity.editMode) {
			((Account) this.activity.accounts.get(position)).selected = true;
			this.activity.accountAdapter.notifyDataSetChanged();
			this.activity.showOptionsDialog(position);
		}

	}
}
