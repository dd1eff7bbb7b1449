package com.sylarex.thinkernewview.data;

import com.gl.DevInfo;
import com.gl.LocalLinkAlarmDevInfo;

/**
 * One row of the position alarm part list: the part (host) and, once it is linked, its link
 * entry. A linked entry whose part is gone has no DevInfo.
 */
public class PartAlarmDevData {
    private DevInfo devInfo;
    private LocalLinkAlarmDevInfo localLinkAlarmDevInfo;
    private boolean isChose;

    public DevInfo getDevInfo() {
        return devInfo;
    }

    public void setDevInfo(DevInfo devInfo) {
        this.devInfo = devInfo;
    }

    public LocalLinkAlarmDevInfo getLocalLinkAlarmDevInfo() {
        return localLinkAlarmDevInfo;
    }

    public void setLocalLinkAlarmDevInfo(LocalLinkAlarmDevInfo localLinkAlarmDevInfo) {
        this.localLinkAlarmDevInfo = localLinkAlarmDevInfo;
    }

    public boolean isChose() {
        return isChose;
    }

    public void setIsChose(boolean isChose) {
        this.isChose = isChose;
    }
}
