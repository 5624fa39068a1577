/*
 * Part of the local server stand-in (see LocalServer): it stands for the servers the app's code
 * calls, which cannot be reached here.
 */
package com.lorvenix.standin.server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request as a service sees it, and its answer. The body is read once when the request
 * arrives; query and form values are URL-decoded (the last of repeated names wins in
 * {@link #query(String)}).
 */
public final class Request {

    private final HttpExchange exchange;
    private final boolean secure;
    private final String host;
    private final byte[] body;
    private final Map<String, List<String>> query;
    private Map<String, List<String>> form;
    private int status;

    Request(HttpExchange exchange, boolean secure) throws IOException {
        this.exchange = exchange;
        this.secure = secure;
        String hostHeader = exchange.getRequestHeaders().getFirst("Host");
        String h = hostHeader == null ? "" : hostHeader.trim().toLowerCase();
        int colon = h.lastIndexOf(':');
        if (colon > 0 && h.indexOf(']') < colon) {
            h = h.substring(0, colon);
        }
        this.host = h;
        this.body = readAll(exchange.getRequestBody());
        this.query = parse(exchange.getRequestURI().getRawQuery());
    }

    public String method() {
        return exchange.getRequestMethod();
    }

    /** Host name of the request (Host header, lower case, without port). */
    public String host() {
        return host;
    }

    public boolean isSecure() {
        return secure;
    }

    /** Decoded path, e.g. "/DLH/123/0123456A". */
    public String path() {
        return exchange.getRequestURI().getPath();
    }

    /** Path segments without empty ones: "/a/b/" gives [a, b]. */
    public List<String> segments() {
        List<String> list = new ArrayList<>();
        for (String s : path().split("/")) {
            if (!s.isEmpty()) {
                list.add(s);
            }
        }
        return list;
    }

    public String rawQuery() {
        return exchange.getRequestURI().getRawQuery();
    }

    /** Last value of a query parameter, or null. */
    public String query(String name) {
        return last(query.get(name));
    }

    public Map<String, List<String>> queryParameters() {
        return Collections.unmodifiableMap(query);
    }

    /** Last value of a field of an application/x-www-form-urlencoded body, or null. */
    public String form(String name) {
        if (form == null) {
            form = parse(bodyText());
        }
        return last(form.get(name));
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public Map<String, List<String>> headers() {
        return exchange.getRequestHeaders();
    }

    public byte[] body() {
        return body;
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** Status of the answer sent, 0 while none was sent. */
    public int status() {
        return status;
    }

    // ---------------------------------------------------------------------------------------
    // Answers

    public void addHeader(String name, String value) {
        exchange.getResponseHeaders().add(name, value);
    }

    public void respond(int status, String contentType, byte[] content) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        this.status = status;
        boolean noBody = content == null || content.length == 0 || status == 204 || status == 304 || "HEAD".equals(method());
        // HttpExchange reads a length of -1 as "no body"; under HTTP, 204, 304 and HEAD answers
        // never carry a body, so any content passed with them is dropped.
        exchange.sendResponseHeaders(status, noBody ? -1 : content.length);
        if (!noBody) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        }
        exchange.close();
    }

    public void text(int status, String text) throws IOException {
        respond(status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public void json(int status, String json) throws IOException {
        respond(status, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    public void json(int status, JsonElement json) throws IOException {
        json(status, new GsonBuilder().serializeNulls().create().toJson(json));
    }

    /** The file's bytes with a Content-Length. */
    public void file(String contentType, File file) throws IOException {
        respond(200, contentType, Files.readAllBytes(file.toPath()));
    }

    /** An answer without body. */
    public void status(int status) throws IOException {
        respond(status, null, null);
    }

    public void notFound() throws IOException {
        text(404, "Not found: " + host + path());
    }

    // ---------------------------------------------------------------------------------------

    private static String last(List<String> values) {
        return values == null || values.isEmpty() ? null : values.get(values.size() - 1);
    }

    static Map<String, List<String>> parse(String raw) {
        Map<String, List<String>> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            map.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
        return map;
    }

    private static String decode(String s) {
        // URLDecoder throws IllegalArgumentException on a malformed escape such as "%zz"; here the
        // undecoded text is kept instead, so a bad parameter never fails the request.
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16 * 1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
