package com.sylarex.thinkernewview.data;

import java.io.Serializable;

/**
 * A voice box bound to the user, as the box server lists it. Passed to BoxInfoActivity as the
 * "boxinfo" extra, hence Serializable.
 */
public class SBBoxInfo implements Serializable {
    public String mName;
    public String mSn;
    public String mSsid;
    public String mMac;
    public String mLevel;
    public String mEnvironment;
    public boolean mIsOnline;
}
