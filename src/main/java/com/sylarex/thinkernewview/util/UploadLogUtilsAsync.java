/*
 * Posts one file on a background thread and reports the outcome on the main thread. doInBackground
 * builds a multipart body that holds the file under the form field "myFile" with the given
 * fileName and sends it. onPostExecute hands the code to the listener. The listener is read only
 * when the task ends, so it has to be set before then; with no listener the result is dropped.
 */
package com.sylarex.thinkernewview.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * Uploads a network test log to the log server; the listener gets 0 on success, 1 otherwise.
 */
public class UploadLogUtilsAsync extends AsyncTask<String, Void, Integer> {

    public interface UpLoadListiner {
        void onUpLoadRe(int result);
    }

    private final String filePath;
    private final String fileName;
    private UpLoadListiner listener;

    public UploadLogUtilsAsync(Context context, String filePath, String fileName) {
        this.filePath = filePath;
        this.fileName = fileName;
    }

    public void setListiner(UpLoadListiner listener) {
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        // The 5000 ms limit applies to opening the connection.
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
        try {
            HttpPost post = new HttpPost("https://www.vendor.example/thinker/upload/log/android_np.php");
            post.setEntity(MultipartEntityBuilder.create()
                    .addBinaryBody("myFile", new File(filePath), ContentType.DEFAULT_BINARY, fileName).build());
            HttpResponse response = httpClient.execute(post);
            // Any status other than 200, other 2xx codes included, counts as failure (1).
            return response.getStatusLine().getStatusCode() == 200 ? 0 : 1;
        } catch (Exception e) {
            // A missing file, a network error or a timeout ends up here and yields 1.
            e.printStackTrace();
            return 1;
        } finally {
            // Each task makes its own client, so its connection manager is shut down on every
            // path, success or failure.
            httpClient.getConnectionManager().shutdown();
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onUpLoadRe(result);
        }
    }
}
