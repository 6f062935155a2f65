/*
 * Finishes the tutorial on a sideways fling past either end, rightward on page 0 or leftward on
 * page 3; returns false either way.
 */
package com.ixtefen.android.authenticator;

import android.view.GestureDetector;
import android.view.MotionEvent;

class TutorialFlingListener extends GestureDetector.SimpleOnGestureListener {
	final TutorialActivity activity;

	TutorialFlingListener(TutorialActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try {
			// A fling qualifies only with at most 250 px vertical travel, at least 120 px
			// horizontal, speed above 200 px per second and over 250 px toward the exit.
			if (Math.abs(e1.getY() - e2.getY()) > 250) {
			} else {
				if (Math.abs(e2.getX() - e1.getX()) < 120) {

				} else if (Math.abs(velocityX) > 200) {
					// leaving the tutorial past its first or last page
					if (e2.getX() - e1.getX() > 250 && activity.pager.getCurrentItem() == 0) {
						activity.finish();
					} else if (e1.getX() - e2.getX() > 250 && activity.pager.getCurrentItem() == 3) {
						activity.finish();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
