/*
 * Shows one preference row with a title, a summary and a coloured box, filled from XML attributes
 * when the view is built and from setters later; the fields mirror what is shown so the getters
 * can report it. The static getEventColor overloads pick a colour for an event-type preference key
 * based on the stored theme. THEME_CUSTOM reads the user's stored colour, THEME_DLH uses a fixed
 * colour table, and any other theme gets one shared fallback colour.
 */
package com.lorvenix.flitebook.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.util.PreferenceHelper;

public class ColorPreference extends ConstraintLayout {
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.summary)
    TextView tvSummary;
    @BindView(R.id.colorbox)
    View vColorbox;

    /**
     * Integer.MIN_VALUE means no colour was given. Both fields hold it until an attribute or
     * setBoxColor supplies a colour, so callers of the getters must check for it.
     */
    private int mColorBoxColor = Integer.MIN_VALUE;
    private int mDefaultBoxColor = Integer.MIN_VALUE;
    private String mTitle;
    private String mSummary;
    private String mPreference;
    /**
     * These are the values of the stored R.string.pref_selected_theme preference that
     * getEventColor switches on.
     */
    public static final int THEME_CUSTOM = 0;
    public static final int THEME_DLH = 1;
    private boolean mEnabled = true;


    public ColorPreference(Context context) {
        this(context, null);
    }

    public ColorPreference(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPreference(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated and bound first, because applyAttrs writes straight into the
        // bound views.
        inflateView(context);
        applyAttrs(context, attrs, defStyleAttr);
    }

    private void inflateView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.fb__widget_color_preference, this);
        ButterKnife.bind(this, view);
    }

    private void applyAttrs(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorPreference, defStyleAttr, 0);

        int boxColor = a.getColor(R.styleable.ColorPreference_boxColor, Integer.MIN_VALUE);
        // An explicit boxColor wins and leaves mDefaultBoxColor unset. The colorbox background
        // must be a GradientDrawable, or the cast throws.
        if (boxColor != Integer.MIN_VALUE) {
            ((GradientDrawable) vColorbox.getBackground()).setColor(boxColor);
            mColorBoxColor = boxColor;
        } else {
            // defaultBoxColor is read only when boxColor is absent, and then it sets both the
            // shown colour and the value getDefaultBoxColor reports.
            int defaultBoxColor = a.getColor(R.styleable.ColorPreference_defaultBoxColor, Integer.MIN_VALUE);
            if (defaultBoxColor != Integer.MIN_VALUE) {
                ((GradientDrawable) vColorbox.getBackground()).setColor(defaultBoxColor);
                mColorBoxColor = defaultBoxColor;
                mDefaultBoxColor = defaultBoxColor;
            }
        }

        String title = a.getString(R.styleable.ColorPreference_title);
        // A missing title or summary attribute keeps the layout's own text and leaves the matching
        // field null.
        if (title != null) {
            tvTitle.setText(title);
            mTitle = title;
        }

        String summary = a.getString(R.styleable.ColorPreference_summary);
        if (summary != null) {
            tvSummary.setText(summary);
            mSummary = summary;
        }

        String preference = a.getString(R.styleable.ColorPreference_preference);
        if (preference != null)
            mPreference = preference;

        // Enabled defaults to true. A disabled row is not clickable and draws both texts in the
        // secondary colour.
        mEnabled = a.getBoolean(R.styleable.ColorPreference_enabled, true);
        setClickable(mEnabled);
        tvTitle.setTextColor(ContextCompat.getColor(getContext(), (mEnabled ? R.color.md_black_1000 : R.color.secondaryTextDark)));
        tvSummary.setTextColor(ContextCompat.getColor(getContext(), (!mEnabled ? R.color.secondaryTextDark : R.color.md_black_1000)));
        a.recycle();
    }

    /**
     * Changes only the shown and reported colour; mDefaultBoxColor keeps whatever applyAttrs set.
     */
    public void setBoxColor(int color) {
        mColorBoxColor = color;
        ((GradientDrawable) vColorbox.getBackground()).setColor(color);
    }

    public void setTitle(String title) {
        mTitle = title;
        tvTitle.setText(title);
    }

    public void setSummary(String summary) {
        mSummary = summary;
        tvSummary.setText(summary);
    }

    public void setPreference(String preference) {
        mPreference = preference;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getPreference() {
        return mPreference;
    }

    public int getBoxColor() {
        return mColorBoxColor;
    }

    public int getDefaultBoxColor() {
        return mDefaultBoxColor;
    }

    /**
     * Repeats the enabled styling from applyAttrs, so a change at run time looks the same as one
     * set in XML.
     */
    @Override
    public void setEnabled(boolean mEnabled) {
        this.mEnabled = mEnabled;
        setClickable(this.mEnabled);
        tvTitle.setTextColor(ContextCompat.getColor(getContext(), (mEnabled ? R.color.md_black_1000 : R.color.secondaryTextDark)));
        tvSummary.setTextColor(ContextCompat.getColor(getContext(), (!mEnabled ? R.color.secondaryTextDark : R.color.md_black_1000)));
    }

    /**
     * Takes the key as a string resource id. With nothing stored, the theme preference reads as 1,
     * which is THEME_DLH. Under THEME_CUSTOM, a key with no stored value falls back to its
     * THEME_DLH colour, looked up by the key's string.
     */
    public static int getEventColor(Context context, int i) {
        PreferenceHelper pref = PreferenceHelper.getInstance();
        int theme = pref.getInt(R.string.pref_selected_theme, 1);

        if (theme == THEME_CUSTOM) {
            return pref.getInt(i, getThemeColors_DLH(context, context.getString(i)));
        } else if (theme == THEME_DLH) {
            // DLH COLORS
            if (i == R.string.pref_color_flight_item) return Color.parseColor("#c9c6fb");
            else if (i == R.string.pref_color_sim_item) return Color.parseColor("#c9c6fb");
            else if (i == R.string.pref_color_ground_item)
                return Color.parseColor("#f401f7");
            else if (i == R.string.pref_color_stby_item) return Color.parseColor("#fd0000");
            else if (i == R.string.pref_color_off_item) return Color.parseColor("#40bcc3");
            else if (i == R.string.pref_color_vac_item) return Color.parseColor("#00caf7");
            else if (i == R.string.pref_color_parttime_item) return Color.parseColor("#00caf7");
            else if (i == R.string.pref_color_sick_item) return Color.parseColor("#fed307");
            else if (i == R.string.pref_color_free_item) return Color.parseColor("#cccccc");
            else if (i == R.string.pref_color_request_date) return Color.parseColor("#66FF8C");
            else if (i == R.string.pref_color_appointment) return Color.parseColor("#66FF8C");
            // Ids not in the list get the shared fallback colour, as an unknown theme does below.
            return Color.parseColor("#c9c6fb");
        } else {
            return Color.parseColor("#c9c6fb");
        }
    }

    /**
     * String-key variant: a null key yields 0, a fully transparent ARGB value. Unlike the id
     * overload, a custom theme with nothing stored for the key falls back to the shared colour,
     * not to the key's THEME_DLH colour.
     */
    public static int getEventColor(Context context, String i) {
        if (i == null) return 0;

        PreferenceHelper pref = PreferenceHelper.getInstance();
        int theme = pref.getInt(R.string.pref_selected_theme, 1);

        if (theme == THEME_CUSTOM) {
            return pref.getInt(i, Color.parseColor("#c9c6fb"));
        } else if (theme == THEME_DLH) {
            return getThemeColors_DLH(context, i);
        } else return Color.parseColor("#c9c6fb");
    }

    /**
     * Compares the key with each preference-key string, in the same order and with the same
     * colours as the id chain in getEventColor(Context, int), so the two lists must change
     * together. Unknown keys get the shared fallback.
     */
    private static int getThemeColors_DLH(Context context, String i) {
        if (i.equals(context.getString(R.string.pref_color_flight_item)))
            return Color.parseColor("#c9c6fb");
        else if (i.equals(context.getString(R.string.pref_color_sim_item)))
            return Color.parseColor("#c9c6fb");
        else if (i.equals(context.getString(R.string.pref_color_ground_item)))
            return Color.parseColor("#f401f7");
        else if (i.equals(context.getString(R.string.pref_color_stby_item)))
            return Color.parseColor("#fd0000");
        else if (i.equals(context.getString(R.string.pref_color_off_item)))
            return Color.parseColor("#40bcc3");
        else if (i.equals(context.getString(R.string.pref_color_vac_item)))
            return Color.parseColor("#00caf7");
        else if (i.equals(context.getString(R.string.pref_color_parttime_item)))
            return Color.parseColor("#00caf7");
        else if (i.equals(context.getString(R.string.pref_color_sick_item)))
            return Color.parseColor("#fed307");
        else if (i.equals(context.getString(R.string.pref_color_free_item)))
            return Color.parseColor("#cccccc");
        else if (i.equals(context.getString(R.string.pref_color_request_date)))
            return Color.parseColor("#66FF8C");
        else if (i.equals(context.getString(R.string.pref_color_appointment)))
            return Color.parseColor("#66FF8C");
        return Color.parseColor("#c9c6fb");
    }
}
