/*
 * String names of the EventRotationDetails fields for Realm queries. Plain fields are single
 * constants, while list and linked-object fields get a nested class whose $ names the field
 * itself. For the two File links the nested class also carries dotted paths, such as
 * checkinData.path, for filtering on the linked record's fields.
 */
package com.lorvenix.flitebook.realm.models;

public final class EventRotationDetailsFields {
    public static final String ID = "id";
    public static final String ROTATION_ID = "rotationId";
    public static final String ROTATION_START_DATE = "rotationStartDate";
    public static final String ALLOWANCE_TOTAL = "allowanceTotal";
    public static final String ALLOWANCE_CURRENCY = "allowanceCurrency";
    /**
     * Name of the backlink that holds the Event records pointing at a rotation.
     */
    public static final String EVENTS = "events";

    /**
     * Only $ is defined, since a list of primitive values has no inner fields to build paths into.
     */
    public static final class ROTATION_DAYS {
        public static final String $ = "rotationDays";
    }

    public static final class ALLOWANCE_PER_DAY {
        public static final String $ = "allowancePerDay";
    }

    /**
     * Each path is the link name, a dot and a field of the linked File; the paths work only while
     * those names match File's fields.
     */
    public static final class CHECKIN_DATA {
        public static final String $ =                "checkinData";
        public static final String ID =         "checkinData.id";
        public static final String ORIGINAL_NAME = "checkinData.originalName";
        public static final String PATH =         "checkinData.path";
        public static final String DATE =         "checkinData.date";
        public static final String SIZE =         "checkinData.size";
        public static final String CONTENT =   "checkinData.content";
        public static final String TYPE =         "checkinData.type";
        public static final String EXTENSION =     "checkinData.extension";
    }

    /**
     * The same paths as CHECKIN_DATA, rooted at the crew rotation link instead.
     */
    public static final class CREW_ROTATION_DATA {
        public static final String $ =                "crewRotationData";
        public static final String ID =         "crewRotationData.id";
        public static final String ORIGINAL_NAME = "crewRotationData.originalName";
        public static final String PATH =         "crewRotationData.path";
        public static final String DATE =         "crewRotationData.date";
        public static final String SIZE =         "crewRotationData.size";
        public static final String CONTENT =   "crewRotationData.content";
        public static final String TYPE =         "crewRotationData.type";
        public static final String EXTENSION =     "crewRotationData.extension";
    }
}
