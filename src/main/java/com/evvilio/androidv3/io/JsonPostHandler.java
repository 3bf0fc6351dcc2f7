/*
 * Sends a string as the body of an HTTP POST using Apache HttpClient and returns the response body
 * as text. It returns null when the request fails or the response has no entity. Each call builds
 * its own client with short timeouts and shuts down that client's connection manager before
 * returning. Failures are logged or printed rather than thrown.
 */
package com.evvilio.androidv3.io;

import com.evvilio.androidv3.util.LogUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public abstract class JsonPostHandler {
	
	private static final String TAG = LogUtils.makeLogTag(JsonPostHandler.class);
	
	public String postJsonToServer(String serverUrl, String postMessage) {
		String result = null;

		// The timeout is in milliseconds, so 3000 means 3 seconds; it is applied both to opening
		// the connection and to waiting for data on the socket.
		int TIMEOUT = 3000;
		
		// create HttpClient
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		
		// make POST request to the given URL
		HttpPost httpPost = new HttpPost(serverUrl);
		
		// If the encoding name were rejected, no entity is set and the POST is sent without a
		// body.
		try {
			httpPost.setEntity(new ByteArrayEntity(postMessage.getBytes("UTF8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// execute the request
		HttpResponse httpResponse;
		
		try {
			httpResponse = httpClient.execute(httpPost); 
			HttpEntity entity = httpResponse.getEntity();
			
			// if response entity is not null
			if (entity != null) {
				// convert content stream to a String
				try {
					// EntityUtils reads the whole body into a String, using the charset from the
					// response's Content-Type and falling back to ISO-8859-1 when none is given.
					result = EntityUtils.toString(entity);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			LogUtils.LOGW(TAG, "something");
			e.printStackTrace();
		}
		// Runs on both the success and failure paths, so the client's connections are released
		// before the result, or null, is returned.
		httpClient.getConnectionManager().shutdown();
		return result;	
	}
}
