/*
 * Draws a page indicator for a ViewPager. setViewPager registers the view as the pager's page
 * listener and reads the current page; onMeasure sizes the view to fit every dot plus padding;
 * onDraw paints the dots, the one at mCurrentPage with mPaintFill. The page count is read from the
 * adapter at each measure and draw, so a pager without an adapter gives zero dots. onPageSelected
 * and setCurrentItem keep mCurrentPage in step and ask for a redraw.
 */
package tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a ViewPager: one dot per page of the pager's current adapter, the current
 * page filled. It can be bound again to the same pager after a new adapter is set.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	/**
	 * Index of the filled dot; only setViewPager, setCurrentItem and onPageSelected change it.
	 */
	private int mCurrentPage;
	private float mRadius;
	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Radius in pixels from 4 dp: on a density-2 screen it is 8 px, so each dot is 16 px wide.
		mRadius = 4 * getResources().getDisplayMetrics().density;
		mPaintPage.setColor(0xFFC0C0C0);
		mPaintFill.setColor(0xFFE3000F);
	}

	public void setViewPager(ViewPager view) {
		// Removing the listener from the previous pager first means rebinding the same pager never
		// registers this view twice.
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		// requestLayout is needed because the new adapter can change the dot count, and with it
		// the measured width.
		requestLayout();
		invalidate();
	}

	public void setCurrentItem(int item) {
		// Needs setViewPager to have been called first, since mViewPager is null until then.
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	private int getCount() {
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int iCount = getCount();
		// Dots are 2 radii wide with 1 radius between them, centred in the view.
		float fWidth = iCount * 3 * mRadius - mRadius;
		// Example: 3 dots, radius 8, view width 100: the dots span 3·3·8 − 8 = 64, the first
		// centre is (100 − 64)/2 + 8 = 26, then 50 and 74.
		float fLeft = (getWidth() - fWidth) / 2 + mRadius;
		float fTop = getHeight() / 2f;
		for (int i = 0; i < iCount; i++) {
			canvas.drawCircle(fLeft + i * 3 * mRadius, fTop, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int iCount = getCount();
		// Math.max keeps zero dots from giving a negative width (0·3r − r = −r); the height is one
		// dot diameter plus padding.
		int iWidth = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + Math.max(0, iCount * 3 * mRadius - mRadius));
		int iHeight = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * mRadius);
		// resolveSize keeps to an exact or at-most size given by the parent, and otherwise uses
		// the wanted size.
		setMeasuredDimension(resolveSize(iWidth, widthMeasureSpec), resolveSize(iHeight, heightMeasureSpec));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
