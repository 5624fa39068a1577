/*
 * Runs a document import as a queued background job: when no file list is given it first prunes
 * database entries for each document type and collects the files under each type's root folder,
 * then passes the list to DocumentHandler.scanFilesystem and shows the count of new files in a
 * toast. A static running flag is set in onCreate and cleared both in the finally block and in
 * onDestroy. An ongoing notification with a cancel action shows status while the job runs, and the
 * finally block posts a sticky completion event that carries whether the run succeeded.
 */
package com.lorvenix.flitebook.documents;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.util.FileUtils;
import com.lorvenix.flitebook.util.NotificationHelper;
import com.lorvenix.flitebook.util.eventbus.DocumentEvents;
import com.lorvenix.flitebook.util.eventbus.ProgressEvents;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class DocumentScanService extends IntentService {

    /**
     * Taken once per service instance; notify and cancel both use this id, so each update replaces
     * the single status notification instead of adding another.
     */
    private final int mNotificationId = NotificationHelper.getId();
    private Context mContext;
    private NotificationHelper mNotificationHelper;
    private NotificationCompat.Builder mNotificationBuilder;

    public DocumentScanService() {
        super("DocumentScanService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both flags are set once per service instance, before any intent is handled, not once per
        // intent.
        DocumentHandler.setDocumentScanServiceRunning(true);
        DocumentHandler.setDocumentScanAborted(false);
        mContext = getApplicationContext();
        mNotificationHelper = new NotificationHelper(getApplicationContext());
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        //get a WakeLock, so that the cpu keeps running after short interruptions such as screen off.
        PowerManager pm = (PowerManager) mContext.getSystemService(POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen is off; it is released in the
        // finally block, which also runs on the early returns below.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Flitebook:DocumentScanWakeLock");
        boolean success = true;
        try {
            wl.acquire();

            // Must run before any updateStatusNotificationTitle call, because that method uses the
            // builder created here.
            createStatusNotification("");
            // With no files list, -1 means every type from getDocumentTypesForScan; deleting
            // originals defaults to true when that extra is absent.
            int documentType = intent.getIntExtra("documentType", -1);
            ArrayList<String> files = intent.getStringArrayListExtra("files");
            boolean deleteOriginalFiles = intent.getBooleanExtra("deleteOriginal", true);

            DocumentHandler documentHandler = DocumentHandler.get(mContext);
            // Without a handler the job ends unsuccessfully, but the finally block still clears
            // the notification and posts the completion event.
            if (documentHandler == null) {
                success = false;
                return;
            }
            // No explicit list means a full rescan: database entries are pruned first, then every
            // file under the root folder or folders becomes an import candidate. For example, if
            // two types remove 3 and 2 entries, the toast reports 5.
            if (files == null) {
                updateStatusNotificationTitle(mContext.getString(R.string.scanning_database));

                files = new ArrayList<>();
                int totalRemovedEntries = 0;
                if (documentType > -1) {
                    totalRemovedEntries = documentHandler.scanDatabase(this, documentType);
                    String rootPath = documentHandler.getDocumentRootFolder(documentType);
                    FileUtils.getFileListStrings(rootPath, rootPath, files);
                } else {
                    for (int type : documentHandler.getDocumentTypesForScan()) {
                        //clean up DB for files that have been deleted

                        totalRemovedEntries += documentHandler.scanDatabase(this, type);


                        String rootPath = documentHandler.getDocumentRootFolder(type);

                        FileUtils.getFileListStrings(rootPath, rootPath, files);
                    }
                }
                // Copied into a final local so the main-thread Runnable can capture it; the toast
                // is posted to the main looper because this code runs on a worker thread.
                final int removedCount = totalRemovedEntries;
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Resources resources = getResources();
                        String message = resources.getQuantityString(R.plurals.x_database_entries_removed, removedCount, removedCount);
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            // With nothing to import, zero new files is reported and the filesystem scan is
            // skipped.
            if (files.size() == 0) {
                makeImportToast(0);
                return;
            }

            // Checks for a cancel that arrived during the database pass, before the filesystem
            // import starts.
            if (DocumentHandler.isDocumentScanAborted()) {
                return;
            }

            updateStatusNotificationTitle(mContext.getString(R.string.scanning_database));
            int newCount = documentHandler.scanFilesystem(this, files, documentType, deleteOriginalFiles);

            makeImportToast(newCount);
        } catch (Exception e) {
            Timber.e(e);
            success = false;
        } finally {
            // Order matters: clear the notification, reset the flag, release the lock, then post
            // the sticky completion event. Late subscribers still receive it, even after an abort
            // or a failure, which is reported as unsuccessful.
            clearStatusNotification();
            DocumentHandler.setDocumentScanServiceRunning(false);
            wl.release();
            EventBus.getDefault().postSticky(new DocumentEvents.OnDocumentScanComplete(success));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the flag again if the service is destroyed outside the normal end of
        // onHandleIntent.
        DocumentHandler.setDocumentScanServiceRunning(false);
    }

    /**
     * Posted to the main looper because it is called from the worker thread; a count of 0 is shown
     * as well.
     */
    private void makeImportToast(final int count) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String toastText = mContext.getString(R.string.imported_x_new_files, count);
                Toast.makeText(getApplicationContext(), toastText, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void createStatusNotification(String title) {

        // The Cancel action sends a broadcast to CancelScanReceiver; FLAG_UPDATE_CURRENT reuses
        // one PendingIntent across runs.
        final PendingIntent cancelIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, CancelScanReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        mNotificationBuilder = mNotificationHelper.getStatusNotification();


        mNotificationBuilder.setOngoing(true)
                .setContentTitle(title)
                .setContentText("")
                .addAction(new NotificationCompat.Action(R.drawable.ic_action_cancel, mContext.getString(R.string.cancel), cancelIntent))
                .setColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        mNotificationHelper.notify(mNotificationId, mNotificationBuilder);
    }

    public void updateStatusNotificationTitle(String title) {
        mNotificationBuilder.setContentTitle(title);
        mNotificationHelper.notify(mNotificationId, mNotificationBuilder);
    }

    /**
     * Shows a determinate bar of progress out of max, and also posts the text as a sticky
     * ProgressUpdate so a subscriber that registers later still gets the latest status.
     */
    public void updateStatusNotification(String representation, int max, int progress) {
        mNotificationBuilder.setContentText(representation)
                .setProgress(max, progress, false);
        mNotificationHelper.notify(mNotificationId, mNotificationBuilder);
        EventBus.getDefault().postSticky(new ProgressEvents.ProgressUpdate(representation));

    }

    public void clearStatusNotification() {

        mNotificationHelper.cancel(mNotificationId);

    }
}
