/*
 * Runs a backup as an intro slide, shows its progress and result, and then lets the user copy the
 * resulting backup file to Dropbox or Google Drive. On first view it adds a headless
 * BackupTaskFragment under that class's tag. Progress reaches this screen only through sticky
 * EventBus events, followed by a final BackupResult event, and each handler removes its event once
 * it has applied it. The result Bundle mResult is the shared state: once it is set, every path
 * ends in onBackupComplete, which removes the task fragment, shows success or failure and fades in
 * the completion panel. Status text and progress values are written to the saved state so that a
 * recreated, unfinished slide can reload them.
 */
package com.lorvenix.flitebook.intro;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.backup.BackupTaskFragment;
import com.lorvenix.flitebook.backup.dropbox.DropboxHelper;
import com.lorvenix.flitebook.backup.google_drive.GoogleDriveHelper;
import com.lorvenix.flitebook.util.Animations;
import com.lorvenix.flitebook.util.FileUtils;
import com.lorvenix.flitebook.util.eventbus.BackupEvents;
import com.lorvenix.flitebook.util.eventbus.ProgressEvents;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.mikepenz.iconics.view.IconicsImageView;

import org.apache.commons.io.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Reports itself as locked and enables the next button only after a result has been shown.
 */
public class BackupFragment extends IntroBaseFragment {

    public static final String TAG = BackupFragment.class.getSimpleName();

    /**
     * This status panel is visible while work runs. onBackupComplete fades it out, and each cloud
     * upload click fades it back in.
     */
    @BindView(R.id.status_container)
    View vStatusContainer;
    @BindView(R.id.status)
    TextView tvStatus;
    @BindView(R.id.progress)
    ProgressBar pbProgress;
    @BindView(R.id.secondary_status)
    TextView tvSecondaryStatus;
    @BindView(R.id.secondary_progress)
    ProgressBar pbSecondaryProgress;

    /**
     * The completion panel fades in 300 ms after onBackupComplete starts fading out the status
     * panel.
     */
    @BindView(R.id.complete_container)
    View vCompleteContainer;
    @BindView(R.id.result)
    TextView tvResult;
    /**
     * This view is visible only when mTarget is 1; see onBackupComplete.
     */
    @BindView(R.id.cloud_storage)
    View vCloudStorage;
    /**
     * The close icon is faded in or out only when the host activity is not an IntroActivity.
     */
    @BindView(R.id.close)
    IconicsImageView ivClose;

    /**
     * Holds a single listener, replaced on each addDismissedListener call and notified from
     * onDestroyView.
     */
    private BackupFragmentDismissedListener mListener;

    /**
     * Passed unchanged to BackupTaskFragment under the key backup_type.
     */
    private int mType;
    /**
     * Passed to BackupTaskFragment as backup_target; the value 1 also shows the cloud storage
     * view.
     */
    private int mTarget;
    /**
     * Stays null until a BackupResult arrives. Whether it is null decides between starting a
     * backup and showing the result. The upload handlers overwrite its backup_success and
     * backup_result_msg keys and read backup_file_path from it.
     */
    private Bundle mResult;

    /**
     * These hold the last applied status texts, counts and maxima so that onSaveInstanceState can
     * persist them. The fields ending in 2 belong to the secondary bar.
     */
    private CharSequence mMessage;
    private CharSequence mMessage2;
    private int mProgress = 0;
    private int mProgress2 = 0;
    private int mMax;
    private int mMax2;

    public BackupFragment() {
    }

    /**
     * onCreate reads these arguments only when there is no saved state. Missing keys fall back to
     * target 1 and type 0.
     */
    public static BackupFragment newInstance(int target, int type) {
        BackupFragment backupFragment = new BackupFragment();
        Bundle args = new Bundle();
        args.putInt("target", target);
        args.putInt("type", type);
        backupFragment.setArguments(args);
        return backupFragment;
    }

