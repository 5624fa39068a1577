package com.lorvenix.flitebook.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvenix.flitebook.R;
import com.mikepenz.iconics.IconicsDrawable;

/**
 * One tile of the home menu: an icon with a title below it and a count badge at the icon's top
 * right corner. The badge shows only for a count above 0.
 * <p>
 * Read from the layout: android:src or app:iiv_icon (icon) and android:text (title).
 */
public class HomeMenuItem extends LinearLayout {

    /**
     * Sorted by attribute id, as obtainStyledAttributes requires: src comes before text, and the
     * app's iiv_icon (an Iconics icon name) after both.
     */
    private static final int[] ATTRS = {android.R.attr.src, android.R.attr.text, R.attr.iiv_icon};

    /**
     * Counts above this are shown as "99+".
     */
    private static final int MAX_BADGE_COUNT = 99;

    private ImageView mIcon;
    private TextView mTitle;
    private TextView mBadge;

    public HomeMenuItem(Context context) {
        this(context, null);
    }

    public HomeMenuItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeMenuItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context);
        applyAttrs(context, attrs, defStyleAttr);
    }

    private void inflateView(Context context) {
        setOrientation(VERTICAL);
        setClickable(true);
        setFocusable(true);

        LayoutInflater.from(context).inflate(R.layout.fb__widget_home_menu_item, this);
        mIcon = (ImageView) findViewById(R.id.home_menu_icon);
        mTitle = (TextView) findViewById(R.id.home_menu_title);
        mBadge = (TextView) findViewById(R.id.home_menu_badge);

        // Round badge in the accent colour.
        GradientDrawable badgeBackground = new GradientDrawable();
        badgeBackground.setShape(GradientDrawable.OVAL);
        badgeBackground.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        mBadge.setBackground(badgeBackground);
        mBadge.setVisibility(GONE);
    }

    private void applyAttrs(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
        Drawable icon = a.getDrawable(0);
        CharSequence title = a.getText(1);
        String iconName = a.getString(2);
        a.recycle();

        if (icon == null && iconName != null)
            icon = new IconicsDrawable(context, iconName).sizeDp(32);
        if (icon != null)
            mIcon.setImageDrawable(icon);
        mTitle.setText(title);
    }

    public void setIcon(Drawable icon) {
        mIcon.setImageDrawable(icon);
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    /**
     * Shows the count on the badge, or hides the badge for 0 and below.
     */
    public void setBadge(int count) {
        if (count > 0) {
            mBadge.setText(count > MAX_BADGE_COUNT ? MAX_BADGE_COUNT + "+" : String.valueOf(count));
            mBadge.setVisibility(VISIBLE);
        } else {
            mBadge.setText(null);
            mBadge.setVisibility(GONE);
        }
    }
}
