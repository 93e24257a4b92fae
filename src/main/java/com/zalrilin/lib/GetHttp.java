/*
 * Runs one blocking HTTP GET or POST with Apache HttpClient and keeps the outcome on the object. A
 * caller builds it with a URL, an optional timeout and optional params, may add more params, then
 * calls GetWeb or PostWeb and reads getState and getResult afterwards. GET sends the params as an
 * encoded query string appended to the URL, while POST sends them as a UTF-8 form body. The status
 * code is stored only when a response arrives, and the result holds the body, the status line or a
 * fixed error message.
 */
package com.zalrilin.lib;

import android.util.Log;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class GetHttp
{
    public static final byte GET = 1;
    public static final byte POST = 2;
    private String url;
    /**
     * Milliseconds. Any value below 1 makes RequestWeb fall back to 90000.
     */
    private int timeout ;
    private String userAgent ;
    /**
     * Stays null until addParams or the three-argument constructor supplies a list, and getQuery
     * returns null while it is null.
     */
    private List<NameValuePair> params = null;
    /**
     * Holds the HTTP status code of the last response and is 0 until one has been received.
     */
    private int state = 0;
    private String result = null;
    
    
	public GetHttp(String url) { 
		timeout = 0;
		userAgent =null;
    	this.url =url;
	}
	
 	/**
 	 * The connect timeout is outTime milliseconds, and RequestWeb sets the read timeout 10000 ms
 	 * higher.
 	 */
 	public GetHttp(String url, int outTime) { 
 		userAgent =null;
		this.url =url;
    	timeout = outTime;
	}
	
 	/**
 	 * The list is stored as given, so later addParams calls append to the caller's own list.
 	 */
 	public GetHttp(String url, int outTime, List<NameValuePair> params) { 
 		userAgent =null;
 		this.url =url;
    	timeout = outTime;
    	this.params = params;
	}
	
 	/**
 	 * The list is created on first use. Pairs with a null value are dropped rather than stored.
 	 */
 	public void addParams(String name, String value) { 
 		if (params == null)
 			params = new ArrayList<NameValuePair>();
 		if (value != null)
 			params.add(new BasicNameValuePair(name, value));
	}
 	
 	public void setUserAgent(String value){
 		userAgent = value;
 	}
 	
 	
 	public String getUrl() {
 	  return url;
    }
    
 	public String getQuery() {
 	  return getQuery(false);	
 	}
 	
 	/**
 	 * Joins each pair as name=value with '&' between pairs and skips null values. Only values are
 	 * encoded, never names; with encode, [(a,"1"),(b,"x y")] gives "a=1&b=x+y". It returns null
 	 * when there are no params or when every value is null.
 	 */
 	public String getQuery(boolean encode) {
 		String query = null;
 		if (params != null) {
	 		for (NameValuePair np : params) {
	 			if (np.getValue() == null)
	 				continue;
	 			query =( query == null ? "" : query + "&") + np.getName() + "=" + (encode ? URLEncoder.encode(np.getValue()) : np.getValue());						
	 		}
 		}
	 	return query ;	 		
 	}

 	
    public int getState() {
        return state;
    }

    public String getResult() {
        return result;
    }
   
    
	public void PostWeb()
	{
		RequestWeb(POST);
	}
	
	
	public void GetWeb()
	{
		RequestWeb(GET);
	}
	

	
	 /**
	  * Timeouts for timeout=0 are 90000 ms to connect and 100000 ms to read; for timeout=5000 they
	  * are 5000 ms and 15000 ms.
	  */
	 private void RequestWeb(byte type)
	 {
		 int time = timeout;
		 String requestUrl =url;
		 
	        HttpPost httppost = null;
	        HttpGet httpget = null;
	        if(type == POST)
	        {
	        	httppost = new HttpPost(requestUrl);
	        }
	        else
	        {
	        	// Only GET puts params in the URL; POST ignores the query string and sends the
	        	// params as a body.
	        	if (getQuery() != null) { 
	        		requestUrl+="?"+getQuery(true);
	        	}
	        	Log.i("GetHttp","Encode:"+requestUrl);
	            httpget = new HttpGet(requestUrl);

	        }
	        
	     
	        if(time<1)
	            time = 90000;
	        BasicHttpParams basicHttpParams = new BasicHttpParams();
	        HttpConnectionParams.setConnectionTimeout(basicHttpParams,time);
	        time +=10000;
	        HttpConnectionParams.setSoTimeout(basicHttpParams, time);
	        
	        HttpClient httpclient = new DefaultHttpClient(basicHttpParams);
	        try
	        {
	            HttpResponse httpResponse;
	            if(type == POST){
	            	// With no params the POST is sent without a body.
	            	if (params != null) { 
		                httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
	            	}
	                httpResponse = httpclient.execute(httppost);
	            }
	            else
	                httpResponse = httpclient.execute(httpget);
		 	   state = httpResponse.getStatusLine().getStatusCode();
               
	 		   // Only 200 reads the body. Any other code stores the status line text instead, such
	 		   // as "HTTP/1.1 404 Not Found".
	 		   if ( state == HttpStatus.SC_OK ) {	 			  
	 				  result = EntityUtils.toString(httpResponse.getEntity(),
                         "UTF-8");
	 		   }
	 		   else
	 			  result = httpResponse.getStatusLine().toString();
				
                Log.e("sdk____++",result);
			}
			catch(ClientProtocolException e){
				// SocketTimeoutException and ClientProtocolException are both IOException
				// subclasses, so they must be caught before IOException to get their own messages.
				// In all these branches state keeps its earlier value.
				result ="客户端协议异常";
				
			}catch(SocketTimeoutException e){
				result ="连接超时";
				
			}catch(IOException e){
				result ="目标服务器异常";

			}
			catch(Exception e){
				result ="其它异常";
				
			}
			// Every catch swallows its exception, so the connection manager is shut down after any
			// failure that is an Exception.
			httpclient.getConnectionManager().shutdown();
		  Log.i("GetHttp","RequestReturn:"+state+"="+result);
			
	 }

}
