/*
 * One step of a guide flow in the shared GlobalVariable.guideViewPager, where the user chooses a
 * wired or a wireless setup. Each button jumps that pager to a fixed page: back to 1, exit to 0,
 * the wired image to 3 and the wireless image to 5.
 */
package com.sylarex.thinkernewview.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;

public class WiredWirelessChooseFrg extends Fragment {
	ImageView wiredImg;
	ImageView wifiImg;
	/**
	 * Last chosen target page, 3 for wired or 5 for wireless; starts at 3.
	 */
	int flag = 3;
	private AirkissFrg mAirKiss;

	/**
	 * Keeps the AirkissFrg passed in by the creator; the no-argument constructor leaves it null.
	 */
	public WiredWirelessChooseFrg(AirkissFrg mAirKiss) {
		this.mAirKiss = mAirKiss;
	}

	public WiredWirelessChooseFrg(){
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wired_wireless_choose_guide, null);

		((ViewBar) view.findViewById(R.id.viewbar)).setLeftClick(new ViewBar.LeftListener() {

			@Override
			public void leftClick() {
				GlobalVariable.guideViewPager.setCurrentItem(1);
			}
		});
		//设置退出按钮不同的跳转
		view.findViewById(R.id.exit_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GlobalVariable.guideViewPager.setCurrentItem(0);
			}
			});


		wiredImg = (ImageView) view.findViewById(R.id.wired_img);
		wifiImg = (ImageView) view.findViewById(R.id.wifi);

		wiredImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = 3;
				GlobalVariable.guideViewPager.setCurrentItem(flag);

			}
		});
		wifiImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = 5;

				GlobalVariable.guideViewPager.setCurrentItem(flag);
			}
		});

		return view;
	}

	private void restView() {

		// Resets both images to their normal backgrounds.
		wiredImg.setBackgroundResource(R.drawable.guide_thinker_wire_normal);
		wifiImg.setBackgroundResource(R.drawable.guide_thinker_wireless_normal);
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
