// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

import java.util.ArrayList;

public class PlugDelayActAckInfo {
    PlugDelayAction mPlugAction;
    ArrayList<PlugDelayInfo> mPlugAllState;

    PlugDelayActAckInfo(PlugDelayAction plugAction, ArrayList<PlugDelayInfo> plugAllState) {
        mPlugAction = plugAction;
        mPlugAllState = plugAllState;
    }

    public PlugDelayAction getPlugAction() { return mPlugAction; }
    public ArrayList<PlugDelayInfo> getPlugAllState() { return mPlugAllState; }
}
