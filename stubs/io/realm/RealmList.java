/*
 * Stand-in for the Realm Java library (io.realm), whose native core does not run on a desktop JVM.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import io.realm.ModelInfo.FieldInfo;
import io.realm.ModelInfo.Kind;

/**
 * A list of model objects or values. Unmanaged it is a plain list. Managed it is the list field of
 * a stored object: changes need a write transaction, unmanaged objects added to it are copied into
 * the Realm, and deleted objects drop out of it.
 */
public class RealmList<E> extends AbstractList<E> {

    private final ArrayList<E> items = new ArrayList<>();
    private RealmStore store;
    private RealmObject owner;
    private FieldInfo field;
    private long purgedAt;

    public RealmList() {
    }

    void manage(RealmStore store, RealmObject owner, FieldInfo field) {
        this.store = store;
        this.owner = owner;
        this.field = field;
        this.purgedAt = store.deleteCount;
    }

    boolean isOwnedBy(RealmStore store, RealmObject owner) {
        return this.store == store && this.owner == owner;
    }

    /** The elements as held, without dropping deleted objects. */
    List<E> raw() {
        return items;
    }

    @SuppressWarnings("unchecked")
    void setRaw(List<?> values) {
        items.clear();
        items.addAll((Collection<? extends E>) values);
        modCount++;
    }

    private List<E> live() {
        if (store != null && field.kind == Kind.LINK_LIST && purgedAt != store.deleteCount) {
            purgedAt = store.deleteCount;
            items.removeIf(e -> ((RealmObject) e).realm$deleted);
        }
        return items;
    }

    @SuppressWarnings("unchecked")
    private E manageElement(E element) {
        return store == null ? element : (E) store.manageElement(element, field);
    }

    private void checkWritable() {
        if (store != null) {
            store.checkInTransaction();
        }
    }

    @Override
    public E get(int location) {
        return live().get(location);
    }

    @Override
    public int size() {
        return live().size();
    }

    @Override
    public E set(int location, E object) {
        checkWritable();
        return live().set(location, manageElement(object));
    }

    @Override
    public void add(int location, E object) {
        checkWritable();
        live().add(location, manageElement(object));
        modCount++;
    }

    @Override
    public E remove(int location) {
        checkWritable();
        modCount++;
        return live().remove(location);
    }

    @Override
    public void clear() {
        checkWritable();
        live().clear();
        modCount++;
    }

    public E first() {
        if (size() == 0) {
            throw new IndexOutOfBoundsException("The list is empty.");
        }
        return get(0);
    }

    public E last() {
        if (size() == 0) {
            throw new IndexOutOfBoundsException("The list is empty.");
        }
        return get(size() - 1);
    }

    /** A query over the objects of this managed list. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> where() {
        checkManaged();
        final RealmList<E> self = this;
        return new RealmQuery<E>(store.realmForCurrentThread(), store, (Class<E>) field.type, () -> (List) new ArrayList<>(self.live()));
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return where().sort(fieldName, sortOrder).findAll();
    }

    /** Sum of a number field over the objects of this managed list. */
    public Number sum(String fieldName) {
        checkManaged();
        return RealmQuery.Aggregates.sum(live(), field.target(), fieldName);
    }

    /** Deletes the objects of this managed list from the Realm (the list ends up empty). */
    @SuppressWarnings("unchecked")
    public boolean deleteAllFromRealm() {
        checkManaged();
        store.checkInTransaction();
        if (size() == 0) {
            return false;
        }
        store.deleteAll((List<RealmObject>) new ArrayList<>(live()));
        live();
        return true;
    }

    private void checkManaged() {
        if (store == null) {
            throw new UnsupportedOperationException("This method is only available in managed mode.");
        }
        if (field.kind != Kind.LINK_LIST) {
            throw new UnsupportedOperationException("This feature is available only when the element type is implementing RealmModel.");
        }
    }
}
