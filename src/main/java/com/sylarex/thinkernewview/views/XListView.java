/*
 * Adds pull-to-refresh and load-more to a ListView and keeps the owner informed through one
 * listener. onTouchEvent tracks the pull: it remembers where the finger went down, shows the
 * banner while the list sits at its top, and on release past PULL_DISTANCE sets refreshing and
 * calls onRefresh. The footer click and scroll-to-end both go through startLoadMore, which sets
 * loading and calls onLoadMore. stopRefresh stores the time under the list's timeId in shared
 * preferences, and showBanner reads it back. dispatchDraw paints the banner over the rows, and
 * neither callback fires until setXListViewListener has been called.
 */
package com.sylarex.thinkernewview.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarex.thinkernewview.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ListView that reloads when pulled down at its top (onRefresh) and loads the next page when
 * scrolled to its end or when its footer is tapped (onLoadMore); the owner calls stopRefresh /
 * stopLoadMore when the data is in. While pulled or refreshing, a banner over the top of the list
 * tells the state and when the list set by setTimeid was last refreshed. The banner is no list
 * row, so the owner's row positions stay as they are.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Measured in dp: pulledFar multiplies it by the screen density, so at density 2 the finger
     * must travel more than 120 px.
     */
    private static final int PULL_DISTANCE = 60;
    private IXListViewListener listener;
    private final TextView footer;
    private final Paint bannerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String banner;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    /**
     * refreshing blocks startLoadMore, but loading does not block a pull refresh, so both can run
     * at once only if the refresh starts first.
     */
    private boolean refreshing;
    private boolean loading;
    /**
     * True while a scroll is under way; onScroll only loads more then, so the list reaching its
     * end by a layout pass with no scrolling never triggers a load.
     */
    private boolean scrolling;
    /**
     * -1 means no gesture is under way; otherwise it holds a raw screen Y, set on ACTION_DOWN and
     * reset on ACTION_UP and ACTION_CANCEL.
     */
    private float downY = -1;
    /**
     * Stays 0 unless setTimeid is called, so lists that never set it share the key "time_0".
     */
    private int timeId;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        bannerPaint.setColor(0xE0F0F0F0);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
        footer.setText(R.string.xlistview_footer_hint_normal);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The footer is added as a non-selectable footer view, so item clicks skip it and only its
        // own click listener starts a load; it still counts in getFooterViewsCount, which onScroll
        // subtracts.
        addFooterView(footer, null, false);
        // The list registers itself as the one scroll listener that ListView holds; another
        // listener set through setOnScrollListener would replace it, and end-of-list loading would
        // stop.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    public boolean getPullLoadEnable() {
        return pullLoadEnable;
    }

    /**
     * Which list this is, so that each keeps its own last refresh time.
     */
    public void setTimeid(int timeId) {
        this.timeId = timeId;
    }

    /**
     * The time is stored only if a refresh was running, so a call with no pull keeps the old time;
     * the banner is hidden either way.
     */
    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            prefs().edit().putLong("time_" + timeId, System.currentTimeMillis()).apply();
        }
        showBanner(0);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText(R.string.xlistview_footer_hint_normal);
    }

    /**
     * All XListViews share this one preferences file, and timeId alone keeps their times apart.
     */
    private SharedPreferences prefs() {
        return getContext().getSharedPreferences("xlistview", Context.MODE_PRIVATE);
    }

    // 0 hides the banner
    private void showBanner(int textId) {
        banner = null;
        if (textId != 0) {
            banner = getResources().getString(textId);
            long last = prefs().getLong("time_" + timeId, 0);
            if (last > 0) {
                banner += "  " + getResources().getString(R.string.xlistview_header_last_time,
                        new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(last)));
            }
        }
        invalidate();
    }

    private void startLoadMore() {
        if (pullLoadEnable && !loading && !refreshing && listener != null) {
            loading = true;
            footer.setText(R.string.xlistview_header_hint_loading);
            listener.onLoadMore();
        }
    }

    /**
     * With density 1.5 the limit is 90 px: a finger down at raw Y 100 counts as far only past 190.
     */
    private boolean pulledFar(MotionEvent ev) {
        return ev.getRawY() - downY > PULL_DISTANCE * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // An empty list counts as at the top, and so does a first row whose top is not above the
        // list's top.
        boolean atTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // While the list is not at its top, the start point follows the finger, so after
                // scrolling back to the top the pull is measured from where the top was reached.
                if (downY >= 0 && !atTop) {
                    downY = ev.getRawY();
                }
                if (pullRefreshEnable && !refreshing && downY >= 0 && atTop && ev.getRawY() > downY) {
                    showBanner(pulledFar(ev) ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is treated like a release, so a cancel past the threshold
                // also starts a refresh; during a refresh the loading banner stays until
                // stopRefresh.
                if (pullRefreshEnable && !refreshing && downY >= 0 && atTop && pulledFar(ev) && listener != null) {
                    refreshing = true;
                    showBanner(R.string.xlistview_header_hint_loading);
                    listener.onRefresh();
                } else if (!refreshing) {
                    showBanner(0);
                }
                downY = -1;
                break;
            default:
                break;
        }
        // Every event still goes to ListView, so scrolling and clicks work as usual during a pull.
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The banner is drawn after the children, so it covers the top rows. It is three text
        // heights tall, with the baseline at mid-height plus a third of the text size; at a text
        // size of 28 px it is 84 px tall, with the baseline near 51 px.
        super.dispatchDraw(canvas);
        if (banner != null) {
            float height = textPaint.getTextSize() * 3;
            canvas.drawRect(0, 0, getWidth(), height, bannerPaint);
            canvas.drawText(banner, getWidth() / 2f, height / 2 + textPaint.getTextSize() / 3, textPaint);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        scrolling = scrollState != SCROLL_STATE_IDLE;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the header and footer, so at least one data row must exist; with
        // 10 rows and the footer (11), first 5 plus 6 visible reaches 11 and loads.
        if (scrolling && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }
}
