/*
 * Runs a dialog that creates or edits one homebase record (airline, crew function, fleet,
 * deployment date and airport) in the local Realm, and looks up reference data in a separate
 * public-data Realm. onCreateDialog loads the homebase named by the "id" argument; if there is
 * none, it inserts a blank one at once and adds it to the user with id "0", so every later edit
 * works on a managed object. The pickers and popup menus only write into the bound text views, and
 * save reads those texts back, checks them against the public data, then writes them in one
 * transaction and recomputes every homebase's end date. Saving or deleting ends with a rescan
 * prompt when events exist, and its yes answer starts UpdateHomebaseService. onDestroy removes a
 * homebase still lacking an airport, and closes the public Realm.
 */
package com.lorvenix.flitebook.user;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.airlines.AirlineIcons;
import com.lorvenix.flitebook.base.FlitebookAlertDialog;
import com.lorvenix.flitebook.base.FlitebookDatePickerDialog;
import com.lorvenix.flitebook.base.FlitebookProgressDialog;
import com.lorvenix.flitebook.flightlog.FlightlogFragment;
import com.lorvenix.flitebook.flightlog.UpdateHomebaseService;
import com.lorvenix.flitebook.flightlog.airport.AirportSelectFragment;
import com.lorvenix.flitebook.interfaces.AlertDialogCallbacks;
import com.lorvenix.flitebook.interfaces.TimePickerCallbacks;
import com.lorvenix.flitebook.realm.FlitebookRealm;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Airline;
import com.lorvenix.flitebook.realm.models.Airport;
import com.lorvenix.flitebook.realm.models.CrewFunction;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.Homebase;
import com.lorvenix.flitebook.realm.models.User;
import com.lorvenix.flitebook.realm.models.UserDao;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Fragment used to display a dialog to add/edit a {@link Homebase}.
 */
public class HomebaseDialogFragment extends DialogFragment {

    public final static String TAG = "HomebaseDialogFragment";

    /**
     * These views also hold the form's state: save looks up the airline by the airline text, the
     * function by its abbreviation and the airport by code, so whatever they show must match
     * entries in the public-data Realm.
     */
    @BindView(R.id.icon) ImageView ivIcon;
    @BindView(R.id.airline) TextView tvAirline;
    @BindView(R.id.function) TextView tvFunction;
    @BindView(R.id.fleet) TextView tvFleet;
    @BindView(R.id.deployment_date) TextView tvDeploymentDate;
    @BindView(R.id.homebase) TextView tvHomebase;
    @BindView(R.id.title) TextView tvTitle;
    @BindView(R.id.btn_neutral) Button btnNeutral;
    @BindView(R.id.btn_negative) Button btnNegative;
    @BindView(R.id.btn_positive) Button btnPositive;

    /**
     * mRealm holds the user's homebases and events, while mPublicRealm serves only read lookups of
     * airlines, airports and crew functions and is closed in onDestroy.
     */
    private Realm mRealm;
    private Realm mPublicRealm;
    /**
     * Managed object from mRealm, set in onCreateDialog to the existing or freshly inserted
     * homebase; after a delete it becomes invalid, which onCancel and onDestroy test with isValid
     * before touching it.
     */
    private Homebase mHomebase;
    /**
     * Deployment date in epoch milliseconds; 0 means none has been picked yet and makes save stop
     * with a toast.
     */
    private long mFromDate = 0;

    /**
     * Callbacks that are triggered when the user selects a deployment date with the {@link FlitebookDatePickerDialog}.
     */
    private TimePickerCallbacks mDatePickerCallbacks = new TimePickerCallbacks() {

        // The picked date arrives under "date" in milliseconds and is formatted in UTC, so the
        // shown day matches the UTC midnight value the picker is seeded with.
        @Override
        public void onPositiveButtonClick(int id, Bundle args) {
            //update selected Date textView label
            mFromDate = args.getLong("date");
            tvDeploymentDate.setText(new DateTime(mFromDate, DateTimeZone.UTC).toString("dd.MM.yyyy"));
        }
    };

