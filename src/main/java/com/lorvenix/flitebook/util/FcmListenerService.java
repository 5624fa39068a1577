/*
 * Receives Firebase Cloud Messaging tokens and messages and turns messages into local
 * notifications. A new token is sent to a registration endpoint together with the stored language
 * preference, and it is saved to preferences only when that request succeeds. Each incoming
 * message's data map is copied into a Bundle and handed to the static sendNotification, which
 * branches on the numeric type. The update types set or clear an update flag, and layover info is
 * dropped without a notification. Custom messages get an empty tap intent, and any other type is
 * stored in the notification database and opens NotificationActivity when tapped.
 */
package com.lorvenix.flitebook.util;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Base64;

import com.lorvenix.flitebook.NotificationActivity;
import com.lorvenix.flitebook.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import timber.log.Timber;

public class FcmListenerService extends FirebaseMessagingService {

    private static final String TAG = "FcmListenerService";
    public static final int NOTIFICATION_ID = 1;

    /**
     * Values of the "type" data field; 2, 3 and any number not listed here all fall to the default
     * branch of sendNotification.
     */
    public static final int TYPE_APP_UPDATE = 1;
    public static final int TYPE_SIMPLE_MESSAGE = 2;
    public static final int TYPE_HTML_MESSAGE = 3;
    public static final int TYPE_UPDATE_LAYOVER_INFO = 4;
    public static final int TYPE_UNDO_APP_UPDATE = 5;
    public static final int TYPE_CUSTOM = 6;

    public FcmListenerService() {
    }

    @Override
    public void onNewToken(String token) {
        Timber.d("New FCM token: %s", token);
        // A failed registration leaves the stored id untouched.
        if(sendRegistrationIdToBackend(token)) {
            // Persist the regID - no need to register again.
            storeRegistrationId(this, token);
        }
    }

