/*
 * Holds one title/value entry with an integer id, an optional Material icon, a clickable flag and
 * a payload object. It does no work of its own; callers fill it through a constructor or the
 * setters and read the values back through the getters.
 */
package com.lorvenix.flitebook.flightlog.models;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;

public class InfoItem {

    private GoogleMaterial.Icon icon;
    private int id;
    private String title;
    private String value;
    private boolean isClickable;
    /**
     * The payload is untyped, so callers must cast it back to whatever type they stored.
     */
    private Object data;

    /**
     * Short form: the entry is not clickable, and icon and data stay null.
     */
    public InfoItem(int id, String title, String value) {
        this.id = id;
        this.title = title;
        this.value = value;
        this.isClickable = false;
    }

    /**
     * Same as the full form, but data stays null.
     */
    public InfoItem(int id, String title, String value, boolean isClickable, GoogleMaterial.Icon icon) {
        this.id = id;
        this.title = title;
        this.value = value;
        this.isClickable = isClickable;
        this.icon = icon;
    }

    /**
     * Full form, with every field set from the arguments.
     */
    public InfoItem(int id, String title, String value, boolean isClickable, GoogleMaterial.Icon icon, Object data) {
        this.id = id;
        this.title = title;
        this.value = value;
        this.isClickable = isClickable;
        this.icon = icon;
        this.data = data;
    }

    public GoogleMaterial.Icon getIcon() {
        return icon;
    }

    public void setIcon(GoogleMaterial.Icon icon) {
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isClickable() {
        return isClickable;
    }

    public void setClickable(boolean clickable) {
        isClickable = clickable;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
