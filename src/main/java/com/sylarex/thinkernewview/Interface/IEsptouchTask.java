package com.sylarex.thinkernewview.Interface;

import java.util.List;

/**
 * Sends the Wi-Fi name and password to devices waiting for Esptouch and collects their answers.
 */
public interface IEsptouchTask {
    /**
     * Blocks until expectTaskResultCount devices answered or the time is up. The list holds at
     * least one entry; a single unsuccessful one when no device answered.
     */
    List<IEsptouchResult> executeForResults(int expectTaskResultCount);
}
