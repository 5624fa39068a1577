/*
 * Runs the sign-in screen for the crew API: it checks connectivity, probes the saved session with
 * a small duty-events request, and on a 401 lets the user sign in through an OAuth
 * authorization-code flow with PKCE, shown in a Custom Tab. checkConnection posts a sticky
 * ConnectionResponse that onEvent handles on the main thread. The button label then tells
 * onLoginClick whether a click retries that check or opens the login page through doLogin.
 * handleLoginCallback trades the returned code and the same verifier for tokens, stores them on
 * the shared DLH_ApiClient and asks the host ApiLoginActivity to start the download.
 * DLH_ServiceGenerator builds every service from one static base URL, so that URL is switched
 * before each service is created.
 */
package com.lorvenix.flitebook.api.airlines.dlh;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.api.AccessToken;
import com.lorvenix.flitebook.api.ApiLoginActivity;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.util.Animations;
import com.lorvenix.flitebook.util.ConnectivityChecker;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.util.eventbus.NetworkEvents;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class DLH_LoginFragment extends FlitebookFragment {

    public static final String TAG = "DLH_LoginFragment";

    public static final String clientId = "YOUR_CLIENT_ID";
    public static final String clientSecret = "YOUR_CLIENT_SECRET";
    /**
     * Must match three things: the prefix checked in handleLoginCallback, the value sent in the
     * authorize URL and the value sent in the token request.
     */
    public static final String redirectUri = "flitebook://api_auth_callback";
    /**
     * Sent as the scope query parameter of the authorize URL built in doLogin.
     */
    private final String scope = "https://cms.fra.dlh.de/publicCrewApi";
    /**
     * Both values are fixed in the constructor from sCodeVerifier. As a result, every instance in
     * one process sends the same verifier, and the challenge that doLogin sends matches the
     * verifier that handleLoginCallback later sends.
     */
    public final String codeVerifier;
    public final String codeChallenge;

    /**
     * Cached in onCreate and used by the session probe to start the download. handleLoginCallback
     * uses getActivity() instead.
     */
    private ApiLoginActivity mActivity;
    private DLH_ApiClient apiClient;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;


    @BindView(R.id.btn_login)
    public Button btnLogin;
    @BindView(R.id.status)
    TextView tvStatus;
    @BindView(R.id.disclaimer)
    TextView tvDisclaimer;


    /**
     * Holds 66 characters: 10 digits, 26 upper-case letters, 26 lower-case letters and the four
     * symbols -_.~ at the end.
     */
    private static final String ALLOWED_CHARACTERS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-_.~";

    // The redirect opens a new login activity and fragment, so the verifier is kept per process.
    private static String sCodeVerifier;

    /**
     * The verifier is created at most once per process, on the first construction, and is reused
     * by each later instance. A new challenge is still hashed from it each time.
     */
    public DLH_LoginFragment() {
        if (sCodeVerifier == null)
            sCodeVerifier = getRandomString(43);
        codeVerifier = sCodeVerifier;
        // PKCE code challenge: base64url(SHA-256(verifier)) without padding
        codeChallenge = Base64.encodeToString(getHash(codeVerifier), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be an ApiLoginActivity; any other activity makes this cast throw.
        mActivity = (ApiLoginActivity) getActivity();

        apiClient = (DLH_ApiClient) Flitebook.getApiClient(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fb__dlh_download_login_form, container, false);
        ButterKnife.bind(this, rootView);


        //setup Toolbar
        getFlitebookActivity().setSupportActionBar(mToolbar);

        ActionBar ab = getFlitebookActivity().getSupportActionBar();

        ab.setElevation(0);
        ab.setDisplayHomeAsUpEnabled(true);
        getFlitebookActivity().setTitle("");

        //restore activity state
        String status = getString(com.lorvenix.flitebook.R.string.checking_connection_status);
        // The button stays hidden until onEvent picks a label (sign-in or retry) and fades it in.
        int buttonVisibility = View.INVISIBLE;

        // Restores the values that onSaveInstanceState wrote under the keys "status" and
        // "isButtonVisible".
        if (savedInstanceState != null) {
            status = savedInstanceState.getString("status", getString(com.lorvenix.flitebook.R.string.checking_connection_status));
            if (savedInstanceState.getBoolean("isButtonVisible", false))
                buttonVisibility = View.VISIBLE;
        }
        tvStatus.setText(status);
        btnLogin.setVisibility(buttonVisibility);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    }

    @Override
    protected boolean requireEventBus() {
        // onEvent below is an EventBus subscriber, and EventBus only delivers to a fragment while
        // it is registered.
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * The third argument, false, is passed through to ConnectivityChecker unchanged.
     */
    public void checkConnection() {
        new ConnectivityChecker(getActivity()).check(new ConnectivityChecker.OnlineStatusListener() {
            @Override
            public void onComplete(ConnectivityChecker.Status status) {
                //post the result as sticky event, so that it is still delivered
                //when the activity gets recreated (e.g. upon changing screen orientation)
                EventBus.getDefault().postSticky(new NetworkEvents.ConnectionResponse(status));
            }
        }, false);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(NetworkEvents.ConnectionResponse connectionStatus) {
        // The sticky event is removed once it has been handled. Otherwise a later registration
        // would replay the same result and send a second probe.
        EventBus.getDefault().removeStickyEvent(connectionStatus);

        // While a download is already running, the fragment does not probe the session or change
        // the UI.
        if (apiClient.isDownloadServiceRunning())
            return;

        switch (connectionStatus.getStatus()) {

            case ONLINE:

                //Initializing connection check for CRA
                setStatus(Flitebook.getContext().getString(R.string.checking_connection_status));

                try {
                    // createService reads the static base URL, so it has to point at the resource
                    // host before the service is built.
                    DLH_ServiceGenerator.changeApiBaseUrl(DLH_ServiceGenerator.CREW_API_RESOURCE_BASE_URL);
                    // The window runs from today to tomorrow in UTC, each formatted as yyyy-MM-dd
                    // with a literal "Z" appended. The request only has to reach the server with
                    // the saved token.
                    DateTime dt = new DateTime(DateTimeZone.UTC);
                    //request the duty events of today to verify the session
                    DLH_ServiceGenerator.createService(DLH_CrewApi.class, apiClient.getCrewApiToken(), Flitebook.getContext())
                            .getDutyEvents(dt.toString("yyyy-MM-dd") + "Z", dt.plusDays(1).toString("yyyy-MM-dd") + "Z")
                            .enqueue(new Callback<JsonElement>() {
                                @Override
                                public void onResponse(Call<JsonElement> call, final Response<JsonElement> response) {
                                    // A 404 counts as a valid session just like a 200, since
                                    // either answer shows the token was accepted.
                                    if (response.code() == 200 || response.code() == 404) {
                                        setStatus(Flitebook.getContext().getString(R.string.cra_login_successful), true);
                                        Logger.Info(Flitebook.getContext(), "Login OK");
                                        // The 200 ms delay lets the green status show before the
                                        // download starts, and the null check skips the start if
                                        // no activity was attached.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mActivity != null)
                                                    mActivity.startDownload();
                                            }
                                        }, 200);
                                    } else if (response.code() == 401) {
                                        // Setting the label to sign_in is what makes the next
                                        // onLoginClick go to doLogin instead of probing again.
                                        btnLogin.setText(R.string.sign_in);
                                        Animations.fadeIn(btnLogin);
                                        setStatus(Flitebook.getContext().getString(R.string.not_logged_in), false);
                                        // The stored session end and access token are cleared so
                                        // that the next probe does not reuse them.
                                        apiClient.setCraSessionEnd(0);
                                        apiClient.setAccessToken(null);
                                        Logger.Info(Flitebook.getContext(), Flitebook.getContext().getString(R.string.not_logged_in));

                                    } else {
                                        btnLogin.setText(R.string.retry);
                                        Animations.fadeIn(btnLogin);

                                        // The error body is expected to be JSON with "error" and
                                        // "error_description" fields. On an IOException only the
                                        // stack trace is printed, and the status text stays as it
                                        // was.
                                        String errorBody = null;
                                        try {
                                            errorBody = response.errorBody().string();
                                            JSONObject jsonError = new JSONObject(errorBody);
                                            String error = Flitebook.getContext().getString(R.string.an_error_occured, jsonError.getString("error") + " " + jsonError.getString("error_description"));
                                            setStatus(error, false);
                                            apiClient.setCraSessionEnd(0);
                                            apiClient.setAccessToken(null);
                                            Logger.Info(Flitebook.getContext(), error);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } catch (JSONException e) {
                                            // A body that is not JSON is shown raw, with h1 tags
                                            // removed. Unlike the JSON case, this branch leaves
                                            // the stored token and session end as they are.
                                            if (!TextUtils.isEmpty(errorBody))
                                                errorBody = errorBody.replace("<h1>", "").replace("</h1>", "");
                                            String error = Flitebook.getContext().getString(R.string.an_error_occured, response.code() + " " + errorBody);
                                            setStatus(error, false);
                                            Logger.Info(Flitebook.getContext(), errorBody);
                                        }

                                    }

                                }

                                @Override
                                public void onFailure(Call<JsonElement> call, Throwable t) {
                                    // Reached when the request could not be completed, for example
                                    // on a network error. In that case the button is not faded in
                                    // again.
                                    setStatus(Flitebook.getContext().getString(R.string.an_error_occured, t.getMessage()), false);
                                    Logger.Log(Flitebook.getContext(), t);
                                }
                            });
                } catch (Exception e) {
                    Timber.e(e);
                }

                break;

            // OFFLINE and CONNECTED_NO_ACCESS differ only in their message. Both offer a retry,
            // which runs the connectivity check again.
            case OFFLINE:
                setStatus(getString(R.string.internet_no_connection), false);
                btnLogin.setText(R.string.retry);
                Animations.fadeIn(btnLogin);
                break;
            case CONNECTED_NO_ACCESS:
                setStatus(getString(R.string.internet_not_reachable), false);
                btnLogin.setText(R.string.retry);
                Animations.fadeIn(btnLogin);
                break;
            default:
                break;
        }

    }

    /**
     * The button label acts as the screen's state: sign_in starts the OAuth login, and any other
     * label, such as retry, reruns the connectivity check. The button fades out in both cases, and
     * only a later status update fades it back in.
     */
    @OnClick(R.id.btn_login)
    public void onLoginClick() {
        String buttonText = btnLogin.getText().toString();


        Animations.fadeOut(btnLogin);

        if (buttonText.equals(getString(R.string.sign_in))) {

            doLogin();

        } else {
            setStatus(getString(R.string.checking_connection_status));
            checkConnection();
        }

    }

    /**
     * Opens the authorize page with the S256 challenge. The server later sends its result to
     * redirectUri, and handleLoginCallback reads it from there.
     */
    private void doLogin() {
        //first navigate the user to the login page...
        Uri authorizeUrl = Uri.parse("https://oauth.lufthansa.com/oauth/authorize?response_type=code&scope=" + scope + "&client_id=" + clientId + "&redirect_uri=" + redirectUri + "&code_challenge=" + codeChallenge + "&code_challenge_method=S256");
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                .setToolbarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary))
                .setSecondaryToolbarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark))
                .setShowTitle(true)
                .build();
        // NO_HISTORY keeps the browser tab off the back stack once the redirect leaves it.
        // NEW_TASK lets the tab start in its own task.
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        customTabsIntent.launchUrl(getActivity(), authorizeUrl);

    }

    /**
     * URIs that do not start with redirectUri are ignored. If a URI matches but has neither "code"
     * nor "error", the status stays at "authenticating".
     */
    public void handleLoginCallback(Uri uri) {
         if (uri != null && uri.toString().startsWith(redirectUri)) {

                setStatus(Flitebook.getContext().getString(R.string.authenticating));

                String code = uri.getQueryParameter("code");
                if (code != null) {
                    Logger.Info(getActivity(), "Authorization code received");

                    try {
                        // The token exchange goes to the auth host. It sends the authorization
                        // code together with the verifier whose hash went out as the challenge.
                        DLH_ServiceGenerator.changeApiBaseUrl(DLH_ServiceGenerator.CREW_API_AUTH_BASE_URL);
                        Call<AccessToken> call = DLH_ServiceGenerator
                                .createService(DLH_CrewApi.class)
                                .getAccessToken("authorization_code", code, clientId, clientSecret, codeVerifier, redirectUri);
                        call.enqueue(new Callback<AccessToken>() {
                            @Override
                            public void onResponse(Call<AccessToken> call, Response<AccessToken> response) {
                                if (response.code() == 200) {
                                    setStatus(Flitebook.getContext().getString(R.string.cra_login_successful), true);

                                    AccessToken token = response.body();
                                    apiClient.setAccessToken(token.getAccessToken());
                                    apiClient.setRefreshToken(token.getRefreshToken());
                                    // The expiry is read as seconds and turned into milliseconds
                                    // by appending "000" to its text. For example, an expiry of
                                    // 3600 becomes 3600000 ms, so the session ends one hour from
                                    // now.
                                    apiClient.setCraSessionEnd(System.currentTimeMillis() + Long.valueOf(token.getExpiry() + "000"));

                                    // This mirrors the probe path: after 200 ms the download
                                    // starts, unless the fragment is no longer attached to an
                                    // activity.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getActivity() != null)
                                                ((ApiLoginActivity) getActivity()).startDownload();
                                        }
                                    }, 200);
                                } else {

                                    // The button becomes visible again with whatever label it
                                    // already had, so the next click follows that label.
                                    Animations.fadeIn(btnLogin);

                                    String errorBody = null;
                                    try {
                                        errorBody = response.errorBody().string();
                                        JSONObject jsonError = new JSONObject(errorBody);

                                        String error = Flitebook.getContext().getString(R.string.an_error_occured, jsonError.getString("error") + " " + jsonError.getString("error_description"));
                                        setStatus(error, false);
                                        apiClient.setCraSessionEnd(0);
                                        apiClient.setAccessToken(null);
                                        Logger.Info(Flitebook.getContext(), error);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (JSONException e) {
                                        // A body that is not JSON is shown with the HTTP code, and
                                        // the stored token is left unchanged.
                                        String error = Flitebook.getContext().getString(R.string.an_error_occured, response.code() + " " + errorBody);
                                        setStatus(error, false);
                                        Logger.Info(Flitebook.getContext(), errorBody);
                                    }

                                }

                            }

                            @Override
                            public void onFailure(Call<AccessToken> call, Throwable t) {
                                setStatus(Flitebook.getContext().getString(R.string.an_error_occured, t.getMessage()), false);
                                Logger.Log(Flitebook.getContext(), t);
                            }
                        });
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                } else if (uri.getQueryParameter("error") != null) {
                    // This handles the case where the authorize page itself reported an error
                    // through the redirect's "error" parameter.
                    String error = Flitebook.getContext().getString(R.string.an_error_occured, uri.getQueryParameter("error"));
                    setStatus(error, false);
                    Logger.Info(Flitebook.getContext(), error);
                }

            }

    }

    /**
     * A background of 0 is fully transparent, which marks the status as neutral and in progress.
     */
    private void setStatus(String message) {
        tvStatus.setText(message);
        tvStatus.setBackgroundColor(0);
    }

    /**
     * The background turns green on success and red on failure.
     */
    private void setStatus(String message, boolean success) {
        tvStatus.setText(message);
        tvStatus.setBackgroundColor(ContextCompat.getColor(Flitebook.getContext(), success ? R.color.green_ok : R.color.red_nok));
    }

    /**
     * Each character is chosen uniformly from the 66-character alphabet using SecureRandom. With
     * the constructor's size of 43, this gives the verifier length.
     */
    private String getRandomString(int size) {

        Random random = new SecureRandom();
        StringBuilder sb = new StringBuilder(size);

        for (int j = 0; j < size; j++) {
            sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
        }

        return sb.toString();
    }

    /**
     * The string is hashed as US-ASCII bytes, which is how PKCE hashes the verifier. If an
     * exception occurs, the method returns null.
     */
    private byte[] getHash(String theString) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(theString.getBytes("US-ASCII"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * This stores the values that onCreateView reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("status", tvStatus.getText().toString());
        // isShown is true only if the button and all its ancestors are visible, so a fade that has
        // not finished can save either state.
        outState.putBoolean("isButtonVisible", btnLogin.isShown());
    }
}
