/*
 * Stand-in for the Realm Java library (io.realm), whose native core does not run on a desktop JVM.
 */
package io.realm;

/**
 * Base class of the model classes. An unmanaged object is a plain Java object. A managed object is
 * either the instance a Realm store holds (its field values are the stored values, written to the
 * file when a transaction commits; links and lists lead to these) or, as Realm's proxies are, a new
 * object a query hands out for it (see {@link RealmStore#view}).
 */
public abstract class RealmObject implements RealmModel {

    /** Store holding this object, null while unmanaged. */
    transient RealmStore realm$store;
    transient long realm$oid;
    transient volatile boolean realm$deleted;
    /** Store version of the last commit that changed this object's stored values. */
    transient long realm$changedAt;
    /** For an object a query handed out: the stored object it shows; null for the stored object itself. */
    transient RealmObject realm$row;

    /** The stored object this object shows (itself if it is the stored one or unmanaged). */
    final RealmObject row() {
        return realm$row != null ? realm$row : this;
    }

    /** Deletes this object from its Realm; must run inside a write transaction. */
    public final void deleteFromRealm() {
        if (realm$store == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        if (!isValid()) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        realm$store.checkInTransaction();
        realm$store.delete(this);
    }

    /**
     * Managed objects are equal when they show the same stored object, as Realm's proxies are
     * (a model class's own equals and hashCode come first, as they do there).
     */
    @Override
    public boolean equals(Object o) {
        if (realm$store == null || !(o instanceof RealmObject) || o.getClass() != getClass()) {
            return this == o;
        }
        return ((RealmObject) o).realm$store == realm$store && ((RealmObject) o).row() == row();
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(row());
    }

    /** False once the object was deleted or its Realm file was closed; unmanaged objects are valid. */
    public final boolean isValid() {
        return realm$store == null || (!row().realm$deleted && !realm$store.closed);
    }

    public final boolean isManaged() {
        return realm$store != null;
    }

    /** The open Realm of this object's file on the calling thread (any open one if there is none), or null while unmanaged. */
    public Realm getRealm() {
        if (realm$store == null) {
            return null;
        }
        Realm realm = realm$store.realmForCurrentThread();
        if (realm == null) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
        return realm;
    }

    /**
     * Adds a listener told on the Looper of the calling thread's Realm after each commit that changed
     * this object (its fields, or objects it links to) or deleted it.
     */
    public final <E extends RealmModel> void addChangeListener(RealmObjectChangeListener<E> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        if (realm$store == null) {
            throw new IllegalArgumentException("Cannot add listener from this unmanaged RealmObject (created outside of Realm)");
        }
        getRealm().addObjectListener(this, listener);
    }

    public final void removeChangeListener(RealmObjectChangeListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        if (realm$store != null) {
            realm$store.removeObjectListener(this, listener);
        }
    }

}
