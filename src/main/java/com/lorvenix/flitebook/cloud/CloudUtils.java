/*
 * Drives the app's cloud account: registration, sign-in, fetching the user's key record, checking
 * the server session and syncing crew profile pictures into Realm. Sign-in data is kept as a
 * Gson-serialized Credentials object in the preferences under "cc"; registerAsync and signInAsync
 * write it, while getUserKeys and the argument-free signInAsync overloads read it back and
 * dereference it, so they must run after a successful sign-in. Each network call is asynchronous:
 * its callback reports through an optional LoginCallback or StatusCallback and, on most paths, a
 * sticky OnCloudConnectResponse event carrying 200 for success or 905 for failure.
 * initProfilePicUpdate chains checkLoginStatus, signInAsync when needed, then updateProfilePics.
 */
package com.lorvenix.flitebook.cloud;

import android.text.TextUtils;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.documents.DocumentTypes;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.CrewMemberData;
import com.lorvenix.flitebook.realm.models.File;
import com.lorvenix.flitebook.realm.models.UserKeys;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.lorvenix.flitebook.util.Util;
import com.lorvenix.flitebook.util.eventbus.NetworkEvents;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.apache.commons.io.IOUtils;
import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

public class CloudUtils {

    private static final String CLOUD_BASE_URL = "https://cloud-service.example/";
    private static final String CLOUD_LOGIN_URL = CLOUD_BASE_URL + "user/login?_format=hal_json";
    private static final String CLOUD_REGISTER_URL = CLOUD_BASE_URL + "user/register?_format=hal_json";
    private static final String CLOUD_LOGOUT_URL = CLOUD_BASE_URL + "user/logout&token=%s?_format=hal_json";
    private static final String CLOUD_TOKEN_URL = CLOUD_BASE_URL + "session/token?_format=hal_json";
    private static final String CLOUD_STATUS_URL = CLOUD_BASE_URL + "user/login_status?_format=hal_json";
    /**
     * Takes two %s values in order: the airline code part, then the id part, as filled by
     * getProfilePicUrl and updateProfilePics.
     */
    private static final String CLOUD_PROFILE_PIC_URL = CLOUD_BASE_URL + "rest/users/profile_pic/%s/%s?_format=hal_json";

    /**
     * Removing "cc" makes getCredentials return null, which turns isSignedIn false; this is also
     * all that logout does.
     */
    public static void clearCredentials() {
        PreferenceHelper.getInstance().remove("cc");
    }

    /**
     * Only checks that credentials are stored locally; whether the server still considers the user
     * logged in is asked through checkLoginStatus.
     */
    public static boolean isSignedIn() {
        return CloudUtils.getCredentials() != null;
    }

    /**
     * Replaces any earlier value under "cc" with the whole object as JSON, so the last successful
     * registration or sign-in wins.
     */
    private static void setCredentials(Credentials credentials) {
        String credentialString = new Gson().toJson(credentials);
        PreferenceHelper.getInstance().putString("cc", credentialString);
    }

    /**
     * Gson returns null for a missing preference, so this yields null when nobody is signed in;
     * signInAsync() and getUserKeys dereference the result unchecked and throw
     * NullPointerException in that state.
     */
    public static Credentials getCredentials() {
        String credentialString = PreferenceHelper.getInstance()
                .getString("cc", null);
        return new Gson().fromJson(credentialString, Credentials.class);
    }


    private static void setCookie(String cookie) {
        PreferenceHelper.getInstance().putString("cc", cookie);
    }


    private static String getCookie() {
        return PreferenceHelper.getInstance().getString("cloud_cookie",
                null);
    }

    private static void setLogoutToken(String token) {
        PreferenceHelper.getInstance().putString("cloud_logout_token", token);
    }

    private static String getLogoutToken() {
        return PreferenceHelper.getInstance().getString("cloud_logout_token",
                null);
    }

