/*
 * Stand-in for the Realm Java library (io.realm), whose native core does not run on a desktop JVM.
 */
package io.realm;

import javax.annotation.Nullable;

/** Told on the Looper of its Realm after each commit that changed or deleted the object. */
public interface RealmObjectChangeListener<T extends RealmModel> {
    void onChange(T t, @Nullable ObjectChangeSet changeSet);
}
