/*
 * Hosts two child pages, static and dynamic wired configuration, in a ViewPager with a tappable
 * header for each. Tapping a header selects its page. Selecting a page, by tap or swipe, clears
 * both header backgrounds, highlights the chosen one and stores the index in CurrentPosition and
 * GlobalVariable.mCurrentPosition. The page fragments are kept in mFragments, which getmFragments
 * exposes to other code.
 */
package com.sylarex.thinkernewview.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sylarex.thinkernewview.Activity.OuterWorkSettingAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;

import java.util.ArrayList;

public class WiredConnectionFrg extends Fragment implements View.OnClickListener {

    private LinearLayout staticLy;
    private LinearLayout dynamicLy;
    private TextView staticLyTV;
    private TextView dynamicTV;
    /**
     * 当前的ViewPager位置
     */
    public int CurrentPosition = 0;


    private FragmentStatePagerAdapter mAdapter;

    /**
     * Index 0 is StaticConfigFrg and index 1 is DynamicConfigFrg, the same order that
     * onPageSelected and onClick use.
     */
    public ArrayList<Fragment> mFragments;

    public ViewPager viewPager;

    View view;
    OuterWorkSettingAty outerWorkSettingAty;

    public WiredConnectionFrg() {
    }

    /**
     * Stores the settings activity; the no-argument constructor leaves it null.
     */
    public WiredConnectionFrg(OuterWorkSettingAty outerWorkSettingAty) {
        this.outerWorkSettingAty = outerWorkSettingAty;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.static_dyn_frg, null);

        staticLy = (LinearLayout) view.findViewById(R.id.static_ly);
        dynamicLy = (LinearLayout) view.findViewById(R.id.dynamic_ly);
        staticLyTV = (TextView) view.findViewById(R.id.staticTV);
        dynamicTV = (TextView) view.findViewById(R.id.dynamicTV);

        staticLy.setOnClickListener(this);
        dynamicLy.setOnClickListener(this);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        // Rebuilt each time the view is created, so the adapter serves these new instances.
        mFragments = new ArrayList<Fragment>();

        mFragments.add(new StaticConfigFrg());
        mFragments.add(new DynamicConfigFrg());

        // getItem returns the stored instance for a position rather than creating a new one.
        mAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

        };

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                restView();

                CurrentPosition = position;

                // Also copied to the global, so code outside this fragment can tell which page is
                // showing.
                GlobalVariable.mCurrentPosition = position;

                // Only pages 0 and 1 exist, so these two cases cover every selection.
                switch (position) {
                    case 0:
                        staticLy.setBackgroundResource(R.drawable.facility_wire_static);
                        break;
                    case 1:
                        dynamicLy.setBackgroundResource(R.drawable.facility_wire_dynamic);
                        break;

                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setAdapter(mAdapter);
        // A limit equal to the page count keeps both pages alive, so switching tabs does not tear
        // down either page's views.
        viewPager.setOffscreenPageLimit(mFragments.size());

        return view;
    }

    /**
     * Removes both highlights, so only the one set afterward stays.
     */
    private void restView() {
        staticLy.setBackgroundDrawable(null);
        dynamicLy.setBackgroundDrawable(null);

    }

    public ArrayList<Fragment> getmFragments() {
        return mFragments;
    }

    @Override
    public void onClick(View v) {

        // Header ids map to the page indexes. When the page changes, setCurrentItem fires
        // onPageSelected, which moves the highlight.
        switch (v.getId()) {
            case R.id.static_ly:
                viewPager.setCurrentItem(0);
                break;
            case R.id.dynamic_ly:
                viewPager.setCurrentItem(1);

                break;
        }
    }

}
