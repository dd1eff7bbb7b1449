/*
 * Restores app data from a server archive. It shows a progress dialog, POSTs the logged-in user
 * name and session to one of two fixed endpoints, saves the reply as syn_cloud.zip in the app's
 * files directory, and unpacks every entry into that same directory. The shareFlag set at
 * construction picks the shared endpoint, adds the target user name, and switches the result
 * messages. doInBackground returns a localized message, not a status code. onPostExecute shows
 * that message and compares it with the success texts to decide whether to notify the listener
 * with 0.
 */
package com.sylarex.thinkernewview.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 下载zip文件解压文件
 */
public class DownloadUtilsAsync extends AsyncTask<String, Integer, String> {
    private Context context;
    private ProgressDialog progressDialog;
    private boolean interceptFlag = false;
    private String filename;
    /**
     * Both constructors replace these starting values through initUrl.
     */
    private String downURL = "https://www.vendor.example/vendor/pushZip.php";
    private String downURLs = "https://www.vendor.example/vendor/pushSharedZip.php";
    private OnRemoteRestoreAsyncTaskFinish listener;
    private String databasePath;
    private boolean shareFlag ;
    private String shareusername;

    /**
     * Optional, and read once in onPostExecute, so it should be set before the task finishes.
     */
    public void setOnBackupRestoreTaskFinishListener(OnRemoteRestoreAsyncTaskFinish listener) {
        this.listener = listener;
    }

    public DownloadUtilsAsync(Context context) {
        this.context = context;
        this.shareFlag = false ;
        initUrl();
        this.filename = "syn_cloud.zip";
        this.databasePath = context.getFilesDir().getAbsolutePath();
    }
    /**
     * username is sent as the target field only when shareFlag is true, and it must then be
     * non-null because URLEncoder.encode is called on it.
     */
    public DownloadUtilsAsync(Context context,boolean shareFlag,String username) {
        this.context = context;
        this.shareFlag = shareFlag ;
        this.shareusername = username;
        initUrl();
        this.filename = "syn_cloud.zip";
        this.databasePath = context.getFilesDir().getAbsolutePath();
    }

    private void initUrl() {
        this.downURL = "https://www.vendor.example/thinker/router/vendor/pushZip.php";
        this.downURLs = "https://www.vendor.example/thinker/router/vendor/pushSharedZip.php";
    }
    @Override
    protected void onPreExecute() {
        // Cancelling the dialog only dismisses it; no cancel handling is attached, so the
        // background work keeps running.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(context.getResources().getString(R.string.text_remote_retore_progress));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        super.onPreExecute();
    }

    /**
     * Scans the files directory for files whose path, just after the directory and its separator,
     * reads gl_db. For example, with a 13-character directory path, it compares characters 14
     * through 18 of each file path. Paths shorter than that are skipped before substring is
     * called.
     */
    public void cleanFiles() {
        int nameLen = 5;
        File f = new File(databasePath);
        File[] flist = f.listFiles();
        int l = databasePath.length();
        int b = l + 1;
        int e = l + nameLen + 1;
        Matcher mc;
        Pattern pattern;
        for (int i = 0; i < flist.length; i++) {
            File tmpf = flist[i];
            if (tmpf.isFile() && tmpf.getPath().length() >= e) {
                String substr = tmpf.getPath().substring(b, e);
                if (substr.trim().equals("gl_db")) {
                    String fname = tmpf.getName();
                    pattern = Pattern.compile("^gl_db.*");    //定义正则表达式
                    mc = pattern.matcher(fname);
                    mc.matches();
                }
            }
        }
    }

