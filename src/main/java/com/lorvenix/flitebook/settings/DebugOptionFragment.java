/*
 * Shows the on-disk sizes of the default and public Realm files and, refreshed every 100 ms, how
 * many instances of each are open, with buttons that import, clear, copy, compact or delete Realm
 * data and reset hint preferences. onCreate closes the Realm of every FlitebookFragment in the
 * activity and of their direct children, logging the global instance count before and after.
 * onDestroyView calls getRealm on the same fragments. onCreateView binds the views, starts the
 * count poller and fills the size labels through loadRealmSize, which the actions and the import
 * callback call again after each change. The poller lives only between onCreateView and
 * onDestroyView.
 */
package com.lorvenix.flitebook.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.realm.RealmDataImporter;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.AircraftType;
import com.lorvenix.flitebook.realm.models.Airline;
import com.lorvenix.flitebook.realm.models.AirlineAircraftSubtype;
import com.lorvenix.flitebook.realm.models.AirlineFleet;
import com.lorvenix.flitebook.realm.models.Airport;
import com.lorvenix.flitebook.realm.models.BookingData;
import com.lorvenix.flitebook.realm.models.BookingDataSpecials;
import com.lorvenix.flitebook.realm.models.CrewMember;
import com.lorvenix.flitebook.realm.models.CrewMemberData;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.EventFlightDetails;
import com.lorvenix.flitebook.realm.models.EventLink;
import com.lorvenix.flitebook.realm.models.EventModifications;
import com.lorvenix.flitebook.realm.models.EventRotationDetails;
import com.lorvenix.flitebook.realm.models.EventSimDetails;
import com.lorvenix.flitebook.realm.models.Note;
import com.lorvenix.flitebook.realm.models.Weather;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.util.eventbus.ProgressEvents;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class DebugOptionFragment extends FlitebookFragment {
    public static final String TAG = "DebugOptionFragment";

    public DebugOptionFragment() {
    }

    /**
     * These four fields are null until ButterKnife.bind runs in onCreateView and again after
     * DebugOptionFragment_ViewBinding.unbind; every method below that writes to them assumes they
     * are bound.
     */
    @BindView(R.id.realm_size)
    TextView tvRealmSize;
    @BindView(R.id.public_realm_size)
    TextView tvPublicRealmSize;
    @BindView(R.id.realm_open_instances)
    TextView tvOpenInstances;
    @BindView(R.id.realm_open_public_instances)
    TextView tvOpenPublicInstances;

    /**
     * Set once in onCreate and read by both the poller and loadRealmSize; when it is null the
     * public size label reads "No Realm found".
     */
    private RealmConfiguration mPublicRealmConfiguration;
    /**
     * Both are created in onCreateView and cancelled and cleared in onDestroyView; the null checks
     * there allow the view to be destroyed without a poller having started.
     */
    private ScheduledFuture mUpdateFuture;
    private ScheduledExecutorService mUpdateExecutor;

    @Override
    protected boolean requireEventBus() {
        return true;
    }

    /**
     * Being sticky, a progress message posted before registration is still delivered once;
     * removing it at once stops it reaching later subscribers. MAIN thread mode makes the TextView
     * writes legal, and the same text replaces both size labels until loadRealmSize runs again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final ProgressEvents.UpdateProgressMessage event) {

        // Remove sticky event.
        EventBus.getDefault().removeStickyEvent(event);
        tvRealmSize.setText(event.getProgressMessage());
        tvPublicRealmSize.setText(event.getProgressMessage());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logged before and after the loop below, so the two counts show how many
        // default-configuration instances the loop released.
        Logger.Info(getActivity(), "Open Realm Instances: " + Realm.getGlobalInstanceCount(RealmHelper.getDefaultConfiguration()));

        mPublicRealmConfiguration = RealmHelper.getPublicDataConfiguration();

        // Only two levels are walked, the activity's fragments and their direct children;
        // fragments nested deeper keep their Realms open.
        List<Fragment> l = getFlitebookActivity().getSupportFragmentManager().getFragments();
        for (Fragment f : l) {
            if (f instanceof FlitebookFragment) {
                Logger.Info(getActivity(), f.getClass().getName());
                ((FlitebookFragment) f).closeRealm();
                List<Fragment> l1 = f.getChildFragmentManager().getFragments();
                for (Fragment f1 : l1) {
                    if (f1 instanceof FlitebookFragment) {
                        Logger.Info(getActivity(), f1.getClass().getName());
                        ((FlitebookFragment) f1).closeRealm();

                    }
                }
            }
        }

        Logger.Info(getActivity(), "Open Realm Instances: " + Realm.getGlobalInstanceCount(RealmHelper.getDefaultConfiguration()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class view is discarded in favour of the debug layout, and binding must happen
        // before the poller and loadRealmSize, both of which write to the bound TextViews.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        v = inflater.inflate(R.layout.fb__debug_options, container, false);
        ButterKnife.bind(DebugOptionFragment.this, v);
        final Handler handler = new Handler(Looper.getMainLooper());
        // Refreshes both instance counts every 100 ms, starting at once. The background tick only
        // posts to the main looper, because the TextViews may only be touched on the UI thread. It
        // keeps running until onDestroyView cancels mUpdateFuture and shuts its thread down.
        mUpdateExecutor = Executors.newSingleThreadScheduledExecutor();
        mUpdateFuture = mUpdateExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvOpenInstances.setText("Open Realm Instances: " + Realm.getGlobalInstanceCount(RealmHelper.getDefaultConfiguration()));
                        tvOpenPublicInstances.setText("Open Public Realm Instances: " + Realm.getGlobalInstanceCount(mPublicRealmConfiguration));
                    }
                });
            }
        }, 0, 100, TimeUnit.MILLISECONDS);


        // Sizes are read once here; afterwards only the actions and the import callback refresh
        // them.
        loadRealmSize();

        return v;
    }

    @Override
    public void onDestroyView() {
        // Walks the same two fragment levels as onCreate and calls getRealm on each one only for
        // its effect, since the return value is unused.
        List<Fragment> l = getFlitebookActivity().getSupportFragmentManager().getFragments();
        for (Fragment f : l) {
            if (f instanceof FlitebookFragment) {
                FlitebookFragment bf = (FlitebookFragment) f;
                bf.getRealm();
                List<Fragment> l1 = f.getChildFragmentManager().getFragments();
                for (Fragment f1 : l1) {
                    if (f1 instanceof FlitebookFragment) {
                        FlitebookFragment bf1 = (FlitebookFragment) f1;
                        bf1.getRealm();
                    }
                }

            }
        }
        super.onDestroyView();
        // Cancelling with interrupt and shutting the executor down stop further ticks; nulling
        // both lets a later onCreateView start a fresh poller.
        if (mUpdateFuture != null) {
            mUpdateFuture.cancel(true);
            mUpdateFuture = null;
        }
        if (mUpdateExecutor != null) {
            mUpdateExecutor.shutdownNow();
            mUpdateExecutor = null;
        }
    }

    /**
     * -1 stands for "no configuration" and makes a label read "No Realm found". File.length
     * returns 0 for a missing file, so a configuration whose file is absent shows 0 bytes instead.
     * byteCountToDisplaySize rounds down to whole units: 1536000 bytes is 1.46 MiB and shows as "1
     * MB".
     */
    private void loadRealmSize() {
        long size = -1;
        long publicSize = -1;
        if (RealmHelper.getDefaultConfiguration() != null)
            size = new File(RealmHelper.getDefaultConfiguration().getPath()).length();
        tvRealmSize.setText("File size: " + (size > -1 ? FileUtils.byteCountToDisplaySize(size) : "No Realm found"));

        if (mPublicRealmConfiguration != null)
            publicSize = new File(mPublicRealmConfiguration.getPath()).length();
        tvPublicRealmSize.setText("File size: " + (publicSize > -1 ? FileUtils.byteCountToDisplaySize(publicSize) : "No Realm found"));
    }

    @OnClick(R.id.fill_realm)
    public void fillRealm() {
        // The click runs on the main thread, so this Handler posts to the main looper; after 500
        // ms the importer builds public data and reports through mRealmDataImportCallback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RealmDataImporter importer = new RealmDataImporter(getActivity(), mRealmDataImportCallback);
                importer.createPublicData();
            }
        }, 500);
    }

    /**
     * Deletes everything in the realm except events/modifications etc / Flightlog information
     */
    @OnClick(R.id.clear_basic_data)
    public void clearBasicData() {
        // The outer instance only schedules the transaction; execute runs on a background thread
        // with its own Realm, and the outer one is closed in both callbacks. It must be closed
        // before compacting, since Realm.compactRealm returns false while an instance of the
        // configuration is open. BookingData, BookingDataSpecials, Note, CrewMember and
        // CrewMemberData are deleted here and in clearFlightlog alike.
        final Realm realm = RealmHelper.getDefaultRealm();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.where(AircraftType.class).findAll().deleteAllFromRealm();
                realm.where(Airline.class).findAll().deleteAllFromRealm();
                realm.where(AirlineAircraftSubtype.class).findAll().deleteAllFromRealm();
                realm.where(AirlineFleet.class).findAll().deleteAllFromRealm();
                realm.where(Airport.class).findAll().deleteAllFromRealm();
                realm.where(Weather.class).findAll().deleteAllFromRealm();
                realm.where(BookingData.class).findAll().deleteAllFromRealm();
                realm.where(BookingDataSpecials.class).findAll().deleteAllFromRealm();
                realm.where(Note.class).findAll().deleteAllFromRealm();
                realm.where(CrewMember.class).findAll().deleteAllFromRealm();
                realm.where(CrewMemberData.class).findAll().deleteAllFromRealm();
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                realm.close();
                // The result of compacting is ignored; loadRealmSize then shows whatever size the
                // file has afterwards.
                Realm.compactRealm(RealmHelper.getDefaultConfiguration());
                loadRealmSize();
                Toast.makeText(getActivity(), "Cleared basic data", Toast.LENGTH_SHORT).show();
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                realm.close();
            }
        });
    }

    /**
     * Deletes everything related to the Flightlog
     */
    @OnClick(R.id.clear_flightlog)
    public void clearFlightlog() {
        // Same pattern as clearBasicData: background delete, then in onSuccess close the outer
        // instance, compact, refresh the size label and show a toast.
        final Realm realm = RealmHelper.getDefaultRealm();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.where(Event.class).findAll().deleteAllFromRealm();
                realm.where(EventModifications.class).findAll().deleteAllFromRealm();
                realm.where(EventFlightDetails.class).findAll().deleteAllFromRealm();
                realm.where(EventLink.class).findAll().deleteAllFromRealm();
                realm.where(EventSimDetails.class).findAll().deleteAllFromRealm();
                realm.where(EventRotationDetails.class).findAll().deleteAllFromRealm();
                realm.where(BookingData.class).findAll().deleteAllFromRealm();
                realm.where(BookingDataSpecials.class).findAll().deleteAllFromRealm();
                realm.where(Note.class).findAll().deleteAllFromRealm();
                realm.where(CrewMember.class).findAll().deleteAllFromRealm();
                realm.where(CrewMemberData.class).findAll().deleteAllFromRealm();
                // Written out in full because java.io.File is imported under the short name.
                realm.where(com.lorvenix.flitebook.realm.models.File.class).findAll().deleteAllFromRealm();
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                realm.close();
                Realm.compactRealm(RealmHelper.getDefaultConfiguration());
                loadRealmSize();
                Toast.makeText(getActivity(), "Cleared Flightlog", Toast.LENGTH_SHORT).show();
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                realm.close();
            }
        });
    }

    @OnClick(R.id.import_flightlog)
    public void importFlightlog() {
        // Shares the import callback with fillRealm, so success and failure both refresh the size
        // labels.
        RealmDataImporter importer = new RealmDataImporter(getActivity(), mRealmDataImportCallback);
        importer.startFlightlogImport();
    }

    @OnClick(R.id.copy_realm_to_storage)
    public void copyRealmToStorage() {
        File exportRealmFile;
        // An existing export is deleted first because Realm's writeCopyTo fails when the target
        // file already exists. The copy runs on the UI thread and returns only once the file is
        // written.
        String exportRealmPath = com.lorvenix.flitebook.util.FileUtils.getBaseDir(getActivity());
        String exportRealmFileName = "flitebook.realm";
        exportRealmFile = new File(exportRealmPath, exportRealmFileName);
        if (exportRealmFile.exists()) {
            exportRealmFile.delete();
        }
        Realm realm = RealmHelper.getDefaultRealm();
        realm.writeCopyTo(exportRealmFile);
        realm.close();
    }

    @OnClick(R.id.compact_realm)
    public void compactRealm() {
        // Compaction runs on a plain background thread, and the UI is touched only when it
        // returned true, which needs every instance of the default configuration to be closed. The
        // catch logs any exception from the hop back to the UI thread, such as getActivity()
        // returning null after the fragment detaches.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = Realm.compactRealm(RealmHelper.getDefaultConfiguration());
                if (result) {
                    try {
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                loadRealmSize();
                                Toast.makeText(getActivity(), "Realm Compact complete", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                }
            }
        }).start();
    }

    @OnClick(R.id.delete_realm)
    public void deleteRealm() {
        // Waits 2000 ms on the main looper, then removes the default Realm files;
        // Realm.deleteRealm throws IllegalStateException if an instance is still open. Afterwards
        // File.length returns 0, so loadRealmSize shows 0 bytes rather than "No Realm found".
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Realm.deleteRealm(RealmHelper.getDefaultConfiguration());
                Toast.makeText(getActivity(), "Realm deleted", Toast.LENGTH_SHORT).show();
                loadRealmSize();
            }
        }, 2000);
    }

    @OnClick(R.id.clear_hint_history)
    public void clearHintHistory() {
        // Mode 0 is MODE_PRIVATE. clear removes every key in this preferences file, and apply
        // writes the change to disk asynchronously.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("com.lorvenix.flitebook.HINTS", 0).edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Both outcomes refresh the size labels, so a failed import still shows whatever it wrote
     * before failing.
     */
    private RealmDataImporter.Callback mRealmDataImportCallback = new RealmDataImporter.Callback() {
        @Override
        public void onImportSuccessful() {
            loadRealmSize();
            Toast.makeText(getActivity(), "Realm Data Import successful", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onImportFailed() {
            loadRealmSize();
            Toast.makeText(getActivity(), "Realm Data Import failed", Toast.LENGTH_SHORT).show();
        }
    };
}
