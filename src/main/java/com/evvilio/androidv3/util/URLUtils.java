/*
 * Checks whether a URL answers an HTTP HEAD request with status 200; any exception gives false.
 */
package com.evvilio.androidv3.util;

import java.net.HttpURLConnection;
import java.net.URL;

public class URLUtils{
	
	public static void main(String[] args)
	{
		System.out.println(URLUtils.exists("http://www.test.com/exists.html"));
		System.out.println(URLUtils.exists("http://www.test.com/no_exists.html"));
	}
	
	public static boolean exists(String URLName)
	{
		boolean connected = false;
		try {
			// This static switch turns off redirects for every HttpURLConnection in the process,
			// so a redirected URL counts as missing.
			HttpURLConnection.setFollowRedirects(false);
			HttpURLConnection con = (HttpURLConnection) new URL(URLName).openConnection();			
			con.setRequestMethod("HEAD");
			connected = (con.getResponseCode() == HttpURLConnection.HTTP_OK);	
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return connected;	
	}
}
