/*
 * Tab strip for a ViewPager that draws a moving indicator under the tabs: a straight line when
 * indicatorType is 1, otherwise a small triangle with rules on either side. setTabItemTitles
 * builds one fixed-width cell per title, each as wide as the screen divided by the visible tab
 * count. setViewPager then hooks the pager: page scrolls call scroll, which shifts the indicator
 * and scrolls the strip, and page selection recolours titles and forwards events to an optional
 * PageChangeListener. Titles must be set before setViewPager, and setViewPager must run before a
 * tab is tapped, because the click handlers switch mViewPager's page.
 */
package com.sylarex.thinkernewview.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sylarex.thinkernewview.R;

import java.util.ArrayList;
import java.util.List;

public class TangleViewPagerIndicator extends LinearLayout {
    private Path mPath;
    private int mTriangleWidth;
    private int mTriangleHeight;
    /**
     * Upper bound on triangle width: the integer screen width divided by 3, then one ninth of
     * that, so a 900 px screen gives 33.
     */
    private final int DIMENSION_TRIANGEL_WIDTH = (int) (getScreenWidth() / 3 * RADIO_TRIANGEL);

    private static final float RADIO_TRIANGEL = 1.0f / 9;
    private static final int COUNT_DEFAULT_TAB = 4;

    private int mTabVisibleCount = COUNT_DEFAULT_TAB;
    /**
     * Tab widths and offsets use the full screen width read at construction, not this view's
     * measured width.
     */
    private int defaultViewWidth = getScreenWidth();
    private int realViewWidth = 0;

    /**
     * Indicator offset from the first tab, set by scroll; mInitTranslationX adds the centring
     * within one tab.
     */
    private float mTranslationX;
    private int mInitTranslationX;
    private List<String> mTabTitles;
    public ViewPager mViewPager;

    private Context context;
    private int indicatorType = 1;  // 1 为普通下划线类型   其他为伴有滑动三角形类型
    public Boolean itemClickAble = true;  // item是否可以点击

    private final Paint mPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int linewidth;

