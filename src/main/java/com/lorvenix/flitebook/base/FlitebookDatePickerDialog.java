/*
 * Shows a date-only picker inside an AlertDialog and reports the chosen day to a registered
 * callback. Static factories store an id and an optional extras bundle in the fragment arguments.
 * onCreateDialog reads them and hides the layout's time section. It seeds the picker from the
 * initial date, or else from today at start of day in the bundle's time zone, and applies any
 * bounds and button labels set beforehand. The picker listener keeps dateTime in step with the
 * spinners, and a button click writes its millis into the extras before calling the listener and
 * dismissing. onSaveInstanceState and the saved-state branch of onCreateDialog carry labels,
 * bounds and the current selection across recreation.
 */
package com.lorvenix.flitebook.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.interfaces.TimePickerCallbacks;
import com.lorvenix.flitebook.interfaces.TimePickerInterface;
import com.lorvenix.flitebook.util.DateUtil;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import timber.log.Timber;

/**
 * An alert dialog with a custom view in it, which contains a {@link DatePicker}.
 * <p>
 * Dialog builder
 * <ul>
 * <li>{@link #newInstance(Bundle)}</li>
 * </ul>
 * <p>
 * Optional configs <br>
 * <ul>
 * <li>{@link #setTitle(CharSequence)}</li>
 * <li>{@link #setMessage(CharSequence)}</li>
 * <li>{@link #setPositiveButton(CharSequence)}</li>
 * <li>{@link #setNeutralButton(CharSequence)}</li>
 * <li>{@link #setNegativeButton(CharSequence)}</li>
 * </ul>
 * For reuse for multiple dialogs an ID should be set in order to identify the dialog in callbacks.<br>
 * <ul>
 * <li>{@link #newInstance(int)}</li>
 * </ul>
 * <p>
 * The dialog offers a {@link TimePickerCallbacks} interface to make it able to respond to button clicks.<br>
 */
public class FlitebookDatePickerDialog extends DialogFragment {

    public static final String TAG = "FlitebookDatePickerDialog";

    /**
     * Keys in the extras bundle: DATEPICKER_INIT_DATE receives the starting millis,
     * DATEPICKER_DATE receives the chosen millis on any button click, and DATEPICKER_TZ is read as
     * the time-zone id.
     */
    public static final String DATEPICKER_INIT_DATE = "init_date";
    public static final String DATEPICKER_DATE = "date";
    public static final String DATEPICKER_TZ = "tz";

