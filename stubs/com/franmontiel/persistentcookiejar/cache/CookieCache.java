/*
 * Stand-in for com.franmontiel.persistentcookiejar.cache.CookieCache of the PersistentCookieJar
 * library (not served by any package registry): the in-memory cookie store of a
 * PersistentCookieJar. Its iterator supports remove.
 */
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

public interface CookieCache extends Iterable<Cookie> {

    /** Adds the cookies, replacing any cached cookie with the same name, domain and path. */
    void addAll(Collection<Cookie> cookies);

    void clear();
}
