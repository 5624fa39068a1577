package com.lorvenix.flitebook.widgets;

import android.util.TypedValue;
import android.view.ScaleGestureDetector;
import android.widget.TextView;

/**
 * Scales the text size of a TextView (or EditText) with a two-finger pinch. The size stays
 * between 8sp and 40sp.
 */
public class PinchToZoomGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    private static final float MIN_TEXT_SIZE_SP = 8f;
    private static final float MAX_TEXT_SIZE_SP = 40f;

    private final TextView mTextView;
    private final float mMinTextSize;
    private final float mMaxTextSize;

    public PinchToZoomGestureListener(TextView textView) {
        mTextView = textView;
        mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                textView.getResources().getDisplayMetrics());
        mMaxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MAX_TEXT_SIZE_SP,
                textView.getResources().getDisplayMetrics());
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // getTextSize() is in pixels, so the new size is set in pixels too.
        float size = mTextView.getTextSize() * detector.getScaleFactor();
        size = Math.max(mMinTextSize, Math.min(size, mMaxTextSize));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        return true;
    }
}
