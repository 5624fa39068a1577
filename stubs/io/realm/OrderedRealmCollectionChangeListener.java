/*
 * Stand-in for the Realm Java library (io.realm), whose native core does not run on a desktop JVM.
 */
package io.realm;

import javax.annotation.Nullable;

/**
 * Told on the Looper of its Realm after each commit that changed the collection, and once with
 * state INITIAL when an asynchronous query has loaded.
 */
public interface OrderedRealmCollectionChangeListener<T> {
    void onChange(T t, @Nullable OrderedCollectionChangeSet changeSet);
}
