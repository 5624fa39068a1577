/*
 * Reads and writes the single user row, stored under primary key "0", through a Realm the caller
 * supplies. getUserData finds or creates that row and caches it in user, which updateProfilePic
 * reads. isUserDataSet instead opens and closes the default Realm itself.
 */
package com.lorvenix.flitebook.realm.models;

import android.content.Context;
import android.text.TextUtils;

import com.lorvenix.flitebook.realm.RealmHelper;

import io.realm.Realm;

import timber.log.Timber;

public class UserDao {

    private Realm realm;
    private User user;

    public UserDao(Realm realm) {
        this.realm = realm;
    }

    public User getUserData() {
        // If the row is missing, it is created in its own transaction, so this must not be called
        // inside another transaction on the same Realm.
        user = realm.where(User.class).equalTo("id", "0").findFirst();
        if (user == null) {
            realm.executeTransaction(realm -> {
                user = realm.createObject(User.class, "0");
            });
        }
        return user;
    }

    public void updateUserData(User userData) {
        realm.executeTransaction(realm -> {
            realm.insertOrUpdate(userData);
        });
    }

    public byte[] getProfilePic() {
        File profilePic = getUserData().getProfilePic();
        return profilePic != null ? profilePic.getContent() : null;
    }

    public java.io.File getTempProfilePic(Context context) {
        return new java.io.File(context.getCacheDir(), "profile_pic.jpg");
    }

    public void updateProfilePic(File profilePic) {
        // Runs before the transaction so the row exists; the getUserData call inside then only
        // looks it up and opens no nested transaction.
        getUserData();
        realm.executeTransaction(realm -> {
            // A picture is copied in, or updates the stored one with the same key, and the managed
            // copy is linked. null deletes the linked picture object.
            if (profilePic != null) {
                File managedProfilePic = realm.copyToRealmOrUpdate(profilePic);
                getUserData().setProfilePic(managedProfilePic);
            } else if (user != null && user.getProfilePic() != null)
                user.getProfilePic().deleteFromRealm();
        });
    }

    public static boolean isUserDataSet() {
        if (!RealmHelper.hasDefaultRealm()) return false;
        Realm realm = RealmHelper.getDefaultRealm();
        try {
            UserDao userDao = new UserDao(realm);
            User user = userDao.getUserData();
            // getUserData creates an empty row when none exists, and an empty row has no
            // homebases, so it yields false.
            return (user.getHomebases().size() > 0 && !TextUtils.isEmpty(user.getEmployeeId()));
        } catch (Exception e) {
            // Any failure is logged and reported as not set; the finally closes the Realm opened
            // here on every path.
            Timber.e(e);
            return false;
        } finally {
            realm.close();
        }
    }

}
