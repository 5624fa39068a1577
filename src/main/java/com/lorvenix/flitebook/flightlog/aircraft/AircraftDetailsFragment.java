/*
 * Shows and edits the aircraft details of one flight event: registration (tailsign), aircraft
 * type, type name and how many logged flights share the tailsign. Each edit is written to two
 * stores, the Realm event and a SQLite copy reached through DbAdapter keyed by the event's
 * getFid_old, and the aircraft type is looked up in a separate public-data Realm. After each save,
 * getAircraftData rebinds every view from the activity's selected event and the host activity gets
 * RESULT_OK. The two Realm instances live from onCreateView to onDestroyView, and all view binding
 * needs getView to be non-null.
 */
package com.lorvenix.flitebook.flightlog.aircraft;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookAlertDialog;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.flightlog.FlightlogSearch;
import com.lorvenix.flitebook.interfaces.AlertDialogCallbacks;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.AircraftType;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.util.DbAdapter;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;

import io.realm.Realm;

public class AircraftDetailsFragment extends FlitebookFragment implements View.OnClickListener {

    public static final String TAG = "AircraftDetailsFragment";

    /**
     * Request codes passed to FlitebookAlertDialog.newInstance; each dialog also gets its own
     * callbacks, so those callbacks never branch on the code.
     */
    public static final int DIALOG_EDIT_ACFT_REG = 1;
    public static final int DIALOG_EDIT_ACFT_TYPE = 2;

    /**
     * SQLite-side store for registration, subtype, flight and landing counts, reached with the
     * event's getFid_old or a tailsign.
     */
    private DbAdapter mDbAdapter;
    private AircraftActivity mActivity;

    private Realm mRealm;
    private Realm mPublicDataRealm;
    private Event mEvent;

