/*
 * Shows a dialog for choosing the tail sign and aircraft type of one logged event, found by the id
 * given to newInstance, and writes the choice back to that event. Typing in a field posts a lookup
 * 500 ms later. The lookup queries the public aircraft data, and for tail signs also the user's
 * logged flight details, then fills that field's dropdown through one of the two adapters. Picking
 * a dropdown entry takes the watchers off while the text is set, so the change starts no new
 * lookup. Save writes the values in a local Realm transaction, delete clears them, and both
 * dismiss the dialog.
 */
package com.lorvenix.flitebook.flightlog.aircraft;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.realm.FlitebookRealm;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.AircraftType;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.EventFlightDetails;
import com.lorvenix.flitebook.realm.models.Tailsign;
import com.lorvenix.flitebook.util.Util;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Title and icon are set through the with... methods before showing and are kept across recreation
 * by onSaveInstanceState, while the event id travels in the fragment arguments.
 */
public class AircraftSelectFragment extends DialogFragment {

    public static final String TAG = "AircraftSelectFragment";

    /**
     * Local Realm holding the user's events; mEvent is a live object from it, so it is changed
     * only inside executeTransaction on this instance.
     */
    private Realm mRealm;
    /**
     * Realm with the shared aircraft and tail sign reference data, read for suggestions and for
     * resolving a typed type name on save, and closed in onDestroy.
     */
    private Realm mPublicDataRealm;

    @BindView(R.id.title)
    TextView tvTitle;

    @BindView(R.id.tailsign_title)
    TextView tvTailsignTitle;

    @BindView(R.id.tailsign)
    AutoCompleteTextView tvTailsign;

    @BindView(R.id.acft_type)
    AutoCompleteTextView tvAircraftType;

    @BindView(R.id.btn_positive)
    Button btnPositive;
    @BindView(R.id.btn_negative)
    Button btnNegative;

    private String mTitle;
    private Drawable mIcon;
    private Event mEvent;

    /**
     * When false, the next text change in the tail sign field posts no lookup and only sets this
     * back to true; it is set false when a tail sign is picked from the dropdown.
     */
    private boolean showSuggestions = true;

    /**
     * Runs the delayed suggestion lookups on the looper of the thread that builds the fragment;
     * its pending posts are dropped in onDestroy.
     */
    private final Handler mHandler = new Handler();

    public void withTitle(String title) {
        mTitle = title;
    }

    public void withIcon(Drawable drawable) {
        mIcon = drawable;
    }

    /**
     * Builds a 20 dp white icon from the application context; onSaveInstanceState renders it to a
     * bitmap so it survives recreation.
     */
    public void withIconicsIcon(IIcon icon) {
        mIcon = new IconicsDrawable(Flitebook.getContext(), icon).sizeDp(20).color(Color.WHITE);
    }

