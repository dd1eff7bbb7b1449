/*
 * Builds one JSON POST request whose body wraps the Gson-serialized payload under content, next to
 * header fields. The object also keeps the expected result type and list flag, which
 * BaseDao.execute reads back through the getters. The two constructor families set different
 * header fields: one is keyed by an app type, and the other also reads the stored phone and sn
 * from shared preferences. Constructor exceptions are printed and swallowed, so a request may
 * reach execute without a body.
 */
package com.sylarex.thinkernewview.boxloginutil;

import android.content.Context;
import android.content.SharedPreferences;

import com.sylarex.thinkernewview.CrashApplication;
import com.sylarex.thinkernewview.util.LogMgr;
import com.google.gson.Gson;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class HttpPostJsonRequest {
	
	
	private static final String REQUEST_HEAD_PROTOCALVERSION_KEY = "protocolVersion";
	
	private static final String REQUEST_HEAD_PROTOCALVERSION_VALUE = "1.0.0.0";
	
	private static final String REQUEST_HEAD_SN = "sn";
	
	private static final String REQUEST_HEAD_APPID_KEY = "appId";
	
	private static final String REQUEST_HEAD_APPID_VALUE = "com.voice.assistant.main";
	
	private static final String REQUEST_CONTENT_KEY = "content";
	
	private static final String REQUEST_HEAD_ROOTID_KEY = "rootId";
	
	private static final String REQUEST_HEAD_ROOTID_VALUE = "YOUR_ROBOT_ID";
	
	private static final String REQUEST_HEAD_BOXVERSION = "boxVersion";
	private static final String REQUEST_HEAD_VERSIONNAME = "appVersion";
	
	private static final String APPLICATION_JSON = "application/json";
	
	private static final String LOGTAG = "[HttpPostJsonRequest]";
	
	private HttpPost mHttpPost;
	
	private final static Gson mGson = new Gson();
	
	private static LogMgr mLogMgr = LogMgr.getInstance();
	
	private Class resultType;
	
	private boolean isList;

	/**
	 * resultType is stored first so that it survives a later failure; isList stays false unless
	 * the five-argument constructor sets it.
	 */
	public HttpPostJsonRequest(String url, Object sendObject,
			Class resultType,int AppType) {
		try {
			
			this.resultType = resultType;
			mHttpPost = new HttpPost(url);
			mHttpPost.setHeader("Content-Type", APPLICATION_JSON);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(REQUEST_HEAD_PROTOCALVERSION_KEY,
					REQUEST_HEAD_PROTOCALVERSION_VALUE);
			// app type -1 sends an empty appId together with a robotId
			if(AppType == -1){
				jsonObject.put(REQUEST_HEAD_APPID_KEY, "");
				jsonObject.put("robotId",
						REQUEST_HEAD_ROOTID_VALUE);
			}else{
				jsonObject.put(REQUEST_HEAD_APPID_KEY, REQUEST_HEAD_APPID_VALUE);
				jsonObject.put(REQUEST_HEAD_ROOTID_KEY,
						REQUEST_HEAD_ROOTID_VALUE);
			}
			// JSONObject.put with a null value removes the key, so a null payload leaves no
			// content field at all.
			if (sendObject == null) {
				jsonObject.put(REQUEST_CONTENT_KEY, null);
			} else {
				// The payload must serialize to a JSON object; an array or a primitive makes the
				// JSONObject constructor throw, and the request is left without an entity.
				String sendJsonString = mGson.toJson(sendObject);
				jsonObject.put(REQUEST_CONTENT_KEY, new JSONObject(
						sendJsonString));
			}
			mHttpPost.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
			
			
			mLogMgr.e(LOGTAG, "==>HttpPostJsonRequest::<init>::url:" + url);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Reads the SylaRexXML preferences through the CrashApplication instance, which must therefore
	 * exist first. userId comes from the phone entry, with a fixed default. sn comes from the sn
	 * entry, together with osType, only when isUseSn is set; otherwise sn is empty.
	 */
	public HttpPostJsonRequest(String url, Object sendObject, Class resultType,boolean isUseSn) {
		try {
			SharedPreferences sp = CrashApplication.getInstance().getSharedPreferences("SylaRexXML", Context.MODE_PRIVATE);
			this.resultType = resultType;
			mHttpPost = new HttpPost(url);
			mHttpPost.setHeader("Content-Type", APPLICATION_JSON);
			JSONObject jsonObject = new JSONObject();
			if (sendObject == null) {
				jsonObject.put(REQUEST_CONTENT_KEY, null);
			} else {
				String sendJsonString = mGson.toJson(sendObject);
				jsonObject.put(REQUEST_CONTENT_KEY, new JSONObject(
						sendJsonString));
			}
			jsonObject.put(REQUEST_HEAD_PROTOCALVERSION_KEY,
					REQUEST_HEAD_PROTOCALVERSION_VALUE);

			jsonObject.put(REQUEST_HEAD_APPID_KEY, REQUEST_HEAD_APPID_VALUE);

			jsonObject.put("robotId",REQUEST_HEAD_ROOTID_VALUE);
			jsonObject.put("userId",sp.getString("phone", "10000000000"));
			if(isUseSn){
				jsonObject.put("sn",sp.getString("sn", ""));
				jsonObject.put("osType", "android");
			}else{
				jsonObject.put("sn","");
			}
			jsonObject.put(REQUEST_HEAD_BOXVERSION, "");
			jsonObject.put(REQUEST_HEAD_VERSIONNAME, "");
			mHttpPost.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
			

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the same body as the app-type constructor, then marks the result as a list so that
	 * BaseDao decodes content as a JSON array.
	 */
	public HttpPostJsonRequest(String url, Object sendObject,
			Class resultType,int appType, boolean isList) {
		this(url, sendObject, resultType,appType);
		this.isList = isList;
	}
	
	

	public Class getResultType() {
		return resultType;
	}

	public boolean isList() {
		return isList;
	}

	public HttpPost getHttpPost() {
		return mHttpPost;
	}
}
