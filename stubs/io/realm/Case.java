/*
 * Stand-in for the Realm Java library (io.realm), whose native core does not run on a desktop JVM.
 */
package io.realm;

/** Case sensitivity of string conditions (insensitive compares ignore case). */
public enum Case {
    SENSITIVE, INSENSITIVE
}
