/*
 * Part of the local server stand-in (see LocalServer): it stands for the Dropbox API v2
 * (api.dropboxapi.com, content.dropboxapi.com, the SDK's default hosts), which cannot be reached
 * here.
 */
package com.lorvenix.standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.CRC32;

/**
 * The Dropbox API v2 endpoints that backup/dropbox/DropboxHelper calls through the Dropbox SDK,
 * each a POST with the header {@code Authorization: Bearer <access token>}:
 * <ul>
 * <li>api host, JSON argument as body, JSON answer: /2/files/list_folder {path} gives {entries,
 * cursor, has_more} (all entries of the folder at once, so has_more is false);
 * /2/files/delete {path} deletes a file or folder and gives its metadata;</li>
 * <li>content host, JSON argument in the Dropbox-API-Arg header: /2/files/upload {path, mode
 * (add or overwrite)} stores the body and gives the file's metadata (folders on the way are made);
 * /2/files/download {path, rev} gives the file's bytes with its metadata in the Dropbox-API-Result
 * header.</li>
 * </ul>
 * Accounts come from data/dropbox_accounts.txt (token;account id;name;e-mail); each account's files
 * live in the data folder's dropbox/{account id}/. Paths are matched without regard to case, as on
 * Dropbox. An unknown token is refused with 401 invalid_access_token, a missing one with 400; a
 * path that is not there gives 409 with the route's error (path/not_found and the like).
 */
public class DropboxService implements Service {

    static final String API_HOST = "api.dropboxapi.com";
    static final String CONTENT_HOST = "content.dropboxapi.com";

    private final Gson gson = new Gson();
    private final File dir = LocalServer.dataDir("dropbox");
    /** Account id by access token. */
    private final Map<String, String> accounts = new HashMap<>();

