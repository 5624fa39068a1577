/*
 * Shows the crew of one logbook event as a selectable list, loaded asynchronously from Realm, with
 * a footer that sums the crew by position and compares it with the airline's standard and minimum
 * crew figures. onResume starts the query through loadData, and the change listener then routes
 * the first result to onLoadComplete and later updates to onCrewListChanged. The list adapter and
 * the Realm results are kept on the fragment across view recreation, and the Realm instance must
 * be available before the event is read. Crew can be copied in three ways: from another event, to
 * other events, or only the selected rows to other events. Each way goes through the
 * EventSelectFragment callback. An action mode over the selected rows offers an email to those
 * crew members or the copy to other events.
 */
package com.lorvenix.flitebook.flightlog.crew;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.api.airlines.AirlineValues;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.base.ListSelectDialogFragment;
import com.lorvenix.flitebook.base.MainActivity;
import com.lorvenix.flitebook.base.SimpleListAbstractItem;
import com.lorvenix.flitebook.flightlog.EventSelectFragment;
import com.lorvenix.flitebook.flightlog.FlightlogDetailsFragment;
import com.lorvenix.flitebook.realm.FlitebookRealm;
import com.lorvenix.flitebook.realm.models.CrewMember;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.EventRotationDetails;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.Util;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IInterceptor;
import com.mikepenz.fastadapter.adapters.ModelAdapter;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter.listeners.OnLongClickListener;
import com.mikepenz.fastadapter_extensions.ActionModeHelper;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import io.realm.Case;
import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import timber.log.Timber;

