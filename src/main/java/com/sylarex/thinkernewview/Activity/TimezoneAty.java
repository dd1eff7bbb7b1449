/*
 * Lists every value of TopGetTimeZoneTypeEnum with its display name, GMT offset and current local
 * time, and sets the chosen offset on the host device. onCreate fills mtime with one formatted
 * time per enum value, in enum order. The timezone string array uses the same order, so one list
 * position indexes the enum, the names and the times alike. A runnable reformats all times every
 * three seconds while the list shows rows. Confirming a row turns the offset text from Time into
 * signed minutes, sends a TIMEZONE_ACTION_SET through the device handle and finishes with result
 * 84. An onDevTimezoneActionSet broadcast received while the screen is alive shows a success
 * toast.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.data.TopGetTimeZoneTypeEnum;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.TimezoneAction;
import com.gl.TimezoneActionInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class TimezoneAty extends AppCompatActivity {
    ListView mListView;
    /**
     * Holds one HH:mm:ss string per enum value, in enum order. It is passed to the adapter and
     * refilled in place before each notifyDataSetChanged.
     */
    List<String> mtime = new ArrayList<>();
    /**
     * Display names from R.array.timezone, indexed by list position. The array needs at least as
     * many entries as the enum has values, or binding a row fails.
     */
    String[] timezoneName;
    private ViewBar topbar;
    private boolean isShowSetSuccess;
    /**
     * A new formatter is created for each zone, because each one gets its own time zone.
     */
    private SimpleDateFormat sdf;
    ZimeZone zimeZone;
    Handler handler = new Handler();
    /**
     * Set only after the guard in onCreate passes; the receiver shows its toast only while this is
     * true.
     */
    private boolean isTimezoneAty = false;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        // Removing the pending runnable stops the three-second refresh from reposting after the
        // screen is destroyed.
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate but still before setContentView, which is where a window
        // feature must be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.choose_time);

        // Unless the main activity is open and the smart service exists, the app restarts from its
        // launch activity and this process ends. The return skips the rest of setup.
        if (MainActivity.mainIsOpen
                && GlobalVariable.mSmartService != null) {
            isTimezoneAty = true;
        } else {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            return;
        }
        topbar = (ViewBar) findViewById(R.id.viewbar);
        topbar.setRightImgIsVisible(true);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("onDevTimezoneActionSet");
        registerReceiver(broadcastReceiver, mFilter);

        mListView = (ListView) findViewById(R.id.listView);
        timezoneName = getResources().getStringArray(R.array.timezone);
        // values()[i].ordinal() equals i, so Time receives the loop index directly.
        for (int i = 0; i < TopGetTimeZoneTypeEnum.values().length; i++) {
            String timezone = Time(TopGetTimeZoneTypeEnum.values()[i].ordinal());
            Date date = new Date();
            sdf = new SimpleDateFormat("HH:mm:ss");
            // Example: the offset "-3:30" forms the id "GMT-3:30", which TimeZone.getTimeZone
            // reads as three and a half hours behind GMT.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT" + timezone));
            mtime.add(sdf.format(date));
        }
        zimeZone = new ZimeZone(this, mtime);
        mListView.setAdapter(zimeZone);
        // The first refresh runs after three seconds; each run then schedules the next.
        handler.postDelayed(runnable, 3 * 1000);
        isShowSetSuccess = false;
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private TimezoneActionInfo actInfo;

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(TimezoneAty.this);
                builder.setTitle(R.string.text_tip);
                builder.setMessage(getResources().getString(R.string.text_whether_change_zone) + timezoneName[position]);
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Time returns a sign followed by one or two hour digits, a colon and two
                        // minute digits. Five characters, such as "-3:30", give hour "3" and
                        // minute "30". Six, such as "+10:30", give hour "10" and minute "30".
                        String gmt = Time(TopGetTimeZoneTypeEnum.values()[position].ordinal());
                        String type = gmt.substring(0, 1);
                        String hour = "";
                        String minute = "";

                        if (gmt.length() == 5) {
                            hour = gmt.substring(1, 2);
                            minute = gmt.substring(3, 5);
                        } else {
                            hour = gmt.substring(1, 3);
                            minute = gmt.substring(4, 6);
                        }
                        int hourInt = Integer.valueOf(hour);
                        byte minuteInt = Integer.valueOf(minute).byteValue();

                        // The offset is in minutes and negated for a minus sign. "-3:30" gives
                        // -(3*60+30) = -210, "+5:30" gives 330 and "-12:00" gives -720, all within
                        // short range.
                        short offset;
                        if (type.equals("+")) {
                            offset = (short) (hourInt * 60 + minuteInt);
                        } else {
                            offset = (short) -(hourInt * 60 + minuteInt);
                        }
                        // Built for the host device's id with the SET action; the last argument is
                        // passed as zero.
                        actInfo = new TimezoneActionInfo(GlobalVariable.mDeviceHost.getDevId(), TimezoneAction.TIMEZONE_ACTION_SET,
                                offset, (short) (0));
                        // A positive return sets isShowSetSuccess. The screen finishes with result
                        // 84 whatever the return value.
                        int res = GlobalVariable.mDeviceHandle.devTimezoneAction(actInfo);
                        if (res > 0) {
                            isShowSetSuccess = true;
                        }
                        TimezoneAty.this.setResult(84);
                        finish();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create(DialogType.Common).show();
            }
        });
    }


    /**
     * Binds one row per position: the formatted time from the list, the name from timezoneName and
     * a "GMT" label built from Time at the same position.
     */
    class ZimeZone extends CommonAdapter<String> {

        public ZimeZone(Context context, List<String> datas) {
            super(context, datas, R.layout.choose_time_item);
        }

        @Override
        public void convert(ViewHolder holder, String t, int position) {
            holder.setText(R.id.Time, t);
            holder.setText(R.id.name, timezoneName[position]);
            holder.setText(R.id.gmt, "GMT" + Time(TopGetTimeZoneTypeEnum.values()[position].ordinal()));
        }
    }


    /**
     * Maps an enum index to a signed hour:minute offset string, with several abbreviations sharing
     * one offset through case fall-through. The result feeds the row label, the zone id used for
     * formatting and the minute parser in the confirm handler.
     */
    String Time(int position) {

        String gmtTime = "";

        switch (TopGetTimeZoneTypeEnum.values()[position]) {
            case IDLW: //International Data Line West
                gmtTime = "-12:00";
                break;
            case NT: //Nome Time
                gmtTime = "-11:00";
                break;
            case AHST:  //Alaska-Hawaii Standard Time
            case CAT:   //Central Alaska Time
                gmtTime = "-10:00";
                break;
            case HDT: //Hawaii Daylight Time
                gmtTime = "-9:00";
                break;
            case YST:  //Yukon Standard Time
                gmtTime = "-9:00";
                break;
            case YDT: //Yukon Daylight Time
            case PST: //Pacific Standard Time
                gmtTime = "-8:00";
                break;
            case PDT: //Pacific Daylight Time
            case MST: //Mountain Standard Time
                gmtTime = "-7:00";
                break;
            case MDT: //Mountain Daylight Time
            case CST:  //Central Standard Time
                gmtTime = "-6:00";
                break;
            case CDT:  //Central Daylight Time
            case EST:  //Eastern Standard Time
            case ACT: //Atlantic Canada Time
                gmtTime = "-5:00";
                break;
            case EDT:  //Eastern Daylight Time
            case ACST: //Atlantic Canada Summer Time
            case AST: //Atlantic Standard Time
                gmtTime = "-4:00";
                break;
            case BRT: //Brasilia Time
            case ADT: //Atlantic Daylight Time
                gmtTime = "-3:00";
                break;
            case NFT: //Newfoundland Time
                gmtTime = "-3:30";
                break;
            case NDT: //Newfoundland Daylight Time
                gmtTime = "-2:30";
                break;
            case BRST: //Brasilia Summer Time
            case FNT: //Fernando De Noronha Time
                gmtTime = "-2:00";
                break;
            case FNST: //Fernando De Noronha Summer Time
                gmtTime = "-1:00";
                break;
            case WAT:  //West Africa Time
                gmtTime = "-1:00";
                break;
            case GMT:  //Greenwich Mean Time
            case WET: //Western European Time
            case UST:  //Universal Coordinated Time
                gmtTime = "+0:00";
                break;
            case CET: //Central European Time
            case BST: //British Summer Time
            case DNT: //Dansk Normal Tid
            case FST: //French Summer Time
            case MET: //Middle Europe Time
            case MEWT: //Middle European Winter Time
            case MEZ: //Middle Europe Zone Time
            case NOR: //Norwegian Standard Time
            case SWT: //Swedish Winter Time
            case WETDST: //WET DAYLIGHT SAVING TIME
                gmtTime = "+1:00";
                break;
            case FWT: //French Winter Time
            case IST: //Israel Standard Time
            case METDST: //MET DST
            case MEST: //Middle European Summer Time
            case SST: //Swedish Summer Time
            case CETDST: //Daylight Saving Time
            case EET: //Eastern European Time
                gmtTime = "+2:00";
                break;
            case EETDST:
            case BT: //Baghdad Time
                gmtTime = "+3:00";
                break;
            case IT: //Iran Time
                gmtTime = "+3:30";
                break;
            case SCT:  //Seychelles Time
            case RET: //Reunion Time
            case MUT: //Mauritius Time
                gmtTime = "+4:00";
                break;
            case AFT: //Afghanistan Time
                gmtTime = "+4:30";
                break;
            case MVT: //Maldives Time
            case TFT: //French Southern and Antarctic Time
            case IOT: //Indian Chagos Time
                gmtTime = "+5:00";
                break;
            case IST2: //India Standard Time
                gmtTime = "+5:30";
                break;
            case ALMT: //Alma-Ata Time
                gmtTime = "+6:00";
                break;
            case MMT: //Myanmar Time
                gmtTime = "+6:30";
                break;
            case CXT: //Christmas Island Time
                gmtTime = "+7:00";
                break;
            case ALMST: //Alma-Ata Time
                gmtTime = "+7:00";
                break;
            case JT: //Java Time
                gmtTime = "+7:30";
                break;
            case CCT: //China Coastal Time
            case WST: //Western Standard (Australia)
            case AWST: //Australian Western Standard Time
                gmtTime = "+8:00";
                break;
            case MT: //Moluccas Time
                gmtTime = "+8:30";
                break;
            case KST: //Korean Standard Time
            case JST: //Japan Standard Time
            case AWSST: //Australian Western Summer Time
                gmtTime = "+9:00";
                break;
            case SAST: //South Australian Standard Time
            case CAST: //Central Australian Standard Time
                gmtTime = "+9:30";
                break;
            case GST: //Guam Standard Time
            case LIGT: //Melbourne, Australia
            case EAST: //East Australian Standard Time
                gmtTime = "+10:00";
                break;
            case SADT: //South Australian Daylight Time
            case CADT: //Central Australian Daylight Time
            case ACSST: //(obsolete)Central Australian Summer Standard Time
                gmtTime = "+10:30";
                break;
            case AESST: //Australia Eastern Standard Time
                gmtTime = "+11:00";
                break;
            case IDLE:
            case NZT: //New Zealand Time
            case NZST: //New Zealand Standard Time
                gmtTime = "+12:00";
                break;
            case NZDT: //New Zealand Daylight Time
                gmtTime = "+13:00";
                break;
            case KLT: //Kiribati Line Time
                gmtTime = "+14:00";
                break;
            default:
                // Enum values without a case get this text, which has no sign.
                gmtTime = "0:00";
                break;
        }
        return gmtTime;
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The toast appears only when isTimezoneAty is true, that is, after the startup guard
            // has passed.
            if (action.equals("onDevTimezoneActionSet")) {
                if (isTimezoneAty) {
                    ToastUtils.show(TimezoneAty.this, R.string.text_setting_success);
                }
            }
        }
    };

    /**
     * Refreshes only while the list shows at least one row. The repost sits inside that check, so
     * a run with no rows ends the cycle. A run clears mtime, schedules the next run, refills every
     * entry with the current instant in each zone and notifies the adapter.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mListView.getChildCount() > 0) {
                mtime.clear();
                handler.postDelayed(runnable, 3 * 1000);
                for (int i = 0; i < TopGetTimeZoneTypeEnum.values().length; i++) {
                    String timezone = Time(TopGetTimeZoneTypeEnum.values()[i].ordinal());
                    Date date = new Date();
                    sdf = new SimpleDateFormat("HH:mm:ss");
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT" + timezone));
                    mtime.add(sdf.format(date));
                }
                zimeZone.notifyDataSetChanged();

            }
        }
    };
}
