package com.lorvenix.flitebook.util;

/**
 * A title with a numeric index, e.g. a duty type id with its display name for a menu entry.
 */
public class IndexedString {

    private final int index;
    private final String title;

    public IndexedString(int index, String title) {
        this.index = index;
        this.title = title;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return title;
    }
}
