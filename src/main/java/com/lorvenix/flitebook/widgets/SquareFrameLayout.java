package com.lorvenix.flitebook.widgets;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {


    public SquareFrameLayout(@NonNull Context context) {
        super(context);
    }

    public SquareFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onMeasure(int width, int height)
    {
        // Both arguments get the same spec, so the frame is measured with identical width and
        // height constraints and comes out square. The spec with the smaller size is taken; an
        // unspecified one sets no size, so the other one is taken.
        int min = MeasureSpec.getMode(height) == MeasureSpec.UNSPECIFIED || MeasureSpec.getMode(width) != MeasureSpec.UNSPECIFIED
                && MeasureSpec.getSize(width) <= MeasureSpec.getSize(height) ? width : height;
        super.onMeasure(min, min);
    }


}
