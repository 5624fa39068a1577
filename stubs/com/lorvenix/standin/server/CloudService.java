/*
 * Part of the local server stand-in (see LocalServer): it stands for the app's own cloud and
 * public-data service (api.example, cloud.example, cloud-service.example), which cannot be
 * reached here.
 */
package com.lorvenix.standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.lorvenix.flitebook.util.Configuration;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * The app's cloud and public-data service: what cloud/CloudApi and cloud/CloudUtils call.
 * <p>
 * Accounts (JSON API of the service's user plugin, answers with "status" "ok" or "error"):
 * <ul>
 * <li>GET /api/get_nonce/?controller=user&amp;method=register: {status, controller, method, nonce};</li>
 * <li>GET /api/user/register/?nonce&amp;username&amp;email&amp;user_pass&amp;display_name&amp;notify:
 * {status, cookie, user_id}; the account gets its own keys (uuid, encryption key, salt, realm
 * password), made at random;</li>
 * <li>POST /api/auth/generate_auth_cookie/?username&amp;password (user name or e-mail):
 * {status, cookie, cookie_name, user: {id, username, email, displayname, ...}};</li>
 * <li>GET /api/user/get_user_meta/?user_id&amp;cookie: {status, ru, fe, fs, rp}.</li>
 * </ul>
 * Files (paths /{airline}/{part}/{name}?action=...):
 * <ul>
 * <li>action=get_public_data, /{airline}/{version code}/{employee id}: the passwords and salts
 * the app stores (backup, backup_salt, salt, backup_zip), public_data {key, file, size, md5} and
 * map {file, size, md5}; an unknown airline gives 404, an employee id that is no id gives null
 * passwords;</li>
 * <li>action=get_file&amp;u={employee id}: part "public_data" the public data file, part "map" the
 * map archive, any other part (e.g. dlh_layover_infos) a file from the data folder's
 * cloud/files/{airline}/{part}/;</li>
 * <li>action=list_files&amp;u&amp;limit={time, ms}: {status, files: [{file, date (ms), size}]} of
 * cloud/files/{airline}/{part}/ changed after limit.</li>
 * </ul>
 * The passwords and salts are made at random once per data folder (cloud/secrets.json); the
 * accounts are kept in cloud/accounts.json.
 */
public class CloudService implements Service {

    public static final String PUBLIC_DATA_FILE = "public.data";
    public static final String MAP_FILE = Configuration.MAPS_ZIP + ".zip";

    private static final long COOKIE_LIFETIME = 14L * 24 * 60 * 60 * 1000;
    private static final long NONCE_LIFETIME = 60L * 60 * 1000;

    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private final SecureRandom random = new SecureRandom();
    private final File dir = LocalServer.dataDir("cloud");
    private final Secrets secrets;
    private final Accounts accounts;
    private final Map<String, Long> nonces = new HashMap<>();
    private Built publicData;
    private Built map;

    /** Values handed out by get_public_data. */
    static class Secrets {
        String publicDataKey;
        String backup;
        String backupSalt;
        String salt;
        String backupZip;
    }

    static class Account {
        int id;
        String username;
        String email;
        String displayName;
        String registered;
        String passwordSalt;
        String passwordHash;
        String uuid;
        String encKey;
        String keySalt;
        String realmPassword;
        List<String> cookies = new ArrayList<>();
    }

    static class Accounts {
        int nextId = 1;
        List<Account> accounts = new ArrayList<>();
    }

    /** A file the service hands out, with its size and MD5 sum. */
    static final class Built {
        final File file;
        final long size;
        final String md5;

        Built(File file) throws IOException {
            this.file = file;
            this.size = file.length();
            this.md5 = md5(file);
        }
    }

    public CloudService() {
        Secrets s = read("secrets.json", Secrets.class);
        if (s == null) {
            s = new Secrets();
            s.publicDataKey = randomString(24);
            s.backup = randomString(24);
            s.backupSalt = randomString(16);
            s.salt = randomString(16);
            s.backupZip = randomString(24);
            write("secrets.json", s);
        }
        secrets = s;
        Accounts a = read("accounts.json", Accounts.class);
        accounts = a != null ? a : new Accounts();
    }

    @Override
    public String[] hosts() {
        return new String[]{"api.example", "cloud.example", "cloud-service.example"};
    }

    @Override
    public void handle(Request request) throws IOException {
        String path = request.path();
        if (path.startsWith("/api/")) {
            handleApi(request, path.endsWith("/") ? path : path + "/");
            return;
        }
        List<String> segments = request.segments();
        String action = request.query("action");
        if (action != null && segments.size() == 3) {
            switch (action) {
                case "get_public_data":
                    getPublicData(request, segments.get(0), segments.get(2));
                    return;
                case "get_file":
                    getFile(request, segments.get(0), segments.get(1), segments.get(2));
                    return;
                case "list_files":
                    listFiles(request, segments.get(0), segments.get(1));
                    return;
                default:
                    break;
            }
        }
        request.notFound();
    }

    // ---------------------------------------------------------------------------------------
    // For tests

    /** The password of the public data file (its key is the SHA-512 digest of it). */
    public String publicDataPassword() {
        return secrets.publicDataKey;
    }

    /** Folder of the files served for an airline and part (created), e.g. ("DLH", "dlh_layover_infos"). */
    public File filesDir(String airline, String part) {
        File d = new File(new File(new File(dir, "files"), airline), part);
        d.mkdirs();
        return d;
    }

    // ---------------------------------------------------------------------------------------
    // Public data and files

    private void getPublicData(Request request, String airline, String employeeId) throws IOException {
        if (!isKnownAirline(airline)) {
            request.status(404);
            return;
        }
        boolean validId = employeeId.matches("[A-Za-z0-9]{1,20}");
        Built data = validId ? publicData() : null;
        if (validId && data == null) {
            request.json(503, error("The public data is not available"));
            return;
        }
        Built mapArchive = validId ? map() : null;

        JsonObject json = new JsonObject();
        json.addProperty("status", "ok");
        json.add("backup", validId ? gson.toJsonTree(secrets.backup) : JsonNull.INSTANCE);
        json.add("backup_salt", validId ? gson.toJsonTree(secrets.backupSalt) : JsonNull.INSTANCE);
        json.add("salt", validId ? gson.toJsonTree(secrets.salt) : JsonNull.INSTANCE);
        json.add("backup_zip", validId ? gson.toJsonTree(secrets.backupZip) : JsonNull.INSTANCE);
        JsonObject publicDataJson = new JsonObject();
        publicDataJson.add("key", validId ? gson.toJsonTree(secrets.publicDataKey) : JsonNull.INSTANCE);
        publicDataJson.addProperty("file", PUBLIC_DATA_FILE);
        publicDataJson.addProperty("size", data != null ? data.size : 0);
        publicDataJson.addProperty("md5", data != null ? data.md5 : "");
        json.add("public_data", publicDataJson);
        JsonObject mapJson = new JsonObject();
        // a name without "maps_r1" tells the app that there is no map to download
        mapJson.addProperty("file", mapArchive != null ? MAP_FILE : "none");
        mapJson.addProperty("size", mapArchive != null ? mapArchive.size : 0);
        mapJson.addProperty("md5", mapArchive != null ? mapArchive.md5 : "");
        json.add("map", mapJson);
        request.json(200, json);
    }

    private void getFile(Request request, String airline, String part, String name) throws IOException {
        if (!isKnownAirline(airline)) {
            request.notFound();
            return;
        }
        Built built = null;
        if (part.equals("public_data")) {
            built = name.equals(PUBLIC_DATA_FILE) ? publicData() : null;
        } else if (part.equals("map")) {
            built = name.equals(MAP_FILE) ? map() : null;
        } else {
            File base = new File(new File(new File(dir, "files"), airline), part);
            File file = new File(base, name);
            if (isInside(base, file) && file.isFile()) {
                request.file("application/octet-stream", file);
                return;
            }
        }
        if (built == null) {
            request.notFound();
        } else {
            request.file("application/octet-stream", built.file);
        }
    }

    private void listFiles(Request request, String airline, String part) throws IOException {
        if (!isKnownAirline(airline)) {
            request.notFound();
            return;
        }
        long limit = 0;
        try {
            String l = request.query("limit");
            limit = l == null ? 0 : Long.parseLong(l);
        } catch (NumberFormatException ignored) {
            // no limit
        }
        File base = new File(new File(new File(dir, "files"), airline), part);
        File[] files = base.listFiles(File::isFile);
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files);
        JsonArray list = new JsonArray();
        for (File f : files) {
            if (f.lastModified() > limit) {
                JsonObject entry = new JsonObject();
                entry.addProperty("file", f.getName());
                entry.addProperty("date", f.lastModified());
                entry.addProperty("size", f.length());
                list.add(entry);
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("status", "ok");
        json.add("files", list);
        request.json(200, json);
    }

    private boolean isKnownAirline(String code) throws IOException {
        for (String[] row : new PublicDataBuilder(dataSource()).read("airlines.txt")) {
            if (row[0].equals(code)) {
                return true;
            }
        }
        return false;
    }

    private static File dataSource() {
        return new File(LocalServer.home(), "data");
    }

    /**
     * The public data file, built once per server instance through Realm; when Realm is not
     * initialised here (server without the app), the file built before with the same password.
     */
    private synchronized Built publicData() throws IOException {
        if (publicData == null) {
            File buildDir = new File(dir, "public_data");
            File info = new File(buildDir, "built-with.txt");
            String keyHash = md5(secrets.publicDataKey.getBytes(StandardCharsets.UTF_8));
            try {
                File file = new PublicDataBuilder(dataSource()).build(buildDir, secrets.publicDataKey);
                Files.write(info.toPath(), keyHash.getBytes(StandardCharsets.UTF_8));
                publicData = new Built(file);
            } catch (RuntimeException e) {
                // Realm not initialised here (or the build failed): the file built before, if any
                LocalServer.log("public data not built here (" + e + ")");
                File file = new File(buildDir, PUBLIC_DATA_FILE);
                if (file.isFile() && info.isFile()
                        && new String(Files.readAllBytes(info.toPath()), StandardCharsets.UTF_8).equals(keyHash)) {
                    publicData = new Built(file);
                } else {
                    return null;
                }
            }
        }
        return publicData;
    }

    /** The map archive (tiles of the app's map source), null if it could not be made. */
    private synchronized Built map() throws IOException {
        if (map == null) {
            File file = new File(new File(dir, "map"), MAP_FILE);
            File airports = new File(dataSource(), "airports.txt");
            File land = new File(dataSource(), MapArchive.LAND_FILE);
            if (file.isFile() && file.lastModified() > Math.max(airports.lastModified(), land.lastModified())) {
                // made before from the same data
                map = new Built(file);
                return map;
            }
            try {
                List<double[]> points = new ArrayList<>();
                for (String[] row : new PublicDataBuilder(dataSource()).read("airports.txt")) {
                    if (row.length == 9) {
                        points.add(new double[]{Double.parseDouble(row[5]), Double.parseDouble(row[6])});
                    }
                }
                MapArchive.build(file, Configuration.MAPS_ZIP, land, points);
                map = new Built(file);
            } catch (IOException | RuntimeException e) {
                LocalServer.log("map archive not built: " + e);
                return null;
            }
        }
        return map;
    }

    private static boolean isInside(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        return file.getCanonicalPath().startsWith(base + File.separator);
    }

    // ---------------------------------------------------------------------------------------
    // Accounts

    private synchronized void handleApi(Request request, String path) throws IOException {
        switch (path) {
            case "/api/get_nonce/":
                getNonce(request);
                return;
            case "/api/user/register/":
                register(request);
                return;
            case "/api/auth/generate_auth_cookie/":
                generateAuthCookie(request);
                return;
            case "/api/user/get_user_meta/":
                getUserMeta(request);
                return;
            default:
                request.notFound();
        }
    }

    private void getNonce(Request request) throws IOException {
        String controller = request.query("controller");
        String method = request.query("method");
        if (!"user".equals(controller) || !"register".equals(method)) {
            request.json(200, error("Include 'controller' and 'method' vars in your request."));
            return;
        }
        String nonce = randomHex(5);
        nonces.put(nonce, System.currentTimeMillis() + NONCE_LIFETIME);
        JsonObject json = ok();
        json.addProperty("controller", controller);
        json.addProperty("method", method);
        json.addProperty("nonce", nonce);
        request.json(200, json);
    }

    private void register(Request request) throws IOException {
        String nonce = request.query("nonce");
        String username = trim(request.query("username"));
        String email = trim(request.query("email"));
        String password = request.query("user_pass");
        String displayName = trim(request.query("display_name"));

        Long validUntil = nonce == null ? null : nonces.remove(nonce);
        if (validUntil == null || validUntil < System.currentTimeMillis()) {
            request.json(200, error("Invalid access, unverifiable 'nonce' value. Use the 'get_nonce' Core API method."));
            return;
        }
        if (username.isEmpty()) {
            request.json(200, error("You must include 'username' var in your request."));
            return;
        }
        if (email.isEmpty()) {
            request.json(200, error("You must include 'email' var in your request."));
            return;
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            request.json(200, error("E-mail address is invalid."));
            return;
        }
        if (password == null || password.isEmpty()) {
            request.json(200, error("You must include 'user_pass' var in your request."));
            return;
        }
        for (Account a : accounts.accounts) {
            if (a.username.equalsIgnoreCase(username)) {
                request.json(200, error("Username already exists."));
                return;
            }
            if (a.email.equalsIgnoreCase(email)) {
                request.json(200, error("E-mail address is already in use."));
                return;
            }
        }
        Account account = new Account();
        account.id = accounts.nextId++;
        account.username = username;
        account.email = email;
        account.displayName = displayName.isEmpty() ? username : displayName;
        account.registered = now();
        account.passwordSalt = randomString(16);
        account.passwordHash = hash(password, account.passwordSalt);
        account.uuid = UUID.randomUUID().toString();
        account.encKey = randomString(32);
        account.keySalt = randomString(16);
        account.realmPassword = randomString(32);
        String cookie = newCookie(account);
        accounts.accounts.add(account);
        write("accounts.json", accounts);

        JsonObject json = ok();
        json.addProperty("cookie", cookie);
        json.addProperty("user_id", account.id);
        request.json(200, json);
    }

    private void generateAuthCookie(Request request) throws IOException {
        String username = trim(request.query("username"));
        String password = request.query("password");
        if (username.isEmpty()) {
            request.json(200, error("You must include a 'username' var in your request."));
            return;
        }
        if (password == null || password.isEmpty()) {
            request.json(200, error("You must include a 'password' var in your request."));
            return;
        }
        Account account = null;
        for (Account a : accounts.accounts) {
            if (a.username.equalsIgnoreCase(username) || a.email.equalsIgnoreCase(username)) {
                account = a;
                break;
            }
        }
        if (account == null || !hash(password, account.passwordSalt).equals(account.passwordHash)) {
            request.json(200, error("Invalid username and/or password"));
            return;
        }
        String cookie = newCookie(account);
        write("accounts.json", accounts);

        JsonObject user = new JsonObject();
        user.addProperty("id", account.id);
        user.addProperty("username", account.username);
        user.addProperty("nicename", account.username.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-"));
        user.addProperty("email", account.email);
        user.addProperty("url", "");
        user.addProperty("registered", account.registered);
        user.addProperty("displayname", account.displayName);
        user.addProperty("firstname", "");
        user.addProperty("lastname", "");
        user.addProperty("nickname", account.username);
        user.addProperty("description", "");
        JsonObject json = ok();
        json.addProperty("cookie", cookie);
        json.addProperty("cookie_name", "logged_in");
        json.add("user", user);
        request.json(200, json);
    }

    private void getUserMeta(Request request) throws IOException {
        String cookie = request.query("cookie");
        String userId = request.query("user_id");
        Account account = cookie == null ? null : accountOfCookie(cookie);
        if (account == null) {
            request.json(200, error("Invalid cookie. Use the `generate_auth_cookie()` method."));
            return;
        }
        if (userId == null || !userId.equals(String.valueOf(account.id))) {
            request.json(200, error("Invalid user_id."));
            return;
        }
        JsonObject json = ok();
        json.addProperty("ru", account.uuid);
        json.addProperty("fe", account.encKey);
        json.addProperty("fs", account.keySalt);
        json.addProperty("rp", account.realmPassword);
        request.json(200, json);
    }

    /** A cookie "username|expiry|token", valid until expiry. */
    private String newCookie(Account account) {
        long expiry = System.currentTimeMillis() + COOKIE_LIFETIME;
        String cookie = account.username + "|" + (expiry / 1000) + "|" + randomHex(16);
        account.cookies.removeIf(c -> expiry(c) < System.currentTimeMillis());
        account.cookies.add(cookie);
        return cookie;
    }

    private Account accountOfCookie(String cookie) {
        if (expiry(cookie) < System.currentTimeMillis()) {
            return null;
        }
        for (Account a : accounts.accounts) {
            if (a.cookies.contains(cookie)) {
                return a;
            }
        }
        return null;
    }

    private static long expiry(String cookie) {
        String[] parts = cookie.split("\\|");
        try {
            return parts.length == 3 ? Long.parseLong(parts[1]) * 1000 : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String hash(String password, String salt) {
        try {
            KeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), 10000, 256);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
            return Base64.getEncoder().encodeToString(hash);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Helpers

    private static JsonObject ok() {
        JsonObject json = new JsonObject();
        json.addProperty("status", "ok");
        return json;
    }

    private static JsonObject error(String message) {
        JsonObject json = new JsonObject();
        json.addProperty("status", "error");
        json.addProperty("error", message);
        return json;
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private String randomString(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    private <T> T read(String name, Class<T> type) {
        File file = new File(dir, name);
        if (!file.isFile()) {
            return null;
        }
        try {
            return gson.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), type);
        } catch (IOException | RuntimeException e) {
            LocalServer.log("could not read " + file + ": " + e);
            return null;
        }
    }

    private void write(String name, Object value) {
        try {
            Files.write(new File(dir, name).toPath(), gson.toJson(value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("could not write " + name, e);
        }
    }

    static String md5(File file) throws IOException {
        return md5(Files.readAllBytes(file.toPath()));
    }

    static String md5(byte[] bytes) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
