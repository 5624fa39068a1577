/*
 * Integer codes for document types, plus a separate set of roster subtype codes.
 */
package com.lorvenix.flitebook.documents;

public class DocumentTypes {
    /**
     * UNDEFINED and RECYCLE_BIN lie well outside the other codes; -1, which the scan service uses
     * to mean all types, is not one of these codes.
     */
    public static final int UNDEFINED = 99;
    public static final int RECYCLE_BIN = 99999;

    public static final int FLUGSTUNDEN_UEBERSICHT = 0;
    public static final int STRECKENEINSATZ_ABRECHNUNG = 1;
    public static final int VERGUETUNGSABRECHNUNG = 2;
    public static final int VACATION = 3;
    public static final int MANUALS = 4;
    public static final int PERSONALKONTOAUSZUG = 5;
    public static final int ROSTER = 6;
    public static final int LAYOVER_INFO = 7;
    public static final int LOHNSTEUER_BESCHEINIGUNG = 8;
    public static final int REISEKOSTENABRECHNUNG = 9;
    public static final int OFP = 50;
    public static final int CHECKIN_DATA = 100;
    public static final int CREW_ROTATION = 101;
    public static final int PROFILE_PIC = 900;

    /**
     * Subtype values reuse 0 to 3 and skip 4, so they overlap the type codes and must be read only
     * as subtypes.
     */
    public static final int SUBTYPE_ROSTER_PUB = 0;
    public static final int SUBTYPE_ROSTER_PRE = 1;
    public static final int SUBTYPE_ROSTER_NTF = 2;
    public static final int SUBTYPE_ROSTER_PUB_GRP = 3;
    public static final int SUBTYPE_ROSTER_eNTF = 5;
}
