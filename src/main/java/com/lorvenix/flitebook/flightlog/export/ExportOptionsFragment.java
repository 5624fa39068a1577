/*
 * Shows the flight-log export settings either as a small dialog or as a full page with its own
 * toolbar, and turns the user's choices into one CalendarExportOptions for an export task.
 * onViewCreated first checks calendar permissions and fills the target spinner; the remaining
 * controls are set up only once that succeeds, and a permission grant runs onViewCreated again.
 * Each control writes its state to PreferenceHelper as soon as it changes, so the next opening
 * restores it. Pressing export builds the options from fields and checkboxes and adds a headless
 * ExportTaskFragment to the activity under its tag. That task reports back through the
 * TaskCallbacks methods, which show a progress dialog, report the result and then remove the task.
 */
package com.lorvenix.flitebook.flightlog.export;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.base.FlitebookDatePickerDialog;
import com.lorvenix.flitebook.base.FlitebookProgressDialog;
import com.lorvenix.flitebook.base.FlitebookTaskFragment;
import com.lorvenix.flitebook.interfaces.TimePickerCallbacks;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.settings.Settings_ExportFragment;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.PreferenceHelper;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Acts as the TaskCallbacks listener of ExportTaskFragment; it is registered both when a new task
 * is started and when a running task is found again in onViewCreated.
 */
public class ExportOptionsFragment extends DialogFragment implements FlitebookTaskFragment.TaskCallbacks {

    public static final String TAG = "ExportOptionsFragment";
    
    /**
     * Argument key read in onCreate to choose between dialog mode and page mode.
     */
    private static final String ARG_SHOW_AS_DIALOG = TAG + ".ARG_SHOW_AS_DIALOG";

    /**
     * Decides the layout changes, which preference key stores the calendar, whether the timespan
     * card is shown, and whether the extra non-calendar targets are listed.
     */
    private boolean mShowAsDialog;
    
    /**
     * Each value equals the child index of a radio button in rgTimespanOptions, because
     * setupTimespanRadios stores indexOfChild of the checked button as mTimespanType; reordering
     * the radios changes what each constant selects.
     */
    public static final int EXPORT_ALL = 0;
    public static final int EXPORT_YEAR = 1;
    public static final int EXPORT_MONTH = 2;
    public static final int EXPORT_CUSTOM = 3;

    public static final int EXPORT_FORMAT_0 = 0;
    public static final int EXPORT_FORMAT_1 = 1;
    public static final int EXPORT_FORMAT_2 = 2;
    public static final int EXPORT_FORMAT_3 = 3;

    /**
     * Request codes handed to the two date pickers; results are routed by the separate anonymous
     * callbacks, not by these codes.
     */
    public static final int DIALOG_CUSTOM_TIMESPAN_1 = 0x01;
    public static final int DIALOG_CUSTOM_TIMESPAN_2 = 0x02;
    
