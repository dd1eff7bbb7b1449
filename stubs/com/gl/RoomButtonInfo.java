// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class RoomButtonInfo {
    public int mRoomButtonId;
    public int mRoomButtonOrder;
    public RoomButtonTypeDefine mRoomButtonType;
    public byte mRoomButtonSubtype;
    public String mRoomButtonName;
    boolean mRoomButtonHasCustomPicture;
    String mRoomButtonPicturePath;
    boolean mRoomButtonHasQuickKey;
    public byte mRoomButtonHasStudy;
    public byte mRoomButtonSlaveId;
    byte[] mRoomButtonDevMd5;
    byte mRoomButtonRcPages;
    public RcIrCarrier mRoomButtonRcCarrier;
    boolean mRoomButtonRcCodeInfoNeedSave;
    public RcCodeInfo mRoomButtonRcCodeInfo;

    public RoomButtonInfo(int roomButtonId, int roomButtonOrder, RoomButtonTypeDefine roomButtonType,
            byte roomButtonSubtype, String roomButtonName, boolean roomButtonHasCustomPicture,
            String roomButtonPicturePath, boolean roomButtonHasQuickKey, byte roomButtonHasStudy,
            byte roomButtonSlaveId, byte[] roomButtonDevMd5, byte roomButtonRcPages,
            RcIrCarrier roomButtonRcCarrier, boolean roomButtonRcCodeInfoNeedSave,
            RcCodeInfo roomButtonRcCodeInfo) {
        mRoomButtonId = roomButtonId;
        mRoomButtonOrder = roomButtonOrder;
        mRoomButtonType = roomButtonType;
        mRoomButtonSubtype = roomButtonSubtype;
        mRoomButtonName = roomButtonName;
        mRoomButtonHasCustomPicture = roomButtonHasCustomPicture;
        mRoomButtonPicturePath = roomButtonPicturePath;
        mRoomButtonHasQuickKey = roomButtonHasQuickKey;
        mRoomButtonHasStudy = roomButtonHasStudy;
        mRoomButtonSlaveId = roomButtonSlaveId;
        mRoomButtonDevMd5 = roomButtonDevMd5;
        mRoomButtonRcPages = roomButtonRcPages;
        mRoomButtonRcCarrier = roomButtonRcCarrier;
        mRoomButtonRcCodeInfoNeedSave = roomButtonRcCodeInfoNeedSave;
        mRoomButtonRcCodeInfo = roomButtonRcCodeInfo;
    }

    public int getRoomButtonId() { return mRoomButtonId; }
    public int getRoomButtonOrder() { return mRoomButtonOrder; }
    public RoomButtonTypeDefine getRoomButtonType() { return mRoomButtonType; }
    public byte getRoomButtonSubtype() { return mRoomButtonSubtype; }
    public String getRoomButtonName() { return mRoomButtonName; }
    public boolean getRoomButtonHasCustomPicture() { return mRoomButtonHasCustomPicture; }
    public String getRoomButtonPicturePath() { return mRoomButtonPicturePath; }
    public boolean getRoomButtonHasQuickKey() { return mRoomButtonHasQuickKey; }
    public byte getRoomButtonHasStudy() { return mRoomButtonHasStudy; }
    public byte getRoomButtonSlaveId() { return mRoomButtonSlaveId; }
    public byte[] getRoomButtonDevMd5() { return mRoomButtonDevMd5; }
    public byte getRoomButtonRcPages() { return mRoomButtonRcPages; }
    public RcIrCarrier getRoomButtonRcCarrier() { return mRoomButtonRcCarrier; }
    public boolean getRoomButtonRcCodeInfoNeedSave() { return mRoomButtonRcCodeInfoNeedSave; }
    public RcCodeInfo getRoomButtonRcCodeInfo() { return mRoomButtonRcCodeInfo; }
}
