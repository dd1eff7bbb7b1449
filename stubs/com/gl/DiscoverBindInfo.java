// Stands in for the vendor's native device SDK: data the native library exchanges with the app.
package com.gl;

public class DiscoverBindInfo {
    int mDevId;
    SetDiscoverBindAction mAction;
    OnOffState mDiscoverState;
    OnOffState mBindState;

    public DiscoverBindInfo(int devId, SetDiscoverBindAction action, OnOffState discoverState,
            OnOffState bindState) {
        mDevId = devId;
        mAction = action;
        mDiscoverState = discoverState;
        mBindState = bindState;
    }

    public SetDiscoverBindAction getAction() { return mAction; }
    public OnOffState getDiscoverState() { return mDiscoverState; }
    public OnOffState getBindState() { return mBindState; }
}
