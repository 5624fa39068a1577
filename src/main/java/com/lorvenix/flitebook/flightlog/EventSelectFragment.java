/*
 * Shows a dialog with a checkbox list of Realm events, newest scheduled start first, and passes
 * the ids of the checked rows to a SelectionCallbacks together with the id and extra arguments it
 * was built with. Callers use newInstance, then set multi-select, flags, extra arguments and
 * callbacks before showing it; the first three are restored from saved state, the callbacks are
 * not. onCreateDialog shows a single loading row and, after a short delay, starts an async query.
 * The first result replaces that row, scrolls to and pre-selects the event passed as "eventId",
 * and restores the adapter's saved selection. Later updates to the query are ignored, and the
 * listener is removed in onDestroyView.
 */
package com.lorvenix.flitebook.flightlog;

import android.app.Dialog;
import android.content.DialogInterface;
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
import com.lorvenix.flitebook.base.SimpleCheckboxAbstractItem;
import com.lorvenix.flitebook.realm.FlitebookRealm;
import com.lorvenix.flitebook.realm.models.Event;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Dialog which lists events for selection and returns the selected event ids via
 * {@link SelectionCallbacks}.
 */
public class EventSelectFragment extends DialogFragment {
    public static final String TAG = "EventSelectFragment";
    public static final int COPY_FROM_EVENT = 1;
    public static final int COPY_TO_EVENTS = 2;
    public static final int COPY_CM_TO_EVENTS = 3;
    /**
     * Adds a crew count to each row's description; mFlags is compared with ==, so it must equal
     * this value exactly.
     */
    public static final int FLAG_SHOW_CREW_COUNT = 1;
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.btn_positive)
    Button btnPositive;
    private SelectionCallbacks mCallbacks;
    private Realm mRealm;
    private FastItemAdapter<SimpleCheckboxAbstractItem> mFastItemAdapter;
    private boolean isMultiSelect = false;
    private RecyclerView mRecyclerView;
    /**
     * Kept until the query delivers, so the saved selection is applied to the real rows rather
     * than to the loading row.
     */
    private Bundle mSavedInstanceState;
    private LinearLayoutManager mLayoutManager;
    private String mSelectedEventId;
    private RealmResults<Event> mEvents;
    /**
     * Builds the list only on the INITIAL delivery; later change sets are ignored.
     */
    private OrderedRealmCollectionChangeListener<RealmResults<Event>> mChangeListener
            = new OrderedRealmCollectionChangeListener<RealmResults<Event>>() {
        @Override
        public void onChange(RealmResults<Event> events, OrderedCollectionChangeSet changeSet) {
            if (changeSet.getState() == OrderedCollectionChangeSet.State.INITIAL) {
                List<SimpleCheckboxAbstractItem> eventItems = new ArrayList<>();

                int i = 0;
                int selectedPosition = i;
                for (Event e : events) {
                    // For example, title "LH400" at location FRA with destination JFK gives "LH400
                    // FRA - JFK"; without a destination the title ends after the location code.
                    String title = e.getTitle()
                            + " " + e.getLocation().getIata();
                    if (e.getDestination() != null)
                        title += " - " + e.getDestination().getIata();
                    // The description is the scheduled start as day.month.year, read in UTC.
                    String description = new DateTime(e.getStartTimeSked(), DateTimeZone.UTC)
                            .toString("dd.MM.yyyy");

                    if (mFlags == FLAG_SHOW_CREW_COUNT) {
                        int crewCount = e.getCrewMembers().size();
                        // With three crew members, the plural text is appended in parentheses
                        // after the date.
                        description += " (" + getResources().getQuantityString(
                                R.plurals.x_crewmembers, crewCount, crewCount) + ")";
                    }

                    SimpleCheckboxAbstractItem item = new SimpleCheckboxAbstractItem()
                            .withId(e.getId())
                            .withTitle(title)
                            .withDescription(description);

                    // selectedPosition records the matching row for scrolling; with no match it
                    // stays 0, the top of the list.
                    if (e.getId().equals(mSelectedEventId)) {
                        item.withSetSelected(true);
                        item.withCheckboxChecked(false);
                        selectedPosition = i;
                    } else
                        item.withSetSelected(false);

                    eventItems.add(item);

                    i++;
                }

                mFastItemAdapter.setNewList(eventItems);

                LinearLayoutManager layoutManager = (LinearLayoutManager)
                        mRecyclerView.getLayoutManager();
                // Puts the pre-selected row at the top of the visible area.
                layoutManager.scrollToPositionWithOffset(selectedPosition, 0);

                // Restore instance state
                mFastItemAdapter.withSavedInstanceState(mSavedInstanceState);
            }
        }
    };
    private Bundle mArguments;
    private int mFlags;

    /**
     * id is passed back unchanged in onFlightSelected; eventId picks the row that starts selected.
     */
    public static EventSelectFragment newInstance(int id, String eventId) {
        EventSelectFragment f = new EventSelectFragment();

        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("eventId", eventId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void addCallbacks(SelectionCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void withMultiSelect(boolean multiSelect) {
        isMultiSelect = multiSelect;
    }

    public void withFlags(int flags) {
        mFlags = flags;
    }

    public void withArguments(Bundle arguments) {
        mArguments = arguments;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSelectedEventId = getArguments().getString("eventId");

        // On recreation these values come from saved state; on first creation they keep what the
        // with* setters set.
        if (savedInstanceState != null) {
            isMultiSelect = savedInstanceState.getBoolean("isMultiSelect");
            mFlags = savedInstanceState.getInt("flags");
            mArguments = savedInstanceState.getBundle("args");
        }

        mRealm = FlitebookRealm.INSTANCE.getLocalDefaultInstance();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.fb__standard_dialog, null);
        FrameLayout dialogContainer = (FrameLayout) view.findViewById(R.id.container);
        // The layout's first child in the container is replaced by the RecyclerView at the same
        // index.
        dialogContainer.removeViewAt(0);

        mRecyclerView = new RecyclerView(getActivity());
        dialogContainer.addView(mRecyclerView, 0);

        builder.setView(view);
        ButterKnife.bind(this, view);

        mSavedInstanceState = savedInstanceState;

        mFastItemAdapter = new FastItemAdapter<>();
        mFastItemAdapter.withSelectable(true);
        mFastItemAdapter.withMultiSelect(isMultiSelect);
        mFastItemAdapter.withOnClickListener(
                new OnClickListener<SimpleCheckboxAbstractItem>() {
                    @Override
                    public boolean onClick(View v, IAdapter<SimpleCheckboxAbstractItem> adapter,
                                           SimpleCheckboxAbstractItem item, int position) {
                        // The row's current checkbox state decides the toggle: checked rows are
                        // deselected and unchecked rows selected.
                        boolean isSelected = item.getViewHolder(v).checkBox.isChecked();

                        // In single-select mode every other selection is cleared first, so at most
                        // one row stays selected.
                        if (!isMultiSelect) {
                            for (Integer i : mFastItemAdapter.getSelections())
                                mFastItemAdapter.deselect(i);
                        }

                        if (!isSelected)
                            mFastItemAdapter.select(position);
                        else
                            mFastItemAdapter.deselect(position);

                        return false;
                    }
                });

        mFastItemAdapter.withEventHook(new SimpleCheckboxAbstractItem.CheckBoxClickEvent());

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                mRecyclerView.getContext(), mLayoutManager.getOrientation());
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setAdapter(mFastItemAdapter);

        // Placeholder row with a hidden checkbox, shown until the query's first result replaces
        // the list.
        List<SimpleCheckboxAbstractItem> loadingItem = new ArrayList<>();
        loadingItem.add(new SimpleCheckboxAbstractItem()
                .withCheckboxHidden(true)
                .withTitle(getString(R.string.loading)));

        mFastItemAdapter.add(loadingItem);

        // Quantity 2 picks the plural title for multi-select and quantity 1 the singular.
        String title = getResources().getQuantityString(R.plurals.select_events,
                isMultiSelect ? 2 : 1);
        tvTitle.setText(title);
        btnPositive.setText(android.R.string.ok);
        btnPositive.setVisibility(View.VISIBLE);

        AlertDialog dialog = builder.create();
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background is
        // drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCanceledOnTouchOutside(false);

        // The query starts 20 ms later on the main looper; findAllAsync runs in the background and
        // delivers the INITIAL change set to mChangeListener.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mEvents = mRealm.where(Event.class)
                        .in("type", new Integer[]{1, 2, 3})
                        .sort("startTimeSked", Sort.DESCENDING).findAllAsync();
                mEvents.addChangeListener(mChangeListener);
            }
        }, 20);

        return dialog;
    }

    @OnClick(R.id.close)
    void onCloseClick() {
        dismiss();
    }

    @OnClick(R.id.btn_positive)
    void onButtonClick(View v) {
        // Without callbacks the button only dismisses the dialog.
        if (mCallbacks != null) {
            ArrayList<String> ids = new ArrayList<>();

            // A row is returned only if it is both selected in the adapter and checked; the list
            // may be empty.
            for (SimpleCheckboxAbstractItem i : mFastItemAdapter.getSelectedItems()) {
                if (i.isCheckboxChecked())
                    ids.add(i.getId());
            }

            mCallbacks.onFlightSelected(getArguments().getInt("id"), ids, mArguments);
        }
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDestroyView() {
        // mEvents is still null if the dialog closes before the delayed query has started.
        if (mEvents != null)
            mEvents.removeChangeListener(mChangeListener);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The adapter's state is written first, and the configuration keys are added to the same
        // bundle.
        outState = mFastItemAdapter.saveInstanceState(outState);
        super.onSaveInstanceState(outState);

        outState.putBoolean("isMultiSelect", isMultiSelect);
        outState.putInt("flags", mFlags);
        outState.putBundle("args", mArguments);
    }

    /**
     * Receives the request id, the chosen event ids and the caller's extra arguments.
     */
    public interface SelectionCallbacks {
        void onFlightSelected(int id, ArrayList<String> ids, Bundle args);
    }
}
