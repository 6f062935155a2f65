/*
 * Passes each pager touch to the activity's GestureDetector; a true result consumes the event, so
 * the pager does not handle it.
 */
package com.ixtefen.android.authenticator;

import android.view.MotionEvent;
import android.view.View;

class TutorialTouchListener implements View.OnTouchListener {
	final TutorialActivity activity;

	TutorialTouchListener(TutorialActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return activity.gestureDetector.onTouchEvent(event);

	}
}
