/*
 * Lists, downloads and deletes backup files kept in a Google Drive folder, as the Drive-backed
 * form of BackupFolderFragment. reload tries a silent Google sign-in, and on success loadFolder
 * checks connectivity, lists the Drive root, picks the matching "Flitebook-Backups" folder or
 * creates one, and loadFiles turns that folder's children into Metadata entries passed to
 * onDataLoaded. When silent sign-in fails, a sign-in button starts the interactive flow, whose
 * result comes back through onActivityResult. A download writes one file into the local backup
 * directory and reports progress as sticky EventBus events, while a delete waits on a snackbar so
 * it can be undone. The cancel flag is shared by the progress dialog and the open-file callback,
 * and it is kept across recreation through the saved state.
 */
package com.lorvenix.flitebook.backup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.backup.google_drive.GoogleDriveHelper;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.base.FlitebookProgressDialog;
import com.lorvenix.flitebook.util.ConnectivityChecker;
import com.lorvenix.flitebook.util.Constants;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.util.eventbus.ProgressEvents;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResource;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.events.OpenFileCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class GoogleDriveFolderFragment extends BackupFolderFragment
        implements LoaderManager.LoaderCallbacks<ArrayList<Metadata>> {

    /**
     * Built once in onCreate and reused for the sign-in client, the Drive resource client and for
     * storing the encoded backup folder id; onActivityResult builds its own separate helper for
     * the sync request.
     */
    private GoogleDriveHelper mGoogleDriveHelper;
    /**
     * Set by the progress dialog's cancel listener, reset to false when a new download starts, and
     * read by the open-file callback; it is saved under "isDownloadCancelled".
     */
    private boolean mIsDownloadCancelled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGoogleDriveHelper = new GoogleDriveHelper(getActivity());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list is only reloaded here when the fragment is being recreated; on a first creation
        // nothing is loaded by this method.
        if (savedInstanceState != null) {
            mIsDownloadCancelled = savedInstanceState.getBoolean("isDownloadCancelled");
            reload();
        }
    }

    @Override
    public void reload() {
        // A fresh sign-in client is built on each call; silentSignIn succeeds without any UI when
        // a usable account is cached, and otherwise the task fails and the interactive path below
        // is set up.
        mGoogleDriveHelper.buildGoogleSignInClient().silentSignIn().addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                if (task.isSuccessful()) {
                    Logger.Info(getActivity(), "Google Drive sign in success");
                    loadFolder();
                } else {
                    showRefreshAnimation(false);
                    mRecyclerView.setVisibility(View.GONE);
                    mSignInButton.setVisibility(View.VISIBLE);

                    // The click handler disables the button after launching sign-in, so it has to
                    // be enabled again here each time; this stops a second tap from starting a
                    // second sign-in while the first is open.
                    mSignInButton.setEnabled(true);
                    mSignInButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showRefreshAnimation(true);
                            // The outcome arrives in onActivityResult under GOOGLE_DRIVE_SIGN_IN.
                            startActivityForResult(
                                    mGoogleDriveHelper.buildGoogleSignInClient().getSignInIntent(),
                                    Constants.RequestCodes.GOOGLE_DRIVE_SIGN_IN);
                            mSignInButton.setEnabled(false);
                        }
                    });

                    Logger.Info(getActivity(), "Google Drive sign in failed");
                }
            }
        });
    }

    private void loadFolder() {
        // Connectivity is checked before any Drive call; startLoading is told whether the status
        // is ONLINE, and its return value decides whether the Drive listing goes ahead.
        new ConnectivityChecker(getActivity()).check(new ConnectivityChecker.OnlineStatusListener() {
            @Override
            public void onComplete(ConnectivityChecker.Status status) {
                if (startLoading(status == ConnectivityChecker.Status.ONLINE)) {
                    // Two chained asynchronous calls, first the root folder and then its children;
                    // a failure at either step shows the exception message as the empty-list
                    // message and logs it.
                    mGoogleDriveHelper.getDriveResourceClient()
                            .getRootFolder()
                            .addOnCompleteListener(new OnCompleteListener<DriveFolder>() {
                                @Override
                                public void onComplete(@NonNull Task<DriveFolder> task) {
                                    if (task.isSuccessful()) {
                                        final DriveFolder folder = task.getResult();
                                        mGoogleDriveHelper.getDriveResourceClient()
                                                .listChildren(folder).addOnCompleteListener(new OnCompleteListener<MetadataBuffer>() {
                                            @Override
                                            public void onComplete(@NonNull Task<MetadataBuffer> task) {
                                                if (!task.isSuccessful()) {
                                                    String errorMsg = task.getException().getMessage();
                                                    showEmptyMessage(errorMsg);
                                                    Logger.Info(getActivity(), errorMsg);
                                                } else {
                                                    // dateTime holds the earliest creation date among
                                                    // the matching folders seen so far, and
                                                    // flitebookBackupDrive holds the id of the folder
                                                    // that has it.
                                                    DriveId flitebookBackupDrive = null;
                                                    Date dateTime = null;
                                                    MetadataBuffer metadataBuffer = task.getResult();
                                                    if (metadataBuffer != null) {
                                                        int count = metadataBuffer.getCount();

                                                        Logger.Info(getActivity(), "Google Drive Root Folder Count: " + count);

                                                        try {
                                                            for (int index = 0; index < count; index++) {
                                                                com.google.android.gms.drive.Metadata metadata = metadataBuffer.get(index);

                                                                // A match must be a folder with exactly this title
                                                                // that is not trashed. With two matches created on
                                                                // day 5 and day 1, the day 1 folder wins in either
                                                                // listing order, because a later match replaces the
                                                                // current one only when its date is strictly
                                                                // earlier; when dates are equal, the first one
                                                                // listed is kept.
                                                                if (metadata.getMimeType().equals(DriveFolder.MIME_TYPE)
                                                                        && metadata.getTitle().equals("Flitebook-Backups")
                                                                        && !metadata.isTrashed()) {
                                                                    if (dateTime == null || metadata.getCreatedDate().before(dateTime)) {
                                                                        dateTime = metadata.getCreatedDate();
                                                                        flitebookBackupDrive = metadata.getDriveId();
                                                                    }
                                                                }
                                                            }

                                                            // Only the chosen DriveId is used after the loop, so
                                                            // releasing the buffer in finally is fine; if the
                                                            // buffer itself is null, neither loadFiles nor
                                                            // createBackupFolder runs.
                                                            if (flitebookBackupDrive != null) {
                                                                loadFiles(flitebookBackupDrive);
                                                            } else {
                                                                createBackupFolder(folder);
                                                            }
                                                        } finally {
                                                            // Runs even when a metadata accessor throws, so the
                                                            // buffer is released on every path through the loop.
                                                            metadataBuffer.release();
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        String errorMsg = task.getException().getMessage();
                                        showEmptyMessage(errorMsg);
                                        Logger.Info(getActivity(), errorMsg);
                                    }
                                }
                            });
                }
            }
        }, true);
    }

    /**
     * Creates the folder in the root with the same title and MIME type that loadFolder searches
     * for, so the next search finds it; on success it goes straight to loadFiles with the new
     * folder's id.
     */
    private void createBackupFolder(DriveFolder folder) {
        //Create folder
        MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                .setTitle("Flitebook-Backups")
                .setMimeType(DriveFolder.MIME_TYPE)
                .setStarred(false)
                .build();


        mGoogleDriveHelper.getDriveResourceClient()
                .createFolder(folder, changeSet)
                .addOnCompleteListener(new OnCompleteListener<DriveFolder>() {
                    @Override
                    public void onComplete(@NonNull Task<DriveFolder> task) {
                        if (!task.isSuccessful()) {
                            String errorMsg = task.getException().getMessage();
                            showEmptyMessage(errorMsg);
                            Logger.Info(getActivity(), errorMsg);
                        } else {
                            DriveFolder result = task.getResult();
                            loadFiles(result.getDriveId());
                        }
                    }
                });
    }

    private void loadFiles(DriveId flitebookBackupDrive) {
        // The encoded folder id is stored on the helper before the listing starts, so it is set
        // even if the listing later fails.
        mGoogleDriveHelper.setBackupDriveFolder(flitebookBackupDrive.encodeToString());

        DriveFolder folder = flitebookBackupDrive.asDriveFolder();
        mGoogleDriveHelper.getDriveResourceClient()
                .listChildren(folder)
                .addOnCompleteListener(new OnCompleteListener<MetadataBuffer>() {
                    @Override
                    public void onComplete(@NonNull Task<MetadataBuffer> task) {
                        if (!task.isSuccessful()) {
                            String errorMsg = task.getException().getMessage();
                            showEmptyMessage(errorMsg);
                            Logger.Info(getActivity(), errorMsg);
                        } else {
                            // Each child that is not trashed becomes a Metadata. Its title is the
                            // file name, the encoded DriveId string goes into fileDirectory in
                            // place of a local path, the date is parsed from the title by
                            // getBackupDate, and the size comes from Drive. The full-backup flag
                            // is true when the lowercased title contains "full", so
                            // "Backup-FULL.zip" gives true.
                            ArrayList<Metadata> metaFiles = new ArrayList<>();
                            MetadataBuffer metadataBuffer = task.getResult();
                            if (metadataBuffer != null) {
                                int count = metadataBuffer.getCount();
                                Logger.Info(getActivity(), "241 Google Drive File Count: " + count);
                                for (int index = 0; index < count; index++) {
                                    com.google.android.gms.drive.Metadata metadata = metadataBuffer.get(index);
                                    if (!metadata.isTrashed()) {
                                        Metadata meta = new Metadata();
                                        meta.setFileName(metadata.getTitle());
                                        meta.setFileDirectory(metadata.getDriveId().encodeToString());
                                        meta.setFileDate(BackupFolderFragment.getBackupDate(metadata.getTitle()));
                                        meta.setFullBackup(metadata.getTitle().toLowerCase().contains("full"));
                                        meta.setFileSize(metadata.getFileSize());
                                        metaFiles.add(meta);
                                    }
                                }

                                // The order comes from FileDateComparator; sorting happens only
                                // when the buffer is not null.
                                Collections.sort(metaFiles, new FileDateComparator());
                            }
                            // The Metadata copies hold only strings, a date and primitives taken
                            // out of the buffer, so they can outlive its release.
                            metadataBuffer.release();

                            // Called with an empty list when every child is trashed or the folder
                            // is empty.
                            onDataLoaded(metaFiles);
                        }
                    }
                });
    }

    @Override
    public void downloadFile(Metadata metadata) {
        // fileDirectory holds the encoded DriveId set by loadFiles; when it is null or empty,
        // nothing happens and no dialog is shown.
        String fileDirectory = metadata.getFileDirectory();
        if (!TextUtils.isEmpty(fileDirectory)) {
            // Reset here so that a cancel from an earlier download does not abort this one.
            mIsDownloadCancelled = false;
            DriveId driveId = DriveId.decodeFromString(fileDirectory);
            final DriveFile file = driveId.asDriveFile();

            final FlitebookProgressDialog dialog = FlitebookProgressDialog.newInstance(-1);
            dialog.setTitle(getString(R.string.google_drive_title));
            dialog.setMessage(getString(R.string.downloading));
            dialog.setCancelable(true);
            dialog.addListener(new FlitebookProgressDialog.OnProgressDialogInterface() {
                @Override
                public void onProgressDialogCancel(int requestCode) {
                    // Only sets a flag. The transfer is abandoned the next time onProgress or
                    // onContents is called.
                    mIsDownloadCancelled = true;
                }
            });
            dialog.show(getSupportFragmentManager(), FlitebookProgressDialog.TAG);

            // Opened read-only; the callback gets onProgress updates while data arrives, then
            // either onContents with the full contents or onError.
            mGoogleDriveHelper.getDriveResourceClient().openFile(file, DriveFile.MODE_READ_ONLY, new OpenFileCallback() {
                @Override
                public void onContents(@NonNull DriveContents driveContents) {
                    // After a cancel, the contents are discarded without writing anything, and no
                    // further message is posted here, since onProgress already reported the
                    // failure.
                    if (mIsDownloadCancelled) {
                        mGoogleDriveHelper.getDriveResourceClient().discardContents(driveContents);
                        return;
                    }
                    EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgress(100));
                    try {
                        BackupHelper backupHelper = new BackupHelper(getActivity());
                        // The "." child canonicalizes to the directory itself, so both sides of
                        // the containment check are compared in canonical form.
                        File backupDirectory = new File(backupHelper.getBackupDirectory(), ".");
                        File targetFile = new File(backupHelper.getBackupDirectory(), metadata.getFileName());
                        // The file name comes from the Drive title. A name such as "../x.db"
                        // resolves outside the backup directory and is rejected with an
                        // IOException, which the catch below turns into the failure message.
                        if (!isInsideDirectory(backupDirectory, targetFile)) {
                            throw new IOException("Invalid backup file name: " + metadata.getFileName());
                        }
                        // Commons IO creates any missing parent directories, replaces an existing
                        // file with the same name and closes the input stream when done.
                        FileUtils.copyInputStreamToFile(driveContents.getInputStream(), targetFile);
                    } catch (Exception e) {
                        Timber.e(e);
                        EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgressMessage(Flitebook.getContext().getString(R.string.x_failed, Flitebook.getContext().getString(R.string.download))));
                        return;
                    } finally {
                        // Runs on success and on failure; the catch's return still passes through
                        // here, and then the success message below is skipped.
                        mGoogleDriveHelper.getDriveResourceClient().discardContents(driveContents);
                    }
                    EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgressMessage(Flitebook.getContext().getString(R.string.x_successful, Flitebook.getContext().getString(R.string.download))));
                }

                @Override
                public void onError(@NonNull Exception e) {
                    // Also reached from onProgress when the user cancels, so a cancel and a real
                    // Drive error post the same failure message.
                    Timber.e(e);
                    EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgressMessage(Flitebook.getContext().getString(R.string.x_failed, Flitebook.getContext().getString(R.string.download))));
                }

                @Override
                public void onProgress(long bytesDownloaded, long bytesExpected) {
                    // Cancellation is reported through onError here, so the dialog shows the
                    // failure message; onContents then discards the contents.
                    if (mIsDownloadCancelled) {
                        onError(new Exception("Download was cancelled by user"));
                        return;
                    }

                    // The cast applies before the division, and both values are scaled down by
                    // 100: 250,000 bytes expected gives a max of 2,500, and 50,000 bytes
                    // downloaded gives a progress of 500.
                    EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgressMax((int) bytesExpected / 100));
                    EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgress((int) bytesDownloaded / 100));
                }
            });
        }
    }

    @Override
    public void deleteFile(final Metadata metadata, final int position) {
        // Deletion is deferred. The item leaves the list when the snackbar appears, and the Drive
        // file is deleted when the snackbar times out, is swiped away or is replaced by another
        // snackbar. Undo puts the item back at the same position.
        Snackbar.make(getView(), getString(R.string.msg_backup_deleted), Snackbar.LENGTH_LONG)
                .addCallback(new Snackbar.Callback() {
                    @Override
                    public void onShown(Snackbar sb) {
                        if (mAdapter != null) {
                            mAdapter.removeItemAtPosition(position);
                        }
                    }

                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int event) {
                        switch (event) {
                            // The undo action was tapped: the entry goes back at its old position
                            // and Drive is never touched.
                            case DISMISS_EVENT_ACTION:
                                mAdapter.addItemAtPosition(position, metadata);
                                break;
                            // These three events delete the Drive file. Any other dismiss event
                            // neither deletes the file nor restores the entry.
                            case DISMISS_EVENT_TIMEOUT:
                            case DISMISS_EVENT_SWIPE:
                            case DISMISS_EVENT_CONSECUTIVE:
                                String fileDirectory = metadata.getFileDirectory();
                                if (!TextUtils.isEmpty(fileDirectory)) {
                                    DriveId driveId = DriveId.decodeFromString(fileDirectory);
                                    DriveResource driveResource = driveId.asDriveResource();
                                    mGoogleDriveHelper.getDriveResourceClient()
                                            .delete(driveResource)
                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    // A failed delete only shows a toast; the entry
                                                    // already removed from the list is not put back.
                                                    if (!task.isSuccessful()) {
                                                        String errorMsg = task.getException().getMessage();
                                                        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                }
                                break;
                        }
                    }
                }).setAction(getString(R.string.undo), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undo is handled in onDismissed
            }
        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Constants.RequestCodes.GOOGLE_DRIVE_SIGN_IN:
                // After a successful sign-in, a Drive sync is requested, and loadFolder runs 5000
                // ms after the sync succeeds. If the sync fails, there is no listener, so nothing
                // is loaded.
                if (resultCode == Activity.RESULT_OK) {
                    Logger.Info(getActivity(), "Google Drive sign in success");

                    GoogleDriveHelper googleDriveHelper = new GoogleDriveHelper(getActivity());
                    googleDriveHelper.getDriveClient()
                            .requestSync()
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadFolder();
                                        }
                                    }, 5000);
                                }
                            });
                } else {
                    // A cancelled or failed sign-in runs reload again; if silent sign-in fails
                    // once more, the button is shown again, re-enabled.
                    reload();
                }
                break;
        }
    }

    /**
     * Canonical paths resolve ".", ".." and symbolic links. Adding the trailing separator means
     * "/backups" does not match "/backups-old/x" by prefix alone. getCanonicalPath may throw an
     * IOException, which reaches the caller's catch.
     */
    private static boolean isInsideDirectory(File directory, File file) throws IOException {
        String basePath = directory.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so that a cancel made before recreation is still seen by a callback that arrives
        // afterwards.
        outState.putBoolean("isDownloadCancelled", mIsDownloadCancelled);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
