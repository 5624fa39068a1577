package com.lorvenix.flitebook.documents;

/**
 * Roster document subtype ids, stored as a document's subType.
 */
public class RosterTypes {

    /**
     * These ids are stored in Realm records, so existing numbers must never be reassigned.
     */
    public static final int TYPE_ROSTER_PUB = 0;
    public static final int TYPE_ROSTER_PRE = 1;
    public static final int TYPE_ROSTER_NTF = 2;
    public static final int TYPE_ROSTER_PUB_GRP = 3;
    public static final int TYPE_ROSTER_TRASH = 4;
    public static final int TYPE_ROSTER_eNTF = 5;
}