    /**
     * Preference store shared by every control; it is fetched in onCreate, so all setup methods
     * assume onCreate has run.
     */
    private PreferenceHelper mSharedPrefs;

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.app_bar_layout) AppBarLayout appBarLayout;
    @BindView(R.id.submit_area) View submitArea;
    @BindView(R.id.btnTimespanSelector1) Button btnTimespanStart;
    @BindView(R.id.btnTimespanSelector2) Button btnTimespanEnd;
    @BindView(R.id.spTimespanSelector) Spinner spTimespanSelector;
    @BindView(R.id.spTitleFormatSelector) Spinner spTitleFormatSelector;
    @BindView(R.id.spCalendar) Spinner spCalendar;
    @BindView(R.id.customTimespanBox) View vCustomTimespanSelector;
    @BindView(R.id.btnExport) Button btnExport;
    @BindView(R.id.chkExportLayovers) CheckBox chkExportLayovers;
    @BindView(R.id.chkExportFreeDays) CheckBox chkExportFreeDays;
    @BindView(R.id.chkExportDashes) CheckBox chkExportDashes;
    @BindView(R.id.chkExportPrivate) CheckBox chkExportPrivateEntries;
    @BindView(R.id.chkExportRequestDates) CheckBox chkExportRequestDates;
    @BindView(R.id.chkBriefingTime) CheckBox chkBriefingTime;
    @BindView(R.id.chkPickupTime) CheckBox chkPickupTime;
    @BindView(R.id.chkRotationEntry) CheckBox chkRotationEntry;
    @BindView(R.id.chkDelete) CheckBox chkDelete;
    @BindView(R.id.progress) ProgressBar progressIndicator;
    @BindView(R.id.timespan_options) RadioGroup rgTimespanOptions;
    @BindView(R.id.timespan_card) View vTimespanCard;
    @BindView(R.id.sep_timespan) View vTimespanSeperator;
    @BindView(R.id.format_card) View vFormatCard;
    @BindView(R.id.calendar_options_card) View vCalendarOptionsCard;
    @BindView(R.id.export_options_card) View vExportOptionsCard;
    @BindView(R.id.exportOptions) View vExportOptions;

    /**
     * Points either to a task found under ExportTaskFragment.TAG or to one just created; the task
     * callbacks read its export type from here.
     */
    private ExportTaskFragment mExportTaskFragment;

    /**
     * Copied from the b of the selected spinner item, and used both to switch the option cards and
     * as the calendar in the export options.
     */
    private int mCalId;
    /**
     * Set only by the calendar spinner listener, so it stays null until a selection event has
     * fired.
     */
    private String mCalTz;
    private int mTimespanType;
    /**
     * -1 until a timespan is chosen; EXPORT_ALL sets both bounds to 0 and the custom, year and
     * month paths set real UTC millisecond values.
     */
    private long mExportBegin = -1;
    private long mExportEnd = -1;
    /**
     * Starts as the stored spinner position, but after a selection holds the integer parsed from
     * the matching value array entry.
     */
    private int mTitleFormat;
    private boolean mExportRotationEntry;

    /**
     * Passes the mode through arguments so it survives fragment recreation, unlike a constructor
     * parameter.
     */
    public static ExportOptionsFragment newInstance(boolean showAsDialog) {
        ExportOptionsFragment fragment = new ExportOptionsFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_AS_DIALOG, showAsDialog);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharedPrefs = PreferenceHelper.getInstance(getActivity());

        final Bundle args = getArguments();
        if (args != null) {
            // Defaults to dialog mode when the key is missing; with no arguments at all the field
            // keeps false and page mode is used.
            mShowAsDialog = args.getBoolean(ARG_SHOW_AS_DIALOG, true);
            setShowsDialog(mShowAsDialog);
        }

        // Only the full page contributes to the options menu; a dialog has no action bar to host
        // it.
        if (!mShowAsDialog) setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fb__flightlog_export_options, container, false);
        ButterKnife.bind(this, view);

        if (mShowAsDialog) {
            // Converts 5 dp to pixels with the screen density, so at density 2.0 the padding is 10
            // px.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            view.setPadding(padding, padding, padding, padding);

            // The dialog frame supplies its own title and the submit area is hidden, so the
            // page-only toolbar and submit area are removed.
            appBarLayout.setVisibility(View.GONE);
            submitArea.setVisibility(View.GONE);
        } else {
            ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
            ((AppCompatActivity) getActivity()).setTitle(R.string.export_title);
        }

        // Every child of the radio group is cast to RadioButton, so adding any other view type to
        // that group would throw here.
        for (int i = 0; i < rgTimespanOptions.getChildCount(); i++) {
            RadioButton rbTsOption = (RadioButton) rgTimespanOptions.getChildAt(i);
            rbTsOption.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.titillium_web_regular));
        }
        
        chkRotationEntry.setTypeface(ResourcesCompat.getFont(getActivity(),R.font.titillium_web_regular));
        chkBriefingTime.setTypeface(ResourcesCompat.getFont(getActivity(),R.font.titillium_web_regular));
        chkPickupTime.setTypeface(ResourcesCompat.getFont(getActivity(),R.font.titillium_web_regular));
        chkExportLayovers.setTypeface(ResourcesCompat.getFont(getActivity(),R.font.titillium_web_regular));
        chkExportDashes.setTypeface(ResourcesCompat.getFont(getActivity(),R.font.titillium_web_regular));
        chkExportFreeDays.setTypeface(ResourcesCompat.getFont(getActivity(),R.font.titillium_web_regular));
        chkExportRequestDates.setTypeface(ResourcesCompat.getFont(getActivity(),R.font.titillium_web_regular));
        chkExportPrivateEntries.setTypeface(ResourcesCompat.getFont(getActivity(),R.font.titillium_web_regular));
        chkDelete.setTypeface(ResourcesCompat.getFont(getActivity(),R.font.titillium_web_regular));

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The task fragment lives under a tag in the activity's fragment manager, so it can
        // outlive this view; this page takes over its callbacks. If it is still running, export
        // stays disabled so a second run is not started.
        mExportTaskFragment = (ExportTaskFragment) getTaskFragment(ExportTaskFragment.TAG);
        if (mExportTaskFragment != null) mExportTaskFragment.addCallbacks(this);
        setExportEnabled(mExportTaskFragment == null || !mExportTaskFragment.isTaskRunning());
        // The remaining controls are wired only if the calendar step succeeds. While permissions
        // are being requested, setupCalendarSelector returns false, and onRequestPermissionsResult
        // runs this method again once they are granted.
        if (setupCalendarSelector()) {
            // Read before setupTitleFormatSelector, which picks its format list and preference key
            // from this flag.
            mExportRotationEntry = mSharedPrefs.getBoolean("fl_exp_rot", false);
            
            if (!mShowAsDialog) {
                // The saved index is only meaningful in page mode; in dialog mode mTimespanType
                // keeps its default 0, equal to EXPORT_ALL.
                mTimespanType = mSharedPrefs.getInt("fl_exp_ts", 0);
                setupTimespanRadios();
            } else {
                // getDialog is non-null here only because mShowAsDialog also set
                // setShowsDialog(true) in onCreate.
                getDialog().setTitle(getString(R.string.export_settings));
                getDialog().setCanceledOnTouchOutside(true);
                // Hiding the timespan card leaves mTimespanType at 0, so dialog-mode exports are
                // always flagged as exporting all entries.
                vTimespanCard.setVisibility(View.GONE);
            }

            // The title format spinner must be filled before the rotation checkbox is wired,
            // because toggling that checkbox replaces this spinner's adapter.
            setupTitleFormatSelector();
            setupRotationEntryCheckbox();
            setupExportBriefingCheckbox();
            setupExportPickupCheckbox();
            setupExportLayoversCheckbox();
            setupExportFreeDaysCheckbox();
            setupExportDashesCheckbox();
            setupExportRequestDatesCheckbox();
            setupExportPrivateEntriesCheckbox();
        }
    }

    @OnClick(R.id.btnExport)
    public void onExportClick() {
        // The button stays disabled until onPostExecute; if a task already exists, startExportTask
        // adds nothing and the button is re-enabled only when that task finishes.
        setExportEnabled(false);
        startExportTask(getExportItem(), chkDelete.isChecked());
    }

    private boolean setupCalendarSelector() {
        // Both read and write access are needed; if either is missing both are requested together
        // under code 104, the code checked in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, 104);
            return false;
        } else {
            // A null list ends setup without wiring the spinner or any other control.
            ArrayList<CalendarItem> calendars = Flitebook.calendarAccessor().getCalendars(getActivity());
            if (calendars == null) return false;

            // In page mode three named extra targets with IDs 990 to 992 and a text-file target
            // with ID 999 are appended after the device calendars.
            if (!mShowAsDialog) {
                calendars.add(new CalendarItem("Taxlines.de", 990, null));
                calendars.add(new CalendarItem("EasyDutyplan.de", 991, null));
                calendars.add(new CalendarItem("myRoster.de", 992, null));
                calendars.add(new CalendarItem(getString(R.string.textfile_title), 999, null));
            }

            // With an empty list the whole root view is disabled.
            getView().setEnabled(calendars.size() > 0);

            ArrayAdapter<CalendarItem> calendarAdapter = new ArrayAdapter<>(getActivity(), R.layout.fb__spinner_dropdown_item_header_size, calendars);
            calendarAdapter.setDropDownViewResource(R.layout.fb__spinner_dropdown_item_header_size);
            spCalendar.setAdapter(calendarAdapter);

            // Dialog mode reads a string preference and parses it with Integer.valueOf, which
            // throws NumberFormatException for non-numeric text; page mode reads a long and
            // narrows it to int.
            if (mShowAsDialog) mCalId = Integer.valueOf(mSharedPrefs.getString(R.string.pref_auto_export_calendar_id, "-1"));
            else mCalId = (int) mSharedPrefs.getLong("fl_exp_cal_id", -1);

            // Every item is checked and the last match wins; with no match the selection stays -1.
            int calSelection = -1;
            for (int i = 0; i < calendars.size(); i++) {
                CalendarItem calendarItem = calendars.get(i);
                if (calendarItem.b == mCalId) calSelection = i;
            }
            spCalendar.setSelection(calSelection);
            // Setting a new adapter makes the spinner report a selection once laid out, so this
            // listener also runs for the initial item and sets mCalId, mCalTz and the card
            // visibility.
            spCalendar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    CalendarItem calItem = (CalendarItem) parent.getItemAtPosition(position);
                    mCalId = calItem.b;
                    mCalTz = calItem.c;

                    // Writes back to the same preference that was read above for this mode, so
                    // each mode keeps its own remembered target.
                    if (mShowAsDialog) mSharedPrefs.putString(R.string.pref_auto_export_calendar_id, String.valueOf(mCalId));
                    else mSharedPrefs.putLong("fl_exp_cal_id", mCalId);

                    // IDs from 990 upwards are export targets other than device calendars
                    boolean onDevice = mCalId < 990;
                    vFormatCard.setVisibility(onDevice ? View.VISIBLE : View.GONE);
                    vCalendarOptionsCard.setVisibility(onDevice ? View.VISIBLE : View.GONE);
                    vExportOptionsCard.setVisibility(!onDevice ? View.VISIBLE : View.GONE);
                    // The delete checkbox is shown only for device calendars in page mode.
                    chkDelete.setVisibility(!onDevice || mShowAsDialog ? View.GONE : View.VISIBLE);
                }

                @Override public void onNothingSelected(AdapterView<?> parent) {}
            });

            // True only when the list is non-empty and its first item's b is above 0; otherwise
            // the remaining controls are not set up.
            return (calendars.size() > 0 && calendars.get(0).b > 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Other request codes go to the default handling so only the calendar request is processed
        // here.
        if (requestCode != 104) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            // Both permissions are pre-filled as granted, so any permission missing from the
            // result arrays counts as granted. setupCalendarSelector, reached through
            // onViewCreated, checks the real state again before it lists calendars.
            Map<String, Integer> perms = new HashMap<>();
            perms.put(Manifest.permission.WRITE_CALENDAR, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.READ_CALENDAR, PackageManager.PERMISSION_GRANTED);
            // Pairs each permission with the result at the same index, so both arrays are expected
            // to have the same length.
            for (int i = 0; i < permissions.length; i++)
                perms.put(permissions[i], grantResults[i]);

            if (perms.get(Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                // Reruns the whole view setup with a null state, which now passes the permission
                // check and wires every control.
                onViewCreated(getView(), null);
            } else {
                Toast.makeText(getActivity(), getString(R.string.intro_permissions_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void setupTimespanRadios() {
        rgTimespanOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stores the child position, not the view ID, so the value lines up with the
                // EXPORT_* constants.
                mTimespanType = group.indexOfChild(group.findViewById(checkedId));
                mSharedPrefs.putInt("fl_exp_ts", mTimespanType);

                setupTimespanSelector(mTimespanType);
            }
        });

        // Simulating a click restores the saved timespan through the listener above, which also
        // fills the matching selector.
        rgTimespanOptions.getChildAt(mTimespanType).performClick();
    }

    private void setupTimespanSelector(int timespanType) {
        // The realm is opened per call and closed in finally; the spinner listener set below runs
        // later and uses only item fields, not this realm.
        Realm realm = RealmHelper.getDefaultRealm();

        try {
            vTimespanSeperator.setVisibility(timespanType == EXPORT_ALL ? View.GONE : View.VISIBLE);

            long firstFlight, lastFlight;
            // With no events the range falls back to a span one month before and one month after
            // DateUtil's begin of the current month, so the month and year lists can still be
            // built.
            long allEntries = realm.where(Event.class).count();
            if (allEntries > 0) {
                firstFlight = realm.where(Event.class).min("startTimeSked").longValue();
            } else {
                firstFlight = DateUtil.getUtcBeginOfMonth().minusMonths(1).getMillis();
            }
            if (allEntries > 0) {
                lastFlight = realm.where(Event.class).max("startTimeSked").longValue();
            } else {
                lastFlight = DateUtil.getUtcBeginOfMonth().plusMonths(1).getMillis();
            }

            switch (timespanType) {
                case EXPORT_ALL:
                    spTimespanSelector.setVisibility(View.GONE);
                    vCustomTimespanSelector.setVisibility(View.GONE);
                    mExportBegin = 0;
                    mExportEnd = 0;
                    break;

                case EXPORT_YEAR:
                    vCustomTimespanSelector.setVisibility(View.GONE);
                    ArrayList<ExportTimespanItem> years = new ArrayList<>();
                    // The year range runs from the first flight's UTC midnight to the last
                    // flight's UTC end of day, with each year in between checked.
                    int startYear = DateUtil.getUtcMidnight(firstFlight).getYear();
                    int endYear = DateUtil.getUtcEndOfDay(lastFlight).getYear();

                    for (int i = startYear; i <= endYear; i++) {
                        // The range for year i is built from DateUtil's begin-of-month and
                        // end-of-day values moved into year i, with the end moved to December and
                        // its last day.
                        Event event = realm.where(Event.class).between("startTimeSked",
                                DateUtil.getUtcBeginOfMonth().withMonthOfYear(1).withYear(i).getMillis(),
                                DateUtil.getUtcEndOfDay().withYear(i).withMonthOfYear(12).dayOfMonth().withMaximumValue().getMillis()).findFirst();
                        // Only years that contain at least one event are offered; the item's month
                        // stays -1, which marks it as a whole year.
                        if (event != null) years.add(new ExportTimespanItem(String.valueOf(i)).withYear(i));
                    }

                    ArrayAdapter<?> yearsAdapter = new ArrayAdapter<>(getActivity(), R.layout.fb__spinner_dropdown_item_header_size, years);
                    yearsAdapter.setDropDownViewResource(R.layout.fb__spinner_dropdown_item_header_size);
                    spTimespanSelector.setAdapter(yearsAdapter);
                    // Preselects the newest year; an empty list gives position -1.
                    spTimespanSelector.setSelection(years.size() - 1);
                    spTimespanSelector.setVisibility(View.VISIBLE);
                    break;

                case EXPORT_MONTH:
                    vCustomTimespanSelector.setVisibility(View.GONE);
                    ArrayList<ExportTimespanItem> months = new ArrayList<>();
                    DateTime startMonth = DateUtil.getUtcMidnight(firstFlight);
                    // The loop ends at the label of the month after the last flight; if the first
                    // flight is in March and the last in May, the end label is June and March,
                    // April and May are checked.
                    String endMonth = DateUtil.getUtcEndOfDay(lastFlight).withDayOfMonth(1).plusMonths(1).toString("MMMM yyyy", Locale.getDefault());

                    // Months are compared by their locale-formatted label, so the loop stops on
                    // the first month whose label equals the end label.
                    while (!startMonth.toString("MMMM yyyy", Locale.getDefault()).equals(endMonth)) {
                        // Range from the first of the month to the first of the next month, found
                        // by taking the last day and adding one day.
                        Event event = realm.where(Event.class).between("startTimeSked",
                                startMonth.withDayOfMonth(1).getMillis(),
                                startMonth.dayOfMonth().withMaximumValue().plusDays(1).getMillis()).findFirst();
                        // Month items carry both year and month, which sends the spinner listener
                        // into the month branch.
                        if (event != null) months.add(new ExportTimespanItem(startMonth.toString("MMMM yyyy", Locale.getDefault()))
                                    .withYear(startMonth.getYear())
                                    .withMonth(startMonth.getMonthOfYear()));
                        startMonth = startMonth.plusMonths(1);
                    }

                    ArrayAdapter<?> monthsAdapter = new ArrayAdapter<>(getActivity(), R.layout.fb__spinner_dropdown_item_header_size, months);
                    monthsAdapter.setDropDownViewResource(R.layout.fb__spinner_dropdown_item_header_size);
                    spTimespanSelector.setAdapter(monthsAdapter);
                    spTimespanSelector.setSelection(months.size() - 1);
                    spTimespanSelector.setVisibility(View.VISIBLE);
                    break;

                case EXPORT_CUSTOM:
                    spTimespanSelector.setVisibility(View.GONE);
                    vCustomTimespanSelector.setVisibility(View.VISIBLE);
                    // The custom range starts at the current UTC time and ends at the end of the
                    // day of the last flight.
                    mExportBegin = DateUtil.getUtcNow().getMillis();
                    String beginDate = DateUtil.customDateTimeFormatter(mExportBegin, "dd.MM.yyyy");
                    btnTimespanStart.setText(beginDate);

                    mExportEnd = lastFlight;
                    mExportEnd = DateUtil.getUtcEndOfDay(mExportEnd).getMillis();
                    String endDate = DateUtil.customDateTimeFormatter(mExportEnd, "dd.MM.yyyy");
                    btnTimespanEnd.setText(endDate);

                    break;
            }

            // A new listener replaces the old one on each call; it only acts for month or year, so
            // the bounds set above for all or custom are left alone.
            spTimespanSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (mTimespanType == EXPORT_MONTH
                            || mTimespanType == EXPORT_YEAR) {
                        ExportTimespanItem item = (ExportTimespanItem) parent.getItemAtPosition(position);
                        // A month of -1 marks a year item: the range is 1 January to the end of 31
                        // December of that year.
                        if (item.getMonth() == -1) {
                            mExportBegin = DateUtil.getUtcDate(item.getYear(), 1, 1).getMillis();
                            mExportEnd = DateUtil.getUtcEndOfDay(item.getYear(), 12, 31).getMillis();
                        } else {
                            mExportBegin = DateUtil.getUtcDate(item.getYear(), item.getMonth(), 1).getMillis();
                            DateTime end = DateUtil.getUtcEndOfDay(item.getYear(), item.getMonth(), 1);
                            // The end of the first day is moved to the month's last day; for
                            // February in a leap year that is the end of the 29th.
                            mExportEnd = end.withDayOfMonth(end.dayOfMonth().getMaximumValue()).getMillis();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });
        } finally {
            realm.close();
        }
    }

    /**
     * Spinner item holding a label plus optional year and month, both -1 when unset; the adapter
     * shows the label through toString. The title format spinner also uses it, with the position
     * index stored in month.
     */
    private class ExportTimespanItem {
        private int month = -1;
        private int year = -1;
        private String timespanString;

        public ExportTimespanItem(String timespanString) {
            this.timespanString = timespanString;
        }

        public int getMonth() {
            return month;
        }

        public ExportTimespanItem withMonth(int month) {
            this.month = month;
            return this;
        }

        public int getYear() {
            return year;
        }

        public ExportTimespanItem withYear(int year) {
            this.year = year;
            return this;
        }

        @Override
        public String toString() {
            return timespanString;
        }
    }

    @OnClick(R.id.btnTimespanSelector1)
    public void onTimespanStartClick() {
        String beginString = btnTimespanStart.getText().toString();
        // The button text is expected in dd.MM.yyyy form, so fixed offsets pick out year, month
        // and day; other text makes substring or Integer.valueOf throw.
        String beginYear = beginString.substring(6, 10);
        String beginMonth = beginString.substring(3, 5);
        String beginDay = beginString.substring(0, 2);
        // Re-reading the shown date resets the start to that day's UTC midnight before the picker
        // opens with it.
        mExportBegin = DateUtil.getUtcDate(Integer.valueOf(beginYear), Integer.valueOf(beginMonth), Integer.valueOf(beginDay)).getMillis();

        FlitebookDatePickerDialog datePicker = FlitebookDatePickerDialog.newInstance(DIALOG_CUSTOM_TIMESPAN_1);
        datePicker.setTitle(getString(R.string.exportBeginDate));
        datePicker.setInitDate(mExportBegin);
        datePicker.setPositiveButton(getString(android.R.string.ok));
        datePicker.addCallbacks(new TimePickerCallbacks() {
            @Override
            public void onPositiveButtonClick(int requestCode, Bundle bundle) {
                // The picked value arrives under the key date and goes through setCustomBegin,
                // which also refreshes the button text.
                setCustomBegin(bundle.getLong("date"));
            }
        });
        // Shown in the activity's fragment manager, not this fragment's child manager.
        datePicker.show(getActivity().getSupportFragmentManager(), FlitebookDatePickerDialog.TAG);
            
    }

    @OnClick(R.id.btnTimespanSelector2)
    public void onTimespanEndClick() {
        String endString = btnTimespanEnd.getText().toString();
        String endYear = endString.substring(6, 10);
        String endMonth = endString.substring(3, 5);
        String endDay = endString.substring(0, 2);
        // The end is rebuilt as 23:59:59 UTC of the shown day, so a custom range includes the
        // whole last day.
        mExportEnd = DateUtil.getUtcDateTime(Integer.valueOf(endYear), Integer.valueOf(endMonth), Integer.valueOf(endDay), 23, 59).withSecondOfMinute(59).getMillis();

        FlitebookDatePickerDialog datePicker = FlitebookDatePickerDialog.newInstance(DIALOG_CUSTOM_TIMESPAN_2);
        datePicker.setTitle(getString(R.string.exportEndDate));
        datePicker.setInitDate(mExportEnd);
        datePicker.setPositiveButton(getString(android.R.string.ok));
        datePicker.addCallbacks(new TimePickerCallbacks() {
            @Override
            public void onPositiveButtonClick(int requestCode, Bundle bundle) {
                setCustomEnd(bundle.getLong("date"));
            }
        });
        datePicker.show(getActivity().getSupportFragmentManager(), FlitebookDatePickerDialog.TAG);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Nothing is inflated here, so the settings item must come from a menu set up elsewhere.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Replaces the content container with the export settings page, added to the back
            // stack so Back returns here; commitAllowingStateLoss avoids a throw if state has
            // already been saved.
            case R.id.export_settings:
                Settings_ExportFragment settingsFragment = new Settings_ExportFragment();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fb__slide_left_in, R.anim.fb__slide_left_out, R.anim.fb__slide_right_in, R.anim.fb__slide_right_out)
                        .addToBackStack(null)
                        .replace(R.id.content_container, settingsFragment, Settings_ExportFragment.TAG)
                        .commitAllowingStateLoss();
                break;
        }
        // Every item, handled or not, is then passed on to the default handling.
        return super.onOptionsItemSelected(item);
    }
    
    private void setupTitleFormatSelector() {
        // Rotation and per-entry exports keep separate stored positions, so switching modes
        // restores each one's own choice.
        if (!mExportRotationEntry) {
            mTitleFormat = mSharedPrefs.getInt("fl_exp_tf", 0);
        } else {
            mTitleFormat = mSharedPrefs.getInt("fl_exp_rot_tf", 0);
        }
        

        ArrayList<ExportTimespanItem> formats = new ArrayList<>();

        if (mExportRotationEntry) {
            String[] rotationFormats = getResources().getStringArray(R.array.exportRotationTitleFormats);
            // The index is kept in the month field only to reuse the item type; the adapter
            // displays just the label.
            for (int i = 0; i < rotationFormats.length; i++) formats.add(new ExportTimespanItem(rotationFormats[i]).withMonth(i));
        } else {
            String[] titleFormats = getResources().getStringArray(R.array.exportTitleFormats);
            for (int i = 0; i < titleFormats.length; i++) formats.add(new ExportTimespanItem(titleFormats[i]).withMonth(i));
        }

        ArrayAdapter<?> formatsAdapter = new ArrayAdapter<>(getActivity(), R.layout.fb__spinner_dropdown_item_header_size, formats);
        formatsAdapter.setDropDownViewResource(R.layout.fb__spinner_dropdown_item_header_size);
        spTitleFormatSelector.setAdapter(formatsAdapter);
        // Selects by the stored position, which must lie within the chosen array; the array sizes
        // come from resources.
        spTitleFormatSelector.setSelection(mTitleFormat);

        spTitleFormatSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String level;
                if (mExportRotationEntry) {
                    // Title arrays and value arrays are matched by position, so the value array
                    // must be at least as long as the title array, and its entry must parse as an
                    // integer or Integer.valueOf throws.
                    level = getResources().getStringArray(R.array.exportRotationTitleValues)[position];
                    mSharedPrefs.putInt("fl_exp_rot_tf", position);
                } else {
                    level = getResources().getStringArray(R.array.exportTitleValues)[position];
                    mSharedPrefs.putInt("fl_exp_tf", position);
                }
                mTitleFormat = Integer.valueOf(level);
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {}
        });
    }
    
    private void setupRotationEntryCheckbox() {
        // Toggling swaps the format list, restores that mode's saved position, stores the new
        // mode, and hides the per-entry options for rotation exports.
        chkRotationEntry.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Resources res = getResources();
                String[] titleFormats;
                if (isChecked) {
                    vExportOptions.setVisibility(View.GONE);
                    mTitleFormat = mSharedPrefs.getInt("fl_exp_rot_tf", 0);
                    titleFormats = res.getStringArray(R.array.exportRotationTitleFormats);
                    mSharedPrefs.putBoolean("fl_exp_rot", true);
                } else {
                    vExportOptions.setVisibility(View.VISIBLE);
                    mTitleFormat = mSharedPrefs.getInt("fl_exp_tf", 0);
                    titleFormats = res.getStringArray(R.array.exportTitleFormats);
                    mSharedPrefs.putBoolean("fl_exp_rot", false);
                }

                // Replaces the adapter set in setupTitleFormatSelector with one using the platform
                // dropdown layout; the selection listener stays attached.
                ArrayAdapter<String> formatsAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, titleFormats);
                spTitleFormatSelector.setAdapter(formatsAdapter);
                spTitleFormatSelector.setSelection(mTitleFormat);
            }
        });

        // setChecked fires the listener only when the state changes, so when the stored flag is
        // false nothing runs and the earlier adapter stays.
        chkRotationEntry.setChecked(mExportRotationEntry);
    }

    private void setupExportBriefingCheckbox() {
        // Each checkbox is set before its listener is attached, so restoring the saved state does
        // not write the same value back.
        boolean exportBriefing = mSharedPrefs.getBoolean("fl_exp_bt", false);
        chkBriefingTime.setChecked(exportBriefing);
        chkBriefingTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSharedPrefs.putBoolean("fl_exp_bt", isChecked);
            }
        });
    }

    private void setupExportPickupCheckbox() {
        boolean exportPickupTime = mSharedPrefs.getBoolean("fl_exp_pu", false);
        chkPickupTime.setChecked(exportPickupTime);
        chkPickupTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSharedPrefs.putBoolean("fl_exp_pu", isChecked);
            }
        });
    }

    private void setupExportLayoversCheckbox() {
        boolean exportLayovers = mSharedPrefs.getBoolean("fl_exp_lo", false);
        chkExportLayovers.setChecked(exportLayovers);
        chkExportLayovers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSharedPrefs.putBoolean("fl_exp_lo", isChecked);
            }
        });
    }

    private void setupExportFreeDaysCheckbox() {
        boolean exportFreeDays = mSharedPrefs.getBoolean("fl_exp_fd", false);
        chkExportFreeDays.setChecked(exportFreeDays);
        chkExportFreeDays.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSharedPrefs.putBoolean("fl_exp_fd", isChecked);
            }
        });
    }

    private void setupExportDashesCheckbox() {
        boolean exportDashes = mSharedPrefs.getBoolean("fl_exp_dashes", false);
        chkExportDashes.setChecked(exportDashes);
        chkExportDashes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSharedPrefs.putBoolean("fl_exp_dashes", isChecked);
            }
        });
    }

    private void setupExportRequestDatesCheckbox() {
        boolean exportRequestDates = mSharedPrefs.getBoolean("fl_exp_req_dates", false);
        chkExportRequestDates.setChecked(exportRequestDates);
        chkExportRequestDates.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSharedPrefs.putBoolean("fl_exp_req_dates", isChecked);
            }
        });
    }

    private void setupExportPrivateEntriesCheckbox() {
        boolean exportPrivateEntries = mSharedPrefs.getBoolean("fl_exp_private", false);
        chkExportPrivateEntries.setChecked(exportPrivateEntries);
        chkExportPrivateEntries.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSharedPrefs.putBoolean("fl_exp_private", isChecked);
            }
        });
    }

    /**
     * A null item starts nothing; if a task already exists under the tag no second one is started,
     * and this fragment is not re-registered here.
     */
    public void startExportTask(CalendarExportOptions item, boolean deleteCalendarBeforeExport) {
        if (item != null) {
            mExportTaskFragment = (ExportTaskFragment) getTaskFragment(ExportTaskFragment.TAG);
            if (mExportTaskFragment == null) {
                // Callbacks are attached before the transaction so the task's first lifecycle call
                // can reach this fragment.
                mExportTaskFragment = ExportTaskFragment.newInstance(item, deleteCalendarBeforeExport);
                mExportTaskFragment.addCallbacks(this);
                // The task is added headless to the activity, not to this fragment, so it outlives
                // this view and can be found again by tag.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(mExportTaskFragment, ExportTaskFragment.TAG).commit();
            }
        }
    }

    public void setExportEnabled(boolean enabled) {
        btnExport.setEnabled(enabled);
        // The progress bar is visible exactly while export is disabled; the delete checkbox is
        // locked along with the button.
        progressIndicator.setVisibility(enabled ? View.GONE : View.VISIBLE);
        chkDelete.setEnabled(enabled);
    }

    /**
     * Called from the start date picker; the value is kept as given and only formatted for
     * display.
     */
    public void setCustomBegin(long exportBegin) {
        mExportBegin = exportBegin;
        String beginDate = DateUtil.customDateTimeFormatter(mExportBegin, "dd.MM.yyyy");
        btnTimespanStart.setText((beginDate));
    }

    public void setCustomEnd(long exportEnd) {
        mExportEnd = exportEnd;
        String endDate = DateUtil.customDateTimeFormatter(mExportEnd, "dd.MM.yyyy");
        btnTimespanEnd.setText((endDate));
    }

    /**
     * Reads the current fields and checkbox states at click time; the bounds stay -1 if no
     * timespan path ever set them.
     */
    public CalendarExportOptions getExportItem() {
        CalendarExportOptions item = new CalendarExportOptions();
        item.setCalendarId(mCalId);
        item.setCalendarTimezone(mCalTz);
        item.setExportByRotation(chkRotationEntry.isChecked());
        // True for the default type 0 too, which is what dialog mode always sends.
        item.setExportAllEntries(mTimespanType == EXPORT_ALL);
        item.setExportStartTimestamp(mExportBegin);
        item.setExportEndTimestamp(mExportEnd);
        item.setExportTitleFormatId(mTitleFormat);
        item.setExportBriefingTime(chkBriefingTime.isChecked());
        item.setExportPickupTime(chkPickupTime.isChecked());
        item.setExportFreeDays(chkExportFreeDays.isChecked());
        item.setExportLayovers(chkExportLayovers.isChecked());
        item.setExportDashEntries(chkExportDashes.isChecked());
        item.setExportRequestDates(chkExportRequestDates.isChecked());
        item.setExportPrivateEntries(chkExportPrivateEntries.isChecked());
        return item;
    }

    @Override
    public void onProgressUpdate(Object... values) {}

    @Override
    public void onPreExecute() {
        // Without a stored task reference nothing is shown; the progress dialog is attached only
        // when an activity is present.
        if (mExportTaskFragment != null) {
            setExportEnabled(false);
            if (getActivity() != null) {
                FlitebookProgressDialog dialog = FlitebookProgressDialog.newInstance(-1);
                dialog.setTitle(getString(R.string.export));
                // Export type 1 shows a determinate bar with the calendar message, type 2 an
                // indeterminate one, and type 3 a determinate one; any other type shows the dialog
                // without a message.
                if (mExportTaskFragment.getExportType() == 1) {
                    dialog.setMessage(getString(R.string.exportingToCalendar));
                    dialog.setIndeterminate(false);
                } else if (mExportTaskFragment.getExportType() == 2) {
                    dialog.setMessage(getString(R.string.exportingData));
                    dialog.setIndeterminate(true);
                } else if (mExportTaskFragment.getExportType() == 3) {
                    dialog.setMessage(getString(R.string.exportingData));
                    dialog.setIndeterminate(false);
                }
                // A cancelable dialog routes its cancel through mProgressDialogListener to the
                // task.
                dialog.setCancelable(true);
                dialog.addListener(mProgressDialogListener);
                dialog.show(getActivity().getSupportFragmentManager(), FlitebookProgressDialog.TAG);
            }
        }
    }

    @Override
    public void onCancelled(Object result) {
        // Cancellation takes the same path as completion, so the dialog is closed, export is
        // re-enabled and the task removed.
        onPostExecute(result);
    }

    @Override
    public void onPostExecute(Object result) {
        // This page may have been left while the task ran; the task fragment stays with the
        // activity, so the result is shown and the task removed through its activity.
        FragmentActivity activity = mExportTaskFragment != null ? mExportTaskFragment.getActivity() : getActivity();
        if (activity != null) {
            FlitebookProgressDialog dialog = (FlitebookProgressDialog) activity.getSupportFragmentManager().findFragmentByTag(FlitebookProgressDialog.TAG);
            if (dialog != null) dialog.dismissAllowingStateLoss();
        }
        if (mExportTaskFragment != null) {
            if (mExportTaskFragment.getExportType() == 1) {
                // For type 1 a null result shows nothing, an array is read as String[] whose first
                // two entries fill the abort message, and any other value is a count shown as
                // success.
                if (result == null || result.getClass().isArray()) {
                    if (result != null) {
                        String[] ids = (String[]) result;
                        Toast.makeText(activity, activity.getString(R.string.exportAborted, ids[0], ids[1]), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The count text becomes either the export or the delete message, depending on
                    // the task's delete-only flag.
                    if (!mExportTaskFragment.isDeleteOnly()) {
                        Toast.makeText(activity, activity.getString(R.string.exportSuccess, String.valueOf(result)), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.deleteSuccess, String.valueOf(result)), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (mExportTaskFragment.getExportType() == 2) {
                if (result == null) {
                    Toast.makeText(activity, activity.getString(R.string.exportAborted, "?", "?"), Toast.LENGTH_SHORT).show();
                } else {
                    // For type 2 a non-null result is taken to be the full message text and shown
                    // long.
                    Toast.makeText(activity, (String) result, Toast.LENGTH_LONG).show();
                }
            } else if (mExportTaskFragment.getExportType() == 3) {
                if (result == null) {
                    Toast.makeText(activity, activity.getString(R.string.exportAborted, "?", "?"), Toast.LENGTH_SHORT).show();
                } else {
                    // For type 3 the result text parsed as a boolean means error only when it
                    // reads true, ignoring case; any other text is taken as a file path to share.
                    if (!Boolean.parseBoolean(result.toString())) {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        // The file is shared through a FileProvider whose authority is the package
                        // name plus .provider, with read permission granted to the receiving app.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", new File(result.toString())));
                        shareIntent.setType("text/plain");
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share)));
                    } else Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }
            // These views belong to this fragment, so they must still exist when the task reports
            // back.
            setExportEnabled(true);
            // Removing the task lets the next export create a fresh one; commitAllowingStateLoss
            // avoids a throw when state is already saved.
            activity.getSupportFragmentManager().beginTransaction().remove(mExportTaskFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Looks up the task by tag at cancel time instead of using the field, so the task found is the
     * one currently in the fragment manager.
     */
    private FlitebookProgressDialog.OnProgressDialogInterface mProgressDialogListener = new FlitebookProgressDialog.OnProgressDialogInterface() {
        @Override
        public void onProgressDialogCancel(int id) {
            FlitebookTaskFragment taskFragment = getTaskFragment(ExportTaskFragment.TAG);
            if (taskFragment != null) taskFragment.cancel();
        }
    };

    public FlitebookTaskFragment getTaskFragment(String tag) {
        // Looks only in the activity's fragment manager and casts the result to
        // ExportTaskFragment, so any other fragment under this tag would throw ClassCastException.
        return (ExportTaskFragment) getActivity().getSupportFragmentManager().findFragmentByTag(tag);
    }
}
