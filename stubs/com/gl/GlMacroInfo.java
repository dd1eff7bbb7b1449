// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlMacroInfo {
    byte mMacroId;
    byte mMacroOrder;
    GlMacroType mMacroType;
    public String mMacroName;
    byte mMacroPush;
    public byte mMacroOnoff;
    short mMacroTime;
    byte mMacroWeek;
    public GlMacroLinkAlarmType mMacroLinkAlarm;
    byte mMacroIcon;

    public GlMacroInfo(byte macroId, byte macroOrder, GlMacroType macroType, String macroName,
            byte macroPush, byte macroOnoff, short macroTime, byte macroWeek,
            GlMacroLinkAlarmType macroLinkAlarm, byte macroIcon) {
        mMacroId = macroId;
        mMacroOrder = macroOrder;
        mMacroType = macroType;
        mMacroName = macroName;
        mMacroPush = macroPush;
        mMacroOnoff = macroOnoff;
        mMacroTime = macroTime;
        mMacroWeek = macroWeek;
        mMacroLinkAlarm = macroLinkAlarm;
        mMacroIcon = macroIcon;
    }

    public byte getMacroId() { return mMacroId; }
    public GlMacroType getMacroType() { return mMacroType; }
    public String getMacroName() { return mMacroName; }
    public byte getMacroPush() { return mMacroPush; }
    public byte getMacroOnoff() { return mMacroOnoff; }
    public short getMacroTime() { return mMacroTime; }
    public byte getMacroWeek() { return mMacroWeek; }
    public GlMacroLinkAlarmType getMacroLinkAlarm() { return mMacroLinkAlarm; }
    public byte getMacroIcon() { return mMacroIcon; }
}
