package com.sylarex.thinkernewview.glcustom;

/**
 * The grid item at position was tapped in delete mode.
 */
public interface OnClickDeleteItemListener {
    void onClickDeleteItem(int position);
}
