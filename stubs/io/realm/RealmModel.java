/*
 * Stand-in for the Realm Java library (io.realm), whose native core does not run on a desktop JVM.
 */
package io.realm;

/** Marker interface of Realm model classes. The stand-in stores subclasses of RealmObject. */
public interface RealmModel {
}
