/*
 * Runs queued currency and weather downloads on a worker thread, taking request packages from the
 * shared ApiClient queue until it is empty or the client reports an abort. Each package is handled
 * by type, its requests go through DataCollector into the default Realm, and every response passes
 * through hasError and handleParseResult, which track failures, the overall UpdateResult and a
 * text log. A status notification with a cancel action and sticky EventBus progress events report
 * each step. After the loop the Realms close, optional calendar export and statistics run, and
 * onDestroy posts the final event and writes the log to a file.
 */
package com.lorvenix.flitebook.api;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.api.models.DataRequestPackage;
import com.lorvenix.flitebook.api.models.GeneralDownloadOptions;
import com.lorvenix.flitebook.api.models.UpdateResult;
import com.lorvenix.flitebook.api.models.request.BaseRequest;
import com.lorvenix.flitebook.api.models.request.CurrencyRequest;
import com.lorvenix.flitebook.api.models.request.WeatherRequest;
import com.lorvenix.flitebook.api.models.response.BaseResponse;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.flightlog.export.ExportHelper;
import com.lorvenix.flitebook.flightlog.statistics.StatisticsHelper;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Airport;
import com.lorvenix.flitebook.realm.models.DiffEvent;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.FileUtils;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.util.NotificationHelper;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.lorvenix.flitebook.util.eventbus.FlightlogEvents;
import com.lorvenix.flitebook.util.eventbus.NetworkEvents;
import com.lorvenix.flitebook.util.eventbus.ProgressEvents;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import timber.log.Timber;

public class DownloadService extends IntentService {

    /**
     * Counts of timeout (907) and empty (902) responses since the last 200; hasError resets both
     * on any 200 and lets the overall result fail only on the third of a kind.
     */
    private int mTimeoutCounter = 0, mEmptyResponseCounter = 0;

    public ApiClient mApiClient;
    private DataCollector mDataCollector;
    public Realm mRealm, mPublicRealm;

    public Context mContext;
    private NotificationHelper mNotificationHelper;
    private NotificationCompat.Builder mNotificationBuilder;
    /**
     * Taken once per service instance and reused for every notify and cancel below, so progress
     * updates and the completion notice replace one another.
     */
    private final int mNotificationId = NotificationHelper.getId();

    /**
     * Total packages queued when handling started and packages finished so far; they become max
     * and progress of the notification's progress bar.
     */
    public int mPackageCount;
    public int mProcessedCount = 0;

    /**
     * Starts true so any exit before the loop completes (no queue, an abort or an exception) is
     * treated as aborted by onDestroy and by the completion notice.
     */
    private boolean mDownloadAborted = true;

    /**
     * Titles of steps that failed; a non-empty list makes the final code 906 and is shown as the
     * completion notice's text.
     */
    private ArrayList<String> mErrorList = new ArrayList<>();
    private boolean mHasDifferences;
    /**
     * Overall result, starting at 200; hasError replaces it with a failing code, and onDestroy
     * finally sets it to 200 or 906 for a run that was not aborted.
     */
    private UpdateResult mResult = new UpdateResult(200);
    //StringBuilder used for writing download progress to file for debugging purposes
    private StringBuilder mProgress = new StringBuilder();

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();

        mNotificationHelper = new NotificationHelper(mContext);

        mApiClient = Flitebook.getApiClient(mContext);
        // Clears any abort flag left from an earlier run and marks the service as running; both
        // exits of onHandleIntent clear the running flag again.
        mApiClient.abortDownload(false);
        mApiClient.setDownloadServiceRunning(true);

