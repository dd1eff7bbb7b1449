/*
 * Lists the events one camera recorded over the past seven days. onCreate finds the MyCamera whose
 * UID matches the "dev_uid" extra, registers this activity as its IOTC listener and sends one
 * event-list request from seven days ago to now. receiveIOCtrlData decodes each matching response
 * into text rows and appends them on the main thread, and onDestroy unregisters the listener. Of
 * the listener callbacks, only the IO-control one does any work.
 */
package com.sylarex.thinkernewview.camera;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Events the camera recorded during the last week (motion, alarm input, video loss, ...), asked
 * with the event-list IO control and shown newest as they arrive.
 */
public class EventListActivity extends AppCompatActivity implements IRegisterIOTCListener {
    /** IOTYPE_USER_IPCAM_LISTEVENT_REQ / _RESP. */
    private static final int LISTEVENT_REQ = 0x0318;
    private static final int LISTEVENT_RESP = 0x0319;
    private MyCamera camera;
    private ArrayAdapter<String> adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before the content view is set, so it comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_event_list);
        Bundle b = getIntent().getExtras();
        String uid = b.getString("dev_uid");
        int channel = b.getInt("camera_channel");
        // The UID compare ignores case and the loop does not stop at a match, so if several
        // cameras share a UID the last one in the list is used. With no match, camera stays null,
        // no request is sent and only the empty view shows.
        for (MyCamera c : GlobalVariable.mDeviceCameraData.CameraList) {
            if (uid.equalsIgnoreCase(c.getUID())) {
                camera = c;
            }
        }
        ListView list = (ListView) findViewById(R.id.event_list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        // The empty view shows until the first response adds rows.
        list.setEmptyView(findViewById(R.id.event_empty));
        ((ViewBar) findViewById(R.id.event_topbar)).setLeftClick(new ViewBar.LeftListener() {
            @Override
            public void leftClick() {
                finish();
            }
        });
        if (camera != null) {
            camera.registerIOTCListener(this);
            Calendar end = Calendar.getInstance();
            Calendar start = Calendar.getInstance();
            // Calendar carries the seven-day step back across month and year boundaries.
            start.add(Calendar.DAY_OF_MONTH, -7);
            // Request layout: channel in bytes 0-3 (only the low byte is written), start time in
            // 4-11, end time in 12-19; bytes 20-23 stay zero.
            byte[] req = new byte[24];
            req[0] = (byte) channel;
            putTime(req, 4, start);
            putTime(req, 12, end);
            camera.sendIOCtrl(channel, LISTEVENT_REQ, req);
        }
    }

    /** STimeDay: year (little-endian short), month, day, weekday, hour, minute, second. */
    private static void putTime(byte[] buf, int at, Calendar c) {
        // The year is written low byte first, then the high byte.
        int year = c.get(Calendar.YEAR);
        buf[at] = (byte) year;
        buf[at + 1] = (byte) (year >> 8);
        // Calendar months count from 0, so 1 is added. Weekdays count from Sunday = 1, so 1 is
        // taken off to give 0 for Sunday through 6 for Saturday.
        buf[at + 2] = (byte) (c.get(Calendar.MONTH) + 1);
        buf[at + 3] = (byte) c.get(Calendar.DAY_OF_MONTH);
        buf[at + 4] = (byte) (c.get(Calendar.DAY_OF_WEEK) - 1);
        buf[at + 5] = (byte) c.get(Calendar.HOUR_OF_DAY);
        buf[at + 6] = (byte) c.get(Calendar.MINUTE);
        buf[at + 7] = (byte) c.get(Calendar.SECOND);
    }

    /**
     * Maps the event type byte to its label; any code not listed falls back to the all-events
     * label.
     */
    private String eventName(int type) {
        switch (type) {
            case 0x01:
                return getString(R.string.evttype_motion_detection);
            case 0x02:
                return getString(R.string.evttype_video_lost);
            case 0x03:
                return getString(R.string.evttype_io_alarm);
            case 0x04:
                return getString(R.string.evttype_motion_pass);
            case 0x05:
                return getString(R.string.evttype_video_resume);
            case 0x06:
                return getString(R.string.evttype_io_alarm_pass);
            case 0x10:
                return getString(R.string.evttype_expt_reboot);
            case 0x11:
                return getString(R.string.evttype_sd_fault);
            case 0x12:
                return getString(R.string.evttype_fulltime_recording);
            default:
                return getString(R.string.evttype_all);
        }
    }

    @Override
    public void receiveIOCtrlData(Camera c, int avChannel, int type, final byte[] data) {
        // Ignores calls for other cameras, other IO types, and data shorter than the 12-byte
        // header.
        if (c != camera || type != LISTEVENT_RESP || data == null || data.length < 12) {
            return;
        }
        // channel(4) total(4) index endflag count reserved, then 12-byte events.
        final ArrayList<String> rows = new ArrayList<String>();
        // The event count is header byte 10, read unsigned (0-255).
        int count = data[10] & 0xff;
        // Stops after count records or when the next 12-byte record would pass the end of data,
        // whichever comes first. For example, count 3 with 40 bytes reads the records at 12 and
        // 24, then stops because 36 + 12 > 40.
        for (int i = 0, at = 12; i < count && at + 12 <= data.length; i++, at += 12) {
            // Year low byte then high byte, each masked with 0xff so it adds as unsigned.
            int year = (data[at] & 0xff) | (data[at + 1] & 0xff) << 8;
            // Record fields: year at 0-1, month 2, day 3, weekday 4 (not shown), hour 5, minute 6,
            // second 7, event type 8.
            rows.add(String.format("%04d-%02d-%02d %02d:%02d:%02d  %s", year, data[at + 2], data[at + 3], data[at + 5],
                    data[at + 6], data[at + 7], eventName(data[at + 8] & 0xff)));
        }
        // The rows are built apart from the adapter and handed to the main thread, where the
        // ArrayAdapter is changed. Each response appends, so a list sent in several responses
        // accumulates.
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.addAll(rows);
            }
        });
    }

    @Override
    public void receiveChannelInfo(Camera c, int avChannel, int resultCode) {
    }

    @Override
    public void receiveFrameData(Camera c, int avChannel, Bitmap bmp) {
    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera c, int avChannel, byte[] buf, int length, int frmNo,
                                              byte[] pFrmInfoBuf, boolean isBigStream, int nFrameType) {
    }

    @Override
    public void receiveFrameInfo(Camera c, int avChannel, long bitRate, int frameRate, int onlineNum, int frameCount,
                                 int incompleteFrameCount) {
    }

    @Override
    public void receiveSessionInfo(Camera c, int resultCode) {
    }

    @Override
    protected void onDestroy() {
        if (camera != null) {
            // Without this, the camera would keep calling back into a destroyed activity.
            camera.unregisterIOTCListener(this);
        }
        super.onDestroy();
    }
}
