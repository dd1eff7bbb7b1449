package com.sylarex.thinkernewview.camera;

import com.tutk.IOTC.Camera;

import java.util.UUID;

/**
 * One of the user's P2P cameras: the SDK camera with its name, UID and viewing account, an id
 * (UUID) that tells it apart in the camera lists, and the audio mode last chosen for it.
 */
public class MyCamera extends Camera {
    private final String mUUID = UUID.randomUUID().toString();
    private final String mName;
    private final String mUID;
    private final String mAccount;
    private String mPassword;
    //上次的音频模式: 0 静音, 1 监听, 2 对讲
    public int LastAudioMode;

    public MyCamera(String name, String uid, String account, String password) {
        mName = name;
        mUID = uid;
        mAccount = account;
        mPassword = password;
    }

    public String getUID() {
        return mUID;
    }

    public String getUUID() {
        return mUUID;
    }

    public void setPassword(String password) {
        mPassword = password;
    }
}
