/*
 * Stand-in for the Realm Java library (io.realm), whose native core does not run on a desktop JVM.
 */
package io.realm;

/**
 * Told with the whole changed element (results, object or Realm) on the Looper of its Realm after
 * each commit that changed it.
 */
public interface RealmChangeListener<T> {

    void onChange(T t);
}
