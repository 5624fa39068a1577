/*
 * Shows a filterable list of airports from the public Realm, limited by one of four list modes
 * that is kept in shared preferences. onCreate reads the mode, onCreateView binds the views, and
 * onActivityCreated builds the adapter, click handlers and contextual action mode. onStart
 * attaches the adapter once and calls loadData, which builds a RealmQuery and runs it
 * asynchronously. The change listener fills the list on the first result and rebinds changed rows
 * after that. While the view exists, a one-second timer rebinds the visible rows, and adapter
 * state saved across recreation is held until the first load so it can be restored exactly once.
 */
package com.lorvenix.flitebook.flightlog.airport;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.base.FlitebookAlertDialog;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.base.MainActivity;
import com.lorvenix.flitebook.clock.AlarmFragment;
import com.lorvenix.flitebook.interfaces.AlertDialogCallbacks;
import com.lorvenix.flitebook.interfaces.TimePickerCallbacks;
import com.lorvenix.flitebook.notes.NotesOverviewFragment;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Airport;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.Weather;
import com.lorvenix.flitebook.util.Constants;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.DbAdapter;
import com.lorvenix.flitebook.util.FileUtils;
import com.lorvenix.flitebook.util.Util;
import com.lorvenix.flitebook.weather.WeatherActivity;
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
import com.mikepenz.iconics.view.IconicsImageView;

import io.realm.Case;
import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import timber.log.Timber;

/**
 * Fragment behind the destinations screen; it opens the public-data Realm for Airport queries and
 * uses the inherited mRealm for Event and Weather data.
 */
public class DestinationInfoFragment extends FlitebookFragment {
    public static final String TAG = "DestinationInfoFragment";

