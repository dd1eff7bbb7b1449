/*
 * Uploads a text, passed as the first execute argument, to the log server on a background thread
 * as a multipart file part named myFile. The file name wraps the current time, formatted by
 * formatter, in a fixed prefix and suffix. The server's response is not read, and any failure is
 * only printed.
 */
package com.sylarex.thinkernewview.util;

import android.os.AsyncTask;

import com.sylarex.thinkernewview.MultipartEntity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class UploadLogUtils extends AsyncTask<String, Void, Void> {
    private DateFormat formatter = new SimpleDateFormat("");
    @Override
    protected Void doInBackground(String... strings) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpPost post = new HttpPost(
                    "https://www.vendor.example/thinker/upload/log/android_np.php");// 服务器路径
            MultipartEntity reqEntity = new MultipartEntity();
            String date = formatter.format(new Date());
            new Random();
            String fileName = "crash_" + date + "_Examplebrand_FcmTest" + ".log";
            reqEntity.addPart("myFile", fileName,
                    stringTOInputStream(strings[0]));
            post.setEntity(reqEntity);

            httpClient.execute(post);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Wraps the UTF-8 bytes of the text in an in-memory stream, so the whole text is held in
     * memory; a null text throws NullPointerException.
     */
    public InputStream stringTOInputStream(String inputString) throws Exception {
        InputStream nameStream = new ByteArrayInputStream(
                inputString.getBytes("utf-8"));
        return nameStream;
    }

}
