package com.lorvenix.flitebook.clock;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookAlertDialog;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.base.MainActivity;
import com.lorvenix.flitebook.flightlog.FlightlogFragment;
import com.lorvenix.flitebook.interfaces.AlertDialogCallbacks;
import com.lorvenix.flitebook.realm.models.Airport;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.DbAdapter;
import com.lorvenix.flitebook.util.eventbus.AlarmEvents;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter.listeners.OnLongClickListener;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Lists the wake-up alarms still to ring, earliest first, with the local time at the departure
 * airport and a countdown that ticks every second. A long press starts selecting alarms for
 * deletion; a tap on the alarm of a flight event opens that day in the flight log. The alarm
 * settings (sound, snooze, volume) open from the toolbar.
 */
public class AlarmFragment extends FlitebookFragment {

    public static final String TAG = "AlarmFragment";

    private static final int DIALOG_DELETE = 0;
    private static final long TICK_INTERVAL = 1000;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.emptyview)
    TextView mEmptyView;

    private FastItemAdapter<AlarmItem> mFastItemAdapter;
    private ActionMode mActionMode;
    private final Handler mHandler = new Handler();

    /**
     * Rebinds the rows once a second so the clocks and countdowns move. An alarm that has come
     * due drops out by reloading the list.
     */
    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            if (mFastItemAdapter == null) return;
            long now = System.currentTimeMillis();
            boolean hasPastAlarm = false;
            for (int i = 0; i < mFastItemAdapter.getAdapterItemCount(); i++) {
                if (mFastItemAdapter.getAdapterItem(i).getAlarmZ() <= now) {
                    hasPastAlarm = true;
                    break;
                }
            }
            if (hasPastAlarm) {
                loadAlarms();
            } else if (mFastItemAdapter.getAdapterItemCount() > 0) {
                mFastItemAdapter.notifyAdapterItemRangeChanged(0, mFastItemAdapter.getAdapterItemCount());
            }
            mHandler.postDelayed(this, TICK_INTERVAL);
        }
    };

    private AlertDialogCallbacks mAlertDialogCallbacks = new AlertDialogCallbacks() {
        @Override
        public void onPositiveButtonClick(int requestCode, Bundle args) {
            if (requestCode == DIALOG_DELETE && args != null && getActivity() != null) {
                int[] ids = args.getIntArray("ids");
                if (ids == null) return;
                DbAdapter dbAdapter = DbAdapter.getInstance(getActivity());
                // deleteAlarm also cancels the scheduled system alarm.
                for (int id : ids) {
                    dbAdapter.deleteAlarm(id);
                }
                if (mActionMode != null) mActionMode.finish();
                // Other screens showing alarms refresh too; this one reloads through onEvent.
                EventBus.getDefault().post(new AlarmEvents.UpdateUI());
            }
        }
    };

    public AlarmFragment() {
        // Required empty public constructor
    }

    /**
     * With showHomeAsUp true the toolbar shows the up arrow, for when the list is opened on top of
     * another screen, for example from the destination info.
     */
    public static AlarmFragment newInstance(boolean showHomeAsUp) {
        AlarmFragment fragment = new AlarmFragment();
        Bundle args = new Bundle();
        args.putBoolean("showHomeAsUp", showHomeAsUp);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    protected boolean requireEventBus() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fb__alarm_list, container, false);
        ButterKnife.bind(this, view);

        getFlitebookActivity().setSupportActionBar(mToolbar);
        getFlitebookActivity().setTitle(R.string.title_alarm);
        // Outside MainActivity the list is a screen of its own, and up closes it.
        boolean showHomeAsUp = (getArguments() != null && getArguments().getBoolean("showHomeAsUp", false))
                || !(getActivity() instanceof MainActivity);
        if (getFlitebookActivity().getSupportActionBar() != null)
            getFlitebookActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(showHomeAsUp);

        // A delete prompt restored after recreation still holds the old instance's callbacks.
        if (savedInstanceState != null && getSupportFragmentManager() != null) {
            FlitebookAlertDialog dialog = (FlitebookAlertDialog) getSupportFragmentManager().findFragmentByTag(FlitebookAlertDialog.TAG);
            if (dialog != null) dialog.addCallbacks(mAlertDialogCallbacks);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mFastItemAdapter = new FastItemAdapter<>();
        mFastItemAdapter.withSelectable(true);
        mFastItemAdapter.withMultiSelect(true);
        // A long press toggles the row's selection; a tap does so only while selecting.
        mFastItemAdapter.withSelectOnLongClick(true);
        mFastItemAdapter.withOnPreClickListener(new OnClickListener<AlarmItem>() {
            @Override
            public boolean onClick(View v, IAdapter<AlarmItem> adapter, AlarmItem item, int position) {
                if (mActionMode != null) {
                    mFastItemAdapter.toggleSelection(position);
                    updateActionMode();
                } else {
                    openEvent(item);
                }
                return true;
            }
        });
        mFastItemAdapter.withOnLongClickListener(new OnLongClickListener<AlarmItem>() {
            @Override
            public boolean onLongClick(View v, IAdapter<AlarmItem> adapter, AlarmItem item, int position) {
                // Runs after the adapter toggled the selection.
                updateActionMode();
                return true;
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.ItemAnimator animator = mRecyclerView.getItemAnimator();
        // Without change animations the once-a-second rebind does not flicker.
        if (animator instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        mRecyclerView.setAdapter(mFastItemAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadAlarms();
        mHandler.removeCallbacks(mTicker);
        mHandler.postDelayed(mTicker, TICK_INTERVAL);
    }

    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mTicker);
    }

    @Override
    public void onDestroyView() {
        if (mActionMode != null) mActionMode.finish();
        super.onDestroyView();
    }

    /**
     * Posted after an alarm was added, snoozed, stopped or deleted anywhere in the app.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AlarmEvents.UpdateUI event) {
        if (getView() != null) loadAlarms();
    }

    /**
     * Reads the future alarms from the alarms table. Rows whose location is not a known airport
     * are skipped, since every row shows that airport's clock. For the alarm of a duty event the
     * event gives the scheduled departure and the destination.
     */
    private void loadAlarms() {
        if (getActivity() == null || mFastItemAdapter == null) return;

        List<AlarmItem> items = new ArrayList<>();
        Cursor cursor = DbAdapter.getInstance(getActivity()).getAlarms();
        try {
            int idIndex = cursor.getColumnIndex(DbAdapter.ROW_ALARMS_ID);
            int eventIndex = cursor.getColumnIndex(DbAdapter.ROW_ALARMS_EVENT_ID);
            int locationIndex = cursor.getColumnIndex(DbAdapter.ROW_ALARMS_LOCATION);
            int timeIndex = cursor.getColumnIndex(DbAdapter.ROW_ALARMS_TIME);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(idIndex);
                String eventId = cursor.getString(eventIndex);
                long time = cursor.getLong(timeIndex);

                Airport depApt = Airport.get(cursor.getString(locationIndex));
                if (depApt == null || depApt.getCountry() == null) {
                    Timber.w("Alarm %d: unknown location %s", id, cursor.getString(locationIndex));
                    continue;
                }

                AlarmItem item = new AlarmItem();
                item.setId(id);
                item.setEventId(eventId);
                item.setDepApt(depApt);
                item.setAlarmZ(time);
                item.setAlarmL(DateUtil.utcToLocal(depApt.getDateTimeZone(), time));
                if (!TextUtils.isEmpty(eventId)) {
                    Event event = getRealm().where(Event.class).equalTo("id", eventId).findFirst();
                    if (event != null) {
                        item.setDepSked(event.getStartTimeSked());
                        item.setArrApt(event.getDestination());
                    }
                }
                // The row id keeps selections attached to the right alarm across reloads.
                item.withIdentifier(id);
                items.add(item);
            }
        } finally {
            cursor.close();
        }

        // Selections survive the reload for alarms that are still listed.
        List<Long> selected = new ArrayList<>();
        for (AlarmItem item : mFastItemAdapter.getSelectedItems()) {
            selected.add(item.getIdentifier());
        }
        for (AlarmItem item : items) {
            if (selected.contains(item.getIdentifier())) item.withSetSelected(true);
        }
        mFastItemAdapter.set(items);
        updateActionMode();

        mRecyclerView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        mEmptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the flight log on the day of the event the alarm wakes for. Only MainActivity hosts
     * the flight log, and plain alarms have no event.
     */
    private void openEvent(AlarmItem item) {
        if (!(getActivity() instanceof MainActivity) || TextUtils.isEmpty(item.getEventId())
                || item.getDepSked() <= 0 || getSupportFragmentManager() == null) return;
        Bundle args = new Bundle();
        args.putLong("goto", item.getDepSked());
        ((MainActivity) getActivity()).selectBottomNavigationTab(0, false);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fb__slide_left_in, R.anim.fb__slide_left_out,
                        R.anim.fb__slide_right_in, R.anim.fb__slide_right_out)
                .replace(R.id.content_container, FlightlogFragment.newInstance(args), FlightlogFragment.TAG)
                .commitAllowingStateLoss();
    }

    /**
     * Starts the contextual action bar with the first selection, shows the count while selecting
     * and ends it when nothing is selected any more.
     */
    private void updateActionMode() {
        int count = mFastItemAdapter.getSelections().size();
        if (count > 0 && mActionMode == null && getActivity() != null) {
            mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(mActionModeCallback);
        }
        if (mActionMode != null) {
            if (count == 0) {
                mActionMode.finish();
            } else {
                mActionMode.setTitle(String.valueOf(count));
            }
        }
    }

    private final ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            menu.add(Menu.NONE, R.id.fb__alarm_delete, Menu.NONE, getString(R.string.delete))
                    .setIcon(new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_delete).color(Color.WHITE).actionBar())
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.fb__alarm_delete) {
                confirmDelete();
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mActionMode = null;
            if (mFastItemAdapter != null) mFastItemAdapter.deselect();
        }
    };

    private void confirmDelete() {
        List<AlarmItem> selected = new ArrayList<>(mFastItemAdapter.getSelectedItems());
        if (selected.isEmpty()) return;
        int[] ids = new int[selected.size()];
        String[] titles = new String[selected.size()];
        for (int i = 0; i < selected.size(); i++) {
            AlarmItem item = selected.get(i);
            ids[i] = item.getId();
            // Each alarm is named by its city and local alarm time, e.g. "Tokyo 05:30".
            titles[i] = item.getDepApt().getCity() + " "
                    + DateUtil.customDateTimeFormatter(item.getAlarmZ(), "HH:mm", item.getDepApt().getTimeZone());
        }
        Bundle extras = new Bundle();
        extras.putIntArray("ids", ids);

        FlitebookAlertDialog dialog = FlitebookAlertDialog.newInstance(DIALOG_DELETE, extras);
        dialog.setTitle(getString(R.string.delete));
        dialog.setMessage(getString(R.string.delete_prompt,
                getResources().getQuantityString(R.plurals.delete_selected_items, titles.length,
                        TextUtils.join("\", \"", titles))));
        dialog.setPositiveButton(getString(R.string.delete));
        dialog.setNegativeButton(getString(R.string.cancel));
        dialog.addCallbacks(mAlertDialogCallbacks);
        dialog.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        menu.add(Menu.NONE, R.id.fb__alarm_settings, Menu.NONE, getString(R.string.settings))
                .setIcon(new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_settings).color(Color.WHITE).actionBar())
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.fb__alarm_settings) {
            if (getSupportFragmentManager() != null
                    && getSupportFragmentManager().findFragmentByTag(AlarmSettingsFragment.TAG) == null) {
                new AlarmSettingsFragment().show(getSupportFragmentManager(), AlarmSettingsFragment.TAG);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