    public void addDismissedListener(BackupFragmentDismissedListener backupFragmentDismissedListener) {
        mListener = backupFragmentDismissedListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority over the arguments, so a recreated slide keeps the target,
        // type and any result it already had.
        if (savedInstanceState != null) {
            mType = savedInstanceState.getInt("type");
            mTarget = savedInstanceState.getInt("target");
            mResult = savedInstanceState.getBundle("result");

            // Progress is reloaded only while the backup is unfinished. With a result present, the
            // completion view replaces the status panel anyway.
            if (mResult == null) {
                mMessage = savedInstanceState.getCharSequence("msg");
                mMessage2 = savedInstanceState.getCharSequence("msg2");
                mProgress = savedInstanceState.getInt("progress");
                mProgress2 = savedInstanceState.getInt("progress2");
                mMax = savedInstanceState.getInt("max");
                mMax2 = savedInstanceState.getInt("max2");
            }
        } else {
            // Defaults apply when newInstance was bypassed or a key is missing.
            mTarget = getArguments().getInt("target", 1);
            mType = getArguments().getInt("type", 0);
        }
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fb__intro_backup, container, false);

        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A saved result goes straight to the completion view. Otherwise startBackup decides
        // whether a task fragment still has to be added.
        if (mResult != null) {
            onBackupComplete();
        } else {
            startBackup();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Shows the completion view again on every resume that already has a result, which also
        // removes any task fragment still attached.
        if (mResult != null) {
            onBackupComplete();
        }
    }

    @Override
    public int getSlideId() {
        return 8;
    }

    @Override
    public boolean isLocked() {
        // Being locked here does not enable navigation; onBackupComplete calls
        // setNextEnabled(true) once the result is on screen.
        return true;
    }

    @Override
    protected boolean requireEventBus() {
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // All keys are written even when mResult is set; onCreate then ignores the progress keys.
        outState.putInt("type", mType);
        outState.putInt("target", mTarget);
        outState.putBundle("result", mResult);
        outState.putCharSequence("msg", mMessage);
        outState.putCharSequence("msg2", mMessage2);
        outState.putInt("progress", mProgress);
        outState.putInt("progress2", mProgress2);
        outState.putInt("max", mMax);
        outState.putInt("max2", mMax2);
    }

    @Override
    public void onDestroyView() {
        // This runs whenever the view is torn down, including during configuration changes, not
        // only on a final close.
        if (mListener != null) {
            mListener.onDismissed();
        }

        super.onDestroyView();
    }

