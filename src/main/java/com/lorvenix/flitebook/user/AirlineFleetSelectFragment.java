package com.lorvenix.flitebook.user;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.SimpleCheckboxAbstractItem;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.AircraftType;
import com.lorvenix.flitebook.realm.models.AirlineFleet;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Dialog listing the fleets of one airline from the public data realm, each with its aircraft
 * types. Several fleets can be checked; Save hands their titles, joined with ", ", to the
 * callbacks. That is the form HomebaseDialogFragment shows and later splits on commas.
 */
public class AirlineFleetSelectFragment extends DialogFragment {

    public static final String TAG = "AirlineFleetSelectFragment";

    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.btn_positive)
    Button btnPositive;

    private FastItemAdapter<SimpleCheckboxAbstractItem> mFastItemAdapter;
    private SelectionCallbacks mCallbacks;

    /**
     * The selection is the fleet text as shown, e.g. "A320, A330"; its entries are checked when
     * the list opens. Both values travel in the arguments, so they survive recreation.
     */
    public static AirlineFleetSelectFragment newInstance(String airlineCode, String selection) {
        AirlineFleetSelectFragment fragment = new AirlineFleetSelectFragment();
        Bundle args = new Bundle();
        args.putString("airlineCode", airlineCode);
        args.putString("selection", selection);
        fragment.setArguments(args);
        return fragment;
    }

    public void addCallbacks(SelectionCallbacks callbacks) {
        this.mCallbacks = callbacks;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.fb__standard_dialog, null);
        // The container's placeholder at index 0 is replaced by the fleet list.
        FrameLayout container = (FrameLayout) dialogView.findViewById(R.id.container);
        container.removeViewAt(0);
        RecyclerView recyclerView = new RecyclerView(getActivity());
        container.addView(recyclerView, 0);
        ButterKnife.bind(this, dialogView);
        builder.setView(dialogView);

        tvTitle.setText(R.string.profile_fleet);
        btnPositive.setText(R.string.save);
        btnPositive.setVisibility(View.VISIBLE);

        mFastItemAdapter = new FastItemAdapter<>();
        mFastItemAdapter.withSelectable(true);
        mFastItemAdapter.withMultiSelect(true);
        // With selection enabled, a tap on the row toggles it; a tap on the checkbox does the same
        // through the event hook.
        mFastItemAdapter.withEventHook(new SimpleCheckboxAbstractItem.CheckBoxClickEvent());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), layoutManager.getOrientation()));
        recyclerView.setAdapter(mFastItemAdapter);

        mFastItemAdapter.set(loadFleets());

        // Checks made before a recreation win over the initial selection.
        if (savedInstanceState != null) {
            mFastItemAdapter.withSavedInstanceState(savedInstanceState);
        } else {
            List<String> selected = splitSelection(getArguments().getString("selection"));
            for (int i = 0; i < mFastItemAdapter.getAdapterItemCount(); i++) {
                if (selected.contains(mFastItemAdapter.getAdapterItem(i).getTitle())) {
                    mFastItemAdapter.select(i);
                }
            }
        }

        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Reads the airline's fleets, sorted by title. The realm is closed before returning, so only
     * plain strings leave this method.
     */
    private List<SimpleCheckboxAbstractItem> loadFleets() {
        List<SimpleCheckboxAbstractItem> items = new ArrayList<>();
        String airlineCode = getArguments().getString("airlineCode");
        Realm realm = RealmHelper.getPublicDataRealm();
        try {
            RealmResults<AirlineFleet> fleets = realm.where(AirlineFleet.class)
                    .equalTo("airline.code", airlineCode)
                    .sort("title", Sort.ASCENDING)
                    .findAll();
            long identifier = 1;
            for (AirlineFleet fleet : fleets) {
                // The description lists the fleet's aircraft types, e.g. "A319, A320, A321".
                List<String> types = new ArrayList<>();
                if (fleet.getAircraftTypes() != null) {
                    for (AircraftType type : fleet.getAircraftTypes()) {
                        types.add(type.getCode());
                    }
                }
                items.add(new SimpleCheckboxAbstractItem()
                        .withId(fleet.getId())
                        .withTitle(fleet.getTitle())
                        .withDescription(TextUtils.join(", ", types))
                        .withIdentifier(identifier++));
            }
        } finally {
            realm.close();
        }
        return items;
    }

    /**
     * "A320, A330" gives [A320, A330]; empty parts are dropped.
     */
    private static List<String> splitSelection(String selection) {
        List<String> result = new ArrayList<>();
        if (!TextUtils.isEmpty(selection)) {
            for (String part : Arrays.asList(selection.split(","))) {
                if (!TextUtils.isEmpty(part.trim())) result.add(part.trim());
            }
        }
        return result;
    }

    @OnClick(R.id.close)
    void onCloseClick() {
        dismiss();
    }

    @OnClick(R.id.btn_positive)
    void onSaveClick() {
        // Titles are collected in list order, not in the order they were checked.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < mFastItemAdapter.getAdapterItemCount(); i++) {
            SimpleCheckboxAbstractItem item = mFastItemAdapter.getAdapterItem(i);
            if (item.isSelected()) titles.add(item.getTitle());
        }
        if (mCallbacks != null) {
            mCallbacks.onFleetSelected(TextUtils.join(", ", titles));
        }
        dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(mFastItemAdapter != null ? mFastItemAdapter.saveInstanceState(outState) : outState);
    }

    public interface SelectionCallbacks {
        /**
         * Receives the checked fleet titles joined with ", ", or an empty string when none is
         * checked.
         */
        void onFleetSelected(String fleet);
    }
}
