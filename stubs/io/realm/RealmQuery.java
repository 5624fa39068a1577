/*
 * Stand-in for the Realm Java library (io.realm), whose native core does not run on a desktop JVM.
 */
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import io.realm.ModelInfo.FieldInfo;
import io.realm.ModelInfo.Kind;

/**
 * A query over the objects of one model class (or of a list or results). Conditions are evaluated
 * by reflection on the stored objects. Field names may be dotted paths through links, link lists
 * and @LinkingObjects fields; through lists a condition matches if any element matches. As in
 * Realm, conditions are joined with AND unless or() stands between them (AND binds tighter),
 * beginGroup/endGroup nest, and not() negates the next condition or group.
 */
public class RealmQuery<E> {

    private final Realm realm;
    private final RealmStore store;
    private final Class<E> clazz;
    private final ModelInfo info;
    /** Candidate objects; null means all objects of the class. */
    private final Supplier<List<E>> source;

    private final Group root = new Group();
    private final Deque<Group> groups = new ArrayDeque<>();
    private boolean pendingNot;
    /** Sort and distinct steps, applied in the order they were called. */
    private final List<Object> steps = new ArrayList<>();

    RealmQuery(Realm realm, RealmStore store, Class<E> clazz, Supplier<List<E>> source) {
        this.realm = realm;
        this.store = store;
        this.clazz = clazz;
        this.info = ModelInfo.of(clazz);
        this.source = source;
        groups.push(root);
    }

    private RealmQuery(RealmQuery<E> other, Supplier<List<E>> source) {
        this(other.realm, other.store, other.clazz, source);
    }

    static <E> RealmQuery<E> over(RealmResults<E> results) {
        RealmQuery<E> base = results.query;
        return new RealmQuery<>(base, () -> new ArrayList<>(results.rows()));
    }

    Realm realm() {
        return realm;
    }

    RealmStore store() {
        return store;
    }

    Class<E> type() {
        return clazz;
    }

    // ---------------------------------------------------------------------------------------
    // Conditions

    private interface Cond {
        boolean test(Object obj);
    }

    private static final class Group implements Cond {
        final List<List<Cond>> ors = new ArrayList<>();
        boolean negated;
        boolean orPending;

        Group() {
            ors.add(new ArrayList<Cond>());
        }

        void add(Cond c) {
            if (orPending) {
                ors.add(new ArrayList<Cond>());
                orPending = false;
            }
            ors.get(ors.size() - 1).add(c);
        }

        @Override
        public boolean test(Object obj) {
            boolean any = false;
            for (List<Cond> and : ors) {
                boolean all = true;
                for (Cond c : and) {
                    if (!c.test(obj)) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    any = true;
                    break;
                }
            }
            return any != negated;
        }
    }

    private static final class Leaf implements Cond {
        final List<FieldInfo> path;
        final Predicate<Object> test;
        final boolean negated;
        /** Set for a case-sensitive equalTo on a field of the queried class itself. */
        boolean equalTo;
        Object value;

        Leaf(List<FieldInfo> path, Predicate<Object> test, boolean negated) {
            this.path = path;
            this.test = test;
            this.negated = negated;
        }

        @Override
        public boolean test(Object obj) {
            List<Object> values = new ArrayList<>();
            collect(obj, path, 0, values);
            boolean any = false;
            for (Object v : values) {
                if (test.test(v)) {
                    any = true;
                    break;
                }
            }
            return any != negated;
        }
    }

    /** The values at the end of a field path; a null to-one link gives one null value. */
    private static void collect(Object obj, List<FieldInfo> path, int i, List<Object> out) {
        FieldInfo fi = path.get(i);
        boolean last = i == path.size() - 1;
        Object v = fi.get(obj);
        if (last) {
            out.add(v);
            return;
        }
        if (fi.kind == Kind.LINK) {
            if (v == null || ((RealmObject) v).realm$deleted) {
                out.add(null);
            } else {
                collect(v, path, i + 1, out);
            }
        } else if (v != null) {
            for (Object item : (List<?>) v) {
                if (item != null && !((RealmObject) item).realm$deleted) {
                    collect(item, path, i + 1, out);
                }
            }
        }
    }

