package com.lorvenix.flitebook.api.models;

/**
 * One entry of the download timespan spinner. The id tells the kind of selection (0 all data,
 * 1 to 7 the number of days ahead, 30 to 32 a rotation, see BaseRequest), and the value carries
 * what the requests filter by: the day count as a string for ids 1 to 7, the rotation id for 30 to
 * 32.
 */
public class DownloadSelection {

    private final String title;
    private final String value;
    private final int id;

    public DownloadSelection(String title, String value, int id) {
        this.title = title;
        this.value = value;
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public int getId() {
        return id;
    }

    /**
     * The spinner's ArrayAdapter shows this text.
     */
    @Override
    public String toString() {
        return title;
    }
}
