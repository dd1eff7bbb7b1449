/*
 * Shows one step of a device-adding guide inside the shared guide pager. Each time the page
 * becomes visible, its image and instruction text are picked by the host activity's addHostType.
 * That refresh needs the views to exist, so onCreateView sets a flag that setUserVisibleHint
 * checks. The next button either starts the Esptouch activity for a result, which finishes the
 * host activity when it comes back with result code 101, or, for type 3, moves the pager to the
 * AirKiss page and asks that fragment to read the current Wi-Fi.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.Activity.ConfigGuideAty;
import com.sylarex.thinkernewview.Activity.EsptouchDemoActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;

import java.util.Locale;

public class BoxAndSocketGuideFrg extends Fragment{
	
	View view;
	private TextView guideText;
	private ImageView typeimg;
	private ViewBar topbar;
	private boolean isinit;
	private int type;
	private AirkissFrg mAirKissFrg;
	/**
	 * Parallel to strings: one index picks both the image and the text, so both arrays need an
	 * entry for every addHostType value, here 0 to 6.
	 */
	private int []drawable={R.drawable.lianjiemini,R.drawable.guide_thinker_img1
			,R.drawable.addsocket_method_18,R.drawable.xiaozhi_lighton
			,R.drawable.pm25_wifi_connect,R.drawable.pm25_wifi_connect
			, R.drawable.ir_ykb_mini_add_tip
			};
	private int []strings={R.string.text_config_thinker_guide,R.string.text_thinker_power_warm_prompt_2
			,R.string.text_socket_guide,R.string.text_xiaozhi_guide
			,R.string.text_ags_tip,R.string.text_ags_tip
			,R.string.text_add_ybk_mini_tip
			};
	public BoxAndSocketGuideFrg() {
	}
	
	/**
	 * Gives the next button the AirKiss page to drive directly; the no-argument constructor leaves
	 * it null, which is why the click handler searches the fragment manager.
	 */
	public BoxAndSocketGuideFrg(AirkissFrg airkissFrg) {
		mAirKissFrg=airkissFrg;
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
				if(type!=3) {
					Intent intent = new Intent(getActivity(), EsptouchDemoActivity.class);
					// Request code 100; onActivityResult looks only at the result code.
					startActivityForResult(intent,100);
				}else {
					GlobalVariable.guideViewPager.setCurrentItem(6);
					if (mAirKissFrg == null) {
						// Recreated by the system without it: take the AirKiss page from the pager.
						for (Fragment f : getFragmentManager().getFragments()) {
							if (f instanceof AirkissFrg) {
								mAirKissFrg = (AirkissFrg) f;
							}
						}
					}
					if (mAirKissFrg != null) {
						mAirKissFrg.getWifi(true);
					}
				}
			}
		});
		topbar=(ViewBar)view.findViewById(R.id.topbar);
		topbar.setLeftClick(new ViewBar.LeftListener() {
			
			@Override
			public void leftClick() {
				GlobalVariable.guideViewPager.setCurrentItem(0,false);
			}
		});
		typeimg=(ImageView)view.findViewById(R.id.guide_img);
		guideText=(TextView)view.findViewById(R.id.text_box_guide);
		// Outside Chinese locales only the last image, used for type 6, is swapped, and the text
		// ids stay the same.
		if (!Locale.getDefault().getLanguage().toString().toLowerCase().equals("zh")) {
			drawable=new int[] {R.drawable.lianjiemini,R.drawable.guide_thinker_img1
					,R.drawable.addsocket_method_18,R.drawable.xiaozhi_lighton
					,R.drawable.pm25_wifi_connect,R.drawable.pm25_wifi_connect
					, R.drawable.ir_ykb_mini_add_tip_en
					};
		}
		isinit=true;
		return view;
	}
	
	
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser){
		Log.e("BoxAndSocketGuideFrg"," isinit:"+isinit+"isVisibleToUser:"+isVisibleToUser);
		// Before onCreateView has run, guideText and typeimg are still null, so an early
		// visibility hint is ignored.
		if(isVisibleToUser&&isinit) {
			type=((ConfigGuideAty)getActivity()).addHostType;
			guideText.setText(getResources().getString(strings[type]));
			typeimg.setBackgroundDrawable(getResources().getDrawable(drawable[type]));
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	


	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Result code 101 from the Esptouch activity closes the whole guide, and any other result
    	// leaves this page in place.
    	if(resultCode==101) {
    		getActivity().finish();
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }
}
