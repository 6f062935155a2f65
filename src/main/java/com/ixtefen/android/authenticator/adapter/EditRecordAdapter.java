/*
 * Binds the account list to edit-mode rows, each showing a name and PIN with an edit button and a
 * tappable text area. Row clicks go to EditClickListener, which opens the rename or remove dialog
 * built here. Those dialogs change the shared item list and selectedPosition, and
 * DismissResetListener clears the selection when they close.
 */
package com.ixtefen.android.authenticator.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtefen.android.authenticator.GarenaAuthenticatorActivity;
import com.ixtefen.android.authenticator.R;

import java.util.ArrayList;

public class EditRecordAdapter extends BaseAdapter {
	/**
	 * Raw list whose elements are cast to Account on every read.
	 */
	public ArrayList items;
	public Activity activity;
	
	/**
	 * Index of the highlighted row, or -1 when no row is highlighted.
	 */
	int selectedPosition;
	/**
	 * Set by EditClickListener when a removal leaves at least one item.
	 */
	boolean hasRemoved;
	
	
	public boolean enabled;
	
	public EditRecordAdapter(Activity a, ArrayList data) {
		this.items = data;
		this.activity = a;
		this.hasRemoved = false;
		selectedPosition = -1;
		this.enabled = false;
		
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift after a removal.
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	/**
	 * Shows a dialog prefilled with the account's name; done (tag 3) saves it and cancel (tag 4)
	 * discards it.
	 */
	final void showRenameDialog(int position) {
		final LayoutInflater inflater = activity.getLayoutInflater();
		final View layout = inflater.inflate(R.layout.rename, null);
		final AlertDialog.Builder renameDialog = new AlertDialog.Builder(activity);
		renameDialog.setView(layout);
		final Button doneButton = (Button) layout.findViewById(R.id.rename_done);
		final Button cancelButton = (Button) layout.findViewById(R.id.rename_cancel);
		final EditText editText = (EditText) layout.findViewById(R.id.rename_field);
		editText.setText(((Account) items.get(position)).name);
		// Puts the cursor after the last character of the name.
		editText.setSelection(((Account) items.get(position)).name.length());
		doneButton.setTag(Integer.valueOf(3));
		cancelButton.setTag(Integer.valueOf(4));
		final AlertDialog dialog = renameDialog.create();
		// Also runs after done or cancel, so the highlight is cleared however the dialog closes.
		dialog.setOnDismissListener(new DismissResetListener(this));
		doneButton.setOnClickListener(new EditClickListener(this, position, dialog,
				editText));
		cancelButton.setOnClickListener(new EditClickListener(this, position, dialog,
				editText));
		// Touches outside the dialog do not close it, so only the buttons or back can close it.
		dialog.setCanceledOnTouchOutside(false);
		((GarenaAuthenticatorActivity) activity).setDialogSoftInputMode(true, dialog);
		dialog.show();
		editText.requestFocus();
	}

	/**
	 * Shows a remove confirmation; confirm (tag 5) deletes the row and cancel (tag 6) keeps it.
	 */
	final void showRemoveDialog(int position) {
		final LayoutInflater inflater = activity.getLayoutInflater();
		final View layout = inflater.inflate(R.layout.remove_dialog, null);
		final AlertDialog.Builder removeDialog = new AlertDialog.Builder(activity);
		removeDialog.setView(layout);
		final Button confirmButton = (Button) layout.findViewById(R.id.remove_dialog_confirm);
		final Button cancelButton = (Button) layout.findViewById(R.id.remove_dialog_cancel);
		confirmButton.setTag(Integer.valueOf(5));
		cancelButton.setTag(Integer.valueOf(6));
		final AlertDialog dialog = removeDialog.create();
		// These listeners get no text field, since only the rename branch reads one.
		confirmButton.setOnClickListener(new EditClickListener(this, position, dialog, null));
		cancelButton.setOnClickListener(new EditClickListener(this, position, dialog, null));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(new DismissResetListener(this));
		dialog.show();
	}

	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Account p = (Account) items.get(position);
		View v = convertView;

		// A new cell is built only when no recycled view is passed in; otherwise its holder is
		// reused.
		if (v == null) {
			final EditRecordHolder holder = new EditRecordHolder();
			// inflate the custom cell layout from XML
			final LayoutInflater inflater = LayoutInflater.from(activity);
			v = inflater.inflate(R.layout.edit_record_cell, null);
			holder.accountView = (TextView) v.findViewById(R.id.edit_record_account);
			holder.passwordView = (TextView) v.findViewById(R.id.edit_record_password);
			holder.editButton = (ImageButton) v.findViewById(R.id.edit_record_image);
			holder.layout = (LinearLayout) v.findViewById(R.id.text_layout);
			holder.layout.setBackgroundResource(R.drawable.edit_layout_background);
			v.setTag(holder);
		}
		final EditRecordHolder holder = (EditRecordHolder) v.getTag();
		v.setBackgroundResource(R.drawable.record_edit_background);
		holder.accountView.setText(p.name);
		holder.passwordView.setText(p.pin);
		// New listeners are set on every bind so a recycled cell always reports its current
		// position.
		holder.editButton.setOnClickListener(new EditClickListener(this, position, null, null));
		holder.layout.setOnClickListener(new EditClickListener(this, position, null, null));
		holder.passwordView.setTextColor(Color.BLACK);
		// Tag 1 opens the remove dialog and tag 2 opens the rename dialog in EditClickListener.
		holder.editButton.setTag(Integer.valueOf(1));
		holder.layout.setTag(Integer.valueOf(2));
		
		// Overrides the background set earlier on this view, so only the highlighted row shows the
		// selected drawable.
		if (position == selectedPosition) {
			v.setBackgroundResource(R.drawable.record_cells_selected);
		} else {
			v.setBackgroundResource(R.drawable.record_cells);
		}
		return v;
	}


	
	
	
	
	
	@Override
	public boolean isEnabled(int position) {
		return true;
	}


	
}
