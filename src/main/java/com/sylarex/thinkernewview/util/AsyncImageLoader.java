/*
 * Downloads one picture for a given sn by POSTing the user's name and session to a URL, then
 * decodes the bytes into a Bitmap. doInBackground takes the sn and the URL and stores the result
 * in the shared LRU memory cache under the sn. onPostExecute shows the bitmap only if the
 * ImageView's tag still equals that sn. Along the way getBitmap records the MD5 of the downloaded
 * bytes in the caller's picMd5 map, which AsyncImageMd5 later compares against the server's hash.
 */
package com.sylarex.thinkernewview.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinkernewview.data.GlobalVariable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

public class AsyncImageLoader extends AsyncTask<String, Void, Bitmap> {
   
    private ImageView image;
    /**
     * Caller-owned map from sn to the MD5 of the last downloaded bytes; it is written on the
     * background thread.
     */
    private HashMap<String, String> picMd5;
    private String picUrl;
 
    public AsyncImageLoader(ImageView image, HashMap<String, String> picMd5) {
        this.image = image;
        this.picMd5 = picMd5;
    }
 
    @Override
    protected Bitmap doInBackground(String... params) {
    	Bitmap bitmap = null;
        try {
            // params[0] is the sn and params[1] the download URL; an IOException leaves bitmap
            // null.
            bitmap = getBitmap(params[0], params[1]);
        } catch (IOException e) {
            e.printStackTrace();
        }
        picUrl = params[0];
        GlobalVariable.lruCacheUtils.addBitmapToMemoryCache(picUrl, bitmap);
        return bitmap;
    }
   
    @Override
    protected void onPostExecute(Bitmap result) {
    	if(result != null){
	    	// The tag check skips views that have since been bound to a different sn.
	    	if(image.getTag().equals(picUrl)){
	        	image.setImageBitmap(result);
	    	}	
    	}
    }
   
    public Bitmap getBitmap(String sn, String url) throws IOException {
        URL getUrl = new URL(url);
 
        StringBuffer stBuffer = new StringBuffer();
        String username = GlobalVariable.mSmartService.mApi.getCurUsername();
        String session = MD5Generator
                .bytes2String(GlobalVariable.mUserHandle.userGetRemoteSession());
 
        // Builds a form body such as username=a%40b&session=...&sn=...&corp=0; only the username
        // is URL-encoded.
        stBuffer.append("username").append("=")
                .append(URLEncoder.encode(username, "UTF-8")).append("&")
                .append("session").append("=")
                .append(session).append("&")
                .append("sn").append("=")
                .append(sn).append("&")
                .append("corp").append("=")
                .append("0");
 
        HttpURLConnection conn = (HttpURLConnection) getUrl.openConnection();
        conn.setConnectTimeout(10 * 1000);
        // Allows 10 s to connect but only 3 s between reads.
        conn.setReadTimeout(3 * 1000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
 
        OutputStream outputStream = null;
        byte[] mByte = stBuffer.toString().getBytes();
        try {
        outputStream = conn.getOutputStream();
        try {
            outputStream.write(mByte);
        } finally {
            outputStream.close();
        }
        conn.connect();
        // Any status other than 200 falls through to return null without reading the body.
        if (conn.getResponseCode() == 200) {
            InputStream is = conn.getInputStream();
            try {
            byte[] mimage = toByteArray(is);
            // The hash is stored before decoding, so it is recorded even when the bytes do not
            // decode to a bitmap.
            picMd5.put(sn, MD5Generator.getBytesMD5(mimage));
            Bitmap bitmap = BitmapFactory.decodeByteArray(mimage, 0, mimage.length);
            return bitmap;
            } finally {
                is.close();
            }
        }
 
        return null;
        } finally {
            conn.disconnect();
        }
    }
   
    /**
     * Reads in 4 KB chunks until end of stream; the caller is responsible for closing the stream.
     */
    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 4];
        int n = 0;
        while ((n = in.read(buffer)) != -1) {
        	outputStream.write(buffer, 0, n);
        }
        return outputStream.toByteArray();
    }
}
