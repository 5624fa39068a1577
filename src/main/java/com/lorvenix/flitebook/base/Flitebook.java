/*
 * Application entry point that prepares process-wide services and holds lazily built singletons.
 * onCreate installs crash-reporting logging and initialises Realm and its default configuration.
 * It then starts a background thread for time-zone data, FCM registration and a pending update
 * notification, and finally applies the saved or device language. Static accessors hand out the
 * application context, the calendar accessor, the user data and an ApiClient chosen by the user's
 * airline. The calendar accessor and ApiClient are created on first use and then reused, while the
 * user data is rebuilt until it has an airline.
 */
package com.lorvenix.flitebook.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.accessors.CalendarAccessor;
import com.lorvenix.flitebook.accessors.CalendarAccessorPost40;
import com.lorvenix.flitebook.api.ApiClient;
import com.lorvenix.flitebook.api.airlines.dlh.DLH_ApiClient;
import com.lorvenix.flitebook.api.airlines.gec.GEC_ApiClient;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.user.Airline;
import com.lorvenix.flitebook.user.UserData;
import com.lorvenix.flitebook.util.FcmListenerService;
import com.lorvenix.flitebook.util.LocaleUtils;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.lorvenix.flitebook.util.Util;
import com.google.firebase.iid.FirebaseInstanceId;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;

import java.util.Locale;

import net.danlew.android.joda.JodaTimeAndroid;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import timber.log.Timber;

public class Flitebook extends Application {

    public static final String TAG = "Flitebook";
    public static final boolean DEBUGMODE_ON = false;

    private static UserData mUserData;
    private static ApiClient mApiClient;
    private static Context context;
    private static CalendarAccessor sCalendarAccessor;

