/*
 * Holds one title/value pair for a profile row, with an optional icon resource id and a text
 * colour resource id. The two-argument constructor leaves iconId at -1, which the grid adapter
 * treats as no icon. The colour stays black unless it is given to the constructor or set through
 * withColor.
 */
package com.lorvenix.flitebook.user;

import com.lorvenix.flitebook.R;

public class ProfileItem {

    private int iconId = -1;
    private int color = R.color.md_black_1000;
    private String title, value;

    public ProfileItem(int iconId, String title, String value) {
        this.iconId = iconId;
        this.title = title;
        this.value = value;
    }
    public ProfileItem(int icon, String title, String value, int color) {
        this.iconId = icon;
        this.title = title;
        this.value = value;
        this.color = color;
    }

    public ProfileItem(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public int getIconId() {
        return iconId;
    }
    public String getTitle() {
        return title;
    }
    public String getValue() {
        return value;
    }

    /**
     * Changes this instance and returns it, so it can be chained straight after a constructor.
     */
    public ProfileItem withColor(int color) {
        this.color = color;
        return this;
    }

    public int getColor() {
        return color;
    }
}
