/*
 * Stand-in for com.franmontiel.persistentcookiejar.persistence.CookiePersistor of the
 * PersistentCookieJar library (not served by any package registry): the lasting store of the
 * persistent cookies of a PersistentCookieJar.
 */
package com.franmontiel.persistentcookiejar.persistence;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

public interface CookiePersistor {

    List<Cookie> loadAll();

    /** Stores the cookies, replacing stored cookies with the same name, domain and path. */
    void saveAll(Collection<Cookie> cookies);

    void removeAll(Collection<Cookie> cookies);

    void clear();
}
