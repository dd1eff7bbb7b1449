/*
 * Packs each regular file in the app's private files directory whose name begins with "gl_db" into
 * one zip, then uploads it with an MD5 checksum as a multipart POST on a background thread, either
 * as a backup or, when sharing, with a target user. onPreExecute shows a horizontal progress
 * dialog. doInBackground then calls zipFiles to fill the file, paramMap and fileChecksum fields
 * before building the request, and a progress listener turns bytes written into percentages
 * through publishProgress. uploadFile maps the HTTP status to a localized success or failure
 * message, which onPostExecute shows as a toast before closing the dialog.
 */
package com.sylarex.thinkernewview.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONException;

/**
 * The String result is the localized message to display, and the Integer progress values are
 * percentages of totalSize that are fed to the dialog.
 */
public class UploadUtilsAsync extends AsyncTask<String, Integer, String> {
    /**
     * Each constructor sets both through initUrl; shateUrl is the endpoint used when shareFlag is
     * true, and url is used otherwise.
     */
    private String url = null, shateUrl = null;
    /**
     * zipFiles fills this with the "fileTypes" and "method" values that doInBackground copies into
     * the form; it stays null if no archive was produced.
     */
    private Map<String, String> paramMap;
    /**
     * Chooses the endpoint, the success and failure messages and whether a "target" field is sent;
     * only the three-argument constructor sets it.
     */
    private boolean shareFlag = false;
    private Context context;
    /**
     * Sent as the "target" field, only when shareFlag is true and both a current user and a remote
     * session are present.
     */
    private String shareuser;
    /**
     * The archive to upload. zipFiles sets it only when the zip exists on disk, and a null value
     * makes doInBackground return the failure message.
     */
    private File file;
    private ProgressDialog progressDialog;
    /**
     * Content length of the built request entity. It is written before the upload starts and read
     * by the progress listener to scale bytes into percent.
     */
    private long totalSize;
    /**
     * Hex MD5 of the archive, computed by zipFiles and sent as the "checksum" field.
     */
    private String fileChecksum;
    /**
     * UTF-8 charset applied to the username and target text parts.
     */
    static final Charset charsetObj = Charset.forName("utf-8");
    private String corp;

    public UploadUtilsAsync(Context context) {
        this.context = context;
        initUrl();
    }

    public UploadUtilsAsync(Context context, boolean shareFlag, String shareuser) {
        this.context = context;
        this.shareFlag = shareFlag;
        this.shareuser = shareuser;
        initUrl();
    }

    private void initUrl() {
        url = "https://www.vendor.example/thinker/router/vendor/uploadZip.php";
        shateUrl = "https://www.vendor.example/thinker/router/vendor/uploadSharedZip.php";
    }

    @Override
    protected void onPreExecute() {
        // The dialog is created here on the UI thread and is later updated from onProgressUpdate
        // and dismissed in onPostExecute, so those callbacks rely on this having run first.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(context.getResources().getString(R.string.text_remote_backup_progress));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The back button may close the dialog but a touch outside it does not; no cancel listener
        // is set, so closing it only hides the dialog while the task keeps running.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        super.onPreExecute();
    }

