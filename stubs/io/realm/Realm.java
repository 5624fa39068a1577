/*
 * Stand-in for the Realm Java library (io.realm), whose native core does not run on a desktop JVM.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import io.realm.ModelInfo.FieldInfo;
import io.realm.ModelInfo.Kind;

/**
 * A Realm instance: a thread's handle on the objects of one Realm file (see {@link RealmStore}).
 * getInstance returns the calling thread's open instance of a configuration, counting references;
 * close drops one. Writes need a write transaction (one at a time per file, across threads); a
 * commit writes the file and tells the change listeners: on the Looper of the Realm they were
 * added on (posted with a Handler), or at once on a thread without a Looper.
 */
public class Realm implements Closeable {

    static volatile Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    final RealmStore store;
    private final RealmConfiguration configuration;
    final Thread thread;
    /** Handler of the Looper of the thread that opened this Realm, null if it has none. */
    final Handler handler;
    /** References handed out by getInstance; guarded by RealmStore.class. */
    int refCount;
    volatile boolean closed;
    boolean inTransaction;
    /** The store version this Realm's results show (on a Looper thread). */
    private volatile long seenVersion;
    private final AtomicBoolean refreshPending = new AtomicBoolean();
    private final CopyOnWriteArrayList<RealmResults<?>> observedResults = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<ObjectObservation> observedObjects = new CopyOnWriteArrayList<>();

    Realm(RealmStore store, RealmConfiguration configuration) {
        this.store = store;
        this.configuration = configuration;
        this.thread = Thread.currentThread();
        Looper looper = Looper.myLooper();
        this.handler = looper == null ? null : new Handler(looper);
        this.seenVersion = store.version;
    }

    /** Code run in a write transaction. */
    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Static

    /**
     * Remembers the application context (its files directory is the default Realm directory) and
     * sets the default configuration to "default.realm" there. Calls with the same application
     * change nothing; a new application (as each Robolectric test has) replaces both.
     */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        Context app = context.getApplicationContext();
        app = app != null ? app : context;
        if (applicationContext != app) {
            applicationContext = app;
            setDefaultConfiguration(new RealmConfiguration.Builder().build());
        }
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = getDefaultConfiguration();
        if (configuration == null) {
            if (applicationContext == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
            }
            throw new IllegalStateException("Set default configuration by using `Realm.setDefaultConfiguration(RealmConfiguration)`.");
        }
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        return RealmStore.open(configuration, true);
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    /** How often this thread has opened a Realm of this configuration and not yet closed it. */
    public static int getLocalInstanceCount(RealmConfiguration configuration) {
        return RealmStore.localInstanceCount(configuration);
    }

    /** Open Realm instances of this configuration over all threads (one per thread, however often it was opened there). */
    public static int getGlobalInstanceCount(RealmConfiguration configuration) {
        return RealmStore.globalInstanceCount(configuration);
    }

    /** Deletes the Realm file; throws IllegalStateException while a Realm of it is open. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        return RealmStore.deleteFiles(configuration);
    }

    /** Rewrites the Realm file; false while a Realm of it is open. */
    public static boolean compactRealm(RealmConfiguration configuration) {
        return RealmStore.compact(configuration);
    }

    // ---------------------------------------------------------------------------------------
    // Instance state

