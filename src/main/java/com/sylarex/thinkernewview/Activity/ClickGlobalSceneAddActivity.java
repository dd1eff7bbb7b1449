/*
 * Shows a form for creating or editing a one-click scene: a name, one of three alarm-link options
 * and an icon. Confirming validates the name, sends macroAdd or macroChange to the scene host,
 * shows a loading message and starts a 3 second timeout. The broadcast receiver handles the
 * replies: a successful add records the new macro id in GlobalVariable.mCurrentRoomInfo, opens the
 * execution setup screen and requests a fresh macro list. A matching change reply writes the new
 * name and link type into GlobalVariable.glmacroInfo and returns ATTRIBUTE_CHANGE_OK. Edit mode
 * reads its starting values from GlobalVariable.glmacroInfo and its target id from
 * mCurrentRoomInfo.macroId, so both must be set before this screen opens with edit true.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ByteUtil;
import com.sylarex.thinkernewview.util.GuideViewUtils;
import com.gl.GlMacroInfo;
import com.gl.GlMacroLinkAlarmType;
import com.gl.GlMacroType;

public class ClickGlobalSceneAddActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewBar viewTopbar;
    private GlMacroInfo macroInfo;
    private EditText sceneName;
    private TextView norelevancy, setalarm, clearalarm;
    /**
     * receiverFlag gates handling of add replies: it is set in onCreate and before each add, and
     * cleared once a reply with an ack has been handled; isedit comes from the edit extra.
     */
    private boolean receiverFlag = false, isedit;
    /**
     * Link type sent with the macro; starts as UNLINK, taken from the stored macro when editing,
     * and changed by the three option buttons.
     */
    private GlMacroLinkAlarmType alarmType;
    private LinearLayout ll_alarm;
    private boolean isChangeName = true;
    /**
     * ATTRIBUTE_CHANGE_OK is the result code returned after a successful edit; picPositon is the
     * icon index into GlobalVariable.clickIcons and is sent as the macro icon.
     */
    private int ATTRIBUTE_CHANGE_OK = 1, picPositon;
    private ImageView imageView;
    /**
     * Request and result code pair used with the icon picker.
     */
    private final int TYPE_PIC_CHOOSE_REQ = 10;
    private final int TYPE_PIC_CHOOSE_RES = 11;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.globalscence_add_acy);
        if (!MainActivity.mainIsOpen || GlobalVariable.mSmartService == null) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(
                    getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            return;
        }
        receiverFlag = true;
        alarmType = GlMacroLinkAlarmType.UNLINK;
        // 注册广播接收场景添加返回包
        IntentFilter filter = new IntentFilter();
        filter.addAction("GL_NORMAL_ACTION_ADD");
        filter.addAction("GL_NORMAL_ACTION_CHANGE");
        registerReceiver(mBroadcastReceiver, filter);
        // Read before intView, which uses it to choose between add and edit setup.
        isedit = getIntent().getBooleanExtra("edit", false);
        alarmType = GlMacroLinkAlarmType.UNLINK;
        intView();
    }

    private void intView() {

        viewTopbar = (ViewBar) findViewById(R.id.global_topbar);
        viewTopbar.setRightTextIsVisible(true);
        findViewById(R.id.rl_one_click_pic_choose).setOnClickListener(this);
        viewTopbar.setRightText(R.string.text_yes);
        viewTopbar.setLiftText(R.string.text_back);
        imageView = findViewById(R.id.icon_click_type);
        ll_alarm = (LinearLayout) findViewById(R.id.ll_alarm);
        norelevancy = (TextView) findViewById(R.id.no_relevancy);
        setalarm = (TextView) findViewById(R.id.set_alarm);
        clearalarm = (TextView) findViewById(R.id.clear_alarm);
        sceneName = (EditText) findViewById(R.id.scene_name);
        norelevancy.setOnClickListener(this);
        clearalarm.setOnClickListener(this);
        setalarm.setOnClickListener(this);
        if (isedit) {
            settextAndcolor();
            viewTopbar.setTitleText(getResources().getString(R.string.text_edit_scene));
            // Stored icon index; it indexes GlobalVariable.clickIcons and is sent back unchanged
            // unless a new icon is picked.
            picPositon = GlobalVariable.glmacroInfo.getMacroIcon();
            imageView.setBackgroundDrawable(getResources().getDrawable(GlobalVariable.clickIcons[picPositon]));
        } else {
            viewTopbar.setTitleText(getResources().getString(R.string.text_add_one_click_scene));
        }
        viewTopbar.setRightClick(new ViewBar.RightListener() {

            @Override
            public void rightClick() {
                String temp = sceneName.getText().toString().trim();
                // An empty or all-blank name is rejected before anything is sent.
                if (temp == null || temp.equals("")) {
                    SimpleHUD.showInfoMessage(ClickGlobalSceneAddActivity.this, getResources().getString(R.string.text_scene_no_empty), false);
                } else if (ByteUtil.Stringlength(temp) > 24) {
                    SimpleHUD.showInfoMessage(ClickGlobalSceneAddActivity.this, getResources().getString(R.string.text_number_limit), false);
                } else {
                    GlobalVariable.mCurrentRoomInfo.sceneName = temp;
                    if (!isedit) {
                        // In the edit path the first argument carries the macro id; for an add the
                        // id assigned by the host arrives later as mMacroId in the ack.
                        macroInfo = new GlMacroInfo((byte) 1, (byte) 1, GlMacroType.GL_MACRO_CLICK,
                                temp, (byte) 0, (byte) 0, (short) 0, (byte) 0, alarmType, (byte)picPositon);
                        receiverFlag = true;
                        GlobalVariable.mMacroHandle.macroAdd(GlobalVariable.mSceneHost.getDevId(), macroInfo);
                    } else {
                        // Reuses the id of the selected scene, so the change applies to that
                        // macro.
                        macroInfo = new GlMacroInfo(GlobalVariable.mCurrentRoomInfo.macroId, (byte) 1, GlMacroType.GL_MACRO_CLICK,
                                temp, (byte) 0, (byte) 0, (short) 0, (byte) 0, alarmType,(byte) picPositon);
                        GlobalVariable.mMacroHandle.macroChange(GlobalVariable.mSceneHost.getDevId(), macroInfo);
                    }
                    GlobalVariable.SceneFlg = 0;
                    SimpleHUD.showLoadingMessage(ClickGlobalSceneAddActivity.this, getResources().getString(R.string.text_requesting), true);
                    // Shows a timeout error after 3 seconds; the OK branch and a matching change
                    // response cancel it.
                    handler.postDelayed(runnable, 3000);
                }
            }
        });
    }

    private void settextAndcolor() {
        // Fills the name field and puts the cursor at its end.
        sceneName.setText(GlobalVariable.glmacroInfo.getMacroName());
        sceneName.setSelection(GlobalVariable.glmacroInfo.getMacroName().length());
        // Highlights the option matching the stored link type; a type outside these three leaves
        // all options uncolored.
        if (GlobalVariable.glmacroInfo.getMacroLinkAlarm() == GlMacroLinkAlarmType.UNLINK) {
            norelevancy.setTextColor(Color.parseColor("#72d7c9"));
        } else if (GlobalVariable.glmacroInfo.getMacroLinkAlarm() == GlMacroLinkAlarmType.ALARM) {
            setalarm.setTextColor(Color.parseColor("#72d7c9"));
        } else if (GlobalVariable.glmacroInfo.getMacroLinkAlarm() == GlMacroLinkAlarmType.DISALARM) {
            clearalarm.setTextColor(Color.parseColor("#72d7c9"));

        }
        // Keeps the stored link type so an edit confirmed without touching the options sends it
        // unchanged.
        alarmType = GlobalVariable.glmacroInfo.getMacroLinkAlarm();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 4 from a child screen is passed on to this screen's caller and ends this
        // screen.
        if (resultCode == 4) {
            setResult(4);
            finish();
        }
        if (resultCode == TYPE_PIC_CHOOSE_RES){
            // Picker result; a missing extra falls back to icon 0.
            picPositon = data.getIntExtra("iconchoose", 0);
            imageView.setBackgroundDrawable(getResources().getDrawable(GlobalVariable.clickIcons[picPositon]));
        }
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Either action dismisses the loading message, even when the reply is then ignored.
            SimpleHUD.dismiss();
            if (action.equals("GL_NORMAL_ACTION_ADD")
                    && receiverFlag) {
                // Without an ack there is nothing to read; returning here also leaves receiverFlag
                // set for a later reply.
                if (GlobalVariable.mMacroCallBack.glMacroActAckInfo == null) {
                    return;
                }
                switch (GlobalVariable.mMacroCallBack.glMacroActAckInfo.mAckState) {

                    case OK:
                        handler.removeCallbacks(runnable);
                        // Stores the callback and the new macro id so the next screen can tell
                        // which macro to fill.
                        GlobalVariable.mCurrentRoomInfo.macroCallBack = GlobalVariable.mMacroCallBack;
                        GlobalVariable.mCurrentRoomInfo.macroId = GlobalVariable.mCurrentRoomInfo.macroCallBack.glMacroActAckInfo.mMacroId;
                        if (!isedit) {
                            Bundle mBundle = new Bundle();
                            mBundle.putString("name", macroInfo.getMacroName());
                            Intent intent2 = new Intent();
                            intent2.setClass(ClickGlobalSceneAddActivity.this, CommonAddExecuteAty.class);
                            // Opens the execution setup for the new macro and asks the scene host
                            // for the updated macro list.
                            startActivityForResult(intent2, 74);
                            if (GlobalVariable.mSceneHost != null) {
                                GlobalVariable.mMacroHandle.macroListGet(GlobalVariable.mSceneHost.getDevId());
                            }
                        }
                        finish();
                        break;
                    case ERR:
                        SimpleHUD.showErrorMessage(
                                ClickGlobalSceneAddActivity.this,
                                getResources().getString(R.string.text_add_scene_fail), true);
                        break;
                    case RUNNING_OR_FULL:
                        SimpleHUD.showErrorMessage(
                                context,
                                getResources().getString(R.string.text_scene_full), false);
                        break;
                    default:
                        break;

                }
                // Cleared after an ack has been handled, so later add broadcasts are ignored until
                // another add is sent.
                receiverFlag = false;
            } else if (action.equals("GL_NORMAL_ACTION_CHANGE")) {
                if (isChangeName) {
                    // Only a reply from the current scene host counts as the answer to this
                    // change.
                    if (GlobalVariable.mMacroCallBack.devId == GlobalVariable.mSceneHost.getDevId()) {
                        // Writes the confirmed name and link type into the shared macro info that
                        // edit mode read from.
                        GlobalVariable.glmacroInfo.mMacroName = macroInfo.getMacroName();
                        GlobalVariable.glmacroInfo.mMacroLinkAlarm = alarmType;
                        handler.removeCallbacks(runnable);
                        ClickGlobalSceneAddActivity.this.setResult(ATTRIBUTE_CHANGE_OK);
                        finish();
                    }
                }
            }
        }
    };

    /**
     * 请求超时处理
     */
    Handler handler = new Handler();
    /**
     * Posted for 3 seconds after each request; it shows the timeout error unless a reply removes
     * it first.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            SimpleHUD.showErrorMessage(ClickGlobalSceneAddActivity.this,
                    getResources().getString(R.string.text_request_time_out), true);
        }
    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guide is shown only while the stored first-visit flag is still true; a missing flag
        // counts as true.
        boolean startSceneAddFirst = GlobalVariable.settings.getBoolean("GoInSceneAddFirst", true);
        if (startSceneAddFirst) {
            // After one second the flag is saved as false, then the guide is anchored on the alarm
            // option row.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    SharedPreferences.Editor changekey = GlobalVariable.settings.edit();
                    changekey.putBoolean("GoInSceneAddFirst", false); // 存入第一次进入场景添加引导标志
                    changekey.commit();
                    GuideViewUtils.addSceneGuide(ClickGlobalSceneAddActivity.this, ll_alarm);
                }
            }, 1000);
        }
    }

    /**
     * Returns all three options to black so only the next highlighted one stands out.
     */
    private void resetTextcolor() {
        norelevancy.setTextColor(getResources().getColor(R.color.black));
        clearalarm.setTextColor(getResources().getColor(R.color.black));
        setalarm.setTextColor(getResources().getColor(R.color.black));

    }

    @Override
    public void onClick(View v) {
        // The three alarm options are exclusive: each tap clears the others and sets alarmType,
        // which is sent only on confirm.
        switch (v.getId()) {
            case R.id.no_relevancy:
                resetTextcolor();
                norelevancy.setTextColor(Color.parseColor("#72d7c9"));
                alarmType = GlMacroLinkAlarmType.UNLINK;
                break;
            case R.id.set_alarm:
                resetTextcolor();
                setalarm.setTextColor(Color.parseColor("#72d7c9"));
                alarmType = GlMacroLinkAlarmType.ALARM;
                break;
            case R.id.clear_alarm:
                resetTextcolor();
                clearalarm.setTextColor(Color.parseColor("#72d7c9"));
                alarmType = GlMacroLinkAlarmType.DISALARM;
                break;
            case R.id.rl_one_click_pic_choose:
                // Passes the current icon index; the picked index comes back with
                // TYPE_PIC_CHOOSE_RES in onActivityResult.
                Intent intent = new Intent(this, OneClickScenePicChooseAty.class);
                intent.putExtra("iconChoose",picPositon);
                startActivityForResult(intent,TYPE_PIC_CHOOSE_REQ);
                break;
                default:break;
        }

    }

}
