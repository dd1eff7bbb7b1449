// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class PhysicsOnekeyAlarmInfo {
    PhysicsOnekeyMainType mSignalStudyOrPanelFlag;
    PhysicsOnekeyAlarmType mPhysicsOnekeyType;
    byte mPhysicsOnekeyId;
    byte mPhysicsOnekeyPanelId;
    byte mPhysicsOnekeyPanelKeyCode;
    public String mPhysicsOnekeyName;

    public PhysicsOnekeyAlarmInfo(PhysicsOnekeyMainType signalStudyOrPanelFlag,
            PhysicsOnekeyAlarmType physicsOnekeyType, byte physicsOnekeyId, byte physicsOnekeyPanelId,
            byte physicsOnekeyPanelKeyCode, String physicsOnekeyName) {
        mSignalStudyOrPanelFlag = signalStudyOrPanelFlag;
        mPhysicsOnekeyType = physicsOnekeyType;
        mPhysicsOnekeyId = physicsOnekeyId;
        mPhysicsOnekeyPanelId = physicsOnekeyPanelId;
        mPhysicsOnekeyPanelKeyCode = physicsOnekeyPanelKeyCode;
        mPhysicsOnekeyName = physicsOnekeyName;
    }

    public PhysicsOnekeyMainType getSignalStudyOrPanelFlag() { return mSignalStudyOrPanelFlag; }
    public PhysicsOnekeyAlarmType getPhysicsOnekeyType() { return mPhysicsOnekeyType; }
    public byte getPhysicsOnekeyId() { return mPhysicsOnekeyId; }
    public byte getPhysicsOnekeyPanelId() { return mPhysicsOnekeyPanelId; }
    public byte getPhysicsOnekeyPanelKeyCode() { return mPhysicsOnekeyPanelKeyCode; }
    public String getPhysicsOnekeyName() { return mPhysicsOnekeyName; }
}
