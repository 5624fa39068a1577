/*
 * Stand-in for the Realm Java library (io.realm), whose native core does not run on a desktop JVM.
 */
package io.realm;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import io.realm.ModelInfo.FieldInfo;
import io.realm.ModelInfo.Kind;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

/**
 * The objects of one Realm file, shared by every Realm instance of that file in this process.
 * <p>
 * Managed objects are the instances held here. The committed state is kept as one snapshot per
 * object (values; links as object ids), which is what the file holds, what a cancelled
 * transaction goes back to and what change listeners compare against. Queries hand out a new
 * object per result instead, as Realm does (see {@link #view}).
 * <p>
 * Locking: the class monitor guards the registry and the open instances; a store's monitor guards
 * its tables; {@link #writeLock} is held from beginTransaction to commit or cancel.
 */
final class RealmStore {

    /** Open (and recently closed, for reuse) stores by canonical path; guarded by RealmStore.class. */
    private static final Map<String, RealmStore> STORES = new HashMap<>();

    final String path;
    final RealmConfiguration configuration;
    volatile boolean closed;
    final ReentrantLock writeLock = new ReentrantLock();

    // guarded by this
    private final Map<Class<?>, ArrayList<RealmObject>> tables = new LinkedHashMap<>();
    private final Map<Class<?>, HashMap<Object, RealmObject>> keys = new HashMap<>();
    final HashMap<Long, RealmObject> byOid = new HashMap<>();
    private HashMap<Long, Object[]> committed = new HashMap<>();
    private Map<Class<?>, RealmObject[]> committedOrder = new LinkedHashMap<>();
    private final Set<RealmObject> created = Collections.newSetFromMap(new IdentityHashMap<RealmObject, Boolean>());
    private final Set<RealmObject> deleted = Collections.newSetFromMap(new IdentityHashMap<RealmObject, Boolean>());
    /** The objects queries handed out (see view), held weakly, by the stored object they show. */
    private final IdentityHashMap<RealmObject, ArrayList<View>> views = new IdentityHashMap<>();
    private int viewCount;
    private int viewsKept;
    long nextOid = 1;
    long schemaVersion;
    /** Bumped by every commit, cancel and by adding or removing objects. */
    volatile long version;
    /** Bumped whenever objects are deleted, so managed lists drop them. */
    volatile long deleteCount;

    // guarded by RealmStore.class
    private final List<Realm> instances = new ArrayList<>();
    private final Map<Thread, Realm> threadRealms = new HashMap<>();
    /** Checksum of the file content as last read or written, to reuse a closed store whose file is unchanged. */
    private long fileChecksum = -1;

    private RealmStore(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.path = configuration.getPath();
    }

    // ---------------------------------------------------------------------------------------
    // Registry and instances

    /** Opens (or reuses) the store of the configuration and returns a Realm with one more reference. */
    static Realm open(RealmConfiguration config, boolean threadCached) {
        synchronized (RealmStore.class) {
            RealmStore store = STORES.get(config.getPath());
            if (store != null && !store.closed) {
                if (!Arrays.equals(store.configuration.key(), config.key())) {
                    throw new IllegalArgumentException("Wrong key used to decrypt Realm: the provided key differs from the key the open Realm at "
                            + config.getPath() + " uses.");
                }
            } else {
                store = load(config, store);
                STORES.put(config.getPath(), store);
            }
            Realm realm = threadCached ? store.threadRealms.get(Thread.currentThread()) : null;
            if (realm == null) {
                realm = new Realm(store, config);
                store.instances.add(realm);
                if (threadCached) {
                    store.threadRealms.put(Thread.currentThread(), realm);
                }
            }
            realm.refCount++;
            return realm;
        }
    }

