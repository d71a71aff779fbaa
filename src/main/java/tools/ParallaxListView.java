/*
 * Adds no behaviour; only the two constructors that take attributes exist, so it can be inflated
 * from layouts but not built in code from a context alone.
 */
package tools;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The parallax list of com.github.nirhart:parallaxscroll, under the name the tips layouts use.
 */
public class ParallaxListView extends com.nirhart.parallaxscroll.views.ParallaxListView {

	public ParallaxListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ParallaxListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