    @Override
    public void onCreate() {
        super.onCreate();

        // Planted first so the log calls that follow already go through it; this tree drops debug
        // messages, so those Timber.d calls produce no report.
        Timber.plant(new CrashReportingTree(getApplicationContext()));
        Timber.d("Flitebook onCreate");

        context = getApplicationContext();

        Timber.d("Realm init start");
        Realm.init(this);
        Timber.d("Realm init complete");

        // The default configuration is set only when a default Realm exists. An
        // IllegalArgumentException mentioning the provided key falls back to
        // RealmHelper.getDefaultConfiguration, and any other such exception is swallowed, leaving
        // the configuration as it was.
        if (RealmHelper.hasDefaultRealm()) {
            try {
                RealmHelper.setDefaultConfiguration();
                Timber.d("Realm config set");
            } catch (IllegalArgumentException e) {
                if (e.getMessage().contains("provided key")) {
                    Realm.setDefaultConfiguration(RealmHelper.getDefaultConfiguration());
                }
            }
        }

        // Runs off the main thread so these calls do not hold up startup.
        Thread registerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                JodaTimeAndroid.init(Flitebook.this);

                PreferenceHelper prefs = PreferenceHelper.getInstance(getApplicationContext());
                // An empty ID, whether from no stored registration or a changed app version,
                // requests a Firebase instance ID; failures are logged as warnings.
                if (TextUtils.isEmpty(getRegistrationId(prefs))) {
                    try {
                        FirebaseInstanceId.getInstance().getInstanceId();
                    } catch (Exception e) {
                        Timber.w(e);
                    }
                }

                //check if there is an app update
                if (prefs.getBoolean("app_update_available", false)) {
                    // The notification bundle carries type 1 and, as its message, the stored
                    // version code of the update, or 0 when none is stored.
                    Bundle bundle = new Bundle();
                    bundle.putString("type", String.valueOf(1));
                    bundle.putString("message", prefs.getString("app_update_version_code", "0")); //version code of new version
                    FcmListenerService.sendNotification(getApplicationContext(), bundle);
                }
            }
        });
        registerThread.start();

        setLocale();
    }

    public static Context getContext() {
        return context;
    }

    private void setLocale() {
        String currentLanguage = Locale.getDefault().toString();
        boolean isDevice_DE = currentLanguage.startsWith(Locale.GERMAN.toString());
        // The default follows the device: a locale such as de_AT starts with de and gives de,
        // while fr_FR gives en. A language stored in preferences overrides either.
        String staffTrackLanguage = isDevice_DE ? "de" : "en";
        String language = PreferenceHelper.getInstance(getApplicationContext()).getString("language", staffTrackLanguage);
        LocaleUtils.setLocale(new Locale(language));
        LocaleUtils.updateConfig(this, getBaseContext().getResources().getConfiguration());
        // From here on, getContext returns the application itself.
        context = this;
    }

    /**
     * Gets the current registration ID for application on FCM service, if there is one.
     * <p>
     * If result is empty, the app needs to register.
     *
     * @return registration ID, or empty string if there is no existing
     * registration ID.
     */
    private String getRegistrationId(PreferenceHelper prefs) {
        String registrationId = prefs.getString("gcm_reg_id", "");
        if (registrationId.isEmpty()) {
            Timber.d("FCM: Not registered.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt("gcm_app_version", Integer.MIN_VALUE);
        int currentVersion = Util.getVersionCode(getApplicationContext());
        if (registeredVersion != currentVersion) {
            Timber.d("App version changed.");
            return "";
        }
        return registrationId;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so secondary dex files are available before onCreate
        // runs.
        MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleUtils.updateConfig(this, newConfig);
    }

    /**
     * Any failure while constructing the accessor is rethrown as IllegalStateException; after a
     * success, the same instance is returned every time.
     */
    public static CalendarAccessor calendarAccessor() {
        if (sCalendarAccessor == null) {
            try {
                sCalendarAccessor = new CalendarAccessorPost40();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return sCalendarAccessor;
    }

    public static UserData getUserData(Context context) {
        // Rebuilt on every call while the user data has no airline, so a newly chosen airline is
        // picked up.
        if (mUserData == null || mUserData.getAirline() == null) {
            mUserData = new UserData(context.getApplicationContext());
        }
        return mUserData;
    }

    /**
     * Synchronized so concurrent first calls create only one client. The client is cached for the
     * life of the process, so a later airline change does not replace it. No stored airline gives
     * a DLH client, while an airline other than DLH or GEC leaves it null, so null is returned and
     * the next call tries again.
     */
    public synchronized static ApiClient getApiClient(Context context) {
        if (mApiClient == null) {
            Context applicationContext = context.getApplicationContext();
            Airline airline = getUserData(applicationContext).getAirline();
            if (airline != null) {
                switch (airline) {
                    case DLH:
                        mApiClient = new DLH_ApiClient(applicationContext);
                        break;
                    case GEC:
                        mApiClient = new GEC_ApiClient(applicationContext);
                        break;
                    default:
                        break;
                }
            } else {
                mApiClient = new DLH_ApiClient(applicationContext);
            }
        }
        return mApiClient;
    }


    /**
     * A tree which logs important information for crash reporting.
     * Exceptions will be reported via {@link Crashlytics}.
     */
    private static final class CrashReportingTree extends Timber.Tree {
        private static final String CRASHLYTICS_KEY_PRIORITY = "priority";
        private static final String CRASHLYTICS_KEY_TAG = "tag";
        private static final String CRASHLYTICS_KEY_MESSAGE = "message";

        private Context context;

        public CrashReportingTree(Context context) {
            this.context = context;
            if (PreferenceHelper.getInstance(context).getBoolean(context.getString(R.string.pref_automatic_bug_reports), false)) {
                // Initialize Fabric only if the user enabled automatic bug reports.
                Fabric.with(context, new Crashlytics());
            }
        }

        /**
         * Only INFO and above reach log, so VERBOSE and DEBUG messages are dropped.
         */
        @Override protected boolean isLoggable(@Nullable String tag, int priority) {
            return priority >= Log.INFO;
        }

        @Override protected void log(int priority, @Nullable String tag,
                                     @NotNull String message, @Nullable Throwable t) {
            if (priority == Log.VERBOSE || priority == Log.DEBUG) {
                return;
            }

            // Without a throwable, the message is wrapped in a new Exception so Crashlytics still
            // gets a report with a stack trace.
            Throwable throwable = t != null ? t : new Exception(message);

            // Priority, tag and message are set as keys before logException so they accompany this
            // report.
            Crashlytics.setInt(CRASHLYTICS_KEY_PRIORITY, priority);
            Crashlytics.setString(CRASHLYTICS_KEY_TAG, tag);
            Crashlytics.setString(CRASHLYTICS_KEY_MESSAGE, message);
            Crashlytics.logException(throwable);
        }
    }
}
