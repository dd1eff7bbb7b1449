// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlSlaveSecuritySoundDes {
    public GlSlaveBaseDes mSlaveCommand;

    GlSlaveSecuritySoundDes(GlSlaveBaseDes slaveCommand) {
        mSlaveCommand = slaveCommand;
    }

    public GlSlaveBaseDes getSlaveCommand() { return mSlaveCommand; }
}
