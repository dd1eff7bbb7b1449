/*
 * Wraps a single name string so it can travel in a Parcel, for example inside SBDevice's list of
 * plugs.
 */
package com.sylarex.thinkernewview.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SBPlugInfo implements Parcelable {

	public String mName;

	public SBPlugInfo() {
	}

	private SBPlugInfo(Parcel in) {
		readFromParcel(in);
	}

	public static final Parcelable.Creator<SBPlugInfo> CREATOR = new Parcelable.Creator<SBPlugInfo>() {
		@Override
		public SBPlugInfo createFromParcel(Parcel in) {
			return new SBPlugInfo(in);
		}

		@Override
		public SBPlugInfo[] newArray(int size) {
			return new SBPlugInfo[size];
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Only the name is written, and readFromParcel reads just that one string back; a null name
	 * stays null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mName);
	}

	private void readFromParcel(Parcel src) {
		mName = src.readString();
	}

}
