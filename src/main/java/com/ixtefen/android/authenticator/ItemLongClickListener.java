package com.ixtefen.android.authenticator;

import android.view.View;
import android.widget.AdapterView;

import com.ixtefen.android.authenticator.adapter.Account;

/**
 * A long press acts like a tap: outside edit mode it highlights the row and opens its options
 * dialog.
 */
class ItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
	final GarenaAuthenticatorActivity activity;

	ItemLongClickListener(GarenaAuthenticatorActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view,
			final int position, long id) {
		if (!this.activity.editMode) {
			((Account) this.activity.accounts.get(position)).selected = true;
			this.activity.accountAdapter.notifyDataSetChanged();
			this.activity.showOptionsDialog(position);
			// Consumed, so that lifting the finger does not also tap the row and open a second dialog.
			return true;
		}

		// false reports the long press as not consumed.
		return false;
	}

}
