// Stand-in for a P2P camera device SDK: told when a requested snapshot has been written.
package com.tutk.IOTC;

public interface CameraListener {
    void OnSnapshotComplete();
}
