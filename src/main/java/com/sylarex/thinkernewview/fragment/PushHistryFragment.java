/*
 * Shows the message history that the server keeps, as a pull-to-refresh XListView with a fixed tip
 * header. The msgType given to the constructor picks the request types: 2 with a one-time
 * follow-up 3 for msgType 1, and 5 with a one-time follow-up 6 for msgType 2. Only msgType 1 loads
 * while the view is created; msgType 2 waits for a pull refresh. Each request runs through
 * GetPushMsgUtil after a 500 ms delay. Its callback parses the "messages" JSON array into
 * HistoryData rows and advances page. Tapping a row that has a URL asks before opening it in a
 * browser.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.HistoryData;
import com.sylarex.thinkernewview.util.GetPushMsgUtil;
import com.sylarex.thinkernewview.views.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushHistryFragment extends Fragment implements XListView.IXListViewListener {

	private View view;
	private XListView msg_xlist;
	private TextView text_no_history;
	private GLSecurityAdapter adapter;
	private List<HistoryData> datas = new ArrayList<HistoryData>();
	private Handler handler = new Handler();
	/**
	 * One-based page sent with each request; refresh resets it to 1, and a non-empty page 1
	 * response clears the old rows first.
	 */
	private int page = 1;
	private int msgType;
	private CustomAlertDialog.Builder customBuilder;
	private CustomAlertDialog dialog;
	/**
	 * Set false after the first non-empty response and never reset, so the follow-up request of
	 * type 3 or 6 is sent once for each fragment instance.
	 */
	private boolean isfirst = true;

	public PushHistryFragment() {

	}

	public PushHistryFragment(int msgType) {
		this.msgType = msgType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.push_hisory_fragment_layout, null);
		msg_xlist = (XListView) view.findViewById(R.id.msg_xlist);
		text_no_history = (TextView) view.findViewById(R.id.text_no_history);
		adapter = new GLSecurityAdapter(getActivity(), datas);

		View viewTips = LayoutInflater.from(getContext()).inflate(R.layout.match_result_tip_layout, null);

		TextView saveTips = (TextView) viewTips.findViewById(R.id.text_tip);
		saveTips.setTextSize(15);
		saveTips.setTextColor(getResources().getColor(R.color.ios7_gray));
		saveTips.setBackgroundColor(getResources().getColor(R.color.white));
		saveTips.setText(R.string.text_history_save_server);
		msg_xlist.addHeaderView(viewTips);
		msg_xlist.setAdapter(adapter);
		msg_xlist.setPullRefreshEnable(true);
		msg_xlist.setPullLoadEnable(false);
		msg_xlist.setXListViewListener(this);

		if (msgType == 1) {
			SimpleHUD.showLoadingMessage(getActivity(), getString(R.string.tv_loading), true);
			text_no_history.setText(getResources().getString(R.string.text_no_push_msg));
			msg_xlist.setTimeid(1);
			getPushMsg(2);
		}
		msg_xlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Positions are shifted by one for the tip header view; rows with an empty URL
				// ignore taps.
				if (!datas.get(position - 1).getUrl().equals("")) {
					showSysMsg(datas.get(position - 1).getMag(), datas.get(position - 1).getUrl());
				}

			}
		});
		return view;
	}

	private void getPushMsg(final int type) {

		final GetPushMsgUtil pushmagutil = new GetPushMsgUtil(new GetPushMsgUtil.HistoryHttpResult() {

			@Override
			public void getPushCallback(String result) {
				HistoryData data;
				String messages;
				Log.e("PushHistryFragment", " result:" + result);
				SimpleHUD.dismiss();
				onLoad();
				// A "Fail" result adds nothing; only the empty-list check below still runs.
				if (result.equals("Fail")) {
				} else {

					try {

						JSONObject j = new JSONObject(result);
						messages = j.getString("messages");

						JSONArray jarray = new JSONArray(messages);
						// An empty array changes nothing: old rows stay even after a refresh, and
						// page does not advance.
						if (jarray.length() > 0) {
							if (page == 1) {
								datas.clear();
							}
							for (int i = 0; i < jarray.length(); i++) {
								data = new HistoryData();
								JSONObject object = jarray.getJSONObject(i);
								data.setId(object.getString("id"));
								data.setMag(object.getString("msg"));
								data.setTime(object.getString("time"));
								data.setIsread("1");
								data.setType(object.getString("type"));
								data.setUrl(object.getString("url"));
								// The priority field is read only for type 5 requests.
								if (type == 5) {
									data.setPrioroty(object.getString("priority"));
								}
								datas.add(data);
							}
							// Load-more stays off until some page has returned rows.
							if (!msg_xlist.getPullLoadEnable()) {
								msg_xlist.setPullLoadEnable(true);
							}
							adapter.notifyDataSetChanged();
							page++;
							// The follow-up is issued with page already advanced, for example page
							// 2 after the first page 1 response.
							if (isfirst) {
								isfirst = false;
								if (msgType == 1) {
									getPushMsg(3);
								}
								if (msgType == 2) {
									getPushMsg(6);
								}
							}
						}

					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				// With no rows at all, load-more is switched off again.
				if (datas.size() == 0) {
					msg_xlist.setPullLoadEnable(false);
				}
			}
		});
		// page and type are copied now, so later changes to page do not affect this request.
		pushmagutil.setpage(page);
		pushmagutil.settype(type);
		// The request starts 500 ms later through the fragment's main-thread handler.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				pushmagutil.execute("");

			}
		}, 500);
	}

	@Override
	public void onRefresh() {
		page = 1;
		if (msgType == 1) {
			getPushMsg(2);
		}
		if (msgType == 2) {
			getPushMsg(5);
		}

	}

	@Override
	public void onLoadMore() {
		if (msgType == 1) {
			getPushMsg(2);
		}
		if (msgType == 2) {
			getPushMsg(5);
		}

	}

	/**
	 * Stops both indicators, whichever gesture started the request.
	 */
	private void onLoad() {
		msg_xlist.stopLoadMore();
		msg_xlist.stopRefresh();
	}

	private void showSysMsg(String msg, final String url) {
		customBuilder = new CustomAlertDialog.Builder(getActivity());

		customBuilder.setTitle(getResources().getString(R.string.text_sure_open_url)).setMessage(msg);

		customBuilder.setPositiveButton(getResources().getString(R.string.text_goto), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				// The stock browser component is tried first; if it is not found, the component is
				// cleared so the system resolves any VIEW handler for the URL.
				intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
				try {
					getActivity().startActivity(intent);
				} catch (ActivityNotFoundException e) {
					intent.setComponent(null);
					getActivity().startActivity(intent);
				}
				dialog.dismiss();
			}
		});
		customBuilder.setNegativeButton(getResources().getString(R.string.text_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		dialog = customBuilder.create(DialogType.Common);
		dialog.show();
	}

	/**
	 * Time strings must have at least 19 characters: the first 10 become the date and characters
	 * 11 to 18 the clock, skipping the separator at index 10.
	 */
	class GLSecurityAdapter extends CommonAdapter<HistoryData> {

		public GLSecurityAdapter(Context context, List<HistoryData> mDatas) {
			super(context, mDatas, R.layout.history_mag_item);
		}

		@Override
		public void convert(ViewHolder helper, HistoryData item, int position) {
			helper.setText(R.id.text_msg_year, item.getTime().substring(0, 10));
			helper.setText(R.id.text_msg_time, item.getTime().substring(11, 19));
			helper.setText(R.id.mas_content, item.getMag());
			ImageView img_show = (ImageView) helper.getView(R.id.img_url_show);
			// The icon marks the rows that the item click listener will offer to open.
			if (!item.getUrl().equals("")) {
				img_show.setVisibility(View.VISIBLE);
			} else {
				// recycled rows must not keep the link icon of a previous item
				img_show.setVisibility(View.GONE);
			}
		}

	}

}
