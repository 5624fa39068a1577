/*
 * Lists the backup files in Dropbox and lets the user download or delete them. It builds on
 * BackupFolderFragment's list, adapter and sign-in button. Without a Dropbox client, reload shows
 * a sign-in button in place of the list. The authentication flag set there survives recreation
 * through the saved state, so onResume can save the access token once the user comes back from the
 * Dropbox sign-in. Downloads and deletes run in the background and report back through progress
 * events or changes to the adapter.
 */
package com.lorvenix.flitebook.backup;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.LoaderManager;
import android.view.View;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.backup.dropbox.DropboxHelper;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.base.FlitebookProgressDialog;
import com.lorvenix.flitebook.util.eventbus.ProgressEvents;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class DropboxFolderFragment extends BackupFolderFragment implements LoaderManager.LoaderCallbacks<ArrayList<Metadata>> {

    private DropboxHelper mDropboxHelper;
    private boolean mIsDownloadCancelled = false;
    /**
     * true from the moment sign-in is clicked until onResume saves the token. It is saved in the
     * instance state so it survives recreation while the sign-in is open.
     */
    private boolean mNewAuthentication;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the flag keeps its default of false.
        if (savedInstanceState != null) {
            mNewAuthentication = savedInstanceState.getBoolean("newAuth", false);
        }

        mDropboxHelper = new DropboxHelper(getActivity());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only on recreation: the saved cancel flag is restored and the list is loaded again.
        if (savedInstanceState != null) {
            mIsDownloadCancelled = savedInstanceState.getBoolean("isDownloadCancelled");

            reload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Save the access token only after a sign-in was started from this fragment
        if (mNewAuthentication) {
            mDropboxHelper.saveAccessToken();
            // Cleared right away, so the token is saved once per sign-in.
            mNewAuthentication = false;
            reload();
        }
    }

    @Override
    public void reload() {
        // A null client means no usable token. The list is hidden and the sign-in button is shown
        // instead of loading.
        if (mDropboxHelper.getClient() == null) {
            //we have not been authorized yet
            showRefreshAnimation(false);
            mRecyclerView.setVisibility(View.GONE);
            mSignInButton.setVisibility(View.VISIBLE);
            mSignInButton.setEnabled(true);
            mSignInButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showRefreshAnimation(true);
                    // Set before authentication starts, because onResume reads it when the user
                    // comes back.
                    mNewAuthentication = true;
                    mDropboxHelper.startAuthentication();
                    // Disabled until reload runs again, so a second tap cannot start a second
                    // sign-in.
                    mSignInButton.setEnabled(false);
                }
            });
        } else {
            super.reload();
        }
    }

    @Override
    public void downloadFile(final Metadata entry) {
        final FlitebookProgressDialog progressDialog = FlitebookProgressDialog.newInstance(-1);
        progressDialog.setTitle(getString(R.string.dropbox_title));
        progressDialog.setMessage(getString(R.string.downloading));
        progressDialog.setCancelable(true);
        // The result does not go to the dialog directly. It is posted as a sticky
        // UpdateProgressMessage event built from the application context.
        final DropboxHelper.DownloadFileTask downloadTask = new DropboxHelper.DownloadFileTask(getActivity(), mDropboxHelper.getClient(), new DropboxHelper.DownloadFileTask.Callback() {
            @Override
            public void onDownloadComplete(File result) {
                Context c = Flitebook.getContext();
                EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgressMessage(c.getString(R.string.x_successful, c.getString(R.string.download))));
            }

            @Override
            public void onError(Exception e) {
                Timber.e(e);
                Context c = Flitebook.getContext();
                EventBus.getDefault().postSticky(new ProgressEvents.UpdateProgressMessage(c.getString(R.string.x_failed, c.getString(R.string.download))));
            }
        });
        progressDialog.addListener(new FlitebookProgressDialog.OnProgressDialogInterface() {
            @Override
            public void onProgressDialogCancel(int id) {
                // The flag is recorded and saved with the instance state, and abort asks the
                // running task to stop.
                mIsDownloadCancelled = true;
                downloadTask.abort();
            }
        });
        progressDialog.show(getSupportFragmentManager(), FlitebookProgressDialog.TAG);
        // Downloads only the chosen entry.
        downloadTask.execute(new Metadata[]{entry});
    }

    @Override
    public void deleteFile(final Metadata metadata, final int position) {
        // The item leaves the list as soon as the snackbar shows. The file is deleted from Dropbox
        // when the snackbar times out, is swiped away or is replaced by another snackbar. Undo puts
        // the item back.
        Snackbar snackbar = Snackbar.make(getView(), getString(R.string.msg_backup_deleted), Snackbar.LENGTH_LONG)
                .addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        //undo
                        switch (event) {
                            case Snackbar.Callback.DISMISS_EVENT_ACTION:
                                //undo clicked, re-add item
                                mAdapter.addItemAtPosition(position, metadata);
                                break;

                            case Snackbar.Callback.DISMISS_EVENT_TIMEOUT:
                            case Snackbar.Callback.DISMISS_EVENT_SWIPE:
                            // CONSECUTIVE is the case where another snackbar replaces this one.
                            // Together with timeout and swipe, it confirms the delete.
                            case Snackbar.Callback.DISMISS_EVENT_CONSECUTIVE:
                                //dropbox delete file
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs on a new thread so the Dropbox delete does not
                                        // block the UI thread.
                                        mDropboxHelper.deleteFile(metadata.getFileName());
                                    }
                                }).start();
                                break;

                            // Other dismiss events, such as a manual dismiss, neither delete the
                            // file nor restore the item.
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onShown(Snackbar snackbar) {
                        //remove item instantly
                        if (mAdapter != null)
                            mAdapter.removeItemAtPosition(position);
                    }
                })
                .setAction(getString(R.string.undo), new View.OnClickListener() {
                    // Left empty: tapping the action dismisses the snackbar with
                    // DISMISS_EVENT_ACTION, and onDismissed handles the undo.
                    @Override
                    public void onClick(View v) {

                    }
                });
        snackbar.show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both flags are restored on recreation: newAuth in onCreate and isDownloadCancelled in
        // onViewCreated.
        outState.putBoolean("newAuth", mNewAuthentication);
        outState.putBoolean("isDownloadCancelled", mIsDownloadCancelled);
    }
}
