/*
 * Lets the user edit the crew list of one event, stored in Realm. The event's crew members are
 * loaded by an async query and shown in a FastAdapter list. In that list the user can open a
 * member in an editor, remove rows, reorder rows by dragging the icon handle, add a member, or
 * copy the crew of another event. Removals and reordering stay in memory (mDeletedCrewMembers,
 * mHasOrderChanged) until onSave. onSave deletes the members and rewrites their order, and for a
 * rotation it also offers to delete the matching members in the rotation's other events. Copying
 * from another event is written at once. The pending state and the list selections survive
 * recreation through the saved instance state.
 */
package com.lorvenix.flitebook.flightlog.crew;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookAlertDialog;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.flightlog.EventSelectFragment;
import com.lorvenix.flitebook.interfaces.AlertDialogCallbacks;
import com.lorvenix.flitebook.realm.models.CrewMember;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IInterceptor;
import com.mikepenz.fastadapter.adapters.ModelAdapter;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter.listeners.OnLongClickListener;
import com.mikepenz.fastadapter.listeners.TouchEventHook;
import com.mikepenz.fastadapter_extensions.ActionModeHelper;
import com.mikepenz.fastadapter_extensions.drag.ItemTouchCallback;
import com.mikepenz.fastadapter_extensions.drag.SimpleDragCallback;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import timber.log.Timber;

/**
 * Implements ItemTouchCallback so that the SimpleDragCallback created in setupFastAdapter reports
 * each drag step to itemTouchOnMove.
 */
public class CrewListEditFragment extends FlitebookFragment implements ItemTouchCallback {
    public static final String TAG = CrewListEditFragment.class.getSimpleName();

