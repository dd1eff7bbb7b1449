/*
 * Shows the current time as HH:mm:ss in a TextView once per second, using a GMT offset built from
 * the stored timezone value. run reposts itself through the handler every 1000 ms whether or not
 * callFlag is set, so it keeps firing until removed from the handler. callFlag only decides
 * whether the text is updated.
 */
package com.sylarex.thinkernewview.util;

import android.os.Handler;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SocketAndTinkerTimer implements Runnable {
    private TextView time;
    private boolean isSingle;
    private SimpleDateFormat sdf;
    private Handler handler;
    private short timezone;
    private boolean callFlag;

    public SocketAndTinkerTimer(boolean isSingle, TextView time, Handler handler) {
        this.isSingle = isSingle;
        this.time = time;
        this.handler = handler;
        sdf = new SimpleDateFormat("HH:mm:ss");
    }

    public void setCallFlag(boolean callFlag) {
        this.callFlag = callFlag;
    }

    public void setTimezone(short timezone) {
        this.timezone = timezone;
    }

    @Override
    public void run() {
        if (callFlag) {
            Date date = new Date();
            String strN = "GMT";
            if (isSingle) {
                strN = "GMT";
                // For isSingle the stored value is shifted down by 11 before formatting. For
                // example, 23 gives offset 12 and "GMT+12", 14 gives 3 (below 10) and "GMT+03",
                // and 5 gives -6 and "GMT-06".
                short offset = (short) (timezone - 11);
                if (offset < 0) {
                    offset = (short) (offset * -1);
                    if (offset < 10) {
                        strN += "-";
                        strN = strN + String.valueOf(offset / 60);
                        strN += offset % 60;
                    } else {
                        strN += "-";
                        strN += String.valueOf(offset % 60);
                    }
                } else {
                    if (offset < 10) {
                        strN += "+"+ String.valueOf(offset / 60);
                        strN += offset % 60;
                    } else {
                        strN +="+"+ String.valueOf(offset % 60);
                    }
                }
            } else {
                // Otherwise timezone is in minutes. For example, 480 gives "GMT+8:00", and 330
                // gives "GMT+5:30", which TimeZone reads as 5 hours 30 minutes.
                if (timezone < 0) {
                    // For negative minutes, integer division keeps the sign, so -300 gives
                    // "GMT-5:00". Math.abs on the remainder makes -330 give "GMT-5:30".
                    strN += String.valueOf(timezone / 60);
                    strN += (timezone % 60 == 0 ? ":00" : String.format(Locale.US, ":%02d", Math.abs(timezone % 60)));
                } else {
                    strN += "+"+String.valueOf(timezone / 60);
                    strN += (timezone % 60 == 0 ? ":00" : String.format(Locale.US, ":%02d", Math.abs(timezone % 60)));
                }
            }
            // TimeZone.getTimeZone falls back to GMT for any ID it cannot parse.
            sdf.setTimeZone(TimeZone.getTimeZone(strN));
            time.setText(sdf.format(date));
        }
        // Schedules the next tick one second later, after this one's work, so ticks drift by the
        // time run takes.
        handler.postDelayed(this, 1000);
    }
}
