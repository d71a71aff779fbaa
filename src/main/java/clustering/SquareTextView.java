/*
 * Lets the normal TextView measuring run first, then raises the shorter side to match the longer
 * one.
 */
package clustering;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView as high as it is wide, its text centred, so a round background stays round.
 */
public class SquareTextView extends TextView {
    public SquareTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The larger side wins: text measured at 40 by 24 gives a 40 by 40 view, so the text is
        // never cut.
        int dimension = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(dimension, dimension);
    }
}
