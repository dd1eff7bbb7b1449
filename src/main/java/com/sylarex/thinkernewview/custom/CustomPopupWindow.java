/*
 * A popup window whose content is inflated by CreatPopupWindow and kept in a static field. When
 * the layout contains pop_layout, the popup slides in from the bottom and is dismissed when a
 * touch is released above that area.
 */
package com.sylarex.thinkernewview.custom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sylarex.thinkernewview.R;

public class CustomPopupWindow extends PopupWindow {
    /**
     * Shared by every instance and overwritten by each CreatPopupWindow call, so getView returns
     * the most recently inflated view. The constructor reads this field rather than its parameter,
     * so instances must come from the factory.
     */
    private static View showView;

    public static CustomPopupWindow CreatPopupWindow(Context context, int layout) {
        LayoutInflater mLayoutInflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        showView = mLayoutInflater.inflate(layout, null);
        return new CustomPopupWindow(showView);
    }

    public CustomPopupWindow(View view) {
        super(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        // A fully transparent background, with all four ARGB bytes set to zero.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        update();
        // Without pop_layout there is no animation and no touch handling.
        if (showView.findViewById(R.id.pop_layout) != null) {
            setAnimationStyle(R.style.AnimBottom);
            showView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // dismiss when the touch is released above the popup content
                    int height = showView.findViewById(R.id.pop_layout).getTop();
                    // Both values are relative to showView. For example, with pop_layout's top at
                    // 400, a release at y 250 dismisses and a release at 500 does not.
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        }
                    }
                    // Every touch is consumed, including the ones that do not dismiss.
                    return true;
                }
            });
        }
    }

    public View getView() {
        return showView;
    }


}
