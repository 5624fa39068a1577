/*
 * Builds Retrofit services for the crew API from one static base URL, which changeApiBaseUrl sets
 * and each createService variant reads. Callers therefore switch the URL first and create the
 * service afterwards. The token variant adds a Bearer header from a shared static token. It also
 * installs an authenticator that refreshes that token on a 401 and writes the new values back to
 * DLH_ApiClient. The credentials variant sends a Basic header instead, and the plain variant adds
 * no headers.
 */
package com.lorvenix.flitebook.api.airlines.dlh;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.lorvenix.flitebook.api.AccessToken;
import com.lorvenix.flitebook.base.Flitebook;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DLH_ServiceGenerator {

    public static final boolean USE_API_PROD_MODE = true;

    public static final String CREW_API_AUTH_BASE_URL = "https://oauth.lufthansa.com";
    public static final String CREW_API_RESOURCE_BASE_URL = "https://api.lufthansa.com/v1/flight_operations/crew_services/";

    /**
     * Starts at the auth host. Every createService call reads this value, so it stays in effect
     * until changeApiBaseUrl replaces it.
     */
    private static String apiBaseUrl = CREW_API_AUTH_BASE_URL;
    private static Retrofit.Builder builder;
    private static OkHttpClient.Builder httpClient;

    /**
     * This must equal DLH_LoginFragment.redirectUri, since it is sent again with each refresh
     * request.
     */
    private final static String redirectUri = "flitebook://api_auth_callback";

    private static Context mContext;
    /**
     * The token is shared by every service built with a token. Both the interceptor and the
     * authenticator read it when a request is made, so a refresh is used by every such service
     * from then on.
     */
    private static AccessToken mToken;
    private static Retrofit retrofit;

    /**
     * Builds a fresh OkHttp client with no interceptors, for calls such as the token exchange that
     * carry no Authorization header.
     */
    public static synchronized <S> S createService(Class<S> serviceClass) {
        httpClient = new OkHttpClient.Builder();
        builder = new Retrofit.Builder().baseUrl(apiBaseUrl).addConverterFactory( GsonConverterFactory.create());
        OkHttpClient client = httpClient.build();
        return builder.client(client).build().create(serviceClass);
    }

    public static synchronized <S> S createService(final Class<S> serviceClass, final AccessToken accessToken, final Context context) {
        httpClient = new OkHttpClient.Builder();
        builder = new Retrofit.Builder().baseUrl(apiBaseUrl).addConverterFactory( GsonConverterFactory.create());

        // With a null token, the result is the same as the plain variant. Otherwise the token and
        // context become the static mToken and mContext, replacing those of any earlier call.
        if (accessToken != null) {
            mContext = context;
            mToken = accessToken;

            httpClient.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {

                    Request original = chain.request();

                    // Request customization: add request headers
                    Request.Builder requestBuilder = original.newBuilder()
                            .header("Accept", "application/json")
                            .header("Content-type", "application/json")
                            .header("Authorization", "Bearer " + mToken.getAccessToken())
                            .method(original.method(), original.body());

                    Request request = requestBuilder.build();
                    return chain.proceed(request);

                }
            });

            // OkHttp calls the authenticator after a 401. Returning a request retries the call
            // with it, and returning null passes the 401 back to the caller.
            httpClient.authenticator(new Authenticator() {
                @Override
                public Request authenticate(Route route, Response response) {
                    // Give up if the request was already retried with a refreshed token.
                    if (responseCount(response) >= 2) {
                        return null;
                    }

                    // The refresh is built on its own Retrofit at the auth host, so it works
                    // whatever apiBaseUrl is currently set to. It runs synchronously on the thread
                    // that received the 401.
                    Call<AccessToken> refreshCall = new Retrofit.Builder().baseUrl(CREW_API_AUTH_BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create()).build()
                            .create(DLH_CrewApi.class).getRefreshToken("refresh_token", mToken.getRefreshToken(), redirectUri, mToken.getClientID(), mToken.getClientSecret());
                    try {
                        retrofit2.Response<AccessToken> newToken = refreshCall.execute();

                        if (newToken.code() == 200) {
                            mToken = newToken.body();
                            DLH_ApiClient apiClient = (DLH_ApiClient) Flitebook.getApiClient(mContext);
                            apiClient.setAccessToken(mToken.getAccessToken());
                            apiClient.setRefreshToken(mToken.getRefreshToken());
                            // Appending "000" turns the expiry seconds into milliseconds. For
                            // example, an expiry of 7200 gives now plus 7,200,000 ms.
                            long expiryAt = System.currentTimeMillis() + Long.valueOf(mToken.getExpiry() + "000");
                            apiClient.setCraSessionEnd(expiryAt);
                        }else
                            return null;

                        // The original request is retried with only the Authorization header
                        // replaced, now carrying the refreshed access token.
                        return response.request().newBuilder()
                                .header("Authorization", "Bearer " + mToken.getAccessToken())
                                .build();
                    } catch (IOException e) {
                        return null;
                    }

                }
            });


        }
        OkHttpClient client = httpClient.build();
        return builder.client(client).build().create(serviceClass);
    }

    /**
     * Counts this response plus every earlier one in the chain. A first 401 has no prior response
     * and gives 1, so a refresh is tried. If the retried request also returns 401, the count is 2
     * and the authenticator gives up.
     */
    private static int responseCount(Response response) {
        int result = 1;
        while ((response = response.priorResponse()) != null) {
            result++;
        }
        return result;
    }

    /**
     * A null or empty credentials string falls back to the plain variant without an Authorization
     * header.
     */
    public static synchronized <S> S createService(final Class<S> serviceClass, final String credentials) {

        if (!TextUtils.isEmpty(credentials)) {
            httpClient = new OkHttpClient.Builder();
            builder = new Retrofit.Builder().baseUrl(apiBaseUrl).addConverterFactory( GsonConverterFactory.create());
            httpClient.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();

                    // The credentials string is Base64-encoded as given (for example "id:secret")
                    // using the platform's default charset. NO_WRAP keeps the header on a single
                    // line.
                    String basic64Credentials  = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);

                    // Request customization: add request headers
                    Request.Builder requestBuilder = original.newBuilder()
                            .header("Authorization", basic64Credentials)
                            .method(original.method(), original.body());

                    Request request = requestBuilder.build();

                    return chain.proceed(request);
                }
            });

            OkHttpClient client = httpClient.build();
            return builder.client(client).build().create(serviceClass);
        }
        return createService(serviceClass);
    }

    /**
     * Only the stored URL has an effect on later services, because each createService call builds
     * its own Retrofit.Builder from it.
     */
    public static synchronized void changeApiBaseUrl(String apiBaseUrl) {
        DLH_ServiceGenerator.apiBaseUrl = apiBaseUrl;

        builder = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(DLH_ServiceGenerator.apiBaseUrl);
    }
}
