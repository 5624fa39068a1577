/*
 * Realm-persisted note category with a title, sort order, protected flag, colour and icon name,
 * keyed by a random UUID string. The constructors fill in defaults, and each with-method sets one
 * field and returns the same object so calls can be chained. getCount counts the notes whose
 * category field holds this category's id.
 */
package com.lorvenix.flitebook.realm.models;

import android.graphics.Color;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.UUID;

public class NoteCategory extends RealmObject {
    @PrimaryKey
    private String id;
    private String title;
    private int order;
    private boolean isProtected;
    private int color;
    private String icon;

    /**
     * Defaults are order 0, not protected, white and the comment icon; the title stays null until
     * it is set.
     */
    public NoteCategory() {
        this.id = UUID.randomUUID().toString();
        this.order = 0;
        this.isProtected = false;
        this.color = Color.WHITE;
        this.icon = GoogleMaterial.Icon.gmd_comment.getName();
    }

    public NoteCategory(String title) {
        this.id = UUID.randomUUID().toString();
        this.order = 0;
        this.isProtected = false;
        this.color = Color.WHITE;
        this.icon = GoogleMaterial.Icon.gmd_comment.getName();
        this.title = title;
    }

    public String getId() {
        return id;
    }

    /**
     * Replaces the generated UUID; this primary key is also the value notes store to point at this
     * category.
     */
    public NoteCategory withId(String id) {
        this.id = id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public NoteCategory withTitle(String title) {
        this.title = title;
        return this;
    }

    public int getOrder() {
        return order;
    }

    public NoteCategory withOrder(int order) {
        this.order = order;
        return this;
    }

    public boolean isProtected() {
        return isProtected;
    }

    public NoteCategory withProtected(boolean isProtected) {
        this.isProtected = isProtected;
        return this;
    }

    /**
     * Number of notes in this category
     */
    public int getCount() {
        // Counts Note rows in this object's own Realm whose category equals this id, so it needs a
        // managed object; the long count is narrowed to int.
        return (int) getRealm().where(Note.class)
                .equalTo(NoteFields.CATEGORY, this.id)
                .count();
    }

    public int getColor() {
        return color;
    }

    public NoteCategory withColor(int color) {
        this.color = color;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public NoteCategory withIcon(String icon) {
        this.icon = icon;
        return this;
    }

    @Override
    public String toString() {
        // Returns null when no title was set.
        return title;
    }
}
