/*
 * Collects events of the FLIGHT, SIM, SBAPT, STBY and GC types in a date range from Realm, builds
 * a JSON import request from them, and posts it with HTTP Basic authentication to a remote import
 * endpoint on the task's background thread. doInBackground calls collectData and then doUpload, in
 * that order. A null JSON object skips the upload; collectData returns null when nothing matches,
 * on cancellation, or on an error. Both steps write a user-facing text into mResultMessage, and
 * onPostExecute hands that text to the optional TaskCallbacks in place of the Boolean result.
 */
package com.lorvenix.flitebook.flightlog.export;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.api.airlines.AirlineValues;
import com.lorvenix.flitebook.base.FlitebookTaskFragment;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Credentials;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.tasks.FlitebookTask;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.EventType;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.util.Util;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class UploadToMyRosterTask extends FlitebookTask<Long, Object, Boolean> {

    /**
     * Receiver of lifecycle notifications; it may be null, so every use below is guarded.
     */
    private FlitebookTaskFragment.TaskCallbacks mCallbacks;
    /**
     * In this task only the private-entries switch is read from it, to filter the event query.
     */
    private CalendarExportOptions mOptions;
    private final Context mContext;
    /**
     * Set on every path through doInBackground, including a cancelled collectData, which yields
     * the null-JSON text.
     */
    private String mResultMessage;

    public UploadToMyRosterTask(FlitebookTaskFragment.TaskCallbacks callbacks, Context context, CalendarExportOptions options) {
        mCallbacks = callbacks;
        mContext = context;
        mOptions = options;
    }

    /**
     * The callbacks get a null argument, so a cancelled run never delivers mResultMessage; the
     * base no-argument onCancelled is called last.
     */
    @Override
    protected void onCancelled(Boolean result) {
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
    }

    @Override
    protected void onProgressUpdate(Object... progress) {
        if (mCallbacks != null) {
            mCallbacks.onProgressUpdate(progress);
        }
    }

    /**
     * Expects params[0] as the range start and params[1] as the range end, in the same units as
     * startTimeSked and endTimeSked. An end of 0 makes collectData use the latest scheduled duty
     * end. Passing fewer than two values throws before any work is done.
     */
    @Override
    protected Boolean doInBackground(Long... params) {
        // Gives this worker thread a Looper if it has none; Looper.prepare throws when one already
        // exists, hence the check.
        if (Looper.myLooper() == null) Looper.prepare();

        JSONObject json = collectData(params[0], params[1]);

        if (json != null) {
            return doUpload(json);
        } else {
            Logger.Log(mContext, "i", "JSON Object is null");
            mResultMessage = "JSON Object is null";
            return false;
        }
    }

    /**
     * Only the message text reaches the callbacks; the Boolean result is not passed on.
     */
    @Override
    protected void onPostExecute(Boolean result) {
        if (mCallbacks != null) {
            mCallbacks.onPostExecute(mResultMessage);
        }
        super.onPostExecute(result);
    }

    /**
     * Reads events and builds the request within one Realm instance. The whole loop must finish
     * before the finally closes the Realm, because RealmResults and their Event objects cannot be
     * read after close. Returns null when no event matches, on cancellation, or on any exception.
     */
    private JSONObject collectData(long startTime, long endTime) {
        Realm realm = RealmHelper.getDefaultRealm();

        try {
            JSONObject mainObject = null;
            JSONArray jsonArray = new JSONArray();

            // Get max endTimeSked if endDate needs to be calculated
            if (endTime == 0) {
                Number end = realm.where(Event.class)
                        .not().in("type", Event.getNonDutyEventTypes())
                        .max("endTimeSked");
                // If no duty-type event exists, max returns null and endTime stays 0, so only
                // events ending at or before 0 can match.
                if (end != null) endTime = end.longValue();
            }

            // The type list here is fixed and is not derived from the non-duty list used for the
            // maximum above.
            RealmQuery<Event> query = realm.where(Event.class)
                    .greaterThanOrEqualTo("startTimeSked", startTime)
                    .lessThanOrEqualTo("endTimeSked", endTime)
                    .in("type", new Integer[]{EventType.FLIGHT, EventType.SIM, EventType.SBAPT, EventType.STBY, EventType.GC});

            // When private entries are excluded, this adds isPrivate == false (the option's own
            // value). When they are included, no filter is added, so private and non-private
            // events both go out.
            if (!mOptions.isExportPrivateEntries()) {
                query.equalTo("isPrivate", mOptions.isExportPrivateEntries());
            }

            // Sorting by scheduled start puts dienste in chronological order of duties.
            final RealmResults<Event> result = query
                    .sort("startTimeSked").findAll();

            // The total number of entries sent is size + checkInOutCount, and it goes out as anzahlDienste.
            int size = result.size();
            // Counts the additional check-in / check-out entries
            int checkInOutCount = 0;

            if (size > 0) {

                // Prints values in the form yyyy-MM-ddTHH:mm, with no seconds or zone. Each value
                // is passed through DateUtil.getUtcTime first and gets a literal Z appended.
                DateTimeFormatter fmt = ISODateTimeFormat.dateHourMinute();

                for (Event event : result) {
                    // Stopping mid-loop returns null, which doInBackground reports as a null JSON
                    // object; no upload happens.
                    if (isCancelled()) return null;

                    String startLoc = event.getLocation().getCode();
                    // Falls back to the start code when no raw destination is stored, so such
                    // entries start and end at the same code.
                    String destLoc =
                            !TextUtils.isEmpty(event.getRawDestination()) ? event.getDestination().getCode() : startLoc;

                    // && binds tighter than ||, so this means a flight that begins a rotation, or
                    // any simulator event. A flight's CI entry runs from briefing time to actual
                    // start. A simulator's runs from briefing to scheduled start and is added only
                    // when a briefing time is set.
                    if (event.isFlight() && event.isRotationBegin() || event.isSim()) {
                        if (event.isFlight()) {
                            try {
                                JSONObject inner = new JSONObject();
                                inner.put("startZeit", fmt.print(DateUtil.getUtcTime(event.getBriefingTime())) + "Z");
                                inner.put("startIATA", startLoc);
                                inner.put("zielZeit", fmt.print(DateUtil.getUtcTime(event.getStartTime())) + "Z");
                                inner.put("zielIATA", startLoc);
                                inner.put("dienstTyp", "CI");
                                inner.put("dienstBezeichnung", "Briefing " + event.getTitle());
                                jsonArray.put(inner);
                                // checkInOutCount counts only extra entries that were actually added, because
                                // it is incremented after the put succeeds.
                                checkInOutCount++;
                            } catch (JSONException e) {
                                Timber.e(e);
                            }
                        } else if (event.getBriefingTime() != 0) {
                            try {
                                JSONObject inner = new JSONObject();
                                inner.put("startZeit", fmt.print(DateUtil.getUtcTime(event.getBriefingTime())) + "Z");
                                inner.put("startIATA", startLoc);
                                inner.put("zielZeit", fmt.print(DateUtil.getUtcTime(event.getStartTimeSked())) + "Z");
                                inner.put("zielIATA", startLoc);
                                inner.put("dienstTyp", "CI");
                                inner.put("dienstBezeichnung", "Briefing " + event.getTitle());
                                jsonArray.put(inner);
                                checkInOutCount++;
                            } catch (JSONException e) {
                                Timber.e(e);
                            }
                        }
                    }

                    // Same precedence: a flight that ends a rotation, or any simulator event. The
                    // CO entry spans the 30 minutes after the actual end at the destination, e.g.
                    // an end of 14:10 UTC gives 14:10Z to 14:40Z. It is put before the event's own
                    // entry, so the array holds CO and then the flight.
                    if (event.isFlight() && event.isRotationEnd() || event.isSim()) {
                        try {
                            JSONObject inner = new JSONObject();
                            inner.put("startZeit", fmt.print(DateUtil.getUtcTime(event.getEndTime())) + "Z");
                            inner.put("startIATA", destLoc);
                            inner.put("zielZeit", fmt.print(DateUtil.getUtcTime(event.getEndTime()).plusMinutes(30)) + "Z");
                            inner.put("zielIATA", destLoc);
                            inner.put("dienstTyp", "CO");
                            inner.put("dienstBezeichnung", "Nacharbeit " + event.getTitle());
                            jsonArray.put(inner);
                            checkInOutCount++;
                        } catch (JSONException e) {
                            Timber.e(e);
                        }
                    }

                    // The event's own entry is always attempted, so each event gives one entry
                    // plus zero to two CI/CO entries. For example, a simulator with a briefing
                    // time gives CI, CO and its SIMULATOR entry, adding 2 to checkInOutCount.
                    try {
                        JSONObject inner = new JSONObject();
                        inner.put("startZeit", fmt.print(DateUtil.getUtcTime(event.getStartTime())) + "Z");
                        inner.put("startIATA", startLoc);
                        inner.put("zielZeit", fmt.print(DateUtil.getUtcTime(event.getEndTime())) + "Z");
                        inner.put("zielIATA", destLoc);
                        // Events without flight details pass -1, which for a flight falls to
                        // BODENARBEIT in handleEntryTypes.
                        inner.put("dienstTyp", handleEntryTypes(event.getType(), event.getEventFlightDetails() != null ? event.getEventFlightDetails().getFlightEventType() : -1));
                        inner.put("dienstBezeichnung", event.getTitle());
                        jsonArray.put(inner);
                    } catch (JSONException e) {
                        Timber.e(e);
                    }
                }

                // Built only when at least one event matched; with zero matches, mainObject stays
                // null.
                try {
                    mainObject = new JSONObject();

                    mainObject.put("source", "Flitebook");
                    mainObject.put("sourceVersion", Util.getVersionName(mContext));
                    // A fresh random UUID is made on each collectData call, so a rerun of the same
                    // range is sent as a distinct request.
                    mainObject.put("requestUUID", UUID.randomUUID());
                    mainObject.put("anzahlDienste", size + checkInOutCount);
                    mainObject.put("airline", AirlineValues.get(mContext).getCodeShort());
                    mainObject.put("dienste", jsonArray);
                } catch (JSONException e1) {
                    Timber.e(e1);
                }
            }

            return mainObject;

        } catch (Exception e) {
            Timber.e(e);
            return null;
        } finally {
            realm.close();
        }
    }

    /**
     * Loads the stored credentials, posts the JSON synchronously on the calling thread, and maps
     * the outcome into mResultMessage; every return path sets it. Any exception, including network
     * errors and a reply without a messages entry, lands in the outer catch and returns false.
     */
    private boolean doUpload(JSONObject jsonObject) {
        try {
            // The Realm is closed in the inner finally before any network work, so it is not held
            // during the request. The username and password are copied into local Strings first,
            // because the managed Credentials object cannot be read after close.
            Realm realm = RealmHelper.getDefaultRealm();

            String user = null;
            String pwd = null;

            try {
                // Credentials rows are looked up by the text of a string resource, so the id
                // depends on R.string.myroster_de_title.
                Credentials credentials = realm.where(Credentials.class).equalTo(
                        "id", mContext.getString(R.string.myroster_de_title)).findFirst();

                if (credentials != null) {
                    user = credentials.getUsername();
                    pwd = credentials.getPassword();
                }

            } finally {
                realm.close();
            }

            // A missing or empty username or password stops here, before any request is sent.
            if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
                mResultMessage = mContext.getString(R.string.accounts_logindata_missing, "myRoster.de");
                return false;
            }

            // Construct Request Body
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, jsonObject.toString());

            // Build request
            Request request = new Request.Builder()
                    .url("https://www.myroster.de/app/service/import")
                    .addHeader("Authorization", getB64Auth(user, pwd))
                    .post(body)
                    .build();

            // Send request
            OkHttpClient client = new OkHttpClient();
            // execute blocks until the reply arrives, so this call has to stay on the background
            // thread; Android refuses network use on the main thread.
            Response response = client.newCall(request).execute();
            // The finally closes the response on each return below, releasing the connection.
            try {

            // Only 2xx replies reach JSON parsing; other codes are reported by status without
            // reading the body.
            if (response.isSuccessful()) {
                // Read response
                JSONObject jsonResponse = new JSONObject(response.body().string());
                JSONArray jsonArray = jsonResponse.getJSONArray("messages");
                // Only the first message is examined; an empty messages array throws a
                // JSONException into the outer catch.
                JSONObject jsonObj = jsonArray.getJSONObject(0);
                String message = jsonObj.getString("messageCode");
                // Set result
                Logger.Log(mContext, "i", "Message: " + message);
                // Success is decided by a substring match on messageCode, not by the HTTP status
                // alone.
                if (!message.contains("IMPORT_ERFOLGREICH")) {
                    mResultMessage = mContext.getString(R.string.accounts_upload_failed_with_msg, message);
                    Logger.Log(mContext, "i", "Upload failed with: " + message);
                    return false;
                } else {
                    mResultMessage = mContext.getString(R.string.accounts_upload_successful);
                    Logger.Log(mContext, "i", "Upload OK");
                    return true;
                }
            } else {
                Logger.Info(mContext, "Error! Status: " + response.code());
                // 405 is shown as a username or password problem. Every other non-2xx code is
                // shown as its number, e.g. 500 yields the failure text with "500".
                if (response.code() == 405) {
                    mResultMessage = mContext.getString(R.string.accounts_upload_failed_with_msg, "Wrong Username or Password");
                } else {
                    mResultMessage = mContext.getString(R.string.accounts_upload_failed_with_msg, String.valueOf(response.code()));
                }
                return false;
            }
            } finally {
                response.close();
            }

        } catch (Exception e) {
            // Network and parse errors are logged and reported through mResultMessage.
            Timber.e(e);
            // String.valueOf turns a null exception message into the text "null" instead of
            // failing.
            mResultMessage = mContext.getString(R.string.accounts_upload_failed_with_msg, String.valueOf(e.getMessage()));
            return false;
        }
    }

    /**
     * Builds an HTTP Basic header value; "user" and "pw" give "Basic dXNlcjpwdw==". NO_WRAP keeps
     * it on one line. The standard alphabet with '+' and '/' is used.
     */
    private String getB64Auth(String login, String pass) {
        String source = login + ":" + pass;
        // getBytes without an argument uses the platform default charset, which on Android is
        // UTF-8.
        return "Basic " + Base64.encodeToString(source.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Maps an event type, and for flights its flight-event type, to the dienstTyp text. Only DUTY
     * flights become FLUG. DH, GT, KT and any other or missing (-1) flight type share the
     * BODENARBEIT default, as do SBAPT and unlisted types such as GC from the query.
     */
    private String handleEntryTypes(int entryTypeCode, int eventFlightTypeCode) {
        String entryType = "";
        switch (entryTypeCode) {
            case EventType.FLIGHT:
                switch (eventFlightTypeCode) {
                    case EventType.DUTY:
                        entryType = "FLUG";
                        break;
                    case EventType.DH:
                    case EventType.GT:
                    case EventType.KT:
                    default:
                        entryType = "BODENARBEIT";
                        break;
                }
                break;
            case EventType.SIM:
                entryType = "SIMULATOR";
                break;
            case EventType.SBAPT:
                entryType = "BODENARBEIT";
                break;
            case EventType.OFF:
            case EventType.VACATION:
            case EventType.PARTTIME:
            case EventType.SICK:
                entryType = "---";
                break;
            case EventType.STBY:
                entryType = "STANDBY";
                break;
            default:
                entryType = "BODENARBEIT";
                break;
        }
        return entryType;
    }

    /**
     * Maps the codes 501 to 505 and 510 to fixed texts, and any other code to "???".
     */
    private String handleResponseCode(int code) {
        switch (code) {
            case 501:
                return "Benutzername erforderlich";
            case 502:
                return "Kennwort erforderlich";
            case 503:
                return "API erforderlich";
            case 504:
                return "CSV Daten erforderlich";
            case 505:
                return "username oder password inkorrekt";
            case 510:
                return "CSV Daten enthalten Fehler, Import abgebrochen";
        }
        return "???";
    }
}
