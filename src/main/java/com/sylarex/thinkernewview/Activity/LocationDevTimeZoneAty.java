/*
 * Lets the user pick a time zone for the current device and sends it. On create it checks start-up
 * state, registers a receiver for the device's timezone response and fills a ListView with one row
 * per TopGetTimeZoneTypeEnum constant. Each row is labelled from the timezone string array and the
 * offset string from Time. Tapping a row stores that offset in the time field and asks for
 * confirmation. OnPositiveClick turns the offset into a one-byte code, sends it with
 * GlobalVariable.mDeviceHandle, shows a loading HUD and arms a five-second timeout; the response
 * broadcast cancels the timeout, shows success and closes the screen.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.data.TopGetTimeZoneTypeEnum;
import com.sylarex.thinkernewview.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 选择地区时区
 */
public class LocationDevTimeZoneAty extends AppCompatActivity {
    private ViewBar topbar;

    private ListView mListView;
    /**
     * Filled once in initView with the current HH:mm:ss time in each enum zone, in enum order, and
     * handed to the adapter as its data; the times are not refreshed afterwards.
     */
    private List<String> mtime = new ArrayList<String>();
    private SimpleDateFormat sdf;
    private ZimeZone zimeZone;
    /**
     * Display names from R.array.timezone, indexed by list position; it needs at least as many
     * entries as TopGetTimeZoneTypeEnum has constants, or convert and the click handler index past
     * its end.
     */
    private String[] timezoneName;
    /**
     * Offset string of the row last tapped, in Time's sign, hours, colon, minutes form;
     * OnPositiveClick reads it when the dialog is confirmed.
     */
    private String time;

    /**
     * Timeout shared by OnPositiveClick, which posts it after sending, and the receiver, which
     * removes it when the device answers; if no answer comes it shows the time-out message but
     * leaves the screen open.
     */
    public Handler handler = new Handler();
    public Runnable runnable = new Runnable() {

        @Override
        public void run() {
            SimpleHUD.showInfoMessage(LocationDevTimeZoneAty.this, getString(R.string.text_request_time_out), false);
        }
    };

    /**
     * Ends the exchange started in OnPositiveClick: on the response action it hides the loading
     * HUD, cancels the pending timeout so the time-out message cannot follow, shows success and
     * finishes.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("onDeviceServerTimezoneResponse")) {
                SimpleHUD.dismiss();
                handler.removeCallbacks(runnable);
                ToastUtils.show(context, R.string.text_setting_success);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The screen is built only when GlobalVariable.isNormalStart is set and the activity is
        // not being recreated from saved state; otherwise the app's launch activity is started in
        // a new task and this process is ended.
        if (GlobalVariable.isNormalStart && savedInstanceState == null) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.choose_time);
            // Paired with unregisterReceiver in onDestroy.
            IntentFilter Filter = new IntentFilter(); //监听时区设置响应广播
            Filter.addAction("onDeviceServerTimezoneResponse");
            registerReceiver(mBroadcastReceiver, Filter);
            initView();
        } else {
            Intent mStartActivity = getPackageManager().getLaunchIntentForPackage(getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mStartActivity);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }


    @Override
    protected void onDestroy() {
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    public void initView() {

        topbar = (ViewBar) findViewById(R.id.viewbar);
        topbar.setRightImgIsVisible(true);
        mListView = (ListView) findViewById(R.id.listView);

        timezoneName = getResources().getStringArray(R.array.timezone);

        // The adapter is attached while mtime is still empty; notifyDataSetChanged after the loop
        // makes the list redraw with the filled rows.
        zimeZone = new ZimeZone(this, mtime);
        mListView.setAdapter(zimeZone);


        // Time receives values()[i].ordinal(), which equals i, so row i is the i-th enum constant
        // throughout this class. For "-3:30" the formatter gets the ID GMT-3:30 and prints the
        // current time three and a half hours behind GMT.
        for (int i = 0; i < TopGetTimeZoneTypeEnum.values().length; i++) {

            String time = Time(TopGetTimeZoneTypeEnum.values()[i].ordinal());

            Date date = new Date();
            sdf = new SimpleDateFormat("HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT" + time));

            mtime.add(sdf.format(date));

        }
        Log.e("LocationDevTimeZoneAty", " size:" + mtime.size());
        zimeZone.notifyDataSetChanged();


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The position maps straight to the enum constant, matching the row's label; the
                // offset is kept in the field because the dialog's confirm listener runs later and
                // reads it from there.
                time = Time(TopGetTimeZoneTypeEnum.values()[position].ordinal());
                CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(LocationDevTimeZoneAty.this);
                builder.setTitle(R.string.text_tip)
                        .setMessage(getString(R.string.text_whether_change_zone) + timezoneName[position]);
                // Only the confirm button sends anything; the cancel button just closes the
                // dialog.
                builder.setPositiveButton(R.string.text_confirm, new OnPositiveClick());
                builder.setNegativeButton(R.string.cancle,
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                builder.create(DialogType.Common).show();

            }
        });

    }

    /**
     * Rows take their name from timezoneName and their GMT label from Time, both by position, so
     * the string array and the enum must list zones in the same order.
     */
    class ZimeZone extends CommonAdapter<String> {
        public ZimeZone(Context context, List<String> mDatas) {
            super(context, mDatas, R.layout.choose_time_item);
        }

