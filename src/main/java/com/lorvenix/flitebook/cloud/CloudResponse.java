/*
 * Models the JSON replies of the cloud service: every reply carries a status and an error message,
 * and nested subclasses add the payload for the nonce, registration and user-key calls. Callers
 * check isSuccessfull before reading a subclass's getters, and read getError when it is false.
 */
package com.lorvenix.flitebook.cloud;

import android.text.TextUtils;

@SuppressWarnings("unused")
public class CloudResponse {

    private String status;
    private String error;

    public boolean isSuccessfull() {
        // True only for a non-empty status equal to "ok" in any letter case; a missing status
        // counts as failure instead of throwing.
        return !TextUtils.isEmpty(status) && status.equalsIgnoreCase("ok");
    }

    public String getError() {
        return error;
    }

    public class NONCE extends CloudResponse {

        private String nonce;
        private String method;
        private String controller;

        public String getController() {
            return controller;
        }

        public String getMethod() {
            return method;
        }

        public String getNonce() {
            return nonce;
        }
    }

    public class REGISTRATION extends CloudResponse {

        private int user_id;
        private String cookie;

        public String getCookie() {
            return cookie;
        }

        public int getUserId() {
            return user_id;
        }
    }

    public class USER_KEYS extends CloudResponse {

        // Field names match the keys of the server's JSON response
        private String ru;
        private String fe;
        private String fs;
        private String rp;

        public String getUuid() {
            return ru;
        }

        public String getEncKey() {
            return fe;
        }

        public String getSalt() {
            return fs;
        }

        public String getRealmPw() {
            return rp;
        }
    }

}
