/*
 * Stand-in for the Realm Java library (io.realm), whose native core does not run on a desktop JVM.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;

/** The change sets handed to listeners, and the diff of two states of a collection. */
final class ChangeSets {

    /** How deep changes of linked objects count as changes of the object that links to them. */
    static final int LINK_DEPTH = 3;

    private ChangeSets() {
    }

    static final class CollectionChanges implements OrderedCollectionChangeSet {
        private final State state;
        private final int[] deletions;
        private final int[] insertions;
        private final int[] changes;

        CollectionChanges(State state, int[] deletions, int[] insertions, int[] changes) {
            this.state = state;
            this.deletions = deletions;
            this.insertions = insertions;
            this.changes = changes;
        }

        @Override
        public State getState() {
            return state;
        }

        @Override
        public int[] getChanges() {
            return changes.clone();
        }

        @Override
        public Range[] getDeletionRanges() {
            return ranges(deletions);
        }

        @Override
        public Range[] getInsertionRanges() {
            return ranges(insertions);
        }

        @Override
        public Range[] getChangeRanges() {
            return ranges(changes);
        }

        @Override
        public String toString() {
            return state + " deletions=" + Arrays.toString(deletions) + " insertions=" + Arrays.toString(insertions)
                    + " changes=" + Arrays.toString(changes);
        }
    }

    static final class ObjectChanges implements ObjectChangeSet {
        private final boolean deleted;
        private final String[] fields;

        ObjectChanges(boolean deleted, String[] fields) {
            this.deleted = deleted;
            this.fields = fields;
        }

        @Override
        public boolean isDeleted() {
            return deleted;
        }

        @Override
        public String[] getChangedFields() {
            return fields.clone();
        }

        @Override
        public boolean isFieldChanged(String fieldName) {
            return Arrays.asList(fields).contains(fieldName);
        }

        @Override
        public String toString() {
            return deleted ? "deleted" : "changed " + Arrays.toString(fields);
        }
    }

    static OrderedCollectionChangeSet initial() {
        return new CollectionChanges(OrderedCollectionChangeSet.State.INITIAL, new int[0], new int[0], new int[0]);
    }

    private static OrderedCollectionChangeSet.Range[] ranges(int[] sorted) {
        List<OrderedCollectionChangeSet.Range> out = new ArrayList<>();
        int i = 0;
        while (i < sorted.length) {
            int start = sorted[i];
            int j = i + 1;
            while (j < sorted.length && sorted[j] == sorted[j - 1] + 1) {
                j++;
            }
            out.add(new OrderedCollectionChangeSet.Range(start, j - i));
            i = j;
        }
        return out.toArray(new OrderedCollectionChangeSet.Range[0]);
    }

    /**
     * The change from the old to the new list, or null if there is none. Objects that stay in the
     * same relative order keep their place (and are "changes" if they or objects they link to
     * changed after {@code sinceVersion}); the others count as deleted from the old and inserted
     * into the new list, so that applying deletions, then insertions turns old into new.
     */
    static OrderedCollectionChangeSet diff(RealmStore store, List<?> old, List<?> now, long sinceVersion) {
        IdentityHashMap<Object, Integer> oldIndex = new IdentityHashMap<>();
        for (int i = 0; i < old.size(); i++) {
            oldIndex.put(old.get(i), i);
        }
        int n = now.size();
        int[] oldPos = new int[n];
        for (int j = 0; j < n; j++) {
            Integer i = oldIndex.get(now.get(j));
            oldPos[j] = i == null ? -1 : i;
        }
        boolean[] stays = longestIncreasing(oldPos);
        boolean[] oldKept = new boolean[old.size()];
        List<Integer> insertions = new ArrayList<>();
        List<Integer> changes = new ArrayList<>();
        for (int j = 0; j < n; j++) {
            if (stays[j]) {
                oldKept[oldPos[j]] = true;
                Object o = now.get(j);
                if (o instanceof RealmObject && store.changedSince((RealmObject) o, sinceVersion, LINK_DEPTH)) {
                    changes.add(j);
                }
            } else {
                insertions.add(j);
            }
        }
        List<Integer> deletions = new ArrayList<>();
        for (int i = 0; i < oldKept.length; i++) {
            if (!oldKept[i]) {
                deletions.add(i);
            }
        }
        if (deletions.isEmpty() && insertions.isEmpty() && changes.isEmpty()) {
            return null;
        }
        return new CollectionChanges(OrderedCollectionChangeSet.State.UPDATE, toArray(deletions), toArray(insertions), toArray(changes));
    }

    private static int[] toArray(List<Integer> list) {
        int[] a = new int[list.size()];
        for (int i = 0; i < a.length; i++) {
            a[i] = list.get(i);
        }
        return a;
    }

    /** Marks a longest strictly increasing subsequence of the non-negative values. */
    private static boolean[] longestIncreasing(int[] values) {
        int n = values.length;
        int[] tails = new int[n];
        int[] prev = new int[n];
        int length = 0;
        for (int j = 0; j < n; j++) {
            if (values[j] < 0) {
                continue;
            }
            int lo = 0;
            int hi = length;
            while (lo < hi) {
                int mid = (lo + hi) >>> 1;
                if (values[tails[mid]] < values[j]) {
                    lo = mid + 1;
                } else {
                    hi = mid;
                }
            }
            prev[j] = lo > 0 ? tails[lo - 1] : -1;
            tails[lo] = j;
            if (lo == length) {
                length++;
            }
        }
        boolean[] marked = new boolean[n];
        for (int j = length > 0 ? tails[length - 1] : -1; j >= 0; j = prev[j]) {
            marked[j] = true;
        }
        return marked;
    }
}
