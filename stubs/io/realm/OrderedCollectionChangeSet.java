/*
 * Stand-in for the Realm Java library (io.realm), whose native core does not run on a desktop JVM.
 */
package io.realm;

/**
 * What a commit changed in an ordered collection. Deletion indices refer to the collection before
 * the change, insertion and change indices to the collection after it.
 */
public interface OrderedCollectionChangeSet {

    enum State {
        INITIAL, UPDATE, ERROR
    }

    State getState();

    int[] getChanges();

    Range[] getDeletionRanges();

    Range[] getInsertionRanges();

    Range[] getChangeRanges();

    class Range {
        public final int startIndex;
        public final int length;

        public Range(int startIndex, int length) {
            this.startIndex = startIndex;
            this.length = length;
        }

        @Override
        public String toString() {
            return "startIndex: " + startIndex + " length: " + length;
        }
    }
}
