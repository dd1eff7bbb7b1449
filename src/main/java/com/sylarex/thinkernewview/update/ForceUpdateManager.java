/*
 * Checks a remote endpoint for a mandatory update and, when one is offered, leads the user through
 * a notice dialog and a download dialog with a progress bar, then hands the downloaded package to
 * the system installer. checkUpdate starts CheckUpdateInfo, whose background step calls
 * getUpdateContext and parses the fields info and url into forceInfo and targetUrl. Its UI step
 * picks button and title text from lag and shows the notice dialog. Accepting the notice opens the
 * download dialog and starts DownloadTask, which streams the file to external storage, feeds
 * percentages to mProgress and, on a "yes" result, dismisses the dialog and calls installApk.
 */
package com.sylarex.thinkernewview.update;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.data.GlobalVariable;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ForceUpdateManager {
    /**
     * Static, so they are shared by every instance; DownloadTask fills them and installApk reads
     * saveFileName afterwards.
     */
    private static String saveFileName = "";
    private static String savePath = "";
    private Context mContext;
    boolean isNotify;
    boolean isShow;
    /**
     * When true, CheckUpdateInfo's final UI step returns without showing any dialog, so setEnd can
     * stop a check that is already running.
     */
    boolean isEnd; // 是否停止更新
    // 下载安装包的网络路径
    String targetUrl;
    // 该次更新的信息
    private String forceInfo;
    // 更新弹出框中按钮显示
    private String buttonString;
    // 更新提示显示
    String updateTip;
    //语言
    private String lag;
    private ProgressBar mProgress;
    /**
     * Set to true by the download dialog's cancel button; the download loop tests it after each
     * written chunk and stops.
     */
    private boolean interceptFlag = false;
    /**
     * Holds the download dialog so DownloadTask can dismiss it once the file is complete.
     */
    Dialog dialog = null;

    OnCheckFinish onCheckFinish;

    /**
     * The context is used to build both dialogs and to start the installer activity.
     */
    public ForceUpdateManager(Context context, boolean isNotify, boolean isShow) {
        mContext = context;
        this.isNotify = isNotify;
        this.isShow = isShow;
        isEnd = false;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public void setOnCheckFinishListener(OnCheckFinish listener) {
        onCheckFinish = listener;
    }

    /**
     * 获取版本更新信息
     */
    public String getUpdateContext() {
        // 获取语言信息
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage().toString().toLowerCase();
        String country = locale.getCountry().toString().toLowerCase();
        // 默认英文
        lag = "en";
        // Maps the default locale to the server's locale code: zh_CN gives "zhs", zh_HK and zh_TW
        // give "zht", any other Chinese region gives "cn", and e.g. fr_FR gives "fr".
        if (language.equals("zh")) {
            if (country.equals("cn")) {
                lag = "zhs";
            } else if (country.equals("hk")) {
                lag = "zht";
            } else if (country.equals("tw")) {
                lag = "zht";
            } else {
                lag = "cn";
            }
        } else {
            lag = language;
        }

        // The remote session bytes are turned into a string by MD5Generator and sent as the
        // devicetoken parameter.
        String remoteSession = MD5Generator.bytes2String(GlobalVariable.mUserHandle
                .userGetRemoteSession());
        String info = "https://vendor.example/app/force_update_info.php";
        StringBuffer sb = new StringBuffer();
        sb.append("?locale=");
        sb.append(lag);
        // Produces a query such as "?locale=zhs&oem=1&os=android&devicetoken=<session>".
        sb.append("&oem=" + "1" + "&os=" + "android" + "&devicetoken=" + remoteSession);
        // 构建URL
        String urlStr = info + sb.toString();

        HttpGet getRequest = new HttpGet(urlStr);
        String backString = null;
        try {
            HttpResponse res;
            // Blocks the calling thread; CheckUpdateInfo runs this method in its background step.
            res = new DefaultHttpClient().execute(getRequest);
            // A non-200 status falls through to return null, the same result as the caught
            // exceptions, which the caller treats as no update.
            if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return backString = EntityUtils.toString(res.getEntity());
            }
        } catch (ClientProtocolException e) {
            System.out.println(e.toString());
            return null;
        } catch (ParseException e) {
            System.out.println(e.toString());
            return null;
        } catch (IOException e) {
            System.out.println(e.toString());
            return null;
        }

        return backString;
    }

    /*
     * 检查更新
     */
    public void checkUpdate() {
        // The string argument is ignored by doInBackground.
        new CheckUpdateInfo().execute("");
    }

    /**
     * uri is the download address parsed from the update response.
     */
    private void showNoticeDialog(final Context mContext, final String uri) {
        Log.e("showNoticeDialog", " uri:" + uri);
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(mContext);
        builder.setTitle(updateTip).setMessage(forceInfo);
        builder.setPositiveButton(buttonString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The notice is closed first, then the download dialog replaces it and starts the
                // download.
                dialog.cancel();
                showDownloadDialog(mContext, uri);
            }
        });
        Dialog noticeDialog = builder.create(DialogType.Common);
        // Outside touches cannot dismiss the dialog.
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.show();
    }

    private void showDownloadDialog(final Context mContext, final String uri) {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.text_upgrade_title))
                .setMessage(mContext.getResources().getString(R.string.text_upgrade_download));
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.updater_progress, null);
        // mProgress must be assigned before downloadApk runs, because
        // DownloadTask.onProgressUpdate writes to it.
        mProgress = (ProgressBar) v.findViewById(R.id.progress);
        builder.setContentView(v);
        builder.setPositiveButton(mContext.getResources().getString(R.string.text_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Closing the dialog alone would not stop the download; the flag makes the
                        // loop exit, so the result is not "yes" and no install starts.
                        interceptFlag = true;
                    }
                });
        dialog = builder.create(DialogType.Common);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        downloadApk(uri);
    }

    private void downloadApk(String url) {
        new DownloadTask().execute(url);
    }

    private void installApk() {
        File apkfile = new File(saveFileName);
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        // Needed because mContext may not be an Activity when starting a new activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
    }

    /**
     * Used in finally blocks so a close failure is only logged and never replaces the task's
     * result.
     */
    private void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private class CheckUpdateInfo extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // 获取远端更新
            String content = getUpdateContext();
            // With no response, forceInfo is not assigned and the UI step shows nothing.
            if (content == null) {
                return "";
            }
            try {
                // Expects a top-level JSON object; info is read before url, so a response missing
                // url still sets forceInfo while targetUrl is not assigned.
                JSONObject responses = (JSONObject) new JSONTokener(content).nextValue();
                forceInfo = responses.getString("info");
                targetUrl = responses.getString("url");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after getUpdateContext has set lag.
            if (isEnd) {
                return;
            }
            // Only a parsed info string leads to the notice dialog.
            if (forceInfo != null) {
                // Codes "cn" and any non-Chinese language fall back to the English strings.
                if (lag.equals("en")) {
                    buttonString = "updata now";
                    updateTip = "tip";
                } else if (lag.equals("zhs")) {
                    buttonString = "立即更新";
                    updateTip = "提示";
                } else if (lag.equals("zht")) {
                    buttonString = "立即更新";
                    updateTip = "提示";
                } else {
                    buttonString = "updata now";
                    updateTip = "tip";
                }
                showNoticeDialog(mContext, targetUrl);
            }
            super.onPostExecute(result);
        }
    }

    private class DownloadTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                // 实现下载
                URL url = new URL(params[0]);

                conn = (HttpURLConnection) url.openConnection();
                // Connect timeout 5 s, read timeout 3 s; a stalled read throws and the task
                // returns "no".
                conn.setConnectTimeout(5 * 1000);
                conn.setReadTimeout(3 * 1000);
                conn.connect();
                // 获取文件大小
                int length = conn.getContentLength();
                // 创建输入流
                is = conn.getInputStream();
                // 返回一个结果，告诉onPostExecute下载是否成功
                String sdcard = "";
                // The result string starts as "" when storage is mounted or "no" when not; only a
                // completed read changes it to "yes", which alone triggers installation.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    sdcard = "";

                } else {
                    sdcard = "no";
                }
                // Target file is <external storage>/Thinker/UpdateSmartRelease.apk.
                savePath = Environment.getExternalStorageDirectory() + "/" + "Thinker" + "/";
                saveFileName = savePath + "UpdateSmartRelease" + ".apk";
                // 判断文件目录是否存在
                File file = new File(savePath);
                if (!file.exists()) {
                    // mkdir creates only the last directory level.
                    file.mkdir();
                }
                // 创建文件输出流
                fos = new FileOutputStream(new File(saveFileName));
                int count = 0;
                // 缓存
                byte buf[] = new byte[1024];
                // 写入Local中
                do {
                    // At end of stream read returns -1, so count drops by one before the break.
                    int numread = is.read(buf);
                    // Progress is computed from bytes so far; with length 4096, the first
                    // 1024-byte read gives 25 and the fourth gives 100.
                    count += numread;
                    // 计算进度条位置
                    Integer progress = (int) (((float) count / length) * 100);
                    // 更新进度
                    publishProgress(progress);
                    // A read of zero or fewer bytes marks the download complete.
                    if (numread <= 0) {
                        // 下载完成
                        sdcard = "yes";
                        break;
                    }
                    // 写入
                    fos.write(buf, 0, numread);

                }
                while (!interceptFlag);// 点击取消停止写入
                // Closed here before returning; the finally block closes them again through
                // closeQuietly.
                fos.close();
                is.close();
                return sdcard;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(fos);
                closeQuietly(is);
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // Reached only after an exception, so failures never trigger installation.
            return "no";
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Runs on the UI thread, so the progress bar can be updated here.
            mProgress.setProgress(progress[0]);
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String result) {
            // A cancelled or failed download leaves the result not "yes" and skips dismissal and
            // installation.
            if (result.equals("yes")) {
                dialog.dismiss();
                installApk();
            }
            super.onPostExecute(result);
        }
    }
}