    private enum Type { STRING, NUMBER, BOOLEAN, ANY }

    private List<FieldInfo> field(String fieldName, Type type) {
        if (fieldName == null) {
            throw new IllegalArgumentException("Non-null 'fieldName' required.");
        }
        List<FieldInfo> path = info.path(fieldName);
        FieldInfo last = path.get(path.size() - 1);
        Class<?> t = last.type;
        boolean ok;
        switch (type) {
            case STRING:
                ok = t == String.class;
                break;
            case NUMBER:
                ok = ModelInfo.isNumberType(t);
                break;
            case BOOLEAN:
                ok = t == boolean.class || t == Boolean.class;
                break;
            default:
                ok = true;
        }
        if (!ok || (type != Type.ANY && last.kind != Kind.VALUE)) {
            throw new IllegalArgumentException(String.format(Locale.US, "Field '%s': type mismatch. Was %s, expected %s.", fieldName, t.getSimpleName(), type));
        }
        return path;
    }

    private RealmQuery<E> add(List<FieldInfo> path, Predicate<Object> test) {
        groups.peek().add(new Leaf(path, test, pendingNot));
        pendingNot = false;
        return this;
    }

    /** Adds an equalTo condition, remembered so that a lone one on the primary key uses the key index. */
    private RealmQuery<E> addEqualTo(List<FieldInfo> path, Predicate<Object> test, Object value) {
        Leaf leaf = new Leaf(path, test, pendingNot);
        leaf.equalTo = path.size() == 1;
        leaf.value = value;
        groups.peek().add(leaf);
        pendingNot = false;
        return this;
    }

    /** The only candidate when the query is just equalTo(primary key, value) over the whole class. */
    private List<Object> keyLookup() {
        if (source != null || root.negated || root.ors.size() != 1 || root.ors.get(0).size() != 1
                || !(root.ors.get(0).get(0) instanceof Leaf)) {
            return null;
        }
        Leaf leaf = (Leaf) root.ors.get(0).get(0);
        if (!leaf.equalTo || leaf.negated || leaf.path.get(0) != info.primaryKey || leaf.value == null) {
            return null;
        }
        RealmObject found = store.find(clazz, leaf.value);
        List<Object> out = new ArrayList<>(1);
        if (found != null) {
            out.add(found);
        }
        return out;
    }

