/*
 * Binds the account list to read-only rows showing each account's name and current PIN. Row
 * backgrounds come from each Account's flags. The PIN text color comes from the activity's
 * almostExpired flag, so every row turns red together. A cell is inflated once and its views are
 * cached in a RecordViewHolder stored as the view's tag.
 */
package com.ixtefen.android.authenticator.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtefen.android.authenticator.GarenaAuthenticatorActivity;
import com.ixtefen.android.authenticator.R;

import java.util.ArrayList;

public class RecordAdapter extends BaseAdapter {
	public ArrayList items;
	public Activity activity;
	
	public RecordAdapter(Activity a, ArrayList data){
		this.items = data;
		this.activity = a;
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
		// The position is the id, so ids are stable only while the list is unchanged.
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

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			final RecordViewHolder holder = new RecordViewHolder();

			// inflate the custom cell layout from XML
			final LayoutInflater inflater = LayoutInflater.from(activity);
			v = inflater.inflate(R.layout.record_cell, null);
			holder.accountView = (TextView) v.findViewById(R.id.record_account);
			holder.passwordView = (TextView) v.findViewById(R.id.record_password);
			// The cell's root view must be a LinearLayout, because the cast here would fail
			// otherwise.
			holder.row = (LinearLayout) v;
			v.setTag(holder);
		}
		final RecordViewHolder holder = (RecordViewHolder) v.getTag();
		// The new flag overrides selection; a new account never shows the selected background.
		if(((Account) items.get(position)).isNew) {
			holder.row.setBackgroundResource(R.drawable.record_cells_new);
		} else {
			if (! ((Account) items.get(position)).selected) {
				holder.row.setBackgroundResource(R.drawable.record_cells_background);
			} else {
				holder.row.setBackgroundResource(R.drawable.record_cells_selected);
			}
		}
		
		// This flag is read on every bind, so the list must be redrawn for a change to show.
		if (((GarenaAuthenticatorActivity) activity).almostExpired) {
			holder.passwordView.setTextColor(Color.RED);
		} else {
			holder.passwordView.setTextColor(Color.BLACK);
		}
		holder.accountView.setText(((Account) items.get(position)).name);
		holder.passwordView.setText(((Account) items.get(position)).pin);
		return v;
	}

}