    /**
     * Filled by ButterKnife.bind in onCreateDialog, so these are null before the dialog is
     * created.
     */
    @BindView(R.id.btn_positive)
    Button btnPositive;
    @BindView(R.id.btn_negative)
    Button btnNegative;
    @BindView(R.id.btn_neutral)
    Button btnNeutral;
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.datepicker)
    DatePicker mDatePicker;
    @BindView(R.id.timepicker_view)
    LinearLayout mTimePickerView;
    @BindView(R.id.datepicker_view)
    LinearLayout mDatePickerView;

    /**
     * Current selection; it keeps the zone from DATEPICKER_TZ because later changes only replace
     * fields or millis on this instance.
     */
    private DateTime dateTime;

    private CharSequence mTitle;
    private CharSequence mMessage;
    private CharSequence mPositiveButton;
    private CharSequence mNegativeButton;
    private CharSequence mNeutralButton;
    private Drawable mIcon;
    private int mId;
    /**
     * -1 means unset; min and max are applied to the picker only when greater than zero.
     */
    private long mInitDate = -1;
    private long mMinDate = -1;
    private long mMaxDate = -1;
    /**
     * Receives button and cancel callbacks; it is not saved, so a recreated fragment has no
     * listener until addCallbacks is called again.
     */
    private TimePickerInterface mListener;
    /**
     * Extras handed back in every button callback; onCreateDialog and the click handler also write
     * the date keys into it.
     */
    private Bundle mBundle;

    /**
     * Get a DatePickerDialog instance with an id.
     */
    public static FlitebookDatePickerDialog newInstance(int id) {
        FlitebookDatePickerDialog frag = new FlitebookDatePickerDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Get a DatePickerDialog instance with an id and extras which are passed back in the callbacks.
     */
    public static FlitebookDatePickerDialog newInstance(int id, Bundle extras) {
        FlitebookDatePickerDialog frag = new FlitebookDatePickerDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putBundle("bundle", extras);
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Get a DatePickerDialog instance without an id, with extras which are passed back in the callbacks.
     */
    public static FlitebookDatePickerDialog newInstance(Bundle extras) {
        FlitebookDatePickerDialog frag = new FlitebookDatePickerDialog();
        Bundle bundle = new Bundle();
        // -1 is the id reported for instances created without one.
        bundle.putInt("id", -1);
        bundle.putBundle("bundle", extras);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are always present here because every factory sets them.
        mId = getArguments().getInt("id");
        // A missing extras bundle is replaced by an empty one so later puts and callbacks never
        // see null.
        mBundle = getArguments().getBundle("bundle") != null ? getArguments().getBundle("bundle") : new Bundle();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The inflated layout holds both a time and a date section; only the date section is shown
        // below.
        final View view = getActivity().getLayoutInflater().inflate(R.layout.fb__timepicker, null);

        builder.setView(view);
        ButterKnife.bind(this, view);

        mTimePickerView.setVisibility(View.GONE);
        mDatePickerView.setVisibility(View.VISIBLE);

        String tz = mBundle.getString(DATEPICKER_TZ);
        // A missing zone falls back to "GMT".
        tz = tz == null ? "GMT" : tz;

        // Today at start of day in that zone; this stays the selection when no initial date was
        // set.
        dateTime = new DateTime(DateUtil.getDateTimeZone(tz)).withTimeAtStartOfDay();
        long date = getInitDate();
        // Writes the initial date (or -1) into the extras so callbacks can compare it with the
        // chosen one.
        mBundle.putLong(DATEPICKER_INIT_DATE, date);

        // This is only needed for configuration changes which kills the host activity.
        // Here we need to overwrite our temporary
        // values with those from the bundle.

        if (savedInstanceState != null) {
            setTitle(savedInstanceState.getCharSequence("title"));
            setMessage(savedInstanceState.getCharSequence("msg"));
            setPositiveButton(savedInstanceState.getCharSequence("positiveButton"));
            setNeutralButton(savedInstanceState.getCharSequence("neutralButton"));
            setNegativeButton(savedInstanceState.getCharSequence("negativeButton"));
            // After recreation the saved values overwrite whatever the setters stored before the
            // dialog was shown.
            mInitDate = savedInstanceState.getLong("date");
            mBundle.putLong(DATEPICKER_INIT_DATE, mInitDate);
            mMinDate = savedInstanceState.getLong("minDate");
            mMaxDate = savedInstanceState.getLong("maxDate");
            // The saved "timestamp" is the user's last selection, so it wins over the initial date
            // when the picker is seeded.
            date = savedInstanceState.getLong("timestamp");
        }

        // withMillis replaces the whole instant but keeps the zone; with -1 the selection stays
        // today at start of day, otherwise any time of day in the given millis is kept.
        if (date != -1)
            dateTime = dateTime.withTimeAtStartOfDay().withMillis(date);

        // Joda months run 1 to 12 while DatePicker months run 0 to 11, hence the -1 here and the
        // +1 in the listener.
        mDatePicker.init(dateTime.getYear(), dateTime.getMonthOfYear() - 1, dateTime.getDayOfMonth(), new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker datePicker, int year,
                                      int monthOfYear, int dayOfMonth) {
                // Each spinner change rebuilds the selection and refreshes the date label via
                // getDate.
                dateTime = dateTime.withYear(year).withMonthOfYear(monthOfYear + 1).withDayOfMonth(dayOfMonth);
                ((TextView) view.findViewById(R.id.datepicker_date)).setText(getDate());
            }
        });

        mDatePicker.updateDate(dateTime.getYear(), dateTime.getMonthOfYear() - 1, dateTime.getDayOfMonth());

        tvTitle.setText(mTitle);

        // Style the number pickers inside the date picker's spinner layout
        try {
            // Walks the picker's child views, expecting nested LinearLayouts holding three
            // spinners; any other structure throws a cast or null error that is logged, and the
            // dialog is still shown unstyled.
            LinearLayout c = (LinearLayout) mDatePicker.getChildAt(0);
            LinearLayout c2 = (LinearLayout) c.getChildAt(0);
            setNumberPicker((LinearLayout) c2.getChildAt(0));
            setNumberPicker((LinearLayout) c2.getChildAt(1));
            setNumberPicker((LinearLayout) c2.getChildAt(2));
        } catch (Exception e) {
            Timber.e(e);
        }

        btnPositive.setText(mPositiveButton);
        // A null or empty label hides that button entirely.
        btnPositive.setVisibility(TextUtils.isEmpty(mPositiveButton) ? View.GONE : View.VISIBLE);
        btnNegative.setText(mNegativeButton);
        btnNegative.setVisibility(TextUtils.isEmpty(mNegativeButton) ? View.GONE : View.VISIBLE);
        btnNeutral.setText(mNeutralButton);
        btnNeutral.setVisibility(TextUtils.isEmpty(mNeutralButton) ? View.GONE : View.VISIBLE);

        // Bounds are applied after the initial date is set; values of 0 or -1 leave that side
        // open.
        if (getMinDate() > 0)
            mDatePicker.setMinDate(getMinDate());
        if (getMaxDate() > 0)
            mDatePicker.setMaxDate(getMaxDate());

        AlertDialog dialog = builder.create();
        // Touches outside do not close the dialog; only the buttons, the close view or a cancel
        // end it.
        dialog.setCanceledOnTouchOutside(false);
        // A ColorDrawable with color 0 is fully transparent, so only the layout's own background
        // is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return dialog;
    }

    @OnClick(R.id.close)
    void onCloseClick() {
        // Closes without any listener callback.
        dismiss();
    }

    @OnClick({R.id.btn_positive, R.id.btn_negative, R.id.btn_neutral})
    void onButtonClick(View view) {
        // The chosen instant: the selected day at start of day, or with the time of day carried in
        // from the initial or saved millis.
        long value = dateTime.getMillis();

        // All three buttons store the same value under DATEPICKER_DATE; only the callback method
        // differs, and the dialog is dismissed in every case.
        switch (view.getId()) {
            case R.id.btn_positive:
                mBundle.putLong(DATEPICKER_DATE, value);
                if (mListener != null)
                    mListener.onPositiveButtonClick(mId, mBundle);
                break;
            case R.id.btn_negative:
                mBundle.putLong(DATEPICKER_DATE, value);
                if (mListener != null)
                    mListener.onNegativeButtonClick(mId, mBundle);
                break;
            case R.id.btn_neutral:
                mBundle.putLong(DATEPICKER_DATE, value);
                if (mListener != null)
                    mListener.onNeutralButtonClick(mId, mBundle);
                break;
        }

        dismiss();
    }

    /**
     * Activity or fragment which creates an instance of this dialog needs to implement this and register itself as the callback.
     */
    public void addCallbacks(TimePickerCallbacks listener) {
        // Replaces any earlier listener; only one is kept.
        mListener = listener;
    }

    private String getDate() {
        // Compares the selection's midnight with today's, yesterday's and tomorrow's midnight in
        // the selection's own zone, so the relative labels follow that zone rather than the
        // device's.
        DateTimeZone dateTimeZone = dateTime.getZone();
        DateTime selected = DateUtil.getTzMidnight(dateTime.getMillis(), dateTimeZone);
        DateTime today = DateUtil.getTzMidnight(dateTimeZone);
        DateTime yesterday = DateUtil.getTzMidnight(dateTimeZone).minusDays(1);
        DateTime tomorrow = DateUtil.getTzMidnight(dateTimeZone).plusDays(1);

        if (selected.equals(today))
            return getString(R.string.today);
        if (selected.equals(tomorrow))
            return getString(R.string.tomorrow);
        if (selected.equals(yesterday))
            return getString(R.string.yesterday);

        // Other days are formatted as abbreviated weekday, then day.month.year with two-digit day
        // and month.
        return selected.toString("EEE, dd.MM.yyyy");
    }

    /**
     * Set the icon for this dialog from a drawable resource.
     */
    public void setIcon(@DrawableRes int iconResId) {
        // The icon is stored, and also applied at once if the dialog already exists.
        mIcon = getResources().getDrawable(iconResId);
        AlertDialog alertDialog = (AlertDialog) getDialog();
        if (alertDialog == null) {
            return;
        }
        alertDialog.setIcon(iconResId);
    }

    /**
     * Set the icon for this dialog.
     */
    public void setIcon(Drawable icon) {
        mIcon = icon;
        AlertDialog alertDialog = (AlertDialog) getDialog();
        if (alertDialog == null) {
            return;
        }
        alertDialog.setIcon(icon);
    }

    private Drawable getIcon() {
        return mIcon;
    }

    /**
     * Set the title for this dialog.
     */
    public void setTitle(CharSequence title) {
        // Stored for onCreateDialog, which copies mTitle into the custom title view; before the
        // dialog exists only the field changes.
        mTitle = title;
        AlertDialog alertDialog = (AlertDialog) getDialog();
        if (alertDialog == null) {
            return;
        }
        alertDialog.setTitle(title);
    }

    private CharSequence getTitle() {
        return mTitle;
    }

    /**
     * Set the message for this dialog.
     */
    public void setMessage(CharSequence message) {
        mMessage = message;
        AlertDialog alertDialog = (AlertDialog) getDialog();
        if (alertDialog == null) {
            return;
        }
        alertDialog.setMessage(message);
    }

    private CharSequence getMessage() {
        return mMessage;
    }

    /**
     * Set the text for this dialog's positive {@link Button}.
     */
    public void setPositiveButton(CharSequence text) {
        // The stored label sets both the text and the visibility of the layout's button in
        // onCreateDialog.
        mPositiveButton = text;
        AlertDialog alertDialog = (AlertDialog) getDialog();
        if (alertDialog == null) {
            return;
        }
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(text);
    }

    private CharSequence getPositiveButton() {
        return mPositiveButton;
    }

    /**
     * Set the text for this dialog's neutral {@link Button}.
     */
    public void setNeutralButton(CharSequence text) {
        mNeutralButton = text;
        AlertDialog alertDialog = (AlertDialog) getDialog();
        if (alertDialog == null) {
            return;
        }
        alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setText(text);
    }

    private CharSequence getNeutralButton() {
        return mNeutralButton;
    }

    /**
     * Set the text for this dialog's negative {@link Button}.
     */
    public void setNegativeButton(CharSequence text) {
        mNegativeButton = text;
        AlertDialog alertDialog = (AlertDialog) getDialog();
        if (alertDialog == null) {
            return;
        }
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(text);
    }

    private CharSequence getNegativeButton() {
        return mNegativeButton;
    }

    /**
     * Millis of the initial day; read in onCreateDialog, so it must be set before the dialog is
     * created.
     */
    public void setInitDate(long initDate) {
        mInitDate = initDate;
    }

    private long getInitDate() {
        return mInitDate == -1 ? -1 : mInitDate;
    }

    /**
     * Millis lower bound; only values above zero reach the picker, and it must be set before the
     * dialog is created.
     */
    public void setMinDate(long min) {
        mMinDate = min;
    }

    private long getMinDate() {
        return mMinDate;
    }

    /**
     * Millis upper bound with the same rules as setMinDate.
     */
    public void setMaxDate(long max) {
        mMaxDate = max;
    }

    private long getMaxDate() {
        return mMaxDate;
    }

    /**
     * Takes each spinner's first child as its text field and sets a 14dip size and the bundled
     * font; any failure is logged and skipped.
     */
    private void setNumberPicker(LinearLayout picker) {
        // Without an attached activity the font cannot be loaded, so styling is skipped.
        if (getActivity() == null)
            return;
        try {
            EditText text = (EditText) picker.getChildAt(0);
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            text.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.titillium_web_regular));
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Reports only the id on cancel; the extras are not passed.
        super.onCancel(dialog);
        if (mListener != null)
            mListener.onCancel(mId);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence("title", getTitle());
        outState.putCharSequence("msg", getMessage());
        outState.putCharSequence("positiveButton", mPositiveButton);
        outState.putCharSequence("neutralButton", mNeutralButton);
        outState.putCharSequence("negativeButton", mNegativeButton);
        // The initial date and the current selection are saved separately so that after restore
        // the extras still hold the original start while the picker shows the last choice.
        outState.putLong("date", getInitDate());
        outState.putLong("minDate", getMinDate());
        outState.putLong("maxDate", getMaxDate());
        outState.putLong("timestamp", dateTime.getMillis());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the listener, extras, picker and selection so the destroyed fragment holds none of
        // them.
        mListener = null;
        mBundle = null;
        mDatePicker = null;
        dateTime = null;
    }
}
