/*
 * Wraps a java.net.HttpCookie so it can travel in an Android Parcel. writeToParcel flattens the
 * cookie's name, value and nine attributes in a fixed order. The Parcel constructor, reached
 * through CREATOR, reads them back in the same order to build a new cookie.
 */
package com.lorvenix.flitebook.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.HttpCookie;

public class HttpCookieParcelable implements Parcelable {

    private HttpCookie cookie;

    public HttpCookieParcelable(HttpCookie cookie) {
        this.cookie = cookie;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Moving or adding a field on
     * only one side shifts every later read onto the wrong data.
     */
    public HttpCookieParcelable(Parcel in) {
        String name = in.readString();
        String value = in.readString();
        // The name can only be given through the HttpCookie constructor, which throws
        // IllegalArgumentException for a name it does not accept as a cookie name.
        cookie = new HttpCookie(name, value);

        cookie.setComment(in.readString());
        cookie.setCommentURL(in.readString());
        cookie.setDiscard(in.readByte() != 0);    // true if byte != 0
        cookie.setDomain(in.readString());
        cookie.setMaxAge(in.readLong());
        cookie.setPath(in.readString());
        cookie.setPortlist(in.readString());
        cookie.setSecure(in.readByte() != 0);    // true if byte != 0
        cookie.setVersion(in.readInt());
    }

    public HttpCookie getCookie() {
        return cookie;
    }

    public void setCookie(HttpCookie cookie) {
        this.cookie = cookie;
    }

    /**
     * Parcel looks up this public static field named CREATOR to rebuild instances and arrays of
     * this type.
     */
    public static final Parcelable.Creator<HttpCookieParcelable> CREATOR
            = new Parcelable.Creator<HttpCookieParcelable>() {
        public HttpCookieParcelable createFromParcel(Parcel in) {
            return new HttpCookieParcelable(in);
        }

        public HttpCookieParcelable[] newArray(int size) {
            return new HttpCookieParcelable[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every line here calls a method on cookie, so the wrapper must hold a non-null cookie by
        // the time it is parcelled.
        dest.writeString(cookie.getName());
        dest.writeString(cookie.getValue());
        dest.writeString(cookie.getComment());
        dest.writeString(cookie.getCommentURL());
        dest.writeByte((byte) (cookie.getDiscard() ? 1 : 0));     // if getDiscard == true, val = 1
        dest.writeString(cookie.getDomain());
        dest.writeLong(cookie.getMaxAge());
        dest.writeString(cookie.getPath());
        dest.writeString(cookie.getPortlist());
        dest.writeByte((byte) (cookie.getSecure() ? 1 : 0));     // if getSecure == true, val = 1
        dest.writeInt(cookie.getVersion());
    }
}
