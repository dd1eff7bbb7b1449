/*
 * A step of the device configuration guide inside ConfigGuideAty, showing an animated GIF and
 * navigating the shared GlobalVariable.guideViewPager. Back goes to page 2, "yellow light off"
 * goes to page 7, and exit finishes the hosting activity. Next moves to page 6 and then asks the
 * AirKiss page to fetch Wi-Fi information with getWifi(true). The AirKiss page comes from the
 * constructor or, failing that, from the fragment manager through findAirKissFrg.
 */
package com.sylarex.thinkernewview.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.sylarex.thinkernewview.Activity.ConfigGuideAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;

public class HostWifiConfigFrg extends Fragment {
    private static final int REQUEST_ENABLE_BT = 1;
    private static final long SCAN_PERIOD = 60000;

    private int devType;
    private boolean mScanning;
    private ConfigGuideAty context;
    private ViewBar topbar;
    private TextView noLight;
    private LinearLayout rlBtn;
    private ImageView gif1;
    private AirkissFrg mAirKissFrg;

    /**
     * Android re-creates fragments through a public no-argument constructor. When that happens
     * mAirKissFrg starts null and is filled lazily by findAirKissFrg.
     */
    public HostWifiConfigFrg() {
    }

    /**
     * The next button calls getWifi on mAirKissFrg; when the fragment is recreated without it,
     * the AirKiss page is looked up in the fragment manager.
     */
    public HostWifiConfigFrg(AirkissFrg mAirKissFrg) {
        this.mAirKissFrg = mAirKissFrg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wifi_choose_config, null);
        // The cast requires the hosting activity to be ConfigGuideAty. Any other host throws
        // ClassCastException when the view is created.
        context = ((ConfigGuideAty) getActivity());

        topbar = (ViewBar) view.findViewById(R.id.topbar);
        topbar.setLeftClick(new ViewBar.LeftListener() {
            @Override
            public void leftClick() {
                GlobalVariable.guideViewPager.setCurrentItem(2);
            }
        });

        view.findViewById(R.id.exit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        view.findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pager switches first. The AirKiss call is skipped without error if no
                // AirkissFrg can be found.
                GlobalVariable.guideViewPager.setCurrentItem(6);
                AirkissFrg airKissFrg = findAirKissFrg();
                if (airKissFrg != null) {
                    airKissFrg.getWifi(true);
                }
            }
        });
        // 黄色电源灯不亮
        view.findViewById(R.id.yellow_no_light).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalVariable.guideViewPager.setCurrentItem(7);
            }
        });

        rlBtn = (LinearLayout) view.findViewById(R.id.rl_btn);
        noLight = (TextView) view.findViewById(R.id.yellow_no_light);

        gif1 = (ImageView) view.findViewById(R.id.gif);
        // Glide ties the GIF load to this fragment's lifecycle, so the animation request follows
        // the fragment's start and stop.
        Glide.with(this).asGif().load(R.drawable.fac_gif).into(gif1);
        return view;
    }

    @Override
    public void onDestroy() {
        // gif1 is still null if onCreateView never ran, so the check stops the cleanup from
        // dereferencing it. Otherwise the reference is dropped and a garbage collection is
        // requested.
        if (gif1 != null) {
            gif1.destroyDrawingCache();
            gif1 = null;
            System.gc();
        }

        super.onDestroy();
    }
    /**
     * Returns the cached page if one is set. Otherwise it scans the fragment manager's fragments,
     * caches the first AirkissFrg it finds and returns it. The result is null when there is no
     * manager or no such fragment.
     */
    private AirkissFrg findAirKissFrg() {
        if (mAirKissFrg == null && getFragmentManager() != null) {
            for (Fragment f : getFragmentManager().getFragments()) {
                if (f instanceof AirkissFrg) {
                    mAirKissFrg = (AirkissFrg) f;
                    break;
                }
            }
        }
        return mAirKissFrg;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
