/*
 * Holds crew member details that are loaded separately from the list: the profile picture, the
 * last flight time and whether a note exists.
 */
package com.lorvenix.flitebook.flightlog.crew;

import android.graphics.Bitmap;

class LazyLoadCrewMemberData {
    /**
     * Only read here: with no setter in this class it stays null.
     */
    private String tag;
    private Bitmap profilePic;
    private long lastFlight;
    private boolean hasNote;

    public String getTag() {
        return tag;
    }

    public boolean hasNote() {
        return hasNote;
    }

    public void setHasNote(boolean hasNote) {
        this.hasNote = hasNote;
    }

    public long getLastFlight() {
        return lastFlight;
    }

    public void setLastFlight(long lastFlight) {
        this.lastFlight = lastFlight;
    }

    public Bitmap getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(Bitmap profilePic) {
        this.profilePic = profilePic;
    }


}
