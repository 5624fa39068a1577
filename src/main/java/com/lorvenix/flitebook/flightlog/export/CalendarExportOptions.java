/*
 * Holds the settings for one export run, namely the target calendar id, time zone, time range,
 * title format and a set of include flags, and carries them across Android Parcel boundaries such
 * as the fragment arguments in ExportTaskFragment. Callers fill an instance through the setters.
 * writeToParcel and the Parcel constructor serialise every field in one fixed order, and CREATOR
 * rebuilds instances from that stream.
 */
package com.lorvenix.flitebook.flightlog.export;

import android.os.Parcel;
import android.os.Parcelable;

public class CalendarExportOptions implements Parcelable {

    /**
     * -1 is the unset value, and ExportHelper only starts an export when the stored id is above
     * -1. ExportTaskFragment also reads this id to choose between calendar, online-host and file
     * export, so it is not always a calendar id.
     */
    private int calendarId = -1;
    /**
     * Time zone ID string, as returned by TimeZone.getID(). It may stay null, and
     * writeString/readString carry null through the parcel unchanged.
     */
    private String calendarTimezone = null;

    private boolean exportByRotation = false;

    /**
     * Milliseconds since the epoch, with -1 meaning not set. ExportHelper fills both ends from
     * DateUtil.getUtcMidnight and DateUtil.getUtcEndOfDay, so the range it builds is widened to
     * whole days.
     */
    private long exportStartTimestamp = -1;
    private long exportEndTimestamp = -1;

    /**
     * Title format id. 0 is the default both here and in ExportHelper's preference lookup.
     */
    private int exportTitleFormatId = 0;

    private boolean exportBriefingTime = false;
    private boolean exportPickupTime = false;
    private boolean exportFreeDays = false;
    private boolean exportLayovers = false;
    private boolean exportRequestDates = false;
    private boolean exportAllEntries = false;
    private boolean exportDashEntries = false;
    private boolean exportPrivateEntries = false;
    public CalendarExportOptions() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field means changing both methods together; otherwise every later value is read
     * from the wrong bytes. Each boolean comes back from one byte, and any non-zero byte means
     * true.
     */
    protected CalendarExportOptions(Parcel in) {
        calendarId = in.readInt();
        calendarTimezone = in.readString();
        exportByRotation = in.readByte() != 0;
        exportStartTimestamp = in.readLong();
        exportEndTimestamp = in.readLong();
        exportTitleFormatId = in.readInt();
        exportBriefingTime = in.readByte() != 0;
        exportPickupTime = in.readByte() != 0;
        exportFreeDays = in.readByte() != 0;
        exportLayovers = in.readByte() != 0;
        exportRequestDates = in.readByte() != 0;
        exportAllEntries = in.readByte() != 0;
        exportDashEntries = in.readByte() != 0;
        exportPrivateEntries = in.readByte() != 0;
    }

    public int getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(int calendarId) {
        this.calendarId = calendarId;
    }

    public String getCalendarTimezone() {
        return calendarTimezone;
    }

    public void setCalendarTimezone(String calendarTimezone) {
        this.calendarTimezone = calendarTimezone;
    }

    public boolean isExportByRotation() {
        return exportByRotation;
    }

    public void setExportByRotation(boolean exportByRotation) {
        this.exportByRotation = exportByRotation;
    }

    public long getExportStartTimestamp() {
        return exportStartTimestamp;
    }

    public void setExportStartTimestamp(long exportStartTimestamp) {
        this.exportStartTimestamp = exportStartTimestamp;
    }

    public long getExportEndTimestamp() {
        return exportEndTimestamp;
    }

    public void setExportEndTimestamp(long exportEndTimestamp) {
        this.exportEndTimestamp = exportEndTimestamp;
    }

    public int getExportTitleFormatId() {
        return exportTitleFormatId;
    }

    public void setExportTitleFormatId(int exportTitleFormatId) {
        this.exportTitleFormatId = exportTitleFormatId;
    }

    public boolean exportBriefingTime() {
        return exportBriefingTime;
    }

    public void setExportBriefingTime(boolean exportBriefingTime) {
        this.exportBriefingTime = exportBriefingTime;
    }

    public boolean isExportPickupTime() {
        return exportPickupTime;
    }

    public void setExportPickupTime(boolean exportPickupTime) {
        this.exportPickupTime = exportPickupTime;
    }

    public boolean isExportFreeDays() {
        return exportFreeDays;
    }

    public void setExportFreeDays(boolean exportFreeDays) {
        this.exportFreeDays = exportFreeDays;
    }

    public boolean isExportLayovers() {
        return exportLayovers;
    }

    public void setExportLayovers(boolean exportLayovers) {
        this.exportLayovers = exportLayovers;
    }

    public boolean isExportRequestDates() {
        return exportRequestDates;
    }

    public void setExportRequestDates(boolean exportRequestDates) {
        this.exportRequestDates = exportRequestDates;
    }

    public boolean isExportAllEntries() {
        return exportAllEntries;
    }

    public void setExportAllEntries(boolean exportAllEntries) {
        this.exportAllEntries = exportAllEntries;
    }

    public boolean isExportDashEntries() {
        return exportDashEntries;
    }

    public void setExportDashEntries(boolean exportDashEntries) {
        this.exportDashEntries = exportDashEntries;
    }

    public boolean isExportPrivateEntries() {
        return exportPrivateEntries;
    }

    public void setExportPrivateEntries(boolean exportPrivateEntries) {
        this.exportPrivateEntries = exportPrivateEntries;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the format the Parcel constructor expects. Each boolean goes out as one
        // byte, 1 for true and 0 for false.
        dest.writeInt(calendarId);
        dest.writeString(calendarTimezone);
        dest.writeByte((byte) (exportByRotation ? 1 : 0));
        dest.writeLong(exportStartTimestamp);
        dest.writeLong(exportEndTimestamp);
        dest.writeInt(exportTitleFormatId);
        dest.writeByte((byte) (exportBriefingTime ? 1 : 0));
        dest.writeByte((byte) (exportPickupTime ? 1 : 0));
        dest.writeByte((byte) (exportFreeDays ? 1 : 0));
        dest.writeByte((byte) (exportLayovers ? 1 : 0));
        dest.writeByte((byte) (exportRequestDates ? 1 : 0));
        dest.writeByte((byte) (exportAllEntries ? 1 : 0));
        dest.writeByte((byte) (exportDashEntries ? 1 : 0));
        dest.writeByte((byte) (exportPrivateEntries ? 1 : 0));
    }

    /**
     * The Parcelable contract requires this so that Bundle.getParcelable and similar calls can
     * rebuild instances. createFromParcel hands the stream to the Parcel constructor.
     */
    public static final Creator<CalendarExportOptions> CREATOR = new Creator<CalendarExportOptions>() {
        @Override
        public CalendarExportOptions createFromParcel(Parcel in) {
            return new CalendarExportOptions(in);
        }

        @Override
        public CalendarExportOptions[] newArray(int size) {
            // The array elements start as null.
            return new CalendarExportOptions[size];
        }
    };
}
