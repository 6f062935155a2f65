/*
 * Caches the views of one edit-list cell so a recycled cell needs no repeated id lookups.
 */
package com.ixtefen.android.authenticator.adapter;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

class EditRecordHolder {
	
	TextView accountView;
	TextView passwordView;
	ImageButton editButton;
	LinearLayout layout;
	
	public EditRecordHolder(){}
}
