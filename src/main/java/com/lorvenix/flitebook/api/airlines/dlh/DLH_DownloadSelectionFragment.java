/*
 * Android fragment that lets the user pick which roster-related data to download and over which
 * date range, then queues the matching requests on the app's ApiClient. onCreate records whether
 * the user's function is "COC". onCreateView derives a default range from unfinished events in
 * Realm, or restores it after recreation. setupView styles the options and shows the range, and
 * date-picker dialogs change it through one shared callback. The range lives in timespanStart and
 * timespanEnd, which are shared by the pickers, saved state and onStartClick; onStartClick turns
 * each checked option into a request before handing control to the base class.
 */
package com.lorvenix.flitebook.api.airlines.dlh;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.api.ApiClient;
import com.lorvenix.flitebook.api.DownloadSelectionFragment;
import com.lorvenix.flitebook.api.airlines.AirlineValues;
import com.lorvenix.flitebook.api.models.DataRequestPackage;
import com.lorvenix.flitebook.api.models.DownloadProfile;
import com.lorvenix.flitebook.api.models.DownloadSelection;
import com.lorvenix.flitebook.api.models.GeneralDownloadOptions;
import com.lorvenix.flitebook.api.models.request.ActualFlightDataRequest;
import com.lorvenix.flitebook.api.models.request.BaseRequest;
import com.lorvenix.flitebook.api.models.request.BasicFlightDataRequest;
import com.lorvenix.flitebook.api.models.request.CheckinDataRequest;
import com.lorvenix.flitebook.api.models.request.CrewListRequest;
import com.lorvenix.flitebook.api.models.request.CurrencyRequest;
import com.lorvenix.flitebook.api.models.request.DataRequestType;
import com.lorvenix.flitebook.api.models.request.RosterRequest;
import com.lorvenix.flitebook.api.models.request.WeatherRequest;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.base.FlitebookDatePickerDialog;
import com.lorvenix.flitebook.flightlog.export.ExportOptionsFragment;
import com.lorvenix.flitebook.interfaces.TimePickerCallbacks;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.EventType;

import io.realm.Sort;

import org.joda.time.DateTime;

public class DLH_DownloadSelectionFragment extends DownloadSelectionFragment {
    /**
     * Request codes passed to the date-picker dialog and matched in mDatePickerCallbacks to tell
     * the begin picker from the end picker.
     */
    private static final int DIALOG_CUSTOM_TIMESPAN_1 = 1;
    private static final int DIALOG_CUSTOM_TIMESPAN_2 = 2;
    @BindView(R.id.update_duty_events)
    CheckBox chkDutyEvents;
    @BindView(R.id.btnTimespanSelector1)
    Button btnTimespanSelector1;
    @BindView(R.id.btnTimespanSelector2)
    Button btnTimespanSelector2;
    @BindView(R.id.auto_export_to_calendar)
    CheckBox chkAutoExportCalendar;
    @BindView(R.id.auto_export_to_followme)
    CheckBox chkAutoExportFollowMe;
    @BindView(R.id.update_actual_flight_times)
    CheckBox chkActualFlightTimes;
    @BindView(R.id.update_checkin_data)
    CheckBox chkCheckinData;
    @BindView(R.id.update_crewlists)
    CheckBox chkCrewLists;
    @BindView(R.id.update_layover_infos_dlh)
    CheckBox chkLayoverInfosDlh;
    @BindView(R.id.layover_info_dlh_selector)
    RadioGroup rgLayoverInfoDlhSelector;
    @BindView(R.id.update_layover_infos_gec)
    CheckBox chkLayoverInfosGec;
    @BindView(R.id.layover_info_gec_selector)
    RadioGroup rgLayoverInfoGecSelector;
    @BindView(R.id.update_basic_flightdata)
    CheckBox chkBasicFlightData;

    /**
     * Epoch milliseconds, read through DateUtil.getUtcTime; both stay 0 until onCreateView fills
     * them.
     */
    private long timespanStart = 0;
    private long timespanEnd = 0;

