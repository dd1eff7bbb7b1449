/*
 * Shows one page of payment records in a pull-to-refresh list, either recharge records (type 1) or
 * expense records (type 2). A request goes out for the current page number, and its JSON reply is
 * parsed into the shared `datas` list. The list adapter then redraws from `datas`. The `page`
 * counter ties the steps together: refresh resets it to 1, which makes the next non-empty reply
 * replace the list, while load-more keeps it so the reply is appended. Each non-empty reply
 * advances it by one.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.RechargAndExpensesRecordData;
import com.sylarex.thinkernewview.util.GetMobilePayRecodeUtil;
import com.sylarex.thinkernewview.views.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own list listener, so pulling the list down calls `onRefresh` and pulling it up
 * calls `onLoadMore`.
 */
public class RechargeAndExpensesRecordFragment extends Fragment implements XListView.IXListViewListener {

    private View view;
    private ViewBar viewbar;
    private XListView msg_xlist;
    private GLSecurityAdapter adapter;

    public RechargeAndExpensesRecordFragment() {
    }

    private ViewPager viewPager;
    private int msgType;

    /**
     * The `meg` value becomes `msgType`, which chooses the title, the time id, the request type
     * and the JSON fields read; values other than 1 and 2 set none of these.
     */
    public RechargeAndExpensesRecordFragment(ViewPager pager, int meg) {
        msgType = meg;
        viewPager = pager;
    }

    private Handler handler = new Handler();
    /**
     * Page number sent with the next request; a reply that carries at least one record increments
     * it.
     */
    private int page = 1;

    /**
     * The same list object is handed to the adapter, so adding to it and then calling
     * `notifyDataSetChanged` is enough to update the rows.
     */
    private List<RechargAndExpensesRecordData> datas = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the no-argument constructor was used, the enclosing `ViewPager` container is taken
        // instead, so the back button still has a pager to switch.
        if (viewPager == null && container instanceof ViewPager) {
            viewPager = (ViewPager) container;
        }
        view = inflater.inflate(R.layout.recharg_expense_fragment_layout, null);
        viewbar = (ViewBar) view.findViewById(R.id.viewbar);
        msg_xlist = (XListView) view.findViewById(R.id.msg_xlist);

        adapter = new GLSecurityAdapter(getActivity(), datas);
        msg_xlist.setAdapter(adapter);

        msg_xlist.setPullRefreshEnable(true);
        // Load-more stays off until the first non-empty page arrives, so the user cannot page
        // forward before anything is shown.
        msg_xlist.setPullLoadEnable(false);
        msg_xlist.setXListViewListener(this);
        if (msgType == 1) {
            viewbar.setTitleText(R.string.text_recharge_history);
            msg_xlist.setTimeid(3);
        }
        if (msgType == 2) {
            viewbar.setTitleText(R.string.text_expense_record);
            msg_xlist.setTimeid(4);
        }
        viewbar.setLeftClick(new ViewBar.LeftListener() {

            @Override
            public void leftClick() {

                // Back switches the pager to its first page rather than closing anything.
                viewPager.setCurrentItem(0);
            }
        });

        getPushMsg();

        return view;
    }

    private void getPushMsg() {

        final GetMobilePayRecodeUtil getMobilePayRecodeUtil = new GetMobilePayRecodeUtil(msgType + "", page,
                new GetMobilePayRecodeUtil.GetMobilePayRecodeResult() {

                    @Override
                    public void getMobilePayRecodeCallback(String result) {
                        Log.e("PushHistryFragment", " result:" + result);
                        // Both spinners are stopped before the result is checked, so a "Fail"
                        // reply or a parse error still ends the refresh or load-more animation.
                        onLoad();
                        if (!result.equals("Fail")) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String msgString = jsonObject.getString("messages");
                                JSONArray jsonArray = new JSONArray(msgString);
                                // An empty `messages` array changes nothing: the list is not
                                // cleared and `page` is not advanced.
                                if (jsonArray.length() > 0) {
                                    // Only page 1 replaces the list, so a refresh swaps the
                                    // contents while a load-more appends to them.
                                    if (page == 1) {
                                        datas.clear();
                                    }
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        RechargAndExpensesRecordData data = new RechargAndExpensesRecordData();
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        if (msgType == 1) {
                                            data.setTime(object.getLong("paytime"));
                                            // Integer division drops the remainder, for example a
                                            // `money` of 1250 is stored as "12".
                                            data.setMoney(object.getInt("money") / 100 + "");
                                            data.setPayType(object.getInt("charge_type"));
                                        } else if (msgType == 2) {
                                            data.setTime(object.getLong("rstart_time"));
                                            // Expense rows always get the fixed amount "0.1", and
                                            // the `phone` field is stored as the row's name.
                                            data.setConsume("0.1");
                                            data.setName(object.getString("phone"));
                                        }
                                        datas.add(data);
                                    }
                                    if (!msg_xlist.getPullLoadEnable()) {
                                        msg_xlist.setPullLoadEnable(true);
                                    }
                                    adapter.notifyDataSetChanged();
                                    // The page advances only after a successful non-empty parse,
                                    // so a failed load-more retries the same page.
                                    page++;
                                }

                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // With no records at all, load-more is switched off again.
                        if (datas.size() == 0) {
                            msg_xlist.setPullLoadEnable(false);
                        }
                    }
                });
        // The request is started 500 ms after being built, on the fragment's `Handler`.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                getMobilePayRecodeUtil.execute("");
            }
        }, 500);
    }

    @Override
    public void onRefresh() {

        page = 1;
        getPushMsg();
    }

    @Override
    public void onLoadMore() {

        // No reset here, so the request uses the page after the last one received.
        getPushMsg();
    }

    private void onLoad() {

        msg_xlist.stopLoadMore();
        msg_xlist.stopRefresh();
    }

    class GLSecurityAdapter extends CommonAdapter<RechargAndExpensesRecordData> {

        public GLSecurityAdapter(Context context, List<RechargAndExpensesRecordData> mDatas) {

            super(context, mDatas, R.layout.recharge_expenses_record_item);
        }

        @Override
        public void convert(ViewHolder helper, RechargAndExpensesRecordData item, int position) {

            // `time` is treated as seconds and multiplied by 1000 to get the milliseconds `Date`
            // expects.
            Date date = new Date(item.getTime() * 1000L);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            helper.setText(R.id.record_time, format.format(date));
            if (msgType == 1) {
                helper.setText(R.id.record_money, "¥" + item.getMoney());
                // Pay type 1 shows the `text_pay_alipay` string; any other value shows
                // `text_pay_wechat`.
                if (item.getPayType() == 1) {
                    helper.setText(R.id.record_type, getResources().getString(R.string.text_pay_alipay));
                } else {
                    helper.setText(R.id.record_type, getResources().getString(R.string.text_pay_wechat));
                }
            } else {
                // Expense rows put the stored name (the phone field) in the `record_type` view,
                // and `record_money` is not set.
                helper.setText(R.id.record_type, item.getName());
            }
        }
    }
}
