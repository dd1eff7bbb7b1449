// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class RoomInfo {
    public int mRoomId;
    public int mRoomOrder;
    public byte mRoomPictureId;
    public byte[] mHostDevMd5;
    public byte mIrDevId;
    public byte mRfDevId;
    public byte mTempHumDevId;
    public boolean mHasCamera;
    public int mCameraId;
    public String mRoomName;
    public String mPicturePath;
    public byte mCameraType;
    public String mCameraUID;

    public RoomInfo(int roomId, int roomOrder, byte roomPictureId, byte[] hostDevMd5, byte irDevId,
            byte rfDevId, byte tempHumDevId, boolean hasCamera, int cameraId, String roomName,
            String picturePath, byte cameraType, String cameraUID) {
        mRoomId = roomId;
        mRoomOrder = roomOrder;
        mRoomPictureId = roomPictureId;
        mHostDevMd5 = hostDevMd5;
        mIrDevId = irDevId;
        mRfDevId = rfDevId;
        mTempHumDevId = tempHumDevId;
        mHasCamera = hasCamera;
        mCameraId = cameraId;
        mRoomName = roomName;
        mPicturePath = picturePath;
        mCameraType = cameraType;
        mCameraUID = cameraUID;
    }

    public int getRoomId() { return mRoomId; }
    public int getRoomOrder() { return mRoomOrder; }
    public byte getRoomPictureId() { return mRoomPictureId; }
    public byte[] getHostDevMd5() { return mHostDevMd5; }
    public byte getIrDevId() { return mIrDevId; }
    public byte getRfDevId() { return mRfDevId; }
    public byte getTempHumDevId() { return mTempHumDevId; }
    public boolean getHasCamera() { return mHasCamera; }
    public int getCameraId() { return mCameraId; }
    public String getRoomName() { return mRoomName; }
    public String getPicturePath() { return mPicturePath; }
    public String getCameraUID() { return mCameraUID; }
}
