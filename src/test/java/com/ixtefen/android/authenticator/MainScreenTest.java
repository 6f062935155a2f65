/*
 * Drives the main account list against three stored accounts at a fixed clock. It checks each
 * row's code, the countdown ring's colour steps and redraws, and the new-account hint. It also
 * covers the tap and long-press options dialog for copying, renaming and removing, edit mode with
 * its deferred save on back, and the options menu. The helpers idle the main looper after each
 * action, so posted layout, list refreshes and dialog callbacks have run before assertions read
 * views or the three comma-separated preference lists.
 */
package com.ixtefen.android.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/** Second 1,000,000 of the epoch: counter 5555 of the 180-second step, 100 seconds into it. */
	static final long NOW = 1000000000L;
	/**
	 * Base32 secret of the first stored account; its codes at the fixed clock are asserted below.
	 */
	static final String KEY = "JBSWY3DPEHPK3PXP";

	/**
	 * The app's preference file, holding parallel comma-separated lists of names, keys and new
	 * flags, one entry per account in list order.
	 */
	SharedPreferences prefs;

	@Before
	public void storeAccounts() {
		// The clock is fixed before any screen opens, so every computed code and ring colour is
		// deterministic.
		SystemClock.setCurrentTimeMillis(NOW);
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("garena_authenticator", 0);
		// The third key contains the digit 1, which Base32 rejects, so that row shows "Error";
		// only the first account is flagged new, which brings up the hint.
		store("alice,bob,eve", KEY + ",ABCDEFGHIJKLMNOP,1NVALID", "true,false,false");
	}

	private void store(String ids, String keys, String isNew) {
		prefs.edit().putString("idArray", ids).putString("keyArray", keys).putString("isNew", isNew).commit();
	}

	/**
	 * The cast holds because Screens.open builds the activity class named in the intent.
	 */
	private ActivityController<GarenaAuthenticatorActivity> open() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GarenaAuthenticatorActivity.class);
		return (ActivityController<GarenaAuthenticatorActivity>) Screens.open(intent);
	}

	private static View row(GarenaAuthenticatorActivity main, int position) {
		// Lets the list lay out its rows first; without this idle the list may have no child views
		// yet.
		shadowOf(Looper.getMainLooper()).idle();
		return main.listView.getChildAt(position);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void tap(GarenaAuthenticatorActivity main, int position) {
		// Passes the position as the row id too, which the item click handler receives unchanged.
		main.listView.performItemClick(row(main, position), position, position);
	}

	/** Holds a finger on a row past the long-press timeout, then lifts it. */
	private static void longPress(GarenaAuthenticatorActivity main, int position) {
		View row = row(main, position);
		// Presses at the row's centre so the touch lands inside the row.
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		main.listView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advancing past the long-press timeout lets the list's pending long-press check run while
		// the finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		// The up event shares the down event's start time so the list treats both as one gesture.
		main.listView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks a view, then lets the main looper run as it does between two taps. */
	private static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void inDialog(int id) {
		// Acts on the most recently shown alert dialog, which is the one the previous tap, long
		// press or click opened.
		click(ShadowAlertDialog.getLatestAlertDialog().findViewById(id));
	}

	private static Drawable ring(GarenaAuthenticatorActivity main) {
		// The ring is the left compound drawable of the header's code field; a refresh replaces it
		// with a new object, which the tests use to tell whether a refresh ran.
		return ((TextView) main.findViewById(R.id.main_edit_otp)).getCompoundDrawables()[0];
	}

	private static int ringColour(GarenaAuthenticatorActivity main) {
		// The ring's first layer is a GradientDrawable whose solid colour is the one compared.
		return ((GradientDrawable) ((LayerDrawable) ring(main)).getDrawable(0)).getColor().getDefaultColor();
	}

	@Test
	public void codesRingRefreshAndNewAccountHint() throws Exception {
		ActivityController<GarenaAuthenticatorActivity> controller = open();
		GarenaAuthenticatorActivity main = controller.get();
		// At counter 5555 the first key gives 044260 and the second 225133.
		assertEquals("044260", text(row(main, 0), R.id.record_password));
		assertEquals("225133", text(row(main, 1), R.id.record_password));
		assertEquals("Error", text(row(main, 2), R.id.record_password));
		// Second 100 of the 180-second step still has the yellow ring.
		assertEquals(0xffffdd00, ringColour(main));

		TextView hint = (TextView) main.findViewById(R.id.notifybar);
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals(main.getString(R.string.new_record_hint), hint.getText().toString());

		Drawable ring = ring(main);
		// Six seconds on, the ring has been rebuilt as a new drawable and the hint has been
		// hidden.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNotSame(ring, ring(main));
		assertEquals(View.INVISIBLE, hint.getVisibility());
		// 100 + 6 + 80 = 186 seconds is past the step's end at 180, so counter 5556 gives the
		// first row a new code.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(80));
		assertEquals("498811", text(row(main, 0), R.id.record_password));

		// Once paused, the refresh stops: twelve seconds later the same drawable is still in
		// place.
		controller.pause();
		ring = ring(main);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		assertSame(ring, ring(main));
	}

	@Test
	public void theRingStepsToOrangeThenRed() throws Exception {
		GarenaAuthenticatorActivity main = open().get();
		// Pairs of second-in-step and expected colour. The ring is yellow until 149 and orange at
		// 150. It takes a deeper shade every 6 seconds (156, 162, 168), holds that up to 173, and
		// is red from 174 to the step's end.
		int[][] steps = { { 149, 0xffffdd00 }, { 150, 0xffff8800 }, { 156, 0xffff6600 }, { 162, 0xffff4400 },
				{ 168, 0xffff2200 }, { 173, 0xffff2200 }, { 174, 0xffff0000 }, { 179, 0xffff0000 } };
		for (int[] step : steps) {
			// NOW sits 100 seconds into the step, so adding (second − 100) seconds reaches the
			// wanted second of the same step; for example 150 is NOW + 50,000 ms.
			SystemClock.setCurrentTimeMillis(NOW + (step[0] - 100) * 1000L);
			// Calls updateTimer directly rather than waiting on the looper, so only the clock set
			// above decides the colour.
			main.updateTimer();
			assertEquals("second " + step[0], step[1], ringColour(main));
		}
		// In the red phase the header code and the row codes are drawn red as well.
		assertEquals(0xffff0000, ((TextView) main.findViewById(R.id.main_edit_otp)).getCurrentTextColor());
		assertEquals(0xffff0000, ((TextView) row(main, 1).findViewById(R.id.record_password)).getCurrentTextColor());
	}

	@Test
	public void rowOptionsCopyRenameAndRemove() throws Exception {
		ActivityController<GarenaAuthenticatorActivity> controller = open();
		GarenaAuthenticatorActivity main = controller.get();
		// Tapping a row opens its options dialog; copy puts that row's code on the clipboard and
		// shows the copy hint in the bar.
		tap(main, 1);
		inDialog(R.id.copy);
		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("225133", clipboard.getText().toString());
		assertEquals(main.getString(R.string.copy_hint), text(main.getWindow().getDecorView(), R.id.notifybar));

		int shown = ShadowDialog.getShownDialogs().size();
		// A long press opens exactly one more dialog, which offers the same rename entry a tap
		// does.
		longPress(main, 1);
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		inDialog(R.id.rename);
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		EditText field = (EditText) rename.findViewById(R.id.rename_field);
		assertEquals("bob", field.getText().toString());
		// A comma in a name is stored encoded as %2C so it does not split the list entry, and is
		// shown decoded.
		field.setText("robert, jr");
		inDialog(R.id.rename_done);
		assertEquals("robert, jr", text(row(main, 1), R.id.record_account));

		tap(main, 0);
		inDialog(R.id.rename);
		rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) rename.findViewById(R.id.rename_field)).setText("");
		// An emptied name is stored as a single space, as the stored list below shows.
		inDialog(R.id.rename_done);

		tap(main, 2);
		inDialog(R.id.rename);
		rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) rename.findViewById(R.id.rename_field)).setText("mallory");
		// Cancelling leaves the third name unchanged in storage.
		inDialog(R.id.rename_cancel);
		assertEquals(" ,robert%2C jr,eve", prefs.getString("idArray", ""));
		// Pausing and resuming reloads the list from preferences, showing the stored names
		// decoded.
		controller.pause().resume();
		assertEquals("robert, jr", text(row(main, 1), R.id.record_account));
		assertEquals("eve", text(row(main, 2), R.id.record_account));

		tap(main, 2);
		inDialog(R.id.remove);
		// Cancelling the remove confirmation keeps all three rows.
		inDialog(R.id.remove_dialog_cancel);
		assertEquals(3, main.listView.getCount());
		tap(main, 1);
		inDialog(R.id.remove);
		// Confirming removes the same entry from all three parallel lists; by now the first
		// account's new flag has become false.
		inDialog(R.id.remove_dialog_confirm);
		assertEquals(2, main.listView.getCount());
		assertEquals("eve", text(row(main, 1), R.id.record_account));
		assertEquals(" ,eve", prefs.getString("idArray", ""));
		assertEquals(KEY + ",1NVALID", prefs.getString("keyArray", ""));
		assertEquals("false,false", prefs.getString("isNew", ""));

		// Removing the last two accounts finishes the screen and starts the welcome screen.
		for (int i = 0; i < 2; i++) {
			tap(main, 0);
			inDialog(R.id.remove);
			inDialog(R.id.remove_dialog_confirm);
		}
		assertTrue(main.isFinishing());
		assertTrue(Screens.next(main).get() instanceof WelcomeActivity);
	}

	@Test
	public void editModeRemovesAndRenamesThenBackStoresThem() throws Exception {
		ActivityController<GarenaAuthenticatorActivity> controller = open();
		GarenaAuthenticatorActivity main = controller.get();
		// The edit menu item switches the screen into edit mode and retitles it.
		shadowOf(main).clickMenuItem(R.id.edit);
		assertEquals(main.getString(R.string.edit_account), text(main.getWindow().getDecorView(), R.id.main_title));

		// In edit mode each row's image opens the remove confirmation; cancel keeps the row, and
		// confirm drops it from the list at once.
		click(row(main, 0).findViewById(R.id.edit_record_image));
		inDialog(R.id.remove_dialog_cancel);
		click(row(main, 0).findViewById(R.id.edit_record_image));
		inDialog(R.id.remove_dialog_confirm);
		assertEquals("bob", text(row(main, 0), R.id.edit_record_account));

		// In edit mode tapping a row's text opens the rename dialog; cancel leaves the row, and
		// done renames it.
		click(row(main, 1).findViewById(R.id.text_layout));
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) rename.findViewById(R.id.rename_field)).setText("mallory");
		inDialog(R.id.rename_cancel);
		click(row(main, 0).findViewById(R.id.text_layout));
		rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) rename.findViewById(R.id.rename_field)).setText("robert");
		inDialog(R.id.rename_done);
		// Edit-mode changes stay in memory: storage still holds all three original names.
		assertEquals("alice,bob,eve", prefs.getString("idArray", ""));

		// Back in edit mode leaves edit mode instead of closing the screen, and writes the pending
		// removal and rename to storage.
		main.onBackPressed();
		assertFalse(main.isFinishing());
		assertEquals("robert,eve", prefs.getString("idArray", ""));
		assertEquals("ABCDEFGHIJKLMNOP,1NVALID", prefs.getString("keyArray", ""));
		// After a reload the stored changes show: two rows, the first renamed.
		controller.pause().resume();
		assertEquals(2, main.listView.getCount());
		assertEquals("robert", text(row(main, 0), R.id.record_account));

		shadowOf(main).clickMenuItem(R.id.edit);
		// Removing every account in edit mode also ends on the welcome screen.
		for (int i = 0; i < 2; i++) {
			click(row(main, 0).findViewById(R.id.edit_record_image));
			inDialog(R.id.remove_dialog_confirm);
		}
		assertTrue(main.isFinishing());
		assertTrue(Screens.next(main).get() instanceof WelcomeActivity);
	}

	@Test
	public void menuOpensScreensAndShowsOnlyWithAccountsOutsideEditMode() throws Exception {
		GarenaAuthenticatorActivity main = open().get();
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		// With accounts stored and edit mode off, preparing the menu returns true and shows edit
		// and add account.
		assertTrue(main.onPrepareOptionsMenu(menu));
		assertTrue(menu.findItem(R.id.edit).isVisible());
		assertTrue(menu.findItem(R.id.add_account).isVisible());

		shadowOf(main).clickMenuItem(R.id.how_it_works);
		// How it works and add account each start their screen from the menu.
		assertTrue(Screens.next(main).get() instanceof TutorialActivity);
		shadowOf(main).clickMenuItem(R.id.add_account);
		assertTrue(Screens.next(main).get() instanceof SetAccountActivity);

		shadowOf(main).clickMenuItem(R.id.edit);
		// In edit mode, preparing the menu returns false.
		assertFalse(main.onPrepareOptionsMenu(menu));
		// With edit mode on and nothing stored, all three items end up hidden.
		store("", "", "");
		main.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.how_it_works).isVisible());
		assertFalse(menu.findItem(R.id.edit).isVisible());
		assertFalse(menu.findItem(R.id.add_account).isVisible());
	}
}
