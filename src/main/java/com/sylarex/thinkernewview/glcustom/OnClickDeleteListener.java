package com.sylarex.thinkernewview.glcustom;

/**
 * The delete mark of the grid item at position was tapped.
 */
public interface OnClickDeleteListener {
    void onClickDelete(int position);
}
