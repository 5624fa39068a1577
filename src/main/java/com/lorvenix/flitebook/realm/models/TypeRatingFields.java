/*
 * String constants equal to TypeRating's field names, used directly in queries and to build
 * UserFields.TYPE_RATINGS paths.
 */
package com.lorvenix.flitebook.realm.models;

@SuppressWarnings("unused")
public final class TypeRatingFields {

    /* ATTRIBUTES */

    public final static String ID = "id";
    public final static String RATING = "rating";
    public final static String ISSUE_DATE = "issueDate";
    public final static String VALID_UNTIL = "validUntil";

}
