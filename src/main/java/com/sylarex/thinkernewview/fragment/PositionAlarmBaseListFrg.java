/*
 * Lists the base hosts from GlobalVariable.baseList inside PositionAlarmAty, and sends that
 * activity's pager back to page 0 on the title bar's left action. Pulling to refresh asks the host
 * for a local base check. The "onThinkerLocalLinkAlarmBaseCheckResponse" broadcast then redraws
 * the list. The receiver is registered in onCreateView and unregistered in onDestroy.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.Activity.PositionAlarmAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.LocalLinkAlarmDevInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PositionAlarmBaseListFrg extends Fragment {
	
	private PositionAlarmAty mContext;
	private View view;
	private ViewBar viewBar;
	private PullToRefreshListView refreshView;
	private ListView baseList;
	private BaseHostListAdapter baseHostListAdapter;
	
	/**
	 * Only calls notifyDataSetChanged; no data is read from the intent itself.
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("onThinkerLocalLinkAlarmBaseCheckResponse")) {
				baseHostListAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.alarm_part_list_lay, null);
		// The cast requires this fragment to be hosted by PositionAlarmAty, whose viewPager the
		// left action uses.
		mContext = (PositionAlarmAty) getActivity();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("onThinkerLocalLinkAlarmBaseCheckResponse");
		mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
		initView();
		return view;
	}

	private void initView() {
		viewBar = (ViewBar) view.findViewById(R.id.title_bar);
		viewBar.setTitleText(R.string.text_base_host);
		viewBar.setLeftClick(new ViewBar.LeftListener() {
			@Override
			public void leftClick() {
				mContext.viewPager.setCurrentItem(0);
			}
		});

		refreshView = (PullToRefreshListView) view
				.findViewById(R.id.part_refresh_view);
		baseList = refreshView.getRefreshableView();

		baseHostListAdapter = new BaseHostListAdapter(mContext);
		baseList.setAdapter(baseHostListAdapter);

		refreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							final PullToRefreshBase<ListView> refreshView) {
						// Sends the check for the current security device. The spinner is closed
						// after three seconds whether or not a response has come.
						GlobalVariable.mThinkerHandle
								.thinkerLocalBaseCheck(GlobalVariable.mSecurityData.mDevInfo.getDevId());
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								refreshView.onRefreshComplete();
							}
						}, 3000);
					}
				});
		// The detail area of the layout is hidden in this list.
		view.findViewById(R.id.base_list_detail).setVisibility(View.GONE);
	}
	
	@Override
	public void onDestroy() {
		mContext.unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	private class BaseHostListAdapter extends CommonAdapter<LocalLinkAlarmDevInfo> {
		
		public BaseHostListAdapter(Context context) {
			// Bound to GlobalVariable.baseList with the part_list_item row layout.
			super(context, GlobalVariable.baseList, R.layout.part_list_item);
		}

		@Override
		public void convert(ViewHolder holder, final LocalLinkAlarmDevInfo item, int position) {
			ImageView img = (ImageView) holder.getView(R.id.dev_img);
			img.setImageResource(R.drawable.thinker_mini_local);
			holder.setText(R.id.dev_name, item.getBaseName());
			holder.getView(R.id.dev_state).setVisibility(View.GONE);
			holder.getView(R.id.choose_state).setVisibility(View.GONE);
		}
	}
}
