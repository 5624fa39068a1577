/*
 * Stores one type rating with an issue date and a validity date, keyed by a random UUID string.
 * The no-arg constructor assigns the key and sets both dates to -1. The chaining with methods then
 * fill in the rest before the object is saved.
 */
package com.lorvenix.flitebook.realm.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.UUID;

@SuppressWarnings("unused")
public class TypeRating extends RealmObject {

    /* ATTRIBUTES */

    @PrimaryKey
    String id;
    private String rating;
    private long issueDate;
    private long validUntil;

    /* CONSTRUCTORS */

    public TypeRating() {
        // A fresh UUID on each construction gives every new rating its own key, so saving two new
        // ratings adds two rows.
        this.id = UUID.randomUUID().toString();
        this.issueDate = -1;
        this.validUntil = -1;
    }

    /* GETTERS */

    public String getId() {
        return id;
    }

    public String getRating() {
        return rating;
    }

    public TypeRating withRating(String rating) {
        this.rating = rating;
        return this;
    }

    public long getIssueDate() {
        return issueDate;
    }

    public TypeRating withIssueDate(long issueDate) {
        this.issueDate = issueDate;
        return this;
    }

    public long getValidUntil() {
        return validUntil;
    }

    public TypeRating withValidUntil(long validUntil) {
        this.validUntil = validUntil;
        return this;
    }
}
