package com.sylarex.thinkernewview.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sylarex.thinkernewview.custom.MyLinearLayout;
import com.sylarex.thinkernewview.views.RoomEditPopuWondow;

/**
 * The room tab strip over the room pager. Long-pressing a room tab opens the room edit popup.
 */
public class ViewPagerIndicator extends TangleViewPagerIndicator {
    private RoomEditPopuWondow popupWindow;
    private MyLinearLayout popupParent;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The popup to open and the layout it is shown in.
     */
    public void setpopwindowandparent(RoomEditPopuWondow popupWindow, MyLinearLayout popupParent) {
        this.popupWindow = popupWindow;
        this.popupParent = popupParent;
    }

    /**
     * The tab of the room shown now.
     */
    public View getView() {
        return getChildAt(mViewPager == null ? 0 : mViewPager.getCurrentItem());
    }

    @Override
    public void setItemClickEvent() {
        super.setItemClickEvent();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (popupWindow == null || popupWindow.getsize() == 0) {
                        return false;
                    }
                    popupWindow.setLocation(popupParent, 0);
                    return true;
                }
            });
        }
    }
}
