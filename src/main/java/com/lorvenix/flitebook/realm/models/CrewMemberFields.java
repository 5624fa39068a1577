/*
 * Names the query properties of a model that links to `CrewMemberData` through a `crewMemberData`
 * property, giving each one as a string constant. Top-level constants cover that model's own
 * properties, such as room, position, function and the manual-entry flag. The nested class builds
 * dotted paths by joining "crewMemberData" with the names from `CrewMemberDataFields`. A rename
 * there carries through here automatically.
 */
package com.lorvenix.flitebook.realm.models;

public final class CrewMemberFields {
    public static final String EVENT_ID = "eventId";
    public static final String ID = "id";
    public static final String ROOM = "room";
    public static final String POS = "pos";
    public static final String FUNCTION = "function";
    public static final String ORDER = "order";
    public static final String EX_TO = "exTo";
    public static final String LANGUAGES = "languages";
    public static final String SPECIAL = "special";
    public static final String IS_MANUAL_ENTRY = "isManualEntry";

    /**
     * Joins the link name and a `CrewMemberDataFields` name with a dot. For example, `LAST_NAME`
     * becomes "crewMemberData.lastName", which lets a query filter or sort on the linked crew
     * member's data.
     */
    public final static class CREW_MEMBER_DATA {
        public final static String $ = "crewMemberData";
        public final static String ID = $ + "." + CrewMemberDataFields.ID;
        public final static String PREFIX = $ + "." + CrewMemberDataFields.PREFIX;
        public final static String FIRST_NAME = $ + "." + CrewMemberDataFields.FIRST_NAME;
        public final static String LAST_NAME = $ + "." + CrewMemberDataFields.LAST_NAME;
        public final static String NICK_NAME = $ + "." + CrewMemberDataFields.NICK_NAME;
        public final static String EMAIL = $ + "." + CrewMemberDataFields.EMAIL;
        public final static String PHONE = $ + "." + CrewMemberDataFields.PHONE;

        public final static String EMPLOYEE_ID = $ + "." + CrewMemberDataFields.EMPLOYEE_ID;
        public final static String AIRLINE_CODE = $ + "." + CrewMemberDataFields.AIRLINE_CODE;
        public final static String SEN_AIRLINE = $ + "." + CrewMemberDataFields.SEN_AIRLINE;
        public final static String COURSE_NO = $ + "." + CrewMemberDataFields.COURSE_NO;

        public final static String BIRTHDAY = $ + "." + CrewMemberDataFields.BIRTHDAY;
        public final static String TEAM = $ + "." + CrewMemberDataFields.TEAM;

        public final static String SENIORITY_NO = $ + "." + CrewMemberDataFields.SENIORITY_NO;
        public final static String ENTRY_DATE = $ + "." + CrewMemberDataFields.ENTRY_DATE;
        public final static String UPGRADE_DATE = $ + "." + CrewMemberDataFields.UPGRADE_DATE;
        public final static String SENLIST_FUNCTION = $ + "." + CrewMemberDataFields.SENLIST_FUNCTION;
        public final static String SENLIST_FLEET = $ + "." + CrewMemberDataFields.SENLIST_FLEET;
        public final static String SENLIST_YEAR = $ + "." + CrewMemberDataFields.SENLIST_YEAR;

        public final static String CONTACT_ID = $ + "." + CrewMemberDataFields.CONTACT_ID;
        public final static String LAST_MODIFIED = $ + "." + CrewMemberDataFields.LAST_MODIFIED;

        /**
         * Goes only as far as the note link itself. For a property inside the note, append "." and
         * the property name, giving for example "crewMemberData.note.title".
         */
        public final static String NOTE = $ + "." + CrewMemberDataFields.NOTE.$;

        /**
         * Like `NOTE`, this names only the link. Reaching the picture's path or size needs a
         * further dotted segment after "crewMemberData.profilePic".
         */
        public final static String PROFILE_PIC = $ + "." + CrewMemberDataFields.PROFILE_PIC.$;
    }
}
