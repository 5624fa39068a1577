/*
 * Keeps one set of per-user key material in Realm, keyed by uuid: encKey, salt, realmPassword and
 * cloudUserId. Each with* setter returns the same object, so a record can be filled in one chain
 * such as new UserKeys().withUuid(u).withSalt(s).
 */
package com.lorvenix.flitebook.realm.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class UserKeys extends RealmObject {
    /**
     * As the primary key, uuid must be unique among stored UserKeys.
     */
    @PrimaryKey
    private String uuid;
    private String encKey;
    private String salt;
    private String realmPassword;
    /**
     * A primitive int, so it reads 0 until set rather than null.
     */
    private int cloudUserId;

    public String getUuid() {
        return uuid;
    }

    public UserKeys withUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public String getEncKey() {
        return encKey;
    }

    public UserKeys withEncKey(String encKey) {
        this.encKey = encKey;
        return this;
    }

    public String getSalt() {
        return salt;
    }

    public UserKeys withSalt(String salt) {
        this.salt = salt;
        return this;
    }

    public String getRealmPassword() {
        return realmPassword;
    }

    public UserKeys withRealmPassword(String realmPassword) {
        this.realmPassword = realmPassword;
        return this;
    }

    public int getCloudUserId() {
        return cloudUserId;
    }

    public UserKeys withCloudUserId(int cloudUserId) {
        this.cloudUserId = cloudUserId;
        return this;
    }
}
