// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class GlSlaveMacrokeyDes {
    GlSlaveBaseDes mSlaveCommand;

    GlSlaveMacrokeyDes(GlSlaveBaseDes slaveCommand) {
        mSlaveCommand = slaveCommand;
    }

    public GlSlaveBaseDes getSlaveCommand() { return mSlaveCommand; }
}