    /**
     * Callbacks that are triggered when the user selects a Fleet with the {@link AirlineFleetSelectFragment}.
     */
    private AirlineFleetSelectFragment.SelectionCallbacks mAirlineFleetSelectionCallbacks
            = new AirlineFleetSelectFragment.SelectionCallbacks() {
        // An empty selection leaves the previous fleet text in place, so this callback never
        // clears the field.
        @Override
        public void onFleetSelected(String fleet) {
            if (!TextUtils.isEmpty(fleet))
                tvFleet.setText(fleet);
        }
    };

    /**
     * Callbacks that are triggered when the user confirms or denies the rescan prompt.
     */
    private AlertDialogCallbacks mAlertDialogCallbacks = new AlertDialogCallbacks() {
        // The user declined the rescan, so the dialog closes with the changes saved but no scan
        // started.
        @Override
        public void onNegativeButtonClick(int id, Bundle args) {
            HomebaseDialogFragment.this.dismiss();
        }

        // Both guards must hold: a second service start is skipped while a scan runs, and a
        // detached fragment has no activity to start it from.
        @Override
        public void onPositiveButtonClick(int id, Bundle args) {
            //init and show progressDialog
            if (!UpdateHomebaseService.isServiceRunning() && HomebaseDialogFragment.this.getActivity() != null) {
                FragmentManager fm = HomebaseDialogFragment.this.getActivity().getSupportFragmentManager();
                // The progress dialog goes on the activity's fragment manager so it stays visible
                // after this dialog is dismissed below.
                FlitebookProgressDialog progressDialog = FlitebookProgressDialog.newInstance(-1);
                progressDialog.setTitle(getString(R.string.profile_homebase));
                progressDialog.setMessage(getString(R.string.total_progress));
                progressDialog.setSecondaryMessage(getString(R.string.scanning_database));
                progressDialog.setIndeterminate(false);
                progressDialog.setHasSecondaryProgress(true);
                progressDialog.setIconicsIcon(GoogleMaterial.Icon.gmd_autorenew);
                //prevent interaction
                progressDialog.setCancelable(false);
                progressDialog.show(fm, FlitebookProgressDialog.TAG);
                //detach FlightlogChangeListener when running background tasks on the DB
                FlightlogFragment flightlogFragment = (FlightlogFragment) fm.findFragmentByTag(FlightlogFragment.TAG);
                if (flightlogFragment != null)
                    flightlogFragment.detachFlightlogChangeListener();
                //start service
                Intent intent = new Intent(HomebaseDialogFragment.this.getActivity(), UpdateHomebaseService.class);
                // The service runs independently of this dialog.
                HomebaseDialogFragment.this.getActivity().startService(intent);
            }
            // Dismisses even when no scan was started, so a yes never leaves the dialog open.
            HomebaseDialogFragment.this.dismiss();
        }

        // When the prompt is closed another way and the homebase still exists, the dialog stays
        // open for further edits.
        @Override
        public void onCancel(int id) {
            // A prompt closed after a delete leaves nothing to edit here.
            if (!mHomebase.isValid())
                HomebaseDialogFragment.this.dismiss();
        }

    };

    /**
     * Callbacks that are triggered when the user selects an airport on the {@link AirportSelectFragment}.
     */
    private AirportSelectFragment.SelectionCallbacks mAirportSelectedListener
            = new AirportSelectFragment.SelectionCallbacks() {
        // Selections are ICAO codes, as the lookup below queries by icao; an empty or multiple
        // selection is ignored and leaves the field unchanged.
        @Override
        public void onAirportSelected(int id, ArrayList<String> selection) {
            //only a single selection is handled
            if (selection.size() == 1) {
                // The field shows the IATA code when one exists and falls back to ICAO, the same
                // two columns save searches.
                Airport apt = mPublicRealm.where(Airport.class).equalTo("icao", selection.get(0)).findFirst();
                if (apt != null)
                    tvHomebase.setText(!TextUtils.isEmpty(apt.getIata()) ? apt.getIata() : apt.getIcao());

            }
        }
    };

