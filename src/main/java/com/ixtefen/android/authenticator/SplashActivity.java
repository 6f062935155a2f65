/*
 * Shows a splash screen sized to the display, then after SPLASH_DELAY milliseconds runs
 * StartMainRunnable, which opens the main screen unless back was pressed. Each onResume posts a
 * fresh runnable.
 */
package com.ixtefen.android.authenticator;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SplashActivity extends Activity {
	private TextView titleText;
	private TextView subtitleText;
	private ImageView logoImage;
	/**
	 * Static, so the value set in onResume carries over to later splash instances for the rest of
	 * the process; once it is 0 it stays 0.
	 */
	private static int SPLASH_DELAY = 1000;
	/**
	 * Read by StartMainRunnable, which skips opening the main screen after the user backs out.
	 */
	boolean backPressed = false;
	
	private void adjustLayout(){
		titleText.setTextSize(((GarenaAuthenticatorApp) getApplication()).getTextSize(true) + 6);
		subtitleText.setTextSize(((GarenaAuthenticatorApp) getApplication()).getTextSize(false) + 3);
		int screenHeight = ((GarenaAuthenticatorApp) getApplication()).screenHeight;
		int screenWidth = ((GarenaAuthenticatorApp) getApplication()).screenWidth;
		// The logo is a square of 70% of the shorter screen side, so width 480 and height 800 give
		// 336, with top margins of 80 for the logo and 96 for the title.
		int logoSize = (screenHeight > screenWidth ? screenWidth : screenHeight);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) logoImage.getLayoutParams();
		lp.height = (int)(logoSize * 0.7);
		lp.width = (int)(logoSize * 0.7);
		lp.setMargins(0, (int) (screenHeight * 0.1), 0, 0);
		lp = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
		lp.setMargins(0, (int) (screenHeight * 0.12), 0, 0);
	}
    @Override
    public void onBackPressed(){
    	backPressed = true;
    	super.onBackPressed();
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashview);
		
		titleText = (TextView) this.findViewById(R.id.splashTextView);
		subtitleText = (TextView) this.findViewById(R.id.splashTextView1);
		logoImage = (ImageView) this.findViewById(R.id.splashImage);
		adjustLayout();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// When the application reports ready, the delay drops to 0 and the main screen opens at
		// once.
		SPLASH_DELAY = ((GarenaAuthenticatorApp)getApplication()).ready ? 0 : SPLASH_DELAY;
		((GarenaAuthenticatorApp)getApplication()).ready = ((GarenaAuthenticatorApp)getApplication()).ready ? true : ((GarenaAuthenticatorApp)getApplication()).ready;
		(new Handler()).postDelayed(new StartMainRunnable(this), SPLASH_DELAY);
	}
}
