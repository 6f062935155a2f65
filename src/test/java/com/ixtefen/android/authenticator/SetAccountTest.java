/*
 * Exercises the add-account screen reached from the welcome screen. Typed names and keys are
 * checked and stored at the front of the three preference lists. Bad or missing input raises an
 * alert and stores nothing. A missing scanner leads through the download dialog to the store, and
 * a scan result is split into key and name. The helpers fill the manual-entry fields and press
 * done, then read back the stored lists and the panel arrow's resource.
 */
package com.ixtefen.android.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SetAccountTest {
	static final String KEY = "JBSWY3DPEHPK3PXP";

	/**
	 * Reaches the add screen the way a new user does: welcome screen, then its add account button.
	 */
	private Activity addScreen() throws Exception {
		Activity welcome = Screens.welcome().get();
		welcome.findViewById(R.id.add_account_button).performClick();
		return Screens.next(welcome).get();
	}

	private SharedPreferences prefs(Activity activity) {
		return activity.getSharedPreferences("garena_authenticator", 0);
	}

	/**
	 * Clicks the arrow button first, which toggles the manual-entry panel, then fills both fields
	 * and submits.
	 */
	private void type(Activity add, String name, String key) {
		add.findViewById(R.id.imageButton).performClick();
		((EditText) add.findViewById(R.id.add_account_edit_account)).setText(name);
		((EditText) add.findViewById(R.id.add_account_edit_key)).setText(key);
		add.findViewById(R.id.done_button).performClick();
	}

	private int arrow(Activity add) {
		// Reads which drawable resource the arrow button's background was created from, to tell
		// the panel's open and closed states apart.
		return shadowOf(add.findViewById(R.id.imageButton).getBackground()).getCreatedFromResId();
	}

	@Test
	public void typedAccountsAreStoredInFrontAndTheFirstOpensTheMainScreen() throws Exception {
		Activity add = addScreen();
		View panel = add.findViewById(R.id.linearLayout1);
		// This button opens the panel: it is shown, the key field is enabled and the arrow points
		// down.
		add.findViewById(R.id.button).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertTrue(add.findViewById(R.id.add_account_edit_key).isEnabled());
		assertEquals(R.drawable.arrow_down, arrow(add));
		// The arrow button closes it again: hidden, key field disabled, arrow pointing right.
		add.findViewById(R.id.imageButton).performClick();
		assertEquals(View.INVISIBLE, panel.getVisibility());
		assertFalse(add.findViewById(R.id.add_account_edit_key).isEnabled());
		assertEquals(R.drawable.arrow_right, arrow(add));

		// A lowercase key is accepted and stored as typed.
		type(add, "alice", KEY.toLowerCase());
		// The first account finishes the add screen and starts the main screen, whose row shows a
		// six-digit code.
		assertTrue(add.isFinishing());
		assertEquals("alice", prefs(add).getString("idArray", ""));
		ActivityController<? extends Activity> controller = Screens.next(add);
		Activity main = controller.get();
		assertTrue(main instanceof GarenaAuthenticatorActivity);
		TextView code = (TextView) ((GarenaAuthenticatorActivity) main).listView.getChildAt(0).findViewById(R.id.record_password);
		assertTrue(code.getText().toString().matches("\\d{6}"));

		// With the main screen paused behind it, a second add screen is opened on top.
		controller.pause();
		Activity second = Screens.open(new Intent(main, SetAccountActivity.class)).get();
		type(second, "bob, jr", "ABCDEFGHIJKLMNOP");
		assertTrue(second.isFinishing());
		// When accounts already exist, the add screen only finishes, returning to the main screen
		// instead of starting a new one.
		assertNull(shadowOf(second).getNextStartedActivity());
		// The new account goes in front in every list: its name with the comma encoded as %2C, its
		// key, and a true new flag. The first account's flag is now false.
		assertEquals("bob%2C jr,alice", prefs(add).getString("idArray", ""));
		assertEquals("ABCDEFGHIJKLMNOP," + KEY.toLowerCase(), prefs(add).getString("keyArray", ""));
		assertEquals("true,false", prefs(add).getString("isNew", ""));
		// Resuming the main screen reloads the lists, so the new account is the first row, with
		// its name decoded.
		controller.resume();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = ((GarenaAuthenticatorActivity) main).listView;
		assertEquals(2, list.getCount());
		assertEquals("bob, jr", ((TextView) list.getChildAt(0).findViewById(R.id.record_account)).getText().toString());
		assertEquals("alice", ((TextView) list.getChildAt(1).findViewById(R.id.record_account)).getText().toString());
	}

	@Test
	public void badOrMissingInputShowsItsAlertAndStoresNothing() throws Exception {
		Activity add = addScreen();
		// Each case gives a name, a key and a word the alert title must contain. A 15-character
		// key, or one containing 1, 8 or 0 (all outside the Base32 alphabet), is invalid. An empty
		// name or key is missing.
		String[][] cases = {
				{ "alice", KEY.substring(1), "invalid" },
				{ "alice", "JBSWY3DPEHPK3PX1", "invalid" },
				{ "alice", "JBSWY3DPEHPK3P8P", "invalid" },
				{ "alice", "0BSWY3DPEHPK3PXP", "invalid" },
				{ "", KEY, "Missing" },
				{ "alice", "", "Missing" } };
		for (String[] c : cases) {
			type(add, c[0], c[1]);
			ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
			assertTrue(c[1], alert.getTitle().toString().contains(c[2]));
			// Each alert is dismissed so the next case's alert is the latest one.
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}
		// Failed input keeps the screen open and writes no account.
		assertFalse(add.isFinishing());
		assertEquals("", prefs(add).getString("idArray", ""));
	}

	@Test
	public void withNoScannerTheDownloadDialogLeadsToTheStore() throws Exception {
		Activity add = addScreen();
		// No scanner is registered in the package manager here, so the scan button shows the
		// download dialog.
		add.findViewById(R.id.scan_barcode_button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Cancel closes the dialog and starts nothing.
		dialog.findViewById(R.id.download_dialog_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(add).getNextStartedActivity());

		add.findViewById(R.id.scan_barcode_button).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirm starts a VIEW intent for the scanner's store listing and closes the dialog.
		dialog.findViewById(R.id.download_dialog_confirm).performClick();
		assertFalse(dialog.isShowing());
		Intent store = shadowOf(add).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.google.zxing.client.android", store.getDataString());
	}

	@Test
	public void aScannedResultIsStored() throws Exception {
		Activity add = addScreen();
		ResolveInfo scanner = new ResolveInfo();
		scanner.activityInfo = new ActivityInfo();
		scanner.activityInfo.packageName = "com.srowen.bs.android";
		scanner.activityInfo.name = "Scan";
		// Registers an activity for the SCAN action so the scan button finds a scanner.
		shadowOf(add.getPackageManager()).addResolveInfoForIntent(
				new Intent("com.google.zxing.client.android.SCAN"), scanner);

		add.findViewById(R.id.scan_barcode_button).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(add).getNextStartedActivityForResult();
		// The scan is started for a result with request code 31337, aimed at the package that
		// resolved the SCAN intent.
		assertEquals(31337, scan.requestCode);
		assertEquals("com.srowen.bs.android", scan.intent.getPackage());

		// A result with no "|" separator stores nothing.
		shadowOf(add).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", KEY));
		assertEquals("", prefs(add).getString("idArray", ""));
		// A result of key, "|" and name stores that name and key, then finishes the screen.
		shadowOf(add).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", KEY + "|carol"));
		assertEquals("carol", prefs(add).getString("idArray", ""));
		assertEquals(KEY, prefs(add).getString("keyArray", ""));
		assertTrue(add.isFinishing());
	}
}
