package com.lorvenix.flitebook.cloud;

/**
 * The cloud login as the auth-cookie call returns it, and as CloudUtils keeps it in preferences
 * (Gson, key "cc"): the session cookie and the user it belongs to. On a failed login the server
 * sends status "error" and an error text instead. Not the Realm model realm.models.Credentials,
 * which stores logins for the export targets.
 */
@SuppressWarnings("unused")
public class Credentials extends CloudResponse {

    private String cookie;
    private User user;
    /**
     * Not part of the server's answer: CloudUtils.signInAsync keeps the password it signed in
     * with, to sign in again when the cookie is refused.
     */
    private String password;

    public String getCookie() {
        return cookie;
    }

    public Credentials withCookie(String cookie) {
        this.cookie = cookie;
        return this;
    }

    public User getUser() {
        return user;
    }

    public Credentials withUser(User user) {
        this.user = user;
        return this;
    }

    /**
     * The signed-in user's name, or null when no user is set.
     */
    public String getUsername() {
        return user != null ? user.getUsername() : null;
    }

    public String getPassword() {
        return password;
    }

    public Credentials withPassword(String password) {
        this.password = password;
        return this;
    }

    public class User {

        private int id;
        private String username;

        public int getId() {
            return id;
        }

        public User withId(int id) {
            this.id = id;
            return this;
        }

        public String getUsername() {
            return username;
        }

        public User withUsername(String username) {
            this.username = username;
            return this;
        }
    }
}
