/*
 * Shows a dialog where a time of day is typed as four digit fields (hour tens, hour units, minute
 * tens, minute units) in a chosen time zone, with a date picker that can be swapped in. The result
 * goes back as epoch milliseconds inside the caller's bundle. newInstance stores the caller's id
 * and bundle, and the public setters hold the configuration in fields. onCreateDialog then
 * inflates and binds the layout, seeds dateTime and applies the settings. Keypad clicks write
 * validated digits into the focused field, getTime folds the digits back into dateTime, and each
 * action button hands the timestamp and the id to the registered listener.
 */
package com.lorvenix.flitebook.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.interfaces.TimePickerCallbacks;
import com.lorvenix.flitebook.interfaces.TimePickerInterface;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.Logger;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class FlitebookTimePickerDialog extends DialogFragment {
    public static final String TAG = FlitebookTimePickerDialog.class.getSimpleName();

    // Internal IDs
    public static final int ALARM_PICKER = 0;
    /**
     * These IDs are only handed back unchanged as the id argument of listener callbacks; the
     * dialog itself never branches on them.
     */
    public static final int STD_PICKER = 2;
    public static final int STA_PICKER = 3;
    public static final int ATD_PICKER = 4;
    public static final int ATA_PICKER = 5;
    public static final int PU_PICKER = 6;
    public static final int BRIEFING_PICKER = 7;

    /**
     * Key for the chosen epoch millis, written into the caller's bundle on every action button
     * click; the starting time sits in the same bundle under TIMEPICKER_INIT_TIME.
     */
    public static final String TIMEPICKER_TIME = "timestamp";
    private static final String TIMEPICKER_INIT_TIME = "init_timestamp";

    @BindView(R.id.datepicker_view) LinearLayout mDatePickerView;

    @BindView(R.id.datepicker) DatePicker mDatePicker;
    @BindView(R.id.picker_date) TextView mDateTv;
    @BindView(R.id.keypad_now) TextView mNowTv;
    @BindView(R.id.timepicker_view) LinearLayout mTimePickerView;
    @BindView(R.id.digit_1) TextView mTv1;
    @BindView(R.id.digit_2) TextView mTv2;
    @BindView(R.id.digit_3) TextView mTv3;
    @BindView(R.id.digit_4) TextView mTv4;
    @BindView(R.id.btn_positive) Button btnPositive;
    @BindView(R.id.btn_negative) Button btnNegative;
    @BindView(R.id.btn_neutral) Button btnNeutral;
    @BindView(R.id.title) TextView tvTitle;

    /**
     * Current selection in the configured zone. The date part is changed by the date picker, the
     * smart date rule and the Now key, and getTime rewrites its hour and minute from the digit
     * fields.
     */
    private DateTime dateTime;
    /**
     * The caller's bundle, or a new one, which is filled with the init and chosen times and passed
     * to the listener.
     */
    private Bundle mBundle;
    /**
     * Digit field that the keypad writes into; it is assigned only through changeFocus.
     */
    private TextView mFocusedTv;

    private Drawable mIcon;
    private CharSequence mTitle;
    private CharSequence mMessage;
    private CharSequence mPositiveButton;
    private CharSequence mNeutralButton;
    private CharSequence mNegativeButton;
    private boolean mDatePickerEnabled = true;
    private boolean mDatePickerCalendarShown = false;
    private CharSequence mNowButtonTitle = "Now";
    private boolean mNowButtonEnabled = true;
    private boolean mSmartDateHandlingEnabled = true;

    private String mTimeZone;
    /**
     * -1 means unset for the init time; min and max dates are applied only when above zero, so -1
     * leaves the date picker unbounded.
     */
    private long mInitTime = -1;
    private long mMinDate = -1;
    private long mMaxDate = -1;

    private int mId;

    private TimePickerInterface mListener;

    /**
     * Set once the user changes the date in the date picker; from then on the smart date rule no
     * longer moves the date.
     */
    private boolean mDateSetManually = false;

    /**
     * The id and bundle travel in the fragment arguments, so they survive recreation and are read
     * back in onCreateDialog.
     */
    public static FlitebookTimePickerDialog newInstance(int id, Bundle b) {
        FlitebookTimePickerDialog mf = new FlitebookTimePickerDialog();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putBundle("bundle", b);
        mf.setArguments(args);
        return mf;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mId = getArguments().getInt("id");
        mBundle = getArguments().getBundle("bundle");
        // A null bundle is replaced, so the later putLong calls and every listener callback get a
        // non-null bundle.
        mBundle = mBundle != null ? mBundle : new Bundle();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.fb__timepicker, null);
        builder.setView(dialogView);
        ButterKnife.bind(this, dialogView);

        String tz = getTimeZone();
        // Starts at midnight today in the configured zone, which is GMT when no zone was set.
        dateTime = new DateTime(DateUtil.getDateTimeZone(tz)).withTimeAtStartOfDay();

        long initTime = getInitTime();
        // Records the starting time in the bundle so the listener receives it next to the chosen
        // time.
        mBundle.putLong(TIMEPICKER_INIT_TIME, initTime);

        // On recreation the saved configuration is restored, and the saved "timestamp" (the digits
        // composed at save time) replaces the init time, so a half-finished entry reappears.
        if (savedInstanceState != null) {
            setTitle(savedInstanceState.getCharSequence("title"));
            setMessage(savedInstanceState.getCharSequence("msg"));
            setPositiveButton(savedInstanceState.getCharSequence("positiveButton"));
            setNeutralButton(savedInstanceState.getCharSequence("neutralButton"));
            setNegativeButton(savedInstanceState.getCharSequence("negativeButton"));
            setNowButtonTitle(savedInstanceState.getCharSequence("nowButtonTitle"));
            setDatePickerEnabled(savedInstanceState.getBoolean("isDatePickerEnabled"));
            setDatePickerCalendarShown(savedInstanceState.getBoolean("isDatePickerCalendarShown"));
            setNowButtonEnabled(savedInstanceState.getBoolean("isNowButtonEnabled"));
            mTimeZone = savedInstanceState.getString("timezone");
            // Rebuilt because the restored zone can differ from the one used a few lines above.
            dateTime = new DateTime(DateUtil.getDateTimeZone(getTimeZone())).withTimeAtStartOfDay();
            mInitTime = savedInstanceState.getLong("time");
            mBundle.putLong(TIMEPICKER_INIT_TIME, mInitTime);
            mMinDate = savedInstanceState.getLong("minDate");
            mMaxDate = savedInstanceState.getLong("maxDate");
            initTime = savedInstanceState.getLong("timestamp");
        }

        if (initTime != -1) {
            // Moves to the given instant while keeping the zone; setTime then fills the four digit
            // fields and the date label.
            dateTime = dateTime.withTimeAtStartOfDay().withMillis(initTime);
            setTime();
        }

        // DatePicker months run 0 to 11 and Joda months 1 to 12, hence the -1 here and the +1 in
        // the listener; March is 3 in Joda and 2 here.
        mDatePicker.init(dateTime.getYear(), dateTime.getMonthOfYear() - 1, dateTime.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Only year, month and day are replaced, so the typed hour and minute stay in
                // dateTime.
                mDateSetManually = true;
                dateTime = dateTime.withYear(year);
                dateTime = dateTime.withMonthOfYear(monthOfYear + 1);
                dateTime = dateTime.withDayOfMonth(dayOfMonth);
                // Updates the label inside the date picker view; setTime then redraws the digits
                // and the main date label.
                TextView tv = (TextView) mDatePickerView.findViewById(R.id.datepicker_date);
                tv.setText(getDate());
                setTime();
            }
        });

        setFocus(mTv1);

        tvTitle.setText(mTitle);

        try {
            // Walks the DatePicker's internal view tree to reach its three spinners. If the
            // platform layout differs, the cast or index fails, the exception is logged and the
            // default styling stays.
            LinearLayout llDatePicker = (LinearLayout) ((LinearLayout) mDatePicker.getChildAt(0)).getChildAt(0);
            setNumberPicker((LinearLayout) llDatePicker.getChildAt(0));
            setNumberPicker((LinearLayout) llDatePicker.getChildAt(1));
            setNumberPicker((LinearLayout) llDatePicker.getChildAt(2));
        } catch (Exception e) {
            Logger.Log(getActivity(), e);
        }

        btnPositive.setText(mPositiveButton);
        // A null or empty label hides its button entirely.
        btnPositive.setVisibility(!TextUtils.isEmpty(mPositiveButton) ? View.VISIBLE : View.GONE);
        btnNegative.setText(mNegativeButton);
        btnNegative.setVisibility(!TextUtils.isEmpty(mNegativeButton) ? View.VISIBLE : View.GONE);
        btnNeutral.setText(mNeutralButton);
        btnNeutral.setVisibility(!TextUtils.isEmpty(mNeutralButton) ? View.VISIBLE : View.GONE);

        mDateTv.setEnabled(mDatePickerEnabled);
        mNowTv.setEnabled(mNowButtonEnabled);
        mNowTv.setText(mNowButtonTitle);

        // Bounds and calendar mode are applied only while the date picker is enabled.
        if (mDatePickerEnabled) {
            if (mMinDate > 0) {
                mDatePicker.setMinDate(mMinDate);
            }
            if (mMaxDate > 0) {
                mDatePicker.setMaxDate(mMaxDate);
            }
            mDatePicker.setCalendarViewShown(isDatePickerCalendarShown());
        }

        final AlertDialog dialog = builder.create();
        // Touches outside do not dismiss the dialog, and the window background is transparent, so
        // only the inflated layout is drawn.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    @OnClick(R.id.iv_close)
    void onCloseClick() {
        dismiss();
    }

    @OnClick({R.id.btn_positive, R.id.btn_negative, R.id.btn_neutral})
    void onButtonClick(View v) {
        // Runs before the switch for every button, so the digits are written into dateTime even
        // when the positive button only leaves the date picker.
        long time = getTime();
        switch (v.getId()) {
            case R.id.btn_positive: {
                // The positive button has two roles: in time mode it confirms, and in date mode,
                // where showDatePicker relabelled it "OK", it returns to the keypad and restores
                // the caller's button labels.
                if (mTimePickerView.getVisibility() == View.VISIBLE) { // Time Picker OK button
                    mBundle.putLong(TIMEPICKER_TIME, time);
                    if (mListener != null) {
                        mListener.onPositiveButtonClick(mId, mBundle);
                    }
                    dismiss();
                } else { // DatePickerOK button
                    mDatePickerView.setVisibility(View.GONE);
                    mTimePickerView.setVisibility(View.VISIBLE);
                    btnPositive.setText(mPositiveButton);
                    btnPositive.setVisibility(!TextUtils.isEmpty(mPositiveButton) ? View.VISIBLE : View.GONE);
                    btnNegative.setText(mNegativeButton);
                    btnNegative.setVisibility(!TextUtils.isEmpty(mNegativeButton) ? View.VISIBLE : View.GONE);
                    btnNeutral.setText(mNeutralButton);
                    btnNeutral.setVisibility(!TextUtils.isEmpty(mNeutralButton) ? View.VISIBLE : View.GONE);
                }
            }
            break;

            case R.id.btn_neutral: {
                // Neutral and negative send the same timestamp and bundle as positive; only the
                // callback method differs.
                mBundle.putLong(TIMEPICKER_TIME, time);
                if (mListener != null) {
                    mListener.onNeutralButtonClick(mId, mBundle);
                }
                dismiss();
            }
            break;

            case R.id.btn_negative: {
                mBundle.putLong(TIMEPICKER_TIME, time);
                if (mListener != null) {
                    mListener.onNegativeButtonClick(mId, mBundle);
                }
                dismiss();
            }
            break;

            // Only the three bound button ids reach this method, so this branch just dismisses.
            default:
                dismiss();
                break;
        }

    }

    @OnFocusChange({R.id.digit_1, R.id.digit_2, R.id.digit_3, R.id.digit_4})
    void onFocusChange(View v, boolean hasFocus) {
        // Keeps the highlight on the focused digit field and records it as the keypad target.
        changeFocus(v, hasFocus);
    }

    @OnClick({R.id.keypad_0, R.id.keypad_1, R.id.keypad_2, R.id.keypad_3, R.id.keypad_4, R.id.keypad_5, R.id.keypad_6, R.id.keypad_7, R.id.keypad_8, R.id.keypad_9, R.id.keypad_now, R.id.keypad_calendar})
    void onPickerButtonClick(View v) {
        switch (v.getId()) {
            // Sizes the date picker to the keypad's current height and width, so the dialog keeps
            // its size when the views swap.
            case R.id.keypad_calendar:
                // Set DatePicker height to match TimePicker height
                int height = mTimePickerView.getHeight();
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        height);
                mDatePickerView.setLayoutParams(layoutParams);
                mDatePickerView.setMinimumWidth(mTimePickerView.getWidth());
                showDatePicker();
                break;
            case R.id.keypad_now:
                // Takes the current instant in dateTime's zone, truncated to the whole minute, and
                // redraws the digits.
                dateTime = dateTime.withMillis(System.currentTimeMillis()).withSecondOfMinute(0).withMillisOfSecond(0);
                setTime();
                break;
            default:
                // Only Button views act as digit keys, and their label text is the digit that is
                // entered.
                if (v instanceof Button) {
                    String timeText = ((Button) v).getText().toString();
                    int newTimeText = Integer.valueOf(timeText);
                    // Keeps hours in 00 to 23 and minutes in 00 to 59. The first digit accepts 0
                    // to 2, and if it becomes 2 while the second is above 3, the second resets, so
                    // 19 turned into 2x gives 20.
                    switch (mFocusedTv.getId()) {
                        case R.id.digit_1:
                            if (!timeText.equals("") && newTimeText < 3) {
                                mFocusedTv.setText(timeText);
                                setFocus(mTv2);
                                String time2 = mTv2.getText().toString();
                                if (time2.equals("")) {
                                    mTv2.setText("0");
                                    time2 = "0";
                                }
                                if (newTimeText == 2 && Integer.valueOf(time2) > 3) {
                                    mTv2.setText("0");
                                }
                            }
                            break;
                        // An empty first digit becomes 0; with a first digit of 2 only 0 to 3 are
                        // accepted, so typing 5 after 2 is ignored and focus stays.
                        case R.id.digit_2: {
                            String time1 = mTv1.getText().toString();
                            if (time1.equals("")) {
                                mTv1.setText("0");
                                time1 = "0";
                            }
                            int val1 = Integer.valueOf(time1);
                            if (val1 < 2 || (val1 == 2 && newTimeText < 4)) {
                                mFocusedTv.setText(timeText);
                                setFocus(mTv3);
                            }
                        }
                        break;
                        // Minute tens accept 0 to 5; minute units accept any digit, fill an empty
                        // tens field with 0 and keep focus on the last field.
                        case R.id.digit_3:
                            if (!timeText.equals("") && Integer.valueOf(timeText) < 6) {
                                mFocusedTv.setText(timeText);
                                setFocus(mTv4);
                            }
                            break;
                        case R.id.digit_4:
                            if (mTv3.getText().toString().equals(""))
                                mTv3.setText("0");
                            mFocusedTv.setText(timeText);
                            break;
                    }

                    // Once both hour and minute hold at least one digit and the date was not
                    // picked manually, a time more than a minute in the past moves to the next
                    // day. At 14:30 today, typing 09:15 switches the date to tomorrow, and after
                    // that the time is no longer past, so it is not advanced again.
                    if (isSmartDateHandlingEnabled() && !mDateSetManually
                            && (mTv1.length() + mTv2.length()) > 0 && (mTv3.length() + mTv4.length()) > 0) {
                        long time = getTime();
                        DateTime now = new DateTime(DateTimeZone.UTC).minusMinutes(1);
                        if (time < now.getMillis()) {
                            // Set date to tomorrow
                            dateTime = dateTime.plusDays(1);
                            mDateTv.setText(getDate());
                        }
                    }
                }
                break;
        }
    }

    /**
     * Holds a single listener; a later call replaces it and null stops callbacks.
     */
    public void addCallbacks(TimePickerCallbacks listener) {
        mListener = listener;
    }

    // Focus Handling
    private void setFocus(TextView tv) {
        // The focus request reaches onFocusChange, which updates the highlight and mFocusedTv.
        tv.requestFocus();
    }

    /**
     * Runs on both gain and loss, so mFocusedTv is the last field to report a focus change.
     */
    private void changeFocus(View v, boolean hasFocus) {
        if (hasFocus) {
            v.setBackgroundResource(R.drawable.textfield_selected);
        } else {
            v.setBackgroundResource(R.drawable.textfield_inactive);
        }
        mFocusedTv = (TextView) v;
    }

    /**
     * Splits hour and minute into two digits each, padding a single digit with 0: 7:05 gives 0, 7,
     * 0, 5 and 14:30 gives 1, 4, 3, 0.
     */
    private void setTime() {
        String hour = String.valueOf(dateTime.getHourOfDay());
        if (hour.length() == 2) {
            mTv1.setText(hour.substring(0, 1));
            mTv2.setText(hour.substring(1, 2));
        } else {
            mTv1.setText("0");
            mTv2.setText(hour);
        }

        String minute = String.valueOf(dateTime.getMinuteOfHour());
        if (minute.length() == 2) {
            mTv3.setText(minute.substring(0, 1));
            mTv4.setText(minute.substring(1, 2));
        } else {
            mTv3.setText("0");
            mTv4.setText(minute);
        }

        mDateTv.setText(getDate());
        setFocus(mTv1);
    }

    /**
     * Concatenates the digit pairs, writes hour and minute into dateTime and returns its millis,
     * so calling it also changes the selection. Digits 0, 9, 4, 5 give 09:45, and seconds stay as
     * they were.
     */
    private long getTime() {
        dateTime = dateTime.withHourOfDay(Integer.valueOf(mTv1.getText().toString() + mTv2.getText().toString()));
        dateTime = dateTime.withMinuteOfHour(Integer.valueOf(mTv3.getText().toString() + mTv4.getText().toString()));
        return dateTime.getMillis();
    }

    /**
     * Compares the selected day's midnight with today's and tomorrow's midnight in the same zone;
     * any other day is shown as abbreviated weekday, then day, month and four-digit year separated
     * by dots.
     */
    private String getDate() {
        DateTimeZone tz = dateTime.getZone();
        DateTime tzMidnight = DateUtil.getTzMidnight(dateTime.getMillis(), tz);
        DateTime todayMidnight = DateUtil.getTzMidnight(tz);
        DateTime tomorrowMidnight = DateUtil.getTzMidnight(tz).plusDays(1);
        if (tzMidnight.equals(todayMidnight)) {
            return getString(R.string.today);
        } else if (tzMidnight.equals(tomorrowMidnight)) {
            return getString(R.string.tomorrow);
        } else {
            return tzMidnight.toString("EEE, dd.MM.yyyy");
        }
    }

    /**
     * Syncs the date picker to dateTime before showing it, then hides negative and neutral until
     * the positive click restores them.
     */
    private void showDatePicker() {
        mDatePicker.updateDate(dateTime.getYear(), dateTime.getMonthOfYear() - 1, dateTime.getDayOfMonth());
        mTimePickerView.setVisibility(View.GONE);
        mDatePickerView.setVisibility(View.VISIBLE);
        if (btnPositive != null) {
            btnPositive.setText("OK");
        }
        btnNegative.setVisibility(View.GONE);
        btnNeutral.setVisibility(View.GONE);
    }

    /**
     * Sets the icon
     *
     * @param resId The resource for the icon
     */
    public void setIcon(int resId) {
        // Once the dialog exists it is kept in a field and also applied to the dialog directly.
        AlertDialog ad = (AlertDialog) getDialog();
        // When no dialog exists yet this overload returns before storing the drawable, unlike
        // setIcon(Drawable).
        if (ad == null) {
            return;
        }
        mIcon = getResources().getDrawable(resId);
        ad.setIcon(resId);
    }

    /**
     * Sets the icon for the dialog
     *
     * @param icon The icon
     */
    public void setIcon(Drawable icon) {
        mIcon = icon;

        AlertDialog ad = (AlertDialog) getDialog();
        if (ad == null) {
            return;
        }
        ad.setIcon(icon);
    }

    /**
     * Gets the icon for the dialog.
     *
     * @return The icon
     */
    private Drawable getIcon() {
        return mIcon;
    }

    /**
     * Sets the title
     *
     * @param title The title
     */
    public void setTitle(CharSequence title) {
        // Stored for onCreateDialog, which writes it into the title view, and for
        // onSaveInstanceState; it is also pushed to an existing dialog.
        mTitle = title;

        AlertDialog ad = (AlertDialog) getDialog();
        if (ad == null) {
            return;
        }
        ad.setTitle(title);
    }

    /**
     * The title
     *
     * @return The title
     */
    private CharSequence getTitle() {
        return mTitle;
    }

    /**
     * Sets the message
     *
     * @param message The message
     */
    public void setMessage(CharSequence message) {
        mMessage = message;

        AlertDialog ad = (AlertDialog) getDialog();
        if (ad == null) {
            return;
        }
        ad.setMessage(message);
    }

    /**
     * The message
     *
     * @return The message
     */
    private CharSequence getMessage() {
        return mMessage;
    }

    /**
     * Sets the title of the positive button
     *
     * @param text The title for the button
     */
    public void setPositiveButton(CharSequence text) {
        mPositiveButton = text;

        AlertDialog ad = (AlertDialog) getDialog();
        if (ad == null) {
            return;
        }
        ad.getButton(AlertDialog.BUTTON_POSITIVE).setText(text);
    }

    /**
     * The title of the positive button
     *
     * @return The title of the positive button
     */
    private CharSequence getPositiveButton() {
        return mPositiveButton;
    }

    /**
     * Sets the title of the neutral button
     *
     * @param text The title for the button
     */
    public void setNeutralButton(CharSequence text) {
        mNeutralButton = text;

        AlertDialog ad = (AlertDialog) getDialog();
        if (ad == null) {
            return;
        }
        ad.getButton(AlertDialog.BUTTON_NEUTRAL).setText(text);
    }

    /**
     * The title of the neutral button
     *
     * @return The title of the neutral button
     */
    private CharSequence getNeutralButton() {
        return mNeutralButton;
    }

    /**
     * Sets the title of the negative button
     *
     * @param text The title for the button
     */
    public void setNegativeButton(CharSequence text) {
        mNegativeButton = text;
        AlertDialog ad = (AlertDialog) getDialog();
        if (ad == null) {
            return;
        }
        ad.getButton(AlertDialog.BUTTON_NEGATIVE).setText(text);
    }

    /**
     * The title of the negative button
     *
     * @return The title of the negative button
     */
    private CharSequence getNegativeButton() {
        return mNegativeButton;
    }

    /**
     * These options are only stored, so they take effect when onCreateDialog next runs.
     */
    public void setDatePickerEnabled(boolean enabled) {
        mDatePickerEnabled = enabled;
    }

    private boolean isDatePickerEnabled() {
        return mDatePickerEnabled;
    }

    /**
     * Turns the rule that moves a past time to the next day on or off.
     */
    public void setSmartDateHandlingEnabled(boolean enabled) {
        mSmartDateHandlingEnabled = enabled;
    }

    private boolean isSmartDateHandlingEnabled() {
        return mSmartDateHandlingEnabled;
    }

    public void setDatePickerCalendarShown(boolean shown) {
        mDatePickerCalendarShown = shown;
    }

    private boolean isDatePickerCalendarShown() {
        return mDatePickerCalendarShown;
    }

    public void setNowButtonEnabled(boolean enabled) {
        mNowButtonEnabled = enabled;
    }

    private boolean isNowButtonEnabled() {
        return mNowButtonEnabled;
    }

    public void setNowButtonTitle(CharSequence title) {
        mNowButtonTitle = title;
    }

    private CharSequence getNowButtonTitle() {
        return mNowButtonTitle;
    }

    public void setTimeZone(String timezone) {
        mTimeZone = timezone;
    }

    private String getTimeZone() {
        // Falls back to GMT when no zone is set or it is empty.
        return !TextUtils.isEmpty(mTimeZone) ? mTimeZone : "GMT";
    }

    public void setInitTime(long initTime) {
        mInitTime = initTime;
    }

    private long getInitTime() {
        return mInitTime == -1 ? -1 : mInitTime;
    }

    /**
     * Epoch millis; applied only when above zero and the date picker is enabled.
     */
    public void setMinDate(long minDate) {
        mMinDate = minDate;
    }

    private long getMinDate() {
        return mMinDate;
    }

    public void setMaxDate(long maxDate) {
        mMaxDate = maxDate;
    }

    private long getMaxDate() {
        return mMaxDate;
    }

    private void setNumberPicker(LinearLayout llNumberPicker) {
        if (getActivity() != null) {
            try {
                // Expects the spinner's second child to be its text field, which is set to 14dip
                // in the bundled font; any failure is logged and the default style stays.
                EditText et = (EditText) llNumberPicker.getChildAt(1);
                et.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                et.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.titillium_web_regular));
            } catch (Exception e) {
                Logger.Log(getActivity(), e);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mListener != null) {
            // Only the id is reported on cancel, not the bundle.
            mListener.onCancel(mId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence("title", getTitle());
        outState.putCharSequence("msg", getMessage());
        outState.putCharSequence("positiveButton", mPositiveButton);
        outState.putCharSequence("neutralButton", mNeutralButton);
        outState.putCharSequence("negativeButton", mNegativeButton);
        outState.putCharSequence("nowButtonTitle", mNowButtonTitle);
        // Enabled flags are read from the views, which onCreateDialog set from the same fields.
        outState.putBoolean("isDatePickerEnabled", mDateTv.isEnabled());
        outState.putBoolean("isDatePickerCalendarShown", mDatePickerCalendarShown);
        outState.putBoolean("isNowButtonEnabled", mNowTv.isEnabled());
        outState.putString("timezone", mTimeZone);
        // "time" keeps the initial time and "timestamp" the current digit entry; onCreateDialog
        // restores both.
        outState.putLong("time", getInitTime());
        outState.putLong("minDate", getMinDate());
        outState.putLong("maxDate", getMaxDate());
        // getTime also writes the digits into dateTime while saving.
        outState.putLong("timestamp", getTime());
    }
}
