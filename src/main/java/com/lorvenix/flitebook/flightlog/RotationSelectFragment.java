/*
 * Shows a dialog listing the stored rotation records from the local Realm, sorted by start date,
 * and reports the ids the user picks to a registered callback together with the integer given at
 * creation. The caller configures it through the with/add methods before showing, and the mode,
 * preselected id and flags are kept across recreation through the saved bundle. onCreateDialog
 * builds the view and adapter, then a short delayed post starts an async query whose first result
 * fills the list and preselects one row. In single-select mode a row tap reports that row and
 * closes the dialog; in multi-select mode taps toggle checkboxes and the positive button reports
 * every selected row.
 */
package com.lorvenix.flitebook.flightlog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import com.lorvenix.flitebook.base.RotationSelectItem;
import com.lorvenix.flitebook.realm.FlitebookRealm;
import com.lorvenix.flitebook.realm.models.EventRotationDetails;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IInterceptor;
import com.mikepenz.fastadapter.adapters.ModelAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

import javax.annotation.Nullable;

public class RotationSelectFragment extends DialogFragment {
    public static final String TAG = "RotationSelectFragment";

    @BindView(R.id.title) TextView tvTitle;
    @BindView(R.id.btn_positive) Button btnPositive;
    @BindView(R.id.seperator) View vSeperator;
    @BindView(R.id.footer) View vFooter;
    @BindView(R.id.footer_no_buttons) View vFooterNoButtons;

    /**
     * Wraps each EventRotationDetails model in a RotationSelectItem row; mFastAdapter drives the
     * RecyclerView over these rows.
     */
    private ModelAdapter<EventRotationDetails, RotationSelectItem> mItemAdapter;
    private FastAdapter<RotationSelectItem> mFastAdapter;
    private LinearLayoutManager mLayoutManager;

    /**
     * Read in onCreateDialog to choose checkbox visibility, the title's plural form and which
     * footer is shown, so it must be set before the dialog is created.
     */
    private boolean isMultiSelect = false;

    private int mFlags;
    private Realm mRealm;
    /**
     * Id of the rotation to preselect when the first query result arrives; when null or unmatched,
     * the last row is preselected.
     */
    private String mSelectedId;
    private RealmResults<EventRotationDetails> mRotationDetails;
    private SelectionCallbacks mCallbacks;
    /**
     * Posts the delayed query start; its pending posts are cleared in onDestroy.
     */
    private Handler mHandler;

    public RotationSelectFragment() {
    }

