/*
 * Realm object keyed by `id` that stores a username and a password as String fields. Each value is
 * set through a `with*` method that returns `this` for chaining.
 */
package com.lorvenix.flitebook.realm.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Credentials extends RealmObject
{
    /**
     * As primary key, `id` allows one stored `Credentials` record per id.
     */
    @PrimaryKey
    private String id;
    private String username;
    private String password;

    public Credentials() {
        super();
    }

    public String getId() {
        return id;
    }

    public Credentials withId(String id) {
        this.id = id;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public Credentials withUsername(String username) {
        this.username = username;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public Credentials withPassword(String password) {
        this.password = password;
        return this;
    }
}
