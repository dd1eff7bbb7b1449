// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlSlaveFb1Des {
    public GlSlaveBaseDes mSlaveCommand;
    Fb1StateInfo mSlaveFb1Info;

    GlSlaveFb1Des(GlSlaveBaseDes slaveCommand, Fb1StateInfo slaveFb1Info) {
        mSlaveCommand = slaveCommand;
        mSlaveFb1Info = slaveFb1Info;
    }

    public GlSlaveBaseDes getSlaveCommand() { return mSlaveCommand; }
    public Fb1StateInfo getSlaveFb1Info() { return mSlaveFb1Info; }
}
