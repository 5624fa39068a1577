package com.lorvenix.flitebook.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.util.Base64;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * A java.net.CookieStore that survives app restarts: the cookies are held and matched by the
 * platform's in-memory store, and every added cookie is also written to the SharedPreferences
 * file "CookiePrefsFile", from where the constructor reads them back.
 * <p>
 * One preference entry per cookie, keyed by name, domain and path (the identity HttpCookie.equals
 * uses, so a cookie set again replaces its entry). The value is "savedAtMillis|uri|data", data
 * being the cookie written by HttpCookieParcelable into a Parcel, Base64 encoded. A loaded cookie
 * keeps the lifetime it had left when saved; expired ones are dropped on loading. Session cookies
 * (no max age) are kept until the server deletes them or removeAll is called.
 */
public class PersistentCookieStore implements CookieStore {

    private static final String COOKIE_PREFS = "CookiePrefsFile";

    private final CookieStore store;
    private final SharedPreferences cookiePrefs;

    public PersistentCookieStore(Context context) {
        store = new CookieManager().getCookieStore();
        cookiePrefs = context.getApplicationContext().getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        load();
    }

    private void load() {
        SharedPreferences.Editor editor = cookiePrefs.edit();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
            try {
                String[] parts = ((String) entry.getValue()).split("\\|", 3);
                long savedAt = Long.parseLong(parts[0]);
                URI uri = parts[1].isEmpty() ? null : new URI(parts[1]);
                HttpCookie cookie = decodeCookie(parts[2]);
                if (cookie.getMaxAge() > 0) {
                    long left = cookie.getMaxAge() - (now - savedAt) / 1000;
                    if (left <= 0) {
                        editor.remove(entry.getKey());
                        continue;
                    }
                    cookie.setMaxAge(left);
                }
                store.add(uri, cookie);
            } catch (Exception e) {
                Timber.w(e, "Dropping unreadable cookie %s", entry.getKey());
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        store.add(uri, cookie);
        String key = getCookieKey(cookie);
        if (cookie.getMaxAge() == 0) {
            // max age 0 is the server deleting the cookie
            cookiePrefs.edit().remove(key).apply();
        } else {
            String value = System.currentTimeMillis() + "|" + (uri == null ? "" : uri.toString())
                    + "|" + encodeCookie(cookie);
            cookiePrefs.edit().putString(key, value).apply();
        }
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        return store.get(uri);
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        return store.getCookies();
    }

    @Override
    public synchronized List<URI> getURIs() {
        return store.getURIs();
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        boolean removed = store.remove(uri, cookie);
        if (removed) {
            cookiePrefs.edit().remove(getCookieKey(cookie)).apply();
        }
        return removed;
    }

    @Override
    public synchronized boolean removeAll() {
        boolean removed = store.removeAll();
        cookiePrefs.edit().clear().apply();
        return removed;
    }

    private static String getCookieKey(HttpCookie cookie) {
        String domain = cookie.getDomain() == null ? "" : cookie.getDomain().toLowerCase(java.util.Locale.ROOT);
        return cookie.getName() + "|" + domain + "|" + (cookie.getPath() == null ? "" : cookie.getPath());
    }

    private static String encodeCookie(HttpCookie cookie) {
        Parcel parcel = Parcel.obtain();
        try {
            new HttpCookieParcelable(cookie).writeToParcel(parcel, 0);
            return Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
        } finally {
            parcel.recycle();
        }
    }

    private static HttpCookie decodeCookie(String encoded) {
        byte[] bytes = Base64.decode(encoded, Base64.NO_WRAP);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return HttpCookieParcelable.CREATOR.createFromParcel(parcel).getCookie();
        } finally {
            parcel.recycle();
        }
    }
}
