/*
 * Restyles the header view of a preference category with a striped background, 18 sp text in a
 * fixed colour and vertical padding.
 */
package com.lorvenix.flitebook.widgets;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvenix.flitebook.R;

public class FlitebookPreferenceCategory extends PreferenceCategory {


    public FlitebookPreferenceCategory(Context context, AttributeSet attrs,
                                       int defStyle) {
        super(context, attrs, defStyle);
    }

    public FlitebookPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlitebookPreferenceCategory(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        try {
            // Assumes the base view is a TextView. If the cast or the styling throws, the stack
            // trace is printed and a fresh, unstyled base view is returned instead.
            TextView v = (TextView) super.onCreateView(parent);
            v.setBackgroundResource(R.drawable.fb__striped_separator_01);
            v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            v.setTextColor(Color.parseColor("#65b6fc"));
            // Padding is set in pixels, unlike the text size, which is set in sp.
            v.setPadding(0, 5, 0, 5);
            return v;
        } catch (Exception e) {
            e.printStackTrace();
            return super.onCreateView(parent);
        }
    }
}