    @Override
    public void close() {
        RealmStore.release(this);
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public boolean isClosed() {
        return closed;
    }

    void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    /** Results of this Realm show this store version: on a Looper thread the one last seen. */
    long currentVersion() {
        if (handler == null || store.writeLock.isHeldByCurrentThread()) {
            return store.version;
        }
        return seenVersion;
    }

    // ---------------------------------------------------------------------------------------
    // Transactions

    public boolean isInTransaction() {
        checkIfValid();
        return inTransaction;
    }

    /** Starts a write transaction; waits while another thread has one open on the same file. */
    public void beginTransaction() {
        checkIfValid();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + configuration.getPath());
        }
        store.begin();
        inTransaction = true;
        seenVersion = store.version;
    }

    public void commitTransaction() {
        checkIfValid();
        if (!inTransaction) {
            throw new IllegalStateException("Changes cannot be committed outside a write transaction");
        }
        inTransaction = false;
        store.commit();
        seenVersion = store.version;
        store.dispatch();
    }

    public void cancelTransaction() {
        checkIfValid();
        if (!inTransaction) {
            throw new IllegalStateException("Can't cancel a non-existing write transaction");
        }
        inTransaction = false;
        store.rollback();
        seenVersion = store.version;
    }

    /** Runs the transaction and commits it; if it throws, the transaction is cancelled and the exception rethrown. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction) {
        return executeTransactionAsync(transaction, null, null);
    }

    /**
     * Runs the transaction in a Realm instance of its own, right away on the calling thread (or,
     * if this thread is itself in a write transaction of the file, in a message posted to its
     * Looper). onSuccess or onError is then posted to this Realm's Looper, after the change
     * listeners' notification of the commit. Without callbacks and without a Looper, a failure is
     * thrown to the caller.
     */
    public RealmAsyncTask executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                                  final Transaction.OnError onError) {
        checkIfValid();
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        if ((onSuccess != null || onError != null) && handler == null) {
            throw new IllegalStateException("Your Realm is opened from a thread without a Looper. Async transaction callbacks must be invoked from a thread with a Looper.");
        }
        final AsyncTask task = new AsyncTask();
        final RealmConfiguration config = configuration;
        Runnable run = new Runnable() {
            @Override
            public void run() {
                if (task.cancelled) {
                    return;
                }
                Throwable failure = null;
                Realm bg = RealmStore.open(config, false);
                try {
                    bg.beginTransaction();
                    transaction.execute(bg);
                    if (task.cancelled) {
                        bg.cancelTransaction();
                    } else {
                        bg.commitTransaction();
                    }
                } catch (Throwable e) {
                    if (!bg.closed && bg.inTransaction) {
                        bg.cancelTransaction();
                    }
                    failure = e;
                } finally {
                    bg.close();
                }
                final Throwable error = failure;
                if (handler == null) {
                    if (error instanceof RuntimeException) {
                        throw (RuntimeException) error;
                    }
                    if (error instanceof Error) {
                        throw (Error) error;
                    }
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            if (onSuccess != null) {
                                onSuccess.onSuccess();
                            }
                        } else if (onError != null) {
                            onError.onError(error);
                        } else {
                            throw new RuntimeException("Async transaction failed", error);
                        }
                    }
                });
            }
        };
        if (store.writeLock.isHeldByCurrentThread()) {
            if (handler != null) {
                handler.post(run);
            } else {
                new Thread(run, "Realm async transaction").start();
            }
        } else {
            run.run();
        }
        return task;
    }

    private static final class AsyncTask implements RealmAsyncTask {
        volatile boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }

    // ---------------------------------------------------------------------------------------
    // Objects

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, store, clazz, null);
    }

    /** Creates a managed object with the given primary key; an existing key throws RealmPrimaryKeyConstraintException. */
    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkIfValid();
        return store.createObject(clazz, primaryKeyValue);
    }

    private static RealmObject model(Object object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (!(object instanceof RealmObject)) {
            throw new IllegalArgumentException(object.getClass() + " is not part of the schema for this Realm.");
        }
        return (RealmObject) object;
    }

    @SuppressWarnings("unchecked")
    private <E> E copy(E object, boolean update) {
        checkIfValid();
        store.checkInTransaction();
        RealmObject o = model(object);
        if (update && ModelInfo.ofObject(o).primaryKey == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + o.getClass());
        }
        RealmObject stored = store.copyIn(o, update, new IdentityHashMap<Object, RealmObject>());
        return (E) (stored == o.row() ? o : stored);
    }

    /** Copies an unmanaged object (and what it links to) into the Realm and returns the managed copy. */
    public <E extends RealmModel> E copyToRealm(E object) {
        return copy(object, false);
    }

    /** Like copyToRealm, but an object whose primary key is stored updates the stored object. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return copy(object, true);
    }

    public void insert(RealmModel object) {
        copy(object, false);
    }

    /** Inserts, or updates the stored object with the same primary key. */
    public void insertOrUpdate(RealmModel object) {
        RealmObject o = model(object);
        copy(o, ModelInfo.ofObject(o).primaryKey != null);
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        for (RealmModel o : objects) {
            insertOrUpdate(o);
        }
    }

    /** An unmanaged deep copy of a managed object (lists become unmanaged RealmLists). */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        checkIfValid();
        return (E) detach(managed(realmObject), new IdentityHashMap<Object, Object>());
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        checkIfValid();
        List<E> out = new ArrayList<>();
        IdentityHashMap<Object, Object> cache = new IdentityHashMap<>();
        for (E e : realmObjects) {
            out.add((E) detach(managed(e), cache));
        }
        return out;
    }

    private static RealmObject managed(Object object) {
        RealmObject o = model(object);
        if (!o.isManaged() || !o.isValid()) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        return o;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object detach(RealmObject source, IdentityHashMap<Object, Object> cache) {
        Object done = cache.get(source);
        if (done != null) {
            return done;
        }
        ModelInfo info = ModelInfo.ofObject(source);
        Object copy = info.newInstance();
        cache.put(source, copy);
        for (FieldInfo fi : info.fields) {
            Object v = fi.get(source);
            if (fi.kind == Kind.VALUE) {
                fi.set(copy, RealmStore.copyValue(v));
            } else if (fi.kind == Kind.LINK) {
                fi.set(copy, v == null ? null : detach((RealmObject) v, cache));
            } else {
                RealmList list = new RealmList();
                for (Object item : (List<?>) v) {
                    list.add(fi.kind == Kind.LINK_LIST ? detach((RealmObject) item, cache) : RealmStore.copyValue(item));
                }
                fi.set(copy, list);
            }
        }
        return copy;
    }

    /** Deletes all objects of a class; needs a write transaction. */
    public void delete(Class<? extends RealmModel> clazz) {
        checkIfValid();
        store.checkInTransaction();
        store.deleteClass(clazz);
    }

    /** Deletes all objects; needs a write transaction. */
    public void deleteAll() {
        checkIfValid();
        store.checkInTransaction();
        store.deleteEverything();
    }

    /** Writes the committed state to a new file (encrypted with this configuration's key, if any). */
    public void writeCopyTo(File destination) {
        writeEncryptedCopyTo(destination, configuration.key());
    }

    /** Writes the committed state to a new file, encrypted with the given 64-byte key (null: plain). */
    public void writeEncryptedCopyTo(File destination, byte[] key) {
        checkIfValid();
        if (destination == null) {
            throw new IllegalArgumentException("The destination argument cannot be null");
        }
        if (key != null && key.length != RealmConfiguration.KEY_LENGTH) {
            throw new IllegalArgumentException("The provided key must be " + RealmConfiguration.KEY_LENGTH + " bytes. Yours was: " + key.length);
        }
        StoreFile.writeNew(destination, store.committedContent(key));
    }

    // ---------------------------------------------------------------------------------------
    // Change notification

    void observe(RealmResults<?> results) {
        observedResults.addIfAbsent(results);
    }

    void unobserve(RealmResults<?> results) {
        observedResults.remove(results);
    }

    void addObjectListener(RealmObject object, RealmObjectChangeListener<?> listener) {
        checkIfValid();
        ObjectObservation observation = null;
        for (ObjectObservation o : observedObjects) {
            if (o.object == object) {
                observation = o;
            }
        }
        if (observation == null) {
            observation = new ObjectObservation(object);
            observedObjects.add(observation);
        }
        observation.listeners.addIfAbsent(listener);
    }

    /** Removes one listener of the object, or all of them when listener is null. */
    void removeObjectListener(RealmObject object, RealmObjectChangeListener<?> listener) {
        for (ObjectObservation o : observedObjects) {
            if (o.object == object) {
                if (listener == null) {
                    o.listeners.clear();
                } else {
                    o.listeners.remove(listener);
                }
                if (o.listeners.isEmpty()) {
                    observedObjects.remove(o);
                }
            }
        }
    }

    void clearListeners() {
        observedResults.clear();
        observedObjects.clear();
    }

    /** After a commit: posts the notification to this Realm's Looper, or runs it now on its own thread without one. */
    void storeChanged() {
        if (closed) {
            return;
        }
        if (handler == null) {
            if (thread == Thread.currentThread()) {
                deliverChanges();
            }
            return;
        }
        if (refreshPending.compareAndSet(false, true)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliverChanges();
                }
            });
        }
    }

    private void deliverChanges() {
        refreshPending.set(false);
        if (closed) {
            return;
        }
        seenVersion = store.version;
        for (RealmResults<?> results : observedResults) {
            if (closed) {
                return;
            }
            results.deliver();
        }
        for (ObjectObservation observation : observedObjects) {
            if (closed) {
                return;
            }
            observation.deliver();
        }
    }

    /** The listeners of one object and the committed state they last saw. */
    private final class ObjectObservation {
        final RealmObject object;
        final CopyOnWriteArrayList<RealmObjectChangeListener<?>> listeners = new CopyOnWriteArrayList<>();
        Object[] last;
        long lastVersion;

        ObjectObservation(RealmObject object) {
            this.object = object;
            this.lastVersion = store.version;
            this.last = store.committedSnapshot(object.realm$oid);
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        void deliver() {
            long v = store.version;
            Object[] now = store.committedSnapshot(object.realm$oid);
            ObjectChangeSet changes;
            if (now == null) {
                if (last == null) {
                    return;
                }
                observedObjects.remove(this);
                changes = new ChangeSets.ObjectChanges(true, new String[0]);
            } else {
                List<String> changed = new ArrayList<>();
                for (FieldInfo fi : ModelInfo.ofObject(object).fields) {
                    boolean differs = last == null || !RealmStore.sameValue(last[fi.index], now[fi.index]);
                    if (!differs && (fi.kind == Kind.LINK || fi.kind == Kind.LINK_LIST)) {
                        differs = store.linkChangedSince(fi, fi.get(object), lastVersion, ChangeSets.LINK_DEPTH - 1);
                    }
                    if (differs) {
                        changed.add(fi.name);
                    }
                }
                last = now;
                lastVersion = v;
                if (changed.isEmpty()) {
                    return;
                }
                changes = new ChangeSets.ObjectChanges(false, changed.toArray(new String[0]));
            }
            for (RealmObjectChangeListener listener : listeners) {
                listener.onChange(object, changes);
            }
        }
    }
}