    /**
     * Creates a new instance of a {@link HomebaseDialogFragment}.
     */
    public static HomebaseDialogFragment newInstance(String id) {
        // A null or empty id opens the dialog in add mode; keeping it in the arguments lets a
        // recreated fragment reload the same record.
        HomebaseDialogFragment f = new HomebaseDialogFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Both Realms are opened before any lookup, since the restore, load and insert steps below
        // all need them.
        mRealm = FlitebookRealm.INSTANCE.getLocalDefaultInstance();
        mPublicRealm = RealmHelper.getPublicDataRealm();

        // After recreation the fragment manager restores open child dialogs without their
        // anonymous callbacks, so they are found by tag and given this instance's callbacks again.
        if (savedInstanceState != null) {
            mFromDate = savedInstanceState.getLong("fromDate", 0);
            FlitebookAlertDialog alertDialog
                    = (FlitebookAlertDialog) getActivity().getSupportFragmentManager().findFragmentByTag(FlitebookAlertDialog.TAG);
            if (alertDialog != null)
                alertDialog.addCallbacks(mAlertDialogCallbacks);
            FlitebookDatePickerDialog datePickerDialog
                    = (FlitebookDatePickerDialog) getActivity().getSupportFragmentManager().findFragmentByTag(FlitebookDatePickerDialog.TAG);
            if (datePickerDialog != null)
                datePickerDialog.addCallbacks(mDatePickerCallbacks);
            AirportSelectFragment airportSelectFragment
                    = (AirportSelectFragment) getActivity().getSupportFragmentManager().findFragmentByTag(AirportSelectFragment.TAG);
            if (airportSelectFragment != null)
                airportSelectFragment.addCallbacks(mAirportSelectedListener);
        }

        //inflate dialog layout
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The shared standard dialog frame supplies the title and buttons; the homebase form is
        // inflated separately and put into its container.
        View standardDialog = inflater.inflate(R.layout.fb__standard_dialog, null);
        View homebaseDialog = inflater.inflate(R.layout.fb__homebase_dialog, null);
        FrameLayout container = (FrameLayout) standardDialog.findViewById(R.id.container);
        // Whatever view sits at index 0 of the container is swapped for the homebase form, keeping
        // it in the same slot.
        container.removeViewAt(0);
        container.addView(homebaseDialog, 0);
        builder.setView(standardDialog);

        //bind views
        ButterKnife.bind(this, standardDialog);

        //get args
        String id = getArguments().getString("id");
        // A non-empty id means edit mode; the title set here is replaced further down by one
        // chosen from whether an airport is shown.
        if (!TextUtils.isEmpty(id)) {
            tvTitle.setText(getString(R.string.edit_x, getString(R.string.profile_homebase)));
            // May be null if the record no longer exists; the code then falls through to inserting
            // a new blank homebase.
            mHomebase = mRealm.where(Homebase.class).equalTo("id", id).findFirst();
            // Without a crew function there is no airline, so icon, airline, function and fleet
            // fields stay empty.
            if (mHomebase != null && mHomebase.getCrewFunction() != null) {
                // AirlineIcons maps the airline code to a drawable resource id.
                int icon = AirlineIcons.get(mHomebase.getCrewFunction().getAirline().getCode());
                Drawable iconDrawable = ContextCompat.getDrawable(getActivity(), icon);
                // The drawable compared here gets a white tint, while every other icon is shown as
                // loaded.
                if (icon == R.drawable.airline_lufthansa_new)
                    DrawableCompat.setTint(iconDrawable, Color.WHITE);
                ivIcon.setImageDrawable(iconDrawable);
                tvAirline.setText(mHomebase.getCrewFunction().getAirline().getName());
                tvFunction.setText(mHomebase.getCrewFunction().getAbbreviation());
                // The stored fleet uses " / " between items, but save splits on ",", so the text
                // is converted: "A320 / A321" becomes "A320, A321".
                tvFleet.setText(mHomebase.getFleetAsString().replace(" / ", ", "));
            }
            // After a delete the dialog stays open for the rescan prompt, so a recreated one may
            // find its homebase gone.
            if (mHomebase != null) {
                // Formatted in UTC like the date picker callback, and copied into mFromDate so
                // saving without picking a new date keeps it.
                tvDeploymentDate.setText(new DateTime(mHomebase.getFrom(), DateTimeZone.UTC).toString("dd.MM.yyyy"));
                mFromDate = mHomebase.getFrom();
                if (mHomebase.getAirport() != null)
                    tvHomebase.setText(!TextUtils.isEmpty(mHomebase.getAirport().getIata())
                            ? mHomebase.getAirport().getIata() : mHomebase.getAirport().getIcao());
            }
        }

        //add new homebase directly to db while editing and delete it if editing was canceled
        if (mHomebase == null) {
            // A random UUID gives the new record a unique primary key before it is copied into the
            // Realm.
            mHomebase = new Homebase();
            mHomebase.setId(UUID.randomUUID().toString());
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // copyToRealmOrUpdate returns the managed copy, and mHomebase is replaced by
                    // it so later setters inside transactions write to the database instead of a
                    // detached object.
                    mHomebase = realm.copyToRealmOrUpdate(mHomebase);
                    //add to current user
                    realm.where(User.class).equalTo("id", "0").findFirst()
                            .addHomebase(mHomebase);
                }
            });
        }

        //configure views
        tvTitle.setText(tvHomebase.getText().length() == 0 ? getString(R.string.add_x, getString(R.string.profile_homebase))
                : getString(R.string.edit_x, getString(R.string.profile_homebase)));
        btnPositive.setText(getString(R.string.save));
        btnPositive.setVisibility(View.VISIBLE);
        UserDao userDao = new UserDao(mRealm);
        // Deleting is offered only when the user has more than one homebase.
        if (userDao.getUserData().getHomebases().size() > 1) {
            btnNegative.setText(getString(R.string.delete));
            btnNegative.setVisibility(View.VISIBLE);
        }

        //instantiate Dialog
        AlertDialog d = builder.create();
        //get rid of block background
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //prevent tapping on the outside to close the dialog
        d.setCanceledOnTouchOutside(false);

        // The dialog is returned with the views already filled, since Butterknife bound them to
        // the inflated layout before the loading above.
        return d;
    }

    /**
     * Re-calculates the Homebase time spans based on on the Homebase 'from' property.
     *
     * @param realm the Realm instance on which the operation will take place.
     */
    private void recalculateHomebaseTimespans(Realm realm) {
        // Every homebase in the Realm is sorted by start date, so each one ends the day before the
        // next starts.
        RealmResults<Homebase> list = realm.where(Homebase.class)
                .sort("from", Sort.ASCENDING).findAll();
        int listSize = list.size();
        for (int i = 0; i < listSize; i++) {
            // For each entry but the last, until is the next entry's from minus one day in UTC; a
            // next from at midnight of day 40 gives an until at midnight of day 39.
            if (i < listSize - 1) {
                Homebase myLocation = list.get(i);
                Homebase nextLocation = list.get(i + 1);
                myLocation.setUntil(
                        new DateTime(nextLocation.getFrom(), DateTimeZone.UTC).minusDays(1).getMillis()
                );
            } else
                //the latest homebase gets a far-future end date (year 2286)
                list.get(i).setUntil(9999999999999L);
        }
    }

    /**
     * Shows a dialog prompting the user to re-scan the flightlog.
     */
    private void showRescanPrompt() {
        // The prompt is shown on the activity's fragment manager, where onCreateDialog looks for
        // it by tag to reattach callbacks after recreation.
        FlitebookAlertDialog prompt = FlitebookAlertDialog.newInstance();
        // The user must answer yes or no, since both answers close this dialog through
        // mAlertDialogCallbacks.
        prompt.setIsCancelableOnTouchOutside(false);
        prompt.setIconicsIcon(GoogleMaterial.Icon.gmd_warning);
        prompt.setTitle(getString(R.string.profile_homebase_change_prompt_title));
        prompt.setMessage(getString(R.string.profile_homebase_change_prompt));
        prompt.addCallbacks(mAlertDialogCallbacks);
        prompt.setPositiveButton(getString(R.string.yes));
        prompt.setNegativeButton(getString(R.string.no));
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        prompt.show(fragmentManager, FlitebookAlertDialog.TAG);
    }

    /**
     * Handles a click on the positive button.
     */
    @OnClick(R.id.btn_positive)
    void onPositiveButtonClick() {

        //check if all required fields are set

        final Airline airline = mPublicRealm.where(Airline.class).equalTo("name", tvAirline.getText().toString()).findFirst();
        // The airline is resolved by its displayed name; a name with no matching airline stops the
        // save with a toast naming the missing field.
        if (airline == null) {
            Toast.makeText(getActivity(), getString(R.string.profile_required_item_message, getString(R.string.profile_airline)), Toast.LENGTH_SHORT).show();
            return;
        }

        // The homebase text matches either code column, mirroring how the field prefers IATA and
        // falls back to ICAO.
        final Airport apt = mPublicRealm.where(Airport.class).equalTo("iata", tvHomebase.getText().toString()).or().equalTo("icao", tvHomebase.getText().toString()).findFirst();
        if (apt == null) {
            Toast.makeText(getActivity(), getString(R.string.profile_required_item_message, getString(R.string.profile_homebase)), Toast.LENGTH_SHORT).show();
            return;
        }

        // The function must match both its abbreviation and the chosen airline, so a function left
        // over after switching airlines fails here.
        final CrewFunction function = mPublicRealm.where(CrewFunction.class)
                .equalTo("abbreviation", tvFunction.getText().toString())
                .equalTo("airline.name", airline.getName())
                .findFirst();
        if (function == null) {
            Toast.makeText(getActivity(), getString(R.string.profile_required_item_message, getString(R.string.profile_function)), Toast.LENGTH_SHORT).show();
            return;
        }

        // A zero date means none was loaded from an existing record and none was picked.
        if (mFromDate == 0) {
            Toast.makeText(getActivity(), getString(R.string.profile_required_item_message, getString(R.string.profile_homebase_deployment_date)), Toast.LENGTH_SHORT).show();
            return;
        }

        // All changes and the end date recalculation run in one transaction, so other readers
        // never see a new from date with stale until values.
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The airport is always set on save, which is what marks the record as complete
                // for the cleanup in onDestroy.
                mHomebase.setAirport(apt);
                mHomebase.withCrewFunction(function.getAbbreviation());
                mHomebase.withAirlineCode(airline.getCode());
                mHomebase.setFrom(mFromDate);
                // Runs after setFrom so the sort inside sees this homebase's new date.
                recalculateHomebaseTimespans(realm);
                //set Fleet
                if (!TextUtils.isEmpty(tvFleet.getText())) {
                    Set<String> fleet = new HashSet<>();
                    // The field is split on "," and each item is trimmed of the space that
                    // follows ", " in the shown text. The HashSet drops duplicates and order. When
                    // the field is empty, the stored fleet is left unchanged.
                    String[] fleetArray = tvFleet.getText().toString().split(",");
                    for (String item : fleetArray) {
                        fleet.add(item.trim());
                    }
                    mHomebase.withFleet(fleet);
                }
            }
        });

        // The rescan is only offered when events exist; otherwise there is nothing to rescan and
        // the dialog closes.
        if (mRealm.where(Event.class).count() > 0)
            showRescanPrompt();
        else
            dismiss();
    }

    /**
     * Handles a click on the negative button.
     */
    @OnClick(R.id.btn_negative)
    void onNegativeButtonClick() {

        // Deletes by querying the id again inside the transaction, so a missing record deletes
        // nothing.
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                //delete current homebase from db
                if (mHomebase != null && !TextUtils.isEmpty(mHomebase.getId())) {
                    Homebase homebase = realm.where(Homebase.class)
                            .equalTo("id", mHomebase.getId())
                            .findFirst();
                    //delete current Homebase from db
                    if (homebase != null) {
                        // Deleting invalidates mHomebase as well, and the remaining homebases get
                        // their end dates recalculated without it.
                        homebase.deleteFromRealm();
                        //recalculate timespans of all Homebase entries
                        HomebaseDialogFragment.this.recalculateHomebaseTimespans(realm);
                    }
                }
            }
        });

        // Like saving, deleting keeps this dialog open while the prompt is shown, since both
        // prompt answers dismiss it. The prompt lives on the activity's fragment manager.
        if (mRealm.where(Event.class).count() > 0)
            showRescanPrompt();
        else
            dismiss();
    }

    /**
     * Handles a click on the close button.
     */
    @OnClick(R.id.btn_close)
    void onCloseClick() {
        // Closing without saving leaves cleanup to onDestroy, which removes a blank inserted
        // homebase that never got an airport.
        dismiss();
    }

    /**
     * Handles a click on the airline field.
     */
    @OnClick(R.id.airline)
    public void onAirlineClick() {
        //inflate PopupMenu
        Context wrapper = new ContextThemeWrapper(getActivity(), R.style.Theme_Default_PopupOverlay);
        // The popup lists every airline in the public data, anchored under the airline field.
        PopupMenu popupMenu = new PopupMenu(wrapper, tvAirline);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The title is written first, so the field shows the selection even if no airline
                // matches it.
                String selection = item.getTitle().toString();
                tvAirline.setText(selection);
                // A match sets the canonical name and the icon, tinted the same way as in
                // onCreateDialog.
                Airline airline = mPublicRealm.where(Airline.class).equalTo("name", selection).findFirst();
                if (airline != null) {
                    tvAirline.setText(airline.getName());
                    //set icon
                    int icon = AirlineIcons.get(airline.getCode());
                    Drawable iconDrawable = ContextCompat.getDrawable(getActivity(), icon);
                    if (icon == R.drawable.airline_lufthansa_new)
                        DrawableCompat.setTint(iconDrawable, Color.WHITE);
                    ivIcon.setImageDrawable(iconDrawable);
                }
                return true;
            }
        });
        //get airlines and build the popupMenu items
        RealmResults<Airline> airlines = mPublicRealm.where(Airline.class).findAll();
        // Item titles are airline names, which the listener above maps back to an Airline by name.
        for (Airline airline : airlines) {
            popupMenu.getMenu().add(airline.getName());
        }
        //display PopupMenu
        popupMenu.show();
    }

    /**
     * Handles a click on the function field.
     */
    @OnClick(R.id.function)
    public void onFunctionClick() {

        //inflate PopupMenu
        Context wrapper = new ContextThemeWrapper(getActivity(), R.style.Theme_Default_PopupOverlay);
        // The popup is anchored under the function field and lists the functions of the airline
        // currently shown.
        PopupMenu popupMenu = new PopupMenu(wrapper, tvFunction);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String selection = item.getTitle().toString();
                // The item title is the function name and the airline comes from the current
                // airline text, so the pair selects one function.
                CrewFunction crewFunction = mPublicRealm.where(CrewFunction.class)
                        .equalTo("name", selection)
                        .equalTo("airline.name", tvAirline.getText().toString())
                        .findFirst();
                // The abbreviation, not the name, is shown because save looks the function up by
                // abbreviation.
                tvFunction.setText(crewFunction.getAbbreviation());
                return true;
            }
        });
        //get possible functions and build the popupMenu items
        String airlineName = tvAirline.getText().toString();
        // With no airline shown or an unknown name, the query finds nothing and the popup has no
        // items.
        RealmResults<CrewFunction> functions = mPublicRealm.where(CrewFunction.class)
                .equalTo("airline.name", airlineName)
                .findAll();
        for (CrewFunction function : functions) {
            popupMenu.getMenu().add(function.getName());
        }
        //display PopupMenu
        popupMenu.show();
    }

    /**
     * Handles a click on the fleet field.
     */
    @OnClick(R.id.fleet)
    public void onFleetClick() {
        // The fleet picker needs a known airline code, so nothing opens until the airline text
        // matches an airline.
        String airlineName = tvAirline.getText().toString();
        Airline airline = mPublicRealm.where(Airline.class)
                .equalTo("name", airlineName)
                .findFirst();

        if (airline != null) {
            AirlineFleetSelectFragment fleetSelectFragment = AirlineFleetSelectFragment
                    .newInstance(airline.getCode(), tvFleet.getText().toString());
            fleetSelectFragment.addCallbacks(mAirlineFleetSelectionCallbacks);
            fleetSelectFragment.show(getActivity().getSupportFragmentManager(), AirlineFleetSelectFragment.TAG);
        }
    }

    /**
     * Handles a click on the homebase field.
     */
    @OnClick(R.id.homebase)
    public void onHomebaseClick() {
        // The title uses the singular plural form because only a single airport selection is
        // handled.
        AirportSelectFragment airportSelectFragment = AirportSelectFragment.newInstance(-1);
        airportSelectFragment.withTitle(getResources().getQuantityString(R.plurals.select_locations, 1));
        airportSelectFragment.withIconicsIcon(GoogleMaterial.Icon.gmd_search);
        airportSelectFragment.addCallbacks(mAirportSelectedListener);
        airportSelectFragment.show(getActivity().getSupportFragmentManager(), AirportSelectFragment.TAG);
    }

    /**
     * Handles a click on the select date button.
     */
    @OnClick(R.id.btn_select_date)
    public void onSelectDateClick() {
        //initialize the dialog
        FlitebookDatePickerDialog datePickerDialog = FlitebookDatePickerDialog.newInstance(0);
        // Seeds the picker with the stored from date, or with today's midnight in UTC when the
        // homebase has none yet.
        datePickerDialog.setInitDate(mHomebase != null && mHomebase.getFrom() > 0
                ? mHomebase.getFrom() : new DateTime(DateTimeZone.UTC).withTimeAtStartOfDay().getMillis());
        datePickerDialog.setTitle(getString(R.string.profile_homebase_deployment_date));
        datePickerDialog.setPositiveButton(getString(android.R.string.ok));
        datePickerDialog.addCallbacks(mDatePickerCallbacks);
        //show the dialog
        datePickerDialog.show(getActivity().getSupportFragmentManager(), FlitebookDatePickerDialog.TAG);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the date needs saving; the other fields are rebuilt from the record, while the
        // child dialogs are reattached in onCreateDialog.
        outState.putLong("fromDate", mFromDate);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isValid is checked first because a deleted object can't be read; any remaining homebase
        // without an airport is removed, which covers a new one that was never saved. This also
        // runs when the fragment is destroyed for recreation, and the new instance then inserts a
        // fresh blank one because its id argument is still empty.
        if (mHomebase.isValid() && mHomebase.getAirport() == null) {
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Reloads by id within the transaction, so a record already gone deletes
                    // nothing.
                    Homebase toDelete = realm.where(Homebase.class).equalTo("id", mHomebase.getId()).findFirst();
                    if (toDelete != null)
                        toDelete.deleteFromRealm();
                }
            });
        }
        // Only the public Realm is closed here.
        if (mPublicRealm != null)
            mPublicRealm.close();
    }
}