    /**
     * Each sticky handler first removes its event so that a later registration does not replay it.
     * It then keeps the value in a field for onSaveInstanceState and updates the view.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ProgressEvents.UpdateProgressMessageRes event) {
        EventBus.getDefault().removeStickyEvent(event);
        // The event carries a string resource id, which is resolved here on the main thread.
        mMessage = getString(event.getProgressMessageRes());
        tvStatus.setText(mMessage);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ProgressEvents.UpdateProgressMessage event) {
        EventBus.getDefault().removeStickyEvent(event);
        mMessage = event.getProgressMessage();
        tvStatus.setText(mMessage);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ProgressEvents.UpdateProgressMax event) {
        EventBus.getDefault().removeStickyEvent(event);
        mMax = event.getProgressMax();
        pbProgress.setMax(mMax);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ProgressEvents.UpdateProgress event) {
        EventBus.getDefault().removeStickyEvent(event);
        // An increment event adds one to the locally held count; otherwise the absolute value
        // replaces it. For example, setting 40 and then incrementing shows 41.
        if (event.doIncrement()) {
            mProgress++;
        } else {
            mProgress = event.getProgress();
        }
        pbProgress.setProgress(mProgress);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ProgressEvents.UpdateSecondaryMessageRes event) {
        EventBus.getDefault().removeStickyEvent(event);
        final StringBuilder msg = new StringBuilder();
        // Joins several string resources with single spaces, and trim drops the trailing space.
        // For example, resources reading "A" and "B" give "A B". An empty array gives an empty
        // string.
        for (int resId : event.getSecondaryMessageRes()) {
            msg.append(getString(resId)).append(" ");
        }
        mMessage2 = msg.toString().trim();
        tvSecondaryStatus.setText(mMessage2);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ProgressEvents.UpdateSecondaryMessage event) {
        EventBus.getDefault().removeStickyEvent(event);
        mMessage2 = event.getSecondaryMessage();
        tvSecondaryStatus.setText(mMessage2);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ProgressEvents.UpdateSecondaryMax event) {
        EventBus.getDefault().removeStickyEvent(event);
        mMax2 = event.getSecondaryMax();
        pbSecondaryProgress.setMax(mMax2);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ProgressEvents.UpdateSecondaryProgress event) {
        EventBus.getDefault().removeStickyEvent(event);
        // Follows the same increment-or-replace rule as the primary bar, but on mProgress2.
        if (event.doIncrement()) {
            mProgress2++;
        } else {
            mProgress2 = event.getSecondaryProgress();
        }
        pbSecondaryProgress.setProgress(mProgress2);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(BackupEvents.BackupResult event) {
        // Removes the event by class rather than by instance, which clears any sticky
        // BackupResult. The event's Bundle then becomes mResult.
        EventBus.getDefault().removeStickyEvent(BackupEvents.BackupResult.class);
        mResult = event.getBundle();
        onBackupComplete();
    }

    private void startBackup() {
        // The task fragment is added only when there is no result, an activity exists and no
        // fragment with BackupTaskFragment.TAG is attached. This keeps a recreated slide from
        // starting a second backup.
        if (mResult == null && getActivity() != null && getActivity().getSupportFragmentManager().findFragmentByTag(BackupTaskFragment.TAG) == null) {
            // start backup
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The 100 ms delay can outlive the activity, so the activity is checked again
                    // before the transaction.
                    if (getActivity() == null) {
                        return;
                    }
                    // The keys backup_target and backup_type carry this slide's choices to the
                    // task fragment.
                    Bundle args = new Bundle();
                    args.putInt("backup_target", mTarget);
                    args.putInt("backup_type", mType);
                    BackupTaskFragment btf = BackupTaskFragment.newInstance(args);
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .add(btf, BackupTaskFragment.TAG)
                            .commit();
                }
            }, 100);
        } else if (mResult != null) {
            // A result already exists, so it is shown instead of starting a new backup.
            onBackupComplete();
        }
    }

    private void onBackupComplete() {
        // Once a result is known, the task fragment is removed. commitAllowingStateLoss lets the
        // removal go through even after state has been saved, which matters because this method
        // also runs from asynchronous upload callbacks.
        if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            Fragment backupTaskFragment = getActivity().getSupportFragmentManager().findFragmentByTag(BackupTaskFragment.TAG);
            if (backupTaskFragment != null) {
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .remove(backupTaskFragment)
                        .commitAllowingStateLoss();
            }
        }

        // Missing keys fall back to failure and an empty message, which gives an empty red result
        // line.
        boolean success = mResult.getBoolean("backup_success", false);
        String msg = mResult.getString("backup_result_msg", "");
        tvResult.setBackgroundColor(ContextCompat.getColor(getActivity(), success ? R.color.green_ok : R.color.red_nok));
        tvResult.setText(msg);

        // Only target 1 shows the cloud storage view.
        vCloudStorage.setVisibility(mTarget == 1 ? View.VISIBLE : View.GONE);

        // The status panel starts fading immediately. The completion panel, the close icon and the
        // next button follow after 300 ms.
        Animations.fadeOut(vStatusContainer);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animations.fadeIn(vCompleteContainer);
                // The close icon appears only outside IntroActivity.
                if (!(getActivity() instanceof IntroActivity)) {
                    Animations.fadeIn(ivClose);
                }
                setNextEnabled(true);
            }
        }, 300);


    }

    @OnClick(R.id.close)
    void onCloseClick() {
        if (getActivity() != null) {
            // Closes through the activity's back handling rather than removing this fragment
            // directly.
            getActivity().onBackPressed();
        }
    }

    /**
     * Reuses the status panel to upload the file named by mResult's backup_file_path, so mResult
     * must already be set. Every finished upload rewrites mResult's success and message keys and
     * calls onBackupComplete again.
     */
    @OnClick(R.id.dropbox)
    void onDropboxClick() {
        // The secondary line and bar are hidden because an upload reports only a single progress
        // value.
        tvSecondaryStatus.setVisibility(View.GONE);
        pbSecondaryProgress.setVisibility(View.GONE);
        tvStatus.setText(R.string.checking_connection_status);
        pbProgress.setProgress(0);
        if (!(getActivity() instanceof IntroActivity)) {
            Animations.fadeOut(ivClose);
        }
        Animations.fadeOut(vCompleteContainer);
        Animations.fadeIn(vStatusContainer);

        String backup = mResult.getString("backup_file_path");
        // With an empty path or a missing file, only a toast is shown, and the status panel stays
        // visible.
        if (!TextUtils.isEmpty(backup)) {
            final File backupFile = new File(backup);

            if (backupFile.exists()) {
                // The maximum is counted in units of 100 bytes, matching the total / 100 progress
                // posted by the Drive copy loop. For example, a 250000-byte file gives a maximum
                // of 2500.
                pbProgress.setMax((int) backupFile.length() / 100);
                final DropboxHelper dropboxHelper = new DropboxHelper(getActivity());

                // Without a stored Dropbox token, a toast appears and the earlier result is shown
                // again unchanged.
                if (dropboxHelper.hasAccessToken()) {
                    tvStatus.setText(R.string.backing_up_to_dropbox);

                    // The upload runs on a new thread. Its outcome is handed back through
                    // runOnUiThread because it touches views and mResult.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // A null return is treated as success, and any other string becomes
                            // the failure message.
                            final String uploadError = dropboxHelper.upload(backupFile);

                            // If the activity is gone when the upload finishes, the outcome is
                            // dropped.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (uploadError == null) {
                                            mResult.putBoolean("backup_success", true);
                                            mResult.putString("backup_result_msg", getString(R.string.backup_successful));
                                            onBackupComplete();
                                        } else {
                                            mResult.putBoolean("backup_success", false);
                                            mResult.putString("backup_result_msg", uploadError);
                                            onBackupComplete();
                                        }
                                    }
                                });
                            }
                        }
                    }).start();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.dropbox_disabled_error), Toast.LENGTH_SHORT).show();
                    onBackupComplete();
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.an_error_occured, "Backup null!"), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.an_error_occured, "Backup null!"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the same preparation as the Dropbox path, then chains Task callbacks. The chain signs
     * in silently, reads the stored backup folder id, creates empty contents, copies the file into
     * them and finally creates the file in that folder.
     */
    @OnClick(R.id.google_drive)
    void onGoogleDriveClick() {
        tvSecondaryStatus.setVisibility(View.GONE);
        pbSecondaryProgress.setVisibility(View.GONE);
        tvStatus.setText(R.string.checking_connection_status);
        pbProgress.setProgress(0);
        if (!(getActivity() instanceof IntroActivity)) {
            Animations.fadeOut(ivClose);
        }
        Animations.fadeOut(vCompleteContainer);
        Animations.fadeIn(vStatusContainer);

        String backup = mResult.getString("backup_file_path");
        if (!TextUtils.isEmpty(backup)) {
            final File backupFile = new File(backup);

            if (backupFile.exists()) {
                pbProgress.setMax((int) backupFile.length() / 100);
                final GoogleDriveHelper driveHelper = new GoogleDriveHelper(getActivity());
                // Only a silent sign-in is attempted. An account that needs interactive sign-in
                // falls through to the disabled toast.
                driveHelper.buildGoogleSignInClient()
                        .silentSignIn()
                        .addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
                            @Override
                            public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                                if (task.isSuccessful()) {
                                    tvStatus.setText(R.string.backing_up_to_google_drive);
                                    String backupDriveFolderId = driveHelper.getBackupDriveFolder();
                                    // An empty stored folder id gets the same toast as a failed
                                    // sign-in.
                                    if (!TextUtils.isEmpty(backupDriveFolderId)) {
                                        // The stored string is decoded back into a DriveId and
                                        // used as the parent folder.
                                        final DriveFolder backupDriveFolder = DriveId.decodeFromString(backupDriveFolderId).asDriveFolder();
                                        driveHelper.getDriveResourceClient()
                                                .createContents()
                                                .addOnCompleteListener(new OnCompleteListener<DriveContents>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<DriveContents> task) {
                                                        if (task.isSuccessful()) {
                                                            DriveContents driveContents = task.getResult();
                                                            FileInputStream is = null;
                                                            BufferedOutputStream bos = null;
                                                            try {
                                                                is = new FileInputStream(backupFile);
                                                                BufferedInputStream bis = new BufferedInputStream(is);

                                                                // Copies the file in 8192-byte chunks and posts the
                                                                // running total, in hundreds of bytes, as a sticky
                                                                // progress event after each chunk. For example,
                                                                // after three full chunks the total is 24576 and the
                                                                // progress is 245.
                                                                byte[] buf = new byte[8192];
                                                                long total = 0;
                                                                int c;

                                                                bos = new BufferedOutputStream(driveContents.getOutputStream());
                                                                while ((c = bis.read(buf)) > 0) {
                                                                    bos.write(buf, 0, c);
                                                                    total += c;
                                                                    EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgress((int) total / 100));
                                                                }
                                                                bos.flush();
                                                                bos.close();
                                                                bis.close();
                                                            } catch (FileNotFoundException e) {
                                                                Timber.e(e);
                                                                driveHelper.getDriveResourceClient().discardContents(driveContents);
                                                                mResult.putBoolean("backup_success", false);
                                                                mResult.putString("backup_result_msg", e.getMessage());
                                                                onBackupComplete();
                                                                return;
                                                            } catch (IOException e) {
                                                                Timber.e(e);
                                                                driveHelper.getDriveResourceClient().discardContents(driveContents);
                                                                mResult.putBoolean("backup_success", false);
                                                                mResult.putString("backup_result_msg", e.getMessage());
                                                                onBackupComplete();
                                                                return;
                                                            } finally {
                                                                // closeQuietly swallows any close error, so the
                                                                // streams are also released on the failure paths
                                                                // without replacing the message already recorded.
                                                                IOUtils.closeQuietly(bos);
                                                                IOUtils.closeQuietly(is);
                                                            }

                                                            // The MIME type comes from the file's extension,
                                                            // with application/octet-stream used when the
                                                            // extension is unknown.
                                                            MimeTypeMap myMime = MimeTypeMap.getSingleton();
                                                            String mime = myMime.getMimeTypeFromExtension
                                                                    (FileUtils.getExtension(backupFile));
                                                            mime = mime == null ? "application/octet-stream" : mime;
                                                            // The Drive file takes the local file name as its
                                                            // title and is starred.
                                                            MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                                                                    .setTitle(backupFile.getName())
                                                                    .setMimeType(mime)
                                                                    .setStarred(true)
                                                                    .build();

                                                            driveHelper.getDriveResourceClient()
                                                                    .createFile(backupDriveFolder, changeSet, driveContents)
                                                                    .addOnCompleteListener(new OnCompleteListener<DriveFile>() {
                                                                        @Override
                                                                        public void onComplete(@NonNull Task<DriveFile> task) {
                                                                            // The outcome of creating the file is the final
                                                                            // result of the whole Drive upload.
                                                                            if (task.isSuccessful()) {
                                                                                mResult.putBoolean("backup_success", true);
                                                                                mResult.putString("backup_result_msg", getString(R.string.backup_successful));
                                                                                onBackupComplete();
                                                                            } else {
                                                                                mResult.putBoolean("backup_success", false);
                                                                                mResult.putString("backup_result_msg", task.getException().getMessage());
                                                                                onBackupComplete();
                                                                            }
                                                                        }
                                                                    });
                                                        } else {
                                                            // The contents could not be created, so the task's
                                                            // exception message becomes the failure text.
                                                            mResult.putBoolean("backup_success", false);
                                                            mResult.putString("backup_result_msg", task.getException().getMessage());
                                                            onBackupComplete();
                                                        }
                                                    }
                                                });
                                    } else {
                                        Toast.makeText(getActivity(), getString(R.string.google_drive_disabled_error), Toast.LENGTH_SHORT).show();
                                        onBackupComplete();
                                    }
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.google_drive_disabled_error), Toast.LENGTH_SHORT).show();
                                    onBackupComplete();
                                }

                            }
                        });
            } else {
                Toast.makeText(getActivity(), getString(R.string.an_error_occured, "Backup null!"), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.an_error_occured, "Backup null!"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called from onDestroyView each time this slide's view is destroyed.
     */
    public interface BackupFragmentDismissedListener {
        void onDismissed();
    }
}
