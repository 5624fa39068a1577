/*
 * Starts calendar exports and deletions using the calendar id saved in preferences rather than one
 * chosen on a screen. Both methods widen the given timestamps to a whole-day UTC range and pack
 * the range and settings into a CalendarExportOptions. They then run ExportToCalendarTask with
 * null callbacks, so the caller gets no result back.
 */
package com.lorvenix.flitebook.flightlog.export;

import android.content.Context;
import android.widget.Toast;

import java.util.TimeZone;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.util.PreferenceHelper;

public class ExportHelper {

    private Context mContext;
    private PreferenceHelper mPrefs;

    public ExportHelper(Context context) {
        mContext = context;
        mPrefs = PreferenceHelper.getInstance();
    }

    public void deleteCalendarEntries(long startTimestamp, long endTimestamp) {
        // The preference stores the id as a string. With nothing stored it parses "-1", which
        // fails the check below, so nothing starts.
        int calendarId = Integer.valueOf(mPrefs.getString(R.string.pref_auto_export_calendar_id, "-1"));
        // Both timestamps must be positive. Zero or negative values, such as an unset -1, skip the
        // deletion without any message.
        if (startTimestamp > 0 && endTimestamp > 0 && calendarId > -1) {
            Logger.Log(mContext, "i", "Deleting from calendar: " + DateUtil.getUtcTime(startTimestamp).toString() +
                    " - " + DateUtil.getUtcTime(endTimestamp).toString());
            CalendarExportOptions options = new CalendarExportOptions();
            options.setCalendarId(calendarId);
            options.setExportStartTimestamp(DateUtil.getUtcMidnight(startTimestamp).getMillis());
            options.setExportEndTimestamp(DateUtil.getUtcEndOfDay(endTimestamp).getMillis());

            // true selects the delete-only mode, so the title format, time zone and include flags
            // are left at their defaults.
            new ExportToCalendarTask(null, true).execute(options);
        }
    }

    public void makeCalendarEntries(long startTimestamp, long endTimestamp) {
        int calendarId = Integer.valueOf(mPrefs.getString(R.string.pref_auto_export_calendar_id, "-1"));
        if (startTimestamp > 0 && endTimestamp > 0 && calendarId > -1) {
            Logger.Log(mContext, "i", "Exporting to calendar: " + DateUtil.getUtcTime(startTimestamp).toString() +
                    " - " + DateUtil.getUtcTime(endTimestamp).toString());

            // The title format preference depends on whether entries are exported by rotation
            boolean exportByRotation = mPrefs.getBoolean("fl_exp_rot", false);
            // For example, with fl_exp_rot true the format is read from fl_exp_rot_tf, and a
            // missing key yields 0.
            int titleFormatId = mPrefs.getInt(exportByRotation ? "fl_exp_rot_tf" : "fl_exp_tf", 0);

            CalendarExportOptions options = new CalendarExportOptions();
            options.setCalendarId(calendarId);
            options.setCalendarTimezone(TimeZone.getDefault().getID());
            options.setExportByRotation(exportByRotation);
            // The dash-entry and private-entry flags are left at their false defaults on this
            // path.
            options.setExportAllEntries(false);
            options.setExportStartTimestamp(DateUtil.getUtcMidnight(startTimestamp).getMillis());
            options.setExportEndTimestamp(DateUtil.getUtcEndOfDay(endTimestamp).getMillis());
            options.setExportTitleFormatId(titleFormatId);
            options.setExportBriefingTime(mPrefs.getBoolean("fl_exp_bt", false));
            options.setExportPickupTime(mPrefs.getBoolean("fl_exp_pu", false));
            options.setExportFreeDays(mPrefs.getBoolean("fl_exp_fd", false));
            options.setExportLayovers(mPrefs.getBoolean("fl_exp_lo", false));
            options.setExportRequestDates(mPrefs.getBoolean("fl_exp_req_dates", false));

            new ExportToCalendarTask(null, false).execute(options);
        }
        else if (calendarId == -1) {
            // This branch is reached when a timestamp is not positive or the id is not above -1.
            // The toast appears only for exactly -1, so bad timestamps with a set calendar, or any
            // other negative id, do nothing.
            Toast.makeText(mContext, R.string.set_auto_export_calendar_toast, Toast.LENGTH_LONG).show();
        }
    }
}
