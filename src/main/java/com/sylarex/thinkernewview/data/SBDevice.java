/*
 * A device record that nests an SBDeviceInfo with room, alias, status, an enable flag and lists of
 * plugs and channels. It is flattened to a Parcel in a fixed field order and rebuilt from it by
 * CREATOR. Its natural ordering ranks devices by their info's type string. Sorting a list
 * therefore puts redstar devices first, then infrared, wifi, proInfrared, rf and pro devices, then
 * every other type.
 */
package com.sylarex.thinkernewview.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SBDevice implements Parcelable, Comparable<SBDevice> {

	public SBDeviceInfo mDevInfo;
	public String mRoomID;
	public String mDevAlias;
	public String mStatus;
	public boolean mIsEnable;
	public String mProId;
	public ArrayList<SBPlugInfo> mBelongs;
	public ArrayList<SBChannel> mChannels;
	public int mDevImg;

	public SBDevice() {
	}

	private SBDevice(Parcel in) {
		readFromParcel(in);
	}

	public static final Parcelable.Creator<SBDevice> CREATOR = new Parcelable.Creator<SBDevice>() {
		@Override
		public SBDevice createFromParcel(Parcel in) {
			return new SBDevice(in);
		}

		@Override
		public SBDevice[] newArray(int size) {
			return new SBDevice[size];
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeParcelable records the class name along with the data, which is why readFromParcel
		// passes SBDeviceInfo's class loader to find it again.
		dest.writeParcelable(mDevInfo, flags);
		dest.writeString(mRoomID);
		dest.writeString(mDevAlias);
		dest.writeString(mStatus);
		// The boolean goes out as one byte, 1 or 0, and any nonzero byte reads back as true.
		dest.writeByte((byte) (mIsEnable ? 1 : 0));
		dest.writeString(mProId);
		dest.writeList(mBelongs);
		dest.writeList(mChannels);
		dest.writeInt(mDevImg);
	}

	private void readFromParcel(Parcel src) {
		mDevInfo = src.readParcelable(SBDeviceInfo.class.getClassLoader());
		mRoomID = src.readString();
		mDevAlias = src.readString();
		mStatus = src.readString();
		mIsEnable = src.readByte() != 0;
		mProId = src.readString();
		mBelongs = src.readArrayList(SBPlugInfo.class.getClassLoader());
		mChannels = src.readArrayList(SBChannel.class.getClassLoader());
		mDevImg = src.readInt();
	}

	@Override
	public int compareTo(SBDevice another) {
		// A higher index sorts first. Comparing a redstar device (index 1) with a wifi device
		// (index 0) returns -1, so the redstar device comes earlier. Both devices must have a
		// non-null mDevInfo.
		if (getSortIndex(this) < getSortIndex(another)) {
			return 1;
		} else if (getSortIndex(this) > getSortIndex(another)) {
			return -1;
		} else {
			return 0;
		}
	}

	private int getSortIndex(SBDevice data) {
		String type = data.mDevInfo.mType;
		if ("redstar".equals(type)) {
			return 1;
		} else if ("infrared".equals(type) || "wifi".equals(type) || "proInfrared".equals(type)
				|| "rf".equals(type) || "pro".equals(type)) {
			return 0;
		} else {
			return -1;
		}
	}
}
