/*
 * Drives a two-phase restore screen: it adds a headless unpack task fragment for the file path in
 * its arguments, then its @Subscribe handlers take progress and completion events from the
 * EventBus. Once unpacking ends, only the parts found in the extract directory are offered as
 * checkboxes. Pressing start adds a restore task fragment with the checked choices, and its
 * completion event shows a result and a restart dialog. The two completion flags go into the saved
 * state so onViewCreated can rebuild whichever phase had finished, and onDestroy clears the
 * extract directory unless the restore succeeded or a configuration change is under way.
 */
package com.lorvenix.flitebook.backup;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.base.FlitebookAlertDialog;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.interfaces.AlertDialogCallbacks;
import com.lorvenix.flitebook.util.Animations;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.lorvenix.flitebook.util.eventbus.BackupEvents;
import com.lorvenix.flitebook.util.eventbus.ProgressEvents;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.view.IconicsImageView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class RestoreBackupFragment extends FlitebookFragment {
    public static final String TAG = RestoreBackupFragment.class.getSimpleName();

    @BindView(R.id.status_container) View vStatusContainer;
    @BindView(R.id.status) TextView tvStatus;
    @BindView(R.id.progress) ProgressBar pbProgress;
    @BindView(R.id.secondary_status) TextView tvSecondaryStatus;
    @BindView(R.id.secondary_progress) ProgressBar pbSecondaryProgress;

    @BindView(R.id.restore_options) View vRestoreOptions;
    @BindView(R.id.database) CheckBox chkDatabase;
    @BindView(R.id.database_description) TextView tvDatabaseDescription;
    @BindView(R.id.settings) CheckBox chkSettings;
    @BindView(R.id.settings_description) TextView tvSettingsDescription;
    @BindView(R.id.download_profiles) CheckBox chkDownloadProfiles;
    @BindView(R.id.download_profiles_description) TextView tvDownloadProfilesDescription;
    @BindView(R.id.folder) CheckBox chkFolder;
    @BindView(R.id.folder_description) TextView tvFolderDescription;

    @BindView(R.id.complete_container) View vCompleteContainer;
    @BindView(R.id.result) TextView tvResult;
    @BindView(R.id.close) IconicsImageView ivClose;

    /**
     * Counters for the primary and secondary bars. An increment event adds one to the stored value
     * instead of reading the bar, so these must see every progress event.
     */
    private int mProgress = 0;
    private int mProgress2 = 0;
    private int mMax;
    private int mMax2;
    private CharSequence mMessage;
    private CharSequence mMessage2;

    /**
     * Hold the isSuccessful() value of each phase's completion event. They are saved in
     * onSaveInstanceState and read back in onCreateView so that onViewCreated can show the
     * matching screen again.
     */
    private boolean mUnpackComplete;
    private boolean mRestoreComplete;

    /**
     * filePath is handed to UnpackTaskFragment on first creation. isIntroRestore decides whether
     * onRestoreComplete writes the "old_version" preference.
     */
    public static RestoreBackupFragment newInstance(String filePath, boolean isIntroRestore) {
        RestoreBackupFragment restoreDataFolderFragment = new RestoreBackupFragment();
        Bundle args = new Bundle();
        args.putString("filePath", filePath);
        args.putBoolean("isIntroRestore", isIntroRestore);
        restoreDataFolderFragment.setArguments(args);
        return restoreDataFolderFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fb__backup_restore, container, false);
        ButterKnife.bind(this, rootView);

        // The unpack task is added only on first creation. On recreation, a restart dialog still
        // held by the fragment manager is given this instance's callbacks, because the callbacks
        // object belongs to each fragment instance.
        if (savedInstanceState == null) {
            tvSecondaryStatus.setText(R.string.checking_backup_file);
            // A placeholder maximum until an UpdateProgressMax event replaces it.
            pbProgress.setMax(2);
            UnpackTaskFragment unpackTaskFragment = UnpackTaskFragment.newInstance(getArguments().getString("filePath", null));
            // commitAllowingStateLoss lets the add go through even if the activity state was
            // already saved, where a plain commit would throw.
            getSupportFragmentManager().beginTransaction()
                    .add(unpackTaskFragment, UnpackTaskFragment.TAG)
                    .commitAllowingStateLoss();
        } else {
            mUnpackComplete = savedInstanceState.getBoolean("unpack_complete", false);
            mRestoreComplete = savedInstanceState.getBoolean("restore_complete", false);
            FlitebookAlertDialog dialog = (FlitebookAlertDialog) getSupportFragmentManager().findFragmentByTag(FlitebookAlertDialog.TAG);
            if (dialog != null) {
                dialog.addCallbacks(mAlertDialogCallbacks);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The restore result takes precedence: if both flags are true, only the final result
        // screen is rebuilt.
        if (mRestoreComplete) {
            onRestoreComplete();
        } else if (mUnpackComplete) {
            onUnpackComplete();
        }
    }

    @OnClick(R.id.close)
    void onCloseClick() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Events are sticky, so one posted while no subscriber is registered is delivered on
     * registration. Removing it stops it from being delivered again to a later instance.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ProgressEvents.UpdateProgressMessageRes event) {
        EventBus.getDefault().removeStickyEvent(event);
        mMessage = getString(event.getProgressMessageRes());
        tvStatus.setText(mMessage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ProgressEvents.UpdateProgressMessage event) {
        EventBus.getDefault().removeStickyEvent(event);
        mMessage = event.getProgressMessage();
        tvStatus.setText(mMessage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ProgressEvents.UpdateProgressMax event) {
        EventBus.getDefault().removeStickyEvent(event);
        mMax = event.getProgressMax();
        pbProgress.setMax(mMax);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ProgressEvents.UpdateProgress event) {
        EventBus.getDefault().removeStickyEvent(event);
        // An increment event moves the count by one, for example from 3 to 4. Otherwise the
        // event's absolute value replaces the count.
        if (event.doIncrement()) {
            mProgress++;
        } else {
            mProgress = event.getProgress();
        }
        pbProgress.setProgress(mProgress);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ProgressEvents.UpdateSecondaryMessageRes event) {
        EventBus.getDefault().removeStickyEvent(event);
        int[] res = event.getSecondaryMessageRes();
        // Each resource string is followed by a space and the trailing one is trimmed. For
        // example, two ids resolving to "A" and "B" give "A B", and an empty array gives empty
        // text.
        StringBuilder msg = new StringBuilder();
        for (int re : res) {
            msg.append(getString(re)).append(" ");
        }
        mMessage2 = msg.toString().trim();
        tvSecondaryStatus.setText(mMessage2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ProgressEvents.UpdateSecondaryMessage event) {
        EventBus.getDefault().removeStickyEvent(event);
        mMessage2 = event.getSecondaryMessage();
        tvSecondaryStatus.setText(mMessage2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ProgressEvents.UpdateSecondaryMax event) {
        EventBus.getDefault().removeStickyEvent(event);
        mMax2 = event.getSecondaryMax();
        pbSecondaryProgress.setMax(mMax2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ProgressEvents.UpdateSecondaryProgress event) {
        EventBus.getDefault().removeStickyEvent(event);
        if (event.doIncrement()) {
            mProgress2++;
        } else {
            mProgress2 = event.getSecondaryProgress();
        }
        pbSecondaryProgress.setProgress(mProgress2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(BackupEvents.UnpackComplete event) {
        EventBus.getDefault().removeStickyEvent(event);
        // onUnpackComplete runs even on failure; the files it finds in the extract directory then
        // decide between the options and the invalid-file message.
        mUnpackComplete = event.isSuccessful();
        onUnpackComplete();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(BackupEvents.RestoreComplete event) {
        EventBus.getDefault().removeStickyEvent(event);
        mRestoreComplete = event.isSuccessful();
        onRestoreComplete();
    }

    @OnClick(R.id.start)
    void onStartRestoreClick() {
        // Resets both bars for the restore phase: primary maximum 1 and secondary maximum 100, at
        // zero.
        tvStatus.setText(R.string.restoring_backup_data);
        pbProgress.setMax(1);
        pbProgress.setProgress(0);
        pbSecondaryProgress.setMax(100);
        pbSecondaryProgress.setProgress(0);
        Animations.fadeOut(vRestoreOptions);
        Animations.fadeIn(vStatusContainer);

        // The task fragment is added 200 ms later, after the fades have started. The checkbox
        // states are read when the runnable runs, not at click time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RestoreTaskFragment restoreTaskFragment = RestoreTaskFragment.newInstance(chkDatabase.isChecked(),
                        chkSettings.isChecked(),
                        chkDownloadProfiles.isChecked(),
                        chkFolder.isChecked());
                getSupportFragmentManager().beginTransaction()
                        .add(restoreTaskFragment, RestoreTaskFragment.TAG)
                        .commit();
            }
        }, 200L);
    }

    /**
     * Removes the finished unpack task, then looks for four entries in the extract directory. The
     * database counts as present under either of two file names.
     */
    private void onUnpackComplete() {
        removeTaskFragment(UnpackTaskFragment.TAG);

        Animations.fadeOut(vStatusContainer);

        BackupHelper backupHelper = new BackupHelper(getActivity());

        boolean hasDatabase = new File(backupHelper.getExtractDirectory(), "flitebook.data").exists()
                || new File(backupHelper.getExtractDirectory(), backupHelper.getDbFileName()).exists();
        boolean hasSettings = new File(backupHelper.getExtractDirectory(), "com.lorvenix.flitebook_preferences.xml").exists();
        boolean hasDownloadProfiles = new File(backupHelper.getExtractDirectory(), "com.lorvenix.flitebook.DOWNLOAD_PROFILES.xml").exists();
        boolean hasFolder = new File(backupHelper.getExtractDirectory(), "Flitebook").exists();

        // With nothing found, a red invalid-file result is shown instead of options. Otherwise
        // each checkbox and its description are shown only if that entry exists; for example, only
        // the preferences file gives only the settings row.
        if (!hasDatabase && !hasSettings && !hasDownloadProfiles && !hasFolder) {
            tvResult.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.red_nok));
            tvResult.setText(R.string.invalid_backup_file);
            Animations.fadeIn(vCompleteContainer);
        } else {
            chkDatabase.setVisibility(hasDatabase ? View.VISIBLE : View.GONE);
            tvDatabaseDescription.setVisibility(hasDatabase ? View.VISIBLE : View.GONE);
            chkSettings.setVisibility(hasSettings ? View.VISIBLE : View.GONE);
            tvSettingsDescription.setVisibility(hasSettings ? View.VISIBLE : View.GONE);
            chkDownloadProfiles.setVisibility(hasDownloadProfiles ? View.VISIBLE : View.GONE);
            tvDownloadProfilesDescription.setVisibility(hasDownloadProfiles ? View.VISIBLE : View.GONE);
            chkFolder.setVisibility(hasFolder ? View.VISIBLE : View.GONE);
            tvFolderDescription.setVisibility(hasFolder ? View.VISIBLE : View.GONE);

            Animations.fadeIn(vRestoreOptions);
        }
    }

    /**
     * Called from the completion event and from onViewCreated after recreation. The result colour
     * and text follow mRestoreComplete.
     */
    private void onRestoreComplete() {
        Animations.fadeOut(vStatusContainer);
        removeTaskFragment(RestoreTaskFragment.TAG);
        tvResult.setBackgroundColor(ContextCompat.getColor(getActivity(), mRestoreComplete ? R.color.green_ok : R.color.red_nok));
        tvResult.setText(mRestoreComplete ? R.string.restore_data_folder_success : R.string.restore_failed);
        Animations.fadeIn(vCompleteContainer);

        // A restart dialog retained across recreation means this step has already run.
        if (getSupportFragmentManager().findFragmentByTag(FlitebookAlertDialog.TAG) != null) {
            return;
        }

        // For an intro restore, "old_version" is set to 1. Any exception is logged and ignored so
        // the restart dialog still appears.
        if (getArguments().getBoolean("isIntroRestore", false)) {
            try {
                PreferenceHelper.getInstance(getActivity()).putInt("old_version", 1);
            } catch (Exception e) {
                Timber.w(e);
            }
        }

        // The dialog cannot be cancelled, so OK is its only way out, and OK restarts the
        // application process.
        FlitebookAlertDialog dialog = FlitebookAlertDialog.newInstance();
        dialog.setTitle(getString(R.string.restart_title));
        dialog.setMessage(getString(R.string.restart_required));
        dialog.setIconicsIcon(GoogleMaterial.Icon.gmd_settings_backup_restore);
        dialog.setCancelable(false);
        dialog.setPositiveButton(android.R.string.ok);
        dialog.addCallbacks(mAlertDialogCallbacks);
        dialog.show(getSupportFragmentManager(), FlitebookAlertDialog.TAG);
    }

    /**
     * ProcessPhoenix.triggerRebirth restarts the app process, using the application context.
     */
    private AlertDialogCallbacks mAlertDialogCallbacks = new AlertDialogCallbacks() {
        @Override
        public void onPositiveButtonClick(int requestCode, Bundle data) {
            ProcessPhoenix.triggerRebirth(getActivity().getApplicationContext());
        }
    };

    /**
     * Does nothing when no fragment has the tag.
     */
    private void removeTaskFragment(String tag) {
        Fragment r = getSupportFragmentManager().findFragmentByTag(tag);
        if (r != null)
            getSupportFragmentManager().beginTransaction().remove(r).commit();
    }

    /**
     * Only the two completion flags survive recreation; messages, maxima and progress counts do
     * not.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("unpack_complete", mUnpackComplete);
        outState.putBoolean("restore_complete", mRestoreComplete);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unless a restore succeeded or the screen is only being recreated, the extracted files are
        // deleted on a background thread. The application context is used because getActivity()
        // may already be null here.
        if (!mRestoreComplete && (getActivity() == null || !getActivity().isChangingConfigurations())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new BackupHelper(Flitebook.getContext()).clearExtractDirectory();
                }
            }).start();
        }
    }

    @Override
    protected boolean requireEventBus() {
        return true;
    }
}
