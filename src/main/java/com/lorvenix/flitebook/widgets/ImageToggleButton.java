package com.lorvenix.flitebook.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ImageViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvenix.flitebook.R;
import com.mikepenz.iconics.IconicsDrawable;

/**
 * An icon with a caption below it that toggles between checked and unchecked on every tap. The
 * state flips before the click listeners run, so a listener reads the new state with
 * {@link #isChecked()}. Setting the state from code does not call any listener.
 * <p>
 * Read from the layout: android:src (icon), android:text (caption) and android:checked.
 */
public class ImageToggleButton extends LinearLayout implements Checkable {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    /**
     * The array passed to obtainStyledAttributes must be sorted by attribute id; checked, src and
     * text are in ascending order, and the app's iiv_icon (an Iconics icon name) follows them.
     */
    private static final int[] ATTRS = {android.R.attr.checked, android.R.attr.src, android.R.attr.text, R.attr.iiv_icon};

    private ImageView mIcon;
    private TextView mCaption;
    private boolean mChecked;

    private int mCheckedColor;
    private int mUncheckedColor;

    public ImageToggleButton(Context context) {
        this(context, null);
    }

    public ImageToggleButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageToggleButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context);
        applyAttrs(context, attrs, defStyleAttr);
    }

    private void inflateView(Context context) {
        setOrientation(VERTICAL);
        setClickable(true);
        setFocusable(true);

        LayoutInflater.from(context).inflate(R.layout.fb__widget_image_toggle_button, this);
        mIcon = (ImageView) findViewById(R.id.toggle_icon);
        mCaption = (TextView) findViewById(R.id.toggle_caption);

        mCheckedColor = ContextCompat.getColor(context, R.color.colorAccent);
        mUncheckedColor = ContextCompat.getColor(context, R.color.secondaryTextDark);
    }

    private void applyAttrs(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
        // Indices follow the order of ATTRS.
        boolean checked = a.getBoolean(0, false);
        Drawable icon = a.getDrawable(1);
        CharSequence caption = a.getText(2);
        String iconName = a.getString(3);
        a.recycle();

        if (icon == null && iconName != null)
            icon = new IconicsDrawable(context, iconName).sizeDp(24);
        if (icon != null)
            mIcon.setImageDrawable(icon);
        setCaption(caption);
        // Always applied, so the colours match the state even when the state does not change.
        mChecked = checked;
        updateAppearance();
    }

    public void setCaption(CharSequence caption) {
        mCaption.setText(caption);
        mCaption.setVisibility(caption == null || caption.length() == 0 ? GONE : VISIBLE);
    }

    public void setIcon(Drawable icon) {
        mIcon.setImageDrawable(icon);
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            updateAppearance();
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    /**
     * The toggle happens first, so OnClickListeners (and ButterKnife's @OnClick handlers) see the
     * new state.
     */
    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    /**
     * A checked toggle shows icon and caption in the accent colour, an unchecked one in the
     * secondary text colour.
     */
    private void updateAppearance() {
        int color = mChecked ? mCheckedColor : mUncheckedColor;
        ImageViewCompat.setImageTintList(mIcon, ColorStateList.valueOf(color));
        mCaption.setTextColor(color);
        refreshDrawableState();
    }
}
