/*
 * setContentView must be called first, because setBackground and makeIcon use the content view.
 * Text is set only when that view is itself a TextView. makeIcon measures the view with no size
 * limit, lays it out at that size and draws it into a new ARGB bitmap. Each call therefore returns
 * a fresh bitmap sized to the current text.
 */
package clustering;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

/**
 * Draws a content view, its TextView showing the given text over the background, into a bitmap
 * for a marker icon.
 */
public class IconGenerator {
    private final Context mContext;
    private View mContentView;
    private TextView mTextView;

    public IconGenerator(Context context) {
        mContext = context;
    }

    public void setContentView(View contentView) {
        mContentView = contentView;
        // Any other kind of view leaves mTextView null, so setTextAppearance and the text step of
        // makeIcon then do nothing.
        mTextView = contentView instanceof TextView ? (TextView) contentView : null;
    }

    public void setTextAppearance(int resid) {
        if (mTextView != null) mTextView.setTextAppearance(mContext, resid);
    }

    public void setBackground(Drawable background) {
        mContentView.setBackgroundDrawable(background);
    }

    public Bitmap makeIcon(String text) {
        if (mTextView != null) mTextView.setText(text);

        // UNSPECIFIED lets the view take the size its content asks for, in both directions.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mContentView.measure(unspecified, unspecified);
        int width = mContentView.getMeasuredWidth();
        int height = mContentView.getMeasuredHeight();
        // layout gives the view its bounds at the measured size before it is drawn onto an
        // off-screen canvas.
        mContentView.layout(0, 0, width, height);

        Bitmap icon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mContentView.draw(new Canvas(icon));
        return icon;
    }
}
