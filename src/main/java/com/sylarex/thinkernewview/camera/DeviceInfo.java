package com.sylarex.thinkernewview.camera;

import android.graphics.Bitmap;

/**
 * A camera as the camera list shows it: its record id, the UUID of its MyCamera, name, UID and
 * viewing account, connection status, channel and last snapshot.
 */
public class DeviceInfo {
    public long DBID;
    public String UUID;
    public String NickName;
    public String UID;
    public String View_Account;
    public String View_Password;
    public String Status;
    public int EventNotification;
    public int ChannelIndex;
    public Bitmap Snapshot;

    public DeviceInfo(long dbId, String uuid, String nickName, String uid, String viewAccount,
                      String viewPassword, String status, int eventNotification, int channelIndex,
                      Bitmap snapshot) {
        DBID = dbId;
        UUID = uuid;
        NickName = nickName;
        UID = uid;
        View_Account = viewAccount;
        View_Password = viewPassword;
        Status = status;
        EventNotification = eventNotification;
        ChannelIndex = channelIndex;
        Snapshot = snapshot;
    }
}
