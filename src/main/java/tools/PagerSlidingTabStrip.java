/*
 * Adds no behaviour: the three constructors pass straight to the library tab strip, so it can be
 * built in code or inflated with or without a style attribute.
 */
package tools;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip of com.astuetz:pagerslidingtabstrip, under the name the layouts and screens use.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

	public PagerSlidingTabStrip(Context context) {
		super(context);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