    /**
     * Registers in two requests: first a nonce is fetched, then register is called with it. On
     * success the username, the server's user id and the cookie are stored as Credentials and a
     * 200 event is posted; HTTP, status and transport failures post a 905 event instead. The
     * method returns at once and results arrive on the callbacks.
     */
    public static void registerAsync(final String username,
                                     final String email, final String password) {
        CloudApi cloudApi = CloudServiceGenerator.createService(CloudApi.class);
        // Final copy so the anonymous nonce callback can issue the second request on the same
        // service instance.
        final CloudApi finalCloudApi = cloudApi;
        cloudApi.getNonce().enqueue(new retrofit2.Callback<CloudResponse.NONCE>() {

            @Override
            public void onResponse(Call<CloudResponse.NONCE> call, Response<CloudResponse.NONCE> response) {
                // Retrofit leaves body() null for non-2xx replies, so isSuccessful must be checked
                // first for the short-circuit to avoid a NullPointerException.
                if (response.isSuccessful() && response.body().isSuccessfull()) {
                    finalCloudApi.register(response.body().getNonce(), username, username, email, password, "no").enqueue(new retrofit2.Callback<CloudResponse.REGISTRATION>() {
                        @Override
                        public void onResponse(Call<CloudResponse.REGISTRATION> call, Response<CloudResponse.REGISTRATION> response) {
                            if (response.isSuccessful()) {
                                CloudResponse.REGISTRATION result = response.body();
                                if (result.isSuccessfull()) {
                                    Credentials credentials = new Credentials();
                                    // User is an inner class of Credentials, so it must be created
                                    // through an existing Credentials instance.
                                    Credentials.User user = credentials.new User();
                                    user.withUsername(username);
                                    user.withId(result.getUserId());
                                    credentials.withUser(user);
                                    credentials.withCookie(result.getCookie());
                                    setCredentials(credentials);
                                    EventBus.getDefault().postSticky(new NetworkEvents.OnCloudConnectResponse(200, Flitebook.getContext().getString(R.string.cloud_signed_in)));
                                } else {
                                    String error = result.getError();
                                    // Only this exact server text, compared ignoring case, is
                                    // replaced by the localized invalid-credentials message; any
                                    // other error is shown as received.
                                    if (error.equalsIgnoreCase("Invalid username and/or password")) error = Flitebook.getContext().getString(R.string.invalid_credentials);
                                    EventBus.getDefault().postSticky(new NetworkEvents.OnCloudConnectResponse(905, error));
                                }

                            } else {
                                // Stays null if reading the error body fails, so the event then
                                // carries a null message.
                                String errorString = null;
                                try {
                                    errorString = response.errorBody().string();
                                } catch (IOException e) {
                                    Timber.e(e);
                                }
                                EventBus.getDefault().postSticky(new NetworkEvents.OnCloudConnectResponse(905, errorString));
                                Logger.Info(Flitebook.getContext(), errorString);
                            }
                        }

                        @Override
                        public void onFailure(Call<CloudResponse.REGISTRATION> call, Throwable t) {
                            EventBus.getDefault().postSticky(new NetworkEvents.OnCloudConnectResponse(905, Flitebook.getContext().getString(R.string.an_error_occured,t.getMessage())));
                            Logger.Log(Flitebook.getContext(), t);
                        }
                    });

                } else {
                    String errorString = null;
                    try {
                        // The null check is needed because this branch is also reached when HTTP
                        // succeeded but the status was not "ok"; Retrofit gives no errorBody then,
                        // so the event carries a null message.
                        if (response.errorBody() != null) errorString = response.errorBody().string();
                    } catch (IOException e) {
                        Timber.e(e);
                    }
                    EventBus.getDefault().postSticky(new NetworkEvents.OnCloudConnectResponse(905, errorString));
                    Logger.Info(Flitebook.getContext(), errorString);
                }
            }

            @Override
            public void onFailure(Call<CloudResponse.NONCE> call, Throwable t) {
                EventBus.getDefault().postSticky(new NetworkEvents.OnCloudConnectResponse(905, Flitebook.getContext().getString(R.string.an_error_occured,t.getMessage())));
                Logger.Log(Flitebook.getContext(), t);
            }
        });
    }

