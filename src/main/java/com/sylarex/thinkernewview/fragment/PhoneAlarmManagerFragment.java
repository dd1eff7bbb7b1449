/*
 * Lists the phone numbers that receive a device's voice alarm and drives the alarm switch, sending
 * requests through GlobalVariable.mUserHandle and handling the results as broadcasts. onCreateView
 * reads devId, devName and isAdmin from the host activity's intent, registers mBroadcastReceiver
 * and asks for the phone list and the switch state. The receiver then refills datas, sets the
 * checkbox and shows outcome messages. Turning the alarm on and deleting a number go through
 * dialogs built by showdialog, while adding a number moves viewPager to item 1. The receiver lives
 * from onCreateView until onDestroy.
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
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sylarex.thinkernewview.Activity.SeurityDeviceAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PhoneAlarmManagerFragment extends Fragment implements View.OnClickListener {
  private View view;
  private ViewBar viewbar;
  private PullToRefreshListView refreshListView;
  private ListView msgXlist;
  private TextView hostName;
  private CheckBox openAlarm;
  private RelativeLayout add;
  /**
   * Device id from the intent extras, passed with every request this fragment sends.
   */
  private int devId;
  /**
   * Controls whether the checkbox is clickable, whether the add button opens the add page and
   * whether row deletes are allowed; non-admins get a notice dialog instead.
   */
  private boolean isAdmin;
  /**
   * The same list instance the adapter shows; the receiver clears and refills it in place, so
   * notifyDataSetChanged picks up the new numbers.
   */
  private List<String> datas = new ArrayList<>();
  private GLSecurityAdapter adapter;
  private CustomAlertDialog.Builder customBuilder;
  private CustomAlertDialog dialog;
  /**
   * setCurrentItem(1) opens the page for adding a number and setCurrentItem(0) returns here after
   * a successful add; it stays null with the no-argument constructor.
   */
  private ViewPager viewPager;
  private Handler handler = new Handler();
  /**
   * Checkbox state right after the user's tap, read before the tap is undone.
   */
  private boolean isChecked;
  private boolean openReq;

  public PhoneAlarmManagerFragment() {
  }

  public PhoneAlarmManagerFragment(ViewPager viewPager) {
    this.viewPager = viewPager;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.phone_alarm_manager_fragment_layout, null);
    IntentFilter filter = new IntentFilter();
    filter.addAction("voiceAlarmDevPhoneGetResponse");
    filter.addAction("voiceAlarmDevSwitchResponse");
    filter.addAction("voiceAlarmDevPhoneActionResponse");
    getActivity().registerReceiver(mBroadcastReceiver, filter);
    viewbar = (ViewBar) view.findViewById(R.id.viewbar);
    refreshListView = (PullToRefreshListView) view.findViewById(R.id.refresh_listView);
    msgXlist = refreshListView.getRefreshableView();
    hostName = (TextView) view.findViewById(R.id.alarm_host_name);
    openAlarm = (CheckBox) view.findViewById(R.id.open_alarm);
    // Inflated with the global context and added as the list footer, so the add button sits after
    // the last number.
    add = (RelativeLayout) LayoutInflater.from(GlobalVariable.context).inflate(R.layout.common_listview_add_btn, null);
    msgXlist.addFooterView(add);
    // The host activity must supply devId, devName and isAdmin extras; with no extras bundle the
    // getInt call throws NullPointerException.
    Bundle bundle = getActivity().getIntent().getExtras();
    devId = bundle.getInt("devId");
    hostName.setText(bundle.getString("devName"));
    isAdmin = bundle.getBoolean("isAdmin");
    openAlarm.setClickable(isAdmin);
    adapter = new GLSecurityAdapter(getActivity(), datas);
    msgXlist.setAdapter(adapter);
    // Two initial requests, the phone list and the switch state, whose replies are handled in
    // mBroadcastReceiver.
    GlobalVariable.mUserHandle.voiceAlarmDevPhoneGet(devId);
    GlobalVariable.mUserHandle.voiceAlarmDevSwitch(true, true, devId);
    openAlarm.setOnClickListener(this);
    add.setOnClickListener(this);
    refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
      @Override
      public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefreshing = true;
        GlobalVariable.mUserHandle.voiceAlarmDevPhoneGet(devId);
        // Whichever comes first, the list reply or timeOutRunnable after 3000 ms, ends the
        // pull-to-refresh spinner; the reply also cancels the timeout.
        handler.postDelayed(timeOutRunnable, 3000);
      }
    });
    return view;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.add:
        if (isAdmin) {
          viewPager.setCurrentItem(1);
        } else {
          showdialog(R.string.text_no_need_admin, false, R.string.confirm, R.string.confirm);
        }
        break;
      case R.id.open_alarm:
        // A CheckBox toggles itself before onClick runs, so isChecked is the state the user asks
        // for. The toggle is undone at the end of this case, so the box only changes when a switch
        // reply reports the real state.
        isChecked = openAlarm.isChecked();
        if (isAdmin) {
          // Turning on asks first: with at least one number the positive button sends the
          // switch-on request, and with none it leads to the add page. Turning off is sent at
          // once.
          if (isChecked) {
            if (datas.size() > 0) {
              showdialog(R.string.text_host_alarm_tip, true, R.string.text_not_subscribe, R.string.text_subscribe);
            } else {
              showdialog(R.string.text_unset_phone_num, true, R.string.dlgDeleteSnapshotNo, R.string.btnAdvanced);
            }
          } else {
            GlobalVariable.mUserHandle.voiceAlarmDevSwitch(false, false, devId);
          }
        } else {
          showdialog(R.string.text_no_need_admin, false, R.string.confirm, R.string.confirm);
        }
        openAlarm.setChecked(!isChecked);
        break;
    }
  }

  BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // Reply to a list request; if a pull-to-refresh is pending it also stops the spinner and
      // cancels its timeout.
      if (action.equals("voiceAlarmDevPhoneGetResponse")) {
        if (isRefreshing) {
          isRefreshing = false;
          handler.removeCallbacks(timeOutRunnable);
          refreshListView.onRefreshComplete();
        }
        // The numbers come from GlobalVariable.phoneList, not from the intent; when that is null
        // the shown list is left as it was.
        if (GlobalVariable.phoneList != null) {
          datas.clear();
          for (String s : GlobalVariable.phoneList) {
            datas.add(s);
          }
          adapter.notifyDataSetChanged();
        }
      } else if (action.equals("voiceAlarmDevSwitchResponse")) {
        Bundle bundle = intent.getExtras();
        // The reply always sets the checkbox and its background. Messages appear only when isCheck
        // is false: status 0 means success, status 1 means failure, and other values show nothing.
        boolean isCheck = bundle.getBoolean("isCheck");
        boolean alarmStatus = bundle.getBoolean("alarmStatus");
        byte status = bundle.getByte("status");
        openAlarm.setChecked(alarmStatus);
        if (alarmStatus) {
          openAlarm.setBackgroundDrawable(getResources().getDrawable(R.drawable.scene_switchbutton_on));
        } else {
          openAlarm.setBackgroundDrawable(getResources().getDrawable(R.drawable.scene_switchbutton_off));
        }
        if (status == 0 && !isCheck) {
          if (alarmStatus) {
            // After switching on, the dialog's button (type 2) opens SeurityDeviceAty.
            showdialog(null, getResources().getString(R.string.text_open_phone_alarm_success), R.string.action_settings, 2);
          } else {
            SimpleHUD.showInfoMessage(getActivity(), getResources().getString(R.string.text_operate_success), false);
          }
        } else if (status == 1 && !isCheck) {
          SimpleHUD.showInfoMessage(getActivity(), getResources().getString(R.string.text_delete_secene_fail), false);
        }
      }
      // Result of adding or deleting a number. On status 0 the list is requested again so the
      // first branch refreshes it, and an add also returns the pager to page 0.
      if (action.equals("voiceAlarmDevPhoneActionResponse")) {
        boolean isAdd = intent.getBooleanExtra("isAdd", false);
        byte sta = intent.getByteExtra("status", (byte) 0);
        if (sta == 0) {
          GlobalVariable.mUserHandle.voiceAlarmDevPhoneGet(devId);
          if (isAdd) {
            viewPager.setCurrentItem(0);
            Toast.makeText(getActivity(), R.string.text_adding_extension_ok, Toast.LENGTH_SHORT).show();
          } else {
            Toast.makeText(getActivity(), R.string.text_deleting_ok, Toast.LENGTH_SHORT).show();
          }
        } else if (sta == 1) {
          Toast.makeText(getActivity(), R.string.text_delete_secene_fail, Toast.LENGTH_SHORT).show();
        }
      }
    }
  };

  @Override
  public void onDestroy() {
    // Unregisters the receiver from onCreateView and drops a pending refresh timeout so it cannot
    // run after the fragment is gone.
    getActivity().unregisterReceiver(mBroadcastReceiver);
    handler.removeCallbacks(timeOutRunnable);
    super.onDestroy();
  }

  /**
   * Each row shows one number from datas with a delete icon; for admins, tapping the icon opens
   * showdialog type 1 to remove that number.
   */
  class GLSecurityAdapter extends CommonAdapter<String> {

    public GLSecurityAdapter(Context context, List<String> datas) {
      super(context, datas, R.layout.room_device_choose_item);
    }

    @Override
    public void convert(ViewHolder holder, final String item, int position) {
      holder.setText(R.id.devName, item);
      holder.getView(R.id.icon).setVisibility(View.GONE);
      holder.getView(R.id.img_remote_chose).setBackgroundDrawable(getResources().getDrawable(R.drawable.delete));
      holder.getView(R.id.img_remote_chose).setVisibility(View.VISIBLE);
      holder.getView(R.id.img_remote_chose).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (isAdmin) {
            // The message is the text_phone_num string, then the number, then
            // text_not_receive_sms.
            showdialog(item, new StringBuffer().append(getResources().getString(R.string.text_phone_num)).append(item).append(getResources().getString(R.string.text_not_receive_sms)).toString(), R.string.crop__done, 1);
          }
        }
      });
    }
  }

  /**
   * The positive button acts by type: 1 deletes phone from devId, 2 opens SeurityDeviceAty, and
   * other values only dismiss. The negative button only dismisses.
   */
  private void showdialog(String phone, String msg, int title, final int type) {
    customBuilder = new CustomAlertDialog.Builder(getActivity());
    customBuilder.setTitle(R.string.warm_prompt).setMessage(msg);
    customBuilder.setPositiveButton(title, new android.content.DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        switch (type) {
          case 1:
            GlobalVariable.mUserHandle.voiceAlarmDevPhoneAction(false, devId, phone, new byte[16]);
            break;
          case 2:
            startActivity(new Intent(getActivity(), SeurityDeviceAty.class));
            break;
        }
        dialog.dismiss();
      }
    });
    customBuilder.setNegativeButton(R.string.crop__cancel, new android.content.DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    dialog = customBuilder.create(DialogType.Common);
    dialog.show();
  }

  /**
   * The isAdmin parameter hides the field. With false the dialog has one button that only
   * dismisses, used for notices. With true it adds the negative button, and the positive button
   * checks datas at tap time: it switches the alarm on when numbers exist, or moves to page 1 when
   * there are none.
   */
  private void showdialog(int msg, final boolean isAdmin, int negativeText, int positiveText) {
    customBuilder = new CustomAlertDialog.Builder(getActivity());
    customBuilder.setTitle(R.string.warm_prompt).setMessage(msg);
    customBuilder.setPositiveButton(positiveText, new android.content.DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        if (isAdmin) {
          if (datas.size() > 0) {
            GlobalVariable.mUserHandle.voiceAlarmDevSwitch(false, true, devId);
          } else {
            viewPager.setCurrentItem(1);
          }
        }
        dialog.dismiss();
      }
    });
    if (isAdmin) {
      customBuilder.setNegativeButton(negativeText, new android.content.DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      });
    }
    dialog = customBuilder.create(DialogType.Common);
    dialog.show();
  }

  /**
   * True only between a pull-to-refresh and either the list reply or the timeout.
   */
  private boolean isRefreshing;
  private Runnable timeOutRunnable = new Runnable() {
    @Override
    public void run() {
      // Runs 3000 ms after a pull-to-refresh that got no list reply; it stops the spinner and
      // shows a timeout toast.
      isRefreshing = false;
      refreshListView.onRefreshComplete();
      Toast.makeText(getActivity(), R.string.text_request_time_out, Toast.LENGTH_LONG).show();
    }
  };
}
