package com.lorvenix.flitebook.cloud;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services for the app's cloud on top of CloudHttpClient, so every call shares its
 * cookie jar, timeouts and trusted certificate. The base URL is static: changeApiBaseUrl sets it
 * for all services created afterwards, until it is changed again.
 */
public class CloudServiceGenerator {

    public static final String CLOUD_BASE_URL = "https://cloud-service.example/";

    private static String apiBaseUrl = CLOUD_BASE_URL;

    public static <S> S createService(Class<S> serviceClass) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(apiBaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(CloudHttpClient.getInstance())
                .build();
        return retrofit.create(serviceClass);
    }

    public static void changeApiBaseUrl(String apiBaseUrl) {
        CloudServiceGenerator.apiBaseUrl = apiBaseUrl;
    }
}
