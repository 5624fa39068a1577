/*
 * Shows the user's logged events as a scrolling list backed by a live Realm query, and lets the
 * user select entries to edit, delete, group into rotations or reanalyse. onResume starts either a
 * filtered load (loadData) or a search (performSearch). Each assigns mEvents from an async query
 * and attaches mFlightlogChangeListener, which computes the "now" position and then either
 * rebuilds the adapter through onLoadComplete or applies Realm's fine-grained change set. A
 * ModelAdapter interceptor turns each Event into a row model chosen by its type, and
 * ActionModeHelper drives multi-selection, with the menu recomputed from the selected events.
 * Dialog callbacks are reattached after recreation, and deletions or regrouping rerun
 * FlightlogUtils.processEvents over the affected span, optionally refreshing the calendar export.
 */
package com.lorvenix.flitebook.flightlog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.base.FlitebookAlertDialog;
import com.lorvenix.flitebook.base.FlitebookDatePickerDialog;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.base.ListSelectDialogFragment;
import com.lorvenix.flitebook.base.MainActivity;
import com.lorvenix.flitebook.base.SimpleListAbstractItem;
import com.lorvenix.flitebook.flightlog.export.ExportHelper;
import com.lorvenix.flitebook.flightlog.models.FlightlogAbstractModel;
import com.lorvenix.flitebook.flightlog.models.FlightlogAlldayItem;
import com.lorvenix.flitebook.flightlog.models.FlightlogFlightItem;
import com.lorvenix.flitebook.flightlog.models.FlightlogReminderItem;
import com.lorvenix.flitebook.flightlog.models.FlightlogSeperatorItem;
import com.lorvenix.flitebook.flightlog.models.FlightlogSimItem;
import com.lorvenix.flitebook.flightlog.models.FlightlogTimeItem;
import com.lorvenix.flitebook.interfaces.AlertDialogCallbacks;
import com.lorvenix.flitebook.interfaces.TimePickerCallbacks;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Airport;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.EventRotationDetails;
import com.lorvenix.flitebook.realm.models.Homebase;
import com.lorvenix.flitebook.realm.models.UserDao;
import com.lorvenix.flitebook.util.Animations;
import com.lorvenix.flitebook.util.Constants;
import com.lorvenix.flitebook.util.CustomHintBuilder;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.EventType;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.lorvenix.flitebook.widgets.BottomNavigation;
import com.lorvenix.flitebook.widgets.ColorPreference;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IInterceptor;
import com.mikepenz.fastadapter.adapters.ModelAdapter;
import com.mikepenz.fastadapter.items.ModelAbstractItem;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.mikepenz.fastadapter.listeners.LongClickEventHook;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter.listeners.OnLongClickListener;
import com.mikepenz.fastadapter_extensions.ActionModeHelper;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import io.realm.Case;
import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.annotation.Nullable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import timber.log.Timber;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetSequence;
import uk.co.samuelwall.materialtaptargetprompt.extras.backgrounds.RectanglePromptBackground;
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.RectanglePromptFocal;

/**
 * Runs in two modes: the normal log inside MainActivity and a result list inside FlightlogSearch.
 * mIsSearch, fixed in onCreate, switches toolbar, FAB, click targets and the loading path.
 */
public class FlightlogFragment extends FlitebookFragment {
    public static final String TAG = "FlightlogFragment";
    /**
     * Request ids handed to the dialogs so that the shared callback objects can tell which dialog
     * answered. They only have to differ from one another within each callback.
     */
    private static final int DIALOG_NEW_ENTRY_TYPE_SELECTOR = 1;
    private static final int DIALOG_DELETE = 2;
    private static final int DIALOG_GROUP_AS_ROTATION = 3;

