/*
 * Shows the tutorial pages in a ViewPager. TutorialTouchListener passes pager touches to a
 * GestureDetector running TutorialFlingListener, and TutorialPageListener updates the indicator
 * image.
 */
package com.ixtefen.android.authenticator;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.widget.ImageView;

import com.ixtefen.android.authenticator.adapter.TutorialPagerAdapter;

public class TutorialActivity extends Activity{
	ViewPager pager;
	private TutorialPagerAdapter pagerAdapter;
	/**
	 * Swapped by TutorialPageListener for page positions 0 to 3.
	 */
	public ImageView indicator;
	GestureDetector gestureDetector;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial);
		pagerAdapter = new TutorialPagerAdapter(this);
		pager = (ViewPager) findViewById(R.id.tutorialPager);
		gestureDetector = new GestureDetector(new TutorialFlingListener(this));
		indicator = (ImageView) findViewById(R.id.tutorial_indicator);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(0);
		pager.setOnTouchListener(new TutorialTouchListener(this));
		pager.setOnPageChangeListener(new TutorialPageListener(this));
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	@Override
	protected void onStop(){
		super.onStop();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		// Finishing on pause means that leaving the tutorial by any route closes it, so going back
		// never lands on it.
		this.finish();
	}
}
