/*
 * Attaches a global-layout listener to the first child of the activity's content frame. On each
 * layout pass it compares the visible window bottom with the last one seen. When that bottom has
 * moved, it either ends the content at the visible bottom or sets it back to filling its parent.
 * assistActivity must be called after setContentView, because the constructor takes that child
 * right away.
 */
package tools;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In a full-screen window the content does not shrink when the keyboard shows. This watches the
 * visible part of the window and ends the content above the keyboard, so the form can scroll.
 */
public class FullScreenResize {

	private View mChildOfContent;
	/**
	 * Starts at 0, so the first layout pass with a nonzero visible bottom always resizes.
	 */
	private int iVisibleBottomPrevious;

	public static void assistActivity(Activity activity) {
		new FullScreenResize(activity);
	}

	private FullScreenResize(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				resizeChildOfContent();
			}
		});
	}

	private void resizeChildOfContent() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		if (r.bottom != iVisibleBottomPrevious) {
			int iWindowHeight = mChildOfContent.getRootView().getHeight();
			int[] iTop = new int[2];
			mChildOfContent.getLocationOnScreen(iTop);
			// More than a quarter of the window hidden at the bottom: the keyboard is showing.
			if (iWindowHeight - r.bottom > iWindowHeight / 4) {
				// The height is measured from the view's own top on screen: a top at 75 and a
				// visible bottom at 1200 give 1125.
				mChildOfContent.getLayoutParams().height = r.bottom - iTop[1];
			} else {
				mChildOfContent.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
			}
			mChildOfContent.requestLayout();
			// The bottom is recorded after resizing, so the layout pass that requestLayout
			// triggers finds no change and does not resize again.
			iVisibleBottomPrevious = r.bottom;
		}
	}
}
