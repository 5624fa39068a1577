/*
 * Field-name constants for building Realm queries on NoteCategory; each string must match the
 * persisted field name exactly.
 */
package com.lorvenix.flitebook.realm.models;

public final class NoteCategoryFields {
    public static final String TITLE = "title";
    public static final String ID = "id";
    public static final String ORDER = "order";
    public static final String IS_PROTECTED = "isProtected";
    public static final String COLOR = "color";
    public static final String ICON = "icon";
}
