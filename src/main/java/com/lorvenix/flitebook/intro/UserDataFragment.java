package com.lorvenix.flitebook.intro;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.airlines.AirlineValidator;
import com.lorvenix.flitebook.base.FlitebookDatePickerDialog;
import com.lorvenix.flitebook.flightlog.airport.AirportSelectFragment;
import com.lorvenix.flitebook.interfaces.TimePickerCallbacks;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Airport;
import com.lorvenix.flitebook.realm.models.CrewFunction;
import com.lorvenix.flitebook.realm.models.Homebase;
import com.lorvenix.flitebook.realm.models.User;
import com.lorvenix.flitebook.realm.models.UserDao;
import com.lorvenix.flitebook.user.Airline;
import com.lorvenix.flitebook.user.Preferences;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Arrays;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Intro slide that asks for the user's data: airline, employee id, first and last name, and the
 * home base (crew function, airport and the date it applies from). Save refuses incomplete or
 * malformed data with a message naming the field; on success the data is stored on the user
 * record and its home base, and Next is enabled.
 */
public class UserDataFragment extends IntroBaseFragment {

    public static final String TAG = UserDataFragment.class.getSimpleName();

    /**
     * End of the latest home base, as the profile's home base dialog sets it.
     */
    private static final long OPEN_END = 9999999999999L;

    @BindView(R.id.airline)
    TextView tvAirline;
    @BindView(R.id.employee_id)
    EditText etEmployeeId;
    @BindView(R.id.first_name)
    EditText etFirstName;
    @BindView(R.id.last_name)
    EditText etLastName;
    @BindView(R.id.function)
    TextView tvFunction;
    @BindView(R.id.homebase)
    TextView tvHomebase;
    @BindView(R.id.deployment_date)
    TextView tvDeploymentDate;
    @BindView(R.id.save)
    TextView tvSave;

    /**
     * Start of the home base in UTC millis; 0 while no date is picked.
     */
    private long mFromDate = 0;

    private TimePickerCallbacks mDatePickerCallbacks = new TimePickerCallbacks() {
        @Override
        public void onPositiveButtonClick(int id, Bundle args) {
            mFromDate = args.getLong("date");
            if (tvDeploymentDate != null)
                tvDeploymentDate.setText(formatDate(mFromDate));
        }
    };

    private AirportSelectFragment.SelectionCallbacks mAirportSelectedListener = new AirportSelectFragment.SelectionCallbacks() {
        @Override
        public void onAirportSelected(int id, ArrayList<String> selection) {
            // Only a single selection is handled. The field shows IATA when present, else ICAO.
            if (selection.size() == 1 && mPublicDataRealm != null && tvHomebase != null) {
                Airport apt = mPublicDataRealm.where(Airport.class).equalTo("icao", selection.get(0)).findFirst();
                if (apt != null)
                    tvHomebase.setText(!TextUtils.isEmpty(apt.getIata()) ? apt.getIata() : apt.getIcao());
            }
        }
    };

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public int getSlideId() {
        return IntroActivity.SLIDE_REQUEST_USER_DATA;
    }

    @Override
    public boolean isLocked() {
        return true;
    }