    @BindView(R.id.progress)
    ProgressBar mProgress;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.emptyview)
    View mEmptyView;
    @BindView(R.id.month_overlay)
    TextView mMonthOverlay;
    /**
     * Marked nullable, and several callers test it for null before use, so the layout this
     * fragment inflates may omit the FAB menu.
     */
    @Nullable
    @BindView(R.id.fab_menu)
    FloatingActionMenu mFabMenu;
    @Nullable
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    /**
     * Live result set of the current query. loadData and performSearch each replace it, and the
     * change listener must move with it: detach from the old set, attach to the new one.
     */
    private RealmResults<Event> mEvents;
    /**
     * Wraps Events as row models through the interceptor in onViewCreated. In normal mode its
     * positions match indices in mEvents, which scrollToDate, the go-to callback and the
     * change-set path rely on. Search results can also contain month separator rows.
     */
    private ModelAdapter<Event, FlightlogAbstractModel> mItemAdapter;
    private FastAdapter<FlightlogAbstractModel> mFastAdapter;
    /**
     * Owns the contextual action bar. It is started by long press and finished after every action,
     * and its callback is ActionModeCallBack.
     */
    private ActionModeHelper mActionModeHelper;
    private LinearLayoutManager mLayoutManager;
    /**
     * Bundle from the last recreation, held until the first full load has put items in the
     * adapter. Selections can only be restored once those items exist, so onLoadComplete applies
     * it once and then clears it.
     */
    private Bundle mSavedInstanceState;
    private boolean mIsSearch = false;
    /**
     * Adapter position of the first visible row, captured in onPause and saved under "currentPos".
     * -1 means nothing recorded, in which case scrolling falls back to mNowPos.
     */
    private int mCurrentPos = -1;
    /**
     * Adapter position of the event treated as current, computed by the change listener on every
     * update. -1 until the first result arrives, and 0 when the result list is empty.
     */
    private int mNowPos = -1;
    /**
     * When true, the change listener returns at once and neither the now position nor the adapter
     * is updated.
     */
    private boolean ignoreEventChanges = false;
    /**
     * When not -1, the next full rebuild scrolls to the latest event starting at or before this
     * time and then resets the field to -1.
     */
    private long mFirstVisibleItemDate = -1;
    private PreferenceHelper mSharedPrefs;
    /**
     * Separate Realm holding airport reference data, used to turn three-letter codes into ICAO
     * codes during search. It is opened in onResume and closed in onDestroyView.
     */
    private Realm mPublicDataRealm;

    /**
     * args may carry "goto" (start-time millis to scroll to after loading) or "search_params"
     * (used in search mode). With null args, onLoadComplete scrolls to the saved position or the
     * now position.
     */
    public static FlightlogFragment newInstance(@Nullable Bundle args) {
        FlightlogFragment fragment = new FlightlogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the mode from the host activity and restores the remembered scroll position.
     * setHasOptionsMenu lets onCreateOptionsMenu clear the menu.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d("onCreate Flightlog Fragment");
        mSharedPrefs = getFlitebookActivity().getSharedPrefs();
        // Search mode depends only on the host activity type, not on the arguments.
        if (getActivity() instanceof FlightlogSearch) {
            mIsSearch = true;
        }
        // Only the position is restored here. Adapter selections are held back until data exists;
        // see setSavedInstanceState in onViewCreated.
        if (savedInstanceState != null) {
            mCurrentPos = savedInstanceState.getInt("currentPos", -1);
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Timber.d("Inflate view");
        // The same layout serves both modes. The code below hides or configures parts of it per
        // mode.
        View view = inflater.inflate(R.layout.fb__flightlog, container, false);
        Timber.d("View inflated");
        ButterKnife.bind(this, view);
        Timber.d("ButterKnife bound");
        // Normal mode shows the progress bar until the first load finishes and installs the
        // toolbar as the action bar. Search mode hides the progress bar and the FAB menu, since
        // search starts its own spinner in performSearch.
        if (!mIsSearch) {
            showRefreshAnimation(true);
            getFlitebookActivity().setSupportActionBar(mToolbar);
            getFlitebookActivity().getSupportActionBar().setTitle(R.string.title_flightlog);
        } else {
            showRefreshAnimation(false);
            mFabMenu.setVisibility(View.GONE);
        }
        // Kept in a field because the scroll helpers, getShownDate and onPause all query it for
        // positions.
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Built only once per fragment instance. When the view is recreated from the back stack,
        // the existing adapter and its hooks are kept, and onResume reattaches the adapter to the
        // new RecyclerView because this block is skipped.
        if (mItemAdapter == null) {
            mItemAdapter = new ModelAdapter<>(new IInterceptor<Event, FlightlogAbstractModel>() {
                @Nullable
                @Override
                public FlightlogAbstractModel intercept(Event event) {
                    // Chooses the row model for each Event by its numeric type. Type 1 becomes a
                    // flight row unless its flight event type is 3, which gets a time row. Type 2
                    // becomes a sim row, 13 and 14 reminder rows, and 19 a separator. Any other
                    // type is an all-day row when isAllday is set, otherwise a time row.
                    switch (event.getType()) {
                        case 1:
                            if (event.getEventFlightDetails().getFlightEventType() != 3) {
                                return new FlightlogFlightItem(getActivity(), event, mIsSearch);
                            }
                            return new FlightlogTimeItem(getActivity(), event, mIsSearch);
                        case 2:
                            return new FlightlogSimItem(getActivity(), event, mIsSearch);
                        case 13:
                        case 14:
                            return new FlightlogReminderItem(getActivity(), event, mIsSearch);
                        case 19:
                            return new FlightlogSeperatorItem(event, mIsSearch);
                        default:
                            if (event.isAllday()) {
                                return new FlightlogAlldayItem(getActivity(), event, mIsSearch);
                            }
                            return new FlightlogTimeItem(getActivity(), event, mIsSearch);
                    }
                }
            });
            mFastAdapter = FastAdapter.with(mItemAdapter);
            // autoDeselect makes finishing the action mode clear the adapter's selections.
            // onDetach turns it off before finishing the mode itself.
            mActionModeHelper = new ActionModeHelper(mFastAdapter, R.menu.fb__action_flightlog_item, new ActionModeCallBack());
            mActionModeHelper.withAutoDeselect(true);
            mFastAdapter.withSelectable(true);
            mFastAdapter.withMultiSelect(true);
            // The pre-click listener runs before FastAdapter's own click handling, and returning
            // true consumes the click, so selection toggling happens only through ActionModeHelper
            // here.
            mFastAdapter.withOnPreClickListener(new OnClickListener<FlightlogAbstractModel>() {
                @Override
                public boolean onClick(View v, IAdapter<FlightlogAbstractModel> adapter, FlightlogAbstractModel item, int position) {
                    mFabMenu.close(true);

                    // Outside action mode, tapping a normal row opens its details and consumes the
                    // click. A separator returns false and is left to FastAdapter.
                    if (!mActionModeHelper.isActive()) {
                        if (item.getType() != R.id.fb__flightlog_date_seperator) {
                            Event event = item.getModel();
                            showEventDetails(event);
                            return true;
                        }
                        return false;
                    }

                    // In action mode, taps are ignored while any selected item is a separator.
                    // Otherwise the helper toggles the tapped item, and a null result counts as
                    // not consumed.
                    if (item.getType() != R.id.fb__flightlog_date_seperator) {
                        for (FlightlogAbstractModel currentItem : mFastAdapter.getSelectedItems()) {
                            if (currentItem.getModel().getType() == EventType.DATE_SEPERATOR) {
                                return true;
                            }
                        }
                        Boolean res = mActionModeHelper.onClick(item);
                        // Rebinds the tapped row so its selected state is drawn at once.
                        mFastAdapter.notifyAdapterItemChanged(position);
                        return res != null ? res : false;
                    } else {
                        return true;
                    }
                }
            });
            // Long press on a separator is consumed without starting selection. Otherwise the
            // helper starts or extends action mode, and the press counts as handled when the
            // helper returned non-null.
            mFastAdapter.withOnPreLongClickListener(new OnLongClickListener<FlightlogAbstractModel>() {
                @Override
                public boolean onLongClick(View v, IAdapter<FlightlogAbstractModel> adapter, FlightlogAbstractModel item, int position) {
                    mFabMenu.close(true);
                    return item.getType() == R.id.fb__flightlog_date_seperator || mActionModeHelper.onLongClick(getFlitebookActivity(), position) != null;
                }
            });
            // Long press on a row's date circle opens a go-to-date picker set to the date at the
            // top of the list, with a "now" negative button. Results arrive in mGotoDateCallbacks.
            // Search mode ignores it, and an empty result set only shows a toast.
            mFastAdapter.withEventHook(new LongClickEventHook<FlightlogAbstractModel>() {
                @Nullable
                @Override
                public View onBind(RecyclerView.ViewHolder viewHolder) {
                    return ((FlightlogAbstractModel.ViewHolder) viewHolder).vDateCircle;
                }

                @Override
                public boolean onLongClick(View v, int position, FastAdapter<FlightlogAbstractModel> fastAdapter, FlightlogAbstractModel item) {
                    if (!mIsSearch) {
                        if (mEvents.size() > 0) {
                            FlitebookDatePickerDialog datePickerDialog = FlitebookDatePickerDialog.newInstance(-1);
                            datePickerDialog.setTitle(getString(R.string.go_to));
                            datePickerDialog.setInitDate(getShownDate());
                            datePickerDialog.setPositiveButton(getString(R.string.go));
                            datePickerDialog.setNegativeButton(getString(R.string.now));
                            datePickerDialog.addCallbacks(mGotoDateCallbacks);
                            datePickerDialog.show(getSupportFragmentManager(), FlitebookDatePickerDialog.TAG);
                        } else {
                            Toast.makeText(getActivity(), R.string.no_data_to_search, Toast.LENGTH_SHORT).show();
                        }
                    }
                    return true;
                }
            });
            // Tap on a date circle: in normal mode it switches MainActivity to the month overview
            // with the row's start time as "goto". In search mode it returns that time in the
            // result intent and closes the search, and the launching fragment's onActivityResult
            // then scrolls to it.
            mFastAdapter.withEventHook(new ClickEventHook<FlightlogAbstractModel>() {
                @Nullable
                @Override
                public View onBind(RecyclerView.ViewHolder viewHolder) {
                    return ((FlightlogAbstractModel.ViewHolder) viewHolder).vDateCircle;
                }

                @Override
                public void onClick(View v, int position, FastAdapter<FlightlogAbstractModel> fastAdapter, FlightlogAbstractModel item) {
                    if (!mIsSearch) {
                        if (getActivity() != null) {
                            Bundle params = new Bundle();
                            params.putLong("goto", item.getModel().getStartTimeSked());
                            ((MainActivity) getActivity()).selectBottomNavigationTab(MainActivity.TAB_MONTH_OVERVIEW, params);
                        }
                    } else {
                        if (getActivity() != null) {
                            getActivity().getIntent().putExtra("goto", item.getModel().getStartTimeSked());
                            getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
                            getActivity().finish();
                        }
                    }
                }
            });
            // Tap on a row's title area also opens the month overview at the row's start time, but
            // only when hosted by MainActivity. Other hosts ignore it.
            mFastAdapter.withEventHook(new ClickEventHook<FlightlogAbstractModel>() {
                @Nullable
                @Override
                public View onBind(RecyclerView.ViewHolder viewHolder) {
                    return ((FlightlogAbstractModel.ViewHolder) viewHolder).vTitleContainer;
                }

                @Override
                public void onClick(View v, int position, FastAdapter<FlightlogAbstractModel> fastAdapter, FlightlogAbstractModel item) {
                    Bundle params = new Bundle();
                    params.putLong("goto", item.getModel().getStartTimeSked());
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).selectBottomNavigationTab(MainActivity.TAB_MONTH_OVERVIEW, params);
                    }
                }
            });
            mRecyclerView.setAdapter(mFastAdapter);
        }
        // After recreation, the FragmentManager restores any open dialog but not its callback
        // objects. Reattaching them here lets the restored dialog's buttons reach this fragment.
        // The bundle is kept for onLoadComplete to restore selections.
        if (savedInstanceState != null) {
            setSavedInstanceState(savedInstanceState);
            FlitebookAlertDialog dialog = (FlitebookAlertDialog) getSupportFragmentManager().findFragmentByTag(FlitebookAlertDialog.TAG);
            if (dialog != null) {
                dialog.addCallbacks(mAlertDialogCallbacks);
            }
            ListSelectDialogFragment listSelectDialog = (ListSelectDialogFragment) getSupportFragmentManager().findFragmentByTag(ListSelectDialogFragment.TAG);
            if (listSelectDialog != null) {
                listSelectDialog.addCallback(mListSelectCallbacks);
            }
            FlitebookDatePickerDialog datePickerDialog = (FlitebookDatePickerDialog) getSupportFragmentManager().findFragmentByTag(FlitebookDatePickerDialog.TAG);
            if (datePickerDialog != null) {
                datePickerDialog.addCallbacks(mGotoDateCallbacks);
            }
        }

        Timber.d("onViewCreated");
    }

    /**
     * Locks the bottom navigation until onLoadComplete finds at least one event, then installs
     * scroll behaviour and schedules the first-use hints.
     */
    @Override
    public void onStart() {
        Timber.d("onStart");
        super.onStart();

        Timber.d("/super.onStart");

        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setBottomNavigationLocked(true);
            initFab();
            Timber.d("FAB inited");
        }
        // onStart runs every time the fragment becomes visible, so old scroll listeners are
        // removed first to avoid stacking duplicates.
        mRecyclerView.clearOnScrollListeners();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                int firstPos;
                if ((firstPos = mLayoutManager.findFirstVisibleItemPosition()) > -1) {
                    Event e = mItemAdapter.getAdapterItem(firstPos).getModel();
                    mMonthOverlay.setText(DateUtil.getUtcTime(e.getStartTimeSked()).toString("MMMM yyyy", Locale.getDefault()));
                    // The overlay is only refreshed while not GONE; dragging makes it visible
                    // again. The delayed check fades it out 300 ms later if scrolling has stopped
                    // by then.
                    if (mMonthOverlay.getVisibility() != View.GONE) {
                        mMonthOverlay.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                                        && mMonthOverlay.isShown()) {
                                    Animations.fadeOut(mMonthOverlay);
                                }
                            }
                        }, 300);
                    }
                }

                // Outside action mode, scrolling down (positive dy) hides the FAB and the bottom
                // navigation, and scrolling up shows them again. The hidden-state checks avoid
                // restarting the animation on every scroll event.
                if (!mActionModeHelper.isActive() && mFabMenu != null) {
                    if (dy > 0 && !mFabMenu.isMenuButtonHidden()) {
                        mFabMenu.hideMenuButton(true);
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).hideBottomNavigation(true, true);
                        }
                    } else if (dy < 0 && mFabMenu.isMenuButtonHidden()) {
                        mFabMenu.showMenuButton(true);
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).hideBottomNavigation(false, true);
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (mMonthOverlay.getVisibility() == View.GONE ) {
                        mMonthOverlay.setVisibility(View.VISIBLE);
                    }
                    if (getActivity() instanceof MainActivity && !mIsSearch && mFabMenu != null) {
                        mFabMenu.close(true);
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Animations.fadeOut(mMonthOverlay);
                }
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mFabMenu.close(true);
                }
            }
        });
        Timber.d("onScrollListener added");

        // Normal mode only. The hint sequence is posted 300 ms later so the bottom navigation
        // exists and is laid out, and the null check skips it if the fragment was detached in the
        // meantime.
        if (!mIsSearch) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {

                        BottomNavigation bottomNavigation = (BottomNavigation) getActivity().findViewById(R.id.bottom_navigation);

                        // Three prompts in a row, each with its own preference key: the whole
                        // bottom bar, then tab child 0, then tab child 2 of its tab_container. The
                        // child indices must match the tab order in that container.
                        new MaterialTapTargetSequence()
                                .addPrompt(new CustomHintBuilder(getActivity())
                                        .setPreferenceKey("hint_bottom_bar")
                                        .setTarget(bottomNavigation)
                                        .setBackgroundColour(ContextCompat.getColor(getActivity(), R.color.colorAccent))
                                        .setPrimaryText(getString(R.string.hint_bottom_bar_title))
                                        .setSecondaryText(getString(R.string.hint_bottom_bar))
                                        .setAnimationInterpolator(new FastOutSlowInInterpolator())
                                        .setIconDrawable(new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_touch_app).sizeDp(36).colorRes(R.color.white))
                                        .setIconDrawableTintMode(null)
                                        .setIdleAnimationEnabled(false)
                                        .setPromptBackground(new RectanglePromptBackground())
                                        .setFocalColour(ContextCompat.getColor(getActivity(), R.color.colorPrimary))
                                        .setPromptFocal(new RectanglePromptFocal())
                                        .setCaptureTouchEventOnFocal(true)
                                        .setCaptureTouchEventOutsidePrompt(true)
                                )
                                .addPrompt(new CustomHintBuilder(getActivity())
                                        .setPreferenceKey("hint_bottom_bar_2")
                                        .setTarget(((ViewGroup) bottomNavigation.findViewById(R.id.tab_container)).getChildAt(0))
                                        .setBackgroundColour(ContextCompat.getColor(getActivity(), R.color.colorAccent))
                                        .setPrimaryText(getString(R.string.hint_title))
                                        .setSecondaryText(getString(R.string.hint_bottom_bar_2))
                                        .setAnimationInterpolator(new FastOutSlowInInterpolator())
                                        .setIconDrawable(new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_flight).sizeDp(24).colorRes(R.color.white))
                                        .setIconDrawableTintMode(null)
                                        .setIdleAnimationEnabled(false)
                                        .setPromptBackground(new RectanglePromptBackground())
                                        .setFocalColour(ContextCompat.getColor(getActivity(), R.color.colorPrimary))
                                        .setCaptureTouchEventOnFocal(true)
                                        .setCaptureTouchEventOutsidePrompt(true)
                                )
                                .addPrompt(new CustomHintBuilder(getActivity())
                                        .setPreferenceKey("hint_bottom_bar_3")
                                        .setTarget(((ViewGroup) bottomNavigation.findViewById(R.id.tab_container)).getChildAt(2))
                                        .setBackgroundColour(ContextCompat.getColor(getActivity(), R.color.colorAccent))
                                        .setPrimaryText(getString(R.string.hint_title))
                                        .setSecondaryText(getString(R.string.hint_bottom_bar_3))
                                        .setAnimationInterpolator(new FastOutSlowInInterpolator())
                                        .setIdleAnimationEnabled(false)
                                        .setPromptBackground(new RectanglePromptBackground())
                                        .setFocalColour(ContextCompat.getColor(getActivity(), R.color.colorPrimary))
                                        .setCaptureTouchEventOnFocal(true)
                                        .setCaptureTouchEventOutsidePrompt(true)
                                )
                                .show();
                    }

                }
            }, 300);
        }
    }

    /**
     * Null-safe. Both methods act on whatever result set mEvents holds right now, so detach must
     * run before mEvents is replaced or the old set keeps calling the listener.
     */
    public void detachFlightlogChangeListener() {
        if(mEvents != null) {
            mEvents.removeChangeListener(mFlightlogChangeListener);
        }
    }

    public void attachFlightlogChangeListener() {
        if(mEvents != null) {
            mEvents.addChangeListener(mFlightlogChangeListener);
        }
    }

    /**
     * Reopens the airport Realm, which onDestroyView closed, then either runs the search from the
     * arguments or makes sure normal data is loaded and attached.
     */
    @Override
    public void onResume() {
        Timber.d("onResume");
        super.onResume();
        Timber.d("/super.onResume");

        if(mPublicDataRealm == null || mPublicDataRealm.isClosed()) {
            mPublicDataRealm = RealmHelper.getPublicDataRealm();
        }

        // In search mode the app bar is hidden and the search is rerun on each resume from the
        // "search_params" parcelable in the arguments. performSearch returns at once when those
        // are null.
        if (mIsSearch) {
            mAppBarLayout.setVisibility(View.GONE);
            FlightlogSearch.SearchParams searchParams = mIsSearch ? (FlightlogSearch.SearchParams) getArguments().getParcelable("search_params") : null;
            performSearch(searchParams);
        } else {
            // An empty adapter with no results, or with zero results, triggers a fresh load. If
            // results exist but the view was recreated, only the adapter is reattached and the
            // spinner hidden. The bottom navigation is set up only on this empty-adapter path.
            if (mItemAdapter.getAdapterItemCount() == 0) {
                Timber.d("call loadData");
                if (mEvents == null || mEvents.size() == 0) {
                    loadData(false);
                } else {
                    if (mRecyclerView.getAdapter() == null) {
                        mRecyclerView.setAdapter(mFastAdapter);
                        showRefreshAnimation(false);
                    }
                }
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity)getActivity()).setupBottomNavigation();
                }
            } else {
                // Adapter already filled: the view was likely rebuilt, so only the RecyclerView
                // link is restored.
                if (mRecyclerView.getAdapter() == null) {
                    mRecyclerView.setAdapter(mFastAdapter);
                    showRefreshAnimation(false);
                }
            }
        }
        Timber.d("/onResume");
    }

    /**
     * Rebuilds the FAB menu from scratch each time. removeAllMenuButtons first keeps repeated
     * onStart calls from adding duplicate buttons. A tap on the main button toggles the menu and a
     * long press jumps to the now position.
     */
    @Override
    public void initFab() {
        if (mFabMenu != null) {
            mFabMenu.setVisibility(View.VISIBLE);
            mFabMenu.removeAllMenuButtons();
            mFabMenu.setIconAnimated(true);
            mFabMenu.getMenuIconView()
                    .setImageDrawable(new IconicsDrawable(getActivity())
                            .icon(GoogleMaterial.Icon.gmd_add)
                            .sizeDp(24)
                            .paddingDp(4)
                            .color(Color.WHITE));
            mFabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs how many default-config Realm instances are open. Any exception from
                    // that lookup is only logged so the toggle still works.
                    try {
                        Timber.d("Open Realms: %d", Realm.getGlobalInstanceCount(RealmHelper.getDefaultConfiguration()));
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                    if (mFabMenu.isOpened()) {
                        mFabMenu.close(true);
                    } else {
                        mFabMenu.open(true);
                    }
                }
            });
            mFabMenu.setOnMenuButtonLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    scrollToPosition(mNowPos);
                    return true;
                }
            });
            // First mini button: opens the entry-type list with no preset date, so the chosen type
            // is edited with date -1.
            FloatingActionButton addEntryFab = new FloatingActionButton(getActivity());
            addEntryFab.setLabelText(getString(R.string.add_entry));
            addEntryFab.setButtonSize(FloatingActionButton.SIZE_MINI);
            addEntryFab.setImageDrawable(new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_add).sizeDp(24).paddingDp(4).color(Color.WHITE));
            addEntryFab.setColorNormal(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            addEntryFab.setColorPressed(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            mFabMenu.addMenuButton(addEntryFab);
            addEntryFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFabMenu.close(false);
                    showAddEventDialog(null);
                }
            });
            // Second mini button: the same go-to-date picker as the date-circle long press, only
            // offered when results are present.
            FloatingActionButton gotoDateFab = new FloatingActionButton(getActivity());
            gotoDateFab.setLabelText(getString(R.string.go_to));
            gotoDateFab.setButtonSize(FloatingActionButton.SIZE_MINI);
            gotoDateFab.setImageDrawable(new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_my_location).sizeDp(24).paddingDp(4).color(Color.WHITE));
            gotoDateFab.setColorNormal(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            gotoDateFab.setColorPressed(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            mFabMenu.addMenuButton(gotoDateFab);
            gotoDateFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFabMenu.close(false);
                    if (mEvents.size() > 0) {
                        FlitebookDatePickerDialog datePickerDialog = FlitebookDatePickerDialog.newInstance(-1);
                        datePickerDialog.setTitle(getString(R.string.go_to));
                        datePickerDialog.setInitDate(getShownDate());
                        datePickerDialog.setPositiveButton(getString(R.string.go));
                        datePickerDialog.setNegativeButton(getString(R.string.now));
                        datePickerDialog.addCallbacks(mGotoDateCallbacks);
                        datePickerDialog.show(getSupportFragmentManager(), FlitebookDatePickerDialog.TAG);
                    } else {
                        Toast.makeText(getActivity(), R.string.no_data_to_search, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Third mini button: starts FlightlogSearch for a result. A "goto" extra in the result
            // is handled in onActivityResult.
            FloatingActionButton searchFab = new FloatingActionButton(getActivity());
            searchFab.setLabelText(getString(R.string.search));
            searchFab.setButtonSize(FloatingActionButton.SIZE_MINI);
            searchFab.setImageDrawable(new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_search).sizeDp(24).paddingDp(4).color(Color.WHITE));
            searchFab.setColorNormal(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            searchFab.setColorPressed(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            mFabMenu.addMenuButton(searchFab);
            searchFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFabMenu.close(false);
                    if (mEvents.size() > 0) {
                        startActivityForResult(new Intent(getActivity(), FlightlogSearch.class), Constants.RequestCodes.FLIGHTLOG_PERFORM_SEARCH);
                    } else {
                        Toast.makeText(getActivity(), R.string.no_data_to_search, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Runs a new filtered query when forced or when no results are held. Otherwise it reuses
     * mEvents: the list is refilled and scrolled to the remembered position without waiting for a
     * change callback.
     */
    private void loadData(boolean forceReload) {
        int count = mEvents != null ? mEvents.size() : 0;

        if (forceReload || count <= 0) {
            showRefreshAnimation(true);
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // Every preference defaults to false, so by default every listed type is
                    // hidden and private entries are excluded.
                    final boolean
                            showRequestDates = mSharedPrefs.getBoolean("fl_show_request_dates", false),
                            showLayovers = mSharedPrefs.getBoolean("fl_show_layovers", false),
                            showFreedays = mSharedPrefs.getBoolean("fl_show_freedays", false),
                            showArrivalday = mSharedPrefs.getBoolean("fl_show_arrivalday", false),
                            showOff = mSharedPrefs.getBoolean("fl_show_off", false),
                            showU = mSharedPrefs.getBoolean("fl_show_u", false),
                            showV = mSharedPrefs.getBoolean("fl_show_v", false),
                            showK = mSharedPrefs.getBoolean("fl_show_k", false),
                            showGc = mSharedPrefs.getBoolean("fl_show_gc", false),
                            showPrivate = mSharedPrefs.getBoolean("fl_show_private", false),
                            showAppointments = mSharedPrefs.getBoolean("fl_show_appointments", false);

                    // Maps the preferences to the event type numbers to exclude. With all defaults
                    // the list holds 13 values: 13, 11, 5, 15, 16, 17, 18, 4, 6, 7, 8, 9 and 14.
                    // The arrival-day switch alone controls four types. showPrivate is applied
                    // separately as a field filter.
                    final ArrayList<Integer> hiddenTypes = new ArrayList<>();
                    if (!showRequestDates) {
                        hiddenTypes.add(13);
                    }
                    if (!showLayovers) {
                        hiddenTypes.add(11);
                    }
                    if (!showFreedays) {
                        hiddenTypes.add(5);
                    }
                    if (!showArrivalday) {
                        hiddenTypes.add(15);
                        hiddenTypes.add(16);
                        hiddenTypes.add(17);
                        hiddenTypes.add(18);
                    }
                    if (!showOff) {
                        hiddenTypes.add(4);
                    }
                    if (!showU) {
                        hiddenTypes.add(6);
                    }
                    if (!showV) {
                        hiddenTypes.add(7);
                    }
                    if (!showK) {
                        hiddenTypes.add(8);
                    }
                    if (!showGc) {
                        hiddenTypes.add(9);
                    }
                    if (!showAppointments) {
                        hiddenTypes.add(14);
                    }

                    Timber.d("Loading events");

                    // If the fragment is detached by the time the preferences are read, no query
                    // is made and the progress bar stays as it is.
                    if(getActivity() != null) {
                        // The query is built on the UI thread because async Realm queries and
                        // their change listeners need a Looper thread, and the listener updates
                        // views directly.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Realm defaultRealm = RealmHelper.getDefaultRealm();

                                try {
                                    RealmQuery<Event> query = defaultRealm.where(Event.class);
                                    // Hidden types are excluded with not().in only when at least
                                    // one type is hidden.
                                    if(hiddenTypes.size() > 0) {
                                        query.not().in("type", hiddenTypes.toArray(new Integer[hiddenTypes.size()]));
                                    }
                                    if(!showPrivate) {
                                        query.equalTo("isPrivate", false);
                                    }

                                    // Sorting by start time, then id, gives events with equal
                                    // start times a fixed order. The change-set path depends on
                                    // that order to keep adapter indices aligned with mEvents.
                                    mEvents = query
                                            .sort("startTimeSked", Sort.ASCENDING, "id", Sort.ASCENDING)
                                            .findAllAsync();
                                    // The first callback, with state INITIAL, arrives once the
                                    // async query completes and takes the full-rebuild path in the
                                    // listener.
                                    mEvents.addChangeListener(mFlightlogChangeListener);

                                } finally {
                                    defaultRealm.close();
                                }

                            }
                        });
                    }

                }
            }).start();

        } else {
            // Reuse path: the held results are shown again at mCurrentPos, which is -1 unless a
            // position was recorded.
            mItemAdapter.setNewList(mEvents);
            scrollToPosition(mCurrentPos);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one Realm query from the search parameters. Scope and nightstop filters are ANDed,
     * and the text criteria are ORed with one another. Airport codes are resolved against
     * mPublicDataRealm. Results arrive through the same change listener, which adds month
     * separators in search mode.
     */
    public void performSearch(@Nullable FlightlogSearch.SearchParams searchParams) {
        if(searchParams == null) return;

        showRefreshAnimation(true);

        RealmQuery<Event> query = mRealm.where(Event.class);

        // Counts the enabled text criteria. With more than one, they are wrapped in a group so
        // their or() joins cannot absorb the scope and nightstop conditions. For example, flights
        // and crew give scope AND (title OR crew names).
        boolean multipleCriteriaSelected = 1 < ((searchParams.searchFlights() ? 1 : 0) +
                (searchParams.searchCrew()   ? 1 : 0) +
                (searchParams.searchAirports() ? 1 : 0) +
                (searchParams.searchNotes() ? 1 : 0));
        if (TextUtils.isEmpty(searchParams.getQuery())) {
            query.equalTo("id", "");
        } else {
            // An id search, for a flight or a crew member, is an exact match and ignores scope,
            // nightstop and all text criteria.
            if (searchParams.searchFlightId()) {
                query.equalTo("id", searchParams.getQuery());
            } else if (searchParams.searchCrewId()) {
                query.equalTo("crewMembers.crewMemberData.id", searchParams.getQuery());
            } else {
                // Scope 0 and any unknown value add no privacy filter.
                switch(searchParams.getSearchScope()) {
                    default:
                    case 0:
                        // Search everything
                        break;
                    case 1:
                        // Search only public entries
                        query.equalTo("isPrivate", false);
                        break;
                    case 2:
                        // Search only private entries
                        query.equalTo("isPrivate", true);
                        break;
                }
                if(searchParams.searchNightstops()) {
                    query.equalTo("isNightstop", true);
                }

                if(multipleCriteriaSelected) {
                    query.beginGroup();
                }
                // Tracks whether a text criterion was already added, so each later one is joined
                // with or() and the first one is not.
                boolean filterListActive = false;
                if (searchParams.searchFlights()) {
                    // Text that starts with "sim" in any case, such as "Sim check", filters by the
                    // sim event type instead of matching titles.
                    if (!searchParams.getQuery().toLowerCase().startsWith("sim")) {
                        query.contains("title", searchParams.getQuery(), Case.INSENSITIVE);
                    } else {
                        query.equalTo("type", EventType.SIM);
                    }
                    filterListActive = true;
                }
                if (searchParams.searchCrew()) {
                    // Digits followed by exactly one letter, such as "123A", are matched as part
                    // of an employee id.
                    if (searchParams.getQuery().matches("[0-9]+[A-Za-z]{1}")) {
                        if (filterListActive) query.or();
                        query.contains("crewMembers.crewMemberData.employeeId", searchParams.getQuery(), Case.INSENSITIVE);
                        filterListActive = true;
                    } else if (searchParams.getQuery().contains(",") || searchParams.getQuery().contains(" ")) {
                        if (filterListActive) query.or();
                        String delimeter = searchParams.getQuery().contains(",") ? "," : "\\s+";
                        String[] strVals = searchParams.getQuery().split(delimeter);
                        if (strVals.length > 1 && !TextUtils.isEmpty(strVals[0]) && !TextUtils.isEmpty(strVals[1])) {
                            query
                                    .beginGroup()
                                    .contains("crewMembers.crewMemberData.firstName", strVals[0].trim(), Case.INSENSITIVE)
                                    .contains("crewMembers.crewMemberData.lastName", strVals[1].trim(), Case.INSENSITIVE)
                                    .or()
                                    .contains("crewMembers.crewMemberData.firstName", strVals[1].trim(), Case.INSENSITIVE)
                                    .contains("crewMembers.crewMemberData.lastName", strVals[0].trim(), Case.INSENSITIVE)
                                    .endGroup();
                        } else {
                            // Fewer than two non-empty parts, for example "abc," after split, fall
                            // back to matching the comma-stripped text against either name field.
                            String searchText = searchParams.getQuery().replace(",", "");
                            query
                                    .beginGroup()
                                    .contains("crewMembers.crewMemberData.firstName", searchText, Case.INSENSITIVE)
                                    .or()
                                    .contains("crewMembers.crewMemberData.lastName", searchText, Case.INSENSITIVE)
                                    .endGroup();
                        }
                        filterListActive = true;
                    } else if (searchParams.getQuery().matches("[A-Za-z]+"))  {
                        if (filterListActive) query.or();
                        query
                                .beginGroup()
                                .contains("crewMembers.crewMemberData.firstName", searchParams.getQuery(), Case.INSENSITIVE)
                                .or()
                                .contains("crewMembers.crewMemberData.lastName", searchParams.getQuery(), Case.INSENSITIVE)
                                .endGroup();
                        filterListActive = true;
                    }
                }
                // Route patterns: "abc-def" and "abcdef" are IATA pairs resolved to ICAO through
                // the airport table. "ABCD-EFGH" compares ICAO codes directly, ignoring case.
                // "X-*" and "*-X" restrict origin or destination only, and a bare three-letter
                // code matches either end. When an IATA lookup finds no airport, that pattern adds
                // no condition.
                if (searchParams.searchAirports()) {
                    if (searchParams.getQuery().matches("[a-zA-Z]{3}-[a-zA-Z]{3}")) {
                        Airport locationAirport = mPublicDataRealm.where(Airport.class).equalTo("iata", searchParams.getQuery().substring(0, 3), Case.INSENSITIVE).findFirst();
                        if (locationAirport != null) {
                            Airport destinationAirport = mPublicDataRealm.where(Airport.class).equalTo("iata", searchParams.getQuery().substring(4, 7), Case.INSENSITIVE).findFirst();
                            if (destinationAirport != null) {
                                if (filterListActive) query.or();
                                query.beginGroup()
                                        .equalTo("locationIcao", locationAirport.getIcao())
                                        .equalTo("destinationIcao", destinationAirport.getIcao())
                                        .endGroup();
                            }
                        }
                    } else if (searchParams.getQuery().matches("[a-zA-Z]{4}-[a-zA-Z]{4}")) {
                        // In "ABCD-EFGH" the dash sits at index 4, so the codes are characters 0
                        // to 3 and 5 to 8.
                        String locationIcao = searchParams.getQuery().substring(0, 4);
                        String destinationIcao = searchParams.getQuery().substring(5, 9);
                        if (filterListActive) query.or();
                        query.beginGroup()
                                .equalTo("locationIcao", locationIcao, Case.INSENSITIVE)
                                .equalTo("destinationIcao", destinationIcao, Case.INSENSITIVE)
                                .endGroup();
                    } else if (searchParams.getQuery().matches("[a-zA-Z]{6}")) {
                        // Six letters without a dash are read as two IATA codes, characters 0 to 2
                        // and 3 to 5.
                        Airport locationAirport = mPublicDataRealm.where(Airport.class).equalTo("iata", searchParams.getQuery().substring(0, 3), Case.INSENSITIVE).findFirst();
                        if (locationAirport != null) {
                            Airport destinationAirport = mPublicDataRealm.where(Airport.class).equalTo("iata", searchParams.getQuery().substring(3, 6), Case.INSENSITIVE).findFirst();
                            if (destinationAirport != null) {
                                if (filterListActive) query.or();
                                query.beginGroup()
                                        .equalTo("locationIcao", locationAirport.getIcao())
                                        .equalTo("destinationIcao", destinationAirport.getIcao())
                                        .endGroup();
                            }
                        }
                    } else if (searchParams.getQuery().matches("[a-zA-Z]{4}-\\*")) {
                        String locationIcao = searchParams.getQuery().substring(0, 4);
                        if (filterListActive) query.or();
                        query.equalTo("locationIcao", locationIcao, Case.INSENSITIVE);
                    } else if (searchParams.getQuery().matches("[a-zA-Z]{3}-\\*")) {
                        Airport locationAirport = mPublicDataRealm.where(Airport.class).equalTo("iata", searchParams.getQuery().substring(0, 3), Case.INSENSITIVE).findFirst();
                        if (locationAirport != null) {
                            if (filterListActive) query.or();
                            query.equalTo("locationIcao", locationAirport.getIcao());
                        }
                    } else if (searchParams.getQuery().matches("\\*-[a-zA-Z]{4}")) {
                        // In "*-ABCD" the code starts after the two-character prefix, at index 2.
                        String destinationIcao = searchParams.getQuery().substring(2, 6);
                        if (filterListActive) query.or();
                        query.equalTo("destinationIcao", destinationIcao, Case.INSENSITIVE);
                    } else if (searchParams.getQuery().matches("\\*-[a-zA-Z]{3}")) {
                        Airport destinationAirport = mPublicDataRealm.where(Airport.class).equalTo("iata", searchParams.getQuery().substring(2, 5), Case.INSENSITIVE).findFirst();
                        if (destinationAirport != null) {
                            if (filterListActive) query.or();
                            query.equalTo("destinationIcao", destinationAirport.getIcao());
                        }
                    } else if (searchParams.getQuery().matches("[a-zA-Z]{3}")) {
                        Airport airport = mPublicDataRealm.where(Airport.class).equalTo("iata", searchParams.getQuery().substring(0, 3), Case.INSENSITIVE).findFirst();
                        if (airport != null) {
                            if (filterListActive) query.or();
                            query
                                    .beginGroup()
                                    .equalTo("locationIcao", airport.getIcao())
                                    .or()
                                    .equalTo("destinationIcao", airport.getIcao())
                                    .endGroup();
                        }
                    }
                    filterListActive = true;
                }
                // Matches the event's own note ignoring case, or a crew member's note using
                // Realm's default case-sensitive comparison.
                if (searchParams.searchNotes()) {
                    if (filterListActive) query.or();
                    query
                            .beginGroup()
                            .contains("note.note", searchParams.getQuery(), Case.INSENSITIVE)
                            .or()
                            .contains("crewMembers.crewMemberData.note.note", searchParams.getQuery())
                            .endGroup();
                }
                if(multipleCriteriaSelected) {
                    query.endGroup();
                }
            }
        }
        // The old result set is detached before mEvents is replaced, so only the new search feeds
        // the list. Results are sorted by start time alone.
        detachFlightlogChangeListener();
        mEvents = query.sort("startTimeSked").findAllAsync();
        mEvents.addChangeListener(mFlightlogChangeListener);
    }

    public ModelAdapter<Event, FlightlogAbstractModel> getFlightlogAdapter() {
        return mItemAdapter;
    }

    /**
     * Opens details only outside search and only when both the type and the title allow a detail
     * page. The list is replaced in content_container and the change goes on the back stack.
     * commitAllowingStateLoss keeps the commit from throwing after state has been saved.
     */
    private void showEventDetails(Event event) {
        if (event != null && EventType.hasDetailPage(event.getType()) && EventType.hasDetailPage(event.getTitle()) && !mIsSearch) {
            FlightlogDetailsFragment fragment = FlightlogDetailsFragment.newInstance(event.getId());
            FragmentTransaction ft = !mIsSearch ? getSupportFragmentManager().beginTransaction() : getChildFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.fb__slide_left_in, R.anim.fb__slide_left_out, R.anim.fb__slide_right_in, R.anim.fb__slide_right_out);
            ft.replace(R.id.content_container, fragment, FlightlogDetailsFragment.TAG)
                    .addToBackStack(FlightlogDetailsFragment.TAG)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Builds the entry-type list from parallel resources: titles, id values and four colours
     * indexed by the same i, so the resource arrays may hold at most four entries. args may be
     * null or carry a "date" from action mode. mListSelectCallbacks reads "date" from the chosen
     * item's args and falls back to -1.
     */
    private void showAddEventDialog(final Bundle args) {
        if (getActivity() != null) {
            String[] entryTypes = getResources().getStringArray(R.array.entry_type_list);
            int[] entryTypeValues = getResources().getIntArray(R.array.entry_type_list_values);
            int[] entryTypeColors = {
                    ColorPreference.getEventColor(getActivity(), R.string.pref_color_flight_item),
                    ColorPreference.getEventColor(getActivity(), R.string.pref_color_sim_item),
                    ColorPreference.getEventColor(getActivity(), R.string.pref_color_ground_item),
                    ColorPreference.getEventColor(getActivity(), R.string.pref_color_appointment)
            };
            ArrayList<SimpleListAbstractItem> items = new ArrayList<>();
            for (int i = 0; i < entryTypes.length; i++) {
                IconicsDrawable icon = new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_add).color(entryTypeColors[i]).sizeDp(24).paddingDp(4);
                items.add(new SimpleListAbstractItem()
                        .withId(entryTypeValues[i])
                        .withTitle(entryTypes[i])
                        .withIcon(icon));
            }
            ListSelectDialogFragment dialog = ListSelectDialogFragment.newInstance(DIALOG_NEW_ENTRY_TYPE_SELECTOR, args);
            dialog.withTitle(getString(R.string.entry_type));
            dialog.withIconicsIcon(GoogleMaterial.Icon.gmd_playlist_add);
            dialog.addCallback(mListSelectCallbacks);
            dialog.addItems(items);
            dialog.show(getSupportFragmentManager(), ListSelectDialogFragment.TAG);
        }
    }

    /**
     * Needs at least one event, because events[0] decides the prompt text. Only ids go into the
     * dialog arguments, since Realm objects cannot be bundled and the dialog may be recreated. The
     * actual deletion runs in mAlertDialogCallbacks.
     */
    private void delete(Event... events) {
        String[] eventIds = new String[events.length];
        String[] eventNames = new String[events.length];
        for (int i = 0; i < events.length; i++) {
            eventIds[i] = events[i].getId();
            // Type 12 events with rotation details are named by their rotation id in the prompt;
            // all others by title.
            eventNames[i] = events[i].getType() == 12 && events[i].getEventRotationDetails() != null
                    ? events[i].getEventRotationDetails().getRotationId()
                    : events[i].getTitle();
        }
        Bundle args = new Bundle();
        args.putStringArray("eventIds", eventIds);
        FlitebookAlertDialog dialog = FlitebookAlertDialog.newInstance(DIALOG_DELETE, args);
        // Names are joined with a quote, comma, space and quote between them, so titles X and Y
        // become X", "Y inside the chosen plural text. The plural resource depends only on whether
        // the first event is type 12.
        String message = getString(R.string.delete_prompt, events[0].getType() != 12
                ? getResources().getQuantityString(R.plurals.delete_selected_items, eventNames.length, TextUtils.join("\", \"", eventNames))
                : getResources().getQuantityString(R.plurals.delete_selected_flightlog_rotations, eventNames.length, TextUtils.join("\", \"", eventNames))
        );
        dialog.setTitle(getString(R.string.delete));
        dialog.setMessage(message);
        dialog.setIconicsIcon(GoogleMaterial.Icon.gmd_delete_forever);
        dialog.setPositiveButton(getString(R.string.yes));
        dialog.setNegativeButton(getString(R.string.no));
        dialog.addCallbacks(mAlertDialogCallbacks);
        dialog.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
    }

    private void setSavedInstanceState(Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
    }

    private Bundle getSavedInstanceState() {
        return mSavedInstanceState;
    }

    /**
     * Fills the adapter with a full list, switches between list and empty view, scrolls, then
     * restores any saved selections and reopens action mode.
     */
    private void onLoadComplete(ArrayList<Event> events, int count) {
        mItemAdapter.setNewList(events);

        if (events.size() > 0) {
            // If the now position is still unset, it falls back to the last adapter row.
            if (mNowPos == -1) mNowPos = mFastAdapter.getItemCount() - 1;

            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setBottomNavigationLocked(false);
            }
        } else {
            // With no events the now position is 0 and the bottom navigation stays locked from
            // onStart.
            mNowPos = 0;
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }

        // Without arguments the list returns to the remembered position, or else the now position.
        // With a "goto" argument it jumps to that date. Other arguments, such as search
        // parameters, cause no scroll here.
        if (getArguments() == null) {
            scrollToPosition(mCurrentPos > -1 ? mCurrentPos : mNowPos);
        } else if (getArguments().containsKey("goto")) {
            scrollToDate(getArguments().getLong("goto"));
        }

        showRefreshAnimation(false);

        // Applied only on the first full load after recreation, and then cleared. Saved selections
        // reopen the action mode with auto-deselect restored.
        if (getSavedInstanceState() != null) {
            mFastAdapter.withSavedInstanceState(getSavedInstanceState());
            setSavedInstanceState(null);
            if (mFastAdapter.getSelections().size() > 0) {
                mActionModeHelper.checkActionMode((AppCompatActivity) getActivity());
                mActionModeHelper.withAutoDeselect(true);
            }
        }
        // Search mode reports the query's own result count, which excludes the added month
        // separators, and starts at the top.
        if (mIsSearch) {
            ((FlightlogSearch) getFlitebookActivity()).setResultCount(count);
            if (events.size() > 0) {
                mRecyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * Jumps to the first event starting at or after millis, for example to index 5 when millis
     * falls between the starts at indices 4 and 5. When no later event exists it uses the now
     * position. The index comes from mEvents, so it matches adapter rows only when no separators
     * were inserted.
     */
    public void scrollToDate(long millis) {
        Event event = mEvents.where().greaterThanOrEqualTo("startTimeSked", millis).sort("startTimeSked", Sort.ASCENDING).findFirst();
        if(event != null) {
            scrollToPosition(mEvents.indexOf(event));
        } else {
            scrollToPosition(mNowPos);
        }
    }

    /**
     * stopScroll halts any running fling so it cannot override the jump. An offset of 0 puts the
     * target row at the top of the viewport.
     */
    public void scrollToPosition(int position) {
        mRecyclerView.stopScroll();
        mLayoutManager.scrollToPositionWithOffset(position, 0);
    }

    public int getNowPos() {
        return mNowPos;
    }

    /**
     * Start time of the event at the now position, or the current clock time while that position
     * is unset or no results are held.
     */
    public long getNowDate() {
        if ((mNowPos > -1) && (mEvents != null)) {
            return mEvents.get(mNowPos).getStartTimeSked();
        }
        return System.currentTimeMillis();
    }

    /**
     * Start time of the top visible row, which is used as the picker's initial date. Falls back to
     * the current time when nothing is visible.
     */
    public long getShownDate() {
        int pos;
        if ((pos = mLayoutManager.findFirstVisibleItemPosition()) != -1) {
            ModelAbstractItem item = mItemAdapter.getAdapterItem(pos);
            if (item != null && item instanceof FlightlogAbstractModel) {
                Event e = (Event) item.getModel();
                if (e != null) {
                    return e.getStartTimeSked();
                }
            }
        }
        return System.currentTimeMillis();
    }

    private void showRefreshAnimation(boolean show) {
            mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Receives the search activity's result. A "goto" extra scrolls this list to the event at or
     * after that time.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (data.hasExtra("goto")) {
                scrollToDate(data.getLongExtra("goto", -1));
            }
        }
    }

    /**
     * Records the top visible row so that onSaveInstanceState and the reuse path in loadData can
     * return to it.
     */
    @Override
    public void onPause() {
        super.onPause();
        mCurrentPos = mLayoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The adapter adds its selection state to the bundle. mFastAdapter is null if no view was
        // ever created.
        if (mFastAdapter != null) outState = mFastAdapter.saveInstanceState(outState);
        outState.putInt("currentPos", mCurrentPos);
        super.onSaveInstanceState(outState);
    }

    /**
     * The airport Realm lives with the view. onResume opens it again if the view comes back.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mPublicDataRealm != null && !mPublicDataRealm.isClosed()) {
            mPublicDataRealm.close();
        }
    }

    /**
     * The listener is removed only while the default Realm is open and the results are still
     * valid, because calling into results of a closed Realm throws.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!mRealm.isClosed()) {
            if (mEvents != null) {
                if (mEvents.isValid() && mFlightlogChangeListener != null)
                    mEvents.removeChangeListener(mFlightlogChangeListener);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes every menu item, including any added by the host activity, while this fragment
        // shows.
        menu.clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Auto-deselect is switched off before the mode is finished, so finishing it on detach
        // does not clear the adapter's selections.
        if (mActionModeHelper != null && mActionModeHelper.isActive()) {
            mActionModeHelper.withAutoDeselect(false);
            mActionModeHelper.getActionMode().finish();
        }
    }

    /**
     * Called for the initial result and for every later change. It first recomputes mNowPos and
     * then either patches the adapter with the change set or rebuilds the whole list.
     */
    private OrderedRealmCollectionChangeListener<RealmResults<Event>> mFlightlogChangeListener = new OrderedRealmCollectionChangeListener<RealmResults<Event>>() {
        @Override
        public void onChange(RealmResults<Event> events, @Nullable OrderedCollectionChangeSet changeSet) {
            Timber.d("Loading events complete");

            if(ignoreEventChanges) return;

            // "Today" is the UTC day. The window holds events that start today or end on or after
            // today's start, provided they start before tomorrow's UTC midnight.
            DateTime now = new DateTime(DateTimeZone.UTC);

            RealmResults<Event> todaysEvents = events.where()
                    .beginGroup()
                    .greaterThanOrEqualTo("startTimeSked", now.withTimeAtStartOfDay().getMillis())
                    .or()
                    .greaterThanOrEqualTo("endTimeSked", now.withTimeAtStartOfDay().getMillis())
                    .endGroup()
                    .lessThan("startTimeSked", now.plusDays(1).withTimeAtStartOfDay().getMillis())
                    .sort("startTimeSked", Sort.ASCENDING)
                    .findAll();
            Event closestEvent = null;
            if (todaysEvents.size() > 0) {
                for (Event event : todaysEvents) {
                    // skip events that start exactly now or have already ended
                    boolean skip = event.getStartTimeSked() <= now.getMillis()
                            && (event.getStartTimeSked() >= now.getMillis() || event.getEndTimeSked() < System.currentTimeMillis());
                    if (!skip) {
                        closestEvent = event;
                        break;
                    }
                }
            }
            // If today yields no event, the first event starting today or later is used. If none
            // exists either, the now position becomes the last index, for example 9 for ten
            // events, or -1 for an empty set.
            if (closestEvent == null) {
                Event next = events.where().greaterThanOrEqualTo("startTimeSked", now.withTimeAtStartOfDay().getMillis()).sort("startTimeSked", Sort.ASCENDING).findFirst();
                if (next != null) {
                    closestEvent = next;
                }
            }
            mNowPos = closestEvent != null ? events.indexOf(closestEvent) : events.size() - 1;

            // The incremental path runs only after the initial callback and while the list is
            // visible. The initial result, and any update while the empty view shows, go through
            // the full rebuild, which also switches the empty view off.
            if (changeSet.getState() != OrderedCollectionChangeSet.State.INITIAL && !mEmptyView.isShown()) {
                OrderedCollectionChangeSet.Range[] deletions = changeSet.getDeletionRanges();
                // Deletion ranges use indices from before the change, so they are removed from
                // last to first to keep earlier indices valid. For ranges starting at 2 and at 5,
                // rows from 5 go first and row 2 after.
                for (int i = deletions.length - 1; i >= 0; --i) {
                    OrderedCollectionChangeSet.Range range = deletions[i];
                    mItemAdapter.removeRange(range.startIndex, range.length);
                }

                OrderedCollectionChangeSet.Range[] insertions = changeSet.getInsertionRanges();
                int scroll = -1;
                // Insertion ranges use the new indices in ascending order, so adding each event at
                // its own index rebuilds the order of mEvents. The first inserted manual entry is
                // remembered so the list can scroll to it.
                for (OrderedCollectionChangeSet.Range range : insertions) {
                    for(int i=range.startIndex; i<range.startIndex+range.length; i++) {
                        Event insertedEvent = mEvents.get(i);
                        mItemAdapter.add(i, insertedEvent);
                        if(insertedEvent.isManualEntry() && scroll == -1) {
                            scroll = i;
                        }
                    }
                }

                // Changed ranges only rebind the existing rows. The models already point to the
                // live Event objects.
                OrderedCollectionChangeSet.Range[] changes = changeSet.getChangeRanges();
                for (OrderedCollectionChangeSet.Range range : changes) {
                    mFastAdapter.notifyItemRangeChanged(range.startIndex, range.length);
                }

                if(scroll != -1) {
                    scrollToPosition(scroll);
                }
            } else {
                ArrayList<Event> eventList = new ArrayList<>(events);
                // Search results get month separator rows: for each result, the stored separator
                // whose start equals that event's UTC month start. The HashSet drops duplicates,
                // and a month without a stored separator gets none. The merged list is then sorted
                // by date.
                if(mIsSearch && events.size() > 0) {
                    // Add month separators for search results
                    Set<Event> monthSeparators = new HashSet<>();
                    for(Event e : events) {
                        long monthOfEvent = DateUtil.getUtcBeginOfMonth(e.getStartTimeSked()).getMillis();
                        Event separatorEvent = mRealm.where(Event.class)
                                .equalTo("type", EventType.DATE_SEPERATOR)
                                .equalTo("startTimeSked", monthOfEvent)
                                .findFirst();
                        if(separatorEvent != null) {
                            monthSeparators.add(separatorEvent);
                        }
                    }
                    eventList.addAll(monthSeparators);
                    Collections.sort(eventList, new FlightlogUtils.EventDateComparator());
                }
                // The count passed on is the raw result size in search mode and -1 otherwise.
                onLoadComplete(eventList, mIsSearch ? events.size() : -1);
                Timber.d("/onLoadComplete");

                // A pending target time moves the list to the latest event starting at or before
                // it. The target is then cleared.
                if (mFirstVisibleItemDate != -1) {
                    Event firstVisibleItem = events.where().lessThanOrEqualTo("startTimeSked", mFirstVisibleItemDate).sort("startTimeSked", Sort.DESCENDING).findFirst();
                    if (firstVisibleItem != null) {
                        int itemPos = events.indexOf(firstVisibleItem);
                        mCurrentPos = itemPos;
                        scrollToPosition(mCurrentPos);
                    }
                    mFirstVisibleItemDate = -1;
                }
            }
        }
    };

    /**
     * Contextual menu for selected rows. Every action ends the mode after it runs, and menu
     * visibility is recomputed from the current selection each time the mode is prepared.
     */
    class ActionModeCallBack implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The FAB is hidden while the mode is active and shown again when it ends. The delete
            // entry is always available.
            mFabMenu.hideMenuButton(true);
            MenuItem editItem = menu.findItem(R.id.action_delete);
            editItem.setVisible(true);

            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mFabMenu.showMenuButton(true);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            updateActionModeMenu(menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_add_entry:
                    // Only with exactly one selection: opens the entry-type list with that event's
                    // start time rounded down to UTC midnight as the preset "date".
                    Set<Integer> selectedItemPositions = mFastAdapter.getSelections();
                    if (selectedItemPositions.size() == 1) {
                        Iterator<Integer> it = selectedItemPositions.iterator();
                        int selectedItemPosition = it.next();
                        FlightlogAbstractModel selectedFlightlogItem = mFastAdapter.getItem(selectedItemPosition);
                        Event event = selectedFlightlogItem.getModel();
                        if (event != null) {
                            Bundle args = new Bundle();
                            args.putLong("date", DateUtil.getUtcMidnight(event.getStartTimeSked()).getMillis());
                            showAddEventDialog(args);
                        }
                    }
                    break;
                // Only with exactly one selection: opens the editor with the event's type, id and
                // start time. The editor is added over the list rather than replacing it, so the
                // list stays underneath on return.
                case R.id.action_edit:
                    Set<Integer> selectedItemPositions1 = mFastAdapter.getSelections();
                    if (selectedItemPositions1.size() == 1) {
                        Iterator<Integer> it = selectedItemPositions1.iterator();
                        int selectedItemPosition = it.next();
                        FlightlogAbstractModel selectedFlightlogItem = mFastAdapter.getItem(selectedItemPosition);
                        Event event = selectedFlightlogItem.getModel();
                        if (event != null) {
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.setCustomAnimations(R.anim.fb__slide_left_in, R.anim.fb__slide_left_out, R.anim.fb__slide_right_in, R.anim.fb__slide_right_out);
                            ft.add(R.id.content_container, EventEditFragment.newInstance(event.getType(), event.getId(), event.getStartTimeSked()), EventEditFragment.TAG);
                            ft.addToBackStack(null);
                            ft.commitAllowingStateLoss();
                        }
                    }
                    break;
                // Positions are collected in descending order, so the first event handed to
                // delete, which chooses the prompt text, is the lowest selected row.
                case R.id.action_delete:
                    ArrayList<Event> eventsToDelete = new ArrayList<>();
                    Set<Integer> selectedItemPositions2 = mFastAdapter.getSelections();
                    List<Integer> list = new ArrayList<>(selectedItemPositions2);
                    Collections.sort(list, Collections.<Integer>reverseOrder());
                    for (int selectedItemPosition : list) {
                        FlightlogAbstractModel selectedFlightlogItem = mItemAdapter.getAdapterItem(selectedItemPosition);
                        Event event = selectedFlightlogItem.getModel();
                        if (event != null) {
                            eventsToDelete.add(event);
                        }
                    }
                    Event[] eventsToDeleteArray = new Event[eventsToDelete.size()];
                    eventsToDeleteArray = eventsToDelete.toArray(eventsToDeleteArray);
                    delete(eventsToDeleteArray);
                    break;
                // Collects the selected ids and asks for a rotation id, prefilled with a newly
                // generated one. Saving is handled under DIALOG_GROUP_AS_ROTATION.
                case R.id.action_group_as_rotation:
                    Set<Integer> selectedItemPositions4 = mFastAdapter.getSelections();
                    ArrayList<String> eventIds = new ArrayList<>();
                    for (int selectedItemPosition : selectedItemPositions4) {
                        FlightlogAbstractModel selectedFlightlogItem = mItemAdapter.getAdapterItem(selectedItemPosition);
                        Event event = selectedFlightlogItem.getModel();
                        if (event != null) {
                            eventIds.add(event.getId());
                        }
                    }
                    Bundle args = new Bundle();
                    args.putStringArrayList("eventIds", eventIds);
                    FlitebookAlertDialog dialog = FlitebookAlertDialog.newInstance(DIALOG_GROUP_AS_ROTATION, args);
                    dialog.setTitle(getString(R.string.group_as_rotation));
                    dialog.setMessage(getString(R.string.group_as_rotation_message));
                    dialog.setIsPrompt(true);
                    dialog.setPromptText(FlightlogUtils.generateNewRotationId());
                    dialog.setPositiveButton(getString(R.string.save));
                    dialog.setNegativeButton(getString(R.string.cancel));
                    dialog.addCallbacks(mAlertDialogCallbacks);
                    dialog.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
                    break;
                // For each selected flight starting at or after DateUtil.getLlegLimit, sets
                // actuals-finalized to true for disable and false for reset. The id is passed to
                // the async transaction and looked up again there, because managed Realm objects
                // cannot cross threads.
                case R.id.action_disable_lleg:
                case R.id.action_reset_lleg:
                    for (Integer selectedItemPosition : mFastAdapter.getSelections()) {
                        FlightlogAbstractModel selectedFlightlogItem = mItemAdapter.getAdapterItem(selectedItemPosition);
                        Event event = selectedFlightlogItem.getModel();
                        if (event != null) {
                            if (selectedFlightlogItem.getModel().isFlight() && event.getStartTimeSked() >= DateUtil.getLlegLimit()) {
                                final String eventId = selectedFlightlogItem.getModel().getId();
                                final boolean disable = item.getItemId() == R.id.action_disable_lleg;
                                mRealm.executeTransactionAsync(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        Event e = realm.where(Event.class).equalTo("id", eventId).findFirst();
                                        if (e != null && e.getEventModifications() != null) {
                                            e.getEventModifications().withActualsFinalized(disable);
                                        }
                                    }
                                });
                            }
                        }
                    }
                    break;
                // Same pattern for the crew-list flag, applied to flights and sims starting on or
                // after the first of the previous month.
                case R.id.action_disable_bcrl:
                case R.id.action_reset_bcrl:
                    for (Integer selectedItemPosition : mFastAdapter.getSelections()) {
                        FlightlogAbstractModel selectedFlightlogItem = mItemAdapter.getAdapterItem(selectedItemPosition);
                        Event event = selectedFlightlogItem.getModel();
                        if (event != null) {
                            if ((selectedFlightlogItem.getModel().isFlight() || selectedFlightlogItem.getModel().isSim()) && event.getStartTimeSked() >= DateUtil.firstOfPrevMonth()) {
                                final String eventId = selectedFlightlogItem.getModel().getId();
                                final boolean disable = item.getItemId() == R.id.action_disable_bcrl;
                                mRealm.executeTransactionAsync(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        Event e = realm.where(Event.class).equalTo("id", eventId).findFirst();
                                        if (e != null && e.getEventModifications() != null) {
                                            e.getEventModifications().withCrewListFinalized(disable);
                                        }
                                    }
                                });
                            }
                        }
                    }
                    break;
                // Same pattern for the booking-data flag, applied to flights only, from the first
                // of the previous month on.
                case R.id.action_disable_bop:
                case R.id.action_reset_bop:
                    for (Integer selectedItemPosition : mFastAdapter.getSelections()) {
                        FlightlogAbstractModel selectedFlightlogItem = mItemAdapter.getAdapterItem(selectedItemPosition);
                        Event event = selectedFlightlogItem.getModel();
                        if (event != null) {
                            if (selectedFlightlogItem.getModel().isFlight() && event.getStartTimeSked() >= DateUtil.firstOfPrevMonth()) {
                                final String eventId = selectedFlightlogItem.getModel().getId();
                                final boolean disable = item.getItemId() == R.id.action_disable_bop;
                                mRealm.executeTransactionAsync(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        Event e = realm.where(Event.class).equalTo("id", eventId).findFirst();
                                        if (e != null && e.getEventModifications() != null) {
                                            e.getEventModifications().withBookingDataFinalized(disable);
                                        }
                                    }
                                });
                            }
                        }
                    }
                    break;
                // Reprocesses every rotation that a selected row belongs to on a background thread
                // with its own Realm. The spinner is hidden on the UI thread afterwards, unless
                // the fragment has detached by then.
                case R.id.action_reanalyze_rotation:
                    showRefreshAnimation(true);
                    Set<FlightlogAbstractModel> rotationEvents = mFastAdapter.getSelectedItems();
                    final ArrayList<String> rotationIds = new ArrayList<>();
                    for (FlightlogAbstractModel item2 : rotationEvents) {
                        if (item2.getModel().getEventRotationDetails() != null) {
                            rotationIds.add(item2.getModel().getEventRotationDetails().getId());
                        }
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            if(Looper.myLooper() == null) {
                                Looper.prepare();
                            }

                            Realm realm = RealmHelper.getDefaultRealm();

                            try {
                                for (String id : rotationIds) {
                                    // For each rotation, its flights sorted by start give the
                                    // first and last event. Both are copied out of Realm so their
                                    // times can be read freely.
                                    RealmResults<Event> allEventsOfRotation = realm.where(Event.class)
                                            .equalTo("eventRotationDetails.id", id)
                                            .equalTo("type", EventType.FLIGHT).sort("startTimeSked").findAll();

                                    if (allEventsOfRotation.size() > 0) {
                                        Event firstEvent = realm.copyFromRealm(allEventsOfRotation.get(0));
                                        Event lastEvent = realm.copyFromRealm(allEventsOfRotation.get(allEventsOfRotation.size() - 1));

                                        // Reprocessing covers every duty-type, non-private event
                                        // starting between the first and last flight. It runs up
                                        // to the last flight's end time, and the calendar export
                                        // for that span is rebuilt when auto export is on.
                                        RealmResults<Event> eventsWithinPeriod = realm.where(Event.class)
                                                .between("startTimeSked", firstEvent.getStartTimeSked(), lastEvent.getStartTimeSked())
                                                .not().in("type", Event.getNonDutyEventTypes())
                                                .equalTo("isPrivate", false)
                                                .sort("startTimeSked").findAll();
                                        ArrayList<Event> newList = new ArrayList<>();
                                        newList.addAll(realm.copyFromRealm(eventsWithinPeriod));

                                        FlightlogUtils.processEvents(realm, FlightlogUtils.getCompleteEventList(realm, newList, firstEvent.getStartTimeSked(), lastEvent.getStartTimeSked()), firstEvent.getStartTimeSked(), lastEvent.getEndTimeSked());

                                        if (mSharedPrefs.getBoolean(R.string.pref_auto_export_enabled, false)) {
                                            ExportHelper exportHelper = new ExportHelper(Flitebook.getContext());
                                            exportHelper.deleteCalendarEntries(firstEvent.getStartTimeSked(), lastEvent.getStartTimeSked());
                                            exportHelper.makeCalendarEntries(firstEvent.getStartTimeSked(), lastEvent.getStartTimeSked());
                                        }
                                    }
                                }
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showRefreshAnimation(false);
                                        }
                                    });
                                }
                            } finally {
                                // The thread's Realm is closed even if processing throws.
                                realm.close();
                            }

                        }
                    }).start();
                    break;
                // Same collection as plain delete. delete names type 12 entries by rotation id and
                // picks the rotation prompt for them.
                case R.id.action_delete_rotation:
                    ArrayList<Event> rotationsToDelete = new ArrayList<>();
                    Set<Integer> selectedItemPositions5 = mFastAdapter.getSelections();
                    List<Integer> list5 = new ArrayList<>(selectedItemPositions5);
                    Collections.sort(list5, Collections.<Integer>reverseOrder());
                    for (int selectedItemPosition : list5) {
                        FlightlogAbstractModel selectedFlightlogItem = mItemAdapter.getAdapterItem(selectedItemPosition);
                        Event event = selectedFlightlogItem.getModel();
                        if (event != null) {
                            rotationsToDelete.add(event);
                        }
                    }
                    Event[] eventsToDeleteArray5 = new Event[rotationsToDelete.size()];
                    eventsToDeleteArray5 = rotationsToDelete.toArray(eventsToDeleteArray5);
                    delete(eventsToDeleteArray5);
                    break;
            }
            mode.finish();
            return true;
        }

        /**
         * All six finalize toggles start visible, and each selected event can only hide them, so a
         * toggle shows only when every selected event allows it. Edit needs a single selection
         * that is not a non-duty type. Add-entry needs a single selection that is not a separator.
         */
        private void updateActionModeMenu(Menu menu) {
            Set<Integer> selectedItemPositions = mFastAdapter.getSelections();
            int selectionCount = selectedItemPositions.size();
            if (selectionCount > 0) {
                MenuItem item;
                // Reference times: the first of the previous month from DateUtil, and UTC midnight
                // seven days ago.
                long firstOfMonth = DateUtil.firstOfPrevMonth();
                long weekBeginUtc = DateUtil.getUtcMidnight().minusDays(7).getMillis();
                boolean resetLlegVisible = true;
                boolean disableLlegVisible = true;
                boolean resetBcrlVisible = true;
                boolean disableBcrlVisible = true;
                boolean resetBopVisible = true;
                boolean disableBopVisible = true;
                for (int selectedItemPosition : selectedItemPositions) {
                    FlightlogAbstractModel selectedFlightlogItem = mItemAdapter.getAdapterItem(selectedItemPosition);
                    Event selectedEvent = selectedFlightlogItem.getModel();
                    if (selectedEvent != null) {
                        item = menu.findItem(R.id.action_edit);
                        item.setVisible(selectionCount == 1 && !Arrays.asList(Event.getNonDutyEventTypes()).contains(selectedEvent.getType()));

                        item = menu.findItem(R.id.action_add_entry);
                        item.setVisible(selectionCount == 1 && selectedEvent.getType() != EventType.DATE_SEPERATOR);

                        switch (selectedEvent.getType()) {
                            // Type 1 rows show the rotation actions. A reset toggle stays visible
                            // only when its flag is set, the event is inside that flag's time
                            // limit and the event is not private.
                            case 1:
                                menu.findItem(R.id.action_group_as_rotation).setVisible(true);
                                menu.findItem(R.id.action_reanalyze_rotation).setVisible(true);
                                menu.findItem(R.id.action_delete_rotation).setVisible(true);
                                if (selectedEvent.getEventModifications() != null) {
                                    // Flags are turned into 0 or 1 so that "< 1" means not
                                    // finalized and "> 0" means finalized.
                                    long actualsFin = selectedEvent.getEventModifications().isActualsFinalized() ? 1 : 0;
                                    long bcrlFin = selectedEvent.getEventModifications().isCrewListFinalized() ? 1 : 0;
                                    long bopFin = selectedEvent.getEventModifications().isBookingDataFinalized() ? 1 : 0;
                                    boolean lessThanOneMonthOld = selectedEvent.getStartTimeSked() < firstOfMonth;
                                    boolean outOfRangeLleg = selectedEvent.getStartTimeSked() < DateUtil.getLlegLimit();
                                    if (resetLlegVisible && (actualsFin < 1 || outOfRangeLleg || selectedEvent.isPrivate())) {
                                        resetLlegVisible = false;
                                    }
                                    if (resetBcrlVisible && (bcrlFin < 1 || lessThanOneMonthOld || selectedEvent.isPrivate())) {
                                        resetBcrlVisible = false;
                                    }
                                    if (resetBopVisible && (bopFin < 1 || lessThanOneMonthOld || selectedEvent.isPrivate())) {
                                        resetBopVisible = false;
                                    }
                                    if (disableLlegVisible && actualsFin > 0 || selectedEvent.isPrivate()) {
                                        disableLlegVisible = false;
                                    }
                                    if (disableBcrlVisible && bcrlFin > 0 || selectedEvent.isPrivate()) {
                                        disableBcrlVisible = false;
                                    }
                                    if (disableBopVisible && bopFin > 0 || selectedEvent.isPrivate()) {
                                        disableBopVisible = false;
                                    }
                                }
                                break;
                            // Type 2 rows only affect the crew-list toggles, using the one-week
                            // limit. The actuals and booking toggles are always hidden for them.
                            case 2:
                                if (selectedEvent.getEventModifications() != null) {
                                    long bcrlFin = selectedEvent.getEventModifications().isCrewListFinalized() ? 1 : 0;
                                    boolean lessThanOneWeekOld = selectedEvent.getStartTimeSked() < weekBeginUtc;
                                    if (resetBcrlVisible && (bcrlFin < 1 || lessThanOneWeekOld || selectedEvent.isPrivate())) {
                                        resetBcrlVisible = false;
                                    }
                                    if (disableBcrlVisible && bcrlFin > 0 || selectedEvent.isPrivate()) {
                                        disableBcrlVisible = false;
                                    }
                                    resetLlegVisible = false;
                                    disableLlegVisible = false;
                                    resetBopVisible = false;
                                    disableBopVisible = false;
                                } else {
                                    resetLlegVisible = false;
                                    disableLlegVisible = false;
                                    resetBopVisible = false;
                                    disableBopVisible = false;
                                }
                                break;
                            // Any other type hides all six toggles.
                            default:
                                resetLlegVisible = false;
                                disableLlegVisible = false;
                                resetBcrlVisible = false;
                                resetBopVisible = false;
                                disableBcrlVisible = false;
                                disableBopVisible = false;
                                break;
                        }
                    }
                }
                item = menu.findItem(R.id.action_reset_lleg);
                item.setVisible(resetLlegVisible);
                item = menu.findItem(R.id.action_disable_lleg);
                item.setVisible(disableLlegVisible);
                item = menu.findItem(R.id.action_reset_bcrl);
                item.setVisible(resetBcrlVisible);
                item = menu.findItem(R.id.action_reset_bop);
                item.setVisible(resetBopVisible);
                item = menu.findItem(R.id.action_disable_bcrl);
                item.setVisible(disableBcrlVisible);
                item = menu.findItem(R.id.action_disable_bop);
                item.setVisible(disableBopVisible);
            }
        }
    }

    /**
     * Handles confirmation of the delete prompt and the rotation-grouping prompt, told apart by
     * the dialog request id.
     */
    private AlertDialogCallbacks mAlertDialogCallbacks = new AlertDialogCallbacks() {
        @Override
        public void onPositiveButtonClick(int dialog, Bundle args) {
            switch (dialog) {
                case DIALOG_DELETE:
                    if (args != null) {
                        final String[] eventIds = args.getStringArray("eventIds");
                        if (eventIds != null) {
                            // Deletion runs synchronously in one transaction on the fragment's
                            // Realm. Ids are resolved against mEvents, so only events in the
                            // current result set are found.
                            mRealm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    RealmResults<Event> eventsToDelete = mEvents.where().in("id", eventIds).sort("startTimeSked", Sort.ASCENDING).findAll();
                                    if (eventsToDelete.size() > 0) {
                                        // First and last are copied before anything is deleted,
                                        // because managed objects become invalid once removed and
                                        // their times are still needed for the processing window.
                                        Event firstEvent = realm.copyFromRealm(eventsToDelete.get(0));
                                        Event lastEvent = realm.copyFromRealm(eventsToDelete.get(eventsToDelete.size() - 1));
                                        // If the earliest event is type 12, each selected event
                                        // with rotation details takes down all FLIGHT events of
                                        // that rotation, and one without details is deleted alone.
                                        // Otherwise all selected events are cascade-deleted
                                        // together.
                                        if (eventsToDelete.get(0).getType() == 12) {
                                            for (Event event : eventsToDelete) {
                                                if (event.getEventRotationDetails() != null) {
                                                    RealmResults<Event> eventsOfSameRotation = mEvents.where().equalTo("type", EventType.FLIGHT)
                                                            .equalTo("eventRotationDetails.id", event.getEventRotationDetails().getId()).findAll();
                                                    Event.cascadeDelete(eventsOfSameRotation);
                                                } else {
                                                    event.deleteFromRealm();
                                                }
                                            }
                                        } else {
                                            Event.cascadeDelete(eventsToDelete);
                                        }
                                        // The window is widened to the nearest non-private duty
                                        // event before and after, so the neighbours of the removed
                                        // span are reprocessed as well.
                                        Event prevDutyEvent = mEvents.where()
                                                .lessThan("startTimeSked", firstEvent.getStartTimeSked())
                                                .not().in("type", Event.getNonDutyEventTypes())
                                                .equalTo("isPrivate", false)
                                                .sort("startTimeSked", Sort.DESCENDING).findFirst();
                                        if (prevDutyEvent != null) {
                                            firstEvent = realm.copyFromRealm(prevDutyEvent);
                                        }
                                        Event nextDutyEvent = mEvents.where()
                                                .greaterThan("startTimeSked", lastEvent.getStartTimeSked())
                                                .not().in("type", Event.getNonDutyEventTypes())
                                                .equalTo("isPrivate", false)
                                                .sort("startTimeSked", Sort.ASCENDING).findFirst();
                                        if (nextDutyEvent != null) {
                                            lastEvent = realm.copyFromRealm(nextDutyEvent);
                                        }
                                        RealmResults<Event> eventsWithinPeriod = realm
                                                .where(Event.class)
                                                .between("startTimeSked", firstEvent.getStartTimeSked(), lastEvent.getStartTimeSked())
                                                .not().in("type", Event.getNonDutyEventTypes())
                                                .equalTo("isPrivate", false)
                                                .sort("startTimeSked")
                                                .findAll();
                                        ArrayList<Event> newList = new ArrayList<>();
                                        newList.addAll(realm.copyFromRealm(eventsWithinPeriod));
                                        // The widened span is reprocessed and, with auto export
                                        // on, its calendar entries are deleted and recreated.
                                        FlightlogUtils.processEvents(
                                                mRealm,
                                                FlightlogUtils.getCompleteEventList(mRealm, newList, firstEvent.getStartTimeSked(), lastEvent.getStartTimeSked()),
                                                firstEvent.getStartTimeSked(), lastEvent.getEndTimeSked()
                                        );

                                        if(mSharedPrefs.getBoolean(R.string.pref_auto_export_enabled, false)) {
                                            ExportHelper exportHelper = new ExportHelper(Flitebook.getContext());
                                            exportHelper.deleteCalendarEntries(firstEvent.getStartTimeSked(), lastEvent.getStartTimeSked());
                                            exportHelper.makeCalendarEntries(firstEvent.getStartTimeSked(), lastEvent.getStartTimeSked());
                                        }
                                    }
                                }
                            });
                        }
                    }
                    break;
                case DIALOG_GROUP_AS_ROTATION:
                    // Grouping needs a non-empty rotation id from the prompt and at least one
                    // event id. The work runs in an async transaction, and the list learns of the
                    // changes through the change listener.
                    if (args != null && !TextUtils.isEmpty(args.getString("input"))) {
                        final String rotationId = args.getString("input");
                        final ArrayList<String> eventIds = args.getStringArrayList("eventIds");
                        if (eventIds != null && eventIds.size() > 0) {
                            mRealm.executeTransactionAsync(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    String[] eventIdsArray = new String[eventIds.size()];
                                    eventIdsArray = eventIds.toArray(eventIdsArray);
                                    RealmResults<Event> events = realm.where(Event.class).in("id", eventIdsArray).sort("startTimeSked").findAll();
                                    if (events.size() > 0) {
                                        long firstEventTimeSked = events.get(0).getStartTimeSked();
                                        long lastEventTimeSked = events.get(events.size() - 1).getStartTimeSked();
                                        // The rotation's standard id is built from the homebase's
                                        // airline code in force at the first event's start time.
                                        Homebase homebase = new UserDao(realm).getUserData().getHomebase(firstEventTimeSked);
                                        EventRotationDetails eventRotationDetails = new EventRotationDetails();
                                        eventRotationDetails
                                                .withRotationId(rotationId)
                                                .withStandardId(homebase.getAirlineCode(), firstEventTimeSked);
                                        // Detached copies receive the new rotation details, and
                                        // processEvents over the complete span works with these
                                        // copies.
                                        ArrayList<Event> newList = new ArrayList<>();
                                        newList.addAll(realm.copyFromRealm(events));
                                        for (Event event : newList) {
                                            event.withEventRotationDetails(eventRotationDetails);
                                        }
                                        // delete existing rotation details that no event references
                                        EventRotationDetails existingEventRotationDetails = realm.where(EventRotationDetails.class).equalTo("id", eventRotationDetails.getId()).findFirst();
                                        if (existingEventRotationDetails != null) {
                                            long cnt = realm.where(Event.class).equalTo("eventRotationDetails.id", eventRotationDetails.getId()).count();
                                            if (cnt == 0) {
                                                existingEventRotationDetails.deleteFromRealm();
                                            }
                                        }
                                        // Processing runs from the first to the last event's start
                                        // time.
                                        FlightlogUtils.processEvents(realm, FlightlogUtils.getCompleteEventList(realm, newList, firstEventTimeSked, lastEventTimeSked), firstEventTimeSked, lastEventTimeSked);
                                    }
                                }
                            });
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Positive: jumps to the latest event starting at or before the chosen date, which defaults to
     * the date on screen. A negative index, for example a date before the first event, becomes
     * position 0. Negative and neutral both jump to the now position.
     */
    private TimePickerCallbacks mGotoDateCallbacks = new TimePickerCallbacks() {
        @Override
        public void onPositiveButtonClick(int id, Bundle bundle) {
            long initDate = getShownDate();
            long date = bundle.getLong("date", initDate);
            Event event = mEvents.where().lessThanOrEqualTo("startTimeSked", date).sort("startTimeSked", Sort.DESCENDING).findFirst();
            int pos = mEvents.indexOf(event);
            scrollToPosition(pos > -1 ? pos : 0);
        }

        @Override
        public void onNegativeButtonClick(int id, Bundle bundle) {
            scrollToPosition(getNowPos());
        }

        @Override
        public void onNeutralButtonClick(int id, Bundle bundle) {
            scrollToPosition(getNowPos());
        }
    };

    /**
     * Opens the editor for the chosen entry type with no event id, and with the preset date or -1
     * when the dialog was opened from the FAB.
     */
    private ListSelectDialogFragment.SelectionCallback mListSelectCallbacks = new ListSelectDialogFragment.SelectionCallback() {
        @Override
        public void onItemSelected(int dialog, SimpleListAbstractItem simpleListAbstractItem) {
            if (dialog == DIALOG_NEW_ENTRY_TYPE_SELECTOR) {
                long date = simpleListAbstractItem.getArgs() != null ? simpleListAbstractItem.getArgs().getLong("date", -1) : -1;
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.fb__slide_left_in, R.anim.fb__slide_left_out, R.anim.fb__slide_right_in, R.anim.fb__slide_right_out);
                ft.add(
                        R.id.content_container,
                        EventEditFragment.newInstance(simpleListAbstractItem.getId(), null, date),
                        EventEditFragment.TAG
                );
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
            }
        }
    };

    public int getIndexOfFid(int fid) {
        return 0;
    }
}
