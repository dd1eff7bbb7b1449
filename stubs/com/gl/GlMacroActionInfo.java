// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlMacroActionInfo {
    public byte mActionId;
    public short mActionDelay;
    public String mActionName;
    GlMacroActionRoomInfo mRoom;

    GlMacroActionInfo(byte actionId, short actionDelay, String actionName, GlMacroActionRoomInfo room) {
        mActionId = actionId;
        mActionDelay = actionDelay;
        mActionName = actionName;
        mRoom = room;
    }

    public byte getActionId() { return mActionId; }
    public short getActionDelay() { return mActionDelay; }
    public String getActionName() { return mActionName; }
}
