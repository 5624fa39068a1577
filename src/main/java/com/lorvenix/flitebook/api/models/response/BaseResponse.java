/*
 * Holds the outcome of an API call. It keeps a status code plus an optional title, error message
 * and raw response string, set through chainable with* methods. OK uses the HTTP success value
 * 200. The 900 to 907 codes are values internal to the app that mark login, format, empty,
 * general, relogin, cancel, partial and timeout outcomes.
 */
package com.lorvenix.flitebook.api.models.response;

public class BaseResponse {

    public static final int OK = 200;
    public static final int ERROR_LOGIN_REDIRECT = 900;
    public static final int ERROR_UNKNOWN_FORMAT = 901;
    public static final int ERROR_EMPTY_RESPONSE = 902;
    public static final int ERROR_GEN = 903;
    public static final int ERROR_RELOGIN = 904;
    public static final int CANCELLED = 905;
    public static final int OK_WITH_ERRORS = 906;
    public static final int ERROR_TIMEOUT = 907;

    /**
     * The initial 0 is always replaced by the constructor argument.
     */
    private int code = 0;
    private String title;
    private String errorMessage;
    private String responseString;

    public BaseResponse(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Overwrites the code given to the constructor and returns this, so a response can be
     * reclassified while chaining.
     */
    public BaseResponse withCode(int code) {
        this.code = code;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public BaseResponse withTitle(String title) {
        this.title = title;
        return this;
    }

    public BaseResponse withResponseString(String responseString) {
        this.responseString = responseString;
        return this;
    }

    public String getResponseString() {
        return responseString;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public BaseResponse withErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }
}
