/*
 * Checks the one-off migration done in the application's onCreate. When the stored version
 * differs, the single legacy account under USER and SECRET replaces all three account lists and is
 * flagged new. The legacy keys are then emptied and the version raised. Once the version matches,
 * onCreate leaves storage alone.
 */
package com.ixtefen.android.authenticator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

	@Test
	public void aLegacyAccountBecomesTheOneStoredAccountOnlyWhenTheVersionChanges() throws Exception {
		GarenaAuthenticatorApp app = (GarenaAuthenticatorApp) RuntimeEnvironment.getApplication();
		SharedPreferences prefs = app.getSharedPreferences("garena_authenticator", 0);
		// The legacy name holds a comma and a percent sign to exercise encoding, and the lists
		// already hold an account to show they are overwritten.
		prefs.edit().putInt("currentVersion", 0).putString("USER", "legacy, 100%").putString("SECRET", CodeGenerationTest.SECRET)
				.putString("idArray", "old").putString("keyArray", "ABCDEFGHIJKLMNOP").putString("isNew", "false").commit();
		// Calling onCreate again reruns the application's start-up on the prefilled preferences.
		app.onCreate();
		// The comma becomes %2C and the percent sign %25, so decoding gets the original name back.
		assertEquals("legacy%2C 100%25", prefs.getString("idArray", null));
		assertEquals(CodeGenerationTest.SECRET, prefs.getString("keyArray", null));
		assertEquals("true", prefs.getString("isNew", null));
		assertEquals("", prefs.getString("USER", null));
		assertEquals("", prefs.getString("SECRET", null));
		assertEquals(1, prefs.getInt("currentVersion", 0));

		GarenaAuthenticatorActivity main = (GarenaAuthenticatorActivity) Screens.open(
				new Intent(app, GarenaAuthenticatorActivity.class)).get();
		shadowOf(Looper.getMainLooper()).idle();
		View row = main.listView.getChildAt(0);
		assertEquals("legacy, 100%", ((TextView) row.findViewById(R.id.record_account)).getText().toString());
		// The main screen decodes the name, and 755224 is counter 0's code for this secret, as
		// CodeGenerationTest shows; the new flag brings up the hint.
		assertEquals("755224", ((TextView) row.findViewById(R.id.record_password)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.notifybar).getVisibility());

		// With the version now 1, new legacy values are neither migrated nor cleared.
		prefs.edit().putString("USER", "other").putString("SECRET", "ABCDEFGHIJKLMNOP").commit();
		app.onCreate();
		assertEquals("other", prefs.getString("USER", null));
		assertEquals("legacy%2C 100%25", prefs.getString("idArray", null));
	}
}