public class CrewListFragment extends FlitebookFragment {
    /**
     * Dialog id given to the position/room chooser and checked again in mListSelectCallbacks, so
     * that only that dialog's picks are acted on.
     */
    private static final int POS_ROOM_SELECT_DIALOG = 0;
    /**
     * Bundle key under which copyCrewMember stores the selected row ids; the COPY_CM_TO_EVENTS
     * branch reads the ids back from the Bundle it receives under the same key.
     */
    private static final String SELECTED_CREWMEMBERS = "selected_crewmembers";
    private String mEventId;
    private Event mEvent;
    /**
     * Live async query of this event's crew sorted by "order"; it is replaced on every reload, and
     * its listener must be moved with it.
     */
    private RealmResults<CrewMember> mCrewMembers;
    private FastAdapter<CrewListItem> mFastAdapter;
    /**
     * Maps each CrewMember model to a CrewListItem row through the interceptor built in
     * onViewCreated.
     */
    private ModelAdapter<CrewMember, CrewListItem> mItemAdapter;
    /**
     * Dispatches Realm notifications: the first delivery fills the list, and later ones update it
     * depending on what kind of change happened.
     */
    private OrderedRealmCollectionChangeListener<RealmResults<CrewMember>> mCrewChangedListener = new OrderedRealmCollectionChangeListener<RealmResults<CrewMember>>() {
        @Override
        public void onChange(RealmResults<CrewMember> collection, @Nullable OrderedCollectionChangeSet changeSet) {
            if (changeSet.getState() == OrderedCollectionChangeSet.State.INITIAL) {
                // The whole dataset has been loaded for the first time.
                onLoadComplete(collection);
            } else {
                OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
                OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
                OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();

                // Redraw all items when any of them were modified
                if (modifications.length > 0) {
                    // A modification can be in any row, so every row is rebound instead of mapping
                    // the change ranges onto adapter positions.
                    mFastAdapter.notifyAdapterItemRangeChanged(0, mItemAdapter.getAdapterItemCount());
                }

                // Only insertions or deletions change which rows exist; for pure modifications
                // onCrewListChanged keeps the current list.
                onCrewListChanged(collection, (deletions.length > 0 || insertions.length > 0));
            }
        }
    };

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.copy_crew)
    View mButtonCopyCrew;

    @BindView(R.id.edit_crew)
    View mButtonEditCrew;

    /**
     * Built together with the adapters; tracks whether a multi-select action mode is running and
     * is queried by the click listeners.
     */
    private ActionModeHelper mActionModeHelper;
    /**
     * Completes the three copy flows after the user picks events; selections hold event ids, and
     * an empty selection does nothing.
     */
    public EventSelectFragment.SelectionCallbacks mEventSelectionCallbacks = new EventSelectFragment.SelectionCallbacks() {
        @Override
        public void onFlightSelected(int request, ArrayList<String> selections, Bundle args) {
            if (selections.size() > 0) {
                switch (request) {
                    // Copies the crew of the single chosen event (only the first selection is
                    // used) into this event.
                    case EventSelectFragment.COPY_FROM_EVENT: {
                        Event event = mRealm.where(Event.class).equalTo("id", selections.get(0).toString()).findFirst();
                        if (event != null) {
                            // copyFromRealm gives unmanaged copies, so changing their ids does not
                            // touch the source event's rows; each copy gets a fresh UUID so it
                            // does not clash with the original's primary key.
                            List<CrewMember> newCrewMembers = mRealm.copyFromRealm(event.getCrewMembers());
                            for (CrewMember newCrewMember : newCrewMembers) {
                                newCrewMember.withId(UUID.randomUUID().toString())
                                        .withEventId(mEvent.getId())
                                        .withIsManualEntry(true);
                            }
                            mRealm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    mEvent.addCrewMembers(newCrewMembers);
                                }
                            });
                        }
                        break;
                    }
                    // Copies the whole crew shown here to every selected event; ids that match no
                    // event are skipped.
                    case EventSelectFragment.COPY_TO_EVENTS: {
                        String eventId = "";
                        for (final String id : selections) {
                            eventId = id;
                            Event event = mRealm.where(Event.class).equalTo("id", eventId).findFirst();
                            if (event != null) {
                                // A new set of copies is made for each target, so every event
                                // receives its own objects with its own UUIDs and eventId.
                                List<CrewMember> newCrewMembers = mRealm.copyFromRealm(mCrewMembers);
                                for (CrewMember newCrewMember : newCrewMembers) {
                                    newCrewMember.withId(UUID.randomUUID().toString())
                                            .withEventId(eventId)
                                            .withIsManualEntry(true);
                                }
                                mRealm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        event.addCrewMembers(newCrewMembers);
                                    }
                                });
                            }
                        }

                        break;
                    }
                    // Copies only the rows selected in the action mode to each chosen event,
                    // skipping people already there and replacing looser duplicates.
                    case EventSelectFragment.COPY_CM_TO_EVENTS: {
                        ArrayList<String> crewMemberIds = args.getStringArrayList(SELECTED_CREWMEMBERS);
                        // Nothing is copied when the id list is missing or empty.
                        if ((crewMemberIds != null) && (crewMemberIds.size() > 0)) {
                            // The copies are taken once, from the crew shown here whose row ids
                            // are among the selected ids. Every target event below starts from
                            // this list.
                            final List<CrewMember> newCrewMembers = mRealm.copyFromRealm(
                                    mCrewMembers.where().in("id", crewMemberIds.toArray(new String[crewMemberIds.size()])).findAll());

                            String eventId = "";
                            for (final String id : selections) {
                                eventId = id;
                                final Event event = mRealm.where(Event.class).equalTo("id", eventId).findFirst();
                                if (event != null) {
                                    // This is a shallow copy: removals below affect only this
                                    // event's list, but the CrewMember objects are shared with
                                    // newCrewMembers and get a new id and eventId again for each
                                    // target.
                                    final List<CrewMember> eventCrewMembers = new ArrayList<>(newCrewMembers);
                                    for (Iterator<CrewMember> iterator = eventCrewMembers.iterator(); iterator.hasNext(); ) {
                                        CrewMember newCrewMember = iterator.next();
                                        // Skips a person already in the target event under the
                                        // same crewMemberData id; that copy is then left out of
                                        // this event's list.
                                        CrewMember crewMemberCheck_id = event.getCrewMembers().where().equalTo("crewMemberData.id", newCrewMember.getCrewMemberData().getId()).findFirst();
                                        if (crewMemberCheck_id != null) {
                                            iterator.remove();
                                            continue;
                                        }

                                        // The fields are set only after the id check, so a skipped
                                        // entry keeps the values from the previous target.
                                        newCrewMember.withId(UUID.randomUUID().toString())
                                                .withEventId(eventId)
                                                .withIsManualEntry(true);

                                        // Delete an existing entry of the same person stored under another id
                                        final CrewMember crewMemberCheck = event.getCrewMembers().where()
                                                .equalTo("function", newCrewMember.getFunction())
                                                .equalTo("crewMemberData.firstName", newCrewMember.getCrewMemberData().getFirstName(), Case.INSENSITIVE)
                                                .equalTo("crewMemberData.lastName", newCrewMember.getCrewMemberData().getLastName().substring(0, 1) + ".", Case.INSENSITIVE)
                                                .in("crewMemberData.courseNo", new String[]{newCrewMember.getCrewMemberData().getCourseNo(), "0", "", null})
                                                .findFirst();

                                        // The duplicate is deleted in its own transaction before
                                        // the final add. The match needs the same function and the
                                        // same case-insensitive first name, a stored last name
                                        // made of the initial plus a dot (Smith becomes "S."), and
                                        // a course number equal to the copy's or "0", "" or null.
                                        if (crewMemberCheck != null) {
                                            mRealm.executeTransaction(new Realm.Transaction() {
                                                @Override
                                                public void execute(Realm realm) {
                                                    crewMemberCheck.deleteFromRealm();
                                                }
                                            });
                                        }
                                    }
                                    // All remaining copies for this event are added in one
                                    // transaction, after every deletion for it has run.
                                    mRealm.executeTransaction(new Realm.Transaction() {
                                        @Override
                                        public void execute(Realm realm) {
                                            event.addCrewMembers(eventCrewMembers);
                                        }
                                    });
                                }
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Handles the two entries of the chooser opened from a row's position/room box; each entry
     * carries the crew member id as its string id.
     */
    private ListSelectDialogFragment.SelectionCallback mListSelectCallbacks = new ListSelectDialogFragment.SelectionCallback() {
        @Override
        public void onItemSelected(int id, SimpleListAbstractItem item) {
            if (id == POS_ROOM_SELECT_DIALOG) {
                // Id 0 is the position allocation entry and id 1 the room number entry, as set in
                // the event hook; both are pushed onto the back stack with the same slide
                // animations.
                switch (item.getId()) {
                    case 0:
                        FragmentTransaction transaction = getSupportFragmentManager()
                                .beginTransaction();
                        transaction.setCustomAnimations(R.anim.fb__slide_left_in, R.anim.fb__slide_left_out, R.anim.fb__slide_right_in, R.anim.fb__slide_right_out);
                        transaction.replace(R.id.content_container, PositionAllocationFragment.newInstance(mEventId, item.getStringId()), PositionAllocationFragment.TAG);
                        transaction.addToBackStack(null);
                        transaction.commitAllowingStateLoss();
                        break;
                    case 1:
                        FragmentTransaction transaction2 = getSupportFragmentManager()
                                .beginTransaction();
                        transaction2.setCustomAnimations(R.anim.fb__slide_left_in, R.anim.fb__slide_left_out, R.anim.fb__slide_right_in, R.anim.fb__slide_right_out);
                        transaction2.replace(R.id.content_container, RoomNumberFragment.newInstance(mEventId, item.getStringId()), RoomNumberFragment.TAG);
                        transaction2.addToBackStack(null);
                        transaction2.commitAllowingStateLoss();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Timber.d("onCreate");
        super.onCreate(savedInstanceState);

        // The event id comes only from the arguments; it scopes both the crew query and every
        // screen opened from here.
        mEventId = getArguments().getString("eventId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);

        // Looked up by primary key on every view creation; later code dereferences it without a
        // null check, so the event must exist.
        mEvent = mRealm.where(Event.class).equalTo("id", mEventId).findFirst();

        View rootView = inflater.inflate(R.layout.fb__crew_list, container, false);
        ButterKnife.bind(this, rootView);
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(lm);
        // Change animations are turned off so that the full-range redraws after modifications and
        // the per-click redraws don't cross-fade every row.
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.ItemAnimator animator = mRecyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Timber.d("onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        // Only create the adapters if they are null
        if (mItemAdapter == null) {
            // Create the ItemAdapter and FastAdapter
            mItemAdapter = new ModelAdapter<>(new IInterceptor<CrewMember, CrewListItem>() {
                // Builds a row for a crew member and gives it a UTC day window. The window starts
                // at the event's scheduled start, or at the first rotation day when rotation
                // details exist. It ends at the scheduled end, or at the last rotation day.
                @Nullable
                @Override
                public CrewListItem intercept(CrewMember item) {
                    long startDate = mEvent.getStartTimeSked();
                    long endDate = mEvent.getEndTimeSked();

                    // Use the first and last day of the rotation when rotation details are available
                    if (mEvent.getEventRotationDetails() != null) {
                        // The rotation is looked up again by rotationId; the rotation dates are
                        // used only if it is found and has at least one day.
                        EventRotationDetails rotationDetails = mRealm.where(EventRotationDetails.class).equalTo("rotationId", mEvent.getEventRotationDetails().getRotationId()).findFirst();
                        if ((rotationDetails != null) && (rotationDetails.getRotationDays().size() > 0)) {
                            startDate = rotationDetails.getRotationDays().first();
                            endDate = rotationDetails.getRotationDays().last();
                        }
                    }

                    // Rounds the start down to 00:00 UTC, for example 14:30 UTC on a day becomes
                    // 00:00 that same day.
                    startDate = new DateTime(startDate, DateTimeZone.UTC).withTimeAtStartOfDay().getMillis();
                    // Rounds the end up to 00:00 UTC of the next day, so the window ends after the
                    // whole last day: 09:00 UTC on a day becomes 00:00 the day after.
                    endDate = new DateTime(endDate, DateTimeZone.UTC).plusDays(1).withTimeAtStartOfDay().getMillis();

                    // The row gets the raw scheduled start as well as the widened window.
                    return new CrewListItem(item, mEvent.isSim(), mEvent.getStartTimeSked(), startDate, endDate);
                }
            });

            mFastAdapter = FastAdapter.with(mItemAdapter);
            // The action menu resource and ActionModeCallBack define what the action mode shows
            // and does.
            mActionModeHelper = new ActionModeHelper(mFastAdapter, R.menu.fb__actionmenu_crewlist, new ActionModeCallBack());
            // With auto-deselect, the action mode ends once the last selected row is deselected.
            mActionModeHelper.withAutoDeselect(true);
            mFastAdapter.withSelectable(true);
            mFastAdapter.withMultiSelect(true);

            // Pre-click listener: returning true consumes the click before FastAdapter's own
            // selection handling runs.
            mFastAdapter.withOnPreClickListener(new OnClickListener<CrewListItem>() {
                @Override
                public boolean onClick(View v, IAdapter<CrewListItem> adapter, CrewListItem item, int position) {
                    // Without an active ActionMode a click opens the crew member
                    if (!mActionModeHelper.isActive()) {
                        // Rows without a model open nothing, but the click is still consumed.
                        CrewMember crewMember = item.getModel();
                        if (crewMember != null) {
                            // The detail screen is keyed by the person's crewMemberData id, not by
                            // the row id.
                            CrewMemberFragment fragment = CrewMemberFragment.newInstance(mEventId, item.getModel().getCrewMemberData().getId());
                            FragmentTransaction transaction = getSupportFragmentManager()
                                    .beginTransaction();
                            transaction.setCustomAnimations(R.anim.fb__slide_left_in, R.anim.fb__slide_left_out, R.anim.fb__slide_right_in, R.anim.fb__slide_right_out);
                            transaction.replace(R.id.content_container, fragment, CrewMemberFragment.TAG);
                            transaction.addToBackStack(null);
                            transaction.commitAllowingStateLoss();
                        }
                        return true;
                    } else {
                        // In action mode the click toggles selection; the helper may return null,
                        // and null is treated as not consumed.
                        Boolean res = mActionModeHelper.onClick(item);
                        // Redraw the clicked item to show its selection state
                        mFastAdapter.notifyAdapterItemChanged(position);
                        return res != null ? res : false;
                    }
                }
            });

            mFastAdapter.withOnPreLongClickListener(new OnLongClickListener<CrewListItem>() {
                @Override
                public boolean onLongClick(View v, IAdapter<CrewListItem> adapter, CrewListItem item, int position) {
                    // A long click is consumed whenever the helper acts, which starts the action
                    // mode or selects the row.
                    return mActionModeHelper.onLongClick(getFlitebookActivity(), position) != null;
                }
            });

            //events on subviews
            mFastAdapter.withEventHook(new ClickEventHook<CrewListItem>() {
                // Click hook on each row's position/room box (see onBind). It opens a chooser with
                // two entries that both carry the row id, and only does so while the activity
                // exists and the crew list is not empty.
                @Override
                public void onClick(View v, int position, FastAdapter<CrewListItem> fastAdapter, CrewListItem item) {
                    if ((getActivity() != null) && (mCrewMembers != null) && (mCrewMembers.size() > 0)) {
                        ArrayList<SimpleListAbstractItem> items = new ArrayList<>();
                        CrewMember crew = item.getModel();

                        IconicsDrawable flightIcon = new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_flight).colorRes(R.color.colorAccent).sizeDp(24).paddingDp(4);
                        items.add(new SimpleListAbstractItem().withId(0).withStringId(crew.getId()).withTitle(getString(R.string.position_allocation_title)).withIcon(flightIcon));

                        IconicsDrawable hotelIcon = new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_hotel).colorRes(R.color.colorAccent).sizeDp(24).paddingDp(4);
                        items.add(new SimpleListAbstractItem().withId(1).withStringId(crew.getId()).withTitle(getString(R.string.enter_room_title)).withIcon(hotelIcon));

                        // The dialog id is matched in mListSelectCallbacks before any entry is
                        // acted on.
                        ListSelectDialogFragment dialog = ListSelectDialogFragment.newInstance(POS_ROOM_SELECT_DIALOG);
                        dialog.withTitle(getString(R.string.edit_crewlist));
                        dialog.addCallback(mListSelectCallbacks);
                        dialog.addItems(items);
                        dialog.show(getSupportFragmentManager(), ListSelectDialogFragment.TAG);
                    }
                }

                // Attaches the hook only to the rlPosRoomBox view, so clicks elsewhere on the row
                // go to the pre-click listener.
                @Override
                public View onBind(RecyclerView.ViewHolder viewHolder) {
                    return ((CrewListItem.ViewHolder) viewHolder).rlPosRoomBox;
                }
            });

            //set our adapters to the RecyclerView
            mRecyclerView.setAdapter(mFastAdapter);
        }

        // A chooser the fragment manager restored after recreation is found by tag and given a
        // callback built by CrewUtils for the activity.
        if (savedInstanceState != null) {
            ListSelectDialogFragment dialog = ((ListSelectDialogFragment) getSupportFragmentManager().findFragmentByTag(ListSelectDialogFragment.TAG));
            if (dialog != null) {
                dialog.addCallback(CrewUtils.createSelectionCallback(getFlitebookActivity()));
            }
        }
    }

    @Override
    public void onStart() {
        Timber.d("onStart");
        super.onStart();
    }

    /**
     * When the adapter already holds rows, the view is reused without querying again. Otherwise
     * the Realm instance is made sure of and a full reload is started.
     */
    @Override
    public void onResume() {
        Timber.d("onResume");
        super.onResume();

        if ((mItemAdapter != null) && (mItemAdapter.getAdapterItemCount() != 0)) {
            // A recreated view has a RecyclerView without an adapter; it is attached after 20 ms,
            // and the posted task checks that the view is still bound.
            if (mRecyclerView.getAdapter() == null) {
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mRecyclerView != null) {
                            mRecyclerView.setAdapter(mFastAdapter);
                        }
                    }
                }, 20);
            }
        } else {
            // loadData queries mRealm, so it must be set first.
            if (mRealm == null) {
                mRealm = FlitebookRealm.INSTANCE.getLocalDefaultInstance();
            }
            loadData(true);
        }
    }

    /**
     * With reload true a new async query always starts. With false, a non-empty cached result is
     * just handed to the adapter and shown.
     */
    private void loadData(boolean reload) {
        int crewMemberCount = 0;
        if (mCrewMembers != null) {
            crewMemberCount = mCrewMembers.size();
        }
        // The adapter count is read only when the first two tests are false, and in that case the
        // adapter must already exist.
        if ((reload) || (crewMemberCount <= 0) || (mItemAdapter.getAdapterItemCount() == 0)) {
            //show the progress indicator in the parent fragment
            if (getParentFragment() instanceof FlightlogDetailsFragment) {
                ((FlightlogDetailsFragment) getParentFragment()).showProgressIndicator(true);
            }

            // The old results lose the listener before they are replaced, so stale results can no
            // longer call back.
            if (mCrewMembers != null) {
                mCrewMembers.removeChangeListener(mCrewChangedListener);
            }
            // Async: the rows arrive later through the INITIAL change notification, and
            // onLoadComplete then hides the progress indicator.
            mCrewMembers = mRealm.where(CrewMember.class).equalTo("eventId", mEventId).sort("order").findAllAsync();
            mCrewMembers.addChangeListener(mCrewChangedListener);
        } else {
            mItemAdapter.setNewList(mCrewMembers);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs once per query. It shows either the list or the empty-state buttons for editing and
     * copying the crew, ends the parent's progress indicator and builds the footer.
     */
    private void onLoadComplete(RealmResults<CrewMember> crewMembers) {
        if (crewMembers.size() > 0) {
            mItemAdapter.setNewList(crewMembers);
            if (getActivity() != null) {
                // The options menu is rebuilt so that it can reflect the new row count from
                // getCrewListCount.
                getActivity().invalidateOptionsMenu();
            }

            mButtonEditCrew.setVisibility(View.GONE);
            mButtonCopyCrew.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mButtonEditCrew.setVisibility(View.VISIBLE);
            mButtonCopyCrew.setVisibility(View.VISIBLE);
        }

        //hide the progress indicator
        if (getParentFragment() instanceof FlightlogDetailsFragment) {
            ((FlightlogDetailsFragment) getParentFragment()).showProgressIndicator(false);
        }

        //add footer with crew complement numbers
        if (getFlitebookActivity() != null) {
            createFooterView();
        }
    }

    /**
     * Applies later Realm updates. newItems is true only when rows were inserted or deleted, and
     * the view may be gone, so view changes are guarded by getView.
     */
    private void onCrewListChanged(RealmResults<CrewMember> crewMembers, boolean newItems) {
        if (crewMembers.size() > 0) {
            if (newItems) {
                mItemAdapter.setNewList(crewMembers);
            }

            if (getView() != null) {
                mButtonEditCrew.setVisibility(View.GONE);
                mButtonCopyCrew.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            // This inner test always holds here, because the outer test already ruled out a size
            // above zero.
            if (crewMembers.size() == 0) {
                // The last rows were deleted, so the adapter is emptied by range rather than by
                // setting the empty results.
                mItemAdapter.removeRange(0, mItemAdapter.getAdapterItemCount());

                if (getView() != null) {
                    mRecyclerView.setVisibility(View.GONE);
                    mButtonEditCrew.setVisibility(View.VISIBLE);
                    mButtonCopyCrew.setVisibility(View.VISIBLE);
                }
            }
        }

        // Menu and footer are refreshed only while both the activity and the view exist.
        if ((getActivity() != null) && (getView() != null)) {
            getActivity().invalidateOptionsMenu();

            //add footer with crew complement numbers
            createFooterView();
        }
    }

    /**
     * Fills the footer from the current crew and the airline figures. The whole footer is shown
     * only for flights, and its texts are only set for events that are not simulator sessions.
     */
    private void createFooterView() {
        if (getView() != null) {
            String actualCrewComplement = getCrewComplement();

            // Either " (+n DH)" or empty, appended to the actual complement text.
            String onCrew = getDhCrewCount();
            String bookingType = null;

            // The booking data's version serves as the booking type; it stays null without flight
            // details or booking data.
            if ((mEvent.getEventFlightDetails() != null) && (mEvent.getEventFlightDetails().getBookingData() != null)) {
                bookingType = mEvent.getEventFlightDetails().getBookingData().getVersion();
            }

            String standardCrewComplement = getStandardComplement(bookingType);
            String minimumCrewComplement = getMinimumComplement(bookingType);

            View footer = getView().findViewById(R.id.recyclerview_container);
            if (footer != null) {
                footer.findViewById(R.id.crew_list_footer).setVisibility(mEvent.isFlight() ? View.VISIBLE : View.GONE);
                if (!mEvent.isSim()) {
                    TextView txtCrewComplement = (TextView) footer.findViewById(R.id.complement);
                    // getCrewComplement returns null when no non-DH crew exists, which hides the
                    // line.
                    if (!TextUtils.isEmpty(actualCrewComplement)) {
                        txtCrewComplement.setText(actualCrewComplement + onCrew);
                        txtCrewComplement.setVisibility(View.VISIBLE);
                    } else {
                        txtCrewComplement.setVisibility(View.GONE);
                    }

                    // The standard and minimum texts are only set when a figure exists; an empty
                    // figure leaves the view's earlier text in place.
                    if (!TextUtils.isEmpty(standardCrewComplement)) {
                        ((TextView) footer.findViewById(R.id.std_complement)).setText("Standard Crew: " + standardCrewComplement.replace("PU", "Purser"));
                    }

                    if (!TextUtils.isEmpty(minimumCrewComplement)) {
                        ((TextView) footer.findViewById(R.id.min_complement)).setText("Minimum Crew: " + minimumCrewComplement);
                    }

                    // A "*" in the minimum complement turns on the note and its separator; they
                    // are never hidden again here.
                    if (!TextUtils.isEmpty(minimumCrewComplement) && minimumCrewComplement.contains("*")) {
                        footer.findViewById(R.id.note_sep).setVisibility(View.VISIBLE);
                        footer.findViewById(R.id.note).setVisibility(View.VISIBLE);
                    }

                    if (mEvent.getEventModifications() != null) {
                        TextView txtLastUpdate = (TextView) footer.findViewById(R.id.last_update);
                        long crewlistDate = mEvent.getEventModifications().getCrewlistDate();
                        // The crew list date is formatted in the "dd.MM.yy HH:mm" pattern and
                        // marked as UTC.
                        txtLastUpdate.setText(getString(R.string.last_update_xy, DateUtil.customDateTimeFormatter(crewlistDate, "dd.MM.yy HH:mm") + " UTC"));
                        // A date of zero or less means no update time, so the line is hidden.
                        txtLastUpdate.setVisibility((crewlistDate > 0) ? View.VISIBLE : View.GONE);
                        // The separator appears only when both the update line and the standard
                        // complement are present.
                        footer.findViewById(R.id.complement_sep).setVisibility((crewlistDate > 0) && !TextUtils.isEmpty(standardCrewComplement) ? View.VISIBLE : View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Counts non-DH crew per function. Two members with function A and one with B give "3 Crew: 2
     * A · 1 B", and with no such crew the result is null, not "".
     */
    private String getCrewComplement() {
        String actualComplement = "";
        int totalCount = 0;

        //get all 'distinct' crew positions
        RealmResults<CrewMember> crew = mCrewMembers.where().distinct("function").not().equalTo("special", "DH").findAll();

        // Each distinct function is counted with a separate query on the full result.
        for (int i = 0; i < crew.size(); i++) {
            CrewMember manager = crew.get(i);
            String pos = manager.getFunction();
            int count = (int) mCrewMembers.where().equalTo("function", manager.getFunction()).not().equalTo("special", "DH").count();
            totalCount += count;
            // The middle-dot separator goes only between entries, not after the last one.
            actualComplement += ((count + " " + pos) + (i < crew.size() - 1 ? " \u00b7 " : ""));
        }

        actualComplement = totalCount > 0 ? (totalCount + " Crew: " + actualComplement) : null;

        return actualComplement;
    }

    /**
     * Deadheading crew ("special" equal to DH) are shown only as this suffix. With two of them it
     * is " (+2 DH)", and with none it is empty.
     */
    public String getDhCrewCount() {
        String onCrew = "";
        int count = (int) mCrewMembers.where().equalTo("special", "DH").count();
        onCrew = count > 0 ? " (+" + count + " DH)" : "";

        return onCrew;
    }

    /**
     * Looks up the standard complement in AirlineValues by aircraft type, which is null without
     * flight details, and by booking type.
     */
    private String getStandardComplement(String bookingType) {
        return AirlineValues.get(getActivity()).getStandardComplement((mEvent.getEventFlightDetails() != null) ? mEvent.getEventFlightDetails().getAircraftType() : null, bookingType);
    }

    private String getMinimumComplement(String bookingType) {
        return AirlineValues.get(getActivity()).getMinimumComplement((mEvent.getEventFlightDetails() != null) ? mEvent.getEventFlightDetails().getAircraftType() : null, bookingType);
    }

    /**
     * Opens the crew list editor for this event; bound to the empty-state edit button.
     */
    @OnClick(R.id.edit_crew)
    public void editCrewList() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fb__slide_left_in, R.anim.fb__slide_left_out, R.anim.fb__slide_right_in, R.anim.fb__slide_right_out);
        transaction.replace(R.id.content_container, CrewListEditFragment.newInstance(mEventId), CrewListEditFragment.TAG);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Lets the user pick an event to copy crew from; the result arrives in the COPY_FROM_EVENT
     * branch of mEventSelectionCallbacks.
     */
    @OnClick(R.id.copy_crew)
    public void copyCrewList() {
        EventSelectFragment fragment = EventSelectFragment.newInstance(EventSelectFragment.COPY_FROM_EVENT, mEventId);
        fragment.addCallbacks(mEventSelectionCallbacks);
        fragment.withFlags(EventSelectFragment.FLAG_SHOW_CREW_COUNT);
        fragment.show(getActivity().getSupportFragmentManager(), EventSelectFragment.TAG);
    }

    /**
     * Opens a multi-select event chooser for copying the given row ids. The ids travel in the
     * Bundle passed with withArguments and are read in the COPY_CM_TO_EVENTS branch.
     */
    private void copyCrewMember(ArrayList<String> crewMemberIds) {
        Bundle args = new Bundle();
        args.putStringArrayList(SELECTED_CREWMEMBERS, crewMemberIds);

        EventSelectFragment fragment = EventSelectFragment.newInstance(EventSelectFragment.COPY_CM_TO_EVENTS, mEventId);
        fragment.addCallbacks(mEventSelectionCallbacks);
        fragment.withMultiSelect(true);
        fragment.withFlags(1);
        fragment.withArguments(args);
        fragment.show(getActivity().getSupportFragmentManager(), EventSelectFragment.TAG);
    }

    /**
     * FastAdapter writes its selection state into the outgoing bundle before the base class saves;
     * before the adapter exists the bundle passes unchanged.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        //add the values which need to be saved from the adapter to the bundle
        super.onSaveInstanceState(mFastAdapter != null ? mFastAdapter.saveInstanceState(outState) : outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the listener so that later Realm notifications no longer reach this fragment.
        if ((mCrewMembers != null) && (mCrewChangedListener != null)) {
            mCrewMembers.removeChangeListener(mCrewChangedListener);
        }
    }

    /**
     * Drives the action mode over the selected rows; every menu item ends the mode after running.
     */
    class ActionModeCallBack implements ActionMode.Callback {

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            try {
                if (item.getItemId() == R.id.menu_send_crewmail) {
                    ArrayList<String> emailAddresses = new ArrayList<>();
                    ArrayList<String> firstNames = new ArrayList<>();
                    // Maps each selected adapter position to its crew member. The address is
                    // looked up by employee id, and crew without an address are left out.
                    for (int position : mFastAdapter.getSelections()) {
                        CrewMember crew = mItemAdapter.getAdapterItem(position).getModel();
                        if (crew != null) {
                            String mailAddress = AirlineValues.get(getActivity()).getCrewMailAddress(crew.getCrewMemberData().getEmployeeId());
                            if (!TextUtils.isEmpty(mailAddress)) {
                                emailAddresses.add(mailAddress);
                            }
                            String firstName = crew.getCrewMemberData().getFirstName();
                            if (!TextUtils.isEmpty(firstName)) {
                                firstNames.add(firstName);
                            }
                        }
                    }

                    // The mail is only started when at least one address was found; otherwise the
                    // mode simply ends.
                    if (emailAddresses.size() > 0) {
                        Util.implodeArrayList(firstNames, ", ");
                        // The subject is built from an unmanaged copy of the event.
                        String subject = CrewUtils.getCrewMailSubject(getActivity(), mRealm.copyFromRealm(mEvent));

                        // SENDTO with a bare "mailto:" limits the chooser to mail apps, and the
                        // recipients go in EXTRA_EMAIL.
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("mailto:")); // only email apps should handle this

                        intent.putExtra(Intent.EXTRA_EMAIL, emailAddresses.toArray(new String[emailAddresses.size()]));
                        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        startActivity(intent);
                    }

                    return true;
                } else if (item.getItemId() == R.id.menu_copy_crew_to_other_events) {
                    ArrayList<String> crewMemberIds = new ArrayList<>();
                    // Collects the row ids (not the crewMemberData ids) of the selected items for
                    // the copy flow.
                    for (CrewListItem item2 : mFastAdapter.getSelectedItems()) {
                        crewMemberIds.add(item2.getModel().getId());
                    }

                    copyCrewMember(crewMemberIds);

                    return true;
                } else {
                    return true;
                }
            } finally {
                // Runs on every path, so the action mode ends after any item, including the mail
                // and the copy.
                mode.finish();
            }
        }

        /**
         * Returning true lets the action mode start.
         */
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        /**
         * Returns false because the menu is left unchanged on prepare.
         */
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    }

    /**
     * Selects every row and then updates the action mode. The Handler belongs to the calling
     * thread's looper, so the selects run there in order and the final checkActionMode runs after
     * all of them.
     */
    public void selectAll() {
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The count is read once, so rows added later are not selected.
                int count = mItemAdapter.getAdapterItemCount();
                for (int i = 0; i < count; i++) {
                    final int position = i;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mFastAdapter.select(position);
                        }
                    });
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mActionModeHelper.checkActionMode(getFlitebookActivity());
                    }
                });
            }
        }).start();
    }

    /**
     * Returns 0 before the adapter has been created.
     */
    public int getCrewListCount() {
        return (mItemAdapter != null) ? mItemAdapter.getAdapterItemCount() : 0;
    }

    /**
     * When the fragment is reported visible, the menu is rebuilt after 100 ms if the activity
     * still exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().invalidateOptionsMenu();
                    }
                }
            }, 100);
        }
    }

    /**
     * A result carrying a "goto" extra clears the whole back stack and switches to the flight log
     * tab, passing that value on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((data != null) && (data.hasExtra("goto")) && (getActivity() != null)) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            Bundle args = new Bundle();
            // The current time is only the fallback for when the "goto" extra cannot be read as a
            // long.
            args.putLong("goto", data.getLongExtra("goto", System.currentTimeMillis()));
            ((MainActivity) getActivity()).selectBottomNavigationTab(MainActivity.TAB_FLIGHTLOG, args);
        }
    }
}
