// Stand-in for a P2P camera device SDK: hardware-decoder events of a live view.
package com.tutk.IOTC;

public interface MediaCodecListener {
    void Unavailable();

    void zoomSurface(float percent);
}
