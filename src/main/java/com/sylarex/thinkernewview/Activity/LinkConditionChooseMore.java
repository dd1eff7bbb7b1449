/*
 * Builds a pager of condition pages with matching tab titles on a TangleViewPagerIndicator:
 * temperature/humidity, device and, unless "needPart" is false, position. The offscreen limit
 * equals the page count, so every page stays alive while the user moves between tabs. The confirm
 * button acts only on the first page, asking the humiture fragment to read its input. The back
 * button closes the screen.
 */
package com.sylarex.thinkernewview.Activity;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewCommonViewPager;
import com.sylarex.thinkernewview.fragment.Humiturefrg;
import com.sylarex.thinkernewview.fragment.SylarexDevFrg;
import com.sylarex.thinkernewview.fragment.SylarexPartFrg;
import com.sylarex.thinkernewview.indicator.TangleViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Second linkage condition: temperature/humidity, a device, or (unless "needPart" is false) the
 * family's position. Each page finishes this screen with its result (73, or 106 for position).
 */
public class LinkConditionChooseMore extends FragmentActivity {
    private ViewCommonViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_condition_more);
        // Held in a final local so the confirm listener calls readData on the same instance the
        // pager shows.
        final Humiturefrg humiturefrg = new Humiturefrg();
        final List<Fragment> pages = new ArrayList<Fragment>();
        List<String> titles = new ArrayList<String>();
        pages.add(humiturefrg);
        titles.add(getString(R.string.scr_tab_humiture));
        pages.add(new SylarexDevFrg());
        titles.add(getString(R.string.text_main_trigger_geeklingdev));
        // The extra defaults to true, so the position page is added when the caller passes
        // nothing.
        if (getIntent().getBooleanExtra("needPart", true)) {
            pages.add(new SylarexPartFrg());
            titles.add(getString(R.string.text_main_trigger_part));
        }
        viewPager = (ViewCommonViewPager) findViewById(R.id.more_viewpager);
        // getItem returns the prebuilt instances from pages, so the titles list must keep the same
        // order.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }
        });
        // A limit of 2 or 3, equal to the page count, keeps every page's view alive, so the
        // humiture page can still be read after switching tabs.
        viewPager.setOffscreenPageLimit(pages.size());
        TangleViewPagerIndicator indicator = (TangleViewPagerIndicator) findViewById(R.id.more_indicator);
        indicator.setTabItemTitles(titles);
        // The indicator is bound to the pager and starts on tab 0.
        indicator.setViewPager(viewPager, 0);
        ViewBar bar = (ViewBar) findViewById(R.id.more_topbar);
        bar.setTitleText(R.string.text_more_condition_part);
        bar.setRightText(R.string.confirm);
        bar.setRightTextIsVisible(true);
        bar.setLeftClick(new ViewBar.LeftListener() {
            @Override
            public void leftClick() {
                finish();
            }
        });
        bar.setRightClick(new ViewBar.RightListener() {
            @Override
            public void rightClick() {
                // Only the temperature/humidity page needs confirming; the others finish on a tap.
                if (viewPager.getCurrentItem() == 0) {
                    // Index 0 is the humiture page because it is added to pages first.
                    humiturefrg.readData();
                }
            }
        });
    }
}
