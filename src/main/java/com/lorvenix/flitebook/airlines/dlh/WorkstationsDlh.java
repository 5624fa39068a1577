/*
 * Maps an aircraft type string either to a table of crew workstation positions per deck or to the
 * drawable resource that shows them. The tables are static three-level arrays built once.
 * getWorkstations picks one by exact match on a numeric code such as "320". getWorkstationPicture
 * tests a lettered string such as "A320", mostly with contains. On empty or unknown input both
 * return a sentinel value instead of throwing.
 */
package com.lorvenix.flitebook.airlines.dlh;

import android.text.TextUtils;

import com.lorvenix.flitebook.R;

import java.util.Arrays;

/**
 * Contains Workstation specifications. Structure of the array:
 * {{{<DECK name>}},{<POSITION name>},{<POSITION name>, <POSITION alt name>},{<POSITION name>}},
 * {{<DECK name>}, ...}
 */
public class WorkstationsDlh {


    /**
     * Each row starts with a one-element array holding the deck name, and each later array is one
     * position. Its first entry is the name and any further entries are alternates. So {{"Main
     * Deck 3"}, {"3L", "3LA"}, {"3R"}} has two positions, and the Cockpit row has none.
     */
    private static String[][][] layoutA319 = new String[][][]{
            {{"Cockpit"}},
            {{"Main Deck 1"}, {"1L"}, {"1R"}},
            {{"Main Deck 3"}, {"3L", "3LA"}, {"3R"}},
    };

    private static String[][][] layoutA320 = new String[][][]{
            {{"Cockpit"}},
            {{"Main Deck 1"}, {"1L"}, {"1R"}},
            {{"Main Deck 3"}, {"3L", "3LA"}, {"3R", "3RA"}},
    };
    private static String[][][] layoutA321 = new String[][][]{
            {{"Cockpit"}},
            {{"Main Deck 1"}, {"1L"}, {"1R"}},
            {{"Main Deck 2"}, {"2L"}},
            {{"Main Deck 3"}, {"3L"}},
            {{"Main Deck 4"}, {"4L", "4LA", "4LB"}, {"4R", "4RA"}},
    };
    /**
     * Same contents as layoutA319 but a separate array. getWorkstations returns it for both "733"
     * and "735".
     */
    private static String[][][] layoutB737 = new String[][][]{
            {{"Cockpit"}},
            {{"Main Deck 1"}, {"1L"}, {"1R"}},
            {{"Main Deck 3"}, {"3L", "3LA"}, {"3R"}},
    };
    private static String[][][] layoutA330 = new String[][][]{
            {{"Cockpit"}},
            {{"Main Deck 1"}, {"1L", "1LA"}, {"1R"}},
            {{"Main Deck 2"}, {"2L"}, {"2R"}},
            {{"Main Deck 3"}, {"3L"}, {"3R", "3RA"}},
            {{"Main Deck 4"}, {"4L", "4LA", "4LB"}, {"4R", "4RA", "4RB"}},
    };
    /**
     * Differs from layoutA346 only in Main Deck 3, where this table has no 3RA alternate. It is
     * returned for "343".
     */
    private static String[][][] layoutA340 = new String[][][]{
            {{"Cockpit"}},
            {{"Main Deck 1"}, {"1L", "1LA"}, {"1R"}},
            {{"Main Deck 2"}, {"2L"}, {"2R"}},
            {{"Main Deck 3"}, {"3L"}, {"3R"}},
            {{"Main Deck 4"}, {"4L", "4LA", "4LB"}, {"4R", "4RA", "4RB"}},
    };
    private static String[][][] layoutA346 = new String[][][]{
            {{"Cockpit"}},
            {{"Main Deck 1"}, {"1L", "1LA"}, {"1R"}},
            {{"Main Deck 2"}, {"2L"}, {"2R"}},
            {{"Main Deck 3"}, {"3L"}, {"3R", "3RA"}},
            {{"Main Deck 4"}, {"4L", "4LA", "4LB"}, {"4R", "4RA", "4RB"}},
    };



    private static String[][][] layoutA350 = new String[][][]{
            {{"Cockpit"}},
            {{"Main Deck 1"}, {"1L", "1LA", "1LB"}, {"1R"}},
            {{"Main Deck 2"}, {"2L"}, {"2R"}},
            {{"Main Deck 3"}, {"3L"}, {"3R"}},
            {{"Main Deck 4"}, {"4L", "4LA"}, {"4R", "4RA"}},
    };
    /**
     * The left position of Upper Deck 1 has a null name with only the alternate "U1L", so code
     * reading a position's first entry must handle null.
     */
    private static String[][][] layoutA380 = new String[][][]{
            {{"Cockpit"}},
            {{"Upper Deck 1"}, {null, "U1L"}, {"U FWD", "U1R"}},
            {{"Upper Deck 2"}, {"U2L", "U2LA", "U2LB"}, {"U2R", "U2RA"}},
            {{"Upper Deck 3"}, {"U3L", "U AFT"}, {"U3R"}},
            {{"Main Deck 1"}, {"M1L"}, {"M1R", "M1RA"}},
            {{"Main Deck 2"}, {"M2L"}, {"M2R", "M2RA"}},
            {{"Main Deck 3"}, {"M3L"}, {"M3R"}},
            {{"Main Deck 4"}, {"M4L"}, {"M4R"}},
            {{"Main Deck 5"}, {"M5L"}, {"M5R"}},
    };


