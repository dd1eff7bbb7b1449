/*
 * Turns a button's text white while it is pressed and back to a light green colour resource when
 * released, reading both colours through the given context.
 */
package com.sylarex.thinkernewview.listener;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.sylarex.thinkernewview.R;

/**
 * 安全弹框 事件监听
 */
public class SafeKeyTouchListener implements View.OnTouchListener {

    private Button button = null;
    private Context context;

    public SafeKeyTouchListener(Button button, Context context) {
        this.button = button;
        this.context = context;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                button.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case MotionEvent.ACTION_UP:
                button.setTextColor(context.getResources().getColor(R.color.selectionbar_name_light_green));
                break;
        }
        // Returning false leaves the touch unconsumed, so the view's own press and click handling
        // still runs; other actions such as moves leave the colour as it is.
        return false;
    }


}
