/*
 * Holds the fields describing one parsed item: url, title, two timestamps and current and original
 * file names. The with* setters return the same instance, so a result can be filled in one chain
 * such as new ParseResult().withUrl(u).withTitle(t), and read back through the getters. Fields
 * never set stay null, or 0 for the longs.
 */
package com.lorvenix.flitebook.api;

public class ParseResult {

    private String url;
    private String title;
    private long date;
    private long targetDate;
    private String fileName;
    private String origFileName;

    public ParseResult withUrl(String url) {
        this.url = url;
        return this;
    }

    public ParseResult withTitle(String title) {
        this.title = title;
        return this;
    }

    public ParseResult withFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public ParseResult withOriginalFileName(String origFileName) {
        this.origFileName = origFileName;
        return this;
    }

    public ParseResult withTargetDate(long targetDate) {
        this.targetDate = targetDate;
        return this;
    }

    public ParseResult withDate(long date) {
        this.date = date;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getFileName() {
        return fileName;
    }

    public String getOriginalFileName() {return origFileName;}

    public long getTargetDate() {
        return targetDate;
    }

    public long getDate() {
        return date;
    }
}
