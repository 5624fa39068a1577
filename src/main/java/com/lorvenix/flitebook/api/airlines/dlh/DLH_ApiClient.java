/*
 * Supplies the DLH airline client: an HTTP client built lazily and shared by every instance, plus
 * session and token state kept in shared preferences under fixed keys. Login status comes from the
 * stored session end time. Checking it also clears the stored access token once that time is
 * missing or past. getCrewApiToken rebuilds an AccessToken from the stored values, and callers
 * pass it to DLH_ServiceGenerator when they create the crew service.
 */
package com.lorvenix.flitebook.api.airlines.dlh;

import android.content.Context;
import android.text.format.DateUtils;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.api.AccessToken;
import com.lorvenix.flitebook.api.ApiClient;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.user.Airline;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class DLH_ApiClient extends ApiClient {

    private final Context mContext;
    /**
     * Static, so one client and one cookie jar serve every instance in the process; it is created
     * by the first call to getHttpClient.
     */
    private static OkHttpClient mHttpClient;
    private PreferenceHelper mSharedPrefs;
    private boolean mIsLoggingEnabled;
    private Call mCall;

    public DLH_ApiClient(Context context) {
        super(context);
        mContext = context;
        mSharedPrefs = PreferenceHelper.getInstance(mContext);
        this.mIsLoggingEnabled = Logger.isLoggingEnabled(mContext);
    }

    @Override
    public Airline getAirline() {
        return Airline.DLH;
    }

    @Override
    public OkHttpClient getHttpClient() {
        if (mHttpClient == null) {

            // Cookies from the server are cached and persisted to shared preferences, so they
            // survive process restarts; the persistor is bound to the context of the instance that
            // first reaches this point.
            final PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(mContext));

            // Redirects are followed and failed connections retried, and each of the connect, read
            // and write phases gives up after 20 seconds.
            mHttpClient = new OkHttpClient.Builder()
                    .followRedirects(true)
                    .retryOnConnectionFailure(true)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .connectTimeout(20, TimeUnit.SECONDS)

                    .cookieJar(cookieJar)
                    .build();
        }
        return mHttpClient;
    }

    @Override
    public void cancelHttpRequest() {
        if (mCall != null)
            mCall.cancel();
    }

    @Override
    public boolean isLoggedIn() {
        return isCraLoggedIn();
    }

    @Override
    public String getUpdateTitle() {
        return mContext.getString(R.string.cra_update);
    }

    @Override
    public void doLogout() {

        DLH_CrewApi apiService = DLH_ServiceGenerator.createService(DLH_CrewApi.class,
                ((DLH_ApiClient) Flitebook.getApiClient(mContext)).getCrewApiToken(), mContext);

    }

    /**
     * A stored end of 0 is the preference default and means no session was recorded. Either that
     * or an end already passed counts as logged out and wipes the stored access token, leaving the
     * refresh token in place; otherwise the session is live while now is still before the end.
     */
    private boolean isCraLoggedIn() {
        long end = getSessionEnd();
        Logger.Info(mContext, "Token expiry: " + new DateTime(end, DateTimeZone.UTC).toString());
        if (end == 0 || System.currentTimeMillis() > end) {
            setAccessToken(null);
            return false;
        }
        return System.currentTimeMillis() < end;
    }

    /**
     * Whole minutes left until the session end, truncated toward zero: an end 150000 ms ahead
     * gives 150000 / 60000 = 2. The result goes negative once the end has passed, and with no
     * stored end (0) it is a large negative number.
     */
    public int getMinsToLogout() {
        long end = getSessionEnd();
        return (int) ((end - System.currentTimeMillis()) / DateUtils.MINUTE_IN_MILLIS);
    }

    /**
     * Epoch milliseconds, or 0 when nothing has been stored.
     */
    public long getSessionEnd() {
        return mSharedPrefs.getLong("cra_session_end", 0);
    }

    public void setCraSessionEnd(long end) {
        mSharedPrefs.putLong("cra_session_end", end);
    }

    /**
     * Builds a new object on each call from the stored values; either token is null if it was
     * never stored, and the type is always Bearer.
     */
    public AccessToken getCrewApiToken() {
        AccessToken at = new AccessToken();
        at.setAccessToken(mSharedPrefs.getString("dlh_access_token", null));
        at.setRefreshToken(mSharedPrefs.getString("dlh_refresh_token", null));
        at.setTokenType("Bearer");
        at.setClientID("YOUR_CLIENT_ID");
        at.setClientSecret("YOUR_CLIENT_SECRET");
        return at;
    }

    public void setAccessToken(String token) {
        mSharedPrefs.putString("dlh_access_token", token);
    }

    public void setRefreshToken(String token) {
        mSharedPrefs.putString("dlh_refresh_token", token);
    }


    public void setLastActivity(long millis) {
        mSharedPrefs.putLong("cra_last_activity", millis);
    }

    /**
     * Returns 0 if setLastActivity was never called.
     */
    public long getLastActivity() {
        return mSharedPrefs.getLong("cra_last_activity", 0);
    }

}
