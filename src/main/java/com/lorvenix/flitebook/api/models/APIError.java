/*
 * Holds a status code and a message behind read-only accessors; the no-argument constructor leaves
 * them at 0 and null.
 */
package com.lorvenix.flitebook.api.models;

public class APIError {

    private String message;
    private int statusCode;

    public APIError() {
    }

    public int status() {
        return statusCode;
    }

    public String message() {
        return message;
    }
}
