/*
 * Media entry with a type, id, two addresses, width and height, a share target and an action. It
 * can be written to and rebuilt from an Android Parcel as well as Java-serialized.
 */
package com.bratevel.phone.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ListItemSubMediaBean implements Parcelable, Serializable {
	public int type;
	public String id;
	public String target ;//分享的目标地址
	public String url;          // url地址
	public String mUrl;
	public int w;
	public int h;
    public int action;
    public ListItemSubMediaBean() {
    }
    /**
     * Writes type, id, url, mUrl, w, h, target and action in that order. A Parcel carries no field
     * names, so the Parcel constructor must read in exactly this sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	
    	dest.writeInt(type);
    	dest.writeString(id);
    	dest.writeString(url);
    	dest.writeString(mUrl);
		dest.writeInt(w);
		dest.writeInt(h);
		dest.writeString(target);
		dest.writeInt(action);
       
    }

    /**
     * Reads back in the order writeToParcel wrote, so any new field must be added at the same
     * position in both methods.
     */
    public ListItemSubMediaBean(Parcel in) {
    	type=in.readInt();
    	id=in.readString();
    	url=in.readString();
    	mUrl=in.readString();
		w=in.readInt();
		h=in.readInt();
		target=in.readString();
		action=in.readInt();
    }

    /**
     * The Android framework uses this creator to rebuild single instances and arrays when
     * unparceling.
     */
    public static final Parcelable.Creator<ListItemSubMediaBean> CREATOR = new Parcelable.Creator<ListItemSubMediaBean>() {
        @Override
        public ListItemSubMediaBean createFromParcel(Parcel in) {
            return new ListItemSubMediaBean(in);
        }

        @Override
        public ListItemSubMediaBean[] newArray(int size) {
            return new ListItemSubMediaBean[size];
        }
    };

    
	/**
	 * Returns 0 because writeToParcel writes no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
}
