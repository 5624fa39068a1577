/*
 * Stand-in for the Realm Java library (io.realm), whose native core does not run on a desktop JVM.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.realm.ModelInfo.FieldInfo;

/**
 * The live result of a query. On a Looper thread it shows the state its Realm last saw: it is
 * evaluated again after the Realm's own writes and after each commit once the commit's
 * notification has run on that Looper (when its change listeners are told). Elsewhere it follows
 * every commit at once. Iterators work on a snapshot, so deleting while iterating is safe.
 */
public class RealmResults<E> extends AbstractList<E> {

    final RealmQuery<E> query;
    private final Realm realm;
    private final RealmStore store;
    private volatile boolean loaded;
    private List<E> rows;
    private long rowsVersion = -1;

    private final CopyOnWriteArrayList<OrderedRealmCollectionChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();
    private Realm listenerRealm;
    private List<E> notified = Collections.emptyList();
    private long notifiedVersion;

    RealmResults(RealmQuery<E> query, boolean loaded) {
        this.query = query;
        this.realm = query.realm();
        this.store = query.store();
        this.loaded = loaded;
    }

    /** The objects whose field {@code fi.linkingField} (of class {@code fi.type}) links to the target. */
    @SuppressWarnings("unchecked")
    static <E> RealmResults<E> backlinks(RealmStore store, RealmObject target, FieldInfo fi) {
        ModelInfo linking = ModelInfo.of(fi.type);
        RealmQuery<E> q = new RealmQuery<>(null, store, (Class<E>) fi.type, null).linksTo(linking.field(fi.linkingField), target);
        return new RealmResults<>(q, true);
    }

    private long currentVersion() {
        return realm != null ? realm.currentVersion() : store.version;
    }

    /** The stored objects of the results. */
    List<E> rows() {
        if (!loaded) {
            return Collections.emptyList();
        }
        long v = currentVersion();
        if (rows == null || v != rowsVersion) {
            rows = query.evaluate();
            rowsVersion = v;
        }
        return rows;
    }

    /** A new object for the stored one at the location, as Realm hands out a new proxy each time. */
    @Override
    public E get(int location) {
        return store.view(rows().get(location));
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        List<E> objects = new ArrayList<>();
        for (E row : rows()) {
            objects.add(store.view(row));
        }
        return objects.iterator();
    }

    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }

    public boolean isValid() {
        return realm != null ? !realm.isClosed() : !store.closed;
    }

    public E first() {
        List<E> r = rows();
        if (r.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return store.view(r.get(0));
    }

    /** A query over these results. */
    public RealmQuery<E> where() {
        return RealmQuery.over(this);
    }

    @SuppressWarnings("unchecked")
    private List<RealmObject> objects() {
        return (List<RealmObject>) new ArrayList<>(rows());
    }

    /** Deletes all objects of the results from the Realm; false if there were none. */
    public boolean deleteAllFromRealm() {
        store.checkInTransaction();
        List<RealmObject> all = objects();
        if (all.isEmpty()) {
            return false;
        }
        store.deleteAll(all);
        return true;
    }

    public Number sum(String fieldName) {
        return RealmQuery.Aggregates.sum(rows(), ModelInfo.of(query.type()), fieldName);
    }

    // ---------------------------------------------------------------------------------------
    // Change listeners

    /**
     * Adds a listener told on this Realm's Looper after each commit that changed these results,
     * and, for findAllAsync results, once with state INITIAL when they load.
     */
    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        Realm r = realm != null ? realm : store.realmForCurrentThread();
        if (r == null) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
        r.checkIfValid();
        synchronized (this) {
            if (listeners.isEmpty()) {
                notifiedVersion = store.version;
                notified = loaded ? new ArrayList<>(rows()) : Collections.<E>emptyList();
                listenerRealm = r;
                r.observe(this);
            }
            listeners.addIfAbsent(listener);
        }
    }

    public void removeChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        synchronized (this) {
            listeners.remove(listener);
            if (listeners.isEmpty() && listenerRealm != null) {
                listenerRealm.unobserve(this);
                listenerRealm = null;
            }
        }
    }

    /** Like the ordered-collection listener, told with the results alone. */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        addChangeListener(new PlainListener<E>(listener));
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        removeChangeListener(new PlainListener<E>(listener));
    }

    /** Wraps a RealmChangeListener; equal wrappers of one listener let it be removed again. */
    private static final class PlainListener<E> implements OrderedRealmCollectionChangeListener<RealmResults<E>> {
        private final RealmChangeListener<RealmResults<E>> listener;

        PlainListener(RealmChangeListener<RealmResults<E>> listener) {
            this.listener = listener;
        }

        @Override
        public void onChange(RealmResults<E> results, OrderedCollectionChangeSet changeSet) {
            listener.onChange(results);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof PlainListener && ((PlainListener<?>) o).listener == (Object) listener;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(listener);
        }
    }

    public void removeAllChangeListeners() {
        synchronized (this) {
            listeners.clear();
            if (listenerRealm != null) {
                listenerRealm.unobserve(this);
                listenerRealm = null;
            }
        }
    }

    /** Loads async results: posted to the Realm's Looper, or at once where there is none. */
    void loadAsync() {
        if (realm == null || realm.handler == null) {
            loaded = true;
            return;
        }
        realm.handler.post(new Runnable() {
            @Override
            public void run() {
                completeAsyncLoad();
            }
        });
    }

    private void completeAsyncLoad() {
        if (loaded) {
            return;
        }
        loaded = true;
        if (realm.isClosed()) {
            return;
        }
        long v = store.version;
        List<E> now = rows();
        if (listeners.isEmpty()) {
            return;
        }
        notified = now;
        notifiedVersion = v;
        OrderedCollectionChangeSet initial = ChangeSets.initial();
        for (OrderedRealmCollectionChangeListener<RealmResults<E>> l : listeners) {
            l.onChange(this, initial);
        }
    }

    /** Called by the Realm after a commit: tells the listeners if these results changed. */
    void deliver() {
        if (!loaded || listeners.isEmpty()) {
            return;
        }
        long v = store.version;
        List<E> now = query.evaluate();
        rows = now;
        rowsVersion = currentVersion();
        OrderedCollectionChangeSet changes = ChangeSets.diff(store, notified, now, notifiedVersion);
        notified = now;
        notifiedVersion = v;
        if (changes == null) {
            return;
        }
        for (OrderedRealmCollectionChangeListener<RealmResults<E>> l : listeners) {
            l.onChange(this, changes);
        }
    }
}
