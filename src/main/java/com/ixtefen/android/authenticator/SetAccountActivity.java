/*
 * Adds an account either from a scanned QR code or from a typed name and secret key. A scan leaves
 * through scanBarcode to an external scanner app and comes back through onActivityResult to
 * handleScanResult, while typed input is checked in onClick. Both paths end in saveAccount, which
 * prepends the entry to the stored comma-separated lists and finishes the activity. When no known
 * scanner is found, showDownloadDialog offers one instead.
 */
package com.ixtefen.android.authenticator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SetAccountActivity extends Activity implements View.OnClickListener {
	private LinearLayout manualEntryLayout;
	private SharedPreferences prefs;
	private String pendingKey;
	/**
	 * Set to empty in onCreate; while it is empty, handleScanResult takes the account name from
	 * the scanned text.
	 */
	private String accountName;

	private Button scanButton;
	private EditText keyEdit;
	private EditText accountEdit;
	private Button expandButton;
	private Button doneButton;
	private TextView titleText;
	private TextView tutorialLink;
	private TextView accountCaption;
	private TextView keyCaption;
	private TextView howItWorksText;
	
	private ImageButton toggleButton;
	/**
	 * Package-visible so DismissDialogListener can close the download dialog held here.
	 */
	AlertDialog dialog;
	private boolean expanded = false;

	/**
	 * When Intent.setPackage exists, pins the scan intent to a known scanner and shows the
	 * download dialog if none is installed. Without setPackage the intent goes to any app that
	 * handles the action, and a missing handler also leads to the download dialog.
	 */
	private void scanBarcode() {
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");

		intent.putExtra("SAVE_HISTORY", false);

		// setPackage is looked up by reflection, it may be missing
		Method m = null;
		try {
			m = Intent.class.getMethod("setPackage", new Class[] { String.class });
		} catch (NoSuchMethodException e1) {}

		if (m != null) {
			PackageManager pm = this.getPackageManager();
			List<String> pkgs = new ArrayList<String>();
			pkgs.add("com.google.zxing.client.android");
			pkgs.add("com.srowen.bs.android");
			pkgs.add("com.srowen.bs.android.simple");
			pkgs.add("la.droid.qr");

			List<ResolveInfo> apps = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

			String p = null;
			if (apps != null) {
				// The first match in the order the package manager returns wins, not the order of
				// pkgs.
				for (ResolveInfo app : apps) {
					String pkgName = app.activityInfo.packageName;
					if (pkgs.contains(pkgName)) {
						p = pkgName;
						break;
					}
				}
			}

			if (p == null) {
				this.showDownloadDialog();
				return;
			}

			try {
				// If invoke fails, the error is dropped and the intent is started unpinned.
				m.invoke(intent, p);
			} catch (Exception e) {}
		}

		try {
			this.startActivityForResult(intent, 31337);
		} catch (ActivityNotFoundException e) {
			showDownloadDialog();
		}
	}

	/**
	 * Expects the scanned text as key|name, so contents[0] is the key and contents[1] the name;
	 * for example "KEY|alice" saves alice with KEY unless accountName is set. Null text or text
	 * with no bar is ignored, and parts after the second are dropped.
	 */
	private void handleScanResult(String scanResult) {
		if (scanResult != null) {
			// The bar is escaped because split takes a regex, where a bare | matches the empty
			// string and would split between every character.
			String[] contents = scanResult.split("\\|");
			if (contents.length >= 2) {
				if (accountName.equals("")) {
					this.saveAccount(contents[1], contents[0]);
				} else {
					saveAccount(accountName, contents[0]);
				}
			}
		}
	}

	/**
	 * Accounts are kept as three comma-separated lists (idArray, keyArray, isNew) whose entries
	 * match by position, so all three must be written together. New entries go in front. The
	 * name is stored as GarenaAuthenticatorActivity.storedName writes it.
	 */
	private void saveAccount(String email, String key) {
		email = GarenaAuthenticatorActivity.storedName(email);

		SharedPreferences.Editor editor = prefs.edit();
		// With no stored accounts the entry is written alone with no separator, so idArray becomes
		// e.g. "alice"; only this path starts GarenaAuthenticatorActivity before finishing.
		if (prefs.getString("idArray", "").equals("")) {
			editor.putString("idArray", email + prefs.getString("idArray", ""));
			editor.putString("keyArray", key + prefs.getString("keyArray", ""));
			editor.putString("isNew", "true" + prefs.getString("isNew", ""));
			editor.commit();
			Intent intent = new Intent(this, GarenaAuthenticatorActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(intent);

		} else {
			// Otherwise the new entry goes in front with a comma, e.g. "bob" becomes "alice,bob",
			// and the activity just finishes back to the screen below it.
			editor.putString("idArray", email + "," + prefs.getString("idArray", ""));
			editor.putString("keyArray", key + "," + prefs.getString("keyArray", ""));
			editor.putString("isNew", "true" + ","
					+ prefs.getString("isNew", ""));
			editor.commit();
		}

		this.finish();
	}

	/**
	 * Stores the new dialog in the dialog field, because the cancel listener dismisses whatever
	 * that field holds at click time.
	 */
	private void showDownloadDialog() {
		final View textEntryView = getLayoutInflater().inflate(
				R.layout.download_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(textEntryView);

		Button confirmButton = (Button) textEntryView
				.findViewById(R.id.download_dialog_confirm);
		Button cancelButton = (Button) textEntryView
				.findViewById(R.id.download_dialog_cancel);

		dialog = builder.create();

		confirmButton.setOnClickListener(new DownloadConfirmListener(this));
		cancelButton.setOnClickListener(new DismissDialogListener(this));

		dialog.show();
	}

	/**
	 * Handles only the scan request; a result other than RESULT_OK is ignored and the activity
	 * stays open.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// for zxing
		if (requestCode == 31337 && resultCode == RESULT_OK) {
			String contents = intent.getStringExtra("SCAN_RESULT");
			handleScanResult(contents);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == scanButton) {
			this.scanBarcode();
		} else if (v == tutorialLink) {
			Intent helpIntent = new Intent(this, TutorialActivity.class);
			this.startActivity(helpIntent);
		} else if (v == doneButton) {
			String acc = accountEdit.getText().toString();
			String key = keyEdit.getText().toString();
			// Both fields must be non-empty, and the key must be exactly 16 characters that decode
			// as Base32; 16 characters give 80 bits, or 10 bytes. The length is checked on the raw
			// text, so spaces or dashes that Base32 strips still count, and the typed text rather
			// than the decoded bytes is saved.
			if (!acc.equals("") && !key.equals("")) {
				try {
					if (key.length() != 16) {
						// Thrown only to reach the same invalid-key alert that a DecodingException
						// from Base32.decode shows.
						throw new Exception();
					}
					Base32.decode(key);

					saveAccount(acc, key);
				} catch (Exception e) {
					(new AlertDialog.Builder(this))
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(R.string.invalid_key)
							.setPositiveButton(R.string.ok, null).show();
				}

			} else {

				(new AlertDialog.Builder(this))
				.setTitle(R.string.empty_account_secret_title)
				.setMessage(
						getString(R.string.empty_account_secret_text))
				.setPositiveButton(R.string.ok, null).show();

			}

		} else if (v == expandButton || v == toggleButton) {
			// Both expandButton and toggleButton flip the same state, and the edit fields are
			// disabled while the panel is hidden.
			if (expanded) {
				manualEntryLayout.setVisibility(View.INVISIBLE);
				keyEdit.setEnabled(false);
				accountEdit.setEnabled(false);
				toggleButton.setBackgroundResource(R.drawable.arrow_right);
			} else {
				manualEntryLayout.setVisibility(View.VISIBLE);
				keyEdit.setEnabled(true);
				accountEdit.setEnabled(true);
				toggleButton.setBackgroundResource(R.drawable.arrow_down);
			}
			expanded = !expanded;
		} else if (v == howItWorksText) {
			Intent helpIntent = new Intent(this, TutorialActivity.class);
			this.startActivity(helpIntent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getSharedPreferences("garena_authenticator", Context.MODE_PRIVATE);
		accountName = "";
		pendingKey = "";
		setContentView(R.layout.add_account);

		titleText = (TextView) this.findViewById(R.id.add_account_title);
		titleText.setText(R.string.add_account);
		
		howItWorksText = (TextView) this.findViewById(R.id.howitwork);
		
		scanButton = (Button) this.findViewById(R.id.scan_barcode_button);
		doneButton = (Button) this.findViewById(R.id.done_button);
		manualEntryLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		accountEdit = (EditText) findViewById(R.id.add_account_edit_account);
		keyEdit = (EditText) findViewById(R.id.add_account_edit_key);
		toggleButton = (ImageButton) findViewById(R.id.imageButton);
		expandButton = (Button) findViewById(R.id.button);

		accountCaption = (TextView) this.findViewById(R.id.add_account_caption_account);
		keyCaption = (TextView) this.findViewById(R.id.add_account_caption_key);

		manualEntryLayout.setVisibility(View.INVISIBLE);

		doneButton.setOnClickListener(this);
		scanButton.setOnClickListener(this);
		expandButton.setOnClickListener(this);
		toggleButton.setOnClickListener(this);
		howItWorksText.setOnClickListener(this);
		
		// Body controls share one size from the application; the scan button is 3 larger and the
		// title uses getTextSize(true).
		int textSize = ((GarenaAuthenticatorApp) getApplication()).getTextSize(false);
		
		keyEdit.setTextSize(textSize);
		accountEdit.setTextSize(textSize);
		accountCaption.setTextSize(textSize);
		keyCaption.setTextSize(textSize);
		expandButton.setTextSize(textSize);
		doneButton.setTextSize(textSize);
		
		scanButton.setTextSize(textSize + 3);
		titleText.setTextSize(((GarenaAuthenticatorApp) getApplication()).getTextSize(true));

	}
}
