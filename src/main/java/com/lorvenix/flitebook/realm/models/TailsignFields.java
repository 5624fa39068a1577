/*
 * String constants for querying Tailsign by its own fields or, through the nested TYPE class, by
 * fields of the linked type, using dotted paths such as type.code.
 */
package com.lorvenix.flitebook.realm.models;

@SuppressWarnings("unused")
public final class TailsignFields {

    /* ATTRIBUTES */

    public final static String ID = "id";
    public final static String TAILSIGN = "tailsign";
    public final static String NAME = "name";

    /* RELATIONS */

    public final static class TYPE {
        public final static String $ = "type";
        public final static String CODE = $ + ".code";
        public final static String CODE_SHORT = $ + ".codeShort";
        public final static String NAME = $ + ".name";
        public final static String AIRLINE_SUBTYPES = $ + ".airlineSubtypes";
    }

}
