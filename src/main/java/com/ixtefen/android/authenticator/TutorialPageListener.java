/*
 * Sets the indicator image p1 to p4 for pages 0 to 3; the scroll callbacks are left empty.
 */
package com.ixtefen.android.authenticator;

import android.support.v4.view.ViewPager;

class TutorialPageListener implements ViewPager.OnPageChangeListener {
	final TutorialActivity activity;

	TutorialPageListener(TutorialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// A position of 4 or beyond keeps whichever image was last set.
		if (position == 0) {
			activity.indicator.setImageResource(R.drawable.p1);
		} else if (position == 1) {
			activity.indicator.setImageResource(R.drawable.p2);
		} else if (position == 2) {
			activity.indicator.setImageResource(R.drawable.p3);
		} else if (position == 3) {
			activity.indicator.setImageResource(R.drawable.p4);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

}
