/*
 * Snapshots user settings for other code: the function and airline from the homebase valid at
 * construction time, and the app language from preferences. Realm is opened and closed within the
 * constructor. Any failure while reading the homebase is logged and leaves function or airline
 * null.
 */
package com.lorvenix.flitebook.user;

import android.content.Context;
import android.text.TextUtils;

import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Homebase;
import com.lorvenix.flitebook.realm.models.UserDao;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.util.PreferenceHelper;

import io.realm.Realm;

public class UserData {

    private String function;
    private String locale;
    private boolean isCoc;
    private Airline airline;

    public UserData(Context context) {
        Realm realm = RealmHelper.getDefaultRealm();
        try {
            // The homebase is chosen for the current time. Any exception here, including one from
            // a missing homebase, is caught so that construction still finishes.
            Homebase homebase = new UserDao(realm).getUserData().getHomebase(System.currentTimeMillis());
            function = homebase.getFunction();
            setAirline(homebase.getAirlineCode());
        } catch (Exception e) {
            Logger.Log(context, e);
        } finally {
            realm.close();
        }
        // Read after the Realm block and independent of its outcome, defaulting to "en".
        locale = PreferenceHelper.getInstance(context).getString("language", "en");
    }

    public Airline getAirline() {
        return airline;
    }

    /**
     * A null or empty code leaves airline null, and "GEC" maps to GEC. "DLH" and every other code
     * map to DLH, so an unknown code such as "XYZ" becomes DLH.
     */
    private void setAirline(String airline) {
        if(!TextUtils.isEmpty(airline)) {
            if (airline.equals("DLH")) {
                this.airline = Airline.DLH;
            } else if (airline.equals("GEC")){
                this.airline = Airline.GEC;
            } else {
                this.airline = Airline.DLH;
            }
        }
    }

    public String getFunction() {
        return function;
    }

    public boolean isCoc() {
        return isCoc;
    }

    public String getLocale() {
        return locale;
    }
}