    /**
     * Type shown in the type row: seeded from the event in onCreateView and replaced by
     * saveAircraftType, so the row follows the last save rather than re-reading the event.
     */
    private AircraftType mAircraftType;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);

        // The host must be an AircraftActivity, because getAircraftData takes the selected event
        // and image loading from it.
        mActivity = (AircraftActivity) getFlitebookActivity();
        mDbAdapter = DbAdapter.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These Realm instances are opened per view and closed in onDestroyView, so the calls
        // must stay paired.
        mRealm = RealmHelper.getDefaultRealm();
        mPublicDataRealm = RealmHelper.getPublicDataRealm();

        // The fragment must be created with an arguments bundle holding "eventId".
        String eventId = getArguments().getString("eventId");
        mEvent = mRealm.where(Event.class).equalTo("id", eventId).findFirst();
        // Only a found event that already has a type seeds mAircraftType; otherwise it stays null
        // and the type row shows blank.
        if (mEvent != null && mEvent.getEventFlightDetails().getAircraftType() != null)
            mAircraftType = mEvent.getEventFlightDetails().getAircraftType();

        return inflater.inflate(R.layout.fb__aircraftinfo, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getAircraftData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, mEvent and mAircraftType come from closed Realms and must not be read until
        // onCreateView opens new instances.
        mRealm.close();
        mPublicDataRealm.close();
    }

    /**
     * Replaces the event loaded in onCreateView with the activity's selected event, fills every
     * row, then attaches both edit listeners again; it runs on view creation and after every save.
     */
    public void getAircraftData() {

        mEvent = mActivity.getSelectedEvent();
        // The name card shows only when a type is set and its name is non-empty; otherwise null
        // hides it.
        if (mEvent.getEventFlightDetails().getAircraftType() != null && !TextUtils.isEmpty(mEvent.getEventFlightDetails().getAircraftType().getName()))
            setAircraftName(mEvent.getEventFlightDetails().getAircraftType().getName());
        else
            setAircraftName(null);

        mActivity.loadImage();
        setAircraftReg();
        setAircraftType();
        setAircraftFlightCount();

        ((ImageView)getView().findViewById(R.id.edit_acft_reg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlitebookAlertDialog dialog = FlitebookAlertDialog.newInstance(DIALOG_EDIT_ACFT_REG);
                dialog.setIsPrompt(true);
                dialog.setTitle(getString(R.string.aircraft_reg));
                dialog.setIconicsIcon(GoogleMaterial.Icon.gmd_flight);
                // Prefills the current tailsign, or an empty field when none is stored.
                dialog.setPromptText(!TextUtils.isEmpty(mEvent.getEventFlightDetails().getTailsign()) ?
                        mEvent.getEventFlightDetails().getTailsign() : "");
                dialog.setHint(getString(R.string.for_example_xy, "D-ABCD, DABCD, FT12,..."));
                // Input is upper-cased and capped at six characters, so "D-ABCD" fits with its
                // hyphen.
                dialog.setInputFilter(new InputFilter[]{
                        new InputFilter.AllCaps(), new InputFilter.LengthFilter(6)});
                dialog.setPositiveButton(getString(R.string.save));
                // The negative button deletes: it saves an empty registration instead of closing
                // without a change.
                dialog.setNegativeButton(getString(R.string.delete));
                dialog.addCallbacks(new AlertDialogCallbacks() {
                    @Override
                    public void onPositiveButtonClick(int requestCode, Bundle extras) {
                        String input = extras.getString("input");
                        saveAircraftReg(input);
                        updateDetailsFragment();
                    }

                    @Override
                    public void onNegativeButtonClick(int requestCode, Bundle extras) {
                        saveAircraftReg("");
                        updateDetailsFragment();
                    }
                });
                dialog.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
            }
        });

        ((ImageView)getView().findViewById(R.id.edit_acft_type)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlitebookAlertDialog dialog = FlitebookAlertDialog.newInstance(DIALOG_EDIT_ACFT_TYPE);
                dialog.setIsPrompt(true);
                dialog.setTitle(getString(R.string.aircraft_type));
                dialog.setIconicsIcon(GoogleMaterial.Icon.gmd_flight);
                // Prefills the stored type's full code, or an empty field when no type is set.
                dialog.setPromptText((mEvent.getEventFlightDetails().getAircraftType() != null) ?
                        mEvent.getEventFlightDetails().getAircraftType().getCode() : "");
                dialog.setHint(getString(R.string.for_example_xy, "320, 346, 748, B747-400..."));
                // No length cap here, since saveAircraftType accepts both short codes and longer
                // full codes.
                dialog.setInputFilter(new InputFilter[]{new InputFilter.AllCaps()});
                dialog.setPositiveButton(getString(R.string.save));
                dialog.setNegativeButton(getString(R.string.delete));
                dialog.addCallbacks(new AlertDialogCallbacks() {
                    @Override
                    public void onPositiveButtonClick(int requestCode, Bundle extras) {
                        String input = extras.getString("input");
                        saveAircraftType(input);
                        updateDetailsFragment();
                    }

                    @Override
                    public void onNegativeButtonClick(int requestCode, Bundle extras) {
                        saveAircraftType("");
                        updateDetailsFragment();
                    }
                });
                dialog.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
            }
        });
    }

    /**
     * Writes the SQLite copy without hyphens ("D-ABCD" becomes "DABCD") while Realm keeps the text
     * as entered; then, if SQLite knows a type for this registration, that type is saved too.
     */
    public void saveAircraftReg(String reg) {
        mDbAdapter.updateAcftReg(mEvent.getFid_old(), reg.replace("-", ""));
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                mEvent.getEventFlightDetails().withTailsign(reg);
            }
        });
        // The type lookup uses the registration as entered, hyphens included.
        final Cursor type = mDbAdapter.getAcftTypeFromReg(reg);
        try {
            if (type.moveToFirst()) {
                String strType = type.getString(type.getColumnIndex("type"));
                // An empty or missing type leaves the current type alone, so changing only the
                // registration never clears the type.
                if (!TextUtils.isEmpty(strType)) {
                    saveAircraftType(strType);
                }
            }
        } finally {
            // Closed in finally so the cursor is released even if reading the column throws.
            type.close();
        }
    }

    /**
     * Picks the lookup by length. More than three characters is a full code matched on "code":
     * "A320-214" is cut to "A320", the subtype comes from getAcftSubType("A320"), while "B747-400"
     * keeps all eight characters because "B747" is not in the list. One to three characters, such
     * as "320", is matched on "codeShort" and also stored as the subtype. Empty clears both.
     */
    private void saveAircraftType(String type) {
        String subtype = type;
        if (type.length() > 3) {
            // reduce A319/A320/A321 variants to their four-character base code
            if ("A319,A320,A321".contains(type.substring(0, 4)))
                type = type.substring(0, 4);
            subtype = mDbAdapter.getAcftSubType(type);
            // When no public record matches, mAircraftType becomes null and the event's type is
            // cleared, while the subtype is still written.
            mAircraftType = mPublicDataRealm.where(AircraftType.class).equalTo("code", type).findFirst();
        } else if (!TextUtils.isEmpty(type)) {
            mAircraftType = mPublicDataRealm.where(AircraftType.class).equalTo("codeShort", type).findFirst();
        } else {
            subtype = "";
            mAircraftType = null;
        }

        // The event's type link changes inside a write transaction, as Realm requires for managed
        // objects.
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                mEvent.getEventFlightDetails().withAircraftType(mAircraftType);
            }
        });
        // Stores the subtype under the event's getFid_old, or an empty string when the type was
        // cleared.
        mDbAdapter.updateAicraftSubType(mEvent.getFid_old(), subtype);
    }

    /**
     * Rebinds all rows and sets RESULT_OK on the host so its caller learns the event changed.
     */
    private void updateDetailsFragment() {
        getAircraftData();
        getActivity().setResult(Activity.RESULT_OK);
    }

    private void setAircraftReg() {
        TextView txt = (TextView) getView().findViewById(R.id.acft_reg);
        // An empty tailsign becomes null, which leaves the row blank.
        String tailsign = !TextUtils.isEmpty(mEvent.getEventFlightDetails().getTailsign()) ?
                mEvent.getEventFlightDetails().getTailsign() : null;
        txt.setText(tailsign);
    }

    private void setAircraftType() {
        TextView txt = (TextView) getView().findViewById(R.id.acft_type);
        // Shows the full code even when the user typed a short code.
        String type = mAircraftType != null ?
                mAircraftType.getCode() : null;
        txt.setText(type);
    }

    private void setAircraftName(String name) {
        CardView cv = (CardView) getView().findViewById(R.id.acft_name_card);

        // Null and empty names both hide the card.
        if (name != null && name.length() > 0) {
            ((TextView) getView().findViewById(R.id.acft_name))
                    .setText(name);
            cv.setVisibility(View.VISIBLE);
        } else
            cv.setVisibility(View.GONE);
    }

    private void setAircraftFlightCount() {
        CardView cv = (CardView) getView().findViewById(R.id.flight_count_card);
        // The card is hidden for an empty tailsign or when the tailsign has zero flights.
        if (!TextUtils.isEmpty(mEvent.getEventFlightDetails().getTailsign())) {

            // The flight count uses the tailsign as stored, but the landing count below uses the
            // hyphen-free form that saveAircraftReg writes to SQLite ("D-ABCD" is looked up as
            // "DABCD").
            long count = mDbAdapter.getAcftFlightCount(mEvent.getEventFlightDetails().getTailsign());
            if (count > 0) {

                ((TextView) getView().findViewById(R.id.title_flight_count))
                        .setText(
                                getString(R.string.flights_with_tailsign_xy,
                                        mEvent.getEventFlightDetails().getTailsign()));

                TextView flightCount = (TextView) getView().findViewById(R.id.flight_count);
                flightCount.setText(String.valueOf(count));
                int landingCount = (int) mDbAdapter.getLandingCountByTailsign(mEvent.getEventFlightDetails().getTailsign().replace("-", ""));
                // The landing suffix is appended only when positive, with the plural form chosen
                // by the count.
                if (landingCount > 0)
                    flightCount.append(getResources().getQuantityString(R.plurals.incl_x_landings, landingCount, landingCount));

                cv.setVisibility(View.VISIBLE);

                ((ImageView) getView().findViewById(R.id.show_tailsign_flights)).setOnClickListener(this);

            } else {
                cv.setVisibility(View.GONE);
            }
        } else {
            cv.setVisibility(View.GONE);
        }
    }

    public void updateAcftType(String type) {
    }

    private void saveAircraftData() {
        getFlitebookActivity().setResult(Activity.RESULT_OK);
    }

    @Override
    public void onClick(View view) {
        // Only the flights button is routed here; any other id does nothing.
        switch (view.getId()) {
            case R.id.show_tailsign_flights:
                Intent intent = new Intent(getActivity(), FlightlogSearch.class);
                intent.setAction(Intent.ACTION_SEARCH);
                // The search text is the current tailsign, matched only against tailsigns and not
                // stored as a search suggestion; the request code 0 is not read back in this
                // class.
                FlightlogSearch.SearchParams searchParams = new FlightlogSearch.SearchParams(mEvent.getEventFlightDetails().getTailsign());
                searchParams.setSearchTailsigns(true);
                intent.putExtra("search_params", searchParams);
                intent.putExtra("add_to_suggestions", false);
                startActivityForResult(intent, 0);
        }
    }
}
