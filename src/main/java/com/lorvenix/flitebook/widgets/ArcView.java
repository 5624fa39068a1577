package com.lorvenix.flitebook.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.lorvenix.flitebook.R;

/**
 * Progress gauge drawn as an open arc of 270 degrees with the gap at the bottom. The part up to
 * progress / max is drawn in the accent colour, the rest in the divider colour. The progress value
 * is written in the centre and the bottom text in the gap.
 * <p>
 * A max of 0 or less draws an empty arc; progress above max fills the whole arc but still shows
 * its own value.
 */
public class ArcView extends View {

    private static final float ARC_ANGLE = 270f;
    /**
     * 0 degrees is three o'clock, so 135 starts the arc at the lower left and the gap is centred
     * at the bottom.
     */
    private static final float START_ANGLE = 135f;

    private final Paint mFinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBottomTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();

    private float mStrokeWidth;
    private int mMax = 0;
    private long mProgress = 0;
    private String mBottomText = "";

    public ArcView(Context context) {
        this(context, null);
    }

    public ArcView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mStrokeWidth = dp(6);

        mFinishedPaint.setStyle(Paint.Style.STROKE);
        mFinishedPaint.setStrokeCap(Paint.Cap.ROUND);
        mFinishedPaint.setStrokeWidth(mStrokeWidth);
        mFinishedPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));

        mUnfinishedPaint.setStyle(Paint.Style.STROKE);
        mUnfinishedPaint.setStrokeCap(Paint.Cap.ROUND);
        mUnfinishedPaint.setStrokeWidth(mStrokeWidth);
        mUnfinishedPaint.setColor(ContextCompat.getColor(context, R.color.divider));

        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));

        mBottomTextPaint.setTextAlign(Paint.Align.CENTER);
        mBottomTextPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public int getMax() {
        return mMax;
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public long getProgress() {
        return mProgress;
    }

    public void setProgress(long progress) {
        mProgress = progress;
        invalidate();
    }

    public String getBottomText() {
        return mBottomText;
    }

    public void setBottomText(String bottomText) {
        mBottomText = bottomText;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square. A side fixed by the layout sets the size (limited by the other side's maximum);
        // with no fixed side the view takes 80dp, or less where the parent offers less.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int size;
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            size = Math.min(width, height);
        } else if (widthMode == MeasureSpec.EXACTLY) {
            size = heightMode == MeasureSpec.AT_MOST ? Math.min(width, height) : width;
        } else if (heightMode == MeasureSpec.EXACTLY) {
            size = widthMode == MeasureSpec.AT_MOST ? Math.min(width, height) : height;
        } else {
            size = (int) dp(80);
            if (widthMode == MeasureSpec.AT_MOST)
                size = Math.min(size, width);
            if (heightMode == MeasureSpec.AT_MOST)
                size = Math.min(size, height);
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0)
            return;

        float half = mStrokeWidth / 2f;
        float left = getPaddingLeft() + half;
        float top = getPaddingTop() + half;
        mArcRect.set(left, top, left + size - mStrokeWidth, top + size - mStrokeWidth);

        float ratio = mMax > 0 ? Math.min(1f, Math.max(0f, (float) mProgress / mMax)) : 0f;
        float finishedSweep = ARC_ANGLE * ratio;

        canvas.drawArc(mArcRect, START_ANGLE, ARC_ANGLE, false, mUnfinishedPaint);
        if (finishedSweep > 0f)
            canvas.drawArc(mArcRect, START_ANGLE, finishedSweep, false, mFinishedPaint);

        float centerX = mArcRect.centerX();
        float centerY = mArcRect.centerY();

        // Progress value, vertically centred.
        mTextPaint.setTextSize(size * 0.28f);
        float textY = centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(String.valueOf(mProgress), centerX, textY, mTextPaint);

        // Bottom text in the opening of the arc.
        if (!TextUtils.isEmpty(mBottomText)) {
            mBottomTextPaint.setTextSize(size * 0.14f);
            float radius = mArcRect.width() / 2f;
            // Centred at 85% of the radius below the centre, between the two arc ends.
            float bottomY = centerY + radius * 0.85f - (mBottomTextPaint.descent() + mBottomTextPaint.ascent()) / 2f;
            canvas.drawText(mBottomText, centerX, bottomY, mBottomTextPaint);
        }
    }
}
