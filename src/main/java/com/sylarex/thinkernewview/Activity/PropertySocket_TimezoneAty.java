/*
 * Shows a list of time zones, each with its name, GMT offset and the current time there, and lets
 * the user set the tapped offset on the current device. Row position ties three parallel sources
 * together: the ordinals of TopGetSocketTimeZoneTypeEnum, the socket_timezone string array and the
 * mtime list of formatted times. Time turns an ordinal into an offset string, which both the clock
 * formatting and the click handler parse. A runnable rebuilds mtime every 500 ms while the list
 * has rows. An "onDevTimezoneActionSet" broadcast shows a success toast, reports result 84 and
 * closes the screen.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.data.TopGetSocketTimeZoneTypeEnum;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.TimezoneAction;
import com.gl.TimezoneActionInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class PropertySocket_TimezoneAty extends AppCompatActivity{
    ListView mListView;
    /**
     * Display names that the adapter reads by list position, so the array must follow the enum's
     * order and have at least as many entries as the enum has constants.
     */
    String[] timezoneName;
    /**
     * Formatted current time for each enum constant, one per row in enum order; onCreate and the
     * refresh runnable both rebuild it from scratch.
     */
    List<String> mtime = new ArrayList<>();

    ZimeZone zimeZone;
    Handler handler = new Handler();
    private SimpleDateFormat sdf;
    private boolean isTimezoneAty = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callback here stops the 500 ms refresh loop, which would otherwise keep
        // reposting itself after the activity is gone; the unregister pairs with the single
        // registration in onCreate.
        unregisterReceiver(broadcastReceiver);
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.choose_time);
        isTimezoneAty = true;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("onDevTimezoneActionSet");
        registerReceiver(broadcastReceiver, intentFilter);

        mListView = (ListView) findViewById(R.id.listView);
        timezoneName = this.

                getResources()
                        .

                                getStringArray(R.array.socket_timezone);
        // Initial fill, so the rows show times before the first refresh tick runs.
        for(int i = 0;i < TopGetSocketTimeZoneTypeEnum.values().length;i++ ){
            String current = Time(TopGetSocketTimeZoneTypeEnum.values()[i].ordinal());
            Date date = new Date();
            // The kk pattern gives hours 1–24 and ends with a space; the refresh below formats
            // with HH (0–23) and replaces these values.
            sdf = new SimpleDateFormat("kk:mm:ss ");
            // Time returns strings such as "+8:00" or "-10:00", giving ids like "GMT+8:00" that
            // TimeZone.getTimeZone accepts as custom offsets.
            String zoneArea = "GMT" + current;
            sdf.setTimeZone(TimeZone.getTimeZone(zoneArea));
            String t = sdf.format(date);
            mtime.add(t);
        }

        zimeZone = new ZimeZone(this, mtime);
        mListView.setAdapter(zimeZone);
        // Starts the refresh loop; from here on the runnable schedules itself.
        handler.postDelayed(runnable,500);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String time = Time(TopGetSocketTimeZoneTypeEnum.values()[position].ordinal());
                String current = time.substring(0,1); //+ or -
                String lstr = null;
                String rstr = null;
                // One-digit hours give five characters ("+9:00") and two-digit hours give six
                // ("+12:00"), so the length picks where the hour and minute substrings start.
                if (time.length() == 5) {
                    lstr = time.substring(1, 2);//Hours
                    rstr = time.substring(3, 5);

                } else {
                    lstr = time.substring(1, 3);//Hours
                    rstr = time.substring(4, 6);
                }
                int l = Integer.valueOf(lstr);//如果是+UTC，那么值就加上
                byte r = Integer.valueOf(rstr).byteValue();
                short t;
                // The device value counts hours up from offset -11: "+8:00" gives 11 + 8 = 19,
                // "-5:00" gives 11 - 5 = 6, so the mapped offsets from -11 to +12 land in 0 to 23.
                if(current.equals("+")){
                    t = (short) (11 + l);
                }else{
                    t = (short)(11 - l);
                }
                // The device id is narrowed to a byte, and the last field is passed as 0.
                TimezoneActionInfo mTimezoneActionInfo = new TimezoneActionInfo((byte)GlobalVariable.mDeviceHost.getDevId(), TimezoneAction.TIMEZONE_ACTION_SET, t, (short) 0);
                // The screen closes only when the onDevTimezoneActionSet broadcast handled below
                // arrives.
                GlobalVariable.mDeviceHandle.devTimezoneAction(mTimezoneActionInfo);
            }
        });
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Refreshes only once the list has laid out rows; if it has none when this runs, the
            // runnable does not repost itself and refreshing stops.
            if(mListView.getChildCount()>0) {
                // Cleared and rebuilt in enum order, so index i still matches row i.
                mtime.clear();
                // Scheduled before the rebuild, so a tick follows every 500 ms for as long as rows
                // exist.
                handler.postDelayed(runnable, 500);
                for (int i = 0; i < TopGetSocketTimeZoneTypeEnum.values().length ; i++) {
                    String current = Time(TopGetSocketTimeZoneTypeEnum.values()[i].ordinal());
                    Date date = new Date();
                    sdf = new SimpleDateFormat("HH:mm:ss");
                    String zoneArea = "GMT" + current;
                    sdf.setTimeZone(TimeZone.getTimeZone(zoneArea));
                    String t = sdf.format(date);
                    mtime.add(t);
                }
                zimeZone.notifyDataSetChanged();
            }
        }
    };

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action string is checked together with the flag, which onCreate sets to true.
            if(intent.getAction().equals("onDevTimezoneActionSet") && isTimezoneAty){
                ToastUtils.show(PropertySocket_TimezoneAty.this, R.string.text_setting_success);
                PropertySocket_TimezoneAty.this.setResult(84);
                finish();
            }

        }
    };
    /**
     * Maps an enum ordinal back to its constant and returns that constant's offset; constants not
     * listed keep the default "0:00". Several constants share one offset, for example JST and KST
     * both give "+9:00".
     */
    String Time(int type) {
        String t = "0:00";
        switch ((TopGetSocketTimeZoneTypeEnum.values()[type])) {
            case IDLE:
            case NZST:
            case NZT:
                t = "+12:00";
                break;
            case AESST:
                t = "+11:00";
                break;
            case EAST:
            case GST:
            case LIGT:
                t = "+10:00";
                break;
            case AWSST:
            case JST:
            case KST:
                t = "+9:00";
                break;
            case AWST:
            case CCT:
            case WST:
                t = "+8:00";
                break;
            case ALMST:
            case CXT:
                t = "+7:00";
                break;
            case ALMT:
                t = "+6:00";
                break;
            case IOT:
            case MVT:
            case TFT:
                t = "+5:00";
                break;
            case MUT:
            case RET:
            case SCT:
                t = "+4:00";
                break;
            case BT:
            case EETDST:
                t = "+3:00";
                break;
            case CETDST:
            case EET:
            case FWT:
            case IST:
            case MEST:
            case METDST:
            case SST:
                t = "+2:00";
                break;
            case BST:
            case CET:
            case DNT:
            case FST:
            case MET:
            case MEWT:
            case MEZ:
            case NOR:
            case SWT:
            case WETDST:
                t = "+1:00";
                break;
            case UST:
            case GMT:
            case WET:
                t = "+0:00";
                break;
            case WAT:
            case FNST:
                t = "-1:00";
                break;
            case FNT:
            case BRST:
                t = "-2:00";
                break;
            case ADT:
                t = "-3:00";
                break;
            case BRT:
                t = "-3:00";
                break;
            case AST:
            case ACST:
            case EDT:
                t = "-4:00";
                break;
            case ACT:
            case CDT:
            case EST:
                t = "-5:00";
                break;
            case CST:
                t = "-6:00";
                break;
            case MDT:
                t = "-6:00";
                break;
            case MST:
                t = "-7:00";
                break;
            case PDT:
                t = "-7:00";
                break;
            case PST:
                t = "-8:00";
                break;
            case YDT:
                t = "-8:00";
                break;
            case HDT:
                t = "-9:00";
                break;
            case YST:
                t = "-9:00";
                break;
            case AHST:
                t = "-10:00";
                break;
            case CAT:
                t = "-10:00";
                break;
            case NT:
                t = "-11:00";
                break;
        }
        return t;
    }

    /**
     * Each row takes its time text from the list item, and its name and GMT label from the
     * position, so all three sources must stay in the same order.
     */
    class ZimeZone extends CommonAdapter<String> {

        public ZimeZone(Context context, List<String> data) {
            super(context, data, R.layout.choose_time_item);
        }

        @Override
        public void convert(ViewHolder holder, String o, int position) {
            holder.setText(R.id.Time, o);
            holder.setText(R.id.name, timezoneName[position]);
            // The label, such as "GMT+8:00", is recomputed from the position on every bind rather
            // than stored.
            holder.setText(R.id.gmt, "GMT"+Time(TopGetSocketTimeZoneTypeEnum.values()[position].ordinal()));

        }
    }
}
