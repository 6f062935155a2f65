/*
 * Handles clicks on edit-list rows and on the rename and remove dialog buttons, choosing the
 * action from the Integer tag that EditRecordAdapter puts on each view. Tags 1 and 2 open the
 * remove and rename dialogs. Tags 3 to 6 commit or cancel a dialog through the dialog held by this
 * listener. Every branch works on the adapter's shared item list and selectedPosition.
 */
package com.ixtefen.android.authenticator.adapter;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.ixtefen.android.authenticator.GarenaAuthenticatorActivity;

class EditClickListener implements View.OnClickListener {
	final EditRecordAdapter adapter;
	int position;
	AlertDialog dialog;
	EditText editText;
	
	EditClickListener(EditRecordAdapter a, int p, AlertDialog d, EditText t) {
		this.adapter = a;
		this.position = p;
		this.dialog = d;
		this.editText = t;
	}

	@Override
	public void onClick(View v) {
		// Marking the row first keeps it highlighted while a dialog opened below is showing.
		this.adapter.selectedPosition = position;
		// The tag must be an Integer; a view with no tag would fail on unboxing.
		switch ((Integer) v.getTag()) {
		case 1:
			// Redraws before the remove dialog opens so the highlight is visible behind it.
			this.adapter.notifyDataSetChanged();
			this.adapter.showRemoveDialog(position);
			break;
		case 2:
			this.adapter.showRenameDialog(position);
			break;
		case 3:
			// An empty field stores a single space as the name instead of an empty string.
			if (!editText.getText().toString().isEmpty()) {
				((Account) this.adapter.items.get(position)).name = editText.getText()
				.toString();
			} else {
				((Account) this.adapter.items.get(position)).name = " ";
			}
			this.adapter.notifyDataSetChanged();
			this.adapter.selectedPosition = -1;
			dialog.dismiss();
			this.adapter.notifyDataSetChanged();
			break;
		case 4:
			this.adapter.selectedPosition = -1;
			dialog.dismiss();
			break;
		case 5:
			// Removing the only item leaves the list empty, so the activity leaves edit mode
			// instead of only redrawing.
			if (this.adapter.items.size() == 1) {
				this.adapter.items.remove(position);
				((GarenaAuthenticatorActivity) this.adapter.activity).exitEditMode();
			} else {
				this.adapter.hasRemoved = true;
				this.adapter.items.remove(position);
				this.adapter.notifyDataSetChanged();
			}
			this.adapter.selectedPosition = -1;
			this.adapter.notifyDataSetChanged();
			dialog.dismiss();
			break;
		case 6:
			this.adapter.selectedPosition = -1;
			this.adapter.notifyDataSetChanged();
			dialog.dismiss();
			break;
		default:
			break;
		}

	}
	
}
