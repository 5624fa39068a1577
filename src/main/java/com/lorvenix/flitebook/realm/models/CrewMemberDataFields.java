/*
 * Holds the persisted property names of `CrewMemberData` as string constants, so queries can name
 * fields without literal strings. Each value must match its field name exactly, and renaming a
 * field means changing its constant too. The nested classes give dotted paths into the linked note
 * and picture, such as `NOTE.TITLE` = "note.title". `airline` and `lastFlightDate` have no
 * constant; both are `@Ignore` fields and cannot be queried.
 */
package com.lorvenix.flitebook.realm.models;

public final class CrewMemberDataFields {
    public static final String ID = "id";
    public static final String PREFIX = "prefix";
    public static final String FIRST_NAME = "firstName";
    public static final String LAST_NAME = "lastName";
    public static final String NICK_NAME = "nickName";
    public static final String EMAIL = "email";
    public static final String PHONE = "phone";

    public static final String EMPLOYEE_ID = "employeeId";
    public static final String AIRLINE_CODE = "airlineCode";
    public static final String SEN_AIRLINE = "senAirline";
    public static final String COURSE_NO = "courseNo";

    public static final String BIRTHDAY = "birthday";
    public static final String TEAM = "team";

    public static final String SENIORITY_NO = "seniorityNo";
    public static final String ENTRY_DATE = "entryDate";
    public static final String UPGRADE_DATE = "upgradeDate";
    public static final String SENLIST_FUNCTION = "senlistFunction";
    public static final String SENLIST_FLEET = "senlistFleet";
    public static final String SENLIST_YEAR = "senlistYear";

    public static final String CONTACT_ID = "contactId";
    public static final String LAST_MODIFIED = "lastModified";

    /**
     * `$` holds the link's own property name, and every other constant prefixes it to a property
     * of the linked note. `NOTE.NOTE` therefore becomes "note.note".
     */
    public final static class NOTE {
        public final static String $ = "note";
        public final static String ID = $ + ".id";
        public final static String TYPE = $ + ".type";
        public final static String TITLE = $ + ".title";
        public final static String CATEGORY = $ + ".category";
        public final static String RATING = $ + ".rating";
        public final static String DATE_CREATED = $ + ".dateCreated";
        public final static String DATE_MODIFIED = $ + ".dateModified";
        public final static String LOCATION = $ + ".location";
        public final static String NOTE = $ + ".note";
        public final static String AIRPORT_DATA = $ + ".airportData";
        public final static String FILES = $ + ".files";
    }

    /**
     * Builds the same kind of paths through the `profilePic` link, for example `PATH` =
     * "profilePic.path", for filtering crew members by their picture's properties.
     */
    public final static class PROFILE_PIC {
        public final static String $ = "profilePic";
        public final static String ID = $ + ".id";
        public final static String PATH = $ + ".path";
        public final static String ORIGINAL_NAME = $ + ".originalName";
        public final static String SIZE = $ + ".size";
        public final static String DATE = $ + ".date";
        public final static String TYPE = $ + ".type";
        public final static String EXTENSION = $ + ".extension";
        public final static String CONTENT = $ + ".content";
    }
}
