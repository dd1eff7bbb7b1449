/*
 * Base view for the configurable control widgets. It carries public fields that subclasses and
 * outside code read and write directly: type, template id, page, position rectangle, press state,
 * edit and study flags, and a name label. It also has empty refresh hooks that subclasses override
 * to redraw from those fields. It draws nothing itself.
 */
package com.sylarex.thinkernewview.views;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.sylarex.thinkernewview.rc.KeyInfo;
import com.sylarex.thinkernewview.rc.RCInfo;
import com.gl.KeyCtlState;
import com.gl.RcKeyInfo;

public class BaseView extends View {
    public final int transparentValue = 200;
    //控件类型
    public int viewType = -1;
    //控件信息
    public RCInfo rcInfo;
    //按钮信息
    public KeyInfo keyInfo;
    //控件ID
    public String viewId;
    //控件名字
    public String viewName;
    //控件状态 代表按钮按下的状态
    public int viewState = 1;
    //显示控件的状态
    public KeyCtlState viewRealState = KeyCtlState.CTL_STATE_NOTHING;
    //控件所在页面
    public int viewPage;
    //按钮的位置信息
    public Rect viewRect = new Rect();

    //控件在模板中的ID
    public int viewRealId = -1;
    //默认的按钮的宽度
    public int defaultWidth = 200;
    //默认的按钮的高度
    public int defaultHeight = 200;
    /**
     * GYABButton declares its own private canClick, so its setCanClick does not change this field.
     */
    public boolean canClick;
    //控件状态栏
    public int barSize = 60;

    public boolean isDirUpStudy;
    public boolean isDirDownStudy;
    public boolean isDirRightStudy;
    public boolean isDirLeftStudy;
    public boolean isDirCenterStudy;

    public RcKeyInfo rcKeyInfo;
    public boolean feelVibrate;
    public boolean isEditState = false;

    public int vcount = 0;
    public int pos = 0;

    public boolean isCanMove = false;
    public boolean isStudy = false;

    public TextView nameTextView;

    public BaseView(Context context) {
        super(context);
        // The label starts empty; subclasses fill it and place it in refreshFont.
        nameTextView = new TextView(context);
        nameTextView.setText("");
    }

    /**
     * 设置控件位置
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void setPositionRect(int left, int top, int right, int bottom) {
        // Only stores the bounds; it neither lays out nor repaints. GYABButton later takes its
        // first size from viewRect when right or bottom is above zero.
        viewRect.left = left;
        viewRect.top = top;
        viewRect.right = right;
        viewRect.bottom = bottom;
    }

    /**
     * These hooks are empty, so callers can invoke any of them on any control, and only subclasses
     * that override one get behaviour.
     */
    public void refreshFont() {

    }

    public void refreshBackground() {

    }

    public void refreshSize(int w, int h) {

    }

    public void refreshState(int viewState) {

    }

    public void clearState() {

    }

}
