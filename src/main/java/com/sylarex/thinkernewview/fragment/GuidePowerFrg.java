/*
 * One page of the setup guide hosted in the shared GlobalVariable.guideViewPager. Exit and back
 * both return the pager to page 0, and next moves it to page 2. Creating the view only wires these
 * buttons, looks up the image and text views, and sets isinit.
 */
package com.sylarex.thinkernewview.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;

public class GuidePowerFrg extends Fragment {

	private TextView guideText;
	/**
	 * drawable and strings are parallel arrays: index n pairs an image with its guide text, so
	 * both must keep the same length and order.
	 */
	private int[] drawable = {R.drawable.guide_thinker_img1,R.drawable.addsocket_method_18,R.drawable.xiaozhi_lighton};
	private int[] strings = {R.string.text_thinker_power_warm_prompt_2,R.string.text_socket_guide,R.string.text_xiaozhi_guide};
	private ImageView typeimg;
	private int type;
	private boolean isinit;
	private TextView textPower;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.guide_power_frg, null);
		view.findViewById(R.id.exit_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GlobalVariable.guideViewPager.setCurrentItem(0);
			}
		});
		view.findViewById(R.id.backRY).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GlobalVariable.guideViewPager.setCurrentItem(0);
			}
		});
		view.findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GlobalVariable.guideViewPager.setCurrentItem(2);
			}
		});
		typeimg = (ImageView) view.findViewById(R.id.type_img);
		guideText = (TextView) view.findViewById(R.id.guide_text);
		textPower = (TextView) view.findViewById(R.id.text_power);
		// Set only after all view lookups finish, marking that typeimg, guideText and textPower
		// are non-null.
		isinit = true;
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
	View view;
}
