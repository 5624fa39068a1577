/*
 * Stand-in for the Realm Java library (io.realm), whose native core does not run on a desktop JVM.
 */
package io.realm;

/** Sort order of a query or results. */
public enum Sort {
    ASCENDING, DESCENDING
}
