/*
 * Builds booking-data download requests from rows of the app's SQLite database. The static getList
 * picks one of three DbAdapter queries from the download selection, walks the returned cursor and
 * turns each row's id, flight number, scheduled departure and airports into a request that also
 * carries the caller's version, VERSION_SHORT or VERSION_LONG.
 */
package com.lorvenix.flitebook.api.models.request;

import android.content.Context;
import android.database.Cursor;

import com.lorvenix.flitebook.api.models.DownloadSelection;
import com.lorvenix.flitebook.util.DbAdapter;

import java.util.ArrayList;

public class BookingDataRequest extends BaseRequest {

    public static final int VERSION_SHORT = 0;
    public static final int VERSION_LONG = 1;

    private int flightId;
    private String flightNumber;
    private long date;
    private String depAirport;
    private String arrAirport;
    /**
     * New requests use the short variant unless withVersion sets another value.
     */
    private int version = VERSION_SHORT;

    public BookingDataRequest() {
        super(DataRequestType.BOOKING_DATA);
    }

    public BookingDataRequest withFlightId(int flightId) {
        this.flightId = flightId;
        return this;
    }

    public BookingDataRequest withFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
        return this;
    }

    public BookingDataRequest withDate(long date) {
        this.date = date;
        return this;
    }

    public BookingDataRequest withDepAirport(String depAirport) {
        this.depAirport = depAirport;
        return this;
    }

    public BookingDataRequest withArrAirport(String arrAirport) {
        this.arrAirport = arrAirport;
        return this;
    }

    public BookingDataRequest withVersion(int version) {
        this.version = version;
        return this;
    }

    public int getFlightId() {
        return flightId;
    }

    public String getFlightNumber() {
        // Removes all spaces, so "LH 400" becomes "LH400"; a request whose flight number was never
        // set throws NullPointerException here.
        return flightNumber.replace(" ", "");
    }

    public long getDate() {
        return date;
    }

    public String getDepAirport() {
        return depAirport;
    }

    public String getArrAirport() {
        return arrAirport;
    }

    public int getVersion() {
        return version;
    }

    /**
     * The same version value is stamped on every request in the list, and the list is empty when
     * the cursor is null or has no rows.
     */
    public static ArrayList<BaseRequest> getList(Context context, DownloadSelection downloadSelection, int version) {
        ArrayList<BaseRequest> result = new ArrayList<>();

        DbAdapter db = DbAdapter.getInstance(context);

        //Query database with filter from download selection
        Cursor cursor;
        // Ids 1 to 7 pass the selection value to the timespan query and ids 30 to 32 pass it to
        // the rotation query; any other id uses the unfiltered booking query.
        if (downloadSelection.getId() >= 1 && downloadSelection.getId() <= 7) {
            cursor = db.getDataForTimespanBookingDataQuery(downloadSelection.getValue());
        } else if (downloadSelection.getId() >= 30 && downloadSelection.getId() <= 32) {
            cursor = db.getDataForRotationBookingDataQuery(downloadSelection.getValue());
        } else {
            cursor = db.getDataForBookingDataQuery();
        }

        try {
            //Create request for each item and add to request list
            if (cursor != null) {
                // moveToFirst returns false on an empty result, which skips the loop.
                if (cursor.moveToFirst()) {
                    do {
                        // Values are read by column name, so each query must return _id,
                        // flight_no, dep_sked, dep_apt and arr_apt.
                        int flightId = cursor.getInt(cursor.getColumnIndex("_id"));
                        String flightNumber = cursor.getString(cursor.getColumnIndex("flight_no"));
                        long date = cursor.getLong(cursor.getColumnIndex("dep_sked"));
                        String depAirport = cursor.getString(cursor.getColumnIndex("dep_apt"));
                        String arrAirport = cursor.getString(cursor.getColumnIndex("arr_apt"));

                        result.add(new BookingDataRequest()
                                .withFlightId(flightId)
                                .withFlightNumber(flightNumber)
                                .withDate(date)
                                .withDepAirport(depAirport)
                                .withArrAirport(arrAirport)
                                .withVersion(version));
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            //Close cursor
            if (cursor != null) {
                // The cursor is closed in finally, so it is released even if reading a row throws.
                cursor.close();
            }
        }

        return result;
    }

}
