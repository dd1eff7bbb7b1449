/*
 * Asks the server for the current MD5 of the picture identified by the md5 field, and re-downloads
 * the picture when that hash differs from the one stored in picMd5. doInBackground POSTs the
 * user's name, the session and the md5 value as sn. It returns the whole reply body, or "fail" on
 * an IOException. onPostExecute then decides whether to start an AsyncImageLoader for the same
 * ImageView and map.
 */
package com.sylarex.thinkernewview.util;

import android.os.AsyncTask;
import android.widget.ImageView;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinkernewview.data.GlobalVariable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

public class AsyncImageMd5 extends AsyncTask<String, Void, String> {
   
    private ImageView image;
    /**
     * Sent as the sn form field and used as the key into picMd5; the same value is passed to
     * AsyncImageLoader as its sn.
     */
    private String md5;
    private HashMap<String, String> picMd5;
 
    public AsyncImageMd5(ImageView image, String md5, HashMap<String, String> picMd5) {
        this.image = image;
        this.md5 = md5;
        this.picMd5 = picMd5;
    }
 
    @Override
    protected String doInBackground(String... params) {
    	try {		
	        URL getUrl = new URL("https://smarthome.example/gps/php/fetch_file_md5.php");
	 
	        StringBuffer stBuffer = new StringBuffer();
	        String username = GlobalVariable.mSmartService.mApi.getCurUsername();
	        String session = MD5Generator
	                .bytes2String(GlobalVariable.mUserHandle.userGetRemoteSession());
	 
	        stBuffer.append("username").append("=")
	                .append(URLEncoder.encode(username, "UTF-8")).append("&")
	                .append("session").append("=")
	                .append(session).append("&")
	                .append("sn").append("=")
	                .append(md5).append("&")
	                .append("corp").append("=")
	                .append("0");
	 
	        HttpURLConnection conn = (HttpURLConnection) getUrl.openConnection();
	        try {
	        conn.setConnectTimeout(10 * 1000);
	        // 10 s connect timeout and 3 s read timeout; a timeout surfaces as an IOException and
	        // yields "fail".
	        conn.setReadTimeout(3 * 1000);
	        conn.setRequestMethod("POST");
	        conn.setDoOutput(true);
	 
	        OutputStream outputStream = null;
	        byte[] mByte = stBuffer.toString().getBytes();
	        outputStream = conn.getOutputStream();
	        try {
	            outputStream.write(mByte);
	        } finally {
	            outputStream.close();
	        }
	        conn.connect();
            InputStream inputStream = conn.getInputStream();			
	        try {
	        String result = "";
	        StringBuilder sb = new StringBuilder();
	        String line = "";
	        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
	        // Lines are joined without separators, so a reply ending in a newline still compares
	        // equal to a bare hash.
	        line = br.readLine();
	        while (line != null) {
	            sb.append(line);
	            line = br.readLine();
	        }
	        result = sb.toString();
	        inputStream.close();
	
	        return result;
	        } finally {
	            inputStream.close();
	        }
	        } finally {
	            conn.disconnect();
	        }
	        	
        } catch (IOException e) {
            e.printStackTrace();
            return "fail";
        }
    }
	    
    @Override
    protected void onPostExecute(String result) {
    	// A "fail" result or the all-zero string leaves the current image untouched.
    	if(!result.equals("fail") && !result.equals("00000000000000000000000000000000")) {
	        // A key with no stored hash gives null, which never equals the reply, so the first
	        // check for a picture always downloads it.
	        if(!result.equals(picMd5.get(md5))) {//当获取到的md5值与之前的不同时，重新下载更新图片
		    	AsyncImageLoader asyncLoader = new AsyncImageLoader(image, picMd5);
		        asyncLoader.execute(md5, "https://smarthome.example/gps/php/download_file.php");
	        } 
    	} 
    }
}
