/*
 * Stand-in for the Realm Java library (io.realm), whose native core does not run on a desktop JVM.
 */
package io.realm;

/** What a commit changed on one object. */
public interface ObjectChangeSet {
    boolean isDeleted();

    String[] getChangedFields();

    boolean isFieldChanged(String fieldName);
}
