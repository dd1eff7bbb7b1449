package com.sylarex.thinkernewview.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gl.DevInfo;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewCommonViewPager;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.fragment.AirkissFrg;
import com.sylarex.thinkernewview.fragment.BoxAndSocketGuideFrg;
import com.sylarex.thinkernewview.fragment.ConnectIsOKFrg;
import com.sylarex.thinkernewview.fragment.DeviceAddGuideFirstPageFrg;
import com.sylarex.thinkernewview.fragment.GuidePowerFrg;
import com.sylarex.thinkernewview.fragment.HostWifiConfigFrg;
import com.sylarex.thinkernewview.fragment.WiredWirelessChooseFrg;

import java.util.ArrayList;
import java.util.List;

/**
 * Add-device guide in one pager, pages in GlobalVariable.FRG_* order: device kind and found hosts,
 * power, wired or wireless, wired guide, confirm the found host, Wi-Fi choice, AirKiss, configure
 * again, box and socket power. The pages switch through GlobalVariable.guideViewPager.
 */
public class ConfigGuideAty extends FragmentActivity {
    /** The kind picked on the first page (index into the guide texts and pictures). */
    public int addHostType;
    /** Hosts found on the local network, shown on the first page. */
    public ArrayList<DevInfo> devInfos = new ArrayList<DevInfo>();
    private final List<Fragment> mFragments = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_one_viewpager);
        if (!MainActivity.mainIsOpen || GlobalVariable.mSmartService == null) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            return;
        }
        ViewCommonViewPager viewPager = (ViewCommonViewPager) findViewById(R.id.viewpager);
        GlobalVariable.guideViewPager = viewPager;
        AirkissFrg airkissFrg = new AirkissFrg();
        final ConnectIsOKFrg connectIsOKFrg = new ConnectIsOKFrg();
        mFragments.add(new DeviceAddGuideFirstPageFrg());
        mFragments.add(new GuidePowerFrg());
        mFragments.add(new WiredWirelessChooseFrg(airkissFrg));
        mFragments.add(TipFrg.create(R.string.scr_wired_guide_tip, GlobalVariable.FRG_WIRED_WIRELESS, GlobalVariable.FRG_WIRED_VIEW));
        mFragments.add(connectIsOKFrg);
        mFragments.add(new HostWifiConfigFrg(airkissFrg));
        mFragments.add(airkissFrg);
        mFragments.add(TipFrg.create(R.string.scr_configure_again_tip, GlobalVariable.FRG_WIRELESS, GlobalVariable.FRG_WIRELESS));
        mFragments.add(new BoxAndSocketGuideFrg(airkissFrg));
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        });
        viewPager.setOffscreenPageLimit(mFragments.size());
        viewPager.setScanScroll(false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The confirm page takes the first host discovery finds from now on.
                if (position == GlobalVariable.FRG_WIRED_VIEW) {
                    GlobalVariable.isAddOne = true;
                    connectIsOKFrg.startDiscovery();
                }
            }
        });
        // Host details' reconfigure names the guide: 1 the THINKER host's, 2 the mini's, as the
        // first page's cells would pick them; with no extra the guide opens on the kind page.
        switch (getIntent().getIntExtra("configThinker", 0)) {
            case 1:
                addHostType = 1;
                viewPager.setCurrentItem(GlobalVariable.FRG_POWER_GUIDE);
                break;
            case 2:
                addHostType = 0;
                viewPager.setCurrentItem(GlobalVariable.FRG_CONFIGURE_BOXANDSOCKET, false);
                break;
            default:
                viewPager.setCurrentItem(GlobalVariable.FRG_SEARCH_CONFIGNEW);
                break;
        }
    }

    /** A guide page of one instruction with back and next buttons that turn the pager. */
    public static class TipFrg extends Fragment {
        static TipFrg create(int text, int backPage, int nextPage) {
            TipFrg frg = new TipFrg();
            Bundle b = new Bundle();
            b.putInt("text", text);
            b.putInt("back", backPage);
            b.putInt("next", nextPage);
            frg.setArguments(b);
            return frg;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.screen_config_tip, null);
            final Bundle b = getArguments();
            ((TextView) view.findViewById(R.id.config_tip_text)).setText(b.getInt("text"));
            view.findViewById(R.id.config_tip_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalVariable.guideViewPager.setCurrentItem(b.getInt("back"));
                }
            });
            view.findViewById(R.id.config_tip_next).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalVariable.guideViewPager.setCurrentItem(b.getInt("next"));
                }
            });
            return view;
        }
    }
}
