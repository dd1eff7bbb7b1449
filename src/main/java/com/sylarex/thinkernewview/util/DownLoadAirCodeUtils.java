/*
 * Downloads a numbered database file from a fixed server on a background thread and reports
 * success or failure through a callback. downAirCodeThread starts a DownloadFileRunnable, which
 * POSTs the number as a form field and streams the reply into the app's database path as
 * ir_<num>.db. The runnable then posts a message to mHandler, which calls onDownLoadSuccess or
 * onDownLoadFial. mHandler uses the no-argument Handler constructor, so it binds to the looper of
 * the thread that creates this object; callbacks run there.
 */
package com.sylarex.thinkernewview.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class DownLoadAirCodeUtils {

    private Context context;
    private OnDownLoadAirCodeCallBack onDownLoadAirCodeCallBack;
    private final int MESSAGE_DOWNIRLIB_SUCCESS = 2;
    private final int MESSAGE_DOWNIRLIB_FAIL = 3;

    public DownLoadAirCodeUtils(Context context, OnDownLoadAirCodeCallBack onDownLoadAirCodeCallBack) {
        this.context = context;
        this.onDownLoadAirCodeCallBack = onDownLoadAirCodeCallBack;
    }

    /**
     * Each call starts a new thread, so two calls with the same num write the same file at once.
     */
    public void downAirCodeThread(int num) {
        DownloadFileRunnable downloadFileRunnable = new DownloadFileRunnable(num, "https://www.vendor.example/smart/down_new_aclib.php");
        new Thread(downloadFileRunnable).start();
    }

    class DownloadFileRunnable implements Runnable {

        String filename = null;
        public boolean interceptFlag = false;
        public String downURL;
        int fileNum;

        public DownloadFileRunnable(int num, String downURL) {
            // For example, num 3 gives the file name ir_3.db.
            this.filename = String.format("ir_%d.db", num);
            this.downURL = downURL;
            this.fileNum = num;
        }

        @Override
        public void run() {
            String databasePath;
            try {
                // getDatabasePath only resolves a path; the file is created or overwritten when
                // the FileOutputStream opens it.
                File file = context.getDatabasePath(filename);
                URL url = new URL(downURL);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                // A connect may take up to 10 s, but each read only 3 s. A longer stall throws
                // IOException and ends as a failure.
                httpURLConnection.setConnectTimeout(10000);
                httpURLConnection.setReadTimeout(3000);
                httpURLConnection.setRequestMethod("POST");
                // setDoOutput has to come before getOutputStream so that the form body can be
                // written.
                httpURLConnection.setDoOutput(true);
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("num");
                stringBuffer.append("=");
                stringBuffer.append(String.format(Locale.US, "%d", fileNum));
                stringBuffer.append("&");
                stringBuffer.append("md5");
                stringBuffer.append("=");
                stringBuffer.append("123456");
                // getBytes uses the platform default charset; the body here holds only ASCII
                // characters.
                byte[] data = stringBuffer.toString().getBytes();
                httpURLConnection.getOutputStream().write(data);

                // getOutputStream has already connected, so this call has no further effect.
                // getInputStream is what completes the request and reads the status.
                httpURLConnection.connect();

                // An HTTP error status makes getInputStream throw, which leads to the failure
                // message. Any successful body is written as is.
                InputStream is = httpURLConnection.getInputStream();
                try {
                    databasePath = file.getAbsolutePath();
                    Log.e("DownloadFileRunnable", " apkFile:" + databasePath);
                    File file1 = new File(databasePath);
                    FileOutputStream fileOutputStream = new FileOutputStream(file1);
                    try {
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        // read returns -1 at the end of the stream; the loop also stops on a
                        // return of 0.
                        while ((len = is.read(buffer)) > 0) {
                            fileOutputStream.write(buffer, 0, len);
                            // The flag is checked after each chunk is written. Setting it leaves a
                            // partial file, which is still reported as success.
                            if (interceptFlag) {
                                break;
                            }
                        }
                    } finally {
                        fileOutputStream.close();
                    }
                } finally {
                    is.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(MESSAGE_DOWNIRLIB_FAIL);
                return;
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(MESSAGE_DOWNIRLIB_FAIL);
                return;
            }
            // Reached only when no exception was thrown during the request or the copy.
            mHandler.sendEmptyMessage(MESSAGE_DOWNIRLIB_SUCCESS);
        }
    }


    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_DOWNIRLIB_SUCCESS:
                    if (onDownLoadAirCodeCallBack != null) {
                        onDownLoadAirCodeCallBack.onDownLoadSuccess();
                    }
                    break;
                case MESSAGE_DOWNIRLIB_FAIL:
                    if (onDownLoadAirCodeCallBack != null) {
                        onDownLoadAirCodeCallBack.onDownLoadFial();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public interface OnDownLoadAirCodeCallBack {
        void onDownLoadSuccess();

        void onDownLoadFial();
    }
}
