package com.sylarex.thinkernewview.camera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * One row of the action sheet Tools shows: its text, its row layout (top, middle, bottom or
 * cancel piece) and what a tap does. A tap runs onClick; the plain onClick closes the sheet, so
 * overrides call super.onClick() to close it too.
 */
public class DialogItem {
    private final int mTextId;
    private final String mText;
    private final int mLayoutId;
    private Integer mColor;
    PopupWindow mPopupWindow;

    public DialogItem(int textId, int layoutId) {
        mTextId = textId;
        mText = null;
        mLayoutId = layoutId;
    }

    public DialogItem(String text, int layoutId) {
        mTextId = 0;
        mText = text;
        mLayoutId = layoutId;
    }

    public void onClick() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Text colour of the row, replacing the layout's own.
     */
    public void setColor(int color) {
        mColor = color;
    }

    View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(mLayoutId, parent, false);
        TextView text = findText(view);
        if (text != null) {
            if (mText != null) {
                text.setText(mText);
            } else {
                text.setText(mTextId);
            }
            if (mColor != null) {
                text.setTextColor(mColor);
            }
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogItem.this.onClick();
            }
        });
        return view;
    }

    // The row layouts hold one label; it is found by type, not by id.
    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView text = findText(group.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
