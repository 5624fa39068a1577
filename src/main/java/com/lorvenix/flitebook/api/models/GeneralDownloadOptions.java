/*
 * Collects the outcome of a data download. It holds the calendar and FollowMe export flags, a
 * count of incoming PDF rosters for each kind, and the earliest and latest changed timestamps
 * seen. The counters only grow. The timespan only widens until resetChangedTimespan clears it, and
 * 0 marks an unset bound.
 */
package com.lorvenix.flitebook.api.models;

public class GeneralDownloadOptions {

    private boolean exportToCalendar = false;
    private boolean exportToFollowMe = false;
    private int pdfRosterPubCount = 0;
    private int pdfRosterNtfCount = 0;
    private int pdfRosterPreCount = 0;

    private long changedTimespanBegin = 0;
    private long changedTimespanEnd = 0;

    public GeneralDownloadOptions withExportToCalendar(boolean exportToCalendar) {
        this.exportToCalendar = exportToCalendar;
        return this;
    }

    public GeneralDownloadOptions withExportToFollowMe(boolean exportToFollowMe) {
        this.exportToFollowMe = exportToFollowMe;
        return this;
    }

    public boolean exportToCalendar() {
        return exportToCalendar;
    }

    public boolean exportToFollowMe() {
        return exportToFollowMe;
    }

    /**
     * Kind 0 counts as pub and 1 as pre; kinds 2 and 5 both count as ntf. Any other kind is
     * ignored.
     */
    public void incrementPdfRosterCount(int kind) {
        switch (kind) {
            case 0:
                pdfRosterPubCount++;
                break;
            case 1:
                pdfRosterPreCount++;
                break;
            case 2:
            case 5:
                pdfRosterNtfCount++;
                break;
        }
    }

    public int getPdfRosterPubCount() {
        return pdfRosterPubCount;
    }

    public int getPdfRosterNtfCount() {
        return pdfRosterNtfCount;
    }

    public int getPdfRosterPreCount() {
        return pdfRosterPreCount;
    }

    /**
     * True once any of the three counters has been incremented.
     */
    public boolean hasNewPdfRoster() {
        return pdfRosterPubCount > 0 || pdfRosterNtfCount > 0 || pdfRosterPreCount > 0;
    }

    public void resetChangedTimespan() {
        changedTimespanBegin = 0;
        changedTimespanEnd = 0;
    }

    /**
     * The first timestamp sets only the begin; each later one either lowers the begin or raises
     * the end, never both. Example: 100, then 200, then 50 gives begin 50 and end 200. A single
     * call leaves the end at 0, and a timestamp of 0 cannot be told apart from unset.
     */
    public void setChangedTimespan(long timestamp) {

        if (changedTimespanBegin == 0 || changedTimespanBegin > timestamp) {
            changedTimespanBegin = timestamp;

        } else if (changedTimespanEnd == 0 || changedTimespanEnd < timestamp) {
            changedTimespanEnd = timestamp;
        }
    }

    public long getChangedTimespanBegin() {
        return changedTimespanBegin;
    }

    public long getChangedTimespanEnd() {
        return changedTimespanEnd;
    }
}
