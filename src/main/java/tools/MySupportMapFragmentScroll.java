/*
 * Wraps the map's view in a FrameLayout whose dispatchTouchEvent calls the listener on every down
 * and move event, then passes the event on unchanged, so the map still gets every touch. The
 * listener can be set or replaced at any time and may be null.
 */
package tools;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.MapFragment;

/**
 * Map fragment that tells its listener when the map is touched, so that a scrolling parent can
 * stop intercepting the gesture and leave it to the map.
 */
public class MySupportMapFragmentScroll extends MapFragment {

	private OnTouchListener mListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TouchableWrapper wrapper = new TouchableWrapper(getActivity());
		wrapper.addView(super.onCreateView(inflater, container, savedInstanceState));
		return wrapper;
	}

	public void setListener(OnTouchListener listener) {
		mListener = listener;
	}

	public interface OnTouchListener {
		void onTouch();
	}

	public class TouchableWrapper extends FrameLayout {

		public TouchableWrapper(Context context) {
			super(context);
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					if (mListener != null) {
						mListener.onTouch();
					}
					break;
			}
			// The normal dispatch result is returned, so the wrapper never consumes or blocks an
			// event itself.
			return super.dispatchTouchEvent(event);
		}
	}
}
