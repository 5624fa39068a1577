/*
 * Holds the field names of UserInAppPurchase as string constants for Realm queries. A renamed
 * field must be renamed here too, or queries by the old name fail when they run.
 */
package com.lorvenix.flitebook.realm.models;

public final class UserInAppPurchaseFields {
    public static final String ID = "id";
    public static final String PRODUCT_ID = "productId";
    public static final String PURCHASE_DATE = "purchaseDate";
    public static final String VALID_FROM = "validFrom";
    public static final String VALID_TO = "validTo";
    public static final String USER_EMAIL = "userEmail";
    /**
     * Matches the user__resolvedKey field name exactly, double underscore included.
     */
    public static final String USER__RESOLVED_KEY = "user__resolvedKey";

    /**
     * Paths that reach through the user link into the linked User object. Each joins the prefix in
     * $ to a field name with a dot, so EMAIL is "user.email", and a purchase query can filter on
     * its owner's fields.
     */
    public static final class USER {
        public static final String $ = "user";
        public static final String ID = $ + "." + "id";
        public static final String EMAIL = $ + "." + "email";
        public static final String LICENSE_NUMBER = $ + "." + "licenseNumber";
        public static final String PIN = $ + "." + "pin";
        public static final String EMPLOYEE_ID = $ + "." + "employeeId";
        public static final String FIRST_NAME = $ + "." + "firstName";
        public static final String LAST_NAME = $ + "." + "lastName";
        public static final String NICK_NAME = $ + "." + "nickName";
        public static final String PHONE = $ + "." + "phone";
        public static final String BIRTHDAY = $ + "." + "birthday";
        public static final String LAST_MEDICAL = $ + "." + "lastMedical";
        public static final String MEDICAL_EXPIRY = $ + "." + "medicalExpiry";
        public static final String LICENSE_ISSUE_DATE = $ + "." + "licenseIssueDate";
        public static final String PROFILE_PIC = $ + "." + "profilePic";
        public static final String HOMEBASES = $ + "." + "homebases";
        public static final String TYPE_RATINGS = $ + "." + "typeRatings";
        public static final String IN_APP_PURCHASES = $ + "." + "inAppPurchases";
    }
}
