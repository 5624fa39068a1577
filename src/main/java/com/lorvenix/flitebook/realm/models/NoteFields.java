/*
 * Field-name constants for Realm queries on Note, including CATEGORY, which NoteCategory.getCount
 * matches against a category id.
 */
package com.lorvenix.flitebook.realm.models;

public final class NoteFields {
    public static final String TITLE = "title";
    public static final String NOTE = "note";
    public static final String ID = "id";
    public static final String DATE_CREATED = "dateCreated";
    public static final String DATE_MODIFIED = "dateModified";
    public static final String RATING = "rating";
    /**
     * Each nested class describes a linked object: $ is the link field itself, and each dotted
     * name is a link path that filters notes by a field of the linked location.
     */
    public static final class LOCATION {
        public static final String $ = "location";
        public static final String NAME = "location.name";
        public static final String ID = "location.id";
        public static final String ELEVATION = "location.elevation";
        public static final String ADDRESS = "location.address";
        public static final String WEBSITE = "location.website";
        public static final String PHONE = "location.phone";
        public static final String LONGITUDE = "location.longitude";
        public static final String LATITUDE = "location.latitude";
        public static final String PLACES_ID = "location.placesId";
    }
    /**
     * Holds the category's id string, since NoteCategory.getCount compares this field with that
     * id.
     */
    public static final String CATEGORY = "category";
    public static final String TYPE = "type";
    public static final String AIRPORT_DATA = "airportData";
    /**
     * Same layout as LOCATION: $ names the files link, and the dotted paths query notes through
     * fields of their attached files.
     */
    public static final class FILES {
        public static final String $ = "files";
        public static final String ID = "files.id";
        public static final String PATH = "files.path";
        public static final String CONTENT = "files.content";
        public static final String ORIGINAL_NAME = "files.originalName";
        public static final String SIZE = "files.size";
        public static final String TYPE = "files.type";
        public static final String DATE = "files.date";
        public static final String EXTENSION = "files.extension";
    }
}
