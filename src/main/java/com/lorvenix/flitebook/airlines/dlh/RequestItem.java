/*
 * Plain data holder for one request row, including the separator rows the loader creates, which
 * can be passed through a Parcel.
 */
package com.lorvenix.flitebook.airlines.dlh;

import android.os.Parcel;
import android.os.Parcelable;

public class RequestItem implements Parcelable {
	
	public RequestItem() {
		
	}

	public int id;
	/**
	 * type and status hold the TYPE_ and STATUS_ codes from RequestDataFragment. begin and end are
	 * timestamps, where 0 or less means no date is shown.
	 */
	public int type;
	public long begin;
	public long end;
	public String eventid;
	public String route;
	public String criteria;
	public String details;
	public int status;

	@Override
	public int describeContents() {
		return 0;
	}
	
    /**
     * Parcel values are read back by position, so the private constructor must read the fields in
     * exactly this order and with the same types.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeLong(begin);
        dest.writeLong(end);
        dest.writeString(eventid);
        dest.writeString(route);
        dest.writeString(criteria);
        dest.writeString(details);
        dest.writeInt(status);
        
    }

    /**
     * Android uses CREATOR to rebuild items from a Parcel through the private constructor.
     */
    public static final Parcelable.Creator<RequestItem> CREATOR = new Parcelable.Creator<RequestItem>() {
        public RequestItem createFromParcel(Parcel in) {
            return new RequestItem(in);
        }

        public RequestItem[] newArray(int size) {
            return new RequestItem[size];
        }
    };

    private RequestItem(Parcel in) {
    
        id = in.readInt();
        type = in.readInt();
        begin = in.readLong();
        end = in.readLong();
        eventid = in.readString();
        route = in.readString();
        criteria = in.readString();
        details = in.readString();
        status = in.readInt();
        
    }
    
}
