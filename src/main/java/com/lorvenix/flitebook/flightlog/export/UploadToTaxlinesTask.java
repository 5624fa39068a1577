/*
 * Exports duty events in a date range as semicolon-separated text and posts it as a form, along
 * with stored username and password fields, to a remote import endpoint on the task's background
 * thread. doInBackground calls collectData, which writes one header line and then one line per
 * event. It passes any non-empty text to doUpload; an empty result skips the upload. The outcome
 * text goes to mResultMessage, which onPostExecute hands to the optional callbacks in place of the
 * Boolean. Success is read from an h1 heading in the reply rather than from the HTTP status.
 */
package com.lorvenix.flitebook.flightlog.export;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.FlitebookTaskFragment;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Credentials;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.User;
import com.lorvenix.flitebook.realm.models.UserDao;
import com.lorvenix.flitebook.tasks.FlitebookTask;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.EventType;
import com.lorvenix.flitebook.util.Logger;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

public class UploadToTaxlinesTask extends FlitebookTask<Long, Object, Boolean> {

    private FlitebookTaskFragment.TaskCallbacks mCallbacks;
    /**
     * Only the private-entries switch is read from it, to filter the event query.
     */
    private CalendarExportOptions mOptions;
    private final Context mContext;
    /**
     * collectData's catch may already have set this when doInBackground finds no data; that
     * earlier text is then kept.
     */
    private String mResultMessage;

    public UploadToTaxlinesTask(FlitebookTaskFragment.TaskCallbacks callbacks, Context context, CalendarExportOptions options) {
        mCallbacks = callbacks;
        mContext = context;
        mOptions = options;
    }