    /**
     * Writes sync_out.zip into the app's files directory, replacing any earlier copy. When the
     * archive exists afterwards, it records file, paramMap and fileChecksum for doInBackground.
     */
    public void zipFiles() {
        String localUserDBDirPath = context.getFilesDir().getAbsolutePath();
        Log.e("test", "databasePath = " + localUserDBDirPath);
        File[] fileList;
        File dirFile = new File(localUserDBDirPath);
        fileList = dirFile.listFiles();
        List<File> fileListAy = new ArrayList<File>();
        File zipFilePath = context.getFileStreamPath("sync_out.zip");
        ZipOutputStream zipOutputSteam = null;
        try {
            zipOutputSteam = new ZipOutputStream(new FileOutputStream(zipFilePath));
            zipOutputSteam.setComment(zipFilePath.getName());
        } catch (FileNotFoundException e1) {
        }
        // Directory path length plus one for the separator plus five for "gl_db". A path shorter
        // than this cannot carry the prefix and is skipped before the substring below would run
        // past its end.
        int skipLength = localUserDBDirPath.length() + 5 + 1;
        for (int index = 0; index < fileList.length; index++) {
            File file = fileList[index];
            if (!file.isFile() || file.getPath().length() < skipLength) {
                continue;
            }
            // only files whose name starts with "gl_db" are backed up
            String fileName = file.getPath().substring(localUserDBDirPath.length() + 1, skipLength);
            // With directory "/data/files" (11 chars), skipLength is 17, so
            // "/data/files/gl_db_main" yields substring(12, 17) = "gl_db" and is kept, while
            // "/data/files/notes.db" yields "notes" and is dropped; sync_out.zip is dropped the
            // same way.
            if (fileName.trim().equals("gl_db")) {
                Log.i("test", "fileName = " + file.getName());
                fileListAy.add(file);
            }
        }
        // All entries are written before the close below, since closing writes the zip's central
        // directory and only then is the archive complete.
        zipFile(fileListAy, zipOutputSteam);
        try {
            if (zipOutputSteam != null) {
                zipOutputSteam.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only existence is checked, not whether entries were written, so an archive with zero
        // entries is still hashed and uploaded.
        if (zipFilePath.exists()) {
            Map<String, String> params = new HashMap<String, String>();
            StringBuffer result = new StringBuffer();
            // For "sync_out.zip", getFileType yields ".zip", which becomes the "fileTypes" value.
            result.append(getFileType(zipFilePath.getName()));
            params.put("fileTypes", result.toString());
            params.put("method", "post");
            this.paramMap = params;
            file = zipFilePath;
            fileChecksum = getFileMD5(file);
        }
    }

    /**
     * Feeds the file in 1024-byte chunks to an MD5 digest and returns it as lowercase hex. It
     * returns null for a non-regular file or on any read error. BigInteger drops leading zeros, so
     * a digest whose first hex digits are zero comes out shorter than 32 characters.
     */
    public String getFileMD5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Signum 1 keeps the value positive so the hex text carries no minus sign.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return bigInt.toString(16);
    }

    /*
    * 获取文件类型
    */
    private String getFileType(String fileName) {
        // Returns the extension including the dot, taken from the last dot to the end of the name.
        return fileName.substring(fileName.lastIndexOf("."), fileName.length());
    }

    /*
    * 将所有文件压缩写到指定的输出流中
    */
    public void zipFile(List<File> files, ZipOutputStream outputStream) {
        int size = files.size();
        for (int i = 0; i < size; i++) {
            File file = files.get(i);
            zipFile(file, outputStream);
        }
    }

    /*
      * 将指定的文件写到指定的zip输出流中
      */
    public void zipFile(File inputFile, ZipOutputStream outputStream) {
        try {
            if (inputFile.exists()) {
                if (inputFile.isFile()) {
                    FileInputStream inPutStream = new FileInputStream(inputFile);
                    BufferedInputStream bInputStream = new BufferedInputStream(inPutStream, 512);
                    ZipEntry entry = new ZipEntry(inputFile.getName());
                    // putNextEntry closes any entry still open, so entries are written one after
                    // another on the same stream.
                    outputStream.putNextEntry(entry);
                    final byte[] buffer = new byte[512];
                    int n;
                    while ((n = bInputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, n);
                    }
                    bInputStream.close();
                    inPutStream.close();
                } else {
                    try {
                        File[] files;
                        files = inputFile.listFiles();
                        for (int i = 0; i < files.length; i++) {
                            zipFile(files[i], outputStream);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(String... pathToOurFile) {
        MultipartEntityBuilder multiPartEntity = MultipartEntityBuilder.create();
        multiPartEntity.setCharset(Charset.forName("UTF-8"));
        multiPartEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        // Must run before the parts are added, because it supplies file, paramMap and
        // fileChecksum.
        zipFiles();
        // Checked first, so the paramMap lookups below are not reached with a null map.
        if (this.file == null) {
            return context.getResources().getString(shareFlag ? R.string.text_share_fail : R.string.text_remote_backup_fail);
        }
        multiPartEntity.addBinaryBody("file", this.file);
        multiPartEntity.addTextBody("method", paramMap.get("method"));
        multiPartEntity.addTextBody("fileTypes", paramMap.get("fileTypes"));
        multiPartEntity.addPart("checksum", new StringBody(fileChecksum, ContentType.MULTIPART_FORM_DATA));
        if (GlobalVariable.mSmartService.mApi.getCurUsername() != null && GlobalVariable.mUserHandle.userGetRemoteSession() != null) {
            multiPartEntity.addPart("session", new StringBody(MD5Generator.bytes2String(GlobalVariable.mUserHandle.userGetRemoteSession()), ContentType.MULTIPART_FORM_DATA));
            multiPartEntity.addPart("username", new StringBody(GlobalVariable.mSmartService.mApi.getCurUsername(), ContentType.create(ContentType.MULTIPART_FORM_DATA.getMimeType(), charsetObj)));
            if (shareFlag) {
                multiPartEntity.addPart("target", new StringBody(shareuser, ContentType.create(ContentType.MULTIPART_FORM_DATA.getMimeType(), charsetObj)));
            }
        }
        HttpEntity httpEntity = multiPartEntity.build();
        // Taken from the built entity, so the listener divides by the full request size,
        // boundaries and text parts included.
        totalSize = httpEntity.getContentLength();
        ProgressOutHttpEntity inputStreamBody = new ProgressOutHttpEntity(httpEntity, new UploadProgressListener() {
            @Override
            public void transferred(long progressPosition) {
                // Scales bytes written to percent; for example, 2048 of 8192 bytes gives
                // 2048*100/8192 = 25, and the multiplication stays in long before the cast.
                publishProgress((int) (progressPosition * 100 / totalSize));
            }
        });
        if (shareFlag) {
            return uploadFile(shateUrl, inputStreamBody);
        } else {
            return uploadFile(url, inputStreamBody);
        }

    }

    @Override
    protected void onProgressUpdate(Integer... values) {

        // Runs on the UI thread with the latest percentage passed to publishProgress.
        progressDialog.setProgress(values[0]);
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String result) {
        // Shows whichever success or failure message doInBackground returned.
        Toast.makeText(context, result, Toast.LENGTH_LONG).show();
        progressDialog.dismiss();
        super.onPostExecute(result);
    }

    /**
     * The shateUrl parameter is the target address for either mode. Only a 200 status returns a
     * success message; any other status or a thrown exception falls through to the failure message
     * for the current mode. The connect timeout is 5000 ms.
     */
    public String uploadFile(String shateUrl, ProgressOutHttpEntity httpEntity) {
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
        Log.e("updata", " shateUrl:" + shateUrl);
        HttpPost post = new HttpPost(shateUrl);
        post.setEntity(httpEntity);
        try {
            HttpResponse response = httpClient.execute(post);
            Log.e("updata", "StatusCode : " + response.getStatusLine().getStatusCode() + response.getStatusLine() + " shateUrl:" + shateUrl);
            if (response.getStatusLine().getStatusCode() == 200) {
                if (shareFlag) {
                    return context.getResources().getString(R.string.text_share_succ);
                }
                return context.getResources().getString(R.string.text_remote_backup_success);
            }
        } catch (org.apache.http.client.ClientProtocolException e) {
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Shuts the client down on every path so its connections are released after the
            // request.
            if (httpClient.getConnectionManager() != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        if (shareFlag) {
            return context.getResources().getString(R.string.text_share_fail);
        }
        return context.getResources().getString(R.string.text_remote_backup_fail);
    }

    /**
     * Uploads one file path as a "file" part with progress reporting, using the older
     * MultipartEntity API. Unlike uploadFile, it sets no connect timeout, lets I/O and protocol
     * exceptions reach the caller, and returns only the backup messages whatever shareFlag is.
     */
    public String post(String pathToOurFile, String urlServer) throws ClientProtocolException, IOException, JSONException {

        Log.e("uploadPost", " urlServer:" + urlServer + " pathToOurFile:" + pathToOurFile);
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        HttpPost httpPost = new HttpPost(urlServer);
        File file = new File(pathToOurFile);
        MultipartEntity mpEntity = new MultipartEntity();
        ContentBody cbFile = new FileBody(file);
        mpEntity.addPart("file", cbFile);
        totalSize = mpEntity.getContentLength();
        ProgressOutHttpEntity inputStreamBody = new ProgressOutHttpEntity(mpEntity, new UploadProgressListener() {
            @Override
            public void transferred(long progressPosition) {
                publishProgress((int) (progressPosition * 100 / totalSize));
            }
        });
        httpPost.setEntity(inputStreamBody);
        System.out.println("executing request " + httpPost.getRequestLine());
        try {
            HttpResponse response = httpClient.execute(httpPost);
            // Defaults to failure, so any status other than 200 reports it.
            String resultStr = context.getResources().getString(R.string.text_remote_backup_fail);

            Log.e("uploadPost", " responeCode:" + response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == 200) {
                resultStr = context.getResources().getString(R.string.text_remote_backup_success);
            }
            return resultStr;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

}
