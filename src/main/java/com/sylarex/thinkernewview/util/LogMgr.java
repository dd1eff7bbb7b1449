/*
 * Wraps android.util.Log in a lazily created singleton whose level methods forward to Log and
 * return 0. The i overload with a save flag, iSaveLocal and eSaveLocal also append a timestamped
 * line to a log file in the app's external notifications directory, one file per hour. Exceptions
 * raised while writing are caught inside iSaveLocal and eSaveLocal and are only printed and
 * logged.
 */
package com.sylarex.thinkernewview.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.sylarex.thinkernewview.CrashApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogMgr {
	
	private static LogMgr s_instance;
	
	public static LogMgr getInstance() {
		if (LogMgr.s_instance == null) {
			synchronized (LogMgr.class) {
				LogMgr.s_instance = new LogMgr();
				LogMgr.s_instance.initialize();
			}
		}
		return LogMgr.s_instance;
	}
	
	protected LogMgr() {
		
	}
	
	protected int initialize() {
		return 0;
	}
	
	public int uninitialize() {
		return 3;
	}
	
	public int flush() {
		return 3;
	}
	
	public int i(String tag, String msg) {
        Log.i(tag, msg);
	    return 0;
	}

    /**
     * When save is true, only msg is written to the file, without tag, using the CrashApplication
     * instance as the Context.
     */
    public int i(String tag, String msg, boolean save) {
        i(tag, msg);
        if (save) {
            iSaveLocal(msg , CrashApplication.getInstance());
        }
        return 0;
    }
	
	public int w(String tag, String msg) {
        Log.w(tag, msg);
		return 0;
	}
	
	public int w(String tag, Throwable tr) {
        Log.w(tag, tr);
		return 0;
	}
	
	public int w(String tag, String msg, Throwable tr) {
		Log.w(tag, msg, tr);
		return 0;
	}
	
	public int e(String tag, String msg)
	{
        Log.e(tag, msg);
		return 0;
	}

	public int d(String tag, String msg) {
        Log.d(tag, msg);
		return 0;
	}

	public void iSaveLocal(final String result , Context context) {
        try{
            // Each call builds its own SimpleDateFormat, which is not thread-safe, so concurrent
            // calls never share a formatter.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
            Date now = new Date();
            String date = formatter.format(now);
            saveLocation(context , date + "----" + result);
        } catch (Exception e){
            e.printStackTrace();
            Log.e("LogMgr" , "没有内存卡或" + e);
        }
    }

    public void eSaveLocal(final Exception ex , Context context) {
        try{
            // Renders the full stack trace into a string through StringWriter and PrintWriter, so
            // it is written as a single entry after the ----Exception: marker.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
	    pw.flush();

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
            Date now = new Date();
            String date = formatter.format(now);
            saveLocation(context , date + "----Exception:" + sw.toString());
        } catch (Exception e){
            e.printStackTrace();
            Log.e("LogMgr" , "没有内存卡或" + e);
        }
    }

    /**
     * The file name comes from the current hour (yyyy_MM_dd_HH), so all entries within one hour
     * land in the same file. A missing directory is created; if mkdirs fails, file stays null and
     * an Exception is thrown. getExternalFilesDir can return null when shared storage is
     * unavailable, which ends in a NullPointerException at exists().
     */
    private static void saveLocation(Context context , String string) throws Exception {
        File file = null;
        File filedir = context.getExternalFilesDir(Environment.DIRECTORY_NOTIFICATIONS);
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH");
        String name = format.format(new Date()) + "_Smart360.log";
        if (!filedir.exists()) {
            if (filedir.mkdirs()) {
                file = new File(filedir , name);
            }
        } else {
            file = new File(filedir , name);
        }
        if (file == null) {
            throw new Exception("create LogFile fail");
        }
        PrintWriter writer = null;
        try {
            // Opened in append mode, so each call adds a line instead of replacing the file.
            FileOutputStream fos = new FileOutputStream(file , true);
            OutputStreamWriter osw = new OutputStreamWriter(fos, "utf-8");
            writer = new PrintWriter(osw);
            writer.println(string);
            writer.flush();
        } finally {
            // Closing the PrintWriter also closes the wrapped streams. Any error here is
            // swallowed, including the null writer left when opening the file failed, so the
            // original exception is the one that propagates.
            try{
            	writer.close();
            }catch(Exception e){}          
        }
    }
}
