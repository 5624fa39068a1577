/*
 * Defines lookups between booking class ids and codes, with a factory that picks the
 * implementation from the airline stored in the user data.
 */
package com.lorvenix.flitebook.airlines;

import android.content.Context;

import com.lorvenix.flitebook.airlines.dlh.DLH_BookingClasses;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.user.Airline;

public abstract class BookingClasses {

    public abstract String get(int classId);
    public abstract int getId(String classCode);
    public abstract String getCode(int classId);

    public static BookingClasses get(Context context) {
        Airline airline = Flitebook.getUserData(context).getAirline();
        switch (airline) {
            case DLH:
            case GEC:
                return new DLH_BookingClasses();

            // An airline without its own implementation gets null, so callers must check the
            // result.
            default:
                return null;
        }
    }
}
