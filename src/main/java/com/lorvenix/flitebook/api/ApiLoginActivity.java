/*
 * Screen that decides at start whether to show the login fragment or the download status fragment,
 * or whether to start downloading at once, based on the shared API client's state. It is
 * registered with EventBus only between onStart and onStop, and a sticky difference notification
 * then opens the flight log difference dialog if stored DiffEvent records exist. onResume passes a
 * URI from the launching intent to the login fragment, or asks that fragment to check the
 * connection when there is none. Pressing back during a download asks whether to abort or to keep
 * downloading in the background.
 */
package com.lorvenix.flitebook.api;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.api.airlines.dlh.DLH_LoginFragment;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.base.FlitebookActivity;
import com.lorvenix.flitebook.base.FlitebookAlertDialog;
import com.lorvenix.flitebook.flightlog.FlightlogDiffFragment;
import com.lorvenix.flitebook.interfaces.AlertDialogCallbacks;
import com.lorvenix.flitebook.realm.FlitebookRealm;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.DiffEvent;
import com.lorvenix.flitebook.util.eventbus.FlightlogEvents;
import com.lorvenix.flitebook.util.external.FollowMeAero;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class ApiLoginActivity extends FlitebookActivity {

    private ApiClient mApiClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fb__main_container);
        ButterKnife.bind(this);

        mApiClient = Flitebook.getApiClient(this);

        // This runs only on first creation, because after recreation the fragment manager restores
        // the fragments that were shown.
        if (savedInstanceState == null) {
            if (mApiClient.isDownloadServiceRunning()) {
                showLoginFragment(false);

            } else if (!mApiClient.isLogInRequired()) {
                // A queue made only of public data needs no login, so the download starts at once
                // with the status view.
                startDownload();
            } else {
                // This branch is reached only when the running flag was false, so the argument is
                // normally true and the login fragment is shown.
                showLoginFragment(!mApiClient.isDownloadServiceRunning());
            }
        }
    }

    private void showLoginFragment(boolean autoLogin) {
        // Only DLH and GEC show a fragment here, and for any other airline the container is left
        // empty.
        switch (mApiClient.getAirline()) {
            case DLH:
            case GEC:
                if (autoLogin) {
                    // Checking the tag first keeps a second copy of the fragment from being added
                    // when this is called again.
                    if (getSupportFragmentManager().findFragmentByTag(DLH_LoginFragment.TAG) == null) {
                        DLH_LoginFragment f = new DLH_LoginFragment();
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.content_container, f, DLH_LoginFragment.TAG);
                        // Unlike commit(), this does not throw when the state has already been
                        // saved, but the change can be lost if the activity is later restored.
                        ft.commitAllowingStateLoss();
                    }
                } else {
                    if (getSupportFragmentManager().findFragmentByTag(DownloadStatusFragment.TAG) == null) {
                        DownloadStatusFragment f = new DownloadStatusFragment();
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.content_container, f, DownloadStatusFragment.TAG);
                        ft.commitAllowingStateLoss();
                    }
                }
                break;
            default:
                break;
        }
    }

    public void startDownload() {
        // The status fragment is put in place before the service is started.
        showLoginFragment(false);
        mApiClient.processRequestQueue();
    }

    public void onDownloadComplete() {
        if (mApiClient.getGeneralDownloadOptions().exportToFollowMe()) {
            FollowMeAero.export(this);
        }
        // The options are cleared so that the next download starts from defaults instead of
        // reusing this run's export setting.
        mApiClient.withGeneralDownloadOptions(null);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(FlightlogEvents.DifferenceNotification event) {
        // Removing the sticky event means it is handled once and not sent again when onStart
        // registers the activity next time.
        EventBus.getDefault().removeStickyEvent(event);
        showDifferencePrompt();
    }

    private void showDifferencePrompt() {
        Realm realm = RealmHelper.getDefaultRealm();
        try {
            // The dialog opens only when at least one DiffEvent is stored, and the finally block
            // closes the realm on every path.
            if (realm.where(DiffEvent.class).count() > 0) {
                FlightlogDiffFragment f = new FlightlogDiffFragment();
                f.show(getSupportFragmentManager(), FlightlogDiffFragment.TAG);
            }
        } finally {
            realm.close();
        }
    }

    @Override
    public void onBackPressed() {
        // Abort calls abortDownload(true), which also cancels the running HTTP request. Continue
        // in background only finishes the activity and leaves the service running.
        if (mApiClient.isDownloadServiceRunning()) {
            final FlitebookAlertDialog f = FlitebookAlertDialog.newInstance();
            f.setTitle(getString(R.string.abort));
            f.setMessage(getString(R.string.abort_prompt_message));
            f.setPositiveButton(getString(R.string.abort));
            f.setNeutralButton(getString(R.string.continue_in_background));
            f.addCallbacks(mAlertDialogCallbacks);
            f.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
        } else {
            super.onBackPressed();
        }
    }

    private AlertDialogCallbacks mAlertDialogCallbacks = new AlertDialogCallbacks() {

        @Override
        public void onPositiveButtonClick(int requestCode, Bundle args) {
            mApiClient.abortDownload(true);
        }

        @Override
        public void onNeutralButtonClick(int requestCode, Bundle args) {
            finish();
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This registration is paired with the unregister in onStop, so events reach the activity
        // only while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The URI comes from the intent that launched the activity and is passed to the login
        // fragment as its login callback.
        Uri data = getIntent().getData();
        if (data != null) {
            switch (mApiClient.getAirline()) {
                case DLH:
                case GEC:
                    DLH_LoginFragment dlf = (DLH_LoginFragment) getSupportFragmentManager().findFragmentByTag(DLH_LoginFragment.TAG);
                    if (dlf != null) {
                        dlf.handleLoginCallback(data);
                    }
                    break;
            }
        } else {
            switch (mApiClient.getAirline()) {
                case DLH:
                case GEC:
                    DLH_LoginFragment dlf = (DLH_LoginFragment) getSupportFragmentManager().findFragmentByTag(DLH_LoginFragment.TAG);
                    if (dlf != null) {
                        dlf.checkConnection();
                    }
                    break;
            }
        }
        // show pending flight log differences
        if (RealmHelper.hasDefaultRealm()) {
            try {
                // Running the pending transactions first lets the tag lookup below see any dialog
                // that was committed but not yet added.
                getSupportFragmentManager().executePendingTransactions();
                if (FlitebookRealm.INSTANCE.getLocalDefaultInstance().where(DiffEvent.class).count() > 0 && !isFinishing()
                        && getSupportFragmentManager().findFragmentByTag(FlightlogDiffFragment.TAG) == null) {
                    FlightlogDiffFragment f = new FlightlogDiffFragment();
                    f.show(getSupportFragmentManager(), FlightlogDiffFragment.TAG);
                }
            } catch (Exception e) {
                // Any failure while opening the difference dialog is logged as a warning, so
                // onResume still completes.
                Timber.w(e);
            }
        }
    }
}
