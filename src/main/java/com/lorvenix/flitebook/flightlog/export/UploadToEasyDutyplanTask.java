/*
 * Exports the duty events between two scheduled times as a semicolon-separated import file, saves
 * it as a timestamped CSV in the cache directory, and sends it with stored login data as a
 * multipart form to a remote duty-plan service, all inside a background task. onPreExecute creates
 * the HTTP client that doUpload later uses, so the task must start through the normal execute
 * path. exportAndUpload calls collectData and then doUpload, and both record their outcome in
 * mResultMessage. handlePostExecute deletes the temporary file and passes that message to the
 * callbacks. handleEntryTypes picks each row's entry code, and handleResponseCode turns a server
 * result code into readable text.
 */
package com.lorvenix.flitebook.flightlog.export;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.airlines.AirlineCodes;
import com.lorvenix.flitebook.base.FlitebookTaskFragment;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Credentials;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.User;
import com.lorvenix.flitebook.realm.models.UserDao;
import com.lorvenix.flitebook.tasks.FlitebookTask;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.EventType;
import com.lorvenix.flitebook.util.FileUtils;
import com.lorvenix.flitebook.util.Logger;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONObject;

import timber.log.Timber;

public class UploadToEasyDutyplanTask extends FlitebookTask {

    private final Context mContext;
    /**
     * Text for the user that handlePostExecute passes to the callbacks; set on success, on each
     * failure path, or to No Data.
     */
    private String mResultMessage;
    private FlitebookTaskFragment.TaskCallbacks mCallbacks;
    /**
     * Temporary CSV that doUpload sends as the file part; handlePostExecute deletes it afterwards.
     */
    private File mOutputFile;
    private CalendarExportOptions mOptions;
    /**
     * Endpoint that receives the multipart POST in doUpload.
     */
    private String mUrl = "https://www.easydutyplan.com/de/appApi.html";
    private String mAppKey = "APP_KEY_PLACEHOLDER";
    /**
     * Created in onPreExecute, not in the constructor, and used only by doUpload.
     */
    private OkHttpClient client;

    @Override
    protected Object doInBackground(Object[] params) {
        // params[0] and params[1] must be Long start and end bounds; an end of 0 lets collectData
        // use the latest scheduled end.
        return exportAndUpload((Long) params[0], (Long) params[1]);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The callbacks receive mResultMessage rather than this Boolean.
        handlePostExecute((Boolean) result);
    }

    public UploadToEasyDutyplanTask(FlitebookTaskFragment.TaskCallbacks callbacks, Context context, CalendarExportOptions options) {
        mCallbacks = callbacks;
        mContext = context;
        mOptions = options;
    }

