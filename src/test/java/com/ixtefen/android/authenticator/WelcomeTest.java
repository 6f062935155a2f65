/*
 * Checks the welcome screen reached on a fresh launch. Its HTML message is rendered, how it works
 * opens the tutorial and keeps the welcome screen, and add account opens the add screen and
 * finishes it. Pausing records that the user was welcomed.
 */
package com.ixtefen.android.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	@Test
	public void welcomeLeadsToTutorialAndToAddingAnAccount() throws Exception {
		ActivityController<? extends Activity> controller = Screens.welcome();
		Activity welcome = controller.get();
		String message = ((TextView) welcome.findViewById(R.id.welcome_textview)).getText().toString();
		assertTrue(message.startsWith("Welcome."));
		// Markup in the message must be rendered, not shown as text.
		assertFalse(message.contains("<"));

		welcome.findViewById(R.id.how_it_works).performClick();
		assertTrue(Screens.next(welcome).get() instanceof TutorialActivity);
		// The welcome screen stays open behind the tutorial, unlike the add-account path below.
		assertFalse(welcome.isFinishing());

		welcome.findViewById(R.id.add_account_button).performClick();
		assertTrue(Screens.next(welcome).get() instanceof SetAccountActivity);
		assertTrue(welcome.isFinishing());

		controller.pause();
		// Pausing stores WELCOMED as the string "true" in the app's preferences.
		assertEquals("true", welcome.getSharedPreferences("garena_authenticator", 0).getString("WELCOMED", ""));
	}
}