        @Override
        public void convert(ViewHolder holder, String item, int position) {
            holder.setText(R.id.name, timezoneName[position]);
            holder.setText(R.id.gmt, "GMT" + Time(TopGetTimeZoneTypeEnum.values()[position].ordinal()));

        }
    }

    private class OnPositiveClick implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The parse depends on Time's format: sign, one or two hour digits, a colon, two
            // minute digits. A length of 5 means a one-digit hour, so "-3:30" gives s1 "3" and s2
            // "30"; otherwise, as in "+10:30", s1 is "10" and s2 is "30".
            String pos = time.substring(0, 1);
            String s1, s2;
            if (time.length() == 5) {
                s1 = time.substring(1, 2);
                s2 = time.substring(3, 5);
            } else {
                s1 = time.substring(1, 3);
                s2 = time.substring(4, 6);
            }
            int num1 = Integer.valueOf(s1);
            byte num2 = Integer.valueOf(s2).byteValue();
            // Offset in hours; only a minute value of 30 adds a half hour, in the direction of the
            // sign, so "-3:30" becomes -3.5 and "+5:30" becomes 5.5.
            float time;
            if (pos.equals("-")) {
                num1 *= -1;
                if (num2 == 30) {
                    time = num1 - 0.5f;
                } else {
                    time = num1;
                }
            } else {
                if (num2 == 30) {
                    time = num1 + 0.5f;
                } else {
                    time = num1;
                }
            }


            // The device value counts half hours shifted up by 24: -3.5 gives -7 + 24 = 17, +10:30
            // gives 45, -12:00 gives 0 and +14:00 gives 52, so the cases in Time span codes 0 to
            // 52 and fit in a byte.
            int Base = 24;
            byte TimeZone = (byte) ((int) (time * 2 + Base));

            byte update = 1;