    /**
     * The framework restores fragment arguments on recreation, so the event id stays available;
     * onCreateDialog reads it back under the same "eventId" key.
     */
    public static AircraftSelectFragment newInstance(String eventId) {
        AircraftSelectFragment dialogFragment = new AircraftSelectFragment();
        Bundle args = new Bundle();
        args.putString("eventId", eventId);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    // This method creates an AlertDialog and returns it
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restore from saved instance
        if (savedInstanceState != null) {
            // Title and icon are set only through the setters, so after recreation they come from
            // the bundle written by onSaveInstanceState, and the icon returns as a plain
            // BitmapDrawable.
            mTitle = savedInstanceState.getString("title");
            Bitmap bitmap = savedInstanceState.getParcelable("icon");
            if (bitmap != null) {
                mIcon = new BitmapDrawable(Resources.getSystem(), bitmap);
            }
        }

        mRealm = FlitebookRealm.INSTANCE.getLocalDefaultInstance();
        mPublicDataRealm = RealmHelper.getPublicDataRealm();
        // The rest of this method reads the event without a null check, so the id must name an
        // existing event in the local Realm.
        mEvent = mRealm.where(Event.class).equalTo("id", getArguments().getString("eventId")).findFirst();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View wrapperView = inflater.inflate(R.layout.fb__standard_dialog, null);

        // Insert the form view into the dialog container
        View view = inflater.inflate(R.layout.fb__aircraft_select_form, null);
        // Whatever view sits first in the standard dialog's container is swapped for the form,
        // which then takes index 0.
        FrameLayout container = wrapperView.findViewById(R.id.container);
        container.removeViewAt(0);
        container.addView(view, 0);

        // Binding runs only after the form is inserted, because the fields it looks up live inside
        // the form, and a missing required view makes the binding throw.
        ButterKnife.bind(this, wrapperView);
        builder.setView(wrapperView);

        tvTitle.setText(mTitle);

        // Each change posts its own lookup 500 ms later and earlier posts stay queued, so every
        // posted lookup runs and the last to run leaves its results in the dropdown.
        final TextWatcher tailsignWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence sequence, int start, int before, int count) {
                if (showSuggestions) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Trimmed, so a query of only spaces becomes empty and getTailsigns
                            // returns every tail sign unfiltered.
                            String query = sequence.toString().trim();

                            ArrayList<AircraftResult> aircraftResults = getTailsigns(query);

                            // A new adapter per lookup replaces the previous list; layout 0 is
                            // passed because the adapter inflates its own rows.
                            TailsignSuggestAdapter adapter = new TailsignSuggestAdapter(getActivity(), 0, aircraftResults);
                            tvTailsign.setAdapter(adapter);
                            tvTailsign.showDropDown();
                        }
                    }, 500);
                } else {
                    // Consumes the one skipped change, so later typing shows suggestions again.
                    showSuggestions = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };


        // Works like the tail sign watcher, but no flag gates it, so every change posts a lookup.
        final TextWatcher aircraftTypeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence sequence, int start, int before, int count) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String query = sequence.toString().trim();

                        ArrayList<AircraftResult> aircraftTypes = getAircraftTypes(query);

                        AircraftTypeSuggestAdapter adapter = new AircraftTypeSuggestAdapter(getActivity(), 0, aircraftTypes);
                        tvAircraftType.setAdapter(adapter);
                        tvAircraftType.showDropDown();
                    }
                }, 500);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        // Show tailsign field i.e. when flight
        if (!mEvent.isSim()) {
            // Flights get the tail sign field with an example hint; sims hide both its label and
            // the field, and save never writes a tail sign for a sim.
            tvTailsign.setHint(getString(R.string.for_example_xy, "D-ABYA, YA,..."));
        } else {
            tvTailsignTitle.setVisibility(View.GONE);
            tvTailsign.setVisibility(View.GONE);
        }

        tvAircraftType.setHint(getString(R.string.for_example_xy, "B744, 744,..."));

        // Prefill fields if set
        if (mEvent.isFlight() && mEvent.getEventFlightDetails() != null) {
            // An empty stored tail sign leaves the field blank, and the cursor is moved to the end
            // either way.
            if (!TextUtils.isEmpty(mEvent.getEventFlightDetails().getTailsign())) {
                tvTailsign.setText(mEvent.getEventFlightDetails().getTailsign());
            }
            tvTailsign.setSelection(tvTailsign.getText().length());

            // A linked type is shown by its name, which is the exact text save later matches to
            // relink the type.
            AircraftType type = mEvent.getEventFlightDetails().getAircraftType();
            if (type != null) {
                tvAircraftType.setText(type.getName());
            } else {
                // A free-text subtype of no known type is shown as it is, so saving keeps it.
                tvAircraftType.setText(mEvent.getEventFlightDetails().getAircraftSubtype());
            }


        } else if (mEvent.isSim() && mEvent.getEventSimDetails() != null) {
            AircraftType type = mEvent.getEventSimDetails().getAircraftType();
            if (type != null) {
                tvAircraftType.setText(type.getName());
            } else {
                tvAircraftType.setText(mEvent.getEventSimDetails().getAircraftSubtype());
            }
            tvAircraftType.setSelection(tvAircraftType.getText().length());
        }

        // Watchers are attached only after prefilling, so the setText calls above start no
        // lookups.
        tvTailsign.addTextChangedListener(tailsignWatcher);
        tvTailsign.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                showSuggestions = false;

                Util.closeKeyboard(tvTailsign);

                // The adapter item is read directly, giving the whole result with its type rather
                // than just the shown text.
                AircraftResult aircraftResult = (AircraftResult) tvTailsign.getAdapter().getItem(position);

                // Both watchers come off while the two fields are rewritten, so filling them in
                // starts no lookups and opens no dropdown.
                tvTailsign.removeTextChangedListener(tailsignWatcher);
                tvAircraftType.removeTextChangedListener(aircraftTypeWatcher);

                tvTailsign.setText(aircraftResult.getTailsign());
                tvTailsign.setSelection(tvTailsign.getText().length());

                // The false flag tells AutoCompleteTextView not to filter on this text; a result
                // with no type name, from a logged flight whose subtype matched no known type,
                // clears the type field.
                tvAircraftType.setText(aircraftResult.getType(), false);

                tvTailsign.addTextChangedListener(tailsignWatcher);
                tvAircraftType.addTextChangedListener(aircraftTypeWatcher);
            }
        });

        tvAircraftType.addTextChangedListener(aircraftTypeWatcher);
        // Picking a type writes its name, the same text save looks up by exact name to link the
        // type.
        tvAircraftType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Util.closeKeyboard(tvAircraftType);

                AircraftResult aircraftResult = (AircraftResult) tvAircraftType.getAdapter().getItem(position);

                tvAircraftType.removeTextChangedListener(aircraftTypeWatcher);

                tvAircraftType.setText(aircraftResult.getType());
                tvAircraftType.setSelection(tvAircraftType.getText().length());

                tvAircraftType.addTextChangedListener(aircraftTypeWatcher);
            }
        });

        // Set and show buttons
        btnPositive.setText(R.string.save);
        btnPositive.setVisibility(View.VISIBLE);
        btnNegative.setText(R.string.delete);
        btnNegative.setVisibility(View.VISIBLE);

        // Create dialog window from builder
        AlertDialog dialog = builder.create();

        // Set transparent dialog background
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Disable closing of the dialog when pressing outside
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Get a list of tailsigns from user logged Flights and flitebook aircraft data
     *
     * @param query filter
     * @return list of aircraft results
     */
    private ArrayList<AircraftResult> getTailsigns(String query) {
        // Public data is added before logged flights, so when both give an equal result the public
        // one is kept.
        ArrayList<AircraftResult> aircraftResults = new ArrayList<>();

        // Tailsigns from data
        RealmQuery<Tailsign> tailsignRealmQuery = mPublicDataRealm.where(Tailsign.class);

        // Query filter
        if (!TextUtils.isEmpty(query)) {
            // Case-insensitive substring match: query "ya" matches both D-ABYA and YA.
            tailsignRealmQuery.contains("tailsign", query, Case.INSENSITIVE);
        }

        for (Tailsign tailsign : tailsignRealmQuery.findAll()) {
            AircraftResult result = new AircraftResult()
                    .withTailsign(tailsign.getTailsign())
                    .withSubtype(tailsign.getType().getCode())
                    .withType(tailsign.getType().getName());
            // Duplicates are dropped through AircraftResult's equality, checked by a linear scan
            // of the list built so far.
            if (!aircraftResults.contains(result)) {
                aircraftResults.add(result);
            }
        }

        // Tailsigns from logged flights
        RealmQuery<EventFlightDetails> eventFlightDetailsRealmQuery = mRealm.where(EventFlightDetails.class)
                .isNotNull("tailsign");

        // Query filter
        if (!TextUtils.isEmpty(query)) {
            eventFlightDetailsRealmQuery.contains("tailsign", query, Case.INSENSITIVE);
        }

        // Distinct all logged flights by tailsign and subtype
        for (EventFlightDetails eventFlightDetails : eventFlightDetailsRealmQuery.findAll()) {

            // Try to find type name for subtype
            AircraftType aircraftType = mPublicDataRealm.where(AircraftType.class)
                    .equalTo("code", eventFlightDetails.getAircraftSubtype()).or()
                    .equalTo("airlineSubtypes.companySubtype", eventFlightDetails.getAircraftSubtype())
                    .findFirst();

            // The logged subtype was looked up as a type code or as an airline company subtype, so
            // a flight logged with a company subtype of a known type gets that type's code and
            // name, and can equal the public entry for the same tail sign.
            AircraftResult result = new AircraftResult()
                    .withTailsign(eventFlightDetails.getTailsign());

            if (aircraftType != null) {
                result.withType(aircraftType.getName());
                result.withSubtype(aircraftType.getCode());
            } else {
                // Without a match the logged subtype is kept as is and the type stays unset, so
                // the row shows the subtype.
                result.withSubtype(eventFlightDetails.getAircraftSubtype());
            }

            if (!aircraftResults.contains(result)) {
                aircraftResults.add(result);
            }
        }

        // Sorted only after both sources are merged, so their results interleave by tail sign.
        Collections.sort(aircraftResults, new TailsignComparator());

        return aircraftResults;
    }

    /**
     * Get a list of aircraft types
     *
     * @param query filter
     * @return list of aircraft results
     */
    private ArrayList<AircraftResult> getAircraftTypes(String query) {
        ArrayList<AircraftResult> aircraftResults = new ArrayList<>();
        RealmQuery<AircraftType> aircraftTypeRealmQuery = mPublicDataRealm.where(AircraftType.class);

        // Query filter
        if (!TextUtils.isEmpty(query)) {
            // beginGroup and endGroup keep the four alternatives as one OR clause, so a type is
            // selected when any of these fields contains the query, ignoring case.
            aircraftTypeRealmQuery.beginGroup()
                    .contains("name", query, Case.INSENSITIVE).or()
                    .contains("code", query, Case.INSENSITIVE).or()
                    .contains("codeShort", query, Case.INSENSITIVE).or()
                    .contains("airlineSubtypes.companySubtype", query, Case.INSENSITIVE)
                    .endGroup();
        }

        // The query sorts by code and the list keeps insertion order, so the dropdown follows code
        // order; an empty query returns every type.
        for (AircraftType aircraftType : aircraftTypeRealmQuery.sort("code").findAll()) {
            AircraftResult result = new AircraftResult()
                    .withSubtype(aircraftType.getCode())
                    .withType(aircraftType.getName());
            if (!aircraftResults.contains(result)) {
                aircraftResults.add(result);
            }
        }

        return aircraftResults;
    }

    /**
     * Dismisses without writing anything to the event.
     */
    @OnClick(R.id.close)
    void onCloseClick() {
        dismiss();
    }

    /**
     * Save and delete each change mEvent inside one synchronous transaction on the local Realm and
     * dismiss afterwards; the clicked view's id picks which.
     */
    @OnClick({R.id.btn_positive, R.id.btn_negative})
    void onButtonClick(View view) {
        int id = view.getId();

        if (id == R.id.btn_positive) {
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Both texts are trimmed, so surrounding spaces are never stored.
                    String tailSign = tvTailsign.getText().toString().trim();
                    String aircraftTypeName = tvAircraftType.getText().toString().trim();

                    // Exact, case-sensitive match on the name: a name picked from the dropdown
                    // links its type, while typed text that equals no name, such as a code typed
                    // in its place, is stored as a free-text subtype instead.
                    AircraftType aircraftType = mPublicDataRealm.where(AircraftType.class).equalTo("name", aircraftTypeName).findFirst();

                    // Update the event with the new tailsign and aircraft type
                    if (mEvent.isFlight()) {
                        mEvent.getEventFlightDetails().withTailsign(tailSign);

                        if (aircraftType != null) {
                            mEvent.getEventFlightDetails().withAircraftType(aircraftType);
                        } else {
                            mEvent.getEventFlightDetails().withAircraftSubtype(aircraftTypeName);
                        }

                    } else if (mEvent.isSim()) {
                        if (aircraftType != null) {
                            mEvent.getEventSimDetails().withAircraftType(aircraftType);
                        } else {
                            mEvent.getEventSimDetails().withAircraftSubtype(aircraftTypeName);
                        }
                    }
                }
            });

            dismiss();
        } else {
            // Delete clears only the tail sign and subtype on the event's details; the event
            // itself stays.
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Remove the tailsign and subtype from the event
                    if (mEvent.isFlight()) {
                        // Setting the subtype to null also clears the linked aircraft type, so a
                        // type chosen from the dropdown is removed too.
                        mEvent.getEventFlightDetails()
                                .withTailsign(null)
                                .withAircraftSubtype(null);
                    } else if (mEvent.isSim()) {
                        mEvent.getEventSimDetails()
                                .withTailsign(null)
                                .withAircraftSubtype(null);
                    }
                }
            });

            dismiss();
        }
    }

    // Called when the dialog is canceled
    @Override
    public void onCancel(DialogInterface dialog) {
        // Only defers to the base class; cancelling writes nothing to the event.
        super.onCancel(dialog);
    }

    // Saves the state of this dialog so it remembers the title and icon
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The icon is stored as a Bitmap: an Iconics icon is rendered to one, and any other icon
        // is expected to be a BitmapDrawable.
        super.onSaveInstanceState(outState);

        if (mIcon != null) {
            if (mIcon instanceof IconicsDrawable) {
                outState.putParcelable("icon", ((IconicsDrawable) mIcon).toBitmap());
            } else {
                outState.putParcelable("icon", ((BitmapDrawable) mIcon).getBitmap());
            }
        }
        outState.putCharSequence("title", mTitle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any lookup still waiting in the handler, so none runs after the public Realm is
        // closed below or without an activity.
        mHandler.removeCallbacksAndMessages(null);

        if (mPublicDataRealm != null) {
            mPublicDataRealm.close();
        }
    }

    /**
     * Orders by tail sign with String.compareTo, so case matters: "D-ABYA" sorts before "d-abya"
     * because 'D' is 68 and 'd' is 100.
     */
    private static class TailsignComparator implements Comparator<AircraftResult> {
        @Override
        public int compare(AircraftResult o1, AircraftResult o2) {
            return o1.getTailsign().compareTo(o2.getTailsign());
        }
    }

    /**
     * Rows are built in getView from simple_list_item_1 and labelled from the item at that
     * position.
     */
    private class TailsignSuggestAdapter extends ArrayAdapter<AircraftResult>  {
        private Context context;
        private int layoutRes;
        private List<AircraftResult> items;

        TailsignSuggestAdapter(Context context, int layoutRes, List<AircraftResult> items) {
            super(context, layoutRes, items);
            this.context = context;
            this.layoutRes = layoutRes;
            this.items = items;
        }

        @Override
        @NonNull
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View v = convertView;

            if (v == null) {
                // The context must be an AppCompatActivity; the fragment passes getActivity().
                LayoutInflater inflater = ((AppCompatActivity) context).getLayoutInflater();
                v = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            }

            AircraftResult aircraftResult = items.get(position);

            // A type name, when present, goes in the brackets, else the subtype: tail sign D-ABYA
            // with no type name and subtype B744 shows "D-ABYA (B744)".
            String label = aircraftResult.getTailsign() +
                    " (" +
                    (!TextUtils.isEmpty(aircraftResult.getType()) ? aircraftResult.getType() : aircraftResult.getSubtype()) +
                    ")";
            ((TextView) v.findViewById(android.R.id.text1)).setText(label);

            return v;
        }
    }

    private class AircraftTypeSuggestAdapter extends ArrayAdapter<AircraftResult> {
        private Context context;
        private int layoutRes;
        private List<AircraftResult> items;

        AircraftTypeSuggestAdapter(Context context, int layoutRes, List<AircraftResult> items) {
            super(context, layoutRes, items);
            this.context = context;
            this.layoutRes = layoutRes;
            this.items = items;
        }

        @Override
        @NonNull
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View v = convertView;

            if (v == null) {
                LayoutInflater inflater = ((AppCompatActivity) context).getLayoutInflater();
                v = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            }

            AircraftResult aircraftResult = items.get(position);

            // Type name when present, else the subtype code, in the code order that
            // getAircraftTypes returns.
            String label = !TextUtils.isEmpty(aircraftResult.getType()) ? aircraftResult.getType() : aircraftResult.getSubtype();
            ((TextView) v.findViewById(android.R.id.text1)).setText(label);

            return v;
        }
    }

}