        //add to string builder for writing download progress to file for debugging purposes
        mProgress.append("Flitebook Download Log").append("\n").append("======================");

    }

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // With nothing queued the service only clears its running flag; mDownloadAborted stays
        // true, so onDestroy reports a cancellation.
        if (!mApiClient.hasRequestQueue()) {
            mApiClient.setDownloadServiceRunning(false);
            return;
        }

        // Both Realms are opened on this worker thread and closed in the finally block, because
        // Realm instances are confined to the thread that opened them.
        mRealm = RealmHelper.getDefaultRealm();
        mPublicRealm = RealmHelper.getPublicDataRealm();

        createStatusNotification("Download");

        // Read once before the loop to set the progress bar's maximum.
        mPackageCount = mApiClient.getRequestQueue().size();

        updateStatusNotification(mPackageCount, 0);

        mDataCollector = DataCollector.get(mContext, mRealm);

        DataRequestPackage currentPackage;
        final GeneralDownloadOptions downloadOptions = mApiClient.getGeneralDownloadOptions();

        try {

            // Each pass takes the next package, processes it, counts it and only then calls
            // removePackage. The abort flag is checked before each package, so a cancel takes
            // effect between packages, not in the middle of one.
            while ((currentPackage = mApiClient.getNextPackage()) != null) {

                if (mApiClient.isDownloadAborted()) {
                    mDownloadAborted = true;
                    // Returning still runs the finally block, which closes the Realms and clears
                    // the running flag but skips the completion event because mDownloadAborted is
                    // true.
                    return;
                }

                processPackage(currentPackage);

                mProcessedCount++;

                mApiClient.removePackage();
            }
            mDownloadAborted = false;
        } finally {

            // Whether any DiffEvent rows exist is read before the default Realm closes; onDestroy
            // uses this to post a difference notification.
            mHasDifferences = mRealm.where(DiffEvent.class).count() > 0;

            if (mRealm != null && !mRealm.isClosed())
                mRealm.close();

            if (mPublicRealm != null && !mPublicRealm.isClosed())
                mPublicRealm.close();

            // Fills the progress bar; the empty message is shown, but being empty it is not
            // written to the log.
            updateStatusNotification("", 100, 100);

            ExportHelper exporter;

            // Calendar export covers only the changed timespan recorded in downloadOptions. Its
            // success or exception message goes into the log through handleParseResult, and a
            // failure counts toward the 906 result.
            if (downloadOptions.exportToCalendar()) {
                updateStatusNotification(mContext.getString(R.string.exportingToCalendar));
                try {
                    exporter = new ExportHelper(mContext);
                    exporter.makeCalendarEntries(downloadOptions.getChangedTimespanBegin(),
                            downloadOptions.getChangedTimespanEnd());
                    handleParseResult(null, true, null);
                } catch (Exception e) {
                    Timber.e(e);
                    handleParseResult(null, false, e.getMessage());
                }
            }

            downloadOptions.hasNewPdfRoster();

            // Statistics are recalculated from last year through the year of the current UTC
            // month, e.g. current year Y gives Y-1 to Y. The changed timespan is then reset so the
            // next run starts from an empty one.
            StatisticsHelper statHelper = new StatisticsHelper(mContext, false);
            statHelper.startCalculations(DateUtil.getUtcBeginOfMonth().minusYears(1).getYear(), DateUtil.getUtcBeginOfMonth().getYear());
            downloadOptions.resetChangedTimespan();

            // The caller's intent extra decides whether a finished-download notice appears; the
            // status notification is cancelled either way.
            showDownloadCompleteNotification(intent.getBooleanExtra("showCompleteNotification", false));

            // Posted here only after a full run; onDestroy posts the same event type again with
            // the final 200 or 906 code, and the sticky post keeps only the latest.
            if (!mDownloadAborted)
                EventBus.getDefault().postSticky(new NetworkEvents.OnDownloadTaskComplete(mResult));
            mApiClient.setDownloadServiceRunning(false);
        }

    }

    /**
     * A dynamic package holds one request whose getList result replaces the package's items before
     * processing; package types other than currency and weather are skipped.
     */
    public void processPackage(DataRequestPackage drp) {

        switch (drp.getType()) {
            case CURRENCY:
                Logger.Debug(mContext, "--- CURRENCY ---");
                if (drp.isDynamicRequest())
                    drp.replace(CurrencyRequest.getList((CurrencyRequest) drp.getItems().get(0)));
                downloadCurrencies(drp);
                Logger.Debug(mContext, "--- /CURRENCY ---");
                break;
            case WEATHER:
                Logger.Debug(mContext, "--- WEATHER ---");
                if (drp.isDynamicRequest())
                    drp.replace(WeatherRequest.getList((WeatherRequest) drp.getItems().get(0)));
                loopThroughPackage(drp);
                Logger.Debug(mContext, "--- /WEATHER ---");
                break;
            default:
                break;
        }
    }

    /**
     * The size is read once; handleRequest acts only on weather requests and ignores other types.
     */
    public void loopThroughPackage(DataRequestPackage drp) {
        ArrayList<BaseRequest> requests = drp.getItems();
        int count = requests.size();

        for (int i = 0; i < count; i++)
            handleRequest(requests.get(i));
    }

    public void handleRequest(BaseRequest br) {
        switch (br.getRequestType()) {
            case WEATHER:
                downloadWeather((WeatherRequest) br);
                break;
            default:
                break;
        }
    }

    private void downloadCurrencies(DataRequestPackage drp) {

        //number of currencies we want to request at once
        int chunkSize = 20;

        ArrayList<BaseRequest> requests = drp.getItems();
        int currencyCount = requests.size();
        // Currencies are requested in groups of chunkSize codes, e.g. 45 codes give ceil(45/20) =
        // 3 chunks: indices 0–19, 20–39 and 40–44. An empty package gives zero chunks and no
        // request.
        int chunks = (int) Math.ceil((double) currencyCount / chunkSize);
        ArrayList<String> commaSeparated;
        String title = mContext.getString(R.string.currency);

        // One OkHttpClient is shared by all chunks of this package.
        OkHttpClient client = new OkHttpClient();

        // The base currency comes from preferences and falls back to EUR when unset.
        String baseCurrency = PreferenceHelper.getInstance(mContext).getString(getString(R.string.pref_base_currency), "EUR");

        for (int i = 0; i < chunks; i++) {
            commaSeparated = new ArrayList<>();
            // The inner loop stops after adding index currencyCount - 1, so the last, partial
            // chunk never reads past the list; with 45 codes the third chunk stops at j = 44
            // rather than 59.
            for (int j = i * chunkSize; j < i * chunkSize + chunkSize; j++) {
                commaSeparated.add(((CurrencyRequest) requests.get(j)).getCode());
                if (j == currencyCount - 1)
                    break;
            }
            updateStatusNotification(makeStatusMessage(title)
                    + " " + mContext.getString(R.string.part_x_of_y, i + 1, chunks),
                    mPackageCount,
                    mProcessedCount);
            // Each chunk is one call and one log entry, so a failed chunk adds the same currency
            // title to mErrorList once per failure.
            BaseResponse response = mDataCollector.getCurrencies(mRealm, baseCurrency, commaSeparated, client);
            handleParseResult(title, !hasError(response), response.getErrorMessage());
        }

    }

    /** The device language as the weather service's language list spells it. */
    public static String weatherLanguage() {
        // Codes the service spells differently are mapped: cs becomes cz, ko kr, sv se and uk ua.
        // Chinese becomes zh_tw only for the country TW and zh_cn otherwise. Any other code is
        // returned unchanged, e.g. de stays de.
        String lang = Locale.getDefault().getLanguage();
        if (lang.equals("cs"))
            return "cz";
        else if (lang.equals("ko"))
            return "kr";
        else if (lang.equals("sv"))
            return "se";
        else if (lang.equals("uk"))
            return "ua";
        else if (lang.equals("zh"))
            return "TW".equals(Locale.getDefault().getCountry()) ? "zh_tw" : "zh_cn";
        return lang;
    }

    private void downloadWeather(WeatherRequest request) {
        String title;

        // The station is resolved by ICAO code in the public Realm; an unknown station skips the
        // whole request without a notification update or log entry.
        Airport airport = mPublicRealm.where(Airport.class).equalTo("icao", request.getStation()).findFirst();

        if (airport == null)
            return;

        String lang = weatherLanguage();

        final List<String> supportedLanguages = Arrays.asList(
                "ar", "bg", "ca", "cz", "de", "el", "en", "fa", "fi", "fr", "gl", "hr", "hu", "it", "ja", "kr",
                "la", "lt", "mk", "nl", "pl", "pt", "ro", "ru", "se", "sk", "sl", "es", "tr", "ua", "vi",
                "zh_cn", "zh_tw"
        );

        // A language missing from the weather service's list falls back to en, e.g. a device set
        // to da requests English.
        if (!supportedLanguages.contains(lang))
            lang = "en";

        BaseResponse response;

        OkHttpClient client = new OkHttpClient();

        // Actual weather, forecast, METAR and TAF are independent flags. Each enabled one gets its
        // own status update, call and log entry, in this order.
        if (request.getActual()) {
            title = mContext.getString(R.string.weather_title) + " " + airport.getCity();
            updateStatusNotification(makeStatusMessage(title), mPackageCount, mProcessedCount);
            response = mDataCollector.getWeatherActual(mRealm, airport.getIcao(), lang, client);
            handleParseResult(title, !hasError(response), response.getErrorMessage());
        }

        if (request.getForecast()) {
            title = mContext.getString(R.string.weather_forecast) + " " + airport.getCity();
            updateStatusNotification(makeStatusMessage(title), mPackageCount, mProcessedCount);
            response = mDataCollector.loadForecast(mRealm, airport.getIcao(), lang, client);
            handleParseResult(title, !hasError(response), response.getErrorMessage());

        }

        if (request.getMetar()) {
            title = "METAR " + airport.getIcao();
            updateStatusNotification(makeStatusMessage(title), mPackageCount, mProcessedCount);
            response = mDataCollector.loadMetar(mRealm, airport.getIcao(), client);
            handleParseResult(title, !hasError(response), response.getErrorMessage());

        }

        if (request.getTaf()) {
            title = "TAF " + airport.getIcao();
            updateStatusNotification(makeStatusMessage(title), mPackageCount, mProcessedCount);
            response = mDataCollector.loadTaf(mRealm, airport.getIcao(), client);
            handleParseResult(title, !hasError(response), response.getErrorMessage());
        }
    }

    /**
     * Wraps a step title in the processing_xy string used for every step's status text.
     */
    public String makeStatusMessage(String text) {
        return getString(R.string.processing_xy, text);
    }

    @Override
    public void onDestroy() {

        // Clears whatever is left in the queue, including packages left behind by an abort.
        mApiClient.clearRequestQueue();

        // The outcome follows mDownloadAborted as onHandleIntent left it. An aborted run always
        // shows the notice and posts a cancellation; otherwise the code is 200 with no failed
        // steps or 906 when any step failed.
        if (mDownloadAborted) {
            showDownloadCompleteNotification(true);
            EventBus.getDefault().postSticky(new NetworkEvents.OnDownloadTaskCancelled(mResult));
        } else {
            mResult.setResponseCode(mErrorList.size() == 0 ? 200 : 906);
            EventBus.getDefault().postSticky(new NetworkEvents.OnDownloadTaskComplete(mResult));
        }

        if (mHasDifferences) {
            EventBus.getDefault().postSticky(new FlightlogEvents.DifferenceNotification());
        }

        // The log text is captured here, so the background thread writes a fixed snapshot while
        // the service is torn down.
        final String progressLog = mProgress.toString();

        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtils.writeToDataFile(getApplicationContext(), "download_log.txt", progressLog);
            }
        }).start();

        super.onDestroy();
    }


    /**
     * Classifies one response and updates the overall result. A 200 resets both counters and
     * returns false. A 907 or 902 is tolerated twice, and the third without a 200 in between sets
     * mResult to that code; any other code sets it at once. The return reflects mResult, e.g. 907,
     * 907 return false and a third 907 returns true, and from then on every non-200 response
     * returns true.
     */
    public boolean hasError(BaseResponse response) {
        if (response.getCode() == 200) {
            mEmptyResponseCounter = 0;
            mTimeoutCounter = 0;
            return false;
        }

        switch (response.getCode()) {
            case 907:
                mTimeoutCounter++;
                if (mTimeoutCounter > 2)
                    mResult = new UpdateResult(response.getCode());
                break;
            case 902:
                mEmptyResponseCounter++;
                if (mEmptyResponseCounter > 2)
                    mResult = new UpdateResult(response.getCode());
                break;
            default:
                mResult = new UpdateResult(response.getCode());
        }

        return mResult.getResponseCode() != 200;

    }

    /**
     * Appends the step's outcome to the current log line: either the localized error string plus
     * any error message, or OK. A failed step's title also goes into mErrorList.
     */
    public void handleParseResult(String message, boolean parseSuccessful, String errorMessage) {

        if (!parseSuccessful) {
            mErrorList.add(message);
            mProgress.append(getString(R.string.error) + ";");
            if (!TextUtils.isEmpty(errorMessage))
                mProgress.append(errorMessage);
        } else
            mProgress.append(getString(android.R.string.ok) + ";");
    }

    public void createStatusNotification(String type) {
        // The cancel action broadcasts to DownloadCancelReceiver. A request code taken from the
        // current time keeps this PendingIntent distinct from earlier ones, and
        // FLAG_UPDATE_CURRENT refreshes its extras.
        Intent cancelIntent = new Intent(this, DownloadCancelReceiver.class);
        PendingIntent pCancelIntent = PendingIntent.getBroadcast(this, (int) System.currentTimeMillis(), cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotificationBuilder = mNotificationHelper.getStatusNotification();
        mNotificationBuilder.setOngoing(true)
                .setContentTitle(getString(R.string.xy_update_in_progress, type))
                .setContentText(getString(R.string.checking_connection_status))
                .addAction(new NotificationCompat.Action(R.drawable.ic_action_cancel, mContext.getString(R.string.cancel), pCancelIntent))
                .setColor(ContextCompat.getColor(mContext, R.color.colorPrimary));

        mNotificationHelper.notify(mNotificationId, mNotificationBuilder);
    }

    /**
     * Each text update is shown in the notification, posted as a sticky ProgressUpdate for
     * subscribers that register later, and logged as a new line of UTC timestamp;status; to which
     * handleParseResult then appends the result.
     */
    public void updateStatusNotification(String status) {
        mNotificationBuilder.setContentText(status);
        mNotificationHelper.notify(mNotificationId, mNotificationBuilder);
        EventBus.getDefault().postSticky(new ProgressEvents.ProgressUpdate(status));
        if (!TextUtils.isEmpty(status))
            mProgress.append("\n").append(new DateTime(DateTimeZone.UTC).toString()).append(";").append(status).append(";");
    }

    public void updateStatusNotification(String message, boolean crewPortal) {
        mNotificationBuilder.setContentText(message);
        mNotificationHelper.notify(mNotificationId, mNotificationBuilder);
        EventBus.getDefault().postSticky(new ProgressEvents.ProgressUpdate(message));
        if (!TextUtils.isEmpty(message))
            mProgress.append("\n").append(new DateTime(DateTimeZone.UTC).toString()).append(";").append(message).append(";");
    }

    /**
     * Moves only the progress bar; no event or log line is produced.
     */
    public void updateStatusNotification(int max, int progress) {
        /*
            Max = Anzahl Dateien zum Download
            Progress = Anzahl abgeschlossener Downloads
         */
        mNotificationBuilder.setProgress(max, progress, false);
        mNotificationHelper.notify(mNotificationId, mNotificationBuilder);
    }

    /**
     * Sets text and progress bar together, with the same event and logging as the text-only
     * version.
     */
    public void updateStatusNotification(String message, int max, int progress) {
        /*
            Max = Anzahl Dateien zum Download
            Progress = Anzahl abgeschlossener Downloads
         */
        mNotificationBuilder.setContentText(message)
                .setProgress(max, progress, false);
        mNotificationHelper.notify(mNotificationId, mNotificationBuilder);
        EventBus.getDefault().postSticky(new ProgressEvents.ProgressUpdate(message));
        if (!TextUtils.isEmpty(message))
            mProgress.append("\n").append(new DateTime(DateTimeZone.UTC).toString()).append(";").append(message).append(";");

    }

    public void updateStatusNotification(String message, int max, int progress, int downloadCount, int errorCount) {
        /*
            Max = Anzahl Dateien zum Download
            Progress = Anzahl abgeschlossener Downloads
         */
        mNotificationBuilder.setContentText(message).setProgress(max, progress, false);
        mNotificationHelper.notify(mNotificationId, mNotificationBuilder);
        EventBus.getDefault().postSticky(new ProgressEvents.ProgressUpdate(message));
        if (!TextUtils.isEmpty(message))
            mProgress.append("\n").append(new DateTime(DateTimeZone.UTC).toString()).append(";").append(message).append(";");
    }

    /**
     * The title is chosen in order: aborted, then completed with errors (text lists the failed
     * titles), then completed. Only a run that was not aborted gets a final log line. The status
     * notification is always cancelled first, and a non-ongoing notice under the same id appears
     * only when showNotification is true.
     */
    public void showDownloadCompleteNotification(boolean showNotification) {

        mNotificationHelper.cancel(mNotificationId);
        String title = getString(R.string.xy_update_completed, mApiClient.getUpdateTitle());
        String text = "";

        if (mDownloadAborted) {
            title = getString(R.string.xy_update_aborted, mApiClient.getUpdateTitle());
        } else if (mErrorList.size() > 0) {
            title = getString(R.string.xy_update_completed_with_errors, mApiClient.getUpdateTitle());
            text = mErrorList.toString();
        }


        if (!mDownloadAborted) {
            mProgress.append("\n").append(new DateTime(DateTimeZone.UTC).toString())
                    .append(";")
                    .append(title)
                    .append(";")
                    .append(mErrorList.size() == 0 && !mDownloadAborted ? "OK" : getString(R.string.error));
        }

        if (showNotification) {
            mNotificationBuilder = mNotificationHelper.getDefaultNotification();
            mNotificationBuilder.setContentTitle(title)
                    .setContentText(text)
                    .setOngoing(false)
                    .setColor(ContextCompat.getColor(mContext, R.color.colorPrimary));

            mNotificationHelper.notify(mNotificationId, mNotificationBuilder);
        }
    }

}
