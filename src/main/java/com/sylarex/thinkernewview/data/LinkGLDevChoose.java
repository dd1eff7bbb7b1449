package com.sylarex.thinkernewview.data;

import com.gl.GlSecurityDevInfo;
import com.gl.GlSlaveBaseDes;
import com.gl.GlSlaveMacrokeyDes;
import com.gl.SecurityThirdDevInfo;

/**
 * One row of the linkage condition device lists: exactly one of the four device kinds is set,
 * the others stay null.
 */
public class LinkGLDevChoose {
    public GlSlaveBaseDes glSlaveBasedev;
    public GlSlaveMacrokeyDes glSlaveMacrokeyDe;
    public GlSecurityDevInfo glSecurityDevInfo;
    public SecurityThirdDevInfo securityThirdDevInfo;

    public GlSlaveBaseDes getglSlavebaseDev() {
        return glSlaveBasedev;
    }

    public GlSlaveMacrokeyDes getglSlaveMacrokeyDe() {
        return glSlaveMacrokeyDe;
    }

    public GlSecurityDevInfo getglSecurityDevInfo() {
        return glSecurityDevInfo;
    }

    public SecurityThirdDevInfo getSecurityThirdDevInfo() {
        return securityThirdDevInfo;
    }
}
