/*
 * Shows a fixed camera smart-config tip page whose image and text do not depend on any device
 * type. Its next button moves the host activity's pager to page 1 and calls wifiSetting(true) on
 * the CameraSmartConfigFrg, which fills in the current SSID and warns about a 5 GHz network. The
 * back arrow closes the activity, while the exit button resets the shared global guide pager
 * instead.
 */
package com.sylarex.thinkernewview.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.Activity.SmartConfigCameraAndGuideAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;

public class CamerSmartCongifGuideFrg extends Fragment{
	
	View view;
	private TextView guideText,textPower;
	private ImageView typeimg;
	private ViewBar topbar;
	private boolean isinit;
	private int type;
	private CameraSmartConfigFrg	smartConfigFrg;	
	public CamerSmartCongifGuideFrg() {
	}
	
	
	
	
	
	public CamerSmartCongifGuideFrg(CameraSmartConfigFrg smartConfigFrg) {
		this.smartConfigFrg=smartConfigFrg;
	}





	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.boxandsocket_power_frg,null);
		view.findViewById(R.id.exit_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GlobalVariable.guideViewPager.setCurrentItem(0);
			}
		});
		view.findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((SmartConfigCameraAndGuideAty)getActivity()).viewPager.setCurrentItem(1);
				// Needs the fragment given to the one-argument constructor, since that fragment is
				// what reads the network and may show the 5 GHz dialog.
				smartConfigFrg.wifiSetting(true);
			
			}
		});
		topbar=(ViewBar)view.findViewById(R.id.topbar);
		topbar.setLeftClick(new ViewBar.LeftListener() {
			
			@Override
			public void leftClick() {
				getActivity().finish();
			}
		});
		typeimg=(ImageView)view.findViewById(R.id.guide_img);
		guideText=(TextView)view.findViewById(R.id.text_box_guide);
		typeimg.setBackgroundDrawable(getResources().getDrawable(R.drawable.addcamera_pic));
		guideText.setText(R.string.text_smart_config_tip);
		isinit=true;
		return view;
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