    /**
     * Asks the login-status endpoint, through the shared CloudHttpClient, whether the user is
     * logged in and hands the answer to statusCallback, which may be null. The callback runs on an
     * OkHttp background thread, and any transport or read error is reported as logged out.
     */
    public static void checkLoginStatus(final StatusCallback statusCallback) {
        OkHttpClient httpClient = CloudHttpClient.getInstance();

        Request request = new Request.Builder().url(CLOUD_STATUS_URL).build();
        okhttp3.Call call = httpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Timber.e(e);

                if (statusCallback != null)
                    statusCallback.getLoginStatus(false);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                try {
                    String result = response.body().string();
                    response.body().close();

                    if (statusCallback != null) {
                        // Only a body of exactly "1" means logged in; "0", an empty body or "1"
                        // with trailing whitespace all give false.
                        statusCallback.getLoginStatus(result.equals("1"));
                    }
                    Logger.Info(Flitebook.getContext(), result);
                } catch (IOException e) {
                    Timber.e(e);

                    if (statusCallback != null)
                        statusCallback.getLoginStatus(false);
                }
            }
        });
    }

    /**
     * Signs in again with the stored username and password and no callback; results arrive only
     * through the posted event.
     */
    public static void signInAsync() {
        Credentials credentials = getCredentials();
        signInAsync(null, credentials.getUsername(), credentials.getPassword());
    }

    /**
     * Same as above but also reports the outcome to loginCallback; initProfilePicUpdate uses this
     * when the server reports the user logged out.
     */
    public static void signInAsync(final LoginCallback loginCallback) {
        Credentials credentials = getCredentials();
        signInAsync(loginCallback, credentials.getUsername(), credentials.getPassword());
    }

    /**
     * Sends username and password for an auth cookie. Only HTTP 200 counts as an answer, and even
     * then a non-empty error in the body means rejection. On acceptance the returned Credentials,
     * with the password added, replace the stored ones, the callback gets true and a 200 event is
     * posted.
     */
    public static void signInAsync(final LoginCallback loginCallback, String username, final String password) {
        CloudApi cloudApi = CloudServiceGenerator.createService(CloudApi.class);
        cloudApi.getAuthCookie(username, password).enqueue(new retrofit2.Callback<Credentials>() {
            @Override
            public void onResponse(Call<Credentials> call, Response<Credentials> response) {
                if (response.code() == 200) {
                    try {
                        Credentials credentials = response.body();

                        // The server can reject a login with status 200, so the error field is
                        // checked before anything is stored.
                        if (!TextUtils.isEmpty(credentials.getError())) {
                            if (loginCallback != null)
                                loginCallback.loginSuccess(false);

                            String error = credentials.getError();
                            if (error.equalsIgnoreCase("Invalid username and/or password")) error = Flitebook.getContext().getString(R.string.invalid_credentials);
                            EventBus.getDefault().postSticky(new NetworkEvents.OnCloudConnectResponse(905, error));
                            // Returning here leaves the previously stored credentials untouched
                            // after a rejected login.
                            return;
                        }

                        // kept for signInAsync() without arguments, which signs in again with it
                        setCredentials(credentials.withPassword(password));

                        if (loginCallback != null) {
                            loginCallback.loginSuccess(true);
                        }

                        EventBus.getDefault().postSticky(new NetworkEvents.OnCloudConnectResponse(200, Flitebook.getContext().getString(R.string.cloud_signed_in)));
                    } catch (Exception e) {
                        Timber.e(e);
                        if (loginCallback != null)
                            loginCallback.loginSuccess(false);
                        EventBus.getDefault().postSticky(new NetworkEvents.OnCloudConnectResponse(905, Flitebook.getContext().getString(R.string.invalid_credentials)));
                    }
                } else {
                    String errorString = null;
                    try {
                        errorString = response.errorBody().string();
                    } catch (IOException e) {
                        Timber.e(e);
                    }
                    if (loginCallback != null)
                        loginCallback.loginSuccess(false);
                    Logger.Info(Flitebook.getContext(), errorString);
                }
            }

            @Override
            public void onFailure(Call<Credentials> call, Throwable t) {
                if (loginCallback != null)
                    loginCallback.loginSuccess(false);
                EventBus.getDefault().postSticky(new NetworkEvents.OnCloudConnectResponse(905, Flitebook.getContext().getString(R.string.an_error_occured,t.getMessage())));
                Logger.Log(Flitebook.getContext(), t);
            }
        });
    }

    /**
     * Fetches the key record for the stored user id and cookie, so a prior sign-in is required. On
     * success the Realm built from the returned encryption key is wiped and refilled with a single
     * UserKeys object, then the callback gets true and a 200 event is posted.
     */
    public static void getUserKeys(final LoginCallback loginCallback) {
        CloudApi cloudApi = CloudServiceGenerator.createService(CloudApi.class);
        cloudApi.getUserKeys(getCredentials()
                .getUser()
                .getId(), CloudUtils.getCredentials()
                .getCookie()
        ).enqueue(new retrofit2.Callback<CloudResponse.USER_KEYS>() {
            @Override
            public void onResponse(Call<CloudResponse.USER_KEYS> call, Response<CloudResponse.USER_KEYS> response) {
                if (response.code() == 200) {
                    try {
                        final CloudResponse.USER_KEYS keys = response.body();
                        if (!keys.isSuccessfull()) {
                            if (loginCallback != null)
                                loginCallback.loginSuccess(false);

                            String error = keys.getError();
                            // Any error containing "invalid cookie", in any letter case, is
                            // shortened to that phrase, so a message like "Error: Invalid Cookie
                            // supplied" shows as "Invalid cookie".
                            if (error.toLowerCase().contains("invalid cookie")) error = "Invalid cookie";
                            EventBus.getDefault().postSticky(new NetworkEvents.OnCloudConnectResponse(905, error));
                            return;
                        }

                        Logger.Info(Flitebook.getContext(), "UUID: " + keys.getUuid());

                        RealmConfiguration realmConfiguration = RealmHelper.getKeyConfiguration(keys.getEncKey());
                        // Deleting first means the record written below is the only one in that
                        // Realm. Realm refuses to delete a file that still has open instances, and
                        // that exception lands in the catch below.
                        Realm.deleteRealm(realmConfiguration);
                        Realm realm = Realm.getInstance(realmConfiguration);
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                realm.insertOrUpdate(new UserKeys().withUuid(keys.getUuid())
                                        .withEncKey(keys.getEncKey())
                                        .withSalt(keys.getSalt())
                                        .withRealmPassword(keys.getRealmPw()));
                            }
                        });
                        // Closed right after the transaction, since the instance is opened just
                        // for this write.
                        realm.close();

                        if (loginCallback != null)
                            loginCallback.loginSuccess(true);

                        EventBus.getDefault().postSticky(new NetworkEvents.OnCloudConnectResponse(200, Flitebook.getContext().getString(R.string.cloud_signed_in)));
                    } catch (Exception e) {
                        Timber.e(e);
                        if (loginCallback != null)
                            loginCallback.loginSuccess(false);
                        EventBus.getDefault().postSticky(new NetworkEvents.OnCloudConnectResponse(905, Flitebook.getContext().getString(R.string.invalid_credentials)));
                    }
                } else {
                    String errorString = null;
                    try {
                        errorString = response.errorBody().string();
                    } catch (IOException e) {
                        Timber.e(e);
                    }
                    if (loginCallback != null)
                        loginCallback.loginSuccess(false);
                    Logger.Info(Flitebook.getContext(), errorString);
                }
            }

            @Override
            public void onFailure(Call<CloudResponse.USER_KEYS> call, Throwable t) {
                if (loginCallback != null)
                    loginCallback.loginSuccess(false);
                EventBus.getDefault().postSticky(new NetworkEvents.OnCloudConnectResponse(905, Flitebook.getContext().getString(R.string.an_error_occured,t.getMessage())));
                Logger.Log(Flitebook.getContext(), t);
            }
        });
    }

    /**
     * Only forgets the local credentials; no request is sent to the server.
     */
    public static void logout() {
        CloudUtils.clearCredentials();
    }

    public interface LoginCallback {
        void loginSuccess(boolean success);
    }

    public interface TokenCallback {
        void getCsrfToken(String token);
    }

    public interface StatusCallback {
        void getLoginStatus(boolean loggedIn);
    }

    /**
     * Returns the id unchanged; a null or empty id throws NullPointerException with the message
     * shown.
     */
    public static String getIdHash(String id) {
        if (TextUtils.isEmpty(id)) throw new NullPointerException("Unable to create hash. Username is null.");
        return id;
    }

    /**
     * Same rule for the airline code: returned unchanged, or NullPointerException when null or
     * empty.
     */
    public static String getAirlineHash(String code) {
        if (TextUtils.isEmpty(code)) throw new NullPointerException("Unable to create hash.Code is null.");
        return code;
    }

    /**
     * For code "ABC" and id "123" this gives CLOUD_BASE_URL +
     * "rest/users/profile_pic/ABC/123?_format=hal_json".
     */
    public static String getProfilePicUrl(String code, String id) {
        return String.format(CLOUD_PROFILE_PIC_URL, getAirlineHash(code), getIdHash(id));
    }

    /**
     * Checks the session first and signs in again only when the server reports the user logged
     * out; the re-sign-in uses the stored credentials, so the user must have signed in before. If
     * that sign-in fails, no pictures are fetched.
     */
    public static void initProfilePicUpdate(final String airlineCode, final ArrayList<String> employeeIds) {
        checkLoginStatus(new CloudUtils.StatusCallback() {
            @Override
            public void getLoginStatus(boolean loggedIn) {
                if (loggedIn) {
                    updateProfilePics(airlineCode, employeeIds);
                } else {
                    CloudUtils.signInAsync(new CloudUtils.LoginCallback() {
                        @Override
                        public void loginSuccess(boolean success) {
                            if (success) {
                                updateProfilePics(airlineCode, employeeIds);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Requests picture metadata for all given ids in one call, then, inside a single Realm
     * transaction, downloads each listed picture and attaches it to the matching crew member. The
     * response is handled on an OkHttp background thread, where the downloads inside the
     * transaction are blocking calls.
     */
    private static void updateProfilePics(String airlineCode, ArrayList<String> ids) {
        final String usedHash = Util.implodeArrayList(ids, ",");
        String[] codes;
        List<String> lhCodes = Arrays.asList(new String[]{"DLH", "GEC"});
        // DLH and GEC are looked up together: a request for either code asks for both, and crew
        // members of either airline can match below.
        if (lhCodes.contains(airlineCode)) {
            codes = new String[]{"DLH", "GEC"};
        } else {
            codes = new String[]{airlineCode};
        }
        final String url = String.format(CloudUtils.CLOUD_PROFILE_PIC_URL, Util.implodeArray(codes, ","), usedHash);

        final ArrayList<String> employeeIds = ids;
        final String[] airlineCodes = codes;
        OkHttpClient httpClient = CloudHttpClient.getInstance();
        Request request = new Request.Builder()
                .header("Authorization", okhttp3.Credentials.basic("API_USER", "API_PASSWORD"))
                .url(url)
                .build();
        okhttp3.Call call = httpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Timber.e(e);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                try {
                    // getIdHash returns ids unchanged, so keys equal values here; the map is only
                    // used for its size, which skips the Realm work when no ids were given.
                    LinkedHashMap<String, String> idMap = new LinkedHashMap<String, String>();
                    for (String id : employeeIds) {
                        idMap.put(CloudUtils.getIdHash(id), id);
                    }

                    final String result = response.body().string();
                    // The body must be a JSON array; anything else throws JSONException, which is
                    // logged and leaves Realm unchanged.
                    final JSONArray array = new JSONArray(result);
                    if (array.length() > 0 && idMap.size() > 0) {
                        Realm realm = RealmHelper.getDefaultRealm();
                        try {
                        // All updates share one transaction, so the new pictures become visible
                        // together when it commits.
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                for (int i = 0; i < array.length(); i++) {
                                    // Errors are caught per entry, so one bad entry or failed
                                    // download does not stop the rest.
                                    try {
                                        JSONObject obj = array.getJSONObject(i);
                                        // Entries without both url and changed are skipped;
                                        // field_id is required as well, and its absence fails only
                                        // that entry.
                                        if (obj.has("url") && obj.has("changed")) {
                                            String id = obj.getString("field_id");
                                            // The crew member must match both the id and one of
                                            // the requested airline codes; findFirst takes the
                                            // first match if several exist.
                                            CrewMemberData crewMemberData = realm.where(CrewMemberData.class).equalTo("employeeId", id).in("airlineCode", airlineCodes).findFirst();
                                            if (crewMemberData != null) {
                                                DateTime changeDate = DateTime.parse(obj.getString("changed"));
                                                // Zero when the crew member has no picture yet, so
                                                // it passes the check below.
                                                long lastChange = 0;
                                                if (crewMemberData.getProfilePic() != null)
                                                    lastChange = crewMemberData.getProfilePic().getDate();

                                                // A stored date of -1000 or lower blocks any
                                                // download for that crew member. Otherwise the
                                                // stored date is not compared with changeDate, so
                                                // every other matched entry is fetched and rewritten
                                                // on each run.
                                                if (lastChange <= -1000L) {
                                                    continue;
                                                }

                                                // The server sends a path, which is appended to the
                                                // host; the call is synchronous and blocks inside
                                                // the transaction.
                                                okhttp3.Response response = CloudHttpClient.getInstance().newCall(new Request.Builder()
                                                        .url("https://cloud-service.example" + obj.getString("url"))
                                                        .build()).execute();

                                                byte[] bytes;
                                                try {
                                                    bytes = IOUtils.toByteArray(response.body().byteStream());
                                                } finally {
                                                    response.close();
                                                }
                                                File file = new File();
                                                // The File reuses the crew member's id and is stored
                                                // with copyToRealmOrUpdate, then linked to the crew
                                                // member as its picture.
                                                file.withId(crewMemberData.getId());
                                                file.withType(DocumentTypes.PROFILE_PIC);
                                                file.withOriginalName("profile_" + crewMemberData.getId() + ".jpg");
                                                file.withContent(bytes);
                                                file.withExtension(".jpg");
                                                // Stored date is the server's change time in
                                                // milliseconds, which is what getDate returns on
                                                // later runs.
                                                file.withDate(changeDate.getMillis());
                                                crewMemberData.withProfilePic(realm.copyToRealmOrUpdate(file));
                                            }
                                        }
                                    } catch (JSONException e) {
                                        Timber.e(e);
                                    } catch (IOException e) {
                                        Timber.e(e);
                                    }
                                }
                            }
                        });
                        } finally {
                            // Closed in finally so the Realm instance is released even if the
                            // transaction throws.
                            realm.close();
                        }
                    }
                    // Logs the raw metadata reply even when nothing matched.
                    Logger.Info(Flitebook.getContext(), result);
                } catch (IOException e) {
                    Timber.e(e);
                } catch (JSONException e) {
                    Timber.e(e);
                }
            }
        });
    }
}
