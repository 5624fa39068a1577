package io.realm;

import com.lorvenix.flitebook.realm.models.AirportData;
import com.lorvenix.flitebook.realm.models.File;
import com.lorvenix.flitebook.realm.models.Location;

/**
 * Declares Realm accessors for a note: text fields, created and modified dates as longs, an int
 * rating and type, a single Location link and a RealmList of File. airportData returns a
 * RealmResults and has no setter, so it can only be read through this interface.
 */
public interface com_lorvenix_flitebook_realm_models_NoteRealmProxyInterface {
    public String realmGet$id();
    public String realmGet$title();
    public String realmGet$note();
    /**
     * category is a plain String, not a link to a category object, so Realm does not check that it
     * matches any stored category.
     */
    public String realmGet$category();
    public long realmGet$dateCreated();
    public long realmGet$dateModified();
    public int realmGet$rating();
    public Location realmGet$location();
    public RealmList<File> realmGet$files();
    public RealmResults<AirportData> realmGet$airportData();
    public int realmGet$type();
    public void realmSet$id(String value);
    public void realmSet$title(String value);
    public void realmSet$note(String value);
    public void realmSet$category(String value);
    public void realmSet$dateCreated(long value);
    public void realmSet$dateModified(long value);
    public void realmSet$rating(int value);
    public void realmSet$location(Location value);
    public void realmSet$files(RealmList<File> value);
    public void realmSet$type(int value);
}
