/*
 * Checks the four-page tutorial reached from the welcome screen: each page's title, image size and
 * indicator, the linked HTML description, and the gestures that close it. Swipes go through the
 * pager's real touch handling. fling() instead calls TutorialFlingListener directly with built
 * events, probing its distance, drift and speed limits one at a time.
 */
package com.ixtefen.android.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
	/**
	 * Per-page view ids and indicator drawables, indexed by page number.
	 */
	static final int[] TITLES = { R.id.tutorial_linearLayout1_title, R.id.tutorial_linearLayout2_title,
			R.id.tutorial_linearLayout3_title, R.id.tutorial_linearLayout4_title };
	static final int[] IMAGES = { R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4 };
	static final int[] INDICATORS = { R.drawable.p1, R.drawable.p2, R.drawable.p3, R.drawable.p4 };

	/**
	 * Opens the tutorial from the welcome screen's how it works button, as a new user would.
	 */
	private ActivityController<? extends Activity> tutorial() throws Exception {
		Activity welcome = Screens.welcome().get();
		welcome.findViewById(R.id.how_it_works).performClick();
		return Screens.next(welcome);
	}

	/** Swipes across the pager from x to toX, 20 ms a step. */
	private static void swipe(TutorialActivity tutorial, float x, float toX) {
		long down = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			// Four events 20 ms apart at y = 200: down at x, two moves a third and two thirds of
			// the way, and up at toX. From 300 to 20 that is 300, 206.7, 113.3 and 20.
			MotionEvent event = MotionEvent.obtain(down, down + 20 * i, actions[i], x + (toX - x) * i / 3, 200, 0);
			tutorial.pager.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	@Test
	public void fourPagesWithIndicatorAndFlingsOffEitherEndClose() throws Exception {
		ActivityController<? extends Activity> controller = tutorial();
		TutorialActivity tutorial = (TutorialActivity) controller.get();
		GarenaAuthenticatorApp app = (GarenaAuthenticatorApp) tutorial.getApplication();
		// Tutorial images are sized to 70 % of the shorter screen side, truncated to whole pixels.
		int side = (int) (Math.min(app.screenWidth, app.screenHeight) * 0.7);
		assertEquals(4, tutorial.pager.getAdapter().getCount());

		TextView description = (TextView) tutorial.pager.findViewById(R.id.tutorial_linearLayout1_description);
		assertFalse(description.getText().toString().contains("<"));
		// The description's markup is rendered, leaving one link, and LinkMovementMethod makes
		// that link clickable.
		assertEquals(1, ((Spanned) description.getText()).getSpans(0, description.length(), URLSpan.class).length);
		assertTrue(description.getMovementMethod() instanceof LinkMovementMethod);

		// A leftward swipe on the first page does not close the tutorial.
		swipe(tutorial, 300, 20);
		assertFalse(tutorial.isFinishing());
		for (int page = 0; page < 4; page++) {
			tutorial.pager.setCurrentItem(page);
			shadowOf(Looper.getMainLooper()).idle();
			// Each page shows its own indicator drawable once the page change has been handled on
			// the looper.
			assertEquals(INDICATORS[page], shadowOf(tutorial.indicator.getDrawable()).getCreatedFromResId());
			assertTrue(((TextView) tutorial.pager.findViewById(TITLES[page])).length() > 0);
			// Both the image view's layout width and its drawable's intrinsic width equal the
			// computed side.
			assertEquals(side, tutorial.pager.findViewById(IMAGES[page]).getLayoutParams().width);
			assertEquals(side, ((ImageView) tutorial.pager.findViewById(IMAGES[page])).getDrawable().getIntrinsicWidth());
		}
		// The same leftward swipe on the last page closes the tutorial.
		swipe(tutorial, 300, 20);
		assertTrue(tutorial.isFinishing());

		tutorial = (TutorialActivity) tutorial().get();
		// A rightward swipe on the first page closes a fresh tutorial too.
		swipe(tutorial, 20, 300);
		assertTrue(tutorial.isFinishing());

		controller = tutorial();
		// Pausing the tutorial finishes it.
		controller.pause();
		assertTrue(controller.get().isFinishing());
	}

	/**
	 * Builds a down and an up event 50 ms apart, the up offset by dx and dy from (20, 20). It
	 * checks that onFling reports the fling unconsumed, then returns whether the tutorial closed.
	 */
	private static boolean fling(TutorialActivity tutorial, int page, float dx, float dy, float velocityX) {
		tutorial.pager.setCurrentItem(page);
		MotionEvent start = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0);
		MotionEvent end = MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 20 + dx, 20 + dy, 0);
		assertFalse(new TutorialFlingListener(tutorial).onFling(start, end, velocityX, 0));
		return tutorial.isFinishing();
	}

	@Test
	public void flingsCloseOnlyPastTheirLimits() throws Exception {
		TutorialActivity tutorial = (TutorialActivity) tutorial().get();
		// Each case stays short of some limit. The cases cover vertical drift over 250 px,
		// horizontal travel of 250 px or less, and speed of 200. They also cover a rightward fling
		// on the last page and a leftward one on the first.
		assertFalse("drifts 251 px vertically", fling(tutorial, 3, -280, 251, 1000));
		assertFalse("moves 119 px", fling(tutorial, 3, -119, 0, 1000));
		assertFalse("moves 250 px", fling(tutorial, 3, -250, 0, 1000));
		assertFalse("at speed 200", fling(tutorial, 3, -280, 0, -200));
		assertFalse("rightwards off the last page", fling(tutorial, 3, 280, 0, 1000));
		assertFalse("leftwards off the first page", fling(tutorial, 0, -280, 0, -1000));
		// Null events are handled without an exception and without closing.
		assertFalse(new TutorialFlingListener(tutorial).onFling(null, null, 1000, 0));
		assertFalse(tutorial.isFinishing());
		// At 251 px left, 250 px of drift and velocity −201, every limit is met, so the tutorial
		// closes.
		assertTrue(fling(tutorial, 3, -251, 250, -201));
	}
}