    private static RealmStore load(RealmConfiguration config, RealmStore cached) {
        File file = new File(config.getPath());
        byte[] content = StoreFile.readBytes(file);
        if (content != null && cached != null && Arrays.equals(cached.configuration.key(), config.key())
                && cached.configuration.getSchemaVersion() == config.getSchemaVersion()
                && cached.fileChecksum == StoreFile.checksum(content)) {
            cached.closed = false;
            return cached;
        }
        RealmStore store = new RealmStore(config);
        if (content != null) {
            StoreFile.decode(store, StoreFile.decrypt(content, config.key(), config.getPath()));
            if (store.schemaVersion > config.getSchemaVersion()) {
                throw new IllegalArgumentException(String.format("Provided schema version %d is less than last set version %d.",
                        config.getSchemaVersion(), store.schemaVersion));
            }
            if (store.schemaVersion < config.getSchemaVersion() && config.shouldDeleteRealmIfMigrationNeeded()) {
                store = new RealmStore(config);
                content = null;
            }
        }
        if (content == null || store.schemaVersion != config.getSchemaVersion()) {
            store.schemaVersion = config.getSchemaVersion();
            store.writeFile();
        } else {
            store.fileChecksum = StoreFile.checksum(content);
        }
        return store;
    }

    /** Drops one reference of a Realm; the last one closes it, and the last Realm closes the store. */
    static void release(Realm realm) {
        RealmStore store = realm.store;
        boolean cancel = false;
        synchronized (RealmStore.class) {
            if (realm.refCount <= 0) {
                return;
            }
            realm.refCount--;
            if (realm.refCount > 0) {
                return;
            }
            store.instances.remove(realm);
            if (store.threadRealms.get(realm.thread) == realm) {
                store.threadRealms.remove(realm.thread);
            }
            cancel = realm.inTransaction;
        }
        if (cancel && store.writeLock.isHeldByCurrentThread()) {
            store.rollback();
        }
        realm.inTransaction = false;
        realm.closed = true;
        realm.clearListeners();
        synchronized (RealmStore.class) {
            if (store.instances.isEmpty()) {
                store.closed = true;
            }
        }
    }

    static int localInstanceCount(RealmConfiguration config) {
        synchronized (RealmStore.class) {
            RealmStore store = STORES.get(config.getPath());
            Realm realm = store == null || store.closed ? null : store.threadRealms.get(Thread.currentThread());
            return realm == null || realm.isClosed() ? 0 : realm.refCount;
        }
    }

    static int globalInstanceCount(RealmConfiguration config) {
        synchronized (RealmStore.class) {
            RealmStore store = STORES.get(config.getPath());
            return store == null || store.closed ? 0 : store.instances.size();
        }
    }

    private static int openCount(String path) {
        RealmStore store = STORES.get(path);
        return store == null || store.closed ? 0 : store.instances.size();
    }

    static boolean deleteFiles(RealmConfiguration config) {
        synchronized (RealmStore.class) {
            int open = openCount(config.getPath());
            if (open > 0) {
                throw new IllegalStateException("It's not allowed to delete the file associated with an open Realm. Remaining open Realms: " + open);
            }
            STORES.remove(config.getPath());
            return StoreFile.delete(new File(config.getPath()));
        }
    }

    /** Rewrites the file of a Realm that no instance has open; false while one is open. */
    static boolean compact(RealmConfiguration config) {
        synchronized (RealmStore.class) {
            if (openCount(config.getPath()) > 0) {
                return false;
            }
            RealmStore store = load(config, STORES.get(config.getPath()));
            store.closed = true;
            STORES.put(config.getPath(), store);
            store.writeFile();
            return true;
        }
    }

    /** The calling thread's open Realm of this store, else any open one, else null. */
    Realm realmForCurrentThread() {
        synchronized (RealmStore.class) {
            Realm realm = threadRealms.get(Thread.currentThread());
            if (realm == null && !instances.isEmpty()) {
                realm = instances.get(0);
            }
            return realm;
        }
    }

    private List<Realm> openInstances() {
        synchronized (RealmStore.class) {
            return new ArrayList<>(instances);
        }
    }

