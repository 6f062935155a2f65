/*
 * Caches the views of one read-only account cell so a recycled cell needs no repeated id lookups.
 */
package com.ixtefen.android.authenticator.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class RecordViewHolder {
		
	TextView accountView;
	TextView passwordView;

	LinearLayout row;

	public RecordViewHolder(){}
}
