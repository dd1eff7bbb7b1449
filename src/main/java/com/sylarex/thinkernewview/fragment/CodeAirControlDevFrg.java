/*
 * Lists the local host followed by the activity's controller slaves; tapping one sets the brand
 * test page's send address and moves the pager on. Position 0 holds a null entry for the host
 * itself, so the row binding and the click handler both treat null or position 0 as the host with
 * address 0, while other rows use the slave's name, online state and id.
 */
package com.sylarex.thinkernewview.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.Activity.AddCideAirByOwnAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.GlSlaveRelayDes;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择智能红外转发器主管控设备
 */
public class CodeAirControlDevFrg extends Fragment {

	private View view;
	private AddCideAirByOwnAty context;
	private ListView mListview;
	/**
	 * Index 0 is a null entry for the local host, followed by the slaves in ctrSlaveList order, so
	 * list positions match indices here.
	 */
	private List<GlSlaveRelayDes> mDatas = new ArrayList<>();
	private CommonAdapter<GlSlaveRelayDes> mAdapter;
	private CodeAirBrandsTestFragment brandsTestFragment;

	/**
	 * Keeps the test page so that a selection can set its address directly.
	 */
	public CodeAirControlDevFrg(CodeAirBrandsTestFragment brandsTestFragment) {
		this.brandsTestFragment = brandsTestFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.aty_slave_choose, null);
		context = (AddCideAirByOwnAty) getActivity();

		mListview = (ListView) view.findViewById(R.id.listview);
		// Added before the slaves so that the host row is always at position 0.
		mDatas.add(null);
		for (GlSlaveRelayDes item : context.ctrSlaveList) {
			mDatas.add(item);
		}

		mAdapter = new CommonAdapter<GlSlaveRelayDes>(getActivity(), mDatas, R.layout.room_device_choose) {

			@Override
			public void convert(final ViewHolder holder, GlSlaveRelayDes item, int position) {
				// The null entry is drawn from mDeviceHost, so that host must be set before the
				// list renders.
				if (item == null) {
					holder.setText(R.id.name, GlobalVariable.mDeviceHost.getDevName());
					holder.setText(R.id.status, getResources().getString(R.string.text_local));
					holder.setImageResource(R.id.icon, R.drawable.facility_icon_thinker_local);
				} else {
					holder.setText(R.id.name, item.getSlaveCommand().getSlaveName());
					if (item.getSlaveCommand().getSlaveOnline()) {
						holder.setImageResource(R.id.icon, R.drawable.zhongji_online);
						holder.setText(R.id.status, getResources().getString(R.string.text_online));
					} else {
						holder.setImageResource(R.id.icon, R.drawable.zhongji_offline);
						holder.setText(R.id.status, getResources().getString(R.string.text_offline));
					}
				}
			}
		};

		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					brandsTestFragment.setTestAddr((byte) 0);
				} else {
					// The slave's id becomes the address for test sends and for the add request.
					brandsTestFragment.setTestAddr(mDatas.get(position).getSlaveCommand().getSlaveId());
				}

				// Moves the pager to page 1 only after the address has been set.
				GlobalVariable.mRemoteViewPager.setCurrentItem(1);
			}
		});
		return view;
	}

}