    /**
     * Dialog types that mAlertDialogCallbacks switches on. Every dialog is shown under
     * FlitebookAlertDialog.TAG, so onCreateView can find any open one and reattach the callbacks.
     */
    private static final int DIALOG_SAVE_PROMPT = 0;
    private static final int DIALOG_DELETE_CREWMEMBERS_FROM_OTHER_EVENT_PROMT = 1;
    private static final int DIALOG_EDIT_REMINDER = 2;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.loading_indicator)
    View mLoadingIndicator;

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.edit_crew)
    View mButtonEditCrew;

    @BindView(R.id.copy_crew)
    View mButtonCopyCrew;

    @BindView(R.id.fab_menu)
    FloatingActionMenu mFabMenu;

    /**
     * mItemAdapter turns each CrewMember into a CrewListEditItem, and mFastAdapter wraps it for
     * the RecyclerView. mCrewMembers is the live async query whose listener keeps the list
     * current.
     */
    private FastAdapter<CrewListEditItem> mFastAdapter;
    private ModelAdapter<CrewMember, CrewListEditItem> mItemAdapter;
    private RealmResults<CrewMember> mCrewMembers;

    private Event mEvent;

    /**
     * Set once a drag moves an item to a different index. Together with mDeletedCrewMembers, it is
     * the pending state that onSave writes.
     */
    private boolean mHasOrderChanged;

    /**
     * Dragging is off except while a finger is down on an item's icon (see the touch hook), so
     * long presses reach the action mode instead.
     */
    private SimpleDragCallback mTouchCallback;
    /**
     * Kept until the first query result arrives, because adapter selections can only be restored
     * once the items exist.
     */
    private Bundle mSavedInstanceState;

    private ActionModeHelper mActionModeHelper;

    /**
     * Receives every result of the async query started in loadData.
     */
    private OrderedRealmCollectionChangeListener<RealmResults<CrewMember>> mCrewChangedListener = new OrderedRealmCollectionChangeListener<RealmResults<CrewMember>>() {
        @Override
        public void onChange(RealmResults<CrewMember> crewMembers, @Nullable OrderedCollectionChangeSet changeSet) {
            // The first callback delivers the initial query result.
            if (changeSet.getState() == OrderedCollectionChangeSet.State.INITIAL) {
                // onLoadComplete also builds the FAB menu and the empty state, which later changes
                // don't redo.
                onLoadComplete(crewMembers);
                return;
            }
            OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
            OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
            OrderedCollectionChangeSet.Range[] modifications = changeSet.getChangeRanges();

            // With only field changes, result indices can differ from adapter positions because
            // locally removed rows are missing from the adapter. So each changed member is looked
            // up by id, and only its row is refreshed. Example: results [A,B,C] with B removed
            // locally gives adapter [A,C], and a change at result index 2 (C) refreshes adapter
            // position 1.
            if (deletions.length == 0 && insertions.length == 0) {
                for (OrderedCollectionChangeSet.Range range : modifications) {
                    for (int r = range.startIndex; r < range.startIndex + range.length; r++) {
                        String changedId = crewMembers.get(r).getId();
                        for (int i = 0; i < mItemAdapter.getAdapterItemCount(); i++) {
                            if (TextUtils.equals(changedId, mItemAdapter.getAdapterItem(i).getModel().getId())) {
                                mFastAdapter.notifyAdapterItemChanged(i);
                                break;
                            }
                        }
                    }
                }
            }
            // A full reload is requested only when rows were inserted or deleted.
            // onCrewListChanged then replaces the list and strips the pending removals again.
            onCrewListChanged(crewMembers, deletions.length > 0 || insertions.length > 0);
        }
    };

    /**
     * Ids removed on this screen but not yet deleted from Realm. Each add checks contains first,
     * so ids are not repeated.
     */
    private ArrayList<String> mDeletedCrewMembers = new ArrayList<>();

    private AlertDialogCallbacks mAlertDialogCallbacks = new AlertDialogCallbacks() {
        @Override
        public void onPositiveButtonClick(final int dialogType, Bundle data) {
            switch (dialogType) {
                case DIALOG_SAVE_PROMPT:
                    onSave();
                    break;
                case DIALOG_DELETE_CREWMEMBERS_FROM_OTHER_EVENT_PROMT:
                    // Ids that onSave collected for the matching members in other events of the
                    // same rotation; they arrive through the dialog's Bundle.
                    final ArrayList<String> duplicateCrewmemberIds = data.getStringArrayList("duplicateCrewmemberIds");
                    if (duplicateCrewmemberIds != null && duplicateCrewmemberIds.size() > 0) {
                        mRealm.executeTransactionAsync(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                for (String id : duplicateCrewmemberIds) {
                                    CrewMember member = realm.where(CrewMember.class).equalTo("id", id).findFirst();
                                    if (member != null) {
                                        member.deleteFromRealm();
                                    }
                                }
                            }
                        });
                    }
                    // The screen is left right after the async delete is queued, without waiting
                    // for it to finish.
                    popBackstack();
                    break;
                // Stores that the reminder was acknowledged, so onCreate no longer shows it. The
                // case then falls through to default, which only breaks.
                case DIALOG_EDIT_REMINDER:
                    // The reminder dialog only has a positive button to close it
                    PreferenceHelper.getInstance(getActivity())
                            .putBoolean(R.string.pref_has_confirmed_crew_edit_reminder, true);
                default:
                    break;
            }
        }

        @Override
        public void onNegativeButtonClick(int dialogType, Bundle data) {
            // "Discard" on the save prompt leaves without writing anything, which drops the
            // pending removals and order. "No" on the rotation prompt leaves too, but this event's
            // own deletions were already queued by onSave.
            switch (dialogType) {
                case DIALOG_SAVE_PROMPT:
                case DIALOG_DELETE_CREWMEMBERS_FROM_OTHER_EVENT_PROMT:
                    popBackstack();
                    break;
            }
        }

        @Override
        public void onCancel(int dialogType) {
            // Cancelling the reminder instead of acknowledging it closes the screen.
            if (dialogType == DIALOG_EDIT_REMINDER) {
                popBackstack();
            }
        }
    };

    /**
     * The event id travels in the arguments and is read in onCreateView.
     */
    public static CrewListEditFragment newInstance(String eventId) {
        CrewListEditFragment fragment = new CrewListEditFragment();
        Bundle data = new Bundle();
        data.putString("eventId", eventId);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(false);

        // The reminder is shown on each creation until its positive button stores the preference.
        if (!PreferenceHelper.getInstance(getActivity())
                .getBoolean(R.string.pref_has_confirmed_crew_edit_reminder, false)) {
            FlitebookAlertDialog flitebookAlertDialog = FlitebookAlertDialog.newInstance(DIALOG_EDIT_REMINDER);
            flitebookAlertDialog.setTitle(getString(R.string.title_reminder));
            flitebookAlertDialog.setMessage(getString(R.string.crewmember_edit_reminder));
            flitebookAlertDialog.addCallbacks(mAlertDialogCallbacks);
            flitebookAlertDialog.setPositiveButton(getString(R.string.i_take_note));
            flitebookAlertDialog.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fb__crewlist_manage_page, container, false);
        ButterKnife.bind(this, view);
        getFlitebookActivity().setSupportActionBar(mToolbar);
        // The up indicator is drawn as a white close icon.
        getFlitebookActivity().getSupportActionBar().setHomeAsUpIndicator(
                new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_close)
                        .sizeDp(24)
                        .paddingDp(4)
                        .color(Color.WHITE));
        getFlitebookActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getFlitebookActivity().setTitle(null);

        String eventId = getArguments().getString("eventId");
        // Looked up synchronously. Later code calls mEvent.getId() without a null check, so
        // eventId must name an existing Event.
        mEvent = mRealm.where(Event.class).equalTo("id", eventId).findFirst();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.ItemAnimator animator = mRecyclerView.getItemAnimator();
        // Turning off change animations lets notifyAdapterItemChanged rebind a row in place,
        // without the default cross-fade.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        if (savedInstanceState != null) {
            // Restores the pending removals and the order flag written by onSaveInstanceState.
            // loadData then excludes those ids from the query.
            mDeletedCrewMembers = savedInstanceState.getStringArrayList("deletedCrewMembers");
            mHasOrderChanged = savedInstanceState.getBoolean("hasOrderChanged");

            // Reattach callbacks to an open dialog
            FlitebookAlertDialog alertDialog = (FlitebookAlertDialog) getSupportFragmentManager()
                    .findFragmentByTag(FlitebookAlertDialog.TAG);
            if (alertDialog != null) {
                alertDialog.addCallbacks(mAlertDialogCallbacks);
            }
        }

        // Applied and cleared in onLoadComplete once the list has items.
        mSavedInstanceState = savedInstanceState;

        setupFastAdapter();

        return view;
    }

    private void setupFastAdapter() {
        // setNewList passes each CrewMember through this interceptor to build its row item.
        mItemAdapter = new ModelAdapter<>(new IInterceptor<CrewMember, CrewListEditItem>() {
            @Nullable
            @Override
            public CrewListEditItem intercept(CrewMember crewMember) {
                return new CrewListEditItem(crewMember);
            }
        });
        mFastAdapter = FastAdapter.with(mItemAdapter);

        // The helper opens a contextual action bar with the delete menu when a selection starts.
        // Auto-deselect clears the selection when that mode ends.
        mActionModeHelper = new ActionModeHelper(mFastAdapter,
                R.menu.fb__actionmenu_manage_crewlist, new ActionModeCallBack());
        mActionModeHelper.withAutoDeselect(true);
        mFastAdapter.withSelectable(true);
        mFastAdapter.withMultiSelect(true);

        // Outside action mode, a tap opens the member editor, passing the crewMemberData id (not
        // the crew member id) and the event id. Returning true there ends FastAdapter's own click
        // handling, so the tap does not select the row. Inside action mode, the helper toggles the
        // selection, the row is rebound to show it, and a null result counts as false.
        mFastAdapter.withOnPreClickListener(new OnClickListener<CrewListEditItem>() {
            @Override
            public boolean onClick(View view, IAdapter<CrewListEditItem> iAdapter, CrewListEditItem item, int i) {
                if (!mActionModeHelper.isActive()) {
                    CrewMemberEditFragment fragment =
                            CrewMemberEditFragment.newInstance(item.getModel().getCrewMemberData().getId(), mEvent.getId());
                    getSupportFragmentManager()
                            .beginTransaction()
                            .addToBackStack(null)
                            .add(R.id.content_container, fragment, CrewMemberEditFragment.TAG)
                            .commitAllowingStateLoss();
                    return true;
                } else {
                    Boolean res = mActionModeHelper.onClick(item);
                    mFastAdapter.notifyAdapterItemChanged(i);
                    return res != null ? res : false;
                }
            }
        });

        mFastAdapter.withOnLongClickListener(new OnLongClickListener<CrewListEditItem>() {
            @Override
            public boolean onLongClick(View view, IAdapter<CrewListEditItem> iAdapter,
                                       CrewListEditItem crewListEditItem, int position) {
                // Starts the action mode through the helper; the long click counts as handled when
                // the helper returns a non-null result.
                return mActionModeHelper.onLongClick(getFlitebookActivity(), position) != null;
            }
        });

        // ACTION_DOWN on the icon enables dragging and ACTION_UP disables it again, so a drag can
        // start only from that handle.
        mFastAdapter.withEventHook(new TouchEventHook<CrewListEditItem>() {
            @Nullable
            @Override
            public View onBind(RecyclerView.ViewHolder viewHolder) {
                return ((CrewListEditItem.ViewHolder) viewHolder).ivIcon;
            }

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent, int i,
                                   FastAdapter<CrewListEditItem> fastAdapter, CrewListEditItem crewListEditItem) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mTouchCallback.setIsDragEnabled(true);
                        return true;
                    case MotionEvent.ACTION_UP:
                        mTouchCallback.setIsDragEnabled(false);
                        return true;
                }
                return false;
            }
        });

        // The delete icon works only outside action mode; in action mode, deleting goes through
        // the menu in ActionModeCallBack.
        mFastAdapter.withEventHook(new ClickEventHook<CrewListEditItem>() {
            @Nullable
            @Override
            public View onBind(RecyclerView.ViewHolder viewHolder) {
                return ((CrewListEditItem.ViewHolder) viewHolder).ivDelete;
            }

            @Override
            public void onClick(View view, int i, FastAdapter<CrewListEditItem> fastAdapter, CrewListEditItem item) {
                if (!mActionModeHelper.isActive()) {
                    String crewMemberId = item.getModel().getId();
                    // Only recorded here; the Realm object is deleted in onSave.
                    if (!mDeletedCrewMembers.contains(crewMemberId)) {
                        mDeletedCrewMembers.add(crewMemberId);
                    }
                    mItemAdapter.remove(i);
                    // Rebinds every remaining row, not just those after the removed one.
                    fastAdapter.notifyAdapterItemRangeChanged(0, mItemAdapter.getAdapterItemCount());
                    // With reload false, this only switches to the empty state when no rows
                    // remain.
                    onCrewListChanged(mCrewMembers, false);
                }
            }
        });

        mRecyclerView.setAdapter(mFastAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling down hides the FAB menu button, and scrolling up shows it again.
                if (dy > 0 && !mFabMenu.isMenuButtonHidden()) {
                    mFabMenu.hideMenuButton(true);
                } else if (dy < 0 && mFabMenu.isMenuButtonHidden()) {
                    mFabMenu.showMenuButton(true);
                }
            }
        });

        mTouchCallback = new SimpleDragCallback(this);
        ItemTouchHelper touchHelper = new ItemTouchHelper(mTouchCallback);
        touchHelper.attachToRecyclerView(mRecyclerView);
        // Starts disabled; the icon touch hook turns dragging on and off.
        mTouchCallback.setIsDragEnabled(false);

        // mItemAdapter was created just above and is still empty, so this branch always runs. The
        // query starts 100 ms later on the main thread while the loading indicator covers the
        // list.
        if (mItemAdapter != null && mItemAdapter.getAdapterItemCount() == 0) {
            // Show loading indicator
            mLoadingIndicator.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            Handler handler = new Handler();
            // Load data asynchronously
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, 100);
        }
    }

    private void loadData() {
        // On recreation, the ids already removed on this screen are left out of the query, so they
        // don't reappear. The array is sized exactly to the list.
        if (mDeletedCrewMembers != null && mDeletedCrewMembers.size() > 0) {
            mCrewMembers = mRealm.where(CrewMember.class)
                    .equalTo("eventId", mEvent.getId())
                    .not()
                    .in("id", mDeletedCrewMembers.toArray(new String[mDeletedCrewMembers.size()]))
                    .sort("order")
                    .findAllAsync();
        } else {
            mCrewMembers = mRealm
                    .where(CrewMember.class)
                    .equalTo("eventId", mEvent.getId()).sort("order").findAllAsync();
        }
        // The listener's first call carries State.INITIAL and goes to onLoadComplete.
        mCrewMembers.addChangeListener(mCrewChangedListener);
    }

    /**
     * Called once, with the initial query result. It fills the list or shows the edit/copy buttons
     * when the event has no crew, and then rebuilds the FAB menu.
     */
    private void onLoadComplete(RealmResults<CrewMember> crewMembers) {
        if (crewMembers.size() > 0) {
            mItemAdapter.setNewList(crewMembers);

            if (mSavedInstanceState != null) {
                // Restores the adapter selections. Nulling the bundle makes sure they are applied
                // only once. If any rows are still selected, the action mode is opened again.
                mFastAdapter.withSavedInstanceState(mSavedInstanceState);
                mSavedInstanceState = null;

                if (mFastAdapter.getSelections().size() > 0) {
                    mActionModeHelper.checkActionMode(getFlitebookActivity());
                    mActionModeHelper.withAutoDeselect(true);
                }
            }

            mButtonEditCrew.setVisibility(View.GONE);
            mButtonCopyCrew.setVisibility(View.GONE);

            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);

            mButtonEditCrew.setVisibility(View.VISIBLE);
            mButtonCopyCrew.setVisibility(View.VISIBLE);
        }
        mLoadingIndicator.setVisibility(View.GONE);

        getFlitebookActivity().invalidateOptionsMenu();

        mFabMenu.setVisibility(View.VISIBLE);
        // Existing buttons are removed first, so the two mini buttons below are not added twice.
        mFabMenu.removeAllMenuButtons();
        mFabMenu.setIconAnimated(true);
        mFabMenu.getMenuIconView().setImageDrawable(new IconicsDrawable(getActivity())
                .icon(GoogleMaterial.Icon.gmd_add).sizeDp(24).paddingDp(4).color(Color.WHITE));
        mFabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFabMenu.isOpened()) {
                    mFabMenu.close(true);
                } else {
                    mFabMenu.open(true);
                }
            }
        });
        // Long clicks on the menu button are consumed and do nothing.
        mFabMenu.setOnMenuButtonLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        FloatingActionButton addCrewMemberToEventFab = new FloatingActionButton(getActivity());
        addCrewMemberToEventFab.setLabelText(getString(R.string.add_crewmember));
        addCrewMemberToEventFab.setButtonSize(FloatingActionButton.SIZE_MINI);
        addCrewMemberToEventFab.setImageDrawable(new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_person_add)
                .sizeDp(24).paddingDp(4).color(Color.WHITE));
        addCrewMemberToEventFab.setColorNormal(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        addCrewMemberToEventFab.setColorPressed(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        mFabMenu.addMenuButton(addCrewMemberToEventFab);
        addCrewMemberToEventFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFabMenu.close(false);
                addCrewMember();
            }
        });
        FloatingActionButton copyCrewFromOtherEventFab = new FloatingActionButton(getActivity());
        copyCrewFromOtherEventFab.setLabelText(getString(R.string.copy_crew_from_other_event));
        copyCrewFromOtherEventFab.setButtonSize(FloatingActionButton.SIZE_MINI);
        copyCrewFromOtherEventFab.setImageDrawable(new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_content_paste)
                .sizeDp(24).paddingDp(4).color(Color.WHITE));
        copyCrewFromOtherEventFab.setColorNormal(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        copyCrewFromOtherEventFab.setColorPressed(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        mFabMenu.addMenuButton(copyCrewFromOtherEventFab);
        copyCrewFromOtherEventFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFabMenu.close(false);
                copyCrewList();
            }
        });
    }

    /**
     * With reload false (a local removal), the empty state shows when either the query results or
     * the adapter is empty; for example, removing the last row leaves the adapter at 0. With
     * reload true, the list branch always runs.
     */
    private void onCrewListChanged(RealmResults<CrewMember> results, boolean reload) {
        if (!reload && !(results.size() > 0 && mItemAdapter.getAdapterItemCount() > 0)) {
            mRecyclerView.setVisibility(View.GONE);

            mButtonEditCrew.setVisibility(View.VISIBLE);
            mButtonCopyCrew.setVisibility(View.VISIBLE);
        } else {
            if (reload) {
                mItemAdapter.setNewList(results);
            }
            // After a reload, setNewList brings back rows whose removal is still pending, because
            // a query run without exclusions still contains them. Those rows are removed again
            // here. The i-- revisits the slot that the next item shifted into. Example: with
            // adapter [A,B,C] and B pending, removing at i=1 sets i back to 0, so the next pass
            // checks C at 1.
            if (mDeletedCrewMembers.size() > 0) {
                for (int i = 0; i < mItemAdapter.getAdapterItemCount(); i++) {
                    String id = mItemAdapter.getAdapterItem(i).getModel().getId();
                    if (mDeletedCrewMembers.contains(id)) {
                        mItemAdapter.remove(i);
                        i--;
                    }
                }
            }

            mButtonEditCrew.setVisibility(View.GONE);
            mButtonCopyCrew.setVisibility(View.GONE);

            mRecyclerView.setVisibility(View.VISIBLE);
        }

        // This also runs from the Realm listener, so the activity is checked before the menu is
        // invalidated.
        if (getFlitebookActivity() != null) {
            getFlitebookActivity().invalidateOptionsMenu();
        }
    }

    /**
     * A null crewMemberData id opens the editor for a new member. The empty-state button and the
     * FAB both lead here. commitAllowingStateLoss avoids an exception if state was already saved.
     */
    @OnClick(R.id.edit_crew)
    public void addCrewMember() {
        CrewMemberEditFragment fragment = CrewMemberEditFragment.newInstance(null, mEvent.getId());
        getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack(null)
                .add(R.id.content_container, fragment, CrewMemberEditFragment.TAG)
                .commitAllowingStateLoss();
    }

    @OnClick(R.id.copy_crew)
    public void copyCrewList() {
        // The chosen event is handled in mEventSelectionCallbacks, and the flag asks the picker to
        // show crew counts.
        EventSelectFragment eventSelectFragment = EventSelectFragment.newInstance(EventSelectFragment.COPY_FROM_EVENT, mEvent.getId());
        eventSelectFragment.addCallbacks(mEventSelectionCallbacks);
        eventSelectFragment.withFlags(EventSelectFragment.FLAG_SHOW_CREW_COUNT);
        eventSelectFragment.show(getSupportFragmentManager(), EventSelectFragment.TAG);
    }

    @OnClick(R.id.button_done)
    public void onDoneClick() {
        // If a member editor is open on top, Done is passed to it; otherwise this list is saved.
        CrewMemberEditFragment editFragment = (CrewMemberEditFragment) getSupportFragmentManager().findFragmentByTag(CrewMemberEditFragment.TAG);
        if (editFragment != null) {
            editFragment.onDoneClick();
        } else {
            onSave();
        }
    }

    private EventSelectFragment.SelectionCallbacks mEventSelectionCallbacks = new EventSelectFragment.SelectionCallbacks() {
        @Override
        public void onFlightSelected(int requestCode, ArrayList<String> selectedEventIds, Bundle data) {
            // Only the first selected event is used. Its members are copied out of Realm, so they
            // can be changed outside a transaction. Each copy gets a new random UUID, so it does
            // not overwrite the original, and is moved to this event as a manual entry. The write
            // is synchronous and immediate, not held until onSave, and the query listener then
            // sees the insertions and reloads the list.
            if (selectedEventIds.size() > 0) {
                Event selectedEvent = mRealm.where(Event.class).equalTo("id", selectedEventIds.get(0)).findFirst();
                if (selectedEvent != null) {
                    final List<CrewMember> copiedMembers = mRealm.copyFromRealm(selectedEvent.getCrewMembers());
                    for (CrewMember crewMember : copiedMembers) {
                        crewMember.withId(UUID.randomUUID().toString()).withEventId(mEvent.getId()).withIsManualEntry(true);
                    }
                    mRealm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            mEvent.addCrewMembers(copiedMembers);
                        }
                    });
                }
            }
        }
    };

    /**
     * True when removals are pending or the order changed, that is, when onSave has something to
     * write.
     */
    private boolean hasChanges() {
        if (mDeletedCrewMembers != null && mDeletedCrewMembers.size() > 0) {
            return true;
        }
        if (mHasOrderChanged) {
            return true;
        }
        return false;
    }

    /**
     * Writes the pending removals and order, then either leaves or asks about matching members in
     * the rotation.
     */
    private void onSave() {
        final ArrayList<String> duplicateCrewmemberIds = new ArrayList<>();
        final StringBuilder duplicateCrewmembersInfo = new StringBuilder();
        if (mDeletedCrewMembers != null && mDeletedCrewMembers.size() > 0) {
            for (final String id : mDeletedCrewMembers) {
                CrewMember deleteMember = mRealm.where(CrewMember.class)
                        .equalTo("id", id).findFirst();
                // Only for an event that belongs to a rotation with a non-empty id. Every event of
                // that rotation, this one included, is searched for a member with the same first
                // name, last name and course number but a different id.
                if (deleteMember != null && mEvent.getEventRotationDetails() != null
                        && !TextUtils.isEmpty(mEvent.getEventRotationDetails().getId())) {
                    RealmResults<Event> allEventsOfRotation = mRealm.where(Event.class)
                            .equalTo("eventRotationDetails.id", mEvent.getEventRotationDetails().getId()).findAll();
                    for (Event event : allEventsOfRotation) {
                        CrewMember member = event.getCrewMembers().where()
                                .equalTo("crewMemberData.firstName", deleteMember.getCrewMemberData().getFirstName())
                                .equalTo("crewMemberData.lastName", deleteMember.getCrewMemberData().getLastName())
                                .equalTo("crewMemberData.courseNo", deleteMember.getCrewMemberData().getCourseNo())
                                .not().equalTo("id", id)
                                .findFirst();
                        if (member != null) {
                            duplicateCrewmemberIds.add(member.getId());
                            // Builds one line per match. The date pattern's quoted parts add "/"
                            // before and ")" plus a newline after day and month, so a line reads
                            // like "F First Last (TITLE/05MAR)" after upper-casing.
                            duplicateCrewmembersInfo.append(member.getFunction());
                            duplicateCrewmembersInfo.append(" ");
                            duplicateCrewmembersInfo.append(member.getCrewMemberData().getFirstName());
                            duplicateCrewmembersInfo.append(" ");
                            duplicateCrewmembersInfo.append(member.getCrewMemberData().getLastName());
                            duplicateCrewmembersInfo.append(" (");
                            duplicateCrewmembersInfo.append(event.getTitle());
                            duplicateCrewmembersInfo.append(
                                    DateUtil.getUtcTime(event.getStartTimeSked())
                                            .toString("'/'ddMMM')\n'", Locale.ENGLISH).toUpperCase());
                        }
                    }
                }
                // One async delete per pending id. The synchronous reads above already ran on
                // mRealm before it is queued.
                mRealm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        CrewMember deleteMember = realm.where(CrewMember.class)
                                .equalTo("id", id).findFirst();
                        if (deleteMember != null) {
                            deleteMember.deleteFromRealm();
                        }
                    }
                });
            }
        }
        if (mHasOrderChanged) {
            final ArrayList<CrewMember> res = new ArrayList<>();
            // Realm objects can't be used on another thread, so valid managed models are copied
            // out before the async transaction. Each member then gets its adapter index as its
            // order. Example: after dragging C to the top, [C,A,B] gives C=0, A=1, B=2. Removed
            // members are not in the adapter and are not renumbered.
            for (CrewListEditItem item : mItemAdapter.getAdapterItems()) {
                if (item.getModel().isManaged() && item.getModel().isValid()) {
                    res.add(mRealm.copyFromRealm(item.getModel()));
                } else {
                    res.add(item.getModel());
                }
            }
            mRealm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    for (int i = 0; i < res.size(); i++) {
                        CrewMember member = realm.where(CrewMember.class)
                                .equalTo("id", res.get(i).getId()).findFirst();
                        if (member != null) {
                            member.withOrder(i);
                        }
                    }
                }
            });
        }

        // The collected ids go into the dialog's Bundle, and its positive button deletes them.
        // When there are no matches, the screen is left at once, while the queued transactions may
        // still be running.
        if (duplicateCrewmemberIds.size() > 0) {
            Bundle data = new Bundle();
            data.putStringArrayList("duplicateCrewmemberIds", duplicateCrewmemberIds);
            FlitebookAlertDialog deleteFromOtherEventsDialog = FlitebookAlertDialog.newInstance(DIALOG_DELETE_CREWMEMBERS_FROM_OTHER_EVENT_PROMT, data);
            deleteFromOtherEventsDialog.setIconicsIcon(GoogleMaterial.Icon.gmd_people);
            deleteFromOtherEventsDialog.setTitle(getString(R.string.delete_crewmember_from_other_events_title));
            deleteFromOtherEventsDialog.setMessage(getString(R.string.delete_crewmember_from_other_events_prompt, duplicateCrewmembersInfo.toString()));
            deleteFromOtherEventsDialog.addCallbacks(mAlertDialogCallbacks);
            deleteFromOtherEventsDialog.setPositiveButton(getString(R.string.yes));
            deleteFromOtherEventsDialog.setNegativeButton(getString(R.string.no));
            deleteFromOtherEventsDialog.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
        } else {
            popBackstack();
        }
    }

    /**
     * Called for each step of a drag. The two items are swapped in the adapter's backing list and
     * every row is rebound. The flag is set only when the positions differ, and returning true
     * accepts the move.
     */
    @Override
    public boolean itemTouchOnMove(int fromIndex, int toIndex) {
        Collections.swap(mItemAdapter.getAdapterItems(), fromIndex, toIndex);
        mFastAdapter.notifyAdapterItemMoved(fromIndex, toIndex);
        mFastAdapter.notifyAdapterItemRangeChanged(0, mItemAdapter.getAdapterItemCount());

        if (fromIndex != toIndex) {
            mHasOrderChanged = true;
        }
        return true;
    }

    @Override
    public void itemTouchDropped(int oldPosition, int newPosition) {
    }

    /**
     * Handles the contextual action bar opened by ActionModeHelper.
     */
    class ActionModeCallBack implements android.support.v7.view.ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onActionItemClicked(android.support.v7.view.ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.menu_delete) {
                Set<Integer> selected = mFastAdapter.getSelections();
                List<Integer> positions = new ArrayList<>(selected);
                // Removes from the highest position down, so earlier removals don't shift the
                // positions still to be removed. Example: with selections {1,3}, position 3 goes
                // first, then 1; in ascending order, 3 would already point at the old item 4.
                Collections.sort(positions, Collections.reverseOrder());
                for (int pos : positions) {
                    String crewMemberId = mItemAdapter.getAdapterItem(pos).getModel().getId();
                    if (!mDeletedCrewMembers.contains(crewMemberId)) {
                        mDeletedCrewMembers.add(crewMemberId);
                    }
                    mItemAdapter.remove(pos);
                    mFastAdapter.notifyAdapterItemRangeChanged(0, mItemAdapter.getAdapterItemCount());
                    onCrewListChanged(mCrewMembers, false);
                }
            }
            // Any menu click ends the action mode.
            mode.finish();
            return true;
        }

        @Override
        public void onDestroyActionMode(android.support.v7.view.ActionMode mode) {
        }

        @Override
        public boolean onPrepareActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
            // Returning false reports that the menu was not changed.
            return false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mFastAdapter != null) {
            // Stores the adapter's selections next to the pending removals and order flag;
            // onCreateView and onLoadComplete read them back.
            outState = mFastAdapter.saveInstanceState(outState);
        }
        outState.putStringArrayList("deletedCrewMembers", mDeletedCrewMembers);
        outState.putBoolean("hasOrderChanged", mHasOrderChanged);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Always asks, whether or not anything changed. "Save" runs onSave, and "Discard" leaves
        // without writing.
        FlitebookAlertDialog saveDialog = FlitebookAlertDialog.newInstance(DIALOG_SAVE_PROMPT);
        saveDialog.setTitle(getString(R.string.save));
        saveDialog.setMessage(getString(R.string.save_changes_prompt));
        saveDialog.setPositiveButton(getString(R.string.save));
        saveDialog.setNegativeButton(getString(R.string.discard));
        saveDialog.addCallbacks(mAlertDialogCallbacks);
        saveDialog.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
    }
}
