/*
 * Tab strip tied to a ViewPager. setTextviews makes each title switch the pager, setViewPager
 * follows scrolls and selections, and dispatchDraw draws a one-tab-wide underline at the
 * fractional page position. Call setTextviews before setViewPager, because highlight does nothing
 * while the title list is null.
 */
package com.sylarex.thinkernewview.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sylarex.thinkernewview.R;

import java.util.List;

/**
 * The tab strip of the plug settings: an underline that follows the pager under the tab titles,
 * the current title in the highlight colour, and a tap on a title opens its page.
 */
public class SocketViewPagerIndicator extends LinearLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<TextView> textviews;
    private ViewPager viewPager;
    private float position;

    public SocketViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setColor(getResources().getColor(R.color.tangleindicator_color));
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setTextviews(List<TextView> textviews) {
        this.textviews = textviews;
        for (int i = 0; i < textviews.size(); i++) {
            final int page = i;
            textviews.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(page);
                    }
                }
            });
        }
    }

    public void setViewPager(ViewPager viewPager, int pos) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Page index plus scroll fraction. For example, 1.25 while sliding from page 1 to
                // 2, which puts the underline a quarter tab past the second title.
                SocketViewPagerIndicator.this.position = position + positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                highlight(position);
            }
        });
        // The page is set and highlighted directly, because setting the current page may not fire
        // onPageSelected, for example when pos is already current.
        viewPager.setCurrentItem(pos);
        position = pos;
        highlight(pos);
    }

    private void highlight(int page) {
        if (textviews == null) {
            return;
        }
        for (int i = 0; i < textviews.size(); i++) {
            textviews.get(i).setTextColor(getResources().getColor(i == page ? R.color.tangleindicator_color : R.color.black));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (textviews != null && textviews.size() > 0) {
            // Each tab is an equal share of the width. With 3 titles on 900 px at position 1, the
            // underline runs from 300 to 600.
            float tab = getWidth() / (float) textviews.size();
            // The line is raised half its stroke width from the bottom so the thick line is not
            // cut off.
            float y = getHeight() - paint.getStrokeWidth() / 2;
            canvas.drawLine(tab * position, y, tab * (position + 1), y, paint);
        }
    }
}