    public DropboxService() {
        File file = new File(new File(LocalServer.home(), "data"), "dropbox_accounts.txt");
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split(";");
                accounts.put(parts[0], parts[1]);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file + ": " + e, e);
        }
    }

    @Override
    public String[] hosts() {
        return new String[]{API_HOST, CONTENT_HOST};
    }

    /** The folder holding an account's files. */
    public File folder(String accountId) {
        return new File(dir, accountId.replaceAll("[^A-Za-z0-9_-]", "_"));
    }

    @Override
    public void handle(Request request) throws IOException {
        boolean content = request.host().equals(CONTENT_HOST);
        String route = request.path();
        boolean known = content ? route.equals("/2/files/upload") || route.equals("/2/files/download")
                : route.equals("/2/files/list_folder") || route.equals("/2/files/delete");
        if (!known) {
            request.text(400, "Unknown API function: \"" + route + "\"");
            return;
        }
        if (!request.method().equals("POST")) {
            request.text(400, "Error in call to API function \"" + route.substring(3) + "\": expected POST");
            return;
        }
        String authorization = request.header("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ") || authorization.length() <= 7) {
            request.text(400, "Error in call to API function \"" + route.substring(3)
                    + "\": Invalid authorization value in HTTP header \"Authorization\"");
            return;
        }
        String account = accounts.get(authorization.substring(7).trim());
        if (account == null) {
            JsonObject error = new JsonObject();
            error.addProperty(".tag", "invalid_access_token");
            request.json(401, errorBody("invalid_access_token/", error));
            return;
        }
        JsonObject arg;
        try {
            JsonElement parsed = new JsonParser().parse(content ? String.valueOf(request.header("Dropbox-API-Arg")) : request.bodyText());
            arg = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            arg = null;
        }
        if (arg == null || !arg.has("path")) {
            request.text(400, "Error in call to API function \"" + route.substring(3) + "\": missing argument \"path\"");
            return;
        }
        File root = folder(account);
        root.mkdirs();
        String path = arg.get("path").getAsString();
        switch (route) {
            case "/2/files/list_folder":
                listFolder(request, root, path);
                break;
            case "/2/files/delete":
                delete(request, root, path);
                break;
            case "/2/files/upload":
                upload(request, root, path, arg.get("mode"));
                break;
            default:
                download(request, root, path, arg.has("rev") && !arg.get("rev").isJsonNull() ? arg.get("rev").getAsString() : null);
                break;
        }
    }

    private void listFolder(Request request, File root, String path) throws IOException {
        File folder = path.isEmpty() || path.equals("/") ? root : resolve(root, path);
        if (folder == null) {
            request.json(409, errorBody("path/not_found/", lookupError("path", "not_found")));
            return;
        }
        if (!folder.isDirectory()) {
            request.json(409, errorBody("path/not_folder/", lookupError("path", "not_folder")));
            return;
        }
        File[] children = folder.listFiles();
        Arrays.sort(children);
        JsonArray entries = new JsonArray();
        for (File child : children) {
            entries.add(metadata(root, child));
        }
        JsonObject result = new JsonObject();
        result.add("entries", entries);
        result.addProperty("cursor", Base64.getUrlEncoder().withoutPadding().encodeToString(
                (displayPath(root, folder).toLowerCase(Locale.ROOT) + ":" + System.currentTimeMillis()).getBytes(StandardCharsets.UTF_8)));
        result.addProperty("has_more", false);
        request.json(200, result);
    }

    private void delete(Request request, File root, String path) throws IOException {
        File file = resolve(root, path);
        if (file == null || file.equals(root)) {
            request.json(409, errorBody("path_lookup/not_found/", lookupError("path_lookup", "not_found")));
            return;
        }
        JsonObject metadata = metadata(root, file);
        deleteAll(file);
        request.json(200, metadata);
    }

    private void upload(Request request, File root, String path, JsonElement mode) throws IOException {
        String modeTag = mode == null ? "add" : mode.isJsonObject() ? mode.getAsJsonObject().get(".tag").getAsString() : mode.getAsString();
        String[] segments = segments(path);
        File folder = root;
        for (int i = 0; i < segments.length; i++) {
            File next = child(folder, segments[i]);
            boolean last = i == segments.length - 1;
            if (next == null) {
                next = new File(folder, segments[i]);
                if (!last && !next.mkdir()) {
                    throw new IOException("Cannot make " + next);
                }
            } else if (!last && !next.isDirectory() || last && (next.isDirectory() || modeTag.equals("add"))) {
                // a file in the way of a folder, a folder in the way of the file, or a file where
                // "add" must not overwrite
                JsonObject reason = new JsonObject();
                reason.addProperty(".tag", "conflict");
                JsonObject conflict = new JsonObject();
                conflict.addProperty(".tag", next.isDirectory() ? "folder" : "file");
                reason.add("conflict", conflict);
                JsonObject error = new JsonObject();
                error.addProperty(".tag", "path");
                error.add("reason", reason);
                error.addProperty("upload_session_id", Long.toHexString(System.nanoTime()));
                request.json(409, errorBody("path/conflict/" + conflict.get(".tag").getAsString() + "/", error));
                return;
            }
            folder = next;
        }
        if (segments.length == 0) {
            request.text(400, "Error in call to API function \"files/upload\": path: the root is no file");
            return;
        }
        Files.write(folder.toPath(), request.body());
        request.json(200, metadata(root, folder));
    }

    private void download(Request request, File root, String path, String rev) throws IOException {
        File file = resolve(root, path);
        if (file == null || rev != null && file.isFile() && !rev.equals(rev(file))) {
            request.json(409, errorBody("path/not_found/", lookupError("path", "not_found")));
            return;
        }
        if (file.isDirectory()) {
            request.json(409, errorBody("path/not_file/", lookupError("path", "not_file")));
            return;
        }
        request.addHeader("Dropbox-API-Result", ascii(gson.toJson(metadata(root, file))));
        request.respond(200, "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    // ---------------------------------------------------------------------------------------

    /** The file at a Dropbox path ("/Backup/x.fbb"), names compared without case; null if none. */
    private static File resolve(File root, String path) {
        File file = root;
        for (String segment : segments(path)) {
            file = file.isDirectory() ? child(file, segment) : null;
            if (file == null) {
                return null;
            }
        }
        return file;
    }

    private static File child(File folder, String name) {
        File[] children = folder.listFiles();
        if (children != null) {
            for (File c : children) {
                if (c.getName().equalsIgnoreCase(name)) {
                    return c;
                }
            }
        }
        return null;
    }

    private static String[] segments(String path) {
        return Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).toArray(String[]::new);
    }

    private static String displayPath(File root, File file) {
        String relative = root.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
        return "/" + relative;
    }

    /** A file's or folder's metadata as Dropbox gives it (tagged "file" or "folder"). */
    private static JsonObject metadata(File root, File file) throws IOException {
        String display = displayPath(root, file);
        String lower = display.toLowerCase(Locale.ROOT);
        JsonObject m = new JsonObject();
        m.addProperty(".tag", file.isDirectory() ? "folder" : "file");
        m.addProperty("name", file.getName());
        m.addProperty("path_lower", lower);
        m.addProperty("path_display", display);
        m.addProperty("id", "id:" + hash(root.getName() + lower).substring(0, 22));
        if (file.isFile()) {
            String modified = timestamp(file.lastModified());
            m.addProperty("client_modified", modified);
            m.addProperty("server_modified", modified);
            m.addProperty("rev", rev(file));
            m.addProperty("size", file.length());
            m.addProperty("is_downloadable", true);
        }
        return m;
    }

    /** A file's revision: its time of writing and a checksum of its content, in hex. */
    private static String rev(File file) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(Files.readAllBytes(file.toPath()));
        return String.format("%x%08x", file.lastModified(), crc.getValue());
    }

    private static String timestamp(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private static String hash(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A route error of a lookup: {".tag": tag, tag: {".tag": reason}}. */
    private static JsonObject lookupError(String tag, String reason) {
        JsonObject lookup = new JsonObject();
        lookup.addProperty(".tag", reason);
        JsonObject error = new JsonObject();
        error.addProperty(".tag", tag);
        error.add(tag, lookup);
        return error;
    }

    private static JsonObject errorBody(String summary, JsonObject error) {
        JsonObject body = new JsonObject();
        body.addProperty("error_summary", summary + "..");
        body.add("error", error);
        return body;
    }

    /** JSON for a header: characters past ASCII escaped, as Dropbox sends them. */
    private static String ascii(String json) {
        StringBuilder sb = new StringBuilder();
        for (char c : json.toCharArray()) {
            if (c > 0x7e) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static void deleteAll(File file) throws IOException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteAll(c);
            }
        }
        Files.delete(file.toPath());
    }
}
