// Stand-in for the draggable grid view library: told when a dragged child was dropped at another
// place. oldIndex is negative when the drop moved nothing.
package com.animoto.android.views;

public interface OnRearrangeListener {
    void onRearrange(int oldIndex, int newIndex);
}
