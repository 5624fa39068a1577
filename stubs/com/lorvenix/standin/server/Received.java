/*
 * Part of the local server stand-in (see LocalServer): it stands for the servers the app's code
 * calls, which cannot be reached here.
 */
package com.lorvenix.standin.server;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A request the server was sent, as kept by {@link LocalServer#received()}. {@link #file} is where
 * its body was written (under the data folder's "received"), null for a request without body.
 */
public final class Received {

    public final long time;
    public final String method;
    public final boolean secure;
    public final String host;
    public final String path;
    /** Raw (still encoded) query, null if none. */
    public final String query;
    public final Map<String, List<String>> queryParameters;
    public final Map<String, List<String>> headers;
    public final byte[] body;
    public final File file;
    /** Status of the answer, 0 while the request is being answered. */
    volatile int status;

    Received(long time, Request request, File file) {
        this.time = time;
        this.method = request.method();
        this.secure = request.isSecure();
        this.host = request.host();
        this.path = request.path();
        this.query = request.rawQuery();
        this.queryParameters = request.queryParameters();
        this.headers = Collections.unmodifiableMap(request.headers());
        this.body = request.body();
        this.file = file;
    }

    public int status() {
        return status;
    }

    /** Last value of a query parameter, or null. */
    public String query(String name) {
        List<String> values = queryParameters.get(name);
        return values == null || values.isEmpty() ? null : values.get(values.size() - 1);
    }

    public String bodyText() {
        return new String(body, java.nio.charset.StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return method + " " + (secure ? "https://" : "http://") + host + path + (query == null ? "" : "?" + query)
                + (body.length > 0 ? " (" + body.length + " bytes)" : "") + " -> " + status;
    }
}