    private static int compareNumbers(Number a, Number b) {
        if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
            return Double.compare(a.doubleValue(), b.doubleValue());
        }
        return Long.compare(a.longValue(), b.longValue());
    }

    private RealmQuery<E> numberIs(String fieldName, Number value, Predicate<Integer> cmp) {
        return add(field(fieldName, Type.NUMBER), v -> v != null && cmp.test(compareNumbers((Number) v, value)));
    }

    private static boolean equalValues(Object v, Object value) {
        if (v == null || value == null) {
            return v == value;
        }
        if (v instanceof Number && value instanceof Number) {
            return compareNumbers((Number) v, (Number) value) == 0;
        }
        return RealmStore.sameValue(v, value);
    }

    private RealmQuery<E> equal(String fieldName, Object value, Type type, boolean equal) {
        if (equal) {
            return addEqualTo(field(fieldName, type), v -> equalValues(v, value), value);
        }
        return add(field(fieldName, type), v -> !equalValues(v, value));
    }

    private RealmQuery<E> stringEqual(String fieldName, String value, Case casing, boolean equal) {
        boolean sensitive = casing != Case.INSENSITIVE;
        Predicate<Object> test = v -> {
            boolean same = v == null || value == null ? v == value
                    : sensitive ? v.equals(value) : ((String) v).equalsIgnoreCase(value);
            return same == equal;
        };
        return equal && sensitive ? addEqualTo(field(fieldName, Type.STRING), test, value) : add(field(fieldName, Type.STRING), test);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return stringEqual(fieldName, value, Case.SENSITIVE, true);
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        return stringEqual(fieldName, value, casing, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equal(fieldName, value, Type.NUMBER, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equal(fieldName, value, Type.NUMBER, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equal(fieldName, value, Type.BOOLEAN, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return stringEqual(fieldName, value, Case.SENSITIVE, false);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return equal(fieldName, value, Type.NUMBER, false);
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        checkValues(values);
        return add(field(fieldName, Type.STRING), v -> {
            for (String s : values) {
                if (v == null ? s == null : v.equals(s)) {
                    return true;
                }
            }
            return false;
        });
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        return inValues(fieldName, values);
    }

    private RealmQuery<E> inValues(String fieldName, Number[] values) {
        checkValues(values);
        return add(field(fieldName, Type.NUMBER), v -> {
            for (Number n : values) {
                if (equalValues(v, n)) {
                    return true;
                }
            }
            return false;
        });
    }

    private static void checkValues(Object[] values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
    }

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        return numberIs(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return numberIs(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, int value) {
        return numberIs(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) {
        return numberIs(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return numberIs(fieldName, value, c -> c < 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, long value) {
        return numberIs(fieldName, value, c -> c <= 0);
    }

    private RealmQuery<E> between(String fieldName, Number from, Number to) {
        return add(field(fieldName, Type.NUMBER), v -> v != null && compareNumbers((Number) v, from) >= 0 && compareNumbers((Number) v, to) <= 0);
    }

    public RealmQuery<E> between(String fieldName, long from, long to) {
        return between(fieldName, (Number) from, (Number) to);
    }

    private RealmQuery<E> stringTest(String fieldName, String value, Case casing, StringTest test) {
        if (value == null) {
            throw new IllegalArgumentException("Non-null 'value' required.");
        }
        // Lower-casing with Locale.ROOT also folds letters outside Latin-1. Realm's
        // Case.INSENSITIVE only covers Latin-1 characters, so non-Latin text can match here where
        // it would not in Realm.
        boolean insensitive = casing == Case.INSENSITIVE;
        String wanted = insensitive ? value.toLowerCase(Locale.ROOT) : value;
        return add(field(fieldName, Type.STRING), v -> v != null
                && test.test(insensitive ? ((String) v).toLowerCase(Locale.ROOT) : (String) v, wanted));
    }

    private interface StringTest {
        boolean test(String value, String wanted);
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return stringTest(fieldName, value, casing, String::contains);
    }

    public RealmQuery<E> beginsWith(String fieldName, String value, Case casing) {
        return stringTest(fieldName, value, casing, String::startsWith);
    }

    /** '*' matches any run of characters, '?' one character. */
    public RealmQuery<E> like(String fieldName, String value) {
        return like(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> like(String fieldName, String value, Case casing) {
        StringBuilder regex = new StringBuilder();
        for (char c : (value == null ? "" : value).toCharArray()) {
            regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
        }
        int flags = Pattern.DOTALL | (casing == Case.INSENSITIVE ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0);
        Pattern pattern = Pattern.compile(regex.toString(), flags);
        return stringTest(fieldName, value, casing, (v, w) -> pattern.matcher(v).matches());
    }

    public RealmQuery<E> isNull(String fieldName) {
        // This stub accepts a field of any type. Realm throws IllegalArgumentException when the
        // field is not nullable.
        return add(field(fieldName, Type.ANY), v -> v == null);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return add(field(fieldName, Type.ANY), v -> v != null);
    }

    private static boolean empty(Object v) {
        if (v instanceof String) {
            return ((String) v).isEmpty();
        }
        if (v instanceof byte[]) {
            return ((byte[]) v).length == 0;
        }
        if (v instanceof Collection) {
            return ((Collection<?>) v).isEmpty();
        }
        return false;
    }

    /** Matches empty strings, byte arrays and lists (null values are not empty). */
    public RealmQuery<E> isEmpty(String fieldName) {
        // Any field type is accepted. For a number or boolean field, empty() gives false, so the
        // condition never matches. Realm throws IllegalArgumentException for fields that are not a
        // String, byte array or RealmList.
        return add(field(fieldName, Type.ANY), RealmQuery::empty);
    }

    public RealmQuery<E> isNotEmpty(String fieldName) {
        return add(field(fieldName, Type.ANY), v -> !empty(v));
    }

    /** Objects of {@code linkingField} (a link or link list of this class) that refer to the target. */
    RealmQuery<E> linksTo(FieldInfo linkingField, RealmObject target) {
        List<FieldInfo> path = Collections.singletonList(linkingField);
        return add(path, v -> {
            if (v instanceof RealmList) {
                for (Object item : ((RealmList<?>) v).raw()) {
                    if (item == target) {
                        return true;
                    }
                }
            }
            return v == target;
        });
    }

    public RealmQuery<E> beginGroup() {
        Group g = new Group();
        g.negated = pendingNot;
        pendingNot = false;
        groups.peek().add(g);
        groups.push(g);
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() <= 1) {
            throw new UnsupportedOperationException("Mismatched endGroup() call");
        }
        groups.pop();
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().orPending = true;
        return this;
    }

    public RealmQuery<E> not() {
        pendingNot = true;
        return this;
    }

    // ---------------------------------------------------------------------------------------
    // Sort and distinct

    private static final class SortStep {
        final List<List<FieldInfo>> paths = new ArrayList<>();
        final List<Sort> orders = new ArrayList<>();
    }

    private static final class DistinctStep {
        final List<List<FieldInfo>> paths = new ArrayList<>();
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(new String[]{fieldName}, new Sort[]{Sort.ASCENDING});
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmQuery<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return sort(new String[]{fieldName1, fieldName2}, new Sort[]{sortOrder1, sortOrder2});
    }

    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        if (fieldNames == null || sortOrders == null || fieldNames.length == 0 || fieldNames.length != sortOrders.length) {
            throw new IllegalArgumentException("Number of fields and sort orders do not match.");
        }
        SortStep step = new SortStep();
        for (int i = 0; i < fieldNames.length; i++) {
            step.paths.add(toOnePath(fieldNames[i], "sort"));
            step.orders.add(sortOrders[i]);
        }
        steps.add(step);
        return this;
    }

    public RealmQuery<E> distinct(String fieldName) {
        DistinctStep step = new DistinctStep();
        step.paths.add(toOnePath(fieldName, "distinct"));
        steps.add(step);
        return this;
    }

    private List<FieldInfo> toOnePath(String fieldName, String what) {
        List<FieldInfo> path = field(fieldName, Type.ANY);
        for (int i = 0; i < path.size(); i++) {
            Kind k = path.get(i).kind;
            if (i < path.size() - 1 ? k != Kind.LINK : k != Kind.VALUE) {
                throw new IllegalArgumentException("Cannot " + what + " on '" + fieldName + "': only values reached through single links are supported.");
            }
        }
        return path;
    }

    private static Object valueAt(Object obj, List<FieldInfo> path) {
        List<Object> out = new ArrayList<>(1);
        collect(obj, path, 0, out);
        return out.isEmpty() ? null : out.get(0);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return compareNumbers((Number) a, (Number) b);
        }
        if (a instanceof String && b instanceof String) {
            int c = String.CASE_INSENSITIVE_ORDER.compare((String) a, (String) b);
            return c != 0 ? c : ((String) a).compareTo((String) b);
        }
        if (a instanceof Comparable) {
            return ((Comparable) a).compareTo(b);
        }
        return 0;
    }

    // ---------------------------------------------------------------------------------------
    // Evaluation

    /** The matching stored objects, sorted and made distinct as asked. */
    @SuppressWarnings("unchecked")
    List<E> evaluate() {
        if (store.writeLock.isHeldByCurrentThread()) {
            store.syncViews();
        }
        List<?> candidates = keyLookup();
        if (candidates == null) {
            candidates = source != null ? source.get() : store.objects(clazz);
        }
        List<E> result = new ArrayList<>();
        for (Object o : candidates) {
            if (o != null && !((RealmObject) o).realm$deleted && root.test(o)) {
                result.add((E) o);
            }
        }
        for (Object step : steps) {
            if (step instanceof SortStep) {
                SortStep s = (SortStep) step;
                Comparator<E> cmp = (a, b) -> {
                    for (int i = 0; i < s.paths.size(); i++) {
                        int c = compareValues(valueAt(a, s.paths.get(i)), valueAt(b, s.paths.get(i)));
                        if (c != 0) {
                            return s.orders.get(i) == Sort.DESCENDING ? -c : c;
                        }
                    }
                    return 0;
                };
                result.sort(cmp);
            } else {
                DistinctStep d = (DistinctStep) step;
                Set<List<Object>> seen = new HashSet<>();
                List<E> distinct = new ArrayList<>();
                for (E e : result) {
                    List<Object> key = new ArrayList<>();
                    for (List<FieldInfo> p : d.paths) {
                        Object v = valueAt(e, p);
                        key.add(v instanceof byte[] ? Arrays.toString((byte[]) v) : v);
                    }
                    if (seen.add(key)) {
                        distinct.add(e);
                    }
                }
                result = distinct;
            }
        }
        return result;
    }

    private void checkQueryable() {
        if (realm != null) {
            realm.checkIfValid();
        }
        if (groups.size() > 1) {
            throw new UnsupportedOperationException("Missing endGroup() call");
        }
    }

    public RealmResults<E> findAll() {
        checkQueryable();
        return new RealmResults<>(this, true);
    }

    /**
     * Like findAll, but the results read as empty until they are loaded: on a Looper thread that
     * happens in a message posted to that Looper, which also tells the listeners added by then
     * (change set state INITIAL).
     */
    public RealmResults<E> findAllAsync() {
        checkQueryable();
        RealmResults<E> results = new RealmResults<>(this, false);
        results.loadAsync();
        return results;
    }

    public E findFirst() {
        checkQueryable();
        List<E> all = evaluate();
        return all.isEmpty() ? null : store.view(all.get(0));
    }

    public long count() {
        checkQueryable();
        return evaluate().size();
    }

    public Number sum(String fieldName) {
        // Unlike Realm, which checks that its Realm is still open before aggregating, sum, min and
        // max here skip checkQueryable. They evaluate even on a closed Realm or with a group still
        // open.
        return Aggregates.sum(evaluate(), info, fieldName);
    }

    public Number min(String fieldName) {
        return Aggregates.minMax(evaluate(), info, fieldName, -1);
    }

    public Number max(String fieldName) {
        return Aggregates.minMax(evaluate(), info, fieldName, 1);
    }

    /** Aggregates over the direct fields of a list of objects, with Realm's result types. */
    static final class Aggregates {
        private Aggregates() {
        }

        private static FieldInfo numberField(ModelInfo info, String fieldName) {
            FieldInfo fi = info.field(fieldName);
            if (fi.kind != Kind.VALUE || !ModelInfo.isNumberType(fi.type)) {
                throw new IllegalArgumentException("Field '" + fieldName + "' is not a number.");
            }
            return fi;
        }

        static Number sum(List<?> objects, ModelInfo info, String fieldName) {
            FieldInfo fi = numberField(info, fieldName);
            if (ModelInfo.isFloatingType(fi.type)) {
                double sum = 0;
                for (Object o : objects) {
                    Number n = (Number) fi.get(o);
                    if (n != null) sum += n.doubleValue();
                }
                return sum;
            }
            long sum = 0;
            for (Object o : objects) {
                Number n = (Number) fi.get(o);
                if (n != null) sum += n.longValue();
            }
            return sum;
        }

        static Number minMax(List<?> objects, ModelInfo info, String fieldName, int sign) {
            FieldInfo fi = numberField(info, fieldName);
            Number best = null;
            for (Object o : objects) {
                Number n = (Number) fi.get(o);
                if (n != null && (best == null || compareNumbers(n, best) * sign > 0)) {
                    best = n;
                }
            }
            if (best == null) {
                return null;
            }
            Class<?> t = fi.type;
            if (t == float.class || t == Float.class) return best.floatValue();
            if (t == double.class || t == Double.class) return best.doubleValue();
            return best.longValue();
        }

    }
}
