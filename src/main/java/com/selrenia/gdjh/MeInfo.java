/*
 * Keeps the server base URL and player id as shared static state. It POSTs form-encoded text to a
 * path under that URL and returns the first line of the reply.
 */
package com.selrenia.gdjh;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MeInfo {
	public static int mMyId = 0;
	// 游戏服务器地址, 默认为本机
	public static String s_strServerURL = "http://localhost:8080";

	// POSTs the form-encoded params and returns the reply's first line, or null when the request fails.
	public static String PostStringToURL(String strURL, String strParams) {
		try {
			// The path is appended to s_strServerURL, so reassigning that field redirects every
			// call, as the tests do.
			HttpURLConnection conn = (HttpURLConnection) new URL(s_strServerURL + strURL).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(strParams.getBytes("UTF-8"));
			out.close();
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String inputLine = in.readLine();
			in.close();
			return inputLine;
		} catch (Exception e) {
			return null;
		}
	}
}