    @Override
    protected boolean usesPublicDataRealm() {
        // Functions and airports are looked up in the public data.
        return RealmHelper.hasPublicRealm();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the dialogs shown earlier get this instance's listeners, and the picked
        // date comes back from the saved state.
        if (savedInstanceState != null) {
            mFromDate = savedInstanceState.getLong("fromDate", 0);
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FlitebookDatePickerDialog datePickerDialog = (FlitebookDatePickerDialog) fm.findFragmentByTag(FlitebookDatePickerDialog.TAG);
            if (datePickerDialog != null)
                datePickerDialog.addCallbacks(mDatePickerCallbacks);
            AirportSelectFragment airportSelectFragment = (AirportSelectFragment) fm.findFragmentByTag(AirportSelectFragment.TAG);
            if (airportSelectFragment != null)
                airportSelectFragment.addCallbacks(mAirportSelectedListener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Opens the public data realm (see usesPublicDataRealm).
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fb__intro_user_data, container, false);
        ButterKnife.bind(this, rootView);

        // Restored views keep their own text; only a fresh slide is filled from stored data.
        if (savedInstanceState == null) {
            fillFromStoredData();
        } else if (mFromDate > 0) {
            tvDeploymentDate.setText(formatDate(mFromDate));
        }

        return rootView;
    }

    /**
     * Prefills the fields from what is stored already: the user record and its current home base,
     * else the airline and employee id kept in the preferences (only this slide's save writes
     * them).
     */
    private void fillFromStoredData() {
        PreferenceHelper prefs = PreferenceHelper.getInstance(getActivity());
        String airline = prefs.getString(Preferences.AIRLINE, null);
        String employeeId = prefs.getString(Preferences.EMPLOYEE_ID, null);

        if (RealmHelper.hasDefaultRealm()) {
            User user = new UserDao(getRealm()).getUserData();
            if (!TextUtils.isEmpty(user.getEmployeeId()))
                employeeId = user.getEmployeeId();
            etFirstName.setText(user.getFirstName());
            etLastName.setText(user.getLastName());

            Homebase homebase = user.getHomebases() != null && user.getHomebases().size() > 0
                    ? user.getHomebase(System.currentTimeMillis()) : null;
            if (homebase != null) {
                if (!TextUtils.isEmpty(homebase.getAirlineCode()))
                    airline = homebase.getAirlineCode();
                tvFunction.setText(homebase.getFunction());
                tvHomebase.setText(homebase.getAirportCode());
                if (homebase.getFrom() > 0) {
                    mFromDate = homebase.getFrom();
                    tvDeploymentDate.setText(formatDate(mFromDate));
                }
            }
        }

        tvAirline.setText(airline);
        etEmployeeId.setText(!TextUtils.isEmpty(employeeId) && Arrays.asList("DLH", "GEC", "CLH").contains(airline)
                ? employeeId.toUpperCase() : employeeId);
    }

    private static String formatDate(long date) {
        // Formatted in UTC, the zone of the stored date, so the label shows the picked day.
        return new DateTime(date, DateTimeZone.UTC).toString("dd.MM.yyyy");
    }

    //region listeners

    @OnClick(R.id.airline)
    void onAirlineClick() {
        final Context wrapper = new ContextThemeWrapper(getActivity(), R.style.Theme_Default_PopupOverlay);
        PopupMenu popup = new PopupMenu(wrapper, tvAirline);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                String airline = item.getTitle().toString();
                // A function belongs to one airline, so it is cleared when the airline changes.
                if (!airline.equals(tvAirline.getText().toString()))
                    tvFunction.setText(null);
                tvAirline.setText(airline);
                return true;
            }
        });
        for (Airline airline : Airline.values()) {
            popup.getMenu().add(airline.name());
        }
        popup.show();
    }

    @OnClick(R.id.function)
    void onFunctionClick() {
        final String airlineCode = tvAirline.getText().toString();
        if (TextUtils.isEmpty(airlineCode)) {
            showRequired(R.string.profile_airline);
            return;
        }
        if (mPublicDataRealm == null)
            return;

        final Context wrapper = new ContextThemeWrapper(getActivity(), R.style.Theme_Default_PopupOverlay);
        PopupMenu popup = new PopupMenu(wrapper, tvFunction);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // The menu shows the names; the field holds the abbreviation, as stored on a home
                // base.
                CrewFunction crewFunction = mPublicDataRealm.where(CrewFunction.class)
                        .equalTo("name", item.getTitle().toString())
                        .equalTo("airline.code", airlineCode)
                        .findFirst();
                if (crewFunction != null)
                    tvFunction.setText(crewFunction.getAbbreviation());
                return true;
            }
        });
        RealmResults<CrewFunction> functions = mPublicDataRealm.where(CrewFunction.class)
                .equalTo("airline.code", airlineCode)
                .findAll();
        for (CrewFunction function : functions) {
            popup.getMenu().add(function.getName());
        }
        popup.show();
    }

    @OnClick(R.id.homebase)
    void onHomebaseClick() {
        AirportSelectFragment airportSelectFragment = AirportSelectFragment.newInstance(-1);
        airportSelectFragment.withTitle(getResources().getQuantityString(R.plurals.select_locations, 1));
        airportSelectFragment.withIconicsIcon(GoogleMaterial.Icon.gmd_search);
        airportSelectFragment.addCallbacks(mAirportSelectedListener);
        airportSelectFragment.show(getActivity().getSupportFragmentManager(), AirportSelectFragment.TAG);
    }

    @OnClick(R.id.deployment_date)
    void onDeploymentDateClick() {
        FlitebookDatePickerDialog datePickerDialog = FlitebookDatePickerDialog.newInstance(0);
        // Without a picked date the picker starts at today 00:00 UTC.
        datePickerDialog.setInitDate(mFromDate > 0 ? mFromDate
                : new DateTime(DateTimeZone.UTC).withTimeAtStartOfDay().getMillis());
        datePickerDialog.setTitle(getString(R.string.profile_homebase_deployment_date));
        datePickerDialog.setPositiveButton(getString(android.R.string.ok));
        datePickerDialog.addCallbacks(mDatePickerCallbacks);
        datePickerDialog.show(getActivity().getSupportFragmentManager(), FlitebookDatePickerDialog.TAG);
    }

    /**
     * Checks every field in the order shown and stops at the first that is missing or malformed.
     * Only complete data is stored.
     */
    @OnClick(R.id.save)
    void onSaveClick() {
        final String airlineCode = tvAirline.getText().toString().trim();
        if (TextUtils.isEmpty(airlineCode)) {
            showRequired(R.string.profile_airline);
            return;
        }

        String employeeId = etEmployeeId.getText().toString().trim();
        if (TextUtils.isEmpty(employeeId)) {
            showRequired(R.string.profile_employee_id);
            return;
        }
        // An empty result means the id is valid; otherwise it is the message for the user.
        String validation = AirlineValidator.validateEmployeeId(airlineCode, employeeId);
        if (!TextUtils.isEmpty(validation)) {
            Toast.makeText(getActivity(), getString(R.string.profile_wrong_format,
                    getString(R.string.profile_employee_id), validation), Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored in upper case for these airlines, as the profile editor does.
        if (Arrays.asList("DLH", "GEC", "CLH").contains(airlineCode))
            employeeId = employeeId.toUpperCase();

        final String firstName = etFirstName.getText().toString().trim();
        if (TextUtils.isEmpty(firstName)) {
            showRequired(R.string.profile_firstname);
            return;
        }
        final String lastName = etLastName.getText().toString().trim();
        if (TextUtils.isEmpty(lastName)) {
            showRequired(R.string.profile_lastname);
            return;
        }

        final CrewFunction function = mPublicDataRealm == null ? null : mPublicDataRealm.where(CrewFunction.class)
                .equalTo("abbreviation", tvFunction.getText().toString())
                .equalTo("airline.code", airlineCode)
                .findFirst();
        if (function == null) {
            showRequired(R.string.profile_function);
            return;
        }

        // The field holds an IATA or an ICAO code, so both columns are matched.
        String airportCode = tvHomebase.getText().toString().trim();
        final Airport airport = mPublicDataRealm == null || TextUtils.isEmpty(airportCode) ? null
                : mPublicDataRealm.where(Airport.class).equalTo("iata", airportCode).or().equalTo("icao", airportCode).findFirst();
        if (airport == null) {
            showRequired(R.string.profile_homebase);
            return;
        }

        if (mFromDate <= 0) {
            showRequired(R.string.profile_homebase_deployment_date);
            return;
        }

        saveUserData(airlineCode, employeeId, firstName, lastName, function.getAbbreviation(), airport);

        PreferenceHelper prefs = PreferenceHelper.getInstance(getActivity());
        prefs.putString(Preferences.AIRLINE, airlineCode);
        prefs.putString(Preferences.FUNCTION, function.getAbbreviation());
        prefs.putString(Preferences.EMPLOYEE_ID, employeeId);

        tvSave.setText(R.string.profile_saved);
        tvSave.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.green_ok));
        setNextEnabled(true);
    }

    //endregion

    private void showRequired(int labelResId) {
        Toast.makeText(getActivity(), getString(R.string.profile_required_item_message,
                getString(labelResId)), Toast.LENGTH_SHORT).show();
    }

    /**
     * Writes the names and employee id on the user record and the home base data on the home base
     * valid now, or on a new one when the user has none.
     */
    private void saveUserData(final String airlineCode, final String employeeId, final String firstName,
                              final String lastName, final String function, final Airport airport) {
        Realm realm = getRealm();
        // Read outside the transaction: it creates the user record when there is none yet.
        final User user = new UserDao(realm).getUserData();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                user.setFirstName(firstName);
                user.setLastName(lastName);
                user.setEmployeeId(employeeId);

                Homebase homebase = user.getHomebases().size() > 0
                        ? user.getHomebase(System.currentTimeMillis()) : null;
                if (homebase == null) {
                    homebase = realm.copyToRealmOrUpdate(new Homebase());
                    user.addHomebase(homebase);
                }
                homebase.withAirlineCode(airlineCode);
                homebase.withCrewFunction(function);
                homebase.setAirport(airport);
                homebase.setFrom(mFromDate);

                recalculateHomebaseTimespans(realm);
            }
        });
    }

    /**
     * Each home base ends one day before the next one starts; the latest one stays open. Must run
     * inside a write transaction.
     */
    private static void recalculateHomebaseTimespans(Realm realm) {
        RealmResults<Homebase> list = realm.where(Homebase.class).sort("from", Sort.ASCENDING).findAll();
        int listSize = list.size();
        for (int i = 0; i < listSize; i++) {
            if (i < listSize - 1) {
                list.get(i).setUntil(new DateTime(list.get(i + 1).getFrom(), DateTimeZone.UTC).minusDays(1).getMillis());
            } else {
                list.get(i).setUntil(OPEN_END);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("fromDate", mFromDate);
    }
}