    /**
     * The trailing comma in {"1L",} still gives a one-element array. The Upper Deck right position
     * has a null name and only the alternate "UDA".
     */
    private static String[][][] layoutB744 = new String[][][]{
            {{"Cockpit"}},
            {{"Upper Deck"}, {"UDL", "UDB"}, {null, "UDA"}},
            {{"Main Deck 1"}, {"1L",}, {"1R"}},
            {{"Main Deck 2"}, {"2L", "2LA"}, {"2R", "2RA"}},
            {{"Main Deck 3"}, {"3L", "3LA"}, {"3R", "3RA"}},
            {{"Main Deck 4"}, {"4L", "4LA"}, {"4R", "4RA"}},
            {{"Main Deck 5"}, {"5L"}, {"5R"}},
    };

    private static String[][][] layoutB748 = new String[][][]{
            {{"Cockpit"}},
            {{"Upper Deck"}, {"UDL", "UDLA"}, {"UDB", "UDA"}},
            {{"Main Deck 1"}, {"1L"}, {"1R", "1RA"}},
            {{"Main Deck 2"}, {"2L", "2LA", "2LB"}, {"2R"}},
            {{"Main Deck 3"}, {"3L", "3LA"}, {"3R", "3RA"}},
            {{"Main Deck 4"}, {"4L", "4LA"}, {"4R"}},
            {{"Main Deck 5"}, {"5L"}, {"5R"}},
    };

    /**
     * Uses equals, so the match is exact and case-sensitive: "320" gives layoutA320, while "A320",
     * " 320", null and empty input all give null. The shared static array itself is returned, so a
     * caller that writes into it changes the layout for every later caller.
     */
    public static String[][][] getWorkstations(String simType) {
        if (TextUtils.isEmpty(simType)){
            return null;
        }else if (simType.equals("319")) {
            return layoutA319;
        } else if (simType.equals("320")) {
            return layoutA320;
        } else if (simType.equals("321")) {
            return layoutA321;
        } else if (simType.equals("346")) {
            return layoutA346;
        } else if (simType.equals("343")) {
            return layoutA340;
        } else if (simType.equals("333")) {
            return layoutA330;
        } else if (simType.equals("359")) {
            return layoutA350;
        } else if (simType.equals("388")) {
            return layoutA380;
        } else if (simType.equals("744")) {
            return layoutB744;
        } else if (simType.equals("748")) {
            return layoutB748;
        }else if (Arrays.asList("733","735").contains(simType)) {
            return layoutB737;
        }
        return null;
    }

    /**
     * Returns the resource id of a picture showing the workstation positions of the aircraft type.
     *
     * @param simType the sim type whose workstation should be picturized
     * @return the pic resource id, -1 for an empty type, 0 for an unknown one
     */
    public static int getWorkstationPicture(String simType) {
        // Empty or null input returns -1 at once, which keeps it apart from an unknown type; an
        // unknown type falls through to 0, an id Android never assigns to a resource.
        if (TextUtils.isEmpty(simType)) {
            return -1;
        } else if (simType.contains("A319")) {
            return R.drawable.fb__pos_a319;
        } else if (simType.contains("A320")) {
            return R.drawable.fb__pos_a320;
        } else if (simType.contains("A321")) {
            return R.drawable.fb__pos_a321;
        } else if (simType.equals("A346")) {
            return R.drawable.fb__pos_a346;
        } else if (simType.contains("A340") || simType.contains("A330")) {
            if (simType.contains("A340")) {
                return R.drawable.fb__pos_a340;
            } else {
                return R.drawable.fb__pos_a330;
            }
        } else if (simType.contains("A350")) {
            return R.drawable.fb__pos_a350;
        } else if (simType.contains("A380")) {
            return R.drawable.fb__pos_a380;
        } else if (simType.contains("B737")) {
            return R.drawable.fb__pos_b737;
        } else if (simType.equals("B744")) {
            return R.drawable.fb__pos_b744;
        } else if (simType.equals("B748")) {
            return R.drawable.fb__pos_b74h;
        }
        return 0;
    }
}
