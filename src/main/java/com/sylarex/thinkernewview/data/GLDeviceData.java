/*
 * Shared mutable state with no methods: callers write the public fields directly, and later
 * readers see whatever was written last. Nothing keeps the fields consistent with each other. Each
 * answer field holds only the newest answer of its type until it is overwritten, so a reader must
 * run after the store that fills it. Object fields start null and ints start at 0 until assigned.
 */
package com.sylarex.thinkernewview.data;

import com.gl.Fb1StateInfo;
import com.gl.GlCalibrationAckInfo;
import com.gl.GlDoorlockInfo;
import com.gl.GlMacrokeyAckInfo;
import com.gl.GlRelateSignalInfo;
import com.gl.GlSensorStateInfo;
import com.gl.GlSlaveBaseDes;
import com.gl.GlSlaveDoorlockDes;
import com.gl.GlSlaveFb1Des;
import com.gl.GlSlaveSecuritySoundDes;
import com.gl.ThinkerCheckMasterInfo;
import com.gl.ThinkerGetNameAllInfo;
import com.gl.ThinkerSalveActAckInfo;
import com.gl.ThinkerSlaveNameInfo;
import com.gl.ThinkerSoundlightAckInfo;

/**
 * The host and slave being worked on (GlobalVariable.mDeviceData), and the answers SlaveHandler,
 * ThinkerHandle and RoomsHandle store before they broadcast them.
 */
public class GLDeviceData {
    public int mDeviceId;
    public int mSlaveId;
    /**
     * Holds only the base description; fb1, doorLock and doorbell hold the typed descriptions
     * separately, and nothing here links their contents.
     */
    public GlSlaveBaseDes mCurrentSlave;
    public GlSlaveFb1Des fb1;
    public GlSlaveFb1Des chooseStateFB1;
    public GlSlaveDoorlockDes doorLock;
    public GlSlaveSecuritySoundDes doorbell;
    public int macroKeyPos;
    //正在显示报警界面的主机
    public int showAlarmingViewId;
    public int callId;
    public int responseDeviceId;
    public int responseSlaveId;
    public String routerInfo;
    public ThinkerCheckMasterInfo masterInfo;
    public GlCalibrationAckInfo glCalibrationAckInfo;
    public ThinkerGetNameAllInfo thinkerGetNameAllInfo;
    public ThinkerSlaveNameInfo thinkerSlaveNameInfo;
    public ThinkerSalveActAckInfo responseThinkerSalveActAckInfo;
    public ThinkerSoundlightAckInfo thinkerSoundlightAckInfo;
    public GlMacrokeyAckInfo responseGLGlMacrokeyAckInfo;
    public GlRelateSignalInfo glRelateSignalInfo;
    public GlSensorStateInfo glSensorStateInfo;
    public GlDoorlockInfo glDoorlockInfo;
    public Fb1StateInfo responseFb1StateInfo;
}
