/*
 * Names each UserKeys field as a string for Realm queries; each must match its field name exactly.
 */
package com.lorvenix.flitebook.realm.models;

public final class UserKeysFields {
    public static final String UUID = "uuid";
    public static final String ENC_KEY = "encKey";
    public static final String SALT = "salt";
    public static final String REALM_PASSWORD = "realmPassword";
    public static final String CLOUD_USER_ID = "cloudUserId";
}
