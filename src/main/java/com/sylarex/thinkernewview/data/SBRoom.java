package com.sylarex.thinkernewview.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SBRoom implements Parcelable {
    /**
     * 房间基本信息
     */
    //房间ID
    public String mRoomId;
    //房间名称
    public String mRoomName;
    //房间类型
    public String mType;
    //房间别名 ,默认为null(绿米网关用,绿米对接用到这个)
    public String mRoomAlias;
    //天枢
    public String mRedstarId;
    //红外通道数
    public int mInfraredNum;
    //蓝牙单品所在的网关
    public String mProId;

    public SBRoom() {
    }

    /**
     * This constructor is public, so callers can rebuild a room directly from a Parcel positioned
     * at its first field.
     */
    public SBRoom(Parcel in) {
        readFromParcel(in);
    }

    public static final Parcelable.Creator<SBRoom> CREATOR = new Parcelable.Creator<SBRoom>() {
        @Override
        public SBRoom createFromParcel(Parcel in) {
            return new SBRoom(in);
        }

        @Override
        public SBRoom[] newArray(int size) {
            return new SBRoom[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * readFromParcel expects these values in this exact order: five strings, then the infrared
     * count as an int, then the gateway id string. Null strings come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mRoomId);
        dest.writeString(mRoomName);
        dest.writeString(mType);
        dest.writeString(mRoomAlias);
        dest.writeString(mRedstarId);
        dest.writeInt(mInfraredNum);
        dest.writeString(mProId);
    }

    private void readFromParcel(Parcel src) {
        mRoomId = src.readString();
        mRoomName = src.readString();
        mType = src.readString();
        mRoomAlias = src.readString();
        mRedstarId = src.readString();
        mInfraredNum = src.readInt();
        mProId = src.readString();
    }
}
