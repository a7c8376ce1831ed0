/*
 * Fetches the body of a URL with a blocking HTTP GET and returns it as one string, or null when
 * anything fails. Connect and read waits are each capped at 2000 ms. Because the call blocks,
 * callers run it on a background thread, as VersionManager does.
 */
package com.obnomex.mobile.commons.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * utility class for managing http stuff :D
 * 
 *
 */
public class HttpUtils {

	public static String getRemoteStringData(String url) {
		//read the remote url
		String remoteData = null;
		HttpURLConnection httpConnection = null;
		InputStream in = null; 
		try {
			URL targetURL = new URL(url);
			try {
				httpConnection = (HttpURLConnection) targetURL.openConnection();
				httpConnection.setRequestMethod("GET");
				httpConnection.setConnectTimeout(2000);
				httpConnection.setReadTimeout(2000);  
				
				//start the query
				httpConnection.connect();                     
				
				in = httpConnection.getInputStream();                                      
				// The body is decoded as UTF-8 whatever charset the response declares.
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF8"));             
			    StringBuffer sb = new StringBuffer();                                                           
			    String line;                                                                                       
			    // readLine strips line terminators, so a multi-line body comes back joined without
			    // newlines.
			    while ((line = reader.readLine()) != null) {                                                     
			        sb.append(line);                                                                                
			    }                                                                                                   
			    remoteData = sb.toString(); 
			} finally {
				if (httpConnection != null) {
					httpConnection.disconnect();
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							//dont care... just a close()
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure is logged and leaves remoteData null. This covers a malformed URL, a
			// timeout, or an error status that makes getInputStream throw.
			Log.e("mobilecommons", "error getting remote file from " + url, e);
		} 
		return remoteData;
	}
	
}