    void removeObjectListener(RealmObject object, RealmObjectChangeListener<?> listener) {
        for (Realm r : openInstances()) {
            r.removeObjectListener(object, listener);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Transactions

    void checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    void begin() {
        writeLock.lock();
        synchronized (this) {
            created.clear();
            deleted.clear();
        }
    }

    /** Makes every object's links and lists point at managed objects, writes the snapshots and the file. */
    void commit() {
        try {
            synchronized (this) {
                pushViews();
                IdentityHashMap<Object, RealmObject> cache = new IdentityHashMap<>();
                for (ArrayList<RealmObject> table : new ArrayList<>(tables.values())) {
                    for (RealmObject o : new ArrayList<>(table)) {
                        normalize(o, cache);
                    }
                }
                long newVersion = version + 1;
                HashMap<Long, Object[]> snapshots = new HashMap<>(byOid.size() * 2);
                for (ArrayList<RealmObject> table : tables.values()) {
                    for (RealmObject o : table) {
                        Object[] snap = snapshot(o);
                        Object[] old = committed.get(o.realm$oid);
                        if (old == null || !Arrays.deepEquals(old, snap)) {
                            o.realm$changedAt = newVersion;
                        }
                        snapshots.put(o.realm$oid, snap);
                    }
                }
                for (RealmObject d : deleted) {
                    byOid.remove(d.realm$oid);
                }
                committed = snapshots;
                committedOrder = new LinkedHashMap<>();
                for (Map.Entry<Class<?>, ArrayList<RealmObject>> e : tables.entrySet()) {
                    committedOrder.put(e.getKey(), e.getValue().toArray(new RealmObject[0]));
                }
                created.clear();
                deleted.clear();
                version = newVersion;
                pullViews();
                writeFile();
            }
        } finally {
            writeLock.unlock();
        }
    }

    /** Tells every open Realm of this file that a commit happened. */
    void dispatch() {
        for (Realm r : openInstances()) {
            r.storeChanged();
        }
    }

    /** Puts every object back to its committed state. */
    void rollback() {
        try {
            synchronized (this) {
                for (RealmObject o : created) {
                    o.realm$deleted = true;
                    byOid.remove(o.realm$oid);
                }
                for (RealmObject o : deleted) {
                    o.realm$deleted = false;
                }
                tables.clear();
                keys.clear();
                for (Map.Entry<Class<?>, RealmObject[]> e : committedOrder.entrySet()) {
                    ArrayList<RealmObject> table = new ArrayList<>(Arrays.asList(e.getValue()));
                    tables.put(e.getKey(), table);
                    for (RealmObject o : table) {
                        restore(o, committed.get(o.realm$oid));
                        index(o);
                    }
                }
                created.clear();
                deleted.clear();
                version++;
                deleteCount++;
                pullViews();
            }
        } finally {
            writeLock.unlock();
        }
    }

    /** Writes the committed state to the file (caller holds the monitor or is the only user). */
    private void writeFile() {
        byte[] content = StoreFile.encrypt(StoreFile.encode(this), configuration.key());
        StoreFile.write(new File(path), content);
        fileChecksum = StoreFile.checksum(content);
    }

    /** The committed state, encoded as the file holds it, encrypted with the given key (null: plain). */
    byte[] committedContent(byte[] key) {
        synchronized (this) {
            return StoreFile.encrypt(StoreFile.encode(this), key);
        }
    }

    Map<Class<?>, RealmObject[]> committedOrder() {
        return committedOrder;
    }

    Object[] committedSnapshot(long oid) {
        synchronized (this) {
            return committed.get(oid);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Reading

    /** The objects of a class, in insertion order (a copy). */
    synchronized List<RealmObject> objects(Class<?> type) {
        ArrayList<RealmObject> table = tables.get(type);
        return table == null ? new ArrayList<RealmObject>() : new ArrayList<>(table);
    }

    synchronized RealmObject find(Class<?> type, Object primaryKey) {
        HashMap<Object, RealmObject> index = keys.get(type);
        return index == null ? null : index.get(keyOf(primaryKey));
    }

    // ---------------------------------------------------------------------------------------
    // Writing (caller holds the write lock)

    private static Object keyOf(Object value) {
        if (value instanceof Number && !(value instanceof Float) && !(value instanceof Double)) {
            return ((Number) value).longValue();
        }
        return value;
    }

    private void index(RealmObject o) {
        FieldInfo pk = ModelInfo.ofObject(o).primaryKey;
        if (pk != null) {
            HashMap<Object, RealmObject> index = keys.get(o.getClass());
            if (index == null) {
                index = new HashMap<>();
                keys.put(o.getClass(), index);
            }
            index.put(keyOf(pk.get(o)), o);
        }
    }

    /** Adds a new managed instance of the class (constructor defaults kept) to its table. */
    private RealmObject newManaged(ModelInfo info) {
        RealmObject o = (RealmObject) info.newInstance();
        o.realm$store = this;
        o.realm$oid = nextOid++;
        ArrayList<RealmObject> table = tables.get(info.type);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(info.type, table);
        }
        table.add(o);
        byOid.put(o.realm$oid, o);
        created.add(o);
        for (FieldInfo fi : info.backlinks) {
            fi.set(o, RealmResults.backlinks(this, o, fi));
        }
        version++;
        return o;
    }

    synchronized <E> E createObject(Class<E> type, Object primaryKey) {
        checkInTransaction();
        ModelInfo info = ModelInfo.of(type);
        if (info.primaryKey == null) {
            throw new IllegalArgumentException("'" + info.simpleName + "' does not have a primary key defined");
        }
        if (find(type, primaryKey) != null) {
            throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + primaryKey + " .");
        }
        RealmObject o = newManaged(info);
        info.primaryKey.set(o, ModelInfo.convertNumber(primaryKey, info.primaryKey.field.getType()));
        normalize(o, new IdentityHashMap<Object, RealmObject>());
        index(o);
        return type.cast(o);
    }

    /**
     * Copies an unmanaged object (and the unmanaged objects it links to) into the store. Objects
     * with a primary key that is already stored update the stored object when {@code update} is
     * set, else throw RealmPrimaryKeyConstraintException.
     */
    synchronized RealmObject copyIn(RealmObject source, boolean update, IdentityHashMap<Object, RealmObject> cache) {
        if (source.realm$store == this && !source.row().realm$deleted) {
            return source.row();
        }
        RealmObject done = cache.get(source);
        if (done != null) {
            return done;
        }
        ModelInfo info = ModelInfo.ofObject(source);
        RealmObject target = null;
        if (info.primaryKey != null) {
            Object key = info.primaryKey.get(source);
            target = find(info.type, key);
            if (target != null && !update) {
                throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + key + " .");
            }
        }
        if (target == null) {
            target = newManaged(info);
        }
        cache.put(source, target);
        for (FieldInfo fi : info.fields) {
            Object value = fi.get(source);
            switch (fi.kind) {
                case VALUE:
                    fi.set(target, copyValue(value));
                    break;
                case LINK:
                    fi.set(target, value == null ? null : copyIn((RealmObject) value, update, cache));
                    break;
                case LINK_LIST:
                case VALUE_LIST: {
                    List<Object> items = new ArrayList<>();
                    if (value != null) {
                        for (Object item : (List<?>) value) {
                            items.add(fi.kind == Kind.LINK_LIST && item != null ? copyIn((RealmObject) item, update, cache) : copyValue(item));
                        }
                    }
                    managedList(target, fi).setRaw(items);
                    break;
                }
                default:
                    break;
            }
        }
        index(target);
        return target;
    }

    static Object copyValue(Object value) {
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        if (value instanceof byte[]) {
            return ((byte[]) value).clone();
        }
        return value;
    }

    /** The managed list of a list field, putting one in place of a missing or unmanaged one. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private RealmList<Object> managedList(RealmObject owner, FieldInfo fi) {
        Object current = fi.get(owner);
        if (current instanceof RealmList && ((RealmList) current).isOwnedBy(this, owner)) {
            return (RealmList<Object>) current;
        }
        RealmList<Object> list = new RealmList<>();
        list.manage(this, owner, fi);
        fi.set(owner, list);
        return list;
    }

    /** Makes the links and lists of a managed object refer to live managed objects only. */
    @SuppressWarnings("rawtypes")
    private void normalize(RealmObject o, IdentityHashMap<Object, RealmObject> cache) {
        ModelInfo info = ModelInfo.ofObject(o);
        for (FieldInfo fi : info.fields) {
            if (fi.kind == Kind.LINK) {
                RealmObject target = (RealmObject) fi.get(o);
                if (target != null && target.realm$store == this && target.realm$row != null) {
                    target = target.realm$row;
                    fi.set(o, target);
                }
                if (target != null && (target.realm$store != this || target.realm$deleted)) {
                    fi.set(o, target.realm$store == this ? null : copyIn(target, ModelInfo.ofObject(target).primaryKey != null, cache));
                }
            } else if (fi.kind == Kind.LINK_LIST || fi.kind == Kind.VALUE_LIST) {
                Object current = fi.get(o);
                RealmList<Object> list = managedList(o, fi);
                List<Object> items = new ArrayList<>();
                List<?> source = current instanceof RealmList ? ((RealmList<?>) current).raw() : (List<?>) current;
                for (Object item : source == null ? list.raw() : source) {
                    if (fi.kind == Kind.LINK_LIST) {
                        RealmObject target = (RealmObject) item;
                        if (target == null || (target.realm$store == this && target.row().realm$deleted)) {
                            continue;
                        }
                        item = copyIn(target, ModelInfo.ofObject(target).primaryKey != null, cache);
                    }
                    items.add(item);
                }
                list.setRaw(items);
            }
        }
    }

    /** Copies an element added to a managed list into the store if it is not stored yet. */
    synchronized Object manageElement(Object item, FieldInfo fi) {
        checkInTransaction();
        if (fi.kind != Kind.LINK_LIST) {
            return copyValue(item);
        }
        if (item == null) {
            throw new IllegalArgumentException("RealmList does not accept null values.");
        }
        RealmObject o = (RealmObject) item;
        return copyIn(o, ModelInfo.ofObject(o).primaryKey != null, new IdentityHashMap<Object, RealmObject>());
    }

    synchronized void delete(RealmObject o) {
        deleteAll(Collections.singletonList(o));
    }

    synchronized void deleteAll(Collection<? extends RealmObject> objects) {
        checkInTransaction();
        Set<RealmObject> gone = Collections.newSetFromMap(new IdentityHashMap<RealmObject, Boolean>());
        for (RealmObject o : objects) {
            if (o.realm$store == this && !o.row().realm$deleted) {
                gone.add(o.row());
            }
        }
        if (gone.isEmpty()) {
            return;
        }
        for (ArrayList<RealmObject> table : tables.values()) {
            table.removeIf(gone::contains);
        }
        for (RealmObject o : gone) {
            FieldInfo pk = ModelInfo.ofObject(o).primaryKey;
            if (pk != null) {
                HashMap<Object, RealmObject> index = keys.get(o.getClass());
                Object key = keyOf(pk.get(o));
                if (index != null && index.get(key) == o) {
                    index.remove(key);
                }
            }
            o.realm$deleted = true;
            deleted.add(o);
        }
        version++;
        deleteCount++;
    }

    synchronized void deleteClass(Class<?> type) {
        deleteAll(objects(type));
    }

    synchronized void deleteEverything() {
        List<RealmObject> all = new ArrayList<>();
        for (ArrayList<RealmObject> table : tables.values()) {
            all.addAll(table);
        }
        deleteAll(all);
    }

    // ---------------------------------------------------------------------------------------
    // Objects handed out

    /** An object a query handed out, with the stored values it was last given. */
    private static final class View extends WeakReference<RealmObject> {
        final Object[] given;

        View(RealmObject object, int fields) {
            super(object);
            given = new Object[fields];
        }
    }

    /**
     * A new object for a stored one, as Realm hands out a new proxy for each query result: its
     * stored fields show the stored object's values, its @Ignore fields start as its constructor
     * leaves them. What is set on it is stored when a query runs in a write transaction, when the
     * stored object is handed out again in it, and at commit; it is given the stored values then
     * (but for the last case) and at cancel.
     */
    @SuppressWarnings("unchecked")
    synchronized <E> E view(E stored) {
        RealmObject row = (RealmObject) stored;
        ModelInfo info = ModelInfo.ofObject(row);
        RealmObject o = (RealmObject) info.newInstance();
        o.realm$store = this;
        o.realm$oid = row.realm$oid;
        o.realm$row = row;
        for (FieldInfo fi : info.backlinks) {
            fi.set(o, fi.get(row));
        }
        ArrayList<View> ofRow = views.get(row);
        if (ofRow == null) {
            ofRow = new ArrayList<>(1);
            views.put(row, ofRow);
        } else if (writeLock.isHeldByCurrentThread()) {
            for (View v : ofRow) {
                RealmObject handedOut = v.get();
                if (handedOut != null) {
                    push(v, handedOut);
                }
            }
        }
        View view = new View(o, info.fields.size());
        pull(view, o);
        ofRow.add(view);
        if (++viewCount > 2 * viewsKept + 256) {
            viewCount = 0;
            for (Iterator<ArrayList<View>> it = views.values().iterator(); it.hasNext(); ) {
                ArrayList<View> list = it.next();
                list.removeIf(v -> v.get() == null);
                if (list.isEmpty()) {
                    it.remove();
                } else {
                    viewCount += list.size();
                }
            }
            viewsKept = viewCount;
        }
        return (E) o;
    }

    /** Gives a handed-out object the stored values of its stored object. */
    private static void pull(View view, RealmObject o) {
        for (FieldInfo fi : ModelInfo.ofObject(o).fields) {
            Object v = fi.get(o.realm$row);
            fi.set(o, fi.kind == Kind.VALUE ? copyValue(v) : v);
            view.given[fi.index] = fi.kind == Kind.VALUE ? copyValue(v) : v;
        }
    }

    /** Stores the fields set on a handed-out object since it was last given values. */
    private static void push(View view, RealmObject o) {
        for (FieldInfo fi : ModelInfo.ofObject(o).fields) {
            Object v = fi.get(o);
            if (fi.kind == Kind.VALUE ? !sameValue(v, view.given[fi.index]) : v != view.given[fi.index]) {
                if (fi.kind == Kind.LINK && v != null) {
                    v = ((RealmObject) v).row();
                }
                fi.set(o.realm$row, fi.kind == Kind.VALUE ? copyValue(v) : v);
                view.given[fi.index] = fi.kind == Kind.VALUE ? copyValue(v) : fi.get(o);
            }
        }
    }

    private void pushViews() {
        for (ArrayList<View> ofRow : views.values()) {
            for (View view : ofRow) {
                RealmObject o = view.get();
                if (o != null) {
                    push(view, o);
                }
            }
        }
    }

    private void pullViews() {
        for (ArrayList<View> ofRow : views.values()) {
            for (View view : ofRow) {
                RealmObject o = view.get();
                if (o != null) {
                    pull(view, o);
                }
            }
        }
    }

    /** Before a query in a write transaction: stores what was set on handed-out objects, and gives them all the stored values. */
    synchronized void syncViews() {
        pushViews();
        pullViews();
    }

    // ---------------------------------------------------------------------------------------
    // Snapshots

    /** The stored values of an object: plain values, Date as millis, links as object ids. */
    static Object[] snapshot(RealmObject o) {
        ModelInfo info = ModelInfo.ofObject(o);
        Object[] snap = new Object[info.fields.size()];
        for (FieldInfo fi : info.fields) {
            Object v = fi.get(o);
            switch (fi.kind) {
                case VALUE:
                    snap[fi.index] = snapValue(v);
                    break;
                case LINK:
                    snap[fi.index] = v == null ? null : ((RealmObject) v).realm$oid;
                    break;
                case LINK_LIST: {
                    List<?> list = v == null ? Collections.emptyList() : (List<?>) v;
                    long[] ids = new long[list.size()];
                    for (int i = 0; i < ids.length; i++) {
                        ids[i] = ((RealmObject) list.get(i)).realm$oid;
                    }
                    snap[fi.index] = ids;
                    break;
                }
                case VALUE_LIST: {
                    List<?> list = v == null ? Collections.emptyList() : (List<?>) v;
                    Object[] values = new Object[list.size()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = snapValue(list.get(i));
                    }
                    snap[fi.index] = values;
                    break;
                }
                default:
                    break;
            }
        }
        return snap;
    }

    private static Object snapValue(Object v) {
        if (v instanceof Date) {
            return ((Date) v).getTime();
        }
        if (v instanceof byte[]) {
            return ((byte[]) v).clone();
        }
        return v;
    }

    static Object unsnapValue(Object v, Class<?> type) {
        if (v == null) {
            return null;
        }
        if (type == Date.class) {
            return new Date(((Number) v).longValue());
        }
        if (v instanceof byte[]) {
            return ((byte[]) v).clone();
        }
        return ModelInfo.convertNumber(v, type);
    }

    /** Sets an object's fields from a snapshot; links are resolved by object id. */
    void restore(RealmObject o, Object[] snap) {
        ModelInfo info = ModelInfo.ofObject(o);
        for (FieldInfo fi : info.fields) {
            Object v = snap[fi.index];
            switch (fi.kind) {
                case VALUE:
                    fi.set(o, unsnapValue(v, fi.field.getType()));
                    break;
                case LINK:
                    fi.set(o, v == null ? null : byOid.get(((Number) v).longValue()));
                    break;
                case LINK_LIST: {
                    List<Object> items = new ArrayList<>();
                    for (long id : (long[]) v) {
                        RealmObject target = byOid.get(id);
                        if (target != null) {
                            items.add(target);
                        }
                    }
                    managedList(o, fi).setRaw(items);
                    break;
                }
                case VALUE_LIST: {
                    List<Object> items = new ArrayList<>();
                    for (Object item : (Object[]) v) {
                        items.add(unsnapValue(item, fi.type));
                    }
                    managedList(o, fi).setRaw(items);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /** Used by the file reader: registers a stored object read from the file. */
    RealmObject addLoaded(ModelInfo info, long oid) {
        RealmObject o = (RealmObject) info.newInstance();
        o.realm$store = this;
        o.realm$oid = oid;
        ArrayList<RealmObject> table = tables.get(info.type);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(info.type, table);
        }
        table.add(o);
        byOid.put(oid, o);
        nextOid = Math.max(nextOid, oid + 1);
        for (FieldInfo fi : info.backlinks) {
            fi.set(o, RealmResults.backlinks(this, o, fi));
        }
        return o;
    }

    /** Used by the file reader once all objects are set: takes the loaded state as committed. */
    void finishLoad() {
        for (ArrayList<RealmObject> table : tables.values()) {
            for (RealmObject o : table) {
                committed.put(o.realm$oid, snapshot(o));
                index(o);
            }
        }
        committedOrder = new LinkedHashMap<>();
        for (Map.Entry<Class<?>, ArrayList<RealmObject>> e : tables.entrySet()) {
            committedOrder.put(e.getKey(), e.getValue().toArray(new RealmObject[0]));
        }
    }

    /** Whether an object or (to the given depth) an object it links to changed after the version. */
    boolean changedSince(RealmObject o, long version, int depth) {
        if (o.realm$changedAt > version) {
            return true;
        }
        if (depth <= 0) {
            return false;
        }
        for (FieldInfo fi : ModelInfo.ofObject(o).fields) {
            if (linkChangedSince(fi, fi.get(o), version, depth - 1)) {
                return true;
            }
        }
        return false;
    }

    boolean linkChangedSince(FieldInfo fi, Object value, long version, int depth) {
        if (value == null) {
            return false;
        }
        if (fi.kind == Kind.LINK) {
            return changedSince((RealmObject) value, version, depth);
        }
        if (fi.kind == Kind.LINK_LIST) {
            // a copy: another thread's transaction may change the list meanwhile
            for (Object item : new ArrayList<>(((RealmList<?>) value).raw())) {
                if (item instanceof RealmObject && changedSince((RealmObject) item, version, depth)) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean sameValue(Object a, Object b) {
        return Objects.deepEquals(a, b);
    }
}
