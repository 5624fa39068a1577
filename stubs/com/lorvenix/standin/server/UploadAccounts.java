/*
 * Part of the local server stand-in (see LocalServer): it stands for the upload targets the app
 * exports rosters to (easydutyplan, myroster, taxlines), which cannot be reached here.
 */
package com.lorvenix.standin.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The accounts and registered apps of one upload target (data/upload_accounts.txt) and the
 * uploads it accepted: each is kept in memory and written to the data folder's
 * {service}/{user}/ folder.
 */
final class UploadAccounts {

    private final String service;
    private final Map<String, String> passwords = new HashMap<>();
    private final Set<String> apps = new HashSet<>();
    private final List<String> uploads = Collections.synchronizedList(new ArrayList<String>());

    UploadAccounts(String service) {
        this.service = service;
        File file = new File(new File(LocalServer.home(), "data"), "upload_accounts.txt");
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split(";", 3);
                if (parts[0].equals("app") && parts[1].equals(service)) {
                    apps.add(parts[2]);
                } else if (parts[0].equals(service)) {
                    passwords.put(parts[1], parts[2]);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file + ": " + e, e);
        }
    }

    /** True if the user has an account and this is its password. */
    boolean login(String user, String password) {
        return user != null && password != null && password.equals(passwords.get(user));
    }

    boolean isApp(String key) {
        return key != null && apps.contains(key);
    }

    /** Keeps an accepted upload of a user. */
    void keep(String user, String name, String content) throws IOException {
        uploads.add(content);
        File dir = new File(LocalServer.dataDir(service), user.replaceAll("[^A-Za-z0-9@._-]", "_"));
        dir.mkdirs();
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date());
        Files.write(new File(dir, time + "-" + name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /** The uploads accepted since the server started, oldest first. */
    List<String> uploads() {
        synchronized (uploads) {
            return new ArrayList<>(uploads);
        }
    }
}