    /**
     * The id is passed back as the first argument of onRotationSelected, so a caller can tell
     * which request a selection answers.
     */
    public static RotationSelectFragment newInstance(int id) {
        RotationSelectFragment fragment = new RotationSelectFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Holds one listener and a later call replaces it; with none set, a selection still dismisses
     * the dialog but reports nothing.
     */
    public void addCallbacks(SelectionCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void withMultiSelect(boolean multiSelect) {
        isMultiSelect = multiSelect;
    }

    public void withFlags(int flags) {
        mFlags = flags;
    }

    public void withSelectedRotation(String selectedId) {
        mSelectedId = selectedId;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the configuration that a recreated fragment loses because it is rebuilt through
        // the empty constructor; the callback is not restored.
        if (savedInstanceState != null) {
            mSelectedId = savedInstanceState.getString("selectedId");
            isMultiSelect = savedInstanceState.getBoolean("isMultiSelect");
            mFlags = savedInstanceState.getInt("flags");
        }

        mRealm = FlitebookRealm.INSTANCE.getLocalDefaultInstance();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.fb__standard_dialog, null);
        FrameLayout container = (FrameLayout) view.findViewById(R.id.container);
        // Swaps the container's first child for a RecyclerView at the same index, so the list
        // takes that child's place in the shared dialog layout.
        container.removeViewAt(0);
        RecyclerView recyclerView = new RecyclerView(getActivity());
        container.addView(recyclerView, 0);

        //bind views
        ButterKnife.bind(this, view);

        dialogBuilder.setView(view);

        // Converts each Realm model into a row when the list is set; the checkbox is hidden in
        // single-select mode, and the click listener uses that to decide between reporting at once
        // and toggling.
        mItemAdapter = new ModelAdapter<>(new IInterceptor<EventRotationDetails, RotationSelectItem>() {
            @Override
            public @Nullable RotationSelectItem intercept(EventRotationDetails rotationDetails) {
                return new RotationSelectItem(rotationDetails).withCheckboxHidden(!isMultiSelect);
            }
        });
        mFastAdapter = FastAdapter.with(mItemAdapter);


        mFastAdapter.withSelectable(true);
        mFastAdapter.withMultiSelect(isMultiSelect);
        mFastAdapter.withOnClickListener(new OnClickListener<RotationSelectItem>() {
            @Override
            public boolean onClick(View v, IAdapter<RotationSelectItem> adapter, RotationSelectItem item, final int position) {
                // Reads the checkbox state from the row's view holder before any selection change,
                // so it reflects the state prior to this click.
                boolean isSelected = item.getViewHolder(v).checkBox.isChecked();
                // Single-select path: report only this row's id, then close.
                if (item.isCheckboxHidden()) {
                    ArrayList<String> ids = new ArrayList<>();
                    ids.add(item.getModel().getId());
                    if (mCallbacks != null) {
                        mCallbacks.onRotationSelected(getArguments().getInt("id"), ids);
                    }
                    dismiss();
                    return true;
                } else {
                    if (!isMultiSelect) {
                        // Clears earlier selections when not in multi-select mode, so at most one
                        // row stays selected.
                        for (Integer i : mFastAdapter.getSelections()) {
                            mFastAdapter.deselect(i);
                        }
                    }
                    if (!isSelected) {
                        mFastAdapter.select(position);
                    } else {
                        mFastAdapter.deselect(position);
                    }
                    // Returning false, unlike the true above, does not consume the click, leaving
                    // FastAdapter's own click handling to run.
                    return false;
                }
            }
        });
        // Hook supplied by RotationSelectItem that handles taps on the checkbox itself.
        mFastAdapter.withEventHook(new RotationSelectItem.CheckBoxClickEvent());

        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), mLayoutManager.getOrientation()));
        recyclerView.setAdapter(mFastAdapter);
        mFastAdapter.withSavedInstanceState(savedInstanceState);

        // Quantity 2 picks the plural title and 1 the singular.
        String titleStr = getResources().getQuantityString(R.plurals.select_rotations, isMultiSelect ? 2 : 1);
        tvTitle.setText(titleStr);

        // Multi-select needs the OK button to confirm; single-select hides the separator and
        // button footer because a row tap already confirms.
        if (isMultiSelect) {
            btnPositive.setText(android.R.string.ok);
            btnPositive.setVisibility(View.VISIBLE);
        } else {
            vSeperator.setVisibility(View.GONE);
            vFooter.setVisibility(View.GONE);
            vFooterNoButtons.setVisibility(View.VISIBLE);
        }

        AlertDialog dialog = dialogBuilder.create();
        // Transparent window background, so only the inflated layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A touch outside does not dismiss; the dialog closes through the close view, a
        // single-select tap or the positive button.
        dialog.setCanceledOnTouchOutside(false);

        mHandler = new Handler();
        // Starts the query 20 ms after the dialog is built; findAllAsync returns at once and
        // mChangeListener runs when the results are loaded.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRotationDetails = mRealm.where(EventRotationDetails.class).sort
                        ("rotationStartDate", Sort.ASCENDING).findAllAsync();
                mRotationDetails.addChangeListener(mChangeListener);
            }
        }, 20);

        return dialog;
    }

    /**
     * Acts only on the INITIAL change set, so later changes to the stored rotations do not update
     * the shown list.
     */
    private OrderedRealmCollectionChangeListener<RealmResults<EventRotationDetails>> mChangeListener = new OrderedRealmCollectionChangeListener<RealmResults<EventRotationDetails>>() {
        @Override
        public void onChange(RealmResults<EventRotationDetails> eventRotationDetailses, @Nullable OrderedCollectionChangeSet changeSet) {
            if (changeSet.getState() == OrderedCollectionChangeSet.State.INITIAL) {
                // preselect the given rotation, otherwise the last one
                int pos = eventRotationDetailses.size() - 1;
                int index = 0;
                for (EventRotationDetails details : eventRotationDetailses) {
                    if (mSelectedId != null && mSelectedId.equals(details.getId())) {
                        pos = index;
                    }
                    index++;
                }
                // Hands the results to the adapter, where the interceptor builds the rows.
                mItemAdapter.setNewList(eventRotationDetailses);
                if (pos >= 0) {
                    // Marks the row selected, notifies so it redraws, and scrolls it to the top of
                    // the list.
                    mItemAdapter.getAdapterItem(pos).withSetSelected(true);
                    mFastAdapter.notifyAdapterItemChanged(pos);
                    mLayoutManager.scrollToPositionWithOffset(pos, 0);
                }
            }
        }
    };

    /**
     * Closes without calling the callback.
     */
    @OnClick(R.id.close)
    void onCloseClick() {
        dismiss();
    }

    /**
     * Collects the ids of all selected rows and reports them; the list is empty if nothing is
     * selected.
     */
    @OnClick(R.id.btn_positive)
    void onButtonClick() {
        if (mCallbacks != null) {
            ArrayList<String> ids = new ArrayList<>();
            for (RotationSelectItem item : mFastAdapter.getSelectedItems()) {
                ids.add(item.getModel().getId());
            }
            mCallbacks.onRotationSelected(getArguments().getInt("id"), ids);
        }
        dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("selectedId", mSelectedId);
        outState.putBoolean("isMultiSelect", isMultiSelect);
        outState.putInt("flags", mFlags);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending query post if the dialog is destroyed within 20 ms, then detaches the
        // listener so it no longer touches the adapter.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mRotationDetails != null && mChangeListener != null) {
            mRotationDetails.removeChangeListener(mChangeListener);
        }
    }

    /**
     * Receives the creation id and the chosen rotation ids; the single-select path always passes
     * exactly one id.
     */
    public interface SelectionCallbacks {
        void onRotationSelected(int id, ArrayList<String> selectedIds);
    }

}
