/*
 * Moves between screens the way the app does. Each step builds, through Robolectric, the activity
 * named by an intent: either the manifest's launcher intent or the last intent a screen started.
 * Callers chain these steps, and welcome() follows the order a fresh install takes: splash, main
 * screen, welcome.
 */
package com.ixtefen.android.authenticator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Opens screens the way the app hands them on: by the intents its activities start. */
class Screens {

	/** Starts the manifest's launcher activity. */
	static ActivityController<? extends Activity> launch() throws Exception {
		// Resolving the launcher through the package manager keeps the tests on whatever activity
		// the manifest marks as launcher.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		return open(main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name));
	}

	static ActivityController<? extends Activity> open(Intent intent) throws Exception {
		// The intent must name an explicit component; its class is loaded by name and must be an
		// Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup takes the activity through create, start, resume and visible before returning.
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Opens the screen that the given one started last. */
	static ActivityController<? extends Activity> next(Activity from) throws Exception {
		// Robolectric removes the intent it returns from its queue, so each started activity is
		// taken only once.
		return open(shadowOf(from).getNextStartedActivity());
	}

	/** Launches the app with nothing stored and lets the splash hand on: ends on the welcome screen. */
	static ActivityController<? extends Activity> welcome() throws Exception {
		Activity splash = launch().get();
		// One second covers the splash delay; the main screen, with nothing stored, then starts
		// the welcome screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		return next(next(splash).get());
	}
}