    @Override
    protected String doInBackground(String... params) {
        // The archive is placed in the same files directory that cleanFiles scans and that entries
        // are extracted into.
        File file = context.getFileStreamPath(filename);
        String databasePath;
        try {
            URL url;
            if(shareFlag){
                  url = new URL(downURLs);
            }else {
                  url = new URL(downURL);
            }
            Log.e("DownLoad", " path:" + url.getPath());
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(3000);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            StringBuffer stringBuffer = new StringBuffer();
            // The login check comes after the connection is opened but before anything is sent.
            // When logged out, the method returns the restore-failure text even in share mode.
            boolean isLogin = GlobalVariable.mSmartService.mApi.hasLogin();
            if(!isLogin){
                return context.getResources().getString(R.string.text_remote_restore_fail);
            }
            String username = GlobalVariable.mSmartService.mApi.getCurUsername();
            String session = MD5Generator.bytes2String(GlobalVariable.mUserHandle.userGetRemoteSession());
            stringBuffer.append("username");
            stringBuffer.append("=");
            // User names are URL-encoded as UTF-8, while the session string is appended as
            // produced.
            stringBuffer.append(URLEncoder.encode(username, "UTF-8"));
            stringBuffer.append("&");
            stringBuffer.append("session");
            stringBuffer.append("=");
            stringBuffer.append(session);
            if(shareFlag){
                stringBuffer.append("&");
                stringBuffer.append("target");
                stringBuffer.append("=");
                stringBuffer.append(URLEncoder.encode(shareusername, "UTF-8"));
            }
            byte[] data = stringBuffer.toString().getBytes();
            httpURLConnection.getOutputStream().write(data);
            httpURLConnection.connect();
            int fileSize = httpURLConnection.getContentLength();
            int dwned = 0;
            InputStream is = httpURLConnection.getInputStream();
            databasePath = file.getAbsolutePath();
            File file1 = new File(databasePath);
            FileOutputStream fileOutputStream = null;
            try {
            fileOutputStream = new FileOutputStream(file1);
            byte[] buffer = new byte[1024];
            int len = 0;

            do {
                len = is.read(buffer);
                dwned += len;
                // Example: with fileSize 4096, after two 1024-byte chunks dwned is 2048 and
                // percent is 50. The float cast keeps the division from truncating to 0.
                int percent = (int) ((float) dwned / fileSize * 100);
                publishProgress(percent);
                // The end check comes after publishProgress, so a final update is still sent when
                // the stream ends.
                if (len <= 0) {
                    break;
                }
                fileOutputStream.write(buffer, 0, len);
            } while (!interceptFlag);
            } finally {
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } finally {
                    // The nested finally closes the input stream even when closing the output
                    // stream throws.
                    is.close();
                }
            }
            // The file exists after any completed copy. An archive that cannot be opened or read
            // goes to the IOException handler and then to the failure text.
            if (file.exists()) {
                cleanFiles();
                try {
                    ZipFile zip = new ZipFile(file.getAbsoluteFile());
                    try {
                    Enumeration<?> entries = zip.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = (ZipEntry) entries.nextElement();
                        String zipEntryName = entry.getName();
                        // Each entry name becomes a file in the files directory, overwriting any
                        // existing file with the same name.
                        File fileRet = context.getFileStreamPath(zipEntryName);
                        InputStream in = zip.getInputStream(entry);
                        OutputStream out = new FileOutputStream(fileRet);
                        try {
                        byte[] bufferFile = new byte[1024];
                        int l;
                        while ((l = in.read(bufferFile)) != -1) {
                            out.write(bufferFile, 0, l);
                        }
                        out.flush();
                        } finally {
                            out.close();
                            in.close();
                        }
                    }
                    // This return sits inside the try, so the finally below closes the zip before
                    // the result is handed back.
                    if(shareFlag){
                        return context.getResources().getString(R.string.text_get_share_succ);
                    }else {
                        return context.getResources().getString(R.string.text_remote_restore_success);
                    }
                    } finally {
                        zip.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached on any caught exception or when the downloaded file is missing.
        if(shareFlag){
            return context.getResources().getString(R.string.text_get_share_fail);
        }else {
            return context.getResources().getString(R.string.text_remote_restore_fail);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Only the first value is used; each publishProgress call passes a single percentage.
        progressDialog.setProgress(values[0]);
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(final String result) {
        // The message is shown and the dialog closed whether the task succeeded or failed.
        ToastUtils.show(context, result);
        progressDialog.dismiss();
        if(listener != null){
            // Success is recognized by matching the message against the two success strings.
            // Failures leave the listener uncalled, and a success passes it 0.
            if(result.equals(context.getResources().getString(R.string.text_remote_restore_success))||result
                    .equals(context.getResources().getString(R.string.text_get_share_succ))){
                listener.onRemoteRestoreAsyncTaskFinish(0);
            }
        }
        super.onPostExecute(result);
    }
}
