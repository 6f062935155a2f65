/*
 * Supplies four fixed tutorial pages for a ViewPager. Each page is inflated from parallel arrays
 * indexed by position, with text sizes taken from the application and an image sized to the
 * screen. Each page's view is also the key object the pager tracks, and it is removed again in
 * destroyItem.
 */
package com.ixtefen.android.authenticator.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtefen.android.authenticator.GarenaAuthenticatorApp;
import com.ixtefen.android.authenticator.R;

public class TutorialPagerAdapter extends PagerAdapter {

	/**
	 * All five arrays are parallel and hold four entries each, matching getCount; a page added to
	 * one must be added to all.
	 */
	private int[] layoutIds = { R.layout.tutorial_page1,
			R.layout.tutorial_page2, R.layout.tutorial_page3,
			R.layout.tutorial_page4 };

	private int[] titleIds = { R.id.tutorial_linearLayout1_title,
			R.id.tutorial_linearLayout2_title,
			R.id.tutorial_linearLayout3_title,
			R.id.tutorial_linearLayout4_title };

	private int[] descriptionIds = { R.id.tutorial_linearLayout1_description,
			R.id.tutorial_linearLayout2_description,
			R.id.tutorial_linearLayout3_description,
			R.id.tutorial_linearLayout4_description };

	private int[] imageIds = { R.id.imageView1, R.id.imageView2,
			R.id.imageView3, R.id.imageView4 };
	
	private int[] imageResources = {R.drawable.how1, R.drawable.how2, R.drawable.how3, R.drawable.how4};

	private Activity activity;

	public TutorialPagerAdapter(Activity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Must match the array lengths above, or instantiateItem indexes past the arrays.
		return 4;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// A page's key object is its own view, as returned by instantiateItem.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = activity.getLayoutInflater().inflate(layoutIds[position], null);
		TextView title = (TextView) v.findViewById(titleIds[position]);
		TextView description = (TextView) v.findViewById(descriptionIds[position]);
		// Titles use the application's heading size minus two.
		title.setTextSize(((GarenaAuthenticatorApp) activity.getApplication()).getTextSize(true) - 2);
		description.setTextSize(((GarenaAuthenticatorApp) activity.getApplication()).getTextSize(false));
		// Only the first page's description is parsed as HTML, and its links are made clickable.
		if (position == 0) {
			description.setText(Html.fromHtml(activity.getString(R.string.tutorial_page1_description)));
			description.setMovementMethod(LinkMovementMethod.getInstance());
		}
		
		int height = ((GarenaAuthenticatorApp) activity.getApplication()).screenHeight;
		int width = ((GarenaAuthenticatorApp) activity.getApplication()).screenWidth;
		// the image is sized from the smaller screen dimension
		int imageDimen;
		// For a 1080 by 1920 screen, imageDimen is 1080, so the image is 756 by 756 pixels with a
		// 96 pixel top margin.
		if(height > width) {
			imageDimen = width;
		} else {
			imageDimen = height;
		}
		
		ImageView image = (ImageView) v.findViewById(imageIds[position]);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) image.getLayoutParams();
		lp.height = (int) (imageDimen * 0.7);
		lp.width = (int) (imageDimen * 0.7);
		
		lp.setMargins(0, (int) ( height * 0.05), 0, 0);
		
		// The full-size resource is decoded first and then scaled to the layout size.
		Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), imageResources[position]);
		
		image.setImageBitmap(Bitmap.createScaledBitmap(bitmap, lp.width, lp.height, true));
		
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view that instantiateItem added.
		container.removeView((View) object);
	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved, so pages are rebuilt from the arrays each time.
		return null;
	}

}