            GlobalVariable.mDeviceHandle.deviceServerTimezone(GlobalVariable.mDeviceHost.getDevId(), update, TimeZone);
            // The receiver dismisses this HUD when the response arrives; if none comes, the
            // runnable posted 5000 ms later shows the time-out message.
            SimpleHUD.showLoadingMessage(LocationDevTimeZoneAty.this, getString(R.string.text_requesting), false);
            handler.postDelayed(runnable, 5000L);

        }
    }

    /**
     * Maps an enum ordinal to its GMT offset string; callers pass a constant's own ordinal, so
     * values()[index] is that constant again. The case strings keep one format, sign, hours, colon
     * and two-digit minutes, which both TimeZone.getTimeZone and OnPositiveClick parse, and
     * several constants share an offset.
     */
    String Time(int index) {
        String time;
        switch (TopGetTimeZoneTypeEnum.values()[index]) {
            case IDLW:
                time = "-12:00";
                break;
            case NT:
                time = "-11:00";
                break;
            case CAT:
                time = "-10:00";
                break;
            case AHST:
                time = "-10:00";
                break;
            case YST:
                time = "-9:00";
                break;
            case HDT:
                time = "-9:00";
                break;
            case YDT:
                time = "-8:00";
                break;
            case PST:
                time = "-8:00";
                break;
            case PDT:
                time = "-7:00";
                break;
            case MST:
                time = "-7:00";
                break;
            case MDT:
                time = "-6:00";
                break;
            case CST:
                time = "-6:00";
                break;
            case CDT:
                time = "-5:00";
                break;
            case EST:
                time = "-5:00";
                break;
            case ACT:
                time = "-5:00";
                break;
            case EDT:
                time = "-4:00";
                break;
            case ACST:
                time = "-4:00";
                break;
            case AST:
                time = "-4:00";
                break;
            case ADT:
                time = "-3:00";
                break;
            case BRT:
                time = "-3:00";
                break;
            case NFT:
                time = "-3:30";
                break;
            case NDT:
                time = "-2:30";
                break;
            case BRST:
                time = "-2:00";
                break;
            case FNT:
                time = "-2:00";
                break;
            case FNST:
                time = "-1:00";
                break;
            case WAT:
                time = "-1:00";
                break;
            case WET:
                time = "+0:00";
                break;
            case UST:
                time = "+0:00";
                break;
            case GMT:
                time = "+0:00";
                break;
            case WETDST:
                time = "+1:00";
                break;
            case METDST:
                time = "+2:00";
                break;
            case MEZ:
                time = "+1:00";
                break;
            case SWT:
                time = "+1:00";
                break;
            case SST:
                time = "+2:00";
                break;
            case MEWT:
                time = "+1:00";
                break;
            case NOR:
                time = "+1:00";
                break;
            case MET:
                time = "+1:00";
                break;
            case FST:
                time = "+1:00";
                break;
            case MEST:
                time = "+2:00";
                break;
            case DNT:
                time = "+1:00";
                break;
            case CET:
                time = "+1:00";
                break;
            case FWT:
                time = "+2:00";
                break;
            case BST:
                time = "+1:00";
                break;
            case IST:
                time = "+2:00";
                break;
            case EETDST:
                time = "+3:00";
                break;
            case CETDST:
                time = "+2:00";
                break;
            case BT:
                time = "+3:00";
                break;
            case EET:
                time = "+2:00";
                break;
            case IT:
                time = "+3:30";
                break;
            case IST2:
                time = "+5:30";
                break;
            case RET:
                time = "+4:00";
                break;
            case MUT:
                time = "+4:00";
                break;
            case AFT:
                time = "+4:30";
                break;
            case SCT:
                time = "+4:00";
                break;
            case MVT:
                time = "+5:00";
                break;
            case IOT:
                time = "+5:00";
                break;
            case TFT:
                time = "+5:00";
                break;
            case ALMT:
                time = "+6:00";
                break;
            case MMT:
                time = "+6:30";
                break;
            case CCT:
                time = "+8:00";
                break;
            case CXT:
                time = "+7:00";
                break;
            case JT:
                time = "+7:30";
                break;
            case ALMST:
                time = "+7:00";
                break;
            case MT:
                time = "+8:30";
                break;
            case WST:
                time = "+8:00";
                break;
            case AWST:
                time = "+8:00";
                break;
            case KST:
                time = "+9:00";
                break;
            case JST:
                time = "+9:00";
                break;
            case IDLE:
                time = "+12:00";
                break;
            case CAST:
                time = "+9:30";
                break;
            case AWSST:
                time = "+9:00";
                break;
            case SAST:
                time = "+9:30";
                break;
            case EAST:
                time = "+10:00";
                break;
            case CADT:
                time = "+10:30";
                break;
            case GST:
                time = "+10:00";
                break;
            case LIGT:
                time = "+10:00";
                break;
            case SADT:
                time = "+10:30";
                break;
            case ACSST:
                time = "+10:30";
                break;
            case AESST:
                time = "+11:00";
                break;
            case NZT:
                time = "+12:00";
                break;
            case NZST:
                time = "+12:00";
                break;
            case NZDT:
                time = "+13:00";
                break;
            case KLT:
                time = "+14:00";
                break;
            default:
                time = "0:00";
                break;
        }
        return time;
    }
}
