package com.lorvenix.flitebook.realm;

import io.realm.Realm;

/**
 * Holds the default realm opened on each thread, so activities, fragments and views on that
 * thread share one instance. Realm counts the references per thread: every
 * openLocalDefaultInstance() adds one, every closeLocalDefaultInstance() removes one, and the
 * instance closes with the last one.
 */
public enum FlitebookRealm {
    INSTANCE;

    private final ThreadLocal<Realm> mLocalRealms = new ThreadLocal<>();

    /**
     * Opens a reference to the default realm on this thread and keeps it as the thread's instance
     * if the thread has none or only a closed one.
     */
    public Realm openLocalDefaultInstance() {
        Realm realm = RealmHelper.getDefaultRealm();
        Realm localRealm = mLocalRealms.get();
        if (localRealm == null || localRealm.isClosed()) {
            mLocalRealms.set(realm);
        }
        return realm;
    }

    /**
     * The thread's instance, which may have been closed meanwhile through another reference.
     *
     * @throws IllegalStateException if this thread never opened one
     */
    public Realm getLocalDefaultInstance() {
        Realm realm = mLocalRealms.get();
        if (realm == null) {
            throw new IllegalStateException("No open default Realm on this thread");
        }
        return realm;
    }

    /**
     * Closes one reference; the thread's instance is forgotten once no reference is left.
     *
     * @throws IllegalStateException if this thread never opened one
     */
    public void closeLocalDefaultInstance() {
        Realm realm = mLocalRealms.get();
        if (realm == null) {
            throw new IllegalStateException("No open default Realm on this thread");
        }
        realm.close();
        if (Realm.getLocalInstanceCount(realm.getConfiguration()) <= 0) {
            mLocalRealms.remove();
        }
    }
}
