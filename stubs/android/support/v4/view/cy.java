package android.support.v4.view;

/**
 * Stand-in for the page change listener under its shortened name: the plain support-v4 library
 * has ViewPager.OnPageChangeListener, and this interface forwards its three calls to a, a and b.
 */
public interface cy extends ViewPager.OnPageChangeListener {
	void a(int position, float positionOffset, int positionOffsetPixels);

	void a(int position);

	void b(int state);

	default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		a(position, positionOffset, positionOffsetPixels);
	}

	default void onPageSelected(int position) {
		a(position);
	}

	default void onPageScrollStateChanged(int state) {
		b(state);
	}
}
