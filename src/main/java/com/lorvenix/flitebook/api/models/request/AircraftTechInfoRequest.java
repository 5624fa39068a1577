/*
 * Builds tech-info requests, one for each distinct aircraft registration among the flights picked
 * by a download selection. Each request is tagged with the user's airline read from preferences.
 * The selection decides which local query supplies the flights: a day window, one rotation's
 * details, or the coming year.
 */
package com.lorvenix.flitebook.api.models.request;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.lorvenix.flitebook.api.models.DownloadSelection;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.DbAdapter;
import com.lorvenix.flitebook.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AircraftTechInfoRequest extends BaseRequest {
    private String tailsign;
    private String airline;

    public AircraftTechInfoRequest() {
        super(DataRequestType.AIRCRAFT_TECH_INFO);
    }

    public AircraftTechInfoRequest withTailsign(String tailsign) {
        this.tailsign = tailsign;
        return this;
    }

    public AircraftTechInfoRequest withAirline(String airline) {
        this.airline = airline;
        return this;
    }

    public String getTailsign() {
        return tailsign != null ? tailsign.replace("-", "") : null;
    }

    public String getAirline() {
        return airline;
    }

    /**
     * Selection:               TODAY to NEXT_SEVEN_DAYS, a rotation, or all data (next year)
     *
     * @return one request per distinct tailsign of the selected flights
     */
    public static ArrayList<BaseRequest> getList(Context context, DownloadSelection selection) {
        DbAdapter dbAdapter = DbAdapter.getInstance(context);

        ArrayList<BaseRequest> items = new ArrayList<>();

        // Calculate time boundaries for the selection
        Cursor cursor;
        long now = DateUtil.getUtcMidnight().getMillis();
        long projectedMaxTime;
        // Ids 1 to 7 query flights from UTC midnight to that many days later, and 30 to 32 read
        // the rotation given by the selection's value. Any other id, ALL_DATA (0) and ids such as
        // 8 or 29 included, queries one year ahead.
        if (selection.getId() >= TODAY && selection.getId() <= NEXT_SEVEN_DAYS) {
            projectedMaxTime = DateUtil.getUtcMidnight(now).plusDays(selection.getId()).getMillis();
            cursor = dbAdapter.getForAircraftRotationQuery(now, projectedMaxTime);
        } else if (selection.getId() >= CURRENT_ROTATION && selection.getId() <= OTHER_ROTATION) {
            cursor = dbAdapter.getRotationDetails(selection.getValue());
        } else {
            projectedMaxTime = DateUtil.getUtcMidnight(now).plusYears(1).getMillis();
            cursor = dbAdapter.getForAircraftRotationQuery(now, projectedMaxTime);
        }

        // Collect the tailsigns of the selected flights
        try {
            String acftReg;
            if (cursor.moveToFirst()) {
                // Read only when there is at least one row; with no rows the method returns an
                // empty list.
                String airline = PreferenceHelper.getInstance(context).getAirline();
                //Work on a set of tailsigns so that same acft is only requested once
                Set<String> tailsigns = new HashSet<>();
                do {
                    acftReg = cursor.getString(cursor.getColumnIndex("acft_reg"));
                    // Hyphens are removed before adding, so "X-ABC" and "XABC" count as one
                    // aircraft. Requests follow the set's iteration order, not the cursor's row
                    // order.
                    if (!TextUtils.isEmpty(acftReg))
                        tailsigns.add(acftReg.replace("-", ""));
                } while (cursor.moveToNext());
                for (String tailsign : tailsigns) {
                    items.add(new AircraftTechInfoRequest().withTailsign(tailsign).withAirline(airline));
                }
            }
        } finally {
            // Closed in finally, including when the cursor had no rows.
            cursor.close();
        }
        return items;
    }

}
