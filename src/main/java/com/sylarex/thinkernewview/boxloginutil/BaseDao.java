/*
 * Sends JSON POST requests and turns the server's JSON envelope into typed results for subclass
 * DAOs. execute takes a prepared HttpPostJsonRequest, posts it with a fresh HTTP client, logs and
 * saves the raw reply, and rejects non-200 replies. It then hands the body, the request's result
 * type and its list flag to parseResultToObject. The parser reads status, errorCode and errorMsg
 * first: a status other than OK becomes an exception chosen by errorCode, and otherwise the
 * content field is decoded with Gson. Every failure is logged locally and rethrown to the caller.
 */
package com.sylarex.thinkernewview.boxloginutil;

import com.sylarex.thinkernewview.CrashApplication;
import com.sylarex.thinkernewview.exception.AccountNotExistsException;
import com.sylarex.thinkernewview.exception.BaseException;
import com.sylarex.thinkernewview.exception.IllegalParamException;
import com.sylarex.thinkernewview.exception.MobileAreadyExistsException;
import com.sylarex.thinkernewview.exception.MobileFormException;
import com.sylarex.thinkernewview.exception.OrderException;
import com.sylarex.thinkernewview.exception.PasswordNotOKException;
import com.sylarex.thinkernewview.exception.QueryNoDataException;
import com.sylarex.thinkernewview.exception.SendCodeException;
import com.sylarex.thinkernewview.exception.Smart360ControlException;
import com.sylarex.thinkernewview.exception.UserIdIsNullException;
import com.sylarex.thinkernewview.exception.UserInfoNotFoundException;
import com.sylarex.thinkernewview.exception.VerifyCodeException;
import com.sylarex.thinkernewview.util.LogMgr;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class BaseDao {
	
	protected static final String USER_LOGIN_PATH = "/appUser/login";
	protected static final String USER_ADD_USER_PATH = "/appUser/reg";

	
	public static final String HTTP_URL = "http://hub.example:8680";
	
	public static final String HTTP_SERVER_HOST = "http://voice.example/service";
	
	
	private static final String RESPONSE_HEAD_STATUS_KEY = "status";
	
	private static final String RESPONSE_HEAD_ERRCODE_KEY="errorCode";
	
	private static final String RESPONSE_HEAD_ERRMSG_KEY="errorMsg";
	
	private static final String RESPONSE_CONTENT_KEY = "content";
	
	/**
	 * Only a status equal to 1 counts as success; any other value, including 0, takes the error
	 * path.
	 */
	private static final int RESULT_OK_STATUS = 1;
	
	private static final String LOGTAG = "[BaseDao]";
	
	
	private static LogMgr mLogMgr = LogMgr.getInstance();

	/**
	 * Runs one request end to end and returns null, a String, a list or a Gson-built object, as
	 * parseResultToObject decides; any exception, including the HTTP status one, is saved via
	 * LogMgr and rethrown unchanged.
	 */
	protected Object execute(HttpPostJsonRequest httpPostRequest)
			throws Exception {
		
		HttpClient httpClient = null;
		try {
			// A new client is built for each call, and its connection manager is shut down in
			// finally, so no connections are shared between requests.
			httpClient = new DefaultHttpClient();
			
			addRequest(httpPostRequest);
			
			long startTime = System.currentTimeMillis();
			
			mLogMgr.i(LOGTAG, "==>BaseDao::execute():: startConnecting");
			HttpResponse response = httpClient.execute(httpPostRequest.getHttpPost());
			
			long endTime = System.currentTimeMillis();
			
			mLogMgr.i(LOGTAG, "==>BaseDao::execute():: response time:" + (endTime - startTime));
			
			// The body is read and logged before the status check, so the text of a non-200 reply
			// still reaches the logs before the exception is thrown.
			String resultJsonString = EntityUtils.toString(response.getEntity(), "UTF-8");
			mLogMgr.i(LOGTAG, "==>BaseDao::execute():: result json String:" + resultJsonString);

			mLogMgr.iSaveLocal("==>BaseDao::execute():: result json String:" + resultJsonString,CrashApplication.getInstance());
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				throw new Exception("http StatusCode error:"
						+ response.getStatusLine().getStatusCode());
			}
			// Server error codes are mapped to typed exceptions here because the last argument is
			// true.
			return parseResultToObject(resultJsonString,
					httpPostRequest.getResultType(), 
					httpPostRequest.isList(), 
						true);
		} catch (Exception e) {
			mLogMgr.eSaveLocal(e, CrashApplication.getInstance());
			throw e;
		} finally {
			removeRequest(httpPostRequest);
			try {
				httpClient.getConnectionManager().shutdown();
			} catch (Exception ee) {
			}
		}
	}

	/**
	 * A response lacking status, errorCode or errorMsg makes getInt or getString throw, so even
	 * successful replies must carry all three keys. On success it returns null when resultType is
	 * null or content is missing or JSON null, a list of resultType objects when isList is set,
	 * the raw content text when resultType is String, and otherwise one Gson-decoded object.
	 */
	private Object parseResultToObject(String resultJsonString,
                                       Class resultType,
                                       boolean isList,
                                       boolean isToHandleException) throws Exception {
		
		JSONObject resultJsonObject = new JSONObject(resultJsonString);
		
		int status = resultJsonObject.getInt(RESPONSE_HEAD_STATUS_KEY);
		
		String errCode = resultJsonObject.getString(RESPONSE_HEAD_ERRCODE_KEY);
		
		String errMsg = resultJsonObject.getString(RESPONSE_HEAD_ERRMSG_KEY);
		
		if (status != RESULT_OK_STATUS) {
			
			// Codes are compared as exact strings, so a code sent as 1 rather than 0001 matches
			// nothing and falls through to BaseException. Each typed exception carries errCode
			// except Smart360ControlException, which carries the server's errorMsg.
			if(isToHandleException){
				
				if("0001".equals(errCode)){
					
					throw new UserInfoNotFoundException(errCode);
				}
				
				if("0002".equals(errCode)){
					
					throw new UserIdIsNullException(errCode);
				}

				if("0003".equals(errCode)){
					
					throw new VerifyCodeException(errCode);
				}

				if("0004".equals(errCode)){
					
					throw new MobileAreadyExistsException(errCode);
				}

				if("0005".equals(errCode)){
					
					throw new MobileFormException(errCode);
				}
				
				if("0006".equals(errCode)){
					
					throw new AccountNotExistsException(errCode);
				}
				
				if("0007".equals(errCode)){
					
					throw new PasswordNotOKException(errCode);
				}
				
				if("2003".equals(errCode)){
					throw new SendCodeException(errCode);
				}
				
				
				if("2002".equals(errCode)){
					throw new IllegalParamException(errCode);
				}
				
				if("2001".equals(errCode)){
					throw new QueryNoDataException(errCode);
				}
				
				if("2008".equals(errCode)||"3011".equals(errCode)||"3014".equals(errCode)||
						"3015".equals(errCode)||"3016".equals(errCode)||"3017".equals(errCode)||
						"3018".equals(errCode)||"3019".equals(errCode)||"3020".equals(errCode)||
						"3030".equals(errCode)){
					throw new Smart360ControlException(errMsg);
				}
				
				if("0601".equals(errCode)
					||"0602".equals(errCode)
					||"0603".equals(errCode)
					||"0501".equals(errCode)
					||"0116".equals(errCode)
					||"0117".equals(errCode)
					||"0118".equals(errCode)
					||"0119".equals(errCode)
					||"0120".equals(errCode)
					||"0121".equals(errCode)){
					throw new OrderException(errCode);
				}
			}
			
			// Reached for any code not listed above, or for every error when isToHandleException
			// is false; the message is errorMsg.
			throw new BaseException(errMsg);
		}
		
		String contentJsonString = null;
		
		// Checked before content is read, so a successful call with no result type yields null
		// whatever the content holds.
		if (resultType == null) {
			return null;
		}
		// A missing content key leaves contentJsonString null, and it is then treated as an empty
		// result rather than an error.
		try {
			contentJsonString = resultJsonObject.getString(RESPONSE_CONTENT_KEY);
		} catch (Exception e) {
		}
		Object result = null;
		// A JSON null content is read back as the text "null". For example,
		// {"status":1,...,"content":null} returns null here instead of reaching Gson.
		if (contentJsonString == null || "null".equalsIgnoreCase(contentJsonString.trim())) {
			return null;
		} else {
			if (isList) {
				
				JSONArray jsonArray = new JSONArray(contentJsonString);
				
				ArrayList<Object> list = new ArrayList<Object>();
				
				for (int i = 0; i < jsonArray.length(); i++) {
					
					// Each element is taken as text and decoded separately, so content
					// [{...},{...}] gives an ArrayList of two resultType objects; an empty array
					// gives an empty list.
					String tempJson = jsonArray.getString(i);
					
					list.add(new Gson().fromJson(tempJson, resultType));
				}
				return list;
			} else {
				// For a String result type the content is returned as its JSON text, without Gson
				// decoding.
				if(String.class.equals(resultType)){
					return contentJsonString;
				}else{

					result = new Gson().fromJson(contentJsonString, resultType);
				}
			}
		}
		return result;
	}

	private void addRequest(HttpPostJsonRequest result) {
	}
	
	private void removeRequest(HttpPostJsonRequest result) {
	}
	
	public void cancelRequest(int httpUrl) {
		
	}
	

}
