/*
 * Declares accessor pairs for a document record: id and title strings, int type and subType codes,
 * a link to a File, and pinned, deleted and read flags.
 */
package io.realm;

import com.lorvenix.flitebook.realm.models.File;

public interface com_lorvenix_flitebook_realm_models_DocumentRealmProxyInterface {
    String realmGet$id();
    void realmSet$id(String value);
    int realmGet$type();
    void realmSet$type(int value);
    int realmGet$subType();
    void realmSet$subType(int value);
    String realmGet$title();
    void realmSet$title(String value);
    File realmGet$file();
    void realmSet$file(File value);
    boolean realmGet$isPinned();
    void realmSet$isPinned(boolean value);
    /**
     * isDeleted is a stored flag, so a record can carry true here and still be readable through
     * these accessors.
     */
    boolean realmGet$isDeleted();
    void realmSet$isDeleted(boolean value);
    boolean realmGet$isRead();
    void realmSet$isRead(boolean value);
}
