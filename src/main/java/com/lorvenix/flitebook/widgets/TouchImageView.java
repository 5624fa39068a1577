package com.lorvenix.flitebook.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * ImageView that fits its image into the view (centred, whole image visible) and lets the user
 * zoom with a pinch or a double tap and move the zoomed image with one finger. A single tap is
 * passed on as a normal click.
 * <p>
 * The image is always placed through the image matrix, so any scale type set from outside is
 * replaced by MATRIX. While zoomed in, the view reports that it can scroll horizontally, so a
 * ViewPager around it pans the image first and turns the page only at the image's edge.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private Matrix mMatrix;
    private final float[] mValues = new float[9];

    /**
     * Zoom relative to the fitted image: 1 is the fitted size.
     */
    private float mSaveScale = MIN_SCALE;

    private int mViewWidth;
    private int mViewHeight;
    /**
     * Size of the image at zoom 1, in view pixels.
     */
    private float mOrigWidth;
    private float mOrigHeight;

    private float mLastX;
    private float mLastY;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mMatrix = new Matrix();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        mGestureDetector = new GestureDetector(context, new GestureListener());
        super.setScaleType(ScaleType.MATRIX);
        setImageMatrix(mMatrix);
        fitImageToView();
    }

    /**
     * Ignores the requested type: the image is always positioned through the matrix. This also
     * runs from ImageView's constructor, before the fields are set, so it must not use them.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImageToView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
        fitImageToView();
    }

    /**
     * Resets the zoom and shows the whole image centred in the view.
     */
    private void fitImageToView() {
        // Called from the super constructor (setImageDrawable) before init has run.
        if (mMatrix == null)
            return;

        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || mViewWidth == 0 || mViewHeight == 0) {
            return;
        }

        float drawableWidth = drawable.getIntrinsicWidth();
        float drawableHeight = drawable.getIntrinsicHeight();
        float scale = Math.min(mViewWidth / drawableWidth, mViewHeight / drawableHeight);

        mOrigWidth = drawableWidth * scale;
        mOrigHeight = drawableHeight * scale;
        mSaveScale = MIN_SCALE;

        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((mViewWidth - mOrigWidth) / 2f, (mViewHeight - mOrigHeight) / 2f);
        setImageMatrix(mMatrix);
    }

    public boolean isZoomed() {
        return mSaveScale > MIN_SCALE;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The remaining finger continues the drag from where it is.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(remaining);
                mLastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mScaleDetector.isInProgress() && isZoomed()) {
                    float x = event.getX();
                    float y = event.getY();
                    float dx = getFixDragTrans(x - mLastX, mViewWidth, mOrigWidth * mSaveScale);
                    float dy = getFixDragTrans(y - mLastY, mViewHeight, mOrigHeight * mSaveScale);
                    mMatrix.postTranslate(dx, dy);
                    fixTrans();
                    mLastX = x;
                    mLastY = y;
                }
                break;
        }

        setImageMatrix(mMatrix);
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (!isZoomed())
            return false;
        mMatrix.getValues(mValues);
        float x = mValues[Matrix.MTRANS_X];
        float contentWidth = mOrigWidth * mSaveScale;
        if (contentWidth <= mViewWidth)
            return false;
        if (direction < 0)
            return x < -0.5f;
        return x + contentWidth > mViewWidth + 0.5f;
    }

    /**
     * Zooms by the given factor around (focusX, focusY), keeping the zoom between MIN_SCALE and
     * MAX_SCALE. Content smaller than the view is zoomed around the view centre.
     */
    private void scaleImage(float factor, float focusX, float focusY) {
        float origScale = mSaveScale;
        mSaveScale *= factor;
        if (mSaveScale > MAX_SCALE) {
            mSaveScale = MAX_SCALE;
        } else if (mSaveScale < MIN_SCALE) {
            mSaveScale = MIN_SCALE;
        }
        factor = mSaveScale / origScale;

        if (mOrigWidth * mSaveScale <= mViewWidth || mOrigHeight * mSaveScale <= mViewHeight) {
            mMatrix.postScale(factor, factor, mViewWidth / 2f, mViewHeight / 2f);
        } else {
            mMatrix.postScale(factor, factor, focusX, focusY);
        }
        fixTrans();
        // Parents may take over the gesture again only once the image is back at its fitted size.
        if (getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(isZoomed());
    }

    /**
     * Keeps the image inside the view: content larger than the view may not leave a gap at an
     * edge, content smaller than the view is centred.
     */
    private void fixTrans() {
        mMatrix.getValues(mValues);
        float transX = mValues[Matrix.MTRANS_X];
        float transY = mValues[Matrix.MTRANS_Y];

        float fixTransX = getFixTrans(transX, mViewWidth, mOrigWidth * mSaveScale);
        float fixTransY = getFixTrans(transY, mViewHeight, mOrigHeight * mSaveScale);

        if (fixTransX != 0 || fixTransY != 0)
            mMatrix.postTranslate(fixTransX, fixTransY);
    }

    private float getFixTrans(float trans, float viewSize, float contentSize) {
        if (contentSize <= viewSize) {
            return (viewSize - contentSize) / 2f - trans;
        }
        float minTrans = viewSize - contentSize;
        float maxTrans = 0;
        if (trans < minTrans)
            return minTrans - trans;
        if (trans > maxTrans)
            return maxTrans - trans;
        return 0;
    }

    /**
     * Along an axis where the content fits into the view, dragging does nothing.
     */
    private float getFixDragTrans(float delta, float viewSize, float contentSize) {
        if (contentSize <= viewSize) {
            return 0;
        }
        return delta;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (getParent() != null)
                getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaleImage(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            return true;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return performClick();
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap zooms in at the tapped point, or back out to the fitted image.
            if (isZoomed()) {
                fitImageToView();
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(false);
            } else {
                scaleImage(DOUBLE_TAP_SCALE, e.getX(), e.getY());
            }
            setImageMatrix(mMatrix);
            return true;
        }
    }
}