    /**
     * Set once in onCreate and used by setupView to pick between the two option setups.
     */
    private boolean mIsCoc;

    public DLH_DownloadSelectionFragment() {
    }

    public static DLH_DownloadSelectionFragment newInstance() {
        return new DLH_DownloadSelectionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // equals is called on the returned function, so a null function would throw here.
        mIsCoc = Flitebook.getUserData(getActivity()).getFunction().equals("COC");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fb__dlh_download_options, container, false);

        ButterKnife.bind(this, v);

        getFlitebookActivity().setTitle(R.string.cra_update);

        // Only a fresh start computes defaults; after recreation the saved values are restored, so
        // dates the user picked survive.
        if (savedInstanceState == null) {
            // Crew-list lower bound: the limit from AirlineValues, raised to the earliest type-1
            // event from that limit on whose crew list is not finalized.
            long minCrewlistBegin = AirlineValues.get(getActivity()).getCrewlistLimit();
            Event nextDutyCrewlist = mRealm.where(Event.class)
                    .in("type", new Integer[]{1})
                    .equalTo("eventModifications.isCrewListFinalized", false)
                    .greaterThanOrEqualTo("startTimeSked", minCrewlistBegin)
                    .sort("startTimeSked", Sort.ASCENDING)
                    .findFirst();

            // The query already uses >=, so this only changes the bound when the event starts
            // strictly later than the limit.
            if (nextDutyCrewlist != null && nextDutyCrewlist.getStartTimeSked() > minCrewlistBegin) {
                minCrewlistBegin = nextDutyCrewlist.getStartTimeSked();
            }

            // Same search for flights whose actual times are not finalized, giving the actuals
            // lower bound.
            long minActualsBegin = AirlineValues.get(getActivity()).getActualsLimit();
            Event nextDutyActuals = mRealm.where(Event.class)
                    .equalTo("type", EventType.FLIGHT)
                    .equalTo("eventModifications.isActualsFinalized", false)
                    .greaterThanOrEqualTo("startTimeSked", minActualsBegin)
                    .sort("startTimeSked", Sort.ASCENDING)
                    .findFirst();

            if (nextDutyActuals != null && nextDutyActuals.getStartTimeSked() > minActualsBegin) {
                minActualsBegin = nextDutyActuals.getStartTimeSked();
            }

            // The earlier of the two bounds wins, so the range covers whichever kind of pending
            // data starts first.
            timespanStart = minCrewlistBegin < minActualsBegin ? minCrewlistBegin : minActualsBegin;

            // Start no later than seven days ago
            long today = DateUtil.getUtcMidnight().minusDays(7).getMillis();
            // Takes the earlier of the computed start and UTC midnight seven days ago. Example: if
            // the earliest pending event is three days ago, the start becomes seven days ago; if
            // it is ten days ago, it stays at ten days ago.
            timespanStart = today < timespanStart ? DateUtil.getUtcMidnight().minusDays(7).getMillis() : timespanStart;
            // End is one minute before two months after the UTC begin-of-month value. If that
            // value is 1 March 00:00, the end is 30 April 23:59.
            timespanEnd = DateUtil.getUtcBeginOfMonth().plusMonths(2).minusMinutes(1).getMillis();
        } else {
            // Keys must match those written in onSaveInstanceState.
            timespanStart = savedInstanceState.getLong("timespanStart");
            timespanEnd = savedInstanceState.getLong("timespanEnd");
        }

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A date picker open during recreation is still attached under its tag, but its callbacks
        // point at the old fragment's object. Re-adding this instance's callbacks lets a pick
        // update this fragment's fields.
        FlitebookDatePickerDialog dateTimePickerDialog = (FlitebookDatePickerDialog) getSupportFragmentManager().findFragmentByTag(FlitebookDatePickerDialog.TAG);

        if (dateTimePickerDialog != null) {
            dateTimePickerDialog.addCallbacks(mDatePickerCallbacks);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("timespanStart", timespanStart);
        outState.putLong("timespanEnd", timespanEnd);
    }

