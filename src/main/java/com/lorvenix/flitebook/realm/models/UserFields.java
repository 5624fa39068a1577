/*
 * Names User's fields, and paths through its links, as string constants for Realm queries, so a
 * query can use UserFields.EMAIL or UserFields.HOMEBASES.FROM instead of a literal. Top-level
 * constants match User's private field names. Each nested class is named after a link field and
 * holds that name in $. From it, the class builds dotted link.field paths that filter users by a
 * property of the linked object.
 */
package com.lorvenix.flitebook.realm.models;

@SuppressWarnings("unused")
public final class UserFields {

    /* ATTRIBUTES */

    public final static String ID = "id";
    public final static String EMAIL = "email";
    public final static String FIRST_NAME = "firstName";
    public final static String LAST_NAME = "lastName";
    public final static String NICK_NAME = "nickName";
    public final static String BIRTHDAY = "birthday";
    public final static String PIN = "pin";
    public final static String LICENSE_NUMBER = "licenseNumber";
    public final static String LICENSE_ISSUE_DATE = "licenseIssueDate";
    public final static String LAST_MEDICAL = "lastMedical";
    public final static String MEDICAL_EXPIRY = "medicalExpiry";
    public final static String EMPLOYEE_ID = "employeeId";
    /**
     * The stored field is phone, even though User exposes it through getPhoneNumber and
     * withPhoneNumber.
     */
    public final static String PHONE = "phone";

    /* RELATIONS */

    public final static class PROFILE_PIC {
        /**
         * These child names are written out as literals and must match the linked File model's
         * field names.
         */
        public final static String $ = "profilePic";
        public final static String ID = $ + ".id";
        public final static String PATH = $ + ".path";
        public final static String TYPE = $ + ".type";
        public final static String EXTENSION = $ + ".extension";
        public final static String ORIGINAL_NAME = $ + ".originalName";
        public final static String DATE = $ + ".date";
        public final static String SIZE = $ + ".size";
        public final static String CONTENT = $ + ".content";
    }

    /**
     * These paths are built from TypeRatingFields, so a changed constant there carries over here.
     * The other nested classes spell out their child names.
     */
    public final static class TYPE_RATINGS {
        public final static String $ = "typeRatings";
        public final static String ID = $ + "." + TypeRatingFields.ID;
        public final static String RATING = $ + "." + TypeRatingFields.RATING;
        public final static String ISSUE_DATE = $ + "." + TypeRatingFields.ISSUE_DATE;
        public final static String VALID_UNTIL = $ + "." + TypeRatingFields.VALID_UNTIL;
    }

    /**
     * A path such as homebases.from matches a user when any homebase in the list meets the
     * condition.
     */
    public final static class HOMEBASES {
        public final static String $ = "homebases";
        public final static String ID = $ + ".id";
        public final static String AIRPORT_CODE = $ + ".airportCode";
        public final static String FUNCTION = $ + ".function";
        public final static String FLEET = $ + ".fleet";
        public final static String AIRLINE_CODE = $ + ".airlineCode";
        public final static String FROM = $ + ".from";
        public final static String UNTIL = $ + ".until";
    }

    public final static class IN_APP_PURCHASES {
        public final static String $ = "inAppPurchases";
        public final static String ID = $ + ".id";
        public final static String USER = $ + ".user";
        public final static String USER_EMAIL = $ + ".userEmail";
        public final static String PRODUCT_ID = $ + ".productId";
        public final static String PURCHASE_DATE = $ + ".purchaseDate";
        public final static String VALID_FROM = $ + ".validFrom";
        public final static String VALID_TO = $ + ".validTo";
        public final static String USER__RESOLVED_KEY = $ + ".user__resolvedKey";
    }

}
