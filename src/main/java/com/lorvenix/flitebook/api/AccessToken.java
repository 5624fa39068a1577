package com.lorvenix.flitebook.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * OAuth token as the token endpoint returns it (authorization-code and refresh grants). Client id
 * and secret are not part of the response; DLH_ApiClient sets them so that the service generator
 * can send the refresh grant.
 */
@SuppressWarnings("unused")
public class AccessToken {

    @SerializedName("access_token")
    @Expose
    private String accessToken;
    @SerializedName("token_type")
    @Expose
    private String tokenType;
    /**
     * Lifetime in seconds. Callers append "000" to get milliseconds and add it to the current time
     * to get the session end.
     */
    @SerializedName("expires_in")
    @Expose
    private long expiry;
    @SerializedName("refresh_token")
    @Expose
    private String refreshToken;

    private String clientID;
    private String clientSecret;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public long getExpiry() {
        return expiry;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }
}