    @Override
    protected void onCancelled() {
        Logger.Info(mContext, "Export Task Cancelled");
        if (mCallbacks != null) {
            mCallbacks.onCancelled(null);
        }

        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mCallbacks != null) {
            mCallbacks.onPreExecute();
        }
        // Must exist before doInBackground runs, because doUpload calls it without a null check.
        client = new OkHttpClient();
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        if (mCallbacks != null) {
            mCallbacks.onProgressUpdate(values);
        }
    }

    protected Boolean exportAndUpload(Long... params) {
        // Gives the worker thread a Looper only if it has none, since a second Looper.prepare
        // throws.
        if (Looper.myLooper() == null)
            Looper.prepare();

        String data = collectData(params[0], params[1]);

        if (!TextUtils.isEmpty(data)) {
            // The timestamp pattern yyyy-MM-dd_HH-mm in the default time zone makes each upload
            // file name unique to the minute.
            String date = new DateTime(DateTimeZone.getDefault()).toString("yyyy-MM-dd_HH-mm");
            mOutputFile = new File(mContext.getCacheDir(), "Flitebook_" + date + ".csv");

            FileUtils.writeToFile(mContext, mOutputFile.toString(), data);

            // The empty uid is passed only to be logged by doUpload.
            String uid = "";

            return doUpload(uid);
        } else {
            Logger.Log(mContext, "i", "No Data");
            // Keeps a failure message that collectData already set and only falls back to No Data.
            if (mResultMessage == null)
                mResultMessage = "No Data";
            return false;
        }
    }

    protected void handlePostExecute(Boolean result) {
        // Removes the temporary CSV whether the upload succeeded or not; it stays null when no
        // data was written.
        if (mOutputFile != null && mOutputFile.exists())
            mOutputFile.delete();

        if (mCallbacks != null) {
            mCallbacks.onPostExecute(mResultMessage);
        }

        super.onPostExecute(result);
    }

    /**
     * Builds the import text, a header line followed by one semicolon-separated row per event. It
     * returns null when no events match, the task is cancelled or an exception occurs, and on an
     * exception it also sets mResultMessage.
     */
    private String collectData(long startTime, long endTime) {
        Realm realm = RealmHelper.getDefaultRealm();
        StringBuilder sb = new StringBuilder();

        try {
            String data = null;

            // Without an end bound, the latest scheduled end among duty events is used; if none
            // exist, the bound stays 0.
            if (endTime == 0) {
                Number n = realm.where(Event.class)
                        .not().in("type", Event.getNonDutyEventTypes())
                        .max("endTimeSked");
                if (n != null) endTime = n.longValue();
            }

            RealmQuery<Event> query = realm.where(Event.class)
                    .greaterThanOrEqualTo("startTimeSked", startTime)
                    .lessThanOrEqualTo("endTimeSked", endTime)
                    .not().in("type", Event.getNonDutyEventTypes());

            // Private entries are excluded by requiring isPrivate == false; when they are allowed,
            // no condition is added.
            if (!mOptions.isExportPrivateEntries())
                query.equalTo("isPrivate", mOptions.isExportPrivateEntries());

            RealmResults<Event> results = query
                    .sort("startTimeSked")
                    .findAll();

            int max = results.size();
            // Loaded before the count check, and needed for the airline column of each row.
            User user = new UserDao(realm).getUserData();

            if (max > 0) {
                // The header line comes first, before any rows.
                sb.append("IMPORT DPA V1.0\n");
                for (Event e : results) {
                    if (isCancelled()) return null;

                    String fromIata = e.getLocation().getCode();
                    // Events without a raw destination reuse the origin code as destination.
                    String toIata = !TextUtils.isEmpty(e.getRawDestination()) ? e.getDestination().getCode() : fromIata;

                    // The pattern puts day.month. and year into two separate fields, followed by
                    // the title field.
                    sb.append(DateUtil.customDateTimeFormatter(e.getStartTime(), "dd.MM.;yyyy;")).append(e.getTitle()).append(";");
                    // Events without flight details pass -1, which for a FLIGHT type falls to the
                    // default code 0.
                    String acType = handleEntryTypes(e.getType(), e.getEventFlightDetails() != null ? e.getEventFlightDetails().getFlightEventType() : -1);

                    // Code 11 (off, vacation, part-time, sick) replaces the location with XXX.
                    if (acType.equals("11"))
                        fromIata = "XXX";

                    if (e.isFlight()) {
                        sb.append(fromIata).append(";");
                        sb.append(DateUtil.customDateTimeFormatter(e.getStartTime(), "HH:mm")).append(";");
                        sb.append(toIata).append(";");
                    } else {
                        sb.append(fromIata).append(";");
                        sb.append(DateUtil.customDateTimeFormatter(e.getStartTime(), "HH:mm")).append(";");
                        sb.append(fromIata).append(";");
                    }
                    // Unlike the text export, start and end come from getStartTime and getEndTime
                    // with no scheduled fallback, and rows end with LF.
                    sb.append(DateUtil.customDateTimeFormatter(e.getEndTime(), "HH:mm")).append(";");

                    // Adds the short airline code of the homebase valid at the scheduled start,
                    // then the entry code.
                    sb.append(AirlineCodes.getCodeShort(user.getHomebase(e.getStartTimeSked()).getAirlineCode())).append(";").append(acType).append(";");

                    sb.append("\n");
                }
            }

            if (sb.toString().length() > 0)
                data = sb.toString();

            return data;
        } catch (Exception e) {
            Timber.e(e);
            mResultMessage = mContext.getString(R.string.accounts_upload_failed_with_msg, e.toString());
            return null;
        } finally {
            realm.close();
        }
    }

    /**
     * Reads the stored login, posts the file and reads the JSON result field, where 0 means
     * success. Every other outcome returns false with mResultMessage set, including missing login
     * data, a non-zero code, an unreadable response or an exception.
     */
    private boolean doUpload(String uid) {
        try {
            String username = null;
            String password = null;
            Realm realm = RealmHelper.getDefaultRealm();

            try {
                // Credentials are looked up by an id taken from a string resource, so that
                // resource must match the id the credentials were saved under.
                Credentials credentials = realm.where(Credentials.class)
                        .equalTo("id", mContext.getString(R.string.easydutyplan_de_title)).findFirst();
                if (credentials != null) {
                    username = credentials.getUsername();
                    password = credentials.getPassword();
                }
            } finally {
                // The Realm is closed before the network call, so the blocking request does not
                // hold it open.
                realm.close();
            }

            // Nothing is sent when either value is missing.
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                mResultMessage = mContext.getString(R.string.accounts_logindata_missing, "easydutyplan.de");
                return false;
            }
            Logger.Log(mContext, "i", "Using UID: " + uid);

            // Form fields: command, app key, email, password, and the CSV as file part
            // dutyRosterFile sent as text/csv.
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("command", "loginAndUpload")
                    .addFormDataPart("app_key", mAppKey)
                    .addFormDataPart("email", username)
                    .addFormDataPart("pwd", password)
                    .addFormDataPart("dutyRosterFile", mOutputFile.getName(),
                            RequestBody.create(MediaType.parse("text/csv; charset=utf-8"), mOutputFile)
                    )
                    .build();

            Request request = new Request.Builder()
                    .url(mUrl)
                    .post(requestBody)
                    .build();

            // A blocking call, which is fine here because doUpload runs on the background thread.
            Response response = client.newCall(request).execute();

            if (response != null) {
                try {
                    JSONObject responseJson = new JSONObject(response.body().string());
                    int resultCode = responseJson.getInt("result");
                    // For example, result 6 gives the login-failure text inside the failure
                    // message, and only 0 returns true.
                    if (resultCode != 0) {
                        String msg = handleResponseCode(resultCode);
                        mResultMessage = mContext.getString(R.string.accounts_upload_failed_with_msg, msg);
                        Logger.Log(mContext, "i", "Upload failed with: " + msg);
                    } else {
                        mResultMessage = mContext.getString(R.string.accounts_upload_successful);
                        Logger.Log(mContext, "i", "Upload OK");
                        return true;
                    }
                } catch (Exception e) {
                    // A response that is not JSON or lacks result ends here and returns false.
                    Timber.e(e);
                    mResultMessage = mContext.getString(R.string.accounts_upload_failed_with_msg, e.toString());
                }
            }
        } catch (Exception e) {
            // A network or other failure sets a failure message for the callbacks.
            Timber.e(e);
            mResultMessage = mContext.getString(R.string.accounts_upload_failed_with_msg, e.toString());
        }
        return false;
    }

    // Maps an event type and its flight event type to the entry code of the import file
    private String handleEntryTypes(int type, int flightEventType) {
        switch (type) {
            case EventType.FLIGHT:
                switch (flightEventType) {
                    case EventType.DUTY:
                        return "8";
                    case EventType.DH:
                    case EventType.GT:
                    case EventType.KT:
                        return "10";
                    default:
                        return "0";
                }
            case EventType.SIM:
                return "13";
            case EventType.SBAPT:
                return "0";
            case EventType.OFF:
            case EventType.VACATION:
            case EventType.PARTTIME:
            case EventType.SICK:
                return "11";
            case EventType.STBY:
                return "9";
            default:
                return "0";
        }
    }

    /**
     * Maps the server's result codes 1 to 8 and 21 to 27 to German messages; any other code gives
     * ???.
     */
    private String handleResponseCode(int resultCode) {
        switch (resultCode) {
            case 1:
                return "Es wurde versucht eine Verbindung ohne SSL aufzubauen";
            case 2:
                return "Es wurde kein oder ein ung\u00fcltiger Befehl in \u201acommand\u2018 \u00fcbermittelt";
            case 3:
                return "Es wurde kein App-Key \u00fcbermittelt";
            case 4:
                return "Der App-Key ist unbekannt";
            case 5:
                return "Die App mit dem \u00fcbermittelten App-Key wurde deaktiviert";
            case 6:
                return "Login fehlgeschlagen (falsche E-Mail und/oder falsche Kennung des Benutzers)";
            case 7:
                return "Es wurde keine g\u00fcltige Session-ID \u00fcbermittelt";
            case 8:
                return "Es wurde versucht ein Dienstplan ohne vorherigem Login zu \u00fcbermitteln";
            case 21:
                return "Unerwarteter Server-Fehler (Cache-Verzeichnis konnte nicht erzeugt werden)";
            case 22:
                return "Es wurde ein Upload ohne Datei gestartet";
            case 23:
                return "Die Datei ist zu gro\u00df (derzeit auf 5MB begrenzt)";
            case 24:
                return "Die Datei konnte nicht verarbeitet werden. Dieser Fehler tritt ein, wenn der \u00fcbermittelte Dienstplan fehlerhaft ist und von unseren Parsern nicht verarbeitet werden kann.";
            case 25:
                return "Unerwarteter Server-Fehler (Datei konnte nicht zu den Dienstpl\u00e4nen des Users \u00fcbernommen werden)";
            case 26:
                return "Unerwarteter Server-Fehler (Datei konnte nicht zu den Dienstpl\u00e4nen des Users \u00fcbernommen werden)";
            case 27:
                return "Es wurde versucht ein Dienstplan ohne vorherigem Login zu \u00fcbermitteln";
            default:
                return "???";
        }
    }
}
