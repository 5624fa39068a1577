/*
 * Lets the user drag crew members, except those whose special is DH, from a list onto named
 * position boxes, and writes the chosen positions back to Realm. onCreateView loads the event, the
 * workstation layout for its aircraft type and its crew, and builds one list item per crew member.
 * After a short delay it inflates one row per workstation row, and onViewCreated later replays
 * positions already assigned onto those boxes. Every assignment goes through
 * onAssignCrewmemberToPosition, which places a card in the box and keeps the matching list item's
 * position in step. mAssignedPositions carries positions across recreation, and save copies the
 * list positions into the stored crew members.
 */
package com.lorvenix.flitebook.flightlog.crew;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.api.airlines.AirlineValues;
import com.lorvenix.flitebook.base.FlitebookAlertDialog;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.interfaces.AlertDialogCallbacks;
import com.lorvenix.flitebook.realm.models.AircraftType;
import com.lorvenix.flitebook.realm.models.CrewMember;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.util.Animations;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter.listeners.OnLongClickListener;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class PositionAllocationFragment extends FlitebookFragment {
    public static final String TAG = "PositionAllocationFragment";
    /**
     * Dialog ids passed to FlitebookAlertDialog and compared in mAlertDialogCallbacks to decide
     * what each button or cancel does.
     */
    private static final int DIALOG_ERROR = 0;
    private static final int DIALOG_SAVE_PROMPT = 1;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.position_container)
    LinearLayout positionContainer;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private String mEventId;

    /**
     * Workstation layout, one entry per row: row[0][0] is the row title, a row of length 1 shows
     * fixed crew cards, and row[1] and row[2] hold position names for the left and right columns,
     * where an empty name leaves a gap. It stays null when the event has no aircraft type or
     * AirlineValues is unavailable, and then no adapter or boxes are built.
     */
    private String[][][] positions;

    /**
     * Copies of the crew members in list order, so index i here is also adapter index i and order
     * i + 1.
     */
    private ArrayList<CrewMember> mCrewMembers = new ArrayList<>();

    private FastItemAdapter<PositionAllocationItem> mFastItemAdapter;

    /**
     * Items whose function fails the isCab check; they are shown as fixed cards in single-entry
     * rows and cannot be dragged.
     */
    private ArrayList<PositionAllocationItem> mCockpitCrewMembers = new ArrayList<>();

    /**
     * One position per crew member in list order; an empty or null entry means unassigned. It is
     * filled from the crew members on first load, restored from saved state on recreation, and
     * rebuilt from the adapter in onSaveInstanceState.
     */
    private ArrayList<String> mAssignedPositions = new ArrayList<>();

    /**
     * Current scroll offset of scrollView, used to turn drag coordinates into coordinates within
     * the visible area.
     */
    private int mScrollDistance;

    private ViewTreeObserver.OnScrollChangedListener mScrollChangedListener;

    /**
     * On the save prompt, yes saves and leaves and no leaves without saving; cancelling the error
     * dialog leaves the screen.
     */
    private AlertDialogCallbacks mAlertDialogCallbacks = new AlertDialogCallbacks() {
        @Override
        public void onPositiveButtonClick(int dialogId, Bundle args) {
            if (dialogId == DIALOG_SAVE_PROMPT)
                onSaveClicked();
        }

        @Override
        public void onNegativeButtonClick(int dialogId, Bundle args) {
            if (dialogId == DIALOG_SAVE_PROMPT)
                popBackstack();
        }

        @Override
        public void onCancel(int dialogId) {
            if (dialogId == DIALOG_ERROR)
                popBackstack();
        }
    };

    /**
     * Both ids go into the arguments under the keys that onCreateView reads back.
     */
    public static PositionAllocationFragment newInstance(String eventId, String selectedCrewmemberId) {
        PositionAllocationFragment fragment = new PositionAllocationFragment();
        Bundle args = new Bundle();
        args.putString("mEventId", eventId);
        args.putString("selectedCrewmemberId", selectedCrewmemberId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View v = inflater.inflate(R.layout.fb__crewlist_position_allocation, container, false);
        ButterKnife.bind(this, v);

        // The close icon replaces the up arrow, and the title is cleared.
        getFlitebookActivity().setSupportActionBar(mToolbar);
        getFlitebookActivity().getSupportActionBar().setHomeAsUpIndicator(
                new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_close)
                        .sizeDp(24)
                        .paddingDp(4)
                        .color(Color.WHITE));
        getFlitebookActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getFlitebookActivity().setTitle(null);

        mEventId = getArguments().getString("mEventId");
        getArguments().getString("selectedCrewmemberId");
        // On recreation the saved positions override the crew members' stored positions in the
        // loop below.
        if (savedInstanceState != null) {
            mAssignedPositions = savedInstanceState.getStringArrayList("assignedPositions");
        }

        Event event = mRealm.where(Event.class).equalTo("id", mEventId).findFirst();
        if (event != null) {
            AirlineValues airlineValues = AirlineValues.get(getContext());
            if (airlineValues != null) {
                AircraftType aircraftType = event.getEventFlightDetails().getAircraftType();
                if (aircraftType != null)
                    positions = airlineValues.getWorkstations(aircraftType.getCodeShort());
            }
            // Without a workstation layout an error dialog is shown and the bare view returned;
            // onViewCreated and onSaveInstanceState check for this state.
            if (positions == null) {
                showError();
                return v;
            }

            // copyFromRealm yields unmanaged objects, so the list can be read without an open
            // managed result.
            mCrewMembers.addAll(mRealm.copyFromRealm(event.getCrewMembers().where()
                    .not()
                    .equalTo("special", "DH")
                    .findAll()));

            ArrayList<PositionAllocationItem> items = new ArrayList<>();
            for (int i = 0; i < mCrewMembers.size(); i++) {
                CrewMember cm = mCrewMembers.get(i);
                String position = cm.getPos();
                // The list is shorter than i + 1 only when nothing was restored, so the stored
                // position is used and recorded; otherwise the saved entry wins. Example: with
                // three saved entries, crew member index 2 takes entry 2.
                if (mAssignedPositions.size() < i + 1)
                    mAssignedPositions.add(cm.getPos());
                else
                    position = mAssignedPositions.get(i);
                String function = cm.getFunction();
                // Special "#" replaces the label with QFB, "DH" prefixes "DH ", and any other
                // special is prefixed with no space, so special "X" with function "Y" gives "XY".
                if (!TextUtils.isEmpty(cm.getSpecial())) {
                    if (cm.getSpecial().equals("#"))
                        function = "QFB";
                    else if (cm.getSpecial().equals("DH"))
                        function = "DH " + function;
                    else function = cm.getSpecial() + function;
                }
                String firstnameShort = cm.getCrewMemberData().getFirstNameShort();
                String lastname = cm.getCrewMemberData().getLastName();
                boolean isCC = AirlineValues.get(getContext()).isCab(cm.getFunction());

                // Order is 1-based; it is shown as "#n" and used as order - 1 to index
                // mCrewMembers.
                PositionAllocationItem item = new PositionAllocationItem()
                        .withId(cm.getId())
                        .withOrder(i + 1)
                        .withFunction(function)
                        .withFirstname(firstnameShort)
                        .withLastname(lastname)
                        .withPosition(position)
                        .withCoc(!isCC);
                items.add(item);

                if (!isCC)
                    mCockpitCrewMembers.add(item);
            }

            mFastItemAdapter = new FastItemAdapter<>();
            mFastItemAdapter.withSelectable(true);
            // Returns false so a plain click is not consumed here.
            mFastItemAdapter.withOnClickListener(new OnClickListener<PositionAllocationItem>() {
                @Override
                public boolean onClick(View v, IAdapter<PositionAllocationItem> adapter, PositionAllocationItem item, int position) {
                    return false;
                }
            });
            mFastItemAdapter.withOnLongClickListener(new OnLongClickListener<PositionAllocationItem>() {
                @Override
                public boolean onLongClick(View v, IAdapter<PositionAllocationItem> adapter, PositionAllocationItem item, int position) {
                    // Only items with isCoc false start a drag. DragData carries the item and the
                    // size of the pressed list row, which the drop box later takes as its own
                    // size.
                    if (!item.isCoc()) {
                        DragData dragData = new DragData(item, v.getWidth(), v.getHeight());
                        ViewCompat.startDragAndDrop(v, null, new View.DragShadowBuilder(v), dragData, 0);
                        return true;
                    } else return false;
                }
            });

            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mFastItemAdapter);
            mFastItemAdapter.add(items);

            mScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    mScrollDistance = scrollView.getScrollY();
                }
            };
            scrollView.getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
            // Returns true for every event so the container keeps receiving drag location events
            // for auto-scrolling.
            positionContainer.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View view, DragEvent event) {
                    int action = event.getAction();
                    // Auto-scrolls while dragging near an edge of the visible area. Example: event
                    // y 1230 with 800 scrolled gives y 430. When y + 50 exceeds the scroll view's
                    // height the view scrolls down 30 px. Below 50 it scrolls up.
                    if (action == DragEvent.ACTION_DRAG_LOCATION) {
                        int y = Math.round(event.getY()) - mScrollDistance;
                        int scrollDistance = 30;
                        int threshold = 50;
                        if (y < threshold)
                            scrollView.smoothScrollBy(0, -scrollDistance);
                        if (y + threshold > scrollView.getHeight())
                            scrollView.smoothScrollBy(0, scrollDistance);
                    }
                    return true;
                }
            });
            // Boxes are built 100 ms later on this thread's looper, before the 400 ms replay in
            // onViewCreated; a box not found at replay gives null, which
            // onAssignCrewmemberToPosition ignores.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initPositionContainer(inflater, container);
                }
            }, 100L);
        } else
            showError();
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A dialog still showing after recreation is reattached to this instance's callbacks so
        // its buttons keep working.
        FlitebookAlertDialog dialog = (FlitebookAlertDialog) getSupportFragmentManager().findFragmentByTag(FlitebookAlertDialog.TAG);
        if (dialog != null)
            dialog.addCallbacks(mAlertDialogCallbacks);
        if (positions == null)
            return;
        // After 400 ms the first list row's size is used for every replayed card, or 0 if that row
        // is not laid out. Each non-empty entry puts the item at the same index into the box
        // tagged with its position.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(0);
                int width = viewHolder != null ? viewHolder.itemView.getWidth() : 0;
                int height = viewHolder != null ? viewHolder.itemView.getHeight() : 0;
                List<PositionAllocationItem> items = mFastItemAdapter.getAdapterItems();
                for (int i = 0; i < mAssignedPositions.size(); i++) {
                    if (!TextUtils.isEmpty(mAssignedPositions.get(i))) {
                        PositionAllocationItem item = items.get(i);
                        DragData dragData = new DragData(item, width, height);
                        onAssignCrewmemberToPosition((ViewGroup) positionContainer.findViewWithTag(item.getPosition()), dragData);
                    }
                }
                for (String[][] row : positions)
                    Animations.fadeIn(positionContainer);
            }
        }, 400L);
    }

    /**
     * Cancelling this dialog leaves the screen through mAlertDialogCallbacks.
     */
    private void showError() {
        FlitebookAlertDialog dialog = FlitebookAlertDialog.newInstance(DIALOG_ERROR);
        dialog.setTitle(getString(R.string.error));
        dialog.setMessage(getString(R.string.crewlist_complement_type_missing));
        dialog.addCallbacks(mAlertDialogCallbacks);
        dialog.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
    }

    /**
     * Adds one inflated row per workstation row to positionContainer, in the order the rows appear
     * in positions.
     */
    private void initPositionContainer(LayoutInflater inflater, ViewGroup container) {
        for (String[][] row : positions) {
            View v = inflater.inflate(R.layout.fb__crewlist_position_allocation_row, container, false);
            ((TextView) v.findViewById(R.id.title)).setText(row[0][0]);
            // Single-entry rows list every item in mCockpitCrewMembers as a card: left when isCM1
            // holds for that crew member's function, found via order - 1, otherwise right. These
            // rows have no drop targets.
            if (row.length == 1) {
                LinearLayout container_left = (LinearLayout) v.findViewById(R.id.container_left);
                LinearLayout container_right = (LinearLayout) v.findViewById(R.id.container_right);
                AirlineValues airlineValues = AirlineValues.get(getContext());
                for (PositionAllocationItem item : mCockpitCrewMembers) {
                    View cockpitCrewMember = inflater.inflate(R.layout.fb__crewlist_position_allocation_coc, container, false);
                    ((TextView) cockpitCrewMember.findViewById(R.id.order)).setText("#" + item.getOrder());
                    ((TextView) cockpitCrewMember.findViewById(R.id.function)).setText(item.getFunction());
                    ((TextView) cockpitCrewMember.findViewById(R.id.firstname)).setText(item.getFirstname());
                    ((TextView) cockpitCrewMember.findViewById(R.id.lastname)).setText(item.getLastname());
                    if (airlineValues.isCM1(mCrewMembers.get(item.getOrder() - 1).getFunction()))
                        container_left.addView(cockpitCrewMember);
                    else container_right.addView(cockpitCrewMember);
                }
            } else {
                // Each named slot becomes a box tagged with its name, which is how findViewWithTag
                // locates it for drops and replays. An empty name still inflates a box but makes
                // it invisible, so it keeps its space and the column stays aligned.
                if (row.length > 1 && row[1] != null) {
                    LinearLayout container_left = (LinearLayout) v.findViewById(R.id.container_left);
                    for (int i = 0; i < row[1].length; i++) {
                        View pos = inflater.inflate(R.layout.fb__crewlist_position_allocation_box, container, false);
                        if (!TextUtils.isEmpty(row[1][i])) {
                            FrameLayout box = ((FrameLayout) pos.findViewById(R.id.box));
                            box.setTag(row[1][i]);
                            box.setOnDragListener(mDragListener);
                            box.setOnLongClickListener(mLongClickListener);
                            ((TextView) pos.findViewById(R.id.title)).setText(row[1][i]);
                        } else {
                            pos.setVisibility(View.INVISIBLE);
                        }
                        container_left.addView(pos);
                    }
                }
                // Right column, built the same way from row[2].
                if (row.length > 2 && row[2] != null) {
                    LinearLayout container_right = (LinearLayout) v.findViewById(R.id.container_right);
                    for (int i = 0; i < row[2].length; i++) {
                        View pos = inflater.inflate(R.layout.fb__crewlist_position_allocation_box, container, false);
                        if (!TextUtils.isEmpty(row[2][i])) {
                            FrameLayout box = ((FrameLayout) pos.findViewById(R.id.box));
                            box.setTag(row[2][i]);
                            box.setOnDragListener(mDragListener);
                            box.setOnLongClickListener(mLongClickListener);
                            ((TextView) pos.findViewById(R.id.title)).setText(row[2][i]);
                        } else {
                            pos.setVisibility(View.INVISIBLE);
                        }
                        container_right.addView(pos);
                    }
                }
            }
            positionContainer.addView(v);
        }
    }

    /**
     * A box with more than one child already holds a card at index 1, so highlighting targets that
     * card; an empty box is tinted itself. Leaving restores white for a card or the dark window
     * background for an empty box.
     */
    private View.OnDragListener mDragListener = new View.OnDragListener() {
        public boolean onDrag(View v, DragEvent event) {
            ViewGroup positionContainer = (ViewGroup) v;
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_ENTERED:
                    int color = ContextCompat.getColor(v.getContext(), R.color.colorAccent);
                    if (positionContainer.getChildCount() > 1)
                        positionContainer.getChildAt(1).setBackgroundColor(color);
                    else positionContainer.setBackgroundColor(color);
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    if (positionContainer.getChildCount() > 1)
                        positionContainer.getChildAt(1).setBackgroundColor(Color.WHITE);
                    else
                        positionContainer.setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.windowBackgroundDark));
                    break;
                case DragEvent.ACTION_DROP:
                    onAssignCrewmemberToPosition((ViewGroup) v, (DragData) event.getLocalState());
            }
            return true;
        }
    };

    /**
     * Does nothing when no box was found. Otherwise it builds a card for the dragged item, sizes
     * the box to the dragged row, evicts any current occupant, removes the same member's card from
     * another box, and records the box tag as the item's position.
     */
    private void onAssignCrewmemberToPosition(ViewGroup positionContainer, DragData dragData) {
        if (positionContainer != null) {
            positionContainer.setBackgroundColor(Color.WHITE);
            final String id = dragData.item.getId();
            View crewMemberView = LayoutInflater.from(getActivity()).inflate(R.layout.fb__crewlist_position_allocation_item, positionContainer, false);
            crewMemberView.setTag(id);
            crewMemberView.setBackgroundColor(ContextCompat.getColor(positionContainer.getContext(), R.color.windowBackground));
            CardView cardView = ((CardView) crewMemberView.findViewById(R.id.card));
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cardView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            cardView.setLayoutParams(params);
            cardView.setBackgroundColor(Color.WHITE);

            ((TextView) crewMemberView.findViewById(R.id.order)).setText("#" + dragData.item.getOrder());
            ((TextView) crewMemberView.findViewById(R.id.function)).setText(dragData.item.getFunction());
            ((TextView) crewMemberView.findViewById(R.id.position)).setText((String) positionContainer.getTag());
            ((TextView) crewMemberView.findViewById(R.id.firstname)).setText(dragData.item.getFirstname());
            ((TextView) crewMemberView.findViewById(R.id.lastname)).setText(dragData.item.getLastname());

            // The box takes the source row's size so the card fits; during replay this is the
            // first list row's size, or 0.
            positionContainer.getLayoutParams().width = dragData.width;
            positionContainer.getLayoutParams().height = dragData.height;

            crewMemberView.setX(0);
            crewMemberView.setY(0);

            // The box's current occupant loses its position in the list before its card is
            // removed.
            if (positionContainer.getChildCount() > 1) {
                updateRecyclerView((String) positionContainer.getChildAt(1).getTag(),
                        null);
                positionContainer.removeViewAt(1);
            }

            // Searches the whole container, through the field rather than the parameter, for this
            // member's card in another box. This runs before the new card is added, so the search
            // cannot find the new card. The old card is removed without clearing the list
            // position, because the next step sets it again.
            View alreadyAssigned = PositionAllocationFragment.this.positionContainer.findViewWithTag(id);
            if (alreadyAssigned != null) {
                removePositionCard((ViewGroup) alreadyAssigned.getParent(), false);
            }

            positionContainer.addView(crewMemberView);
            // The list item's position becomes this box's tag.
            updateRecyclerView(id, (String) positionContainer.getTag());
        }
    }

    /**
     * Long-pressing an occupied box clears its card and the member's list position; an empty box
     * ignores it.
     */
    private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ViewGroup positionContainer = (ViewGroup) v;
            if (positionContainer.getChildCount() > 1)
                removePositionCard(positionContainer, true);
            return true;
        }
    };

    /**
     * Tints the card red, then after 300 ms removes child 1 and resets the box to the dark
     * background. Only when animate is true does it clear the member's list position; the
     * reassignment path passes false because the new box sets it.
     */
    private void removePositionCard(ViewGroup positionContainer, final boolean animate) {
        positionContainer.getChildAt(1).setBackgroundColor(ContextCompat.getColor(positionContainer.getContext(), R.color.md_red_A100));
        final ViewGroup finalPositionContainer = positionContainer;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (animate)
                    updateRecyclerView((String) finalPositionContainer.getChildAt(1).getTag(), null);
                finalPositionContainer.removeViewAt(1);
                finalPositionContainer.setBackgroundColor(ContextCompat.getColor(finalPositionContainer.getContext(), R.color.windowBackgroundDark));
            }
        }, 300L);
    }

    /**
     * Finds the crew member by id. Its index is the adapter index because items were added in
     * mCrewMembers order. It then sets that item's position, where null means unassigned, and
     * redraws only that row. It stops at the first match.
     */
    private void updateRecyclerView(String id, String position) {
        for (int i = 0; i < mCrewMembers.size(); i++) {
            if (mCrewMembers.get(i).getId().matches(id)) {
                mFastItemAdapter.getAdapterItem(i).withPosition(position);
                mFastItemAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    @OnClick(R.id.save)
    public void onSaveClicked() {
        // Runs on Realm's background thread: each item with isCoc false writes its position,
        // including null for unassigned, to the stored crew member found by id. Other items and
        // ids not found are left unchanged. The screen is left at once, without waiting for the
        // write.
        mRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (PositionAllocationItem item : mFastItemAdapter.getAdapterItems()) {
                    CrewMember crewMember = realm.where(CrewMember.class).equalTo("id", item.getId()).findFirst();
                    if (!item.isCoc() && crewMember != null)
                        crewMember.withPos(item.getPosition());
                }
            }
        });
        popBackstack();
    }

    /**
     * Back asks whether to save; the answer is handled by mAlertDialogCallbacks.
     */
    @Override
    public void onBackPressed() {
        FlitebookAlertDialog dialog = FlitebookAlertDialog.newInstance(DIALOG_SAVE_PROMPT);
        dialog.setTitle(getString(R.string.save));
        dialog.setMessage(getString(R.string.save_changes_prompt));
        dialog.setPositiveButton(getString(R.string.yes));
        dialog.setNegativeButton(getString(R.string.no));
        dialog.addCallbacks(mAlertDialogCallbacks);
        dialog.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The adapter only exists once the workstations could be loaded
        if (mFastItemAdapter != null) {
            // Rebuilt from the adapter so assignments made since loading survive recreation;
            // without an adapter the loaded or restored list is saved as is.
            mAssignedPositions.clear();
            for (PositionAllocationItem item : mFastItemAdapter.getAdapterItems())
                mAssignedPositions.add(item.getPosition());
        }
        outState.putStringArrayList("assignedPositions", mAssignedPositions);
    }

    @Override
    public void onDestroyView() {
        // The listener exists only when the layout was loaded, so nothing is removed otherwise.
        if (mScrollChangedListener != null)
            scrollView.getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Local state of a drag: the dragged item plus the size the drop box should take.
     */
    private class DragData {
        public final PositionAllocationItem item;
        public final int width;
        public final int height;

        private DragData(PositionAllocationItem item, int width, int height) {
            this.item = item;
            this.width = width;
            this.height = height;
        }
    }
}
