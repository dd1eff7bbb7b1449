package com.sylarex.thinkernewview.Interface;

import android.view.View;

/**
 * A click on a row of a list; id is the row position.
 */
public interface OnMyClickListener {
    void click(View v, int id);
}