    public TangleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Reads the styled attributes; a negative visible count falls back to 4.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);
        indicatorType = a.getInt(R.styleable.ViewPagerIndicator_indicatorType, 1);
        mTabVisibleCount = a.getInt(R.styleable.ViewPagerIndicator_indicatorVisibleTabCount,
                COUNT_DEFAULT_TAB);
        if (mTabVisibleCount < 0) {
            mTabVisibleCount = COUNT_DEFAULT_TAB;
        }

        a.recycle();

        // Line mode uses a 15 px solid stroke, while triangle mode outlines the path with a 4 px
        // stroke and rounded corners.
        if (indicatorType == 1) {
            mPaintSelected.setColor(context.getResources().getColor(R.color.tangleindicator_color));
            mPaintSelected.setStrokeWidth(15);
        } else {
            mPaintSelected.setAntiAlias(true);
//          设置画笔的颜色
            mPaintSelected.setColor(getResources().getColor(R.color.tangleindicator_color));
//          设置样式为描边
            mPaintSelected.setStyle(Paint.Style.STROKE);
//          设置描边宽度
            mPaintSelected.setStrokeWidth(4);
//          设置曲线效果   CornerPathEffect类使用圆角效果来代替尖角的效果
            mPaintSelected.setPathEffect(new CornerPathEffect(3));
        }

    }

    public TangleViewPagerIndicator(Context context) {
        this(context, null);
        this.context = context;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (indicatorType == 1) {   //下划线
            // The indicator is drawn before super.dispatchDraw, so the tabs paint over it; the
            // line runs for linewidth from the current offset along the bottom edge.
            canvas.drawLine(mInitTranslationX + mTranslationX, getHeight(), mInitTranslationX + mTranslationX + linewidth, getHeight(), mPaintSelected);
        } else {    //三角形
            canvas.save();
            // The triangle path points upward from its base, so translating to two pixels below
            // the bottom makes the apex rise into the strip.
            canvas.translate(mInitTranslationX + mTranslationX, getHeight() + 2);
            canvas.drawPath(mPath, mPaintSelected);
            //绘制底部边框
            canvas.drawLine(getLeft(), getBottom(), getRight(), getBottom(),
                    mPaintSelected);
            canvas.restore();
            //三角形左侧的底线
            canvas.drawLine(0, getHeight() - 2, mInitTranslationX + mTranslationX + 4, getHeight() - 2,
                    mPaintSelected);
            //三角形右侧的底线
            canvas.drawLine((mInitTranslationX + mTranslationX) + mTriangleWidth - 4, getHeight() - 2, getRight(), getHeight() - 2,
                    mPaintSelected);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (indicatorType == 1) {

            if (mTabVisibleCount > 3) {
                // With more than three visible tabs the line is one tab wide; otherwise it is a
                // third of the width.
                linewidth = w / mTabVisibleCount;
            } else {
                linewidth = w / 3;
            }
            // Example with screen and w both 1080 and 2 visible tabs: linewidth is 360 and the
            // offset is 1080 / 2 / 2 - 180 = 90, centring the line under the first 540 px tab.
            mInitTranslationX = defaultViewWidth / mTabVisibleCount / 2 - linewidth / 2;

        } else {
            //用于计算三角形的宽度

            mTriangleWidth = (int) (w / mTabVisibleCount * RADIO_TRIANGEL);
            // Example with w 1080 and 4 tabs: 270 / 9 gives 30, and the cap keeps the smaller
            // value; the offset is then 135 - 15 = 120.
            mTriangleWidth = Math.min(DIMENSION_TRIANGEL_WIDTH, mTriangleWidth);  // 取最小值
            // 初始化三角形
            initTriangle();
            mInitTranslationX = defaultViewWidth / mTabVisibleCount / 2 - mTriangleWidth / 2;
        }
    }

    /**
     * Only later work uses the new count: cells already built keep their width, so call this
     * before setTabItemTitles.
     */
    public void setVisibleTabCount(int tabCount) {
        this.mTabVisibleCount = tabCount;
    }


    private void initTriangle() {
        mPath = new Path();

        // Height is half the base divided by √2: a width of 30 gives 15 / 1.414, truncated to 10.
        mTriangleHeight = (int) (mTriangleWidth / 2 / Math.sqrt(2));
        mPath.moveTo(0, 0);
        mPath.lineTo(mTriangleWidth, 0);
        mPath.lineTo(mTriangleWidth / 2, -mTriangleHeight);
        mPath.close();
    }


    /**
     * 设置标题栏 Tab
     *
     * @param datas 标题栏名称
     */
    public void setTabItemTitles(List<String> datas) {
        // A null or empty title list is ignored and the current tabs stay. Otherwise the old cells
        // and textviews are both cleared, so index i in textviews stays matched with child i.
        if (datas != null && datas.size() > 0) {
            this.removeAllViews();  // 移除所有 View， 加载新的Table Item View
            textviews.clear();
            this.mTabTitles = datas;

            for (String title : mTabTitles) {
                // 添加
                addView(generateTextView(title));
            }

            // Click listeners are bound by child index, so they must be rebuilt whenever the
            // children change.
            setItemClickEvent();
        }

    }

    public interface PageChangeListener {
        /**
         * <p>
         * This callback is not invoked when the page is being flung/dragged.
         * </p>
         *
         * @param position the position of the page that is selected.
         */
        void onPageSelected(int position);

        /**
         * @param position             Position index of the first page currently being displayed.
         *                             Page position+1 will be visible if positionOffset is nonzero.
         * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
         * @param positionOffsetPixels Value in pixels indicating the offset from position.
         */
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        /**
         * <p>Indicates that the pager is in an idle, settled state. The current page
         * is fully in view and no animation is in progress.</p>
         *
         * @param state The new scroll state.
         * @see androidx.viewpager.widget.ViewPager#SCROLL_STATE_IDLE
         * @see androidx.viewpager.widget.ViewPager#SCROLL_STATE_DRAGGING
         * @see androidx.viewpager.widget.ViewPager#SCROLL_STATE_SETTLING
         */
        void onPageScrollStateChanged(int state);
    }

    private PageChangeListener onPageChangeListener;

    public void setOnPageChangeListener(PageChangeListener pageChangeListener) {
        this.onPageChangeListener = pageChangeListener;
    }


    /**
     * 绑定ViewPager
     *
     * @param viewPager ViewPager
     * @param pos       选中的页
     */
    public void setViewPager(ViewPager viewPager, int pos) {
        this.mViewPager = viewPager;

        // Replaces any listener already on the pager; this listener relays every event to
        // onPageChangeListener when one is set.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                resetTextViewColor();
                highLightTextView(position);

                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // 滚动
                scroll(position, positionOffset);

                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(position, positionOffset,
                            positionOffsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });

        // When titles are set, pos must be a valid index into textviews or highLightTextView
        // throws.
        viewPager.setCurrentItem(pos);
        highLightTextView(pos);
    }


    private ArrayList<TextView> textviews = new ArrayList<>();

    /**
     * 高亮文本
     *
     * @param pos 选中的页
     */
    protected void highLightTextView(int pos) {
        // Does nothing until titles have been set.
        if (textviews.size() == 0) {
            return;
        }

        View view = textviews.get(pos);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(context.getResources().
                    getColor(R.color.tangleindicator_color));
        }
    }

    /**
     * 重置颜色
     */
    private void resetTextViewColor() {
        if (textviews.size() == 0) {
            return;
        }

        // Loops by child count but reads from textviews, which only lines up when every child came
        // from setTabItemTitles with one title view each.
        for (int i = 0; i < getChildCount(); i++) {
            View view = textviews.get(i);
            if (view instanceof TextView) {

                ((TextView) view).setTextColor(context.getResources().
                        getColor(R.color.tangleindicator_color));
            }
        }
    }


    public void setItemClickAble(Boolean able) {
        this.itemClickAble = able;
    }


    /**
     * 设置item 的点击事件
     */
    public void setItemClickEvent() {
        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            final int j = i;
            View view = getChildAt(i);
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // itemClickAble is checked at click time, so changing it affects tabs that
                    // already exist.
                    if (!itemClickAble) {
                        return;  //不可点击
                    }

                    // j is the captured child index, used directly as the page index.
                    mViewPager.setCurrentItem(j);
                }
            });
        }
    }

    /**
     * 创建View
     *
     * @param title 标题栏名称
     * @return 包含标题文本的布局
     */
    private LinearLayout generateTextView(String title) {
        LinearLayout parent = new LinearLayout(context);
        parent.setOrientation(LinearLayout.HORIZONTAL);
        // Cell width is fixed at screen width divided by the visible count, e.g. 1080 / 4 = 270
        // px, with the title centred inside.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((defaultViewWidth / mTabVisibleCount), ViewGroup.LayoutParams.MATCH_PARENT);
        parent.setLayoutParams(lp);
        parent.setGravity(Gravity.CENTER);

        TextView tv = new TextView(getContext());
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setGravity(Gravity.CENTER);
        tv.setText(title);
        tv.setTextColor(context.getResources().getColor(R.color.tangleindicator_color));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setLayoutParams(lp2);
        // Recording each TextView in creation order keeps textviews index i matched with child i
        // for recolouring.
        textviews.add(tv);

        parent.addView(tv);
        return parent;
    }


    /**
     * 滚动下划线
     *
     * @param position 第几个
     * @param offset   偏移
     */
    public void scroll(int position, float offset) {

        // Offset is whole tab widths plus the scroll fraction: 4 tabs on 1080 px at position 1
        // with offset 0.5 give 270 × 1.5 = 405.
        mTranslationX = getScreenWidth() / mTabVisibleCount * (position + offset);
        int tabWidth = getScreenWidth() / mTabVisibleCount;


        // 容器移动in screen, 当tab数量大于可见数量，
        // 且选择的item处于可见范围的倒数第二个之后 才执行移动操作
        if (offset > 0 && position >= (mTabVisibleCount - 2) && getChildCount() > mTabVisibleCount) {
            // Scrolling applies only while offset is above 0, from the second-to-last visible slot
            // on, and only when there are more tabs than visible slots: with 4 visible, position 2
            // and offset 0.5 scroll to 0 × 270 + 135 = 135 px.
            if (mTabVisibleCount != 1) {
                this.scrollTo((position - (mTabVisibleCount - 2)) * tabWidth
                        + (int) (tabWidth * offset), 0);
            } else {
                // 为1时，移动 当前childView
                this.scrollTo((position) * tabWidth + (int) (tabWidth * offset), 0);
            }

        }

        // Forces dispatchDraw to repaint the indicator at the new mTranslationX.
        invalidate(); //重绘
    }


    /**
     * 按可见 tab 的数量设置子 View 的宽度
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Handles children declared in XML: clearing weight lets the fixed width take effect.
        // These children are not added to textviews, so they get click handling but no colour
        // changes.
        int count = getChildCount();
        if (count == 0) {
            return;
        }

        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
                    .getLayoutParams();
            lp.weight = 0;
            lp.width = getScreenWidth() / mTabVisibleCount;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(lp);
        }

        setItemClickEvent();
    }

    /**
     * 获取屏幕宽度
     *
     * @return 宽度
     */
    public int getScreenWidth() {

        // Reads the default display's pixel width; field initializers call this, so it runs during
        // construction.
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        return outMetrics.widthPixels;
    }


}
