/*
 * Follows app start through the manifest's launcher. The splash screen shows its title and starts
 * nothing at once. Within a second it starts the main screen and finishes. With nothing stored,
 * the main screen hands straight on to the welcome screen, and pressing back during the delay
 * cancels the hand-off.
 */
package com.ixtefen.android.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherShowsSplashThenMainThenWelcome() throws Exception {
		Activity splash = Screens.launch().get();
		assertTrue(splash instanceof SplashActivity);
		assertEquals("Authenticator", ((TextView) splash.findViewById(R.id.splashTextView)).getText().toString());
		// Nothing may be started before the main looper is advanced, so the hand-off must be
		// posted with a delay.
		assertNull(shadowOf(splash).getNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Intent started = shadowOf(splash).getNextStartedActivity();
		assertEquals(GarenaAuthenticatorActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		Activity main = Screens.open(started).get();
		// No accounts are stored in this test, so the main screen immediately starts
		// WelcomeActivity and finishes itself.
		Activity welcome = Screens.next(main).get();
		assertTrue(main.isFinishing());
		assertTrue(welcome instanceof WelcomeActivity);
		System.out.println("Launch ended on " + welcome.getClass().getSimpleName());
	}

	@Test
	public void backDuringTheDelayStopsTheLaunch() throws Exception {
		Activity splash = Screens.launch().get();
		// Back is pressed before the looper runs the delayed task; had the task still run, the
		// check below would find a started intent.
		splash.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