    @BindView(R.id.search_form)
    RelativeLayout mSearchForm;
    @BindView(R.id.emptyview)
    View mEmptyView;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.progress)
    ProgressBar mProgress;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * List modes; the chosen value is persisted under pref_destination_page and compared in
     * onPrepareOptionsMenu and loadData, so changing a number would remap what users have already
     * stored.
     */
    private static final int AIRPORTS_ALL = 0;
    private static final int AIRPORTS_IN_FLIGHTLOG = 1;
    private static final int AIRPORTS_CURRENT = 2;
    private static final int AIRPORTS_WITH_INFO = 3;

    /**
     * Puts the given position into the arguments bundle under the "position" key.
     */
    public static Fragment newInstance(int position) {
        DestinationInfoFragment fragment = new DestinationInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Source of all Airport queries in loadData; it is closed in onDestroy after the results
     * listener is removed.
     */
    private Realm mPublicRealm;

    /**
     * mItemAdapter turns each Airport into a DestinationAbstractModel through its interceptor, and
     * mFastAdapter is the RecyclerView adapter built on top of it.
     */
    private ModelAdapter<Airport, DestinationAbstractModel> mItemAdapter;
    private FastAdapter<DestinationAbstractModel> mFastAdapter;
    private ActionModeHelper mActionModeHelper;
    /**
     * Live async results of the latest query; loadData swaps them and moves the change listener to
     * the new results.
     */
    private RealmResults<Airport> mAirports;
    private LinearLayoutManager mLayoutManager;
    /**
     * Current list mode, one of the AIRPORTS_ constants.
     */
    private int mListId;
    private SearchView mSearchView;

    /**
     * Count text inside the alarm item's action view; it is assigned in onCreateOptionsMenu and
     * must exist before updateBadgeCounter runs.
     */
    private TextView mBadgeCounter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AIRPORTS_CURRENT is the default when no mode has been saved yet.
        mListId = getFlitebookActivity().getSharedPrefs().getInt(getString(R.string.pref_destination_page), AIRPORTS_CURRENT);
        setHasOptionsMenu(true);

        // open the airport screen when started from a notification
        if (getActivity() != null && getActivity().getIntent().getIntExtra("notification_intent_action", -1) == Constants.Extras.Values.NOTIFICATION_CURRENT_AIRPORT) {

            // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws once
            // the activity state has been saved.
            getSupportFragmentManager().beginTransaction()
                    .addToBackStack(null)
                    .replace(R.id.content_container, new AirportFragment(), AirportFragment.TAG)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Airport queries run against this realm, not the inherited mRealm that holds events.
        mPublicRealm = RealmHelper.getPublicDataRealm();
        View root = inflater.inflate(R.layout.fb__destinations, container, false);
        root.setId(mListId);

        ButterKnife.bind(this, root);

        getFlitebookActivity().setSupportActionBar(mToolbar);
        getFlitebookActivity().setTitle(R.string.title_destinations);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Change animations are turned off so the per-second rebinds and selection notifications
        // redraw rows in place instead of cross-fading them.
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.ItemAnimator animator = mRecyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        // The bundle is held rather than applied now, because the adapter has no items yet;
        // onLoadComplete applies it after the first query result.
        if (savedInstanceState != null) {
            setSavedInstanceState(savedInstanceState);
        }

        return root;
    }

    @Override
    public Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Locale is read once and handed to every row model the interceptor creates.
        final String locale = Flitebook.getUserData(getActivity()).getLocale();
        // With this interceptor, setNewList can take RealmResults of Airport directly and wrap
        // each one as a row.
        mItemAdapter = new ModelAdapter<>(new IInterceptor<Airport, DestinationAbstractModel>() {
            @Nullable
            @Override
            public DestinationAbstractModel intercept(Airport model) {
                return new DestinationAbstractModel(model, locale);
            }
        });

        mFastAdapter = FastAdapter.with(mItemAdapter);
        // ActionModeHelper inflates the contextual menu on long click and forwards its item clicks
        // to ActionBarCallBack; auto-deselect clears the selection when the mode ends.
        mActionModeHelper = new ActionModeHelper(mFastAdapter, R.menu.fb__contextmenu_destination_info, new ActionBarCallBack());
        mActionModeHelper.withAutoDeselect(true);

        // Multi-select lets share, re-download and weather actions work on several airports at
        // once.
        mFastAdapter.withSelectable(true);
        mFastAdapter.withMultiSelect(true);

        // The pre-click listener runs before FastAdapter's own handling; returning true consumes
        // the click so no default selection toggle follows.
        mFastAdapter.withOnPreClickListener(new OnClickListener<DestinationAbstractModel>() {
            @Override
            public boolean onClick(View v, IAdapter<DestinationAbstractModel> adapter, DestinationAbstractModel item, int position) {
                // outside of the context action mode a click opens the airport
                if (!mActionModeHelper.isActive()) {
                    Util.closeKeyboard(mSearchView);
                    Fragment f = AirportFragment.newInstance(item.getModel().getIcao(), null);

                    getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.fb__slide_left_in, R.anim.fb__slide_left_out, R.anim.fb__slide_right_in, R.anim.fb__slide_right_out)
                            .addToBackStack(null)
                            .replace(R.id.content_container, f, AirportFragment.TAG)
                            .commitAllowingStateLoss();
                    return true;
                } else {
                    // Inside action mode the helper toggles the row's selection; a null result
                    // counts as not consumed.
                    Boolean res = mActionModeHelper.onClick(item);
                    // Rebinds the row so its selected state is drawn right away.
                    mFastAdapter.notifyAdapterItemChanged(position);
                    return res != null && res.booleanValue();
                }
            }
        });

        mFastAdapter.withOnPreLongClickListener(new OnLongClickListener<DestinationAbstractModel>() {
            @Override
            public boolean onLongClick(View v, IAdapter<DestinationAbstractModel> adapter, DestinationAbstractModel model, int position) {
                // A long click starts action mode and selects the row; it counts as consumed only
                // when an ActionMode was actually returned.
                ActionMode actionMode = mActionModeHelper.onLongClick(getFlitebookActivity(), position);
                return actionMode != null;
            }
        });

        // The search view is fetched here because the event hooks below close the keyboard through
        // it; setupSearchView fetches it again on every resume.
        mSearchView = (SearchView) mSearchForm.findViewById(R.id.searchView);
        mFastAdapter.withEventHook(new DestinationAbstractModel.ShowOnMapClickEvent(getActivity(), mSearchView));
        mFastAdapter.withEventHook(new DestinationAbstractModel.AddAlarmClickEvent((AppCompatActivity) getActivity(), mTimepickerCallbacks, mSearchView));

        // Hook on each row's notes icon that opens NotesOverviewFragment for that airport's ICAO
        // code.
        mFastAdapter.withEventHook(new ClickEventHook<DestinationAbstractModel>() {
            @Nullable
            @Override
            public View onBind(RecyclerView.ViewHolder viewHolder) {
                return ((DestinationAbstractModel.ViewHolder) viewHolder).ivShowNotes;
            }

            @Override
            public void onClick(View v, int position, FastAdapter<DestinationAbstractModel> fastAdapter, DestinationAbstractModel model) {
                Util.closeKeyboard(mSearchView);
                Fragment f = NotesOverviewFragment.newInstance(model.getModel().getIcao());
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fb__slide_left_in, R.anim.fb__slide_left_out, R.anim.fb__slide_right_in, R.anim.fb__slide_right_out)
                        .addToBackStack(null)
                        .replace(R.id.content_container, f, NotesOverviewFragment.TAG)
                        .commitAllowingStateLoss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are set again on every resume; the setters replace the earlier ones rather
        // than adding more.
        setupSearchView();
        mSearchForm.requestFocus();

        // Restarts the one-second refresh; initTimers cancels any earlier run first.
        initTimers();
    }

    @Override
    public void onStart() {
        super.onStart();

        // A null adapter means this view has not started before, so the scroll listener and
        // adapter are attached only once across stop and start cycles.
        if (mRecyclerView.getAdapter() == null) {

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Scrolling down hides the bottom navigation and scrolling up shows it again;
                    // dy of zero changes nothing.
                    if (dy > 0) {
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).hideBottomNavigation(true, true);
                        }
                    } else if (dy < 0) {
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).hideBottomNavigation(false, true);
                        }
                    }
                }
            });

            // set our adapters to the RecyclerView
            mFastAdapter.withSavedInstanceState(getSavedInstanceState());
            // The saved state is applied here too, which can only matter if items are already
            // present at this point.
            mRecyclerView.setAdapter(mFastAdapter);
        }

        // When results are missing or empty, the view shows progress and queries again; otherwise
        // it reuses the existing live results. An empty result therefore re-runs the query on
        // every start.
        if (mAirports == null || mAirports.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            mProgress.setVisibility(View.VISIBLE);

            // load data
            loadData();

        } else {
            mItemAdapter.setNewList(mAirports);
            mRecyclerView.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.GONE);
        }
    }

    /**
     * The action button beside the field works as both clear and voice search, and every text
     * change re-runs the query.
     */
    private void setupSearchView() {
        mSearchView = (SearchView) mSearchForm.findViewById(R.id.searchView);
        mSearchView.setQueryHint("Filter...");
        AutoCompleteTextView searchTextView = (AutoCompleteTextView) mSearchView.findViewById(R.id.search_src_text);

        // set text and hint colors
        searchTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.primaryTextDark));
        searchTextView.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryTextDark));

        final IconicsImageView searchBoxAction = (IconicsImageView) mSearchForm.findViewById(R.id.search_box_action);

        searchBoxAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With text present, the button clears it and submits the empty query, so loadData
                // falls back to the current list mode. With no text, it starts speech recognition,
                // whose result comes back in onActivityResult.
                if (mSearchView.getQuery().length() > 0) {
                    mSearchView.clearFocus();
                    mSearchView.setQuery("", true);
                } else {
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    startActivityForResult(intent, Constants.RequestCodes.FLIGHTLOG_VOICE_SEARCH);
                }
            }
        });

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Returning false lets SearchView carry out its default submit behaviour after the
                // query reloads.
                loadData(newText);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The icon follows the text length so it matches the branch the click handler will
                // take.
                searchBoxAction.getIcon().icon(newText.length() > 0 ? GoogleMaterial.Icon.gmd_cancel : GoogleMaterial.Icon.gmd_keyboard_voice);
                loadData(newText);
                return false;
            }
        });
        mSearchView.clearFocus();
    }

    /**
     * Refresh timer state: initTimers creates it and onDestroyView cancels and shuts it down,
     * after which a later resume builds a new executor.
     */
    private ScheduledFuture mUpdateFuture;
    private ScheduledExecutorService mExecutor;

    /**
     * Schedules a task that starts immediately and repeats every 1000 ms on one background thread;
     * pausing does not stop it, only the next resume or onDestroyView does.
     */
    private void initTimers() {
        // stop a timer that is still running from an earlier resume
        if (mUpdateFuture != null) {
            mUpdateFuture.cancel(true);
        }

        // update views every second
        final Handler mHandler = new Handler(Looper.getMainLooper());

        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadScheduledExecutor();
        }
        mUpdateFuture = mExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // use the handler to update the actual UI on the main thread
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only visible rows are rebound; for example, a first visible position of
                        // 3 and a last of 9 rebind 7 rows starting at 3.
                        final int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                        final int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

                        mFastAdapter.notifyItemRangeChanged(firstVisibleItem, (lastVisibleItem - firstVisibleItem + 1));
                    }
                });
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For voice search, the first recognised phrase is submitted as the query, which runs
        // loadData through the submit listener.
        if (requestCode == Constants.RequestCodes.FLIGHTLOG_VOICE_SEARCH && resultCode == Activity.RESULT_OK) {
            List<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches != null && matches.size() > 0) {
                String searchWrd = matches.get(0);
                if (!TextUtils.isEmpty(searchWrd)) {
                    if (mSearchView != null) {
                        mSearchView.setQuery(searchWrd, true);
                    }
                }
            }
        } else {
            // Any other result, such as the one from WeatherActivity started with request code 0,
            // may carry a "goto" timestamp; that opens the flightlog tab, with the current time as
            // the fallback value.
            if (data != null && data.hasExtra("goto")) {
                // goto main activity and open corresponding tab
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("goto", data.getLongExtra("goto", System.currentTimeMillis()));
                    ((MainActivity) getActivity()).selectBottomNavigationTab(MainActivity.TAB_FLIGHTLOG, bundle);
                }
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * scrolls the RecyclerView to a given position
     *
     * @param position
     */
    public void scrollToPosition(int position) {
        // The RecyclerView scrolls to the given adapter position.
        mRecyclerView.scrollToPosition(position);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so items left from an earlier inflation or the host are not
        // shown twice.
        menu.clear();
        inflater.inflate(R.menu.fb__menu_destination_info, menu);

        // add alarm icon to actionbar
        MenuItem item = menu.findItem(R.id.menu_show_alarms);
        if (item != null) {
            item.setIcon(new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_alarm)
                    .color(Color.WHITE)
                    .actionBar());
            // The alarm item shows a custom action view, and clicks on an action view do not reach
            // onOptionsItemSelected, so the icon gets its own listener that opens AlarmFragment.
            RelativeLayout badgeLayout = (RelativeLayout) item.getActionView();
            mBadgeCounter = (TextView) badgeLayout.findViewById(R.id.count);
            IconicsImageView badgeIcon = (IconicsImageView) badgeLayout.findViewById(R.id.icon);
            badgeIcon.getIcon().icon(GoogleMaterial.Icon.gmd_alarm);
            badgeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Show alarm fragment
                    Fragment f = AlarmFragment.newInstance(true);
                    getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.fb__slide_left_in, R.anim.fb__slide_left_out, R.anim.fb__slide_right_in, R.anim.fb__slide_right_out)
                            .addToBackStack(null)
                            .replace(R.id.content_container, f, AlarmFragment.TAG)
                            .commitAllowingStateLoss();
                }
            });
        }

        MenuItem filterItem = menu.findItem(R.id.menu_filter);
        if (filterItem != null) {
            filterItem.setIcon(new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_filter_list)
                    .color(Color.WHITE)
                    .actionBar());
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The badge is refreshed whenever the menu is prepared, including after
        // invalidateOptionsMenu is called when an alarm is added.
        MenuItem item = menu.findItem(R.id.menu_show_alarms);
        if (item != null) {
            updateBadgeCounter(item);
        }

        // The four mode items act as a radio group: only the one that matches mListId is checked,
        // and every other checkable item is unchecked.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mItem = menu.getItem(i);
            if (mItem.isCheckable()) {
                if ((mListId == AIRPORTS_ALL && mItem.getItemId() == R.id.menu_show_all) || (mListId == AIRPORTS_IN_FLIGHTLOG && mItem.getItemId() == R.id.menu_show_all_in_flightlog) || (mListId == AIRPORTS_CURRENT && mItem.getItemId() == R.id.menu_show_current) || (mListId == AIRPORTS_WITH_INFO && mItem.getItemId() == R.id.menu_show_with_info)) {
                    mItem.setChecked(true);
                } else {
                    mItem.setChecked(false);
                }


            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // A confirmation dialog guards reloadAllLayovers, which wipes the layover table and
            // folder.
            case R.id.menu_redownload_all_layovers:
                final FlitebookAlertDialog dialog = FlitebookAlertDialog.newInstance();
                dialog.setIconicsIcon(GoogleMaterial.Icon.gmd_warning);
                dialog.setTitle(getString(R.string.delete));
                dialog.setMessage(getString(R.string.redownload_all_layovers_prompt));
                dialog.setPositiveButton(getString(R.string.yes));
                dialog.setNegativeButton(getString(R.string.no));
                dialog.addCallbacks(new AlertDialogCallbacks() {
                    @Override
                    public void onPositiveButtonClick(int requestCode, Bundle bundle) {
                        reloadAllLayovers();
                    }
                });
                dialog.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);

                return true;
            // Already handled by the action view's own click listener.
            case R.id.menu_show_alarms:
                return true;
            case R.id.menu_show_all:
            case R.id.menu_show_all_in_flightlog:
            case R.id.menu_show_current:
            case R.id.menu_show_with_info:

                // Maps the selected menu item to its mode; anything other than the first three
                // mode items becomes AIRPORTS_WITH_INFO.
                if (item.getItemId() == R.id.menu_show_all) {
                    mListId = AIRPORTS_ALL;
                } else if (item.getItemId() == R.id.menu_show_all_in_flightlog) {
                    mListId = AIRPORTS_IN_FLIGHTLOG;
                } else if (item.getItemId() == R.id.menu_show_current) {
                    mListId = AIRPORTS_CURRENT;
                } else {
                    mListId = AIRPORTS_WITH_INFO;
                }

                // Persisting the mode lets onCreate restore it on the next visit.
                getFlitebookActivity().getSharedPrefs().putInt(getString(R.string.pref_destination_page), mListId);
                // The current filter text is kept, and a non-empty query searches all airports
                // regardless of mode, so a mode switch shows its effect only once the filter is
                // cleared.
                String text = null;
                if (mSearchView != null && !TextUtils.isEmpty(mSearchView.getQuery())) {
                    text = mSearchView.getQuery().toString();
                }
                loadData(text);

                // Rebuilding the menu moves the checkmark to the new mode.
                getActivity().invalidateOptionsMenu();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the alarm count from DbAdapter; a count of zero hides both the badge text and the menu
     * item.
     */
    private void updateBadgeCounter(MenuItem item) {
        int count = DbAdapter.getInstance(getActivity()).getAlarms().getCount();
        mBadgeCounter.setText(String.valueOf(count));
        mBadgeCounter.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        if (item != null) {
            item.setVisible(count > 0);
        }
    }

    /**
     * Receives the time picked through AddAlarmClickEvent, stores an alarm from its "timestamp"
     * and "location" values, then invalidates the menu so the badge count updates.
     */
    private TimePickerCallbacks mTimepickerCallbacks = new TimePickerCallbacks() {
        @Override
        public void onPositiveButtonClick(int requestCode, Bundle bundle) {
            if (getActivity() != null) {
                long timestamp = bundle.getLong("timestamp");
                String message = bundle.getString("location");
                DbAdapter.getInstance(getActivity()).insertAlarm(-1, null, message, timestamp);
                getActivity().invalidateOptionsMenu();
                Timber.d(DateUtil.customDateTimeFormatter(timestamp, "dd.MM.yyyy HH:mm"));
            }
        }
    };

    /**
     * Recreates the layover table and deletes the LayoverInfo folder. Only the AIRPORTS_WITH_INFO
     * list is built from that folder, so only that mode reloads.
     */
    public void reloadAllLayovers() {
        DbAdapter.getInstance(getActivity()).recreateTableLayovers();
        FileUtils.deleteDirectory(new File(FileUtils.getDir(getActivity(), "LayoverInfo")));
        FileUtils.getDir(getActivity(), "LayoverInfo");

        if (mListId == AIRPORTS_WITH_INFO) loadData();
    }

    /**
     * saved state that is restored into the adapter once the data has been loaded
     */
    private Bundle mSavedInstanceState;

    /**
     * Set in onCreateView and cleared in onLoadComplete after use, which gives the one-time
     * restore.
     */
    private void setSavedInstanceState(Bundle savedInstanceState) {
        this.mSavedInstanceState = savedInstanceState;
    }

    private Bundle getSavedInstanceState() {
        return mSavedInstanceState;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //add the values which need to be saved from the adapter to the bundle
        outState = mFastAdapter != null ? mFastAdapter.saveInstanceState(outState) : outState;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // The keyboard is closed while the search view is still attached.
        Util.closeKeyboard(mSearchView);

        super.onDestroyView();
        // Stops the refresh and drops the executor so no more posts reach a destroyed view.
        if (mUpdateFuture != null) {
            mUpdateFuture.cancel(true);
            mUpdateFuture = null;
        }
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed before its realm is closed, so no callback arrives on closed
        // results.
        if (mAirports != null)
            mAirports.removeChangeListener(mAirportChangedListener);
        if (mPublicRealm != null && !mPublicRealm.isClosed())
            mPublicRealm.close();
    }

    private void loadData() {
        loadData(null);
    }

    /**
     * An empty or null query applies the list-mode filter; a non-empty query searches all
     * airports, matching IATA, ICAO, normalized city or localized country.
     */
    private void loadData(String query) {
        RealmQuery<Airport> q;

        if (TextUtils.isEmpty(query)) {

            switch (mListId) {
                case AIRPORTS_IN_FLIGHTLOG:
                    // this will filter events to limit airports to layovers on your flightlog tab in the destination overview!
                    // ignore all events without an arrival destination (no layover)
                    RealmResults<Event> rawEvents = mRealm.where(Event.class).distinct("destinationIcao").isNotNull("destinationIcao").findAll();
                    Set<String> icaos = new HashSet<>();
                    for (Event event : rawEvents) {
                        // always add start location
                        icaos.add(event.getLocation().getIcao());
                        // add destination if existing
                        if (event.getDestination() != null) {
                            icaos.add(event.getDestination().getIcao());
                        }
                    }
                    // An ICAO that matches no airport keeps q non-null while producing an empty
                    // list.
                    if (icaos.size() > 0) {
                        q = mPublicRealm.where(Airport.class).in("icao", icaos.toArray(new String[icaos.size()]));
                    } else {
                        // add 0 elements to result
                        q = mPublicRealm.where(Airport.class).equalTo("icao", "$$$$");
                    }

                    break;
                case AIRPORTS_CURRENT:
                    // this will filter events to limit airports to recent months layovers on your flightlog tab in the destination overview!
                    // ignore all events without an arrival destination (no layover)
                    rawEvents = mRealm.where(Event.class).greaterThanOrEqualTo("startTimeSked", DateUtil.getUtcBeginOfMonth().getMillis()).isNotNull("destinationIcao").distinct("destinationIcao").findAll();

                    icaos = new HashSet<>();
                    for (Event event : rawEvents) {
                        // always add start location
                        icaos.add(event.getLocation().getIcao());
                        // add destination if existing
                        if (event.getDestination() != null) {
                            icaos.add(event.getDestination().getIcao());
                        }
                    }
                    if (icaos.size() > 0) {
                        q = mPublicRealm.where(Airport.class).in("icao", icaos.toArray(new String[icaos.size()]));
                    } else {
                        // add 0 elements to result
                        q = mPublicRealm.where(Airport.class).equalTo("icao", "$$$$");
                    }

                    break;
                case AIRPORTS_WITH_INFO:
                    // The filter guarantees at least three characters for substring, and a missing
                    // folder gives null, which is replaced by an empty array.
                    File[] directories = new File(FileUtils.getDir(getActivity(), "LayoverInfo")).listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File path, String name) {
                            return name.length() >= 3;
                        }
                    });
                    icaos = new HashSet<>();
                    for (File directory : directories != null ? directories : new File[0]) {
                        // The first three characters of each folder name are taken as an IATA
                        // code; for example, a folder named "MUCinfo" contributes "MUC".
                        icaos.add(directory.getName().substring(0, 3));
                    }

                    if (icaos.size() > 0) {
                        // This mode matches on iata, while the other modes match on icao.
                        q = mPublicRealm.where(Airport.class).in("iata", icaos.toArray(new String[icaos.size()]));
                    } else {
                        // add 0 elements to result
                        q = mPublicRealm.where(Airport.class).equalTo("icao", "$$$$");
                    }
                    break;
                case AIRPORTS_ALL:
                default:
                    q = mPublicRealm.where(Airport.class);
                    break;
            }
        } else {
            q = mPublicRealm.where(Airport.class);
        }

        // search criteria
        if (!TextUtils.isEmpty(query)) {
            query = query.toLowerCase();

            // The group keeps the ORs inside one bracket so they cannot combine with other
            // conditions on the query.
            q.beginGroup();
            q.contains("iata", query, Case.INSENSITIVE).or();
            q.contains("icao", query, Case.INSENSITIVE).or();
            String normalizedQuery = Util.normalize(query);
            q.contains("cityNormalized", normalizedQuery, Case.INSENSITIVE);
            // The country field name depends on the user's locale; for example, a locale of "de"
            // gives "country.deNormalized".
            q.or().contains("country." + Flitebook.getUserData(getActivity()).getLocale() + "Normalized", normalizedQuery, Case.INSENSITIVE);
            q.endGroup();
        }

        // stop listening to the results of a previous query
        if (mAirports != null) {
            mAirports.removeChangeListener(mAirportChangedListener);
        }
        // Results are sorted by city and load off the main thread; the listener receives the
        // INITIAL change set once they are ready.
        mAirports = q.sort("city").findAllAsync();
        mAirports.addChangeListener(mAirportChangedListener);
    }

    /**
     * The first delivery fills the list and starts the weather cleanup; later deliveries rebind
     * only the indices reported as changed.
     */
    private OrderedRealmCollectionChangeListener<RealmResults<Airport>> mAirportChangedListener = new OrderedRealmCollectionChangeListener<RealmResults<Airport>>() {
        @Override
        public void onChange(RealmResults<Airport> airports, @Nullable OrderedCollectionChangeSet changeSet) {
            if (changeSet.getState() == OrderedCollectionChangeSet.State.INITIAL) {
                // The cleanup runs in a background transaction, and onLoadComplete does not wait
                // for it to finish.
                mRealm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // set old saved weather info to null (cleanup)
                        DateTime now = new DateTime(DateTimeZone.UTC);
                        RealmResults<Weather> weathers = realm.where(Weather.class).lessThan("actualTime", now.minusDays(1).getMillis()).findAll();
                        for (Weather weather : weathers) {
                            // invalidate old weather infos
                            weather.withActualTime(0);
                            weather.withActual(null);
                            realm.insertOrUpdate(weather);
                        }
                        weathers = realm.where(Weather.class).lessThan("forecastTime", now.minusDays(6).getMillis()).findAll();
                        for (Weather weather : weathers) {
                            // invalidate old weather infos
                            weather.withForecastTime(0);
                            weather.withForecast(null);
                            realm.insertOrUpdate(weather);
                        }
                        weathers = realm.where(Weather.class).lessThan("metarTime", now.minusDays(2).getMillis()).findAll();
                        for (Weather weather : weathers) {
                            // invalidate old weather infos
                            weather.withMetarTime(0);
                            weather.withMetar(null);
                            realm.insertOrUpdate(weather);
                        }
                        weathers = realm.where(Weather.class).lessThan("tafTime", now.minusDays(3).getMillis()).findAll();
                        for (Weather weather : weathers) {
                            // invalidate old weather infos
                            weather.withTafTime(0);
                            weather.withTaf(null);
                            realm.insertOrUpdate(weather);
                        }
                    }
                });

                onLoadComplete(airports);
            } else {
                for (int i : changeSet.getChanges()) {
                    mFastAdapter.notifyAdapterItemChanged(i);
                }
            }
        }
    };

    /**
     * Shows either the list or the empty view and hides the progress bar in both cases.
     */
    private void onLoadComplete(RealmResults<Airport> airports) {
        mItemAdapter.setNewList(airports);

        if (mItemAdapter.getAdapterItemCount() > 0) {

            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

            // The saved selection is applied only after items exist, and it is cleared afterwards
            // so later reloads do not reapply it.
            if (getSavedInstanceState() != null) {
                mFastAdapter.withSavedInstanceState(getSavedInstanceState());
                // set null, so that the saved state is only restored once
                setSavedInstanceState(null);
                // we restored a selection -> check the actionMode
                if (mFastAdapter.getSelections().size() > 0) {
                    //open the ActionBar
                    mActionModeHelper.checkActionMode((AppCompatActivity) getActivity());
                    mActionModeHelper.withAutoDeselect(true);

                }
            }
        } else {
            // show empty view
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }

        mProgress.setVisibility(View.GONE);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Auto-deselect is turned off before finishing, so ending the mode here leaves the
        // selection intact for saved state.
        if (mActionModeHelper != null && mActionModeHelper.isActive()) {
            mActionModeHelper.withAutoDeselect(false);
            mActionModeHelper.getActionMode().finish();
        }
    }


    /**
     * Both create and prepare return true so the contextual menu is shown; every item click
     * finishes the mode afterwards.
     */
    private class ActionBarCallBack implements android.support.v7.view.ActionMode.Callback {


        @Override
        public boolean onCreateActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onPrepareActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public void onDestroyActionMode(android.support.v7.view.ActionMode mode) {

        }

        @Override
        public boolean onActionItemClicked(android.support.v7.view.ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.menu_share) {
                List<Airport> airports = new ArrayList<>();
                for (Integer pos : mFastAdapter.getSelections()) {
                    Airport airport = mItemAdapter.getAdapterItem(pos).getModel();
                }
            } else if (item.getItemId() == R.id.menu_redownload_layover_info) {
                List<Airport> airports = new ArrayList<>();
                for (Integer pos : mFastAdapter.getSelections()) {
                    airports.add(mItemAdapter.getAdapterItem(pos).getModel());
                }
                Airport[] array = airports.toArray(new Airport[airports.size()]);
            } else if (item.getItemId() == R.id.menu_show_weather) {
                // The selected airports' ICAO codes go to WeatherActivity, which is started only
                // when at least one airport is selected.
                ArrayList<String> icaos = new ArrayList<>();
                for (DestinationAbstractModel adapterItem : mFastAdapter.getSelectedItems()) {
                    icaos.add(adapterItem.getModel().getIcao());
                }

                if (icaos.size() > 0) {
                    Intent intent = new Intent(getActivity(), WeatherActivity.class);
                    intent.putExtra("airports", icaos);
                    startActivityForResult(intent, 0);
                    getActivity().overridePendingTransition(R.anim.fb__slide_up_in, R.anim.fb__hold);
                }
            }
            // With auto-deselect on, finishing the mode also clears the selection.
            mode.finish();
            return true;
        }
    }

}
