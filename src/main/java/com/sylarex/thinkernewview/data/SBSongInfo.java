/*
 * Describes one song: its ids, source, name and artist, format and stream details, suggested
 * volume, collection state and play times. All twenty fields are public. writeToParcel copies them
 * into a Parcel and readFromParcel copies them back, both in the same fixed order, and toString
 * prints every field.
 */
package com.sylarex.thinkernewview.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SBSongInfo implements Parcelable {

	public String mUniqueId;
	public int mSongId;
	public String mSourceType;
	public String mSourceAddr;
	public String mSongName;
	public String mArtist;
	public String mFormat;
	public int mDuration;
	public int mStreamSize;
	public String mBitRateMode;
	public int mBitRate;
	public String mChannels;
	public int mSamplingRate;
	public String mCompressionMode;
	public int mSutableVolume;
	public boolean mIsCollected;
	public String mCollectionListName;
	public long mCollectedTime;
	public long mCancleCollectedTime;
	public long mLastPlayTime;

	public SBSongInfo() {
	};

	private SBSongInfo(Parcel in) {
		readFromParcel(in);
	}

	public static final Parcelable.Creator<SBSongInfo> CREATOR = new Parcelable.Creator<SBSongInfo>() {
		@Override
		public SBSongInfo createFromParcel(Parcel in) {
			return new SBSongInfo(in);
		}

		@Override
		public SBSongInfo[] newArray(int size) {
			return new SBSongInfo[size];
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This write order is the wire format: strings, ints, one byte for mIsCollected and three
	 * longs, interleaved exactly as readFromParcel expects. A new field must go in at the same
	 * position on both sides, or every later value is read from the wrong offset.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mUniqueId);
		dest.writeInt(mSongId);
		dest.writeString(mSourceType);
		dest.writeString(mSourceAddr);
		dest.writeString(mSongName);
		dest.writeString(mArtist);
		dest.writeString(mFormat);
		dest.writeInt(mDuration);
		dest.writeInt(mStreamSize);
		dest.writeString(mBitRateMode);
		dest.writeInt(mBitRate);
		dest.writeString(mChannels);
		dest.writeInt(mSamplingRate);
		dest.writeString(mCompressionMode);
		dest.writeInt(mSutableVolume);
		// Stored as a byte, 1 for true and 0 for false; reading treats any nonzero byte as true.
		dest.writeByte((byte) (mIsCollected ? 1 : 0));
	    dest.writeString(mCollectionListName);
	    dest.writeLong(mCollectedTime);
	    dest.writeLong(mCancleCollectedTime);
	    dest.writeLong(mLastPlayTime);
	}

	private void readFromParcel(Parcel src) {
		mUniqueId = src.readString();
		mSongId = src.readInt();
		mSourceType = src.readString();
		mSourceAddr = src.readString();
		mSongName = src.readString();
		mArtist = src.readString();
		mFormat = src.readString();
		mDuration = src.readInt();
		mStreamSize = src.readInt();
		mBitRateMode = src.readString();
		mBitRate = src.readInt();
		mChannels = src.readString();
		mSamplingRate = src.readInt();
		mCompressionMode = src.readString();
		mSutableVolume = src.readInt();
		mIsCollected = src.readByte() != 0;
		mCollectionListName = src.readString();
		mCollectedTime = src.readLong();
		mCancleCollectedTime = src.readLong();
		mLastPlayTime = src.readLong();
	}

	/**
	 * For a freshly constructed song the result begins "SBSongInfo [mUniqueId=null, mSongId=0,
	 * mSourceType=null" and ends "mLastPlayTime=0]", because unset strings print as null and
	 * numbers print as 0.
	 */
	@Override
	public String toString() {
		return "SBSongInfo [mUniqueId=" + mUniqueId + ", mSongId=" + mSongId
				+ ", mSourceType=" + mSourceType + ", mSourceAddr="
				+ mSourceAddr + ", mSongName=" + mSongName + ", mArtist="
				+ mArtist + ", mFormat=" + mFormat + ", mDuration="
				+ mDuration + ", mStreamSize=" + mStreamSize
				+ ", mBitRateMode=" + mBitRateMode + ", mBitRate=" + mBitRate
				+ ", mChannels=" + mChannels + ", mSamplingRate="
				+ mSamplingRate + ", mCompressionMode=" + mCompressionMode
				+ ", mSutableVolume=" + mSutableVolume + ", mIsCollected="
				+ mIsCollected + ", mCollectionListName="
				+ mCollectionListName + ", mCollectedTime=" + mCollectedTime
				+ ", mCancleCollectedTime=" + mCancleCollectedTime
				+ ", mLastPlayTime=" + mLastPlayTime + "]";
	}
}