    @Override
    public void setupView(@Nullable Bundle savedInstanceState) {
        super.setupView(savedInstanceState);

        chkDutyEvents.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.titillium_web_regular));
        chkAutoExportCalendar.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.titillium_web_regular));
        chkAutoExportFollowMe.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.titillium_web_regular));
        chkActualFlightTimes.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.titillium_web_regular));
        chkCheckinData.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.titillium_web_regular));
        chkBasicFlightData.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.titillium_web_regular));
        chkCrewLists.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.titillium_web_regular));
        chkLayoverInfosDlh.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.titillium_web_regular));
        chkLayoverInfosGec.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.titillium_web_regular));

        // Each child of the selector group is cast to RadioButton, so any other kind of child view
        // would throw ClassCastException.
        for (int i = 0; i < rgLayoverInfoDlhSelector.getChildCount(); i++) {
            RadioButton rb = (RadioButton) rgLayoverInfoDlhSelector.getChildAt(i);
            rb.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.titillium_web_regular));
        }

        for (int i = 0; i < rgLayoverInfoGecSelector.getChildCount(); i++) {
            RadioButton rb = (RadioButton) rgLayoverInfoGecSelector.getChildAt(i);
            rb.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.titillium_web_regular));
        }

        // Writes the current range onto the two selector buttons.
        loadRosterTimespan();

        if (!mIsCoc) {
            setupCabOptions();
        } else {
            setupCocOptions();
        }

        // Hide the FollowMe auto-export option
        chkAutoExportFollowMe.setVisibility(View.GONE);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void loadProfile(DownloadProfile profile) {
        super.loadProfile(profile);
        // Matches each layover selector group's visibility to its checkbox as it stands after the
        // base class has loaded the profile.
        toggleViewVisibility(rgLayoverInfoDlhSelector, chkLayoverInfosDlh.isChecked());
        toggleViewVisibility(rgLayoverInfoGecSelector, chkLayoverInfosGec.isChecked());
    }

    private void loadRosterTimespan() {
        // Both dates are shown in UTC as day.month.year.
        btnTimespanSelector1.setText(DateUtil.getUtcTime(timespanStart).toString("dd.MM.yyyy"));
        btnTimespanSelector2.setText(DateUtil.getUtcTime(timespanEnd).toString("dd.MM.yyyy"));
    }

    @OnClick(R.id.btnTimespanSelector1)
    public void onTimespanStartSelectorClick() {
        // Both pickers share one tag, and the request code is what routes the result. The dialog
        // opens at the current start.
        FlitebookDatePickerDialog f = FlitebookDatePickerDialog.newInstance(DIALOG_CUSTOM_TIMESPAN_1);
        f.setTitle(getString(R.string.begin));
        f.setInitDate(timespanStart);
        f.setPositiveButton(getString(android.R.string.ok));
        f.addCallbacks(mDatePickerCallbacks);
        f.show(getActivity().getSupportFragmentManager(), FlitebookDatePickerDialog.TAG);
    }

    @OnClick(R.id.btnTimespanSelector2)
    public void onTimespanEndSelectorClick() {
        // End picker; it opens at the current end and reports back with DIALOG_CUSTOM_TIMESPAN_2.
        FlitebookDatePickerDialog f = FlitebookDatePickerDialog.newInstance(DIALOG_CUSTOM_TIMESPAN_2);
        f.setTitle(getString(R.string.end));
        f.setInitDate(timespanEnd);
        f.setPositiveButton(getString(android.R.string.ok));
        f.addCallbacks(mDatePickerCallbacks);
        f.show(getActivity().getSupportFragmentManager(), FlitebookDatePickerDialog.TAG);
    }

    @OnClick(R.id.auto_export_to_calendar)
    public void showAutoExportSettings() {
        // Clicking the calendar checkbox also opens the export options dialog, whatever its new
        // checked state.
        ExportOptionsFragment f = ExportOptionsFragment.newInstance(true);
        f.show(getSupportFragmentManager(), ExportOptionsFragment.TAG);
    }

    /**
     * Shared by both pickers and re-added to a surviving dialog in onViewCreated. The picked value
     * arrives in the bundle under "date".
     */
    private TimePickerCallbacks mDatePickerCallbacks = new TimePickerCallbacks() {
        @Override
        public void onPositiveButtonClick(int requestCode, Bundle bundle) {
            switch (requestCode) {
                case DIALOG_CUSTOM_TIMESPAN_1:
                    timespanStart = bundle.getLong("date");
                    // The start may not lie before two months before the UTC begin-of-month value.
                    // Example: if that value is 1 June, a pick of 15 March becomes 1 April.
                    DateTime minimum = DateUtil.getUtcBeginOfMonth().minusMonths(2);
                    if (DateUtil.getUtcTime(timespanStart).isBefore(minimum)) {
                        timespanStart = minimum.getMillis();
                    }
                    loadRosterTimespan();
                    break;
                case DIALOG_CUSTOM_TIMESPAN_2:
                    timespanEnd = bundle.getLong("date");
                    // An end before the start is replaced by the first of the month after the
                    // start's month. Example: start 10 May, end picked 1 May, so the end becomes 1
                    // June 00:00.
                    if (timespanEnd < timespanStart) {
                        timespanEnd = DateUtil.getUtcBeginOfMonth(timespanStart).plusMonths(1).getMillis();
                    }
                    loadRosterTimespan();
                    break;
            }
        }
    };

    @OnClick({R.id.update_layover_infos_dlh, R.id.update_layover_infos_gec})
    public void onSelectorClick(View v) {
        // The clicked checkbox is mapped to its own radio group. An id outside the two cases
        // leaves rg null and nothing changes.
        RadioGroup rg = null;
        CheckBox chk = null;
        switch (v.getId()) {
            case R.id.update_layover_infos_dlh:
                rg = rgLayoverInfoDlhSelector;
                chk = chkLayoverInfosDlh;
                break;
            case R.id.update_layover_infos_gec:
                rg = rgLayoverInfoGecSelector;
                chk = chkLayoverInfosGec;
                break;
        }

        if (rg != null) {
            toggleViewVisibility(rg, chk.isChecked());
        }
    }

    @OnClick(R.id.update_weather)
    public void onWeatherSelectorClick() {
        // rgWeatherSelector and chkWeather come from the base class; the group is shown only while
        // the checkbox is ticked.
        toggleViewVisibility(rgWeatherSelector, chkWeather.isChecked());
    }

    @OnClick(R.id.update_aviation_weather)
    public void onAviationWeatherSelectorClick() {
        // Same show/hide rule for the aviation weather group, also from the base class.
        toggleViewVisibility(rgAviationWeatherSelector, chkAviationWeather.isChecked());
    }

    private void setupCabOptions() {

    }

    private void setupCocOptions() {

    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onStartClick() {
        ApiClient apiClient = Flitebook.getApiClient(getActivity());

        // One selection is shared by every dynamic request below that takes one.
        DownloadSelection selection = getDownloadSelection();

        DataRequestPackage pkg = new DataRequestPackage(DataRequestType.ROSTER);

        CheckinDataRequest cir;
        BasicFlightDataRequest bfdr;
        CrewListRequest clr;
        ActualFlightDataRequest afdr;
        BaseRequest lir;
        CurrencyRequest cr;
        WeatherRequest wr;

        // The roster request is the only one that carries the picked date range, and it is queued
        // with addRequest rather than addDynamicRequest.
        if (chkDutyEvents.isChecked()) {
            DateTime begin = DateUtil.getUtcTime(timespanStart);
            DateTime end = DateUtil.getUtcTime(timespanEnd);

            apiClient.addRequest(new RosterRequest().withBegin(begin).withEnd(end));
        }

        if (chkCheckinData.isChecked()) {
            cir = new CheckinDataRequest();
            cir.withSelection(selection);
            apiClient.addDynamicRequest(cir);
        }

        if (chkBasicFlightData.isChecked()) {
            bfdr = new BasicFlightDataRequest();
            bfdr.withSelection(selection);
            apiClient.addDynamicRequest(bfdr);
        }

        if (chkCrewLists.isChecked()) {
            clr = new CrewListRequest();
            clr.withSelection(selection);
            apiClient.addDynamicRequest(clr);
        }

        // Unlike the others, the actual flight times request gets no selection.
        if (chkActualFlightTimes.isChecked()) {
            afdr = new ActualFlightDataRequest();
            apiClient.addDynamicRequest(afdr);
        }

        if (chkLayoverInfosDlh.isChecked()) {
            // Radio choice maps to an option number: the destination button gives 2, the layover
            // button gives 1, and anything else gives 0. That includes no checked button, where
            // getCheckedRadioButtonId returns -1.
            int option = 0;
            switch (rgLayoverInfoDlhSelector.getCheckedRadioButtonId()) {
                case R.id.layover_infos_dlh_dest:
                    option = 2;
                    break;
                case R.id.layover_infos_dlh_layover:
                    option = 1;
                    break;
            }

            // The DLH layover request is a plain BaseRequest typed LAYOVER_INFO_DLH, carrying the
            // shared selection and the chosen option.
            lir = new BaseRequest(DataRequestType.LAYOVER_INFO_DLH).withSelection(selection).withOption(option);
            lir.withSelection(selection);
            apiClient.addDynamicRequest(lir);
        }

        if (chkLayoverInfosGec.isChecked()) {
            // Same option mapping for the GEC selector. Its request is typed LAYOVER_INFO_LCAG.
            int option = 0;
            switch (rgLayoverInfoGecSelector.getCheckedRadioButtonId()) {
                case R.id.layover_infos_gec_dest:
                    option = 2;
                    break;
                case R.id.layover_infos_gec_layover:
                    option = 1;
                    break;
            }

            lir = new BaseRequest(DataRequestType.LAYOVER_INFO_LCAG).withSelection(selection).withOption(option);
            lir.withSelection(selection);
            apiClient.addDynamicRequest(lir);
        }

        if (chkCurrencies.isChecked()) {
            // Same 2/1/0 mapping for currencies, using the selector inherited from the base class.
            int option = 0;
            switch (rgCurrenciesSelector.getCheckedRadioButtonId()) {
                case R.id.currencies_dest:
                    option = 2;
                    break;
                case R.id.currencies_layover:
                    option = 1;
                    break;
            }

            cr = new CurrencyRequest(null);
            cr.withSelection(selection).withOption(option);

            apiClient.addDynamicRequest(cr);
        }

        if (chkWeather.isChecked()) {
            // Weather uses the same option mapping; this request asks for both actual and forecast
            // data.
            int option = 0;
            switch (rgWeatherSelector.getCheckedRadioButtonId()) {
                case R.id.weather_dest:
                    option = 2;
                    break;
                case R.id.weather_layover:
                    option = 1;
                    break;
            }

            wr = new WeatherRequest(null);
            wr.withOption(option).withSelection(selection);
            wr.withActual();
            wr.withForecast();
            apiClient.addDynamicRequest(wr);
        }

        if (chkAviationWeather.isChecked()) {
            // Aviation weather is queued as a separate WeatherRequest that asks for METAR and TAF
            // instead of actual and forecast.
            int option = 0;
            switch (rgAviationWeatherSelector.getCheckedRadioButtonId()) {
                case R.id.aviation_weather_dest:
                    option = 2;
                    break;
                case R.id.aviation_weather_layover:
                    option = 1;
                    break;
            }

            wr = new WeatherRequest(null);
            wr.withOption(option).withSelection(selection);
            wr.withMetar();
            wr.withTaf();
            apiClient.addDynamicRequest(wr);
        }

        // The export flags are set on the client before the base class's onStartClick runs, after
        // all requests have been added.
        final GeneralDownloadOptions downloadOptions = new GeneralDownloadOptions();
        downloadOptions.withExportToCalendar(chkAutoExportCalendar.isChecked());
        downloadOptions.withExportToFollowMe(chkAutoExportFollowMe.isChecked());
        apiClient.withGeneralDownloadOptions(downloadOptions);

        super.onStartClick();
    }
}