    private boolean sendRegistrationIdToBackend(String regId){
        // Gives the current thread a Looper if it has none, before the calls below run on it.
        if(Looper.myLooper()==null) Looper.prepare();
        PreferenceHelper prefs = PreferenceHelper.getInstance(this);
        // Falls back to "de" when no language has been chosen, and the server receives it as the
        // lang query parameter.
        String lang = prefs.getString("language", "de");
        HttpURLConnection conn = null;
        try{
            conn = (HttpURLConnection) new URL("https://gcm.push.example/register.php?regId=" + URLEncoder.encode(regId, "UTF-8") + "&lang=" + URLEncoder.encode(lang, "UTF-8")).openConnection();
            conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString("USERNAME:PASSWORD".getBytes("UTF-8"), Base64.NO_WRAP));
            conn.setUseCaches( false );
            // Both 200 and 202 count as success; any other status or any exception falls through
            // to return false.
            if(conn.getResponseCode() == 200){
                conn.disconnect();
                Logger.Info(this, "Successfully registered at push.example");
                return true;
            }
            else if(conn.getResponseCode() == 202){
                conn.disconnect();
                Logger.Info(this, "Already registered at push.example");
                return true;
            }
        }
        catch (Exception e){
            Timber.e(e);
        }
        finally {
            // Runs on every path, including after the explicit disconnect in the success branches.
            if(conn != null) conn.disconnect();
        }
        Logger.Info(this, "Unable to register at push.example");
        return false;
    }

    private void storeRegistrationId(Context context, String regId) {
        Timber.tag(TAG).d("Saving regId to prefs");
        PreferenceHelper prefs = PreferenceHelper.getInstance(context);
        prefs.putString("gcm_reg_id", regId);
        // Stores the app version code next to the token it was registered with.
        prefs.putInt("gcm_app_version", Util.getVersionCode(context));
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Timber.d("Received: %s", message.toString());
        Map<String, String> data = message.getData();

        // Keys absent from the data map are stored as null, so a message without "type" produces
        // no notification.
        Bundle bundle = new Bundle();
        bundle.putString("type", data.get("type"));
        bundle.putString("title", data.get("title"));
        bundle.putString("subtitle", data.get("subtitle"));
        bundle.putString("message", data.get("message"));

        sendNotification(this, bundle);
    }

    public static void sendNotification(Context context, Bundle data){
        if (data.getString("type") == null) return;

        // A "type" that is not an integer makes Integer.valueOf throw, and the exception leaves
        // this method.
        int type = Integer.valueOf(data.getString("type"));
        String title = data.getString("title");
        String subtitle = data.getString("subtitle");
        String message = data.getString("message");

        PendingIntent resultPendingIntent = null;
        PendingIntent dismissPendingIntent = null;
        // From Android 12 on, every PendingIntent must state whether it is mutable.
        int piFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;

        switch (type){
            case TYPE_APP_UPDATE:
                // With no message the version defaults to 0 and the update is still announced.
                // Example: with message "42", an installed version code of 40 raises the
                // notification, while an installed 42 clears the flag and returns.
                int newVersion = message == null ? 0 : Integer.valueOf(message);
                if(message == null || (newVersion > Util.getVersionCode(context))){
                    PreferenceHelper prefs = PreferenceHelper.getInstance(context);
                    prefs.putBoolean("app_update_available", true);
                    prefs.putString("app_update_version_code", String.valueOf(newVersion));

                    title = context.getString(R.string.title_update_available);
                    subtitle = context.getString(R.string.subtitle_update_available);

                    // Tapping the notification opens the app's store page; the dismiss intent
                    // built below becomes a separate action button.
                    Intent installIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lorvenix.flitebook")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultPendingIntent = PendingIntent.getActivity(context, 0, installIntent, piFlags);

                    Intent itn = new Intent(context, NotificationActivity.class);
                    itn.putExtra("notification_id", type);
                    itn.putExtra("dismiss", true);
                    itn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The time-based request code differs between calls, so each call gets its own
                    // PendingIntent instead of reusing an existing one with the same request code
                    // and an equal intent.
                    dismissPendingIntent = PendingIntent.getActivity(context, (int)System.currentTimeMillis(), itn, piFlags);
                }
                else{
                    PreferenceHelper.getInstance(context).putBoolean("app_update_available", false);
                    return;
                }
                break;
            case TYPE_UPDATE_LAYOVER_INFO:
                return;
            case TYPE_UNDO_APP_UPDATE:
                PreferenceHelper.getInstance(context).putBoolean("app_update_available", false);
                return;
            case TYPE_CUSTOM:
                if(TextUtils.isEmpty(subtitle)) subtitle = context.getString(R.string.subtitle_click_for_more_info);
                // Custom messages are not saved to the database, and tapping them fires an empty
                // intent.
                resultPendingIntent = PendingIntent.getActivity(context, 0, new Intent(), piFlags);
                break;
            default:
                if(TextUtils.isEmpty(subtitle)) subtitle = context.getString(R.string.subtitle_click_for_more_info);

                DbAdapter dbAdapter = DbAdapter.getInstance(context);
                ContentValues contentValues = new ContentValues();

                long timestamp = System.currentTimeMillis();
                // The same timestamp goes into the bundle and the stored row, so the opened
                // activity sees the value that was saved.
                data.putLong("timestamp", timestamp);
                contentValues.put("timestamp", timestamp);
                contentValues.put("title", title);
                contentValues.put("subtitle", subtitle);
                contentValues.put("message", message);
                contentValues.put("type", type);

                // The type doubles as the notification id, here and in the notify call at the end.
                data.putInt("notification_id", type);
                data.putBoolean("forced", false);
                dbAdapter.insertNotification(contentValues);
                Intent intent = new Intent(context, NotificationActivity.class);
                intent.putExtras(data);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                resultPendingIntent = PendingIntent.getActivity(context, (int)System.currentTimeMillis(), intent, piFlags);
        }

        NotificationHelper notificationHelper = new NotificationHelper(context);
        NotificationCompat.Builder builder = notificationHelper.getDefaultNotification(title, subtitle);
        // The expanded view shows the subtitle, not the message body.
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(subtitle));
        builder.setContentIntent(resultPendingIntent);
        // Only the app-update branch sets a dismiss intent, so only that notification gets the
        // extra action.
        if(dismissPendingIntent != null) builder.addAction(new NotificationCompat.Action(R.drawable.ic_action_cancel, context.getString(R.string.dismiss_notification), dismissPendingIntent));
        notificationHelper.notify(type, builder);
    }
}
