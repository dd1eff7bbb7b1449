/*
 * Builds the settings page. Each row opens another screen, a web page or the dialer, and two check
 * boxes drive the safe lock and the phone voice alarm. A receiver registered on
 * GlobalVariable.context in init, and removed in onDestroy, refreshes several parts of the page
 * when matching broadcasts arrive: the user name, the firmware update badge, the share count and
 * the alarm box. The safe lock box is only written to the "isopen" setting after SafeLockActivity
 * returns a matching result code to onActivityResult. getShareList fetches the share list on
 * hanler after a short delay and fills the users list that the share screen receives.
 */
package com.sylarex.thinkernewview.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.Activity.AboutUsAty;
import com.sylarex.thinkernewview.Activity.AccreditAty;
import com.sylarex.thinkernewview.Activity.BackUpAty;
import com.sylarex.thinkernewview.Activity.DataShareActivity;
import com.sylarex.thinkernewview.Activity.FeedbackAty;
import com.sylarex.thinkernewview.Activity.FirmwareUpdataActivity;
import com.sylarex.thinkernewview.Activity.HistoryActivity;
import com.sylarex.thinkernewview.Activity.MoreLoginAty;
import com.sylarex.thinkernewview.Activity.NetWorkCheckAty;
import com.sylarex.thinkernewview.Activity.PhoneAlarmAty;
import com.sylarex.thinkernewview.Activity.RoomManagerAty;
import com.sylarex.thinkernewview.Activity.SafeLockActivity;
import com.sylarex.thinkernewview.Activity.UserProtocoAty;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.data.ScanType;
import com.sylarex.thinkernewview.util.DianXinOemUtils;
import com.sylarex.thinkernewview.util.GetShareListUtilAsyn;
import com.sylarex.thinkernewview.util.ScanLoginUtil;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.videogo.EzvizApplication;
import com.videogo.scan.main.CaptureActivity;
import com.videogo.ui.util.ActivityUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreFragment extends Fragment implements View.OnClickListener {
    /**
     * Runs the delayed share list task; anything still pending on it is removed in onDestroy.
     */
    private Handler hanler = new Handler();
    View view;
    private TextView tvUsername,share_num,firmware_num;
    private CheckBox switch_safelock, switchAlarm;
    private RelativeLayout safe_set;
    /**
     * User names parsed from the latest share list reply; this list is handed to
     * DataShareActivity.
     */
    private ArrayList<String> users = new ArrayList<String>();
    private CustomAlertDialog.Builder customBuilder;
    private CustomAlertDialog dialog;

    private ImageView his_warn;
    /**
     * Shared by several click branches; the feedback, scan, help and contact branches declare
     * their own local intent instead.
     */
    private Intent intent = null;
    private GetShareListUtilAsyn getsharelist;
    private DianXinOemUtils dianXinOemUtils;

    /**
     * Registered in init, which runs from onCreateView, so the views found there already exist
     * when a broadcast is handled.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("onUserGreekLinkLoginResponse")) {
                // Only the two success states show the current user name; any other login state
                // leaves the text unchanged.
                switch (GlobalVariable.mUserData.userLoginAckInfo.mStatus) {
                    case LG_STATE_OK:
                    case LG_STATE_OK_AND_KICK:
                        tvUsername.setText(GlobalVariable.mSmartService.mApi.getCurUsername());
                        break;
                    default:
                        break;
                }
            } else if (action.equals("onUserGreekLinkLogoutResponse")) {
                // Switching on a null enum throws a NullPointerException, so a logout broadcast
                // with no state is ignored.
                if (GlobalVariable.mUserData.userOperateCommonState == null) {
                    return;
                }
                // A successful logout and a session error both clear the shown user name; other
                // states leave it.
                switch (GlobalVariable.mUserData.userOperateCommonState) {
                    case USERCMD_STATE_OK:
                        tvUsername.setText("");
                        break;
                    case USERCMD_STATE_SESSION_ERR:
                        tvUsername.setText("");
                        break;
                    default:
                        break;
                }
            } else if (action.equals("UPDATE_VERSION_NEWEST")) {

                reSetView();

            } else if (action.equals("UPDATE_DOWNLOAD_OK")) {

                reSetView();

            } else if (action.equals("updatasharelist")) {
                getShareList();
            }
            // Tested outside the else-if chain, but no earlier action equals this one, so each
            // broadcast still runs at most one branch.
            if (action.equals("voiceAlarmSwitchResponse")) {
                boolean status = intent.getBooleanExtra("alarmStatus", false);
                switchAlarm.setChecked(status);
                // Falls back to 2 when the extra is missing; every value except 3, the fallback
                // included, shows a success toast.
                int action1 = intent.getByteExtra("action", (byte) 0x02);
                if (action1 != 3) {
                    Toast.makeText(GlobalVariable.context, R.string.text_operate_success, Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * Shows how many devices need an update: for example, a list of 2 devices gives the text "2".
     * An empty list hides the badge, and a null list leaves it unchanged.
     */
    private void reSetView() {

        ArrayList To_Update_Devs = GlobalVariable.mDeviceHandle.getNeedUpdateDevList();
        if (To_Update_Devs != null) {
            if (To_Update_Devs.size() > 0) {
                firmware_num.setVisibility(View.VISIBLE);
                firmware_num.setText("" + (To_Update_Devs.size()));
            } else {
                firmware_num.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onDestroy() {
        // Uses the same context as the registration in init.
        GlobalVariable.context.unregisterReceiver(mBroadcastReceiver);
        // Cancels a share list task that is still waiting for its delay, so it cannot run after
        // the fragment is gone.
        hanler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.more_fragment, null);
        view.findViewById(R.id.room_manager).setOnClickListener(this);
        view.findViewById(R.id.data_record).setOnClickListener(this);
        view.findViewById(R.id.data_save).setOnClickListener(this);
        view.findViewById(R.id.aboutUs).setOnClickListener(this);
        view.findViewById(R.id.feedback).setOnClickListener(this);
        view.findViewById(R.id.login).setOnClickListener(this);
        view.findViewById(R.id.data_share).setOnClickListener(this);
        view.findViewById(R.id.data_history).setOnClickListener(this);
        view.findViewById(R.id.firmware_updata).setOnClickListener(this);
        view.findViewById(R.id.phone_alarm).setOnClickListener(this);
        view.findViewById(R.id.network_check).setOnClickListener(this);
        view.findViewById(R.id.security_rl).setOnClickListener(this);
        view.findViewById(R.id.client_rl).setOnClickListener(this);
        view.findViewById(R.id.insurance_rl).setOnClickListener(this);
        view.findViewById(R.id.contact).setOnClickListener(this);
        view.findViewById(R.id.camera).setOnClickListener(this);
        view.findViewById(R.id.tianmao_help).setOnClickListener(this);
        view.findViewById(R.id.rl_scan_login).setOnClickListener(this);
        his_warn = (ImageView) view.findViewById(R.id.his_warn);
        safe_set = (RelativeLayout) view.findViewById(R.id.safe_set);
        switch_safelock = (CheckBox) view.findViewById(R.id.switch_safelock);
        switchAlarm = (CheckBox) view.findViewById(R.id.switch_phone_alarm);
        safe_set.setOnClickListener(this);
        // The saved "isopen" flag sets both the box and whether the safe_set row responds, so the
        // row only works while the lock is on.
        switch_safelock.setChecked(GlobalVariable.settings.getBoolean("isopen", false));
        safe_set.setClickable(GlobalVariable.settings.getBoolean("isopen", false));
        switch_safelock.setOnClickListener(this);
        switchAlarm.setOnClickListener(this);
        share_num = (TextView) view.findViewById(R.id.share_num);
        firmware_num = (TextView) view.findViewById(R.id.updata_num);
        init();
        return view;
    }

    private void init() {
        // Every action added here has a branch in mBroadcastReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("onUserGreekLinkLoginResponse");
        intentFilter.addAction("onUserGreekLinkLogoutResponse");
        intentFilter.addAction("updatasharelist");
        intentFilter.addAction("voiceAlarmSwitchResponse");
        intentFilter.addAction("UPDATE_VERSION_NEWEST");
        intentFilter.addAction("UPDATE_DOWNLOAD_OK");
        GlobalVariable.context.registerReceiver(mBroadcastReceiver, intentFilter);

        tvUsername = (TextView) view.findViewById(R.id.tv_username);
        dianXinOemUtils = DianXinOemUtils.getInstance(GlobalVariable.context);
        // The user name and the update badge are only filled when the service exists; otherwise
        // they wait for a later broadcast.
        if (GlobalVariable.mSmartService != null) {
            reSetView();
            tvUsername.setText(GlobalVariable.mSmartService.mApi.getCurUsername());
        }
        // In this class the history warning dot is only made visible here; tapping the history row
        // hides it.
        if (GlobalVariable.context.shareDataCount > 0) {
            his_warn.setVisibility(View.VISIBLE);
        }
        getShareList();

    }

    @Override
    public void onClick(View v) {
        // Only the feedback branch fills this in.
        String url = "";
        int id = v.getId();
        if (id == R.id.rl_scan_login) {
            Intent intent = new Intent();
            intent.setClass(GlobalVariable.context, CaptureActivity.class);
            intent.putExtra("ScanType", ScanType.LOGIN.ordinal());
            // Request code 11 is handled in onActivityResult, which sends the scanned text to the
            // login step.
            startActivityForResult(intent, 11);

        } else if (id == R.id.insurance_rl) {
            // The current user name goes into the query string, so without the service the tap
            // does nothing.
            if (GlobalVariable.mSmartService != null) {
                dianXinOemUtils.startDianXinFeekBack("http://admin.carrier-portal.example/admin/inf/insurance/index.do?uac=" + GlobalVariable.mSmartService.mApi.getCurUsername() + "&tokn=");
            }

        } else if (id == R.id.network_check) {
            startActivity(new Intent(GlobalVariable.context, NetWorkCheckAty.class));

        } else if (id == R.id.tianmao_help) {
            Intent intent = new Intent();
            intent.setClass(GlobalVariable.context, FeedbackAty.class);
            intent.putExtra("type", 2);
            intent.putExtra("url", "https://www.vendor.example/soundboxtutorials/");
            startActivity(intent);

        } else if (id == R.id.switch_phone_alarm) {
            // The switch follows the answer (voiceAlarmSwitchResponse); switching on goes through the agreement.
            switchAlarm.setChecked(!switchAlarm.isChecked());
            // After the line above, the box shows its state from before the tap. So checked means
            // the user tapped to turn the alarm off, which calls voiceAlarmSwitch with 2. Turning
            // it on goes to the agreement screen instead.
            if (switchAlarm.isChecked()) {
                GlobalVariable.mUserHandle.voiceAlarmSwitch((byte) 2);
            } else {
                startActivity(new Intent(getActivity(), UserProtocoAty.class).putExtra("userprotoco", true));
            }
        } else if (id == R.id.phone_alarm) {
            intent = new Intent(getActivity(), PhoneAlarmAty.class);
            startActivity(intent);

        } else if (id == R.id.room_manager) {
            intent = new Intent();
            intent.setClass(GlobalVariable.context, RoomManagerAty.class);
            // Request code 10000 has no branch in onActivityResult, so nothing here reacts to its
            // result.
            startActivityForResult(intent, 10000);
        } else if (id == R.id.data_save) {
            startActivity(new Intent(GlobalVariable.context, BackUpAty.class));

        } else if (id == R.id.aboutUs) {
            startActivity(new Intent(GlobalVariable.context, AboutUsAty.class));

        } else if (id == R.id.firmware_updata) {
            startActivity(new Intent(GlobalVariable.context, FirmwareUpdataActivity.class));

        } else if (id == R.id.feedback) {
            // Both switches test the constant 0, so control always reaches the inner default, and
            // that page opens through ACTION_VIEW. The other cases and the early return are never
            // taken.
            switch (0) {
                case 13:
                case 14:
                    return;
                case 15:
                    url = "http://www.partner-one.example/aboutus/5/";
                    break;
                default:
                    switch (0) {
                        case 44:
                            url = "http://www.partner-two.example/Message.aspx?ClassID=57";
                            break;
                        case 45:
                            url = "http://cn.mikecrm.com/FORM_ID";
                            break;
                        case 46:
                            url = "http://fk.partner-three.example";
                            break;
                        default:
                            url = "https://www.vendor.example/found/feedbak/android/";
                            break;
                    }
                    break;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);

        } else if (id == R.id.login) {
            // Started from the activity, so the result for code 20 goes to the activity's
            // onActivityResult, not to this fragment's.
            getActivity().startActivityForResult(new Intent(GlobalVariable.context, MoreLoginAty.class), 20);

        } else if (id == R.id.data_share) {

            intent = new Intent(getActivity(), DataShareActivity.class);
            // Holds whatever getShareList last parsed; the list is empty if no reply has been
            // parsed yet.
            intent.putStringArrayListExtra("users", users);
            startActivity(intent);

        } else if (id == R.id.data_history) {
            ((MainActivity) getActivity()).setImgGone();
            his_warn.setVisibility(View.GONE);
            intent = new Intent(getActivity(), HistoryActivity.class);
            startActivity(intent);

        } else if (id == R.id.switch_safelock) {
            // The tap has already toggled the box, so checked means the user is turning the lock
            // on (request 1000) and unchecked means off (request 1004). onActivityResult then
            // commits or reverts the box.
            if (switch_safelock.isChecked()) {
                intent = new Intent(getActivity(), SafeLockActivity.class);
                intent.putExtra("key", "isSetLockKey");
                startActivityForResult(intent, 1000);
            } else {
                intent = new Intent(getActivity(), SafeLockActivity.class);
                intent.putExtra("key", "isCloseLockKey");
                startActivityForResult(intent, 1004);
            }

        } else if (id == R.id.safe_set) {
            // Request 1003 has no branch in onActivityResult, so changing the lock leaves the box
            // and the setting as they are.
            intent = new Intent(getActivity(), SafeLockActivity.class);
            intent.putExtra("key", "isLockChange");
            startActivityForResult(intent, 1003);
        } else if (id == R.id.camera) {
            // With no app key set, the camera login is not started and a failure toast is shown.
            if (TextUtils.isEmpty(EzvizApplication.AppKey)) {
                ToastUtils.show(GlobalVariable.context, R.string.text_inspect_fail);
            } else {
                GlobalVariable.isFromAddPage = false;
                ActivityUtils.goToLoginAgain(GlobalVariable.context);
            }
        } else if (id == R.id.client_rl) {
            if (GlobalVariable.mSmartService != null) {
                dianXinOemUtils.startDianXinFeekBack("http://admin.carrier-portal.example/admin/inf/customer/index.do?uac=" + GlobalVariable.mSmartService.mApi.getCurUsername() + "&token=");
            }
        } else if (id == R.id.contact) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:01234567890"));// 拨号：要拨打的电话号码
            startActivity(intent);

        } else if (id == R.id.security_rl) {
            startActivity(new Intent(GlobalVariable.context, AccreditAty.class));

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 1000, result 1001 confirms the lock and saves isopen=true; result 1002 sets
        // the box back to off without touching the setting.
        if (requestCode == 1000 && resultCode == 1001) {
            switch_safelock.setChecked(true);
            SharedPreferences.Editor editor = GlobalVariable.settings.edit();
            editor.putBoolean("isopen", true);
            editor.commit();
            safe_set.setClickable(true);
        } else if (requestCode == 1000 && resultCode == 1002) {
            switch_safelock.setChecked(false);
            safe_set.setClickable(false);
        } else if (requestCode == 1004 && resultCode == 1005) {
            // For request 1004, result 1005 confirms turning the lock off and saves isopen=false;
            // result 1006 sets the box back to on.
            switch_safelock.setChecked(false);
            SharedPreferences.Editor editor = GlobalVariable.settings.edit();
            editor.putBoolean("isopen", false);
            editor.commit();
            safe_set.setClickable(false);
        } else if (requestCode == 1004 && resultCode == 1006) {
            switch_safelock.setChecked(true);
            safe_set.setClickable(true);

        } else if (11 == requestCode) {
            // Only a RESULT_OK scan is used; its QR text is handed to ScanLoginUtil while a
            // loading HUD is shown, and the callback dismisses the HUD.
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getStringExtra("QR_STR");
                SimpleHUD.showLoadingMessage(GlobalVariable.context, getResources().getString(R.string.text_logining), true);
                new ScanLoginUtil(result, new ScanLoginUtil.HistoryHttpResult() {
                    @Override
                    public void getPushCallback(String result) {
                        SimpleHUD.dismiss();
                        // The literal "Fail" means the request failed. Any other reply is parsed
                        // as JSON with err 0 meaning success. A non-zero err, or text that cannot
                        // be parsed, shows the failure toast.
                        if (result.equals("Fail")) {
                            ToastUtils.show(GlobalVariable.context, R.string.text_login_fail);
                        } else {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(result);
                                if (jsonObject.getInt("err") == 0) {
                                    ToastUtils.show(GlobalVariable.context, R.string.text_login_success);
                                } else {
                                    ToastUtils.show(GlobalVariable.context, R.string.text_login_fail);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.show(GlobalVariable.context, R.string.text_login_fail);
                            }
                        }
                    }
                }).execute("");
            }
        }
    }

    /**
     * Asks for confirmation, then opens a chooser over apps that handle ACTION_SENDTO for the
     * given emailUrl; cancel just closes the dialog.
     */
    private void showEmailDialog(final String emailUrl) {
        customBuilder = new CustomAlertDialog.Builder(getActivity());
        customBuilder.setTitle(R.string.text_feedback).setMessage(R.string.text_send_email);
        customBuilder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent i = new Intent(Intent.ACTION_SENDTO);
                        i.setData(Uri.parse(emailUrl));
                        startActivity(Intent.createChooser(i, "Choose Email Client"));
                    }
                });

        customBuilder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        dialog = customBuilder.create(DialogType.Common);
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * The request is built now but executed 600 ms later on hanler.
     */
    private void getShareList() {
        getsharelist = new GetShareListUtilAsyn(getActivity(),
                new GetShareListUtilAsyn.HttpResult() {

                    @Override
                    public void httpresultCallback(String result) {
                        // The reply may arrive after the fragment is detached; without an activity
                        // there are no resources to compare against, so the reply is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        // A reply equal to the backup-fail string leaves the badge as it was. "[]"
                        // hides the badge. Any other reply is parsed as an array of objects, each
                        // with a "user" field.
                        if (!result
                                .equals(getActivity().getResources().getString(R.string.text_remote_backup_fail))) {
                            if (result.equals("[]")) {
                                share_num.setVisibility(View.GONE);
                            } else {
                                try {
                                    JSONArray arr = new JSONArray(result);
                                    // The badge shows the array length, for example "3" for three
                                    // shares, and users is cleared before the names are read in
                                    // array order.
                                    share_num.setVisibility(View.VISIBLE);
                                    share_num.setText(arr.length() + "");
                                    JSONObject jsonObject;
                                    users.clear();
                                    for (int i = 0; i < arr.length(); i++) {
                                        jsonObject = arr.getJSONObject(i);
                                        users.add(jsonObject.getString("user"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
        // Held in a final local so the delayed runnable executes this exact task, even if a later
        // call replaces getsharelist.
        final GetShareListUtilAsyn task = getsharelist;
        hanler.postDelayed(new Runnable() {

            @Override
            public void run() {
                task.execute("");
            }
        }, 600);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
