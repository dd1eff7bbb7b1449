// Stand-in for the pull-to-refresh view library: a vertical layout holding an indicator and a
// scrollable view. Pulling the view down while it is scrolled to its top shows the indicator;
// letting go past the trigger height starts a refresh and calls the OnRefreshListener, and
// onRefreshComplete() hides the indicator again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Told when a pull takes over a touch that a child may have taken for the start of a long press. */
    public interface OnClearLongClickListener {
        void onClearLongClick();
    }

    private static final float FRICTION = 2f;

    protected final TextView mHeader;
    private final T mRefreshableView;
    private final int mTouchSlop;
    private final int mTriggerHeight;
    private Mode mMode = Mode.PULL_FROM_START;
    private boolean mInterceptEnabled = true;
    private boolean mRefreshing;
    private boolean mPulling;
    private float mDownX, mDownY;
    private CharSequence mLastUpdated;
    private OnRefreshListener<T> mListener;
    private OnClearLongClickListener mClearLongClickListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerHeight = (int) (64 * getResources().getDisplayMetrics().density);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mRefreshableView = createRefreshableView(context, attrs);
        // The layout's id names this view; the inner view takes the layout's other attributes only.
        mRefreshableView.setId(View.NO_ID);
        addIndicator(mHeader);
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        setHeaderHeight(0);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first row or top edge, so a downward pull may begin. */
    protected abstract boolean isReadyForPull();

    /** Puts the indicator above the refreshable view; list views put it in their first row instead. */
    protected void addIndicator(TextView header) {
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /** Views declared inside this one in a layout go into the scrollable view, as its content. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup && !(mRefreshableView instanceof AdapterView)) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
    }

    public void setOnClearLongClickListener(OnClearLongClickListener listener) {
        mClearLongClickListener = listener;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        mMode = enabled ? Mode.PULL_FROM_START : Mode.DISABLED;
    }

    /** false leaves every touch to the children, so no pull can start. */
    public void setIsInterceptEvent(boolean intercept) {
        mInterceptEnabled = intercept;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mPulling = false;
        setHeaderHeight(0);
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                mLastUpdated = label;
                showLabel(mHeader.getText());
            }
        };
    }

    protected boolean canPull() {
        return mMode != Mode.DISABLED && mInterceptEnabled && !mRefreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startPullIfDragged(ev);
                break;
            default:
                break;
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mPulling) {
                    startPullIfDragged(ev);
                }
                if (mPulling) {
                    int height = (int) Math.max(0, (ev.getY() - mDownY) / FRICTION);
                    setHeaderHeight(height);
                    showLabel(height >= mTriggerHeight ? "Release to refresh" : "Pull to refresh");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    if (mHeader.getLayoutParams().height >= mTriggerHeight) {
                        mRefreshing = true;
                        setHeaderHeight(mTriggerHeight);
                        showLabel("Refreshing...");
                        if (mListener != null) {
                            mListener.onRefresh(this);
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                return true;
            default:
                return mPulling;
        }
    }

    private void startPullIfDragged(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        if (dy > mTouchSlop && dy > Math.abs(ev.getX() - mDownX) && isReadyForPull()) {
            mPulling = true;
            if (mClearLongClickListener != null) {
                mClearLongClickListener.onClearLongClick();
            }
        }
    }

    private void showLabel(CharSequence label) {
        String text = label == null ? "" : label.toString().split("\n")[0];
        mHeader.setText(mLastUpdated == null ? text : text + "\n" + mLastUpdated);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
        if (lp != null && lp.height != height) {
            lp.height = height;
            mHeader.setLayoutParams(lp);
        }
    }
}
