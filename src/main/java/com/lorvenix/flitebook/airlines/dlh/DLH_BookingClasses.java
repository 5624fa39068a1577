/*
 * Maps the booking class codes F, C, E and M to ids 1 to 4 and back to a code or a display name;
 * unknown input gives 0 or "?".
 */
package com.lorvenix.flitebook.airlines.dlh;

import com.lorvenix.flitebook.airlines.BookingClasses;

public class DLH_BookingClasses extends BookingClasses {
    public static final int F = 1;
    public static final int C = 2;
    public static final int E = 3;
    public static final int M = 4;

    @Override
    public int getId(String bookingClassCode) {
        // Matching ignores case, so "c" gives 2; any other code gives 0, which get and getCode
        // both turn into "?".
        if(bookingClassCode.equalsIgnoreCase("F"))
            return F;
        else if(bookingClassCode.equalsIgnoreCase("C"))
            return C;
        else if(bookingClassCode.equalsIgnoreCase("E"))
            return E;
        else if(bookingClassCode.equalsIgnoreCase("M"))
            return M;
        else
            return 0;
    }

    @Override
    public String get(int bookingClassId) {
        // Display names for the four ids; any other id, including 0, yields "?".
        switch (bookingClassId) {
            case F:
                return "First Class";
            case C:
                return "Business Class";
            case E:
                return "Premium Economy";
            case M:
                return "Economy";
            default:
                return "?";
        }
    }

    @Override
    public String getCode(int bookingClassId) {
        // Inverse of getId for the four known ids.
        switch (bookingClassId) {
            case F:
                return "F";
            case C:
                return "C";
            case E:
                return "E";
            case M:
                return "M";
            default:
                return "?";
        }
    }
}
