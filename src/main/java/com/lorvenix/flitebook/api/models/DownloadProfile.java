/*
 * Named list of string entries with a selected index, which starts at 0. The id is either derived
 * from the title or given explicitly.
 */
package com.lorvenix.flitebook.api.models;

import com.lorvenix.flitebook.util.Util;

import java.util.ArrayList;

/**
 * Profiles for multiple data download selections
 */
public class DownloadProfile {
    private String id;
    private String title;
    private ArrayList<String> list;
    private int selection;

    public DownloadProfile(String title, ArrayList<String> list) {
        // The id is derived from the title through Util.normalizeString, so two titles that
        // normalize to the same string share an id.
        this.id = Util.normalizeString(title);
        this.title = title;
        this.list = list;
        this.selection = 0;
    }

    public DownloadProfile(String id, String title, ArrayList<String> list) {
        this.id = id;
        this.title = title;
        this.list = list;
        this.selection = 0;
    }

    /**
     * Replaces the list reference and returns this for chaining; the selection index is not
     * adjusted to the new list's size.
     */
    public DownloadProfile withList(ArrayList<String> list) {
        this.list = list;
        return this;
    }

    public DownloadProfile withSelection(int selection) {
        this.selection = selection;
        return this;
    }


    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<String> getList() {
        return list;
    }

    public int getSelection() {
        return selection;
    }

    @Override
    public String toString() {
        // Returns only the title, so anything that renders the profile as text shows its title.
        return title;
    }
}
