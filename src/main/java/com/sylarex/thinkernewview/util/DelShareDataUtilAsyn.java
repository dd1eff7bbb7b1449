/*
 * Sends a delete request for a shared item to a fixed server endpoint in the background, then
 * hands the server's reply, or a localized failure text, to the caller's callback on the UI
 * thread. doInBackground builds a multipart form from the current user name, the remote session
 * bytes rendered as a string, and the target given to the constructor. delShareData then posts
 * that form and reads the body. onPostExecute forwards whichever string came back, so the callback
 * gets either the raw response text or the failure resource string and has to tell them apart by
 * content.
 */
package com.sylarex.thinkernewview.util;

import android.content.Context;
import android.os.AsyncTask;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;

public class DelShareDataUtilAsyn extends AsyncTask<String, Integer, String> {

	private Context context;
	private String url = null;
	private String session;
	private String userName;
	private String target;
	private String corp;
	/**
	 * Receives the result on the UI thread; it must be non-null because onPostExecute calls it
	 * directly.
	 */
	private HttpResult httpresult;

	public interface HttpResult {
		public void httpresultCallback(String result);
	}

	public DelShareDataUtilAsyn(Context context, String target, HttpResult httpresult) {
		this.context = context;
		this.target = target;
		this.url = "https://www.vendor.example/thinker/router/vendor/delShareFile.php";
		this.httpresult = httpresult;
	}

	@Override
	protected String doInBackground(String... params) {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.setCharset(Charset.forName("UTF-8"));// 设置请求的编码格式
		builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);// 设置浏览器兼容模式
		// Fields are added only when both a current user name and a remote session exist;
		// otherwise an empty multipart body is still built and posted.
		if (GlobalVariable.mSmartService.mApi.getCurUsername() != null
				&& GlobalVariable.mUserHandle.userGetRemoteSession() != null) {
			// The session is held as bytes and turned into a string with MD5Generator.bytes2String
			// before being sent.
			this.session = MD5Generator.bytes2String(GlobalVariable.mUserHandle.userGetRemoteSession());
			this.userName = GlobalVariable.mSmartService.mApi.getCurUsername();
			// 传session参数
			builder.addPart("session", new StringBody(session, ContentType.MULTIPART_FORM_DATA));
			builder.addPart("username", new StringBody(userName, ContentType.MULTIPART_FORM_DATA));
			try {
				// The target part uses StringBody's one-argument constructor, unlike the two parts
				// above that pass a ContentType. An encoding failure here is only logged, and the
				// request goes on without the target field.
				builder.addPart("target", new StringBody(target));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		HttpEntity entity = builder.build();
		// The blocking HTTP call runs here on the worker thread, and its return value becomes the
		// argument of onPostExecute.
		return delShareData(url, entity);
	}

	@Override
	protected void onPostExecute(String result) {
		// The callback runs before the superclass hook and receives the same string that
		// doInBackground returned.
		httpresult.httpresultCallback(result);
		super.onPostExecute(result);
	}

	private String delShareData(String url, HttpEntity entity) {
		// A new client is made for each call, and its connection manager is shut down in finally,
		// so connections are not reused across requests.
		HttpClient httpClient = new DefaultHttpClient();
		String response = null;
		httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		// The connect phase and reading the response are each limited to 5000 ms.
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
		HttpPost httppost = new HttpPost(url);
		httppost.setEntity(entity);
		try {
			HttpResponse httpResponse = httpClient.execute(httppost);
			StatusLine status = httpResponse.getStatusLine();
			System.out.println("StatusCode : " + status.getStatusCode() + status);
			// Only status 200 counts as success; any other code, such as 404 or 500, yields the
			// failure text instead of the body.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				StringBuilder builder = new StringBuilder();
				BufferedReader bufferedReader2 = new BufferedReader(
						new InputStreamReader(httpResponse.getEntity().getContent()));
				// Lines are joined with no separator because readLine strips line endings, so a
				// body of "a\nb" becomes "ab". The reader uses the platform default charset.
				for (String s = bufferedReader2.readLine(); s != null; s = bufferedReader2.readLine()) {
					builder.append(s);
				}
				response = builder.toString();
				return response;
			} else {
				return context.getResources().getString(R.string.text_delete_secene_fail);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return context.getResources().getString(R.string.text_delete_secene_fail);
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			return context.getResources().getString(R.string.text_delete_secene_fail);
		} catch (Exception e) {
			e.printStackTrace();
			return context.getResources().getString(R.string.text_delete_secene_fail);
		} finally {
			if (httpClient.getConnectionManager() != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}
}