    /**
     * The callbacks get a null argument, so a cancelled run never delivers mResultMessage.
     */
    @Override
    protected void onCancelled(Boolean aBoolean) {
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
     * Expects params[0] as the range start and params[1] as the range end, in startTimeSked units;
     * an end of 0 makes collectData use the latest scheduled duty end.
     */
    @Override
    protected Boolean doInBackground(Long... params) {
        // Looper.prepare throws if this thread already has a Looper, hence the check.
        if (Looper.myLooper() == null) Looper.prepare();

        String data = collectData(params[0], params[1]);

        if (!TextUtils.isEmpty(data)) {
            return doUpload(data);
        } else {
            Logger.Log(mContext, "i", "No Data");
            // An error text from collectData's catch is kept; only a plain empty result or a
            // cancellation gets "No Data".
            if (mResultMessage == null) mResultMessage = "No Data";
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (mCallbacks != null) {
            mCallbacks.onPostExecute(mResultMessage);
        }
        super.onPostExecute(result);
    }

    /**
     * Returns the full text, or null when no event matches, on cancellation, or on an exception,
     * which also sets mResultMessage. The Realm stays open until the finally, so the results,
     * Event and User objects can be read while the text is built.
     */
    private String collectData(long startTime, long endTime) {
        Realm realm = RealmHelper.getDefaultRealm();

        try {

            String res = null;
            StringBuilder sb = new StringBuilder();

            // Get max endTimeSked if endDate needs to be calculated
            if (endTime == 0) {
                Number end = realm.where(Event.class)
                        .not().in("type", Event.getNonDutyEventTypes())
                        .max("endTimeSked");
                if (end != null) endTime = end.longValue();
            }

            // Includes every type not in the non-duty list, the same set used for the maximum
            // above.
            RealmQuery<Event> query = realm.where(Event.class)
                    .greaterThanOrEqualTo("startTimeSked", startTime)
                    .lessThanOrEqualTo("endTimeSked", endTime)
                    .not().in("type", Event.getNonDutyEventTypes());

            if (!mOptions.isExportPrivateEntries()) {
                query.equalTo("isPrivate", mOptions.isExportPrivateEntries());
            }

            final RealmResults<Event> result = query
                    .sort("startTimeSked").findAll();
            int size = result.size();

            UserDao userDao = new UserDao(realm);
            // The user is read even when no event matches. A null user or home base only fails
            // when events exist, through the catch below.
            User user = userDao.getUserData();

            if (size > 0) {
                String start = DateUtil.customDateTimeFormatter(startTime, "dd.MM.yyyy HH:mm");
                String end = DateUtil.customDateTimeFormatter(endTime, "dd.MM.yyyy HH:mm");
                // Uses the home base in effect at the range start.
                String homeBase = user.getHomebase(startTime).getAirport().getCode();
                String staffNo = user.getEmployeeId();
                // Same value as end, so two header columns carry the range end.
                String end2 = DateUtil.customDateTimeFormatter(endTime, "dd.MM.yyyy HH:mm");

                // The header uses the same column layout as the event lines: range start, range
                // end, three empty fields, home base, one empty field, staff number, two empty
                // fields, the fixed value 9, the range end again, and a trailing empty field. The
                // 9 sits in the column where each event line holds its type code.
                sb.append(start).append(";")
                        .append(end).append(";")
                        .append(";")
                        .append(";")
                        .append(";")
                        .append(homeBase).append(";")
                        .append(";")
                        .append(staffNo).append(";")
                        .append(";")
                        .append(";")
                        .append("9").append(";")
                        .append(end2).append(";")
                        .append("\n");

                for (Event event : result) {
                    // Cancelling returns null, which doInBackground reports as "No Data".
                    if (isCancelled()) return null;

                    String startLoc = event.getLocation().getCode();
                    String destLoc =
                            !TextUtils.isEmpty(event.getRawDestination()) ? event.getDestination().getCode() : startLoc;

                    // Lines use the actual start and end times, while the query filters on
                    // scheduled times.
                    sb.append(DateUtil.customDateTimeFormatter(event.getStartTime(), "dd.MM.yyyy HH:mm")).append(";")
                            .append(DateUtil.customDateTimeFormatter(event.getEndTime(), "dd.MM.yyyy HH:mm")).append(";")
                            .append(event.getTitle()).append(";");
                    // Flights fill both the from and to columns. Simulator and SBAPT events with a
                    // start code repeat it in both, and all others leave both empty, e.g. a
                    // standby line reads start;end;title;;;;;staffNo;;;type;;
                    if (event.isFlight()) {
                        sb.append(startLoc).append(";")
                                .append(destLoc).append(";");
                    } else if ((event.isSim() || event.getType() == EventType.SBAPT) && !TextUtils.isEmpty(startLoc)) {
                        sb.append(startLoc).append(";")
                                .append(startLoc).append(";");
                    } else {
                        sb.append(";").append(";");
                    }
                    sb.append(";")
                            .append(";")
                            .append(staffNo).append(";")
                            .append(";")
                            .append(";")
                            .append(handleEntryTypes(event.getType(),
                                    event.getEventFlightDetails() != null ?
                                            event.getEventFlightDetails().getFlightEventType()
                                            : -1, event.getTitle())).append(";")
                            .append(";")
                            .append("\n");
                }
            }

            // Non-empty only when at least one event matched, since the header is written inside
            // the size check.
            if (sb.toString().length() > 0) {
                res = sb.toString();
            }

            return res;

        } catch (Exception e) {
            Timber.e(e);
            mResultMessage = mContext.getString(R.string.accounts_upload_failed_with_msg, String.valueOf(e.getMessage()));
            return null;
        } finally {
            realm.close();
        }
    }

    /**
     * Posts the text as the csv field together with the stored credentials and a fixed api value,
     * then reads the result from the reply. Every path sets mResultMessage, and only a recognised
     * success returns true.
     */
    private boolean doUpload(String data) {
        // https://api.taxlines.de/taxlines/api.jsf

        try {
            // The Realm is closed before the request. The username and password are copied to
            // Strings first, because the managed Credentials object cannot be read after close.
            Realm realm = RealmHelper.getDefaultRealm();

            String user = null;
            String pwd = null;

            try {
                Credentials credentials = realm.where(Credentials.class).equalTo(
                        "id", mContext.getString(R.string.taxlines_de_title)).findFirst();

                if (credentials != null) {
                    user = credentials.getUsername();
                    pwd = credentials.getPassword();
                }
            } finally {
                realm.close();
            }

            if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
                mResultMessage = mContext.getString(R.string.accounts_logindata_missing, "taxlines.de");
                return false;
            }

            // Construct Request Body
            FormBody body = new FormBody.Builder()
                    .add("username", user)
                    .add("password", pwd)
                    .add("api", "flitebook")
                    .add("csv", data)
                    .build();

            // Build request
            Request request = new Request.Builder()
                    .url("https://api.taxlines.de/taxlines/api.jsf")
                    .post(body)
                    .build();

            // Send request
            OkHttpClient client = new OkHttpClient();
            // execute blocks until the reply arrives, so this has to run off the main thread.
            Response response = client.newCall(request).execute();

            if (response != null) {
                // Read response
                String responseBody = response.body().string();

                // Set result

                Pattern p = Pattern.compile("<h1>([A-Z]+\\s-\\s[0-9]+\\s-\\s[A-Z]+)</h1>", Pattern.DOTALL);
                // The body is read whatever the HTTP status. The heading must hold upper-case
                // letters, " - ", digits, " - " and upper-case letters; no match falls through to
                // the "?" message.
                Matcher matcher = p.matcher(responseBody);
                if (matcher.find()) {
                    String group1 = matcher.group(1);
                    // Any matched heading whose text contains 100 counts as success.
                    if (group1.contains("100")) {
                        mResultMessage = mContext.getString(R.string.accounts_upload_successful);
                        return true;
                    } else if (responseBody.contains("ERROR")) {
                        if (responseBody.contains("505")) {
                            mResultMessage = mContext.getString(R.string.accounts_login_failed);
                        } else {
                            mResultMessage = mContext.getString(R.string.accounts_upload_failed_with_msg, group1);
                        }
                    } else {
                        mResultMessage = mContext.getString(R.string.accounts_upload_failed_with_msg, group1);
                    }
                    return false;
                }

            }

            // Reached only when no matching heading was found.
            mResultMessage = mContext.getString(R.string.accounts_upload_failed_with_msg, "?");

        } catch (Exception e) {
            // On an exception mResultMessage carries the exception message.
            Timber.e(e);
            mResultMessage = mContext.getString(R.string.accounts_upload_failed_with_msg, String.valueOf(e.getMessage()));
        }

        return false;
    }

    /**
     * Returns a type code as text: 1 for DUTY flights, 3 for DH, GT or KT flights, 6 for other or
     * missing (-1) flight types, 8 for SIM, 4 for SBAPT, and 6 for any type not listed.
     */
    private String handleEntryTypes(int entryTypeCode, int eventFlightTypeCode, String title) {
        String entryType = "";
        switch (entryTypeCode) {
            case EventType.FLIGHT:
                switch (eventFlightTypeCode) {
                    case EventType.DUTY:
                        entryType = "1";
                        break;
                    case EventType.DH:
                    case EventType.GT:
                    case EventType.KT:
                        entryType = "3";
                        break;
                    default:
                        entryType = "6";
                        break;
                }
                break;
            case EventType.SIM:
                entryType = "8";
                break;
            case EventType.SBAPT:
                entryType = "4";
                break;
            case EventType.STBY:
                // Standby titles that start with SB in any case give 7 and others give 6; e.g. "sb
                // 12" is upper-cased to "SB 12" and yields 7.
                entryType = title.toUpperCase().startsWith("SB") ? "7" : "6";
                break;
            default:
                entryType = "6";
                break;
        }
        return entryType;
    }
}
