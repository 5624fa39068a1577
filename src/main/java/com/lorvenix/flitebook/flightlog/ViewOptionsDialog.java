/*
 * Shows a dialog of checkbox rows, one per boolean display preference, and saves the changed ones
 * when the positive button is pressed. onCreateDialog builds the list from two parallel arrays of
 * titles and preference keys, and it seeds each row's selection from the stored value. While the
 * dialog is open, FastAdapter holds the selection state. onButtonClick reads that state back
 * through the same adapter and writes only the values that differ from the stored ones, while the
 * close view dismisses without writing anything. The preference helper is fetched in
 * onCreateDialog, so both button handlers rely on that method having run first.
 */
package com.lorvenix.flitebook.flightlog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.SimpleCheckboxAbstractItem;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;

import java.util.ArrayList;

public class ViewOptionsDialog extends DialogFragment {

    /**
     * Set in onCreateDialog and read again in onButtonClick to compare and store values.
     */
    private PreferenceHelper mPrefs;
    private RecyclerView mRecyclerView;
    /**
     * Holds one item per preference key; the items' selection flags are the unsaved edits.
     */
    private FastItemAdapter<SimpleCheckboxAbstractItem> mFastItemAdapter;
    private LinearLayoutManager mLayoutManager;


    public static final String TAG = ViewOptionsDialog.class.getSimpleName();

    /**
     * These fields are filled by ButterKnife.bind in onCreateDialog from the inflated dialog
     * layout, so they stay null before that call.
     */
    @BindView(R.id.title) TextView tvTitle;
    @BindView(R.id.footer) View vFooter;
    @BindView(R.id.footer_no_buttons) View vFooterNoButtons;
    @BindView(R.id.btn_positive) Button btnPositive;
    @BindView(R.id.seperator) View vSeperator;

    /**
     * Creates the fragment with an empty argument bundle; no parameters are passed because every
     * value is read from preferences.
     */
    public static ViewOptionsDialog newInstance() {
        ViewOptionsDialog fragment = new ViewOptionsDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        mPrefs = PreferenceHelper.getInstance(getActivity());

        // Titles and keys are paired by index, so titles[i] labels the preference stored under
        // keys[i]. Adding a row means adding to both arrays at the same position, and keys must be
        // at least as long as titles for the loop below.
        String[] titles = new String[] {
                getString(R.string.flightlog_datebox_once),
                getString(R.string.flightlog_show_rotation_id),
                getString(R.string.flightlog_briefing_lt),
                getString(R.string.flightlog_groundevents_lt),
                getString(R.string.flightlog_sim_lt),
                getString(R.string.flightlog_show_private),
                getString(R.string.flightlog_show_appointments),
                getString(R.string.flightlog_show_request_dates),
                getString(R.string.flightlog_show_layovers),
                getString(R.string.flightlog_show_freedays),
                getString(R.string.flightlog_show_arrivalday),
                getString(R.string.flightlog_show_off),
                getString(R.string.flightlog_show_gc),
                getString(R.string.flightlog_show_u),
                getString(R.string.flightlog_show_v),
                getString(R.string.flightlog_show_k)
        };

        String[] keys = new String[] {
                "fl_show_datebox_once",
                "fl_show_rotation_id",
                "fl_show_briefing_lt",
                "fl_show_groundevents_lt",
                "fl_show_sim_lt",
                "fl_show_private",
                "fl_show_appointments",
                "fl_show_request_dates",
                "fl_show_layovers",
                "fl_show_freedays",
                "fl_show_arrivalday",
                "fl_show_off",
                "fl_show_gc",
                "fl_show_u",
                "fl_show_v",
                "fl_show_k"
        };




        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The standard dialog layout supplies the title, footer and buttons; its container's
        // content is replaced by the RecyclerView below.
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.fb__standard_dialog, null);
        FrameLayout container = (FrameLayout) dialogView.findViewById(R.id.container);
        // Drops the container's existing first child so that the RecyclerView added next takes
        // index 0.
        container.removeViewAt(0);
        mRecyclerView = new RecyclerView(getActivity());
        container.addView(mRecyclerView, 0);

        // Binding must follow inflation and precede the tvTitle and btnPositive calls, because
        // those fields are null until bound; it also wires the close and positive click handlers.
        ButterKnife.bind(this, dialogView);
        builder.setView(dialogView);

        tvTitle.setText(getString(R.string.title_display));
        btnPositive.setText(R.string.done);
        btnPositive.setVisibility(View.VISIBLE);

        mFastItemAdapter = new FastItemAdapter<>();
        // Multi-select lets every row be toggled independently, so the selection set maps directly
        // to one boolean per key.
        mFastItemAdapter.withSelectable(true);
        mFastItemAdapter.withMultiSelect(true);
        mFastItemAdapter.withOnClickListener(new OnClickListener<SimpleCheckboxAbstractItem>() {
            @Override
            public boolean onClick(@Nullable View v, @NonNull IAdapter<SimpleCheckboxAbstractItem> adapter, @NonNull SimpleCheckboxAbstractItem item, int position) {
                // Toggles the row from its checkbox state: an unchecked box selects the item and a
                // checked one deselects it. Returning false leaves the click unconsumed.
                if(!item.getViewHolder(v).checkBox.isChecked()) {
                    mFastItemAdapter.select(position);
                } else {
                    mFastItemAdapter.deselect(position);
                }
                return false;
            }
        });

        // Adds the event hook that the item type defines for its checkbox.
        mFastItemAdapter.withEventHook(new SimpleCheckboxAbstractItem.CheckBoxClickEvent());
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mRecyclerView.getContext(), mLayoutManager.getOrientation());
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setAdapter(mFastItemAdapter);


        ArrayList<SimpleCheckboxAbstractItem> items = new ArrayList<>();
        for(int i = 0; i < titles.length; i++) {
            // A key that was never stored reads as false, so its row starts unchecked.
            boolean isSelected = mPrefs.getBoolean(keys[i], false);

            // The preference key doubles as the item id, which onButtonClick uses to know where to
            // write each value.
            items.add(new SimpleCheckboxAbstractItem()
                    .withId(keys[i])
                    .withTitle(titles[i])
                    .withSetSelected(isSelected)
            );
        }


        mFastItemAdapter.setNewList(items);

        Dialog dialog = builder.create();
        // A tap outside the dialog does not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background leaves only what the inflated layout draws visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @OnClick(R.id.btn_positive)
    void onButtonClick() {

        // For each row, compares the current selection with the stored value (default false) and
        // writes only the rows that differ, collecting their keys. For example, a row stored true
        // and now unchecked is written as false, while an unchanged row causes no write.
        ArrayList<String> changed = new ArrayList<>();
        for(SimpleCheckboxAbstractItem item : mFastItemAdapter.getAdapterItems()) {
            String key = item.getId();
            boolean prefValue = mPrefs.getBoolean(key, false);
            boolean newValue = item.isSelected();
            if(prefValue != newValue) {
                mPrefs.putBoolean(key, newValue);
                changed.add(item.getId());
            }
        }

        dismiss();
    }

    /**
     * Dismisses without saving, so row toggles made while the dialog was open are not written to
     * preferences.
     */
    @OnClick(R.id.close)
    void onCloseClick() {
        dismiss();
    }
}
