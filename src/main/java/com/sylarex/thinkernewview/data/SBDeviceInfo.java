/*
 * A device's catalogue details: id, brand, password flag, model, database type id, name and type
 * string. They are carried through a Parcel in a fixed order.
 */
package com.sylarex.thinkernewview.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class SBDeviceInfo implements Parcelable {

	/**
	 * String fields start as empty strings, except mDevID, which starts as null.
	 */
	public String mId = "";
	public int mBrandID;
	public String mBrandName = "";
	public boolean mIsNeedPsw;
	// 设备型号
	public String mDevID;
	// 在数据库中的类型 ID
	public String mDevType = "";
	public String mDevName = "";
	public String mType = "";

	public SBDeviceInfo() {
	}

	private SBDeviceInfo(Parcel in) {
		readFromParcel(in);
	}

	public static final Parcelable.Creator<SBDeviceInfo> CREATOR = new Parcelable.Creator<SBDeviceInfo>() {
		@Override
		public SBDeviceInfo createFromParcel(Parcel in) {
			return new SBDeviceInfo(in);
		}

		@Override
		public SBDeviceInfo[] newArray(int size) {
			return new SBDeviceInfo[size];
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * readFromParcel must take the same eight values in this order. The password flag travels as a
	 * byte, 1 or 0.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mId);
		dest.writeInt(mBrandID);
		dest.writeString(mBrandName);
		dest.writeByte((byte) (mIsNeedPsw ? 1 : 0));
		dest.writeString(mDevID);
		dest.writeString(mDevType);
		dest.writeString(mDevName);
		dest.writeString(mType);
	}

	private void readFromParcel(Parcel src) {
		mId = src.readString();
		mBrandID = src.readInt();
		mBrandName = src.readString();
		mIsNeedPsw = src.readByte() != 0;
		mDevID = src.readString();
		mDevType = src.readString();
		mDevName = src.readString();
		mType = src.readString();
	}

	/**
	 * Reports every pair as equal, so a stable sort that uses it keeps the list's existing order.
	 */
	Comparator<SBDeviceInfo> comp = new Comparator<SBDeviceInfo>() {

		@Override
		public int compare(SBDeviceInfo lhs, SBDeviceInfo rhs) {
			return 0;
		}
	};
}
