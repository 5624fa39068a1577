/*
 * Builds hotel voucher requests from pickup rows in the local database. The download selection
 * decides which DbAdapter pickup query runs. Each cursor row then becomes a request carrying the
 * flight id, flight number, departure time and arrival airport. The with* setters return this so
 * they can be chained.
 */
package com.lorvenix.flitebook.api.models.request;

import android.content.Context;
import android.database.Cursor;

import com.lorvenix.flitebook.api.models.DownloadSelection;
import com.lorvenix.flitebook.util.DbAdapter;

import java.util.ArrayList;

public class HotelVoucherRequest extends BaseRequest {

    private int flightId;
    private String flightNumber;
    private long date;
    private String depAirport;
    private String arrAirport;

    public HotelVoucherRequest() {
        super(DataRequestType.HOTEL_VOUCHER);
    }

    public HotelVoucherRequest withFlightId(int flightId) {
        this.flightId = flightId;
        return this;
    }

    public HotelVoucherRequest withFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
        return this;
    }

    public HotelVoucherRequest withDate(long date) {
        this.date = date;
        return this;
    }

    public HotelVoucherRequest withDepAirport(String depAirport) {
        this.depAirport = depAirport;
        return this;
    }

    public HotelVoucherRequest withArrAirport(String arrAirport) {
        this.arrAirport = arrAirport;
        return this;
    }

    public int getFlightId() {
        return flightId;
    }

    public String getFlightNumber() {
        // Spaces are removed before the number is sent on, so "XY 123" comes back as "XY123".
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

    /**
     * Selection ids 1 to 7 and 30 to 32 each pass the selection value to a different pickup query.
     * Any other id runs the query that takes no argument.
     */
    public static ArrayList<BaseRequest> getList(Context context, DownloadSelection selection) {
        final ArrayList<BaseRequest> requests = new ArrayList<>();
        final DbAdapter db = DbAdapter.getInstance(context);
        final Cursor pickupCursor;

        if (selection.getId() >= 1 && selection.getId() <= 7) {
            pickupCursor = db.getForPickup(selection.getValue());
        } else if (selection.getId() >= 30 && selection.getId() <= 32) {
            pickupCursor = db.getForPickupUml(selection.getValue());
        } else {
            pickupCursor = db.getForPickup();
        }

        try {
            // A null or empty cursor skips the loop, and an empty list is returned.
            if (pickupCursor != null && pickupCursor.moveToFirst()) {
                do {
                    // The columns are read by name, so the query result must contain _id,
                    // flight_no, dep_sked and arr_apt.
                    int pickupId = pickupCursor.getInt(pickupCursor.getColumnIndex("_id"));
                    String flightNo = pickupCursor.getString(pickupCursor.getColumnIndex("flight_no"));
                    long date = pickupCursor.getLong(pickupCursor.getColumnIndex("dep_sked"));
                    String destination = pickupCursor.getString(pickupCursor.getColumnIndex("arr_apt"));

                    // The flight id is fetched in a separate database call for each pickup row,
                    // using the row's _id.
                    int flightId = db.getPickupFlightId(pickupId);

                    requests.add(new HotelVoucherRequest()
                            .withFlightId(flightId)
                            .withFlightNumber(flightNo)
                            .withDate(date)
                            .withArrAirport(destination));
                } while (pickupCursor.moveToNext());
            }
        } finally {
            // The cursor is closed in finally so it is released even when reading a row throws.
            if (pickupCursor != null) {
                pickupCursor.close();
            }
        }

        return requests;
    }
}
