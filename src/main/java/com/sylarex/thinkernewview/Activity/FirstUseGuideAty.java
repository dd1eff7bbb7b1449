/*
 * Shows a four-page welcome guide and then enters the app. The page images depend on language: the
 * Chinese set for simplified or traditional Chinese, the English set otherwise. Each page is
 * inflated once up front into views, which MyPagerAdapter only attaches and detaches. Page changes
 * move the highlighted dot in imgs, and the button on the last page opens the safe lock screen
 * when the isopen setting is on, otherwise the main screen.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.LanguageType;

import java.util.ArrayList;

public class FirstUseGuideAty extends AppCompatActivity {
    private ViewPager viewPager;
    /**
     * Prebuilt pages in display order; the adapter reads them by position.
     */
    private ArrayList<View> views = new ArrayList<View>();
    private MyPagerAdapter pagerAdapter;
    private ImageView img1, img2, img3, img4;
    private Button btn;
    private int[] iconCh = {R.drawable.monitor_default_1cn, R.drawable.stick_default_1cn,
            R.drawable.msg_default_1cn, R.drawable.thingm_default_1cn};
    private int[] iconEn = {R.drawable.monitor_default_1, R.drawable.stick_default_1,
            R.drawable.msg_default_1, R.drawable.thingm_default_1};
    /**
     * Indicator dots in page order, so dot i belongs to page i.
     */
    private ArrayList<ImageView> imgs = new ArrayList<ImageView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firstuse_aty);
        initview();

    }

    private void initview() {
        viewPager = (ViewPager) findViewById(R.id.guide_page);
        img1 = (ImageView) findViewById(R.id.img_page1);
        imgs.add(img1);
        img2 = (ImageView) findViewById(R.id.img_page2);
        imgs.add(img2);
        img3 = (ImageView) findViewById(R.id.img_page3);
        imgs.add(img3);
        img4 = (ImageView) findViewById(R.id.img_page4);
        imgs.add(img4);
        int[] iconRes;
        // Any language other than the two Chinese variants gets the English images.
        if (GlobalVariable.languageType != LanguageType.SIMPLIFIED_CHINESE
                && GlobalVariable.languageType != LanguageType.TRADITIONAL_CHINESE) {
            iconRes = iconEn;
        } else {
            iconRes = iconCh;
        }
        for (int i = 0; i < iconRes.length; i++) {
            View view = View.inflate(this, R.layout.guide_img_layout, null);
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.ll_guide_img);

            layout.setBackgroundDrawable(getResources().getDrawable(iconRes[i]));
            // the last page carries the button that enters the app
            if (i == 3) {
                // Index 3 is fixed, so this is the last page only while both icon sets hold four
                // images.
                btn = (Button) view.findViewById(R.id.go_into_app);
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Disabled at once so a second tap cannot start the next screen twice
                        // while loading shows.
                        btn.setClickable(false);
                        SimpleHUD.showLoadingMessage(FirstUseGuideAty.this, getString(R.string.xlistview_header_hint_loading), false);
                        Intent intent = new Intent();
                        // isopen defaults to false, so with no stored value the main screen opens.
                        if (GlobalVariable.settings.getBoolean("isopen", false)) {
                            intent.setClass(FirstUseGuideAty.this, SafeLockActivity.class);
                        } else {
                            intent.setClass(FirstUseGuideAty.this, MainActivity.class);
                        }
                        startActivity(intent);
                        // Finishing removes the guide, so Back does not return to it.
                        finish();
                    }
                });
            }
            views.add(view);
        }
        pagerAdapter = new MyPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                reSetImg(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
    }

    /**
     * Uses the View-based pager callbacks; since the pages already exist, instantiating only adds
     * the stored view and returns it as its own key, which isViewFromObject checks by identity.
     */
    public class MyPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable parcelable, ClassLoader classLoader) {

        }

        /**
         * Nothing is saved, since the pages are rebuilt from views in onCreate.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }
    }


    /**
     * The selected page's dot gets dot_showup and every other dot gets dot_disp; a position past
     * the last dot leaves all of them as dot_disp.
     */
    private void reSetImg(int position) {
        for (int i = 0; i < imgs.size(); i++) {
            if (i == position) {
                imgs.get(i).setBackgroundDrawable(
                        getResources().getDrawable(R.drawable.dot_showup));
            } else {
                imgs.get(i).setBackgroundDrawable(
                        getResources().getDrawable(R.drawable.dot_disp));
            }
        }
    }


}
