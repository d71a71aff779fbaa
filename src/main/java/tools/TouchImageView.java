/*
 * One Matrix holds the picture's placement. fitImage resets it to the fitted scale whenever the
 * drawable or the view size changes. The scale listener multiplies in zoom steps around the
 * fingers' focus, and the internal touch listener adds one-finger drags. fixTranslation runs after
 * each change to centre or clamp the picture, then hands the matrix to the ImageView.
 * transformCoordTouchToBitmap inverts the same matrix to go from view points back to picture
 * pixels.
 */
package tools;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView that shows its picture fitted and centred, zooms with two fingers (up to MAX_ZOOM
 * times the fitted size) and pans with one. Every touch event still reaches the listener set with
 * setOnTouchListener, after the zoom and pan have used it.
 */
public class TouchImageView extends ImageView {

	private static final float		MAX_ZOOM	= 4f;

	private Matrix					matrix		= new Matrix();
	/**
	 * Zoom relative to the fitted scale, kept between 1 and MAX_ZOOM; fitImage sets it back to 1.
	 */
	private float					zoom		= 1f;
	private PointF					last		= new PointF();
	private ScaleGestureDetector	scaleDetector;
	/**
	 * The listener given through setOnTouchListener; it is called after the built-in handling, and
	 * its return value is ignored.
	 */
	private OnTouchListener			userListener;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The MATRIX scale type makes the view draw with the matrix passed to setImageMatrix,
		// which every change below relies on.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the resulting zoom, then turns it back into a step: at zoom 3.5 a gesture
				// factor of 1.5 would give 5.25, clamped to 4, so the step is 4/3.5 ≈ 1.14.
				float factor = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor())) / zoom;
				zoom *= factor;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				fixTranslation();
				return true;
			}
		});
		// super is called because this class's own setOnTouchListener only stores the user
		// listener.
		super.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				scaleDetector.onTouchEvent(event);
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						last.set(event.getX(), event.getY());
						break;
					case MotionEvent.ACTION_MOVE:
						// While a pinch is under way the scale step already moves the picture, so
						// no pan is added.
						if (!scaleDetector.isInProgress()) {
							matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
							fixTranslation();
						}
						// last is updated even during a pinch, so the drag does not jump when the
						// pinch ends.
						last.set(event.getX(), event.getY());
						break;
					case MotionEvent.ACTION_POINTER_UP:
						// The pan goes on from the finger that stays down.
						int index = event.getActionIndex() == 0 ? 1 : 0;
						last.set(event.getX(index), event.getY(index));
						break;
				}
				if (userListener != null)
					userListener.onTouch(v, event);
				// Always true, so this view takes the whole gesture whatever the user listener
				// returns.
				return true;
			}
		});
	}

	@Override
	public void setOnTouchListener(OnTouchListener listener) {
		// Replaces only the user listener; the internal zoom and pan listener stays installed.
		userListener = listener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	// Back to the picture fitted and centred in the view.
	private void fitImage() {
		Drawable d = getDrawable();
		// The ImageView constructor can set a drawable before the fields exist.
		if (matrix == null || d == null || getWidth() == 0 || getHeight() == 0)
			return;
		// Example: a 400×300 picture in a 200×200 view gives min(0.5, 0.667) = 0.5, so 200×150,
		// which fixTranslation then centres vertically.
		float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		zoom = 1f;
		matrix.setScale(scale, scale);
		fixTranslation();
	}

	// Centres the picture on an axis where it is smaller than the view, else leaves no gap.
	private void fixTranslation() {
		Drawable d = getDrawable();
		if (d == null)
			return;
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(r);
		matrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
		setImageMatrix(matrix);
	}

	private static float shift(float start, float end, int size) {
		// Example: a picture 200 high in a 300-high view with its top at 10: (300 − 210 − 10)/2 =
		// 40, which moves it to span 50..250.
		if (end - start <= size)
			return (size - end - start) / 2;
		// When the picture is larger than the view, a gap at the start is closed by moving back by
		// start, and a gap at the end by moving the end to the edge.
		if (start > 0)
			return -start;
		if (end < size)
			return size - end;
		return 0;
	}

	/**
	 * Point of the picture under the view point (x, y), in the picture's pixels. With clip, the
	 * point is kept inside the picture.
	 */
	public PointF transformCoordTouchToBitmap(float x, float y, boolean clip) {
		Matrix inverse = new Matrix();
		// Inverting the display matrix maps a view point back through the current zoom and pan
		// into picture coordinates.
		matrix.invert(inverse);
		float[] p = { x, y };
		inverse.mapPoints(p);
		Drawable d = getDrawable();
		if (clip && d != null) {
			// Clamping to size minus one keeps the point a valid pixel index.
			p[0] = Math.max(0, Math.min(p[0], d.getIntrinsicWidth() - 1));
			p[1] = Math.max(0, Math.min(p[1], d.getIntrinsicHeight() - 1));
		}
		return new PointF(p[0], p[1]);
	}
}
