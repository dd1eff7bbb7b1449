/*
 * Runs the automatic remote-matching page of the remote pager for the current room and host. When
 * the page is both visible and resumed, and the host is connected locally, it starts a smart match
 * and marks isMatch; leaving the page while a match runs cancels the study on the host. A
 * match-result broadcast turns the returned list into IDs with LibRcCodeUtil, stores them in
 * GlobalVariable, jumps to page 9 and then sends "matchListdatachange". Key-study failure or
 * timeout broadcasts end the match and offer a retry dialog. The receiver lives from onCreateView
 * to onDestroyView.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.camera.DialogItem;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.data.IRLibDBManager;
import com.sylarex.thinkernewview.util.LibRcCodeUtil;
import com.sylarex.thinkernewview.util.OemUtils;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.DevConnectState;

import java.util.ArrayList;

public class IntelligentMatchFrg extends Fragment implements View.OnClickListener {

	private TextView roomHostName, devName;
	private View view;
	private ImageView matchGif;
	/**
	 * True from the start of a smart match until a reply broadcast arrives or the page is hidden.
	 */
	private boolean isMatch;
	private ViewBar viewbar;
	private ArrayList<String> list;
	/**
	 * Stored by setUserVisibleHint so onResume can tell whether this page is the one shown.
	 */
	private boolean isVisibleToUser;
	private ArrayList<DialogItem> mItems = new ArrayList<DialogItem>();
	private SortListViewFrg sortListViewFrg;
	private IRLibDBManager manager;
	/**
	 * Type code passed to LibRcCodeUtil.getID, mapped from GlobalVariable.remoteType in
	 * onCreateView.
	 */
	private int remoteType=0;

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("onSmartMatchResponse")) {
				// The result IDs are computed with the mapped remoteType field and the database
				// manager made in onCreateView.
				list=intent.getStringArrayListExtra("matchList");
				GlobalVariable.resultList=LibRcCodeUtil.getID(list,manager,remoteType);
				// If the intent has no hostId, getByteExtra returns 0.
				GlobalVariable.matchHostId=intent.getByteExtra("hostId", (byte) 0);
				isMatch = false;
				GlobalVariable.mRemoteViewPager.setCurrentItem(9, false);
				// The Handler is created on the thread running onReceive, so the broadcast goes
				// out on that thread 500 ms after the page switch rather than right away.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent=new Intent();
						intent.setAction("matchListdatachange");
						getActivity().sendBroadcast(intent);
					}
				}, 500);
			}
           // This is a separate if, not else-if, but an intent has one action, so at most one
           // branch runs.
           if (action.equals("onKeyStudyBackResponse")) {
					isMatch = false;
					// Only failure and timeout open the retry dialog; every key-study reply clears
					// isMatch.
					switch (GlobalVariable.mCurrentRoomInfo.responseKeyStudyStateAck) {
					case KEY_STUDY_STATE_FAIL:
						showdialog();
						break;
					case KEY_STUDY_STATE_TIMEOUT:
						showdialog();
						break;
					default:
						break;
					}
			}
		}
	};
	
	public IntelligentMatchFrg(SortListViewFrg sortListViewFrg) {
		this.sortListViewFrg=sortListViewFrg;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		manager = new IRLibDBManager(getActivity());
		view = inflater.inflate(R.layout.framgnent_intellingent_match_newlay, null);
		roomHostName = (TextView) view.findViewById(R.id.room_host_name);
		devName = (TextView) view.findViewById(R.id.text_dev_name);
		view.findViewById(R.id.rl_add_other_way).setOnClickListener(this);
		viewbar = (ViewBar) view.findViewById(R.id.viewbar);
		viewbar.setLeftClick(new ViewBar.LeftListener() {
			@Override
			public void leftClick() {
				GlobalVariable.mRemoteViewPager.setCurrentItem(1, false);
			}
		});
		viewbar.setRightTextIsVisible(false);

		IntentFilter filter = new IntentFilter();
		filter.addAction("onSmartMatchResponse");
		filter.addAction("onKeyStudyBackResponse");
		ContextCompat.registerReceiver(getActivity(), mBroadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		
		// Maps 0→1, 1→2, 2→3 and 3→7; any other value leaves the field as it was, which is 0 on
		// first creation.
		switch (GlobalVariable.remoteType) {
		case 0:
			remoteType=1;
			break;
        case 1:
        	remoteType=2;
			break;
        case 2:
        	remoteType=3;
			break;
        case 3:
        	remoteType=7;
			break;
		}
		
		roomHostName.setText(
				GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomName() + " " + getResources().getString(R.string.text_scene_host) + " "
						+ GlobalVariable.mCurrentHost.mDevName + " " + getResources().getString(R.string.text_enter_state)
		);
		devName.setText(GlobalVariable.mCurrentHost.mDevName);

		if (OemUtils.isMatchGif()) {
			matchGif = (ImageView) view.findViewById(R.id.intellingent_match_gif);
			matchGif.setVisibility(View.VISIBLE);
			Glide.with(this).asGif().load(R.drawable.yaokongtianjia).into(matchGif);
		} else {
			view.findViewById(R.id.intellingent_match_img).setVisibility(View.VISIBLE);
		}

		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		this.isVisibleToUser = isVisibleToUser;
		// Hiding the page during a match clears isMatch first, so a later reply or hide does not
		// cancel twice.
		if (isMatch && !isVisibleToUser) {
			isMatch = false;
			GlobalVariable.mThinkerHandle.thinkerCancelStudy(GlobalVariable.mCurrentHost.getDevId());
		}
		// Becoming visible starts nothing here; the match is only started from onResume.
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onResume() {
		// A match starts only if this page was marked visible and the host link is local;
		// otherwise a toast asks for a local connection.
		if (isVisibleToUser) {
			if (GlobalVariable.mCurrentHost.getDevLinkState() == DevConnectState.DEV_CONNECT_LOCAL) {
				isMatch = true;
				GlobalVariable.mRoomsHandle.goSmartMatch(GlobalVariable.mCurrentRoomInfo.roomInfo);
			} else {
				ToastUtils.show(getActivity(), R.string.text_local_connect_for_match);
			}
		}
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// Registered on the activity in onCreateView, so it is unregistered from the activity
		// when that view goes.
		getActivity().unregisterReceiver(mBroadcastReceiver);
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		// Drops the GIF view reference and asks for a garbage collection; matchGif is only set
		// when OemUtils.isMatchGif() was true.
		if (matchGif != null) {
			matchGif.destroyDrawingCache();
			matchGif = null;
			System.gc();
		}
		super.onDetach();
	}
	
	private CustomAlertDialog dialog;
	private CustomAlertDialog.Builder customBuilder;
	
	/**
	 * A new builder and dialog are made each time; confirming runs the same smart-match request
	 * again, and cancel only closes the dialog.
	 */
	private void showdialog(){
		customBuilder = new CustomAlertDialog
				.Builder(getActivity());
		customBuilder.setTitle(getActivity().getResources().getString(R.string.warm_prompt))
		             .setMessage(getActivity().getResources().getString(R.string.text_intelligentmatch_fail));
		customBuilder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				GlobalVariable.mRoomsHandle.goSmartMatch(GlobalVariable.mCurrentRoomInfo.roomInfo);
				dialog.dismiss();
			}
		});
		customBuilder.setNegativeButton(getActivity().getResources().getString(R.string.text_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog = customBuilder.create(DialogType.Common);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_add_other_way:
			GlobalVariable.mRemoteViewPager.setCurrentItem(4);
			// Page 4 is loaded with the raw GlobalVariable.remoteType, not the mapped remoteType
			// field.
			sortListViewFrg.loadData(GlobalVariable.remoteType);
			break;

		default:
			break;
		}
	}
}
