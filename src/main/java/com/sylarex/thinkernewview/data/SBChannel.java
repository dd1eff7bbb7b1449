/*
 * A channel's name and number, both strings, made Parcelable so a channel can be flattened into a
 * Parcel, for example inside SBDevice's channel list.
 */
package com.sylarex.thinkernewview.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SBChannel implements Parcelable {

	public String mChannelName;
	public String mChannelNum;

	public SBChannel() {
	}

	public static final Parcelable.Creator<SBChannel> CREATOR = new Parcelable.Creator<SBChannel>() {
		@Override
		public SBChannel createFromParcel(Parcel in) {
			return new SBChannel(in);
		}

		@Override
		public SBChannel[] newArray(int size) {
			return new SBChannel[size];
		}

	};

	private SBChannel(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the name and then the number, and readFromParcel reads them in the same order;
	 * swapping either side would mix the two values.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mChannelName);
		dest.writeString(mChannelNum);
	}

	private void readFromParcel(Parcel src) {
		mChannelName = src.readString();
		mChannelNum = src.readString();
	}
}
