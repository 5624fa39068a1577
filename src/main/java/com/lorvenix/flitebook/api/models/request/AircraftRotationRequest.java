/*
 * Describes a request for one aircraft's rotation, identified by its tailsign and bounded by begin
 * and end dates. getList picks flights in a window that starts at today's UTC midnight and looks
 * up each aircraft's time limits in the local database. It widens those limits to whole UTC days
 * with one spare day on each side, and emits one request for each flight row that has a non-empty
 * registration.
 */
package com.lorvenix.flitebook.api.models.request;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.lorvenix.flitebook.api.models.DownloadSelection;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.DbAdapter;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Get FlightLog data for specific acft rotation
 */
public class AircraftRotationRequest extends BaseRequest {
    private long date;
    private long rotBeginDate = 0;
    private long rotEndDate = 0;
    private String tailsign;

    public AircraftRotationRequest() {
        super(DataRequestType.AIRCRAFT_ROTATION);
    }

    private AircraftRotationRequest(Builder builder) {
        super(DataRequestType.AIRCRAFT_ROTATION);
        this.tailsign = builder.tailsign;
        this.date = builder.date;
        this.rotBeginDate = builder.rotBeginDate;
        this.rotEndDate = builder.rotEndDate;
    }

    public String getTailsign() {
        // Returns the tailsign without hyphens, or null when none was set, as with the no-argument
        // constructor.
        return tailsign != null ? tailsign.replace("-", "") : null;
    }

    public long getDate() {
        return date;
    }

    public long getRotBeginDate() {
        return rotBeginDate;
    }

    public long getRotEndDate() {
        return rotEndDate;
    }

    public static class Builder {
        private String tailsign;
        /**
         * Defaults to now, but getList always overrides it, using 0 when no limits row is found.
         */
        private long date = System.currentTimeMillis();
        private long rotBeginDate = 0;
        private long rotEndDate = 0;

        public Builder(String tailsign) {
            this.tailsign = tailsign;
        }

        public Builder withTailsign(String tailsign) {
            this.tailsign = tailsign;
            return this;
        }

        public Builder withDate(long date) {
            this.date = date;
            return this;
        }

        public Builder withRotationBeginDate(long rotBeginDate) {
            this.rotBeginDate = rotBeginDate;
            return this;
        }

        public Builder withRotationEndDate(long rotEndDate) {
            this.rotEndDate = rotEndDate;
            return this;
        }

        public AircraftRotationRequest build() {
            return new AircraftRotationRequest(this);
        }
    }


    public static ArrayList<BaseRequest> getList(Context context, DownloadSelection selection) {
        ArrayList<BaseRequest> items = new ArrayList<>();

        // Calculate time boundaries for the selection
        long now = DateUtil.getUtcMidnight().getMillis();
        long projectedMaxTime;
        // Day selections 1 to 7 add that many days to UTC midnight, so NEXT_THREE_DAYS gives
        // midnight plus three days. Rotation ids 30 to 32 and every other id, ALL_DATA included,
        // all get midnight plus two days.
        if (selection.getId() >= TODAY && selection.getId() <= NEXT_SEVEN_DAYS) {
            projectedMaxTime = DateUtil.getUtcMidnight(now).plusDays(selection.getId()).getMillis();
        } else if (selection.getId() >= CURRENT_ROTATION && selection.getId() <= OTHER_ROTATION) {
            projectedMaxTime = DateUtil.getUtcMidnight(now).plusDays(2).getMillis();
        } else {
            projectedMaxTime = DateUtil.getUtcMidnight(now).plusDays(2).getMillis();
        }

        DbAdapter dbAdapter = DbAdapter.getInstance(context);

        // For each flight's aircraft build a rotation request
        Cursor cursor = dbAdapter.getForAircraftRotationQuery(now, projectedMaxTime);
        try {
            if (cursor.moveToFirst()) {
                String tailsign;
                do {
                    // Each row with a non-empty registration produces its own request; rows with
                    // the same registration are not merged here.
                    tailsign = cursor.getString(cursor.getColumnIndex("acft_reg"));
                    if (!TextUtils.isEmpty(tailsign)) {
                        Cursor rotBoundaries = dbAdapter.getAgLimits(tailsign, now, projectedMaxTime);
                        long rotBeginDate = 0;
                        long rotEndDate = 0;
                        long date = 0;
                        try {
                            // Without a limits row, date, begin and end all stay 0 and the request
                            // is still added.
                            if (rotBoundaries.moveToFirst()) {
                                date = rotBoundaries.getLong(0);
                                // Column 0 is the request date. Moved to the start of its UTC day
                                // and back one day, it also becomes the rotation begin. Column 1,
                                // moved to its day start plus one day, becomes the end. Example:
                                // limits at 14:30 on day D and 03:00 on day E give begin D-1 00:00
                                // and end E+1 00:00 UTC.
                                rotBeginDate = new DateTime(rotBoundaries.getLong(0), DateTimeZone.UTC).withTimeAtStartOfDay().minusDays(1).getMillis();
                                rotEndDate = new DateTime(rotBoundaries.getLong(1), DateTimeZone.UTC).withTimeAtStartOfDay().plusDays(1).getMillis();
                            }
                        } finally {
                            // The inner cursor is closed for each tailsign inside the loop, while
                            // the outer cursor stays open until the end.
                            rotBoundaries.close();
                        }
                        // Hyphens are removed before building; getTailsign strips them again,
                        // which then changes nothing.
                        if (tailsign.contains("-"))
                            tailsign = tailsign.replace("-", "");
                        items.add(new AircraftRotationRequest.Builder(tailsign)
                                .withDate(date)
                                .withRotationBeginDate(rotBeginDate)
                                .withRotationEndDate(rotEndDate)
                                .build());
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return items;
    }

}
