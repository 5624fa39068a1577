/*
 * Declares paired realmGet$ and realmSet$ accessors for one icao string and two RealmList
 * relations, one holding File objects and one holding Note objects.
 */
package io.realm;

import com.lorvenix.flitebook.realm.models.File;
import com.lorvenix.flitebook.realm.models.Note;

public interface com_lorvenix_flitebook_realm_models_AirportDataRealmProxyInterface {
    public String realmGet$icao();
    public void realmSet$icao(String value);
    public RealmList<File> realmGet$files();
    public void realmSet$files(RealmList<File> value);
    public RealmList<Note> realmGet$notes();
    public void realmSet$notes(RealmList<Note> value);
}
