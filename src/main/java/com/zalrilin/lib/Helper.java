/*
 * Static Android utilities for the engine side, mostly working through the activity stored by
 * init, which must run before any method that touches s_instance. They copy to the clipboard,
 * measure text with a Paint, make synchronous HTTP requests through HttpURLConnection, report
 * device, network and storage details as strings or hand-built JSON, launch an APK install, look
 * up the local IP and exit the app. The clipboard and exit calls post their work to the UI thread
 * and return at once. Every other method runs on the caller's thread, so HttpSyncRequest blocks
 * until the response has been read.
 */
package com.zalrilin.lib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import org.cocos2dx.javascript.MangoLibActivity;
import org.cocos2dx.lib.Cocos2dxTypefaces;

public class Helper {
    /**
     * Null until init is called, and any method that dereferences it fails before then.
     */
    public static MangoLibActivity s_instance;
  
	public static void init(MangoLibActivity act) {
        s_instance=act;
    }
	
    /**
     * The text is set later on the UI thread, so this returns before the clipboard has changed.
     */
    public static void CopyToClipboard(final String txt) {
         s_instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ClipboardManager cm = (android.text.ClipboardManager) MangoLibActivity.getContext().getSystemService(MangoLibActivity.CLIPBOARD_SERVICE);	 
					cm.setText(txt);
				}
         });
	}
    
    /**
     * Returns two decimal strings, width at index 0 and height at index 1. Only the low four bits
     * of flags reach newPaint as the alignment.
     */
    public static ArrayList<String> getTextSize(final String text, final String fontName, int fontSize, int flags) {
        final ArrayList<String> results = new ArrayList<String>(); // 0 width 1 height
        
        Paint paint = newPaint(fontName, fontSize, flags & 0x0F);
        // Estimate width
        int textWidth = (int) Math.ceil(paint.measureText(text, 0, text.length()));
        Log.e("MyJavaHelper", "textWidth: " + textWidth);
        results.add(String.valueOf(textWidth));
        
        // Estimate height
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // Height comes from the font metrics alone, not from the characters in text; for example,
        // top -30 and bottom 8 give 38.
        int textHeight = (int) Math.ceil(metrics.bottom - metrics.top);
        Log.e("MyJavaHelper", "textHeight: " + textHeight);
        results.add(String.valueOf(textHeight));
        
        return results;
    }

    /**
     * Gives the same value as index 0 of getTextSize without logging, and builds a fresh Paint on
     * every call.
     */
    public static int getTextSizeWidth(final String text, final String fontName, int fontSize, int flags) {
    	// Estimate width
        int textWidth = (int) Math.ceil(newPaint(fontName, fontSize, flags & 0x0F).measureText(text, 0, text.length()));
        return textWidth;
    }

    public static int getTextSizeHeight(final String text, final String fontName, int fontSize, int flags) {    	
    	// Estimate height
        Paint.FontMetricsInt metrics = newPaint(fontName, fontSize, flags & 0x0F).getFontMetricsInt();    	
        int textHeight = (int) Math.ceil(metrics.bottom - metrics.top);
        return textHeight;
    }
    
    /**
     * A name ending in ".ttf" is loaded through Cocos2dxTypefaces with the activity as context. If
     * that throws, and for every other name, the "DroidSansFallback.ttf" family is used. Alignment
     * 1 means center, 2 means right and anything else means left; flags 0x12 masked to 0x02 gives
     * right.
     */
    private static Paint newPaint(final String fontName, int fontSize, int alignment) { 
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(fontSize);
        paint.setAntiAlias(true);  
        
        if (fontName.endsWith(".ttf")) {
            	// probably it is external font, use cocos method to create
                try {
				paint.setTypeface(Cocos2dxTypefaces.get(s_instance,fontName));
                } catch (Exception e) {
					Log.e("Cocos2dxBitmap", "error to create ttf type face: " + fontName);
        // the default font name
			paint.setTypeface(Typeface.create("DroidSansFallback.ttf", Typeface.NORMAL)); 
                }
        
        } else {
            // the default font name
            paint.setTypeface(Typeface.create("DroidSansFallback.ttf", Typeface.NORMAL)); 
        }
        
        
        // set align
        switch (alignment) {
        case 0x01: // center
        	paint.setTextAlign(Paint.Align.CENTER);
        	break;
        case 0x02: // right
        	paint.setTextAlign(Paint.Align.RIGHT);
        	break;
        default:   // left
			paint.setTextAlign(Paint.Align.LEFT);
			break;
        }
        
        return paint;
    }

    /**
     * Pairs come out in the Hashtable's enumeration order, which is not insertion order. Values
     * are URL-encoded as UTF-8 but keys are added as they are. The counter puts '&' only between
     * pairs, and an empty table gives an empty builder.
     */
    private static StringBuilder convertToHttpReqParamStr(Hashtable<String,String> params) throws UnsupportedEncodingException{
	    StringBuilder builder =new StringBuilder();
        Enumeration<String> enu = params.keys();
        int ind =0;
        while (enu.hasMoreElements()) {
               String name = enu.nextElement();
               if (ind++ != 0) {
            	   builder.append("&");
               }
               String value = params.get(name);
               builder.append(name).append("=");
               builder.append(URLEncoder.encode(value, "utf-8"));
        	   
        }
        return builder;
    }
	
    public static String HttpSyncRequest(String url ,Hashtable<String,String> params ,boolean isPost) {
        StringBuilder builder = new StringBuilder();
 	    InputStreamReader isr = null; 
	    HttpURLConnection connection =null;
		try 
		{ 		     
     	    if(!isPost)
     	    {
     	    	StringBuilder urlBuilder = new StringBuilder(url);
     	        urlBuilder.append("?");
     	        urlBuilder.append(convertToHttpReqParamStr(params));
     	    	url = urlBuilder.toString();
     	    }
        	URL connURL =new URL(url);
    	    Log.e("request url:",url);
        	connection =(HttpURLConnection)connURL.openConnection();
        	if(isPost) {
        	    connection.setDoInput(true);
        	    connection.setDoOutput(true);
        	    connection.setRequestMethod("POST");
        	    connection.setUseCaches(false);
        	    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        	    connection.setRequestProperty("Charset", "utf-8");
			    connection.connect();
        	    // writeBytes keeps only the low byte of each char, which is enough here because
        	    // the encoded parameter string is pure ASCII.
        	    DataOutputStream  dos =new DataOutputStream (connection.getOutputStream());
       	        dos.writeBytes(convertToHttpReqParamStr(params).toString());
       	        dos.flush();
       	        dos.close();
        	}
    	    isr = new InputStreamReader(connection.getInputStream());
    	    BufferedReader reader = new BufferedReader(isr);
		    String lineRead = "";
		    while ((lineRead = reader.readLine()) != null) {
		    	builder.append(lineRead);
		    }
    	}
    	catch (Exception e) { 
    		Log.e("http error:", e.toString());
    	}
		finally{
        	// The inner try also absorbs the NullPointerException from disconnect when the
        	// connection was never opened.
        	try { if (isr != null) isr.close();  connection.disconnect(); } catch (Exception e2) { }
        }
    	
	    return builder.toString(); 
   }
   
   /**
    * Returns "manufacturer model|id|network|release", for example "Maker M1|abc123|LTE|10". The
    * network part is "WIFI" on Wi-Fi and a label from the table below on a mobile connection. It
    * is "" when there is no active network or the subtype is not in the table.
    */
   public static String getDeviceInfo(){
	   TelephonyManager tm=(TelephonyManager)s_instance.getSystemService(MangoLibActivity.TELEPHONY_SERVICE);
       ConnectivityManager connectivityManager = (ConnectivityManager)s_instance.getSystemService(Context.CONNECTIVITY_SERVICE);
       NetworkInfo info = connectivityManager.getActiveNetworkInfo();
       String type = "";
       if (info != null) {  		
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            	type ="WIFI";
            }
            else{
         	   // Several subtypes share one label: EVDO_0, EVDO_A and EVDO_B all map to "EVDO",
         	   // and HSPAP and HSUPA both map to "HSPA+".
         	   HashMap<Integer, String> map = new HashMap<Integer, String>();  	
               map.put(TelephonyManager.NETWORK_TYPE_1xRTT, "1xRTT");  
               map.put(TelephonyManager.NETWORK_TYPE_CDMA, "CDMA");  
               map.put(TelephonyManager.NETWORK_TYPE_EDGE, "EDGE");  
               map.put(TelephonyManager.NETWORK_TYPE_EHRPD, "eHRPD");  
               map.put(TelephonyManager.NETWORK_TYPE_EVDO_0, "EVDO");  
               map.put(TelephonyManager.NETWORK_TYPE_EVDO_A, "EVDO");  
               map.put(TelephonyManager.NETWORK_TYPE_EVDO_B, "EVDO");  
               map.put(TelephonyManager.NETWORK_TYPE_GPRS, "GPRS");  
               map.put(TelephonyManager.NETWORK_TYPE_HSDPA, "HSDPA");  
               map.put(TelephonyManager.NETWORK_TYPE_HSPA, "HSPA");  
               map.put(TelephonyManager.NETWORK_TYPE_HSPAP, "HSPA+");  
               map.put(TelephonyManager.NETWORK_TYPE_HSUPA, "HSPA+");  
          	         map.put(TelephonyManager.NETWORK_TYPE_IDEN, "iDen");  
               map.put(TelephonyManager.NETWORK_TYPE_LTE, "LTE");  
               map.put(TelephonyManager.NETWORK_TYPE_UMTS, "UMTS");  
               String iType = map.get(info.getSubtype());  
               if (iType == null) {  
            	       iType = "";  
               }  
            	type =iType;
           } 
       }
       StringBuilder builder = new StringBuilder();
 	   String phoneModel =Build.MANUFACTURER+" "+Build.MODEL;        
       builder.append(phoneModel);
       builder.append("|");
       builder.append(Settings.System.getString(s_instance.getContentResolver(), Settings.Secure.ANDROID_ID));
       builder.append("|");
       builder.append(type);
       builder.append("|");
       builder.append(Build.VERSION.RELEASE);
       String devInfo =builder.toString();
       Log.d("获取手机标识：",devInfo);
       
       return devInfo;
       
   }
   
   
   /**
    * Builds JSON with hasSDCard, plus basePath and usableSpace in bytes when storage is mounted.
    * Because of hashMapToJson every value comes out as a quoted string, for example
    * {"hasSDCard":"false"}, and key order follows the HashMap.
    */
   public static String getSdCardPath() {
 	  Boolean hasSDCard =false;	
      HashMap<String, Object> map =new HashMap<String, Object>();
      String path ="";
	    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	    	  hasSDCard =false;
	      }
	      else
	      {	  
	    	  hasSDCard =true;
              path = Environment.getExternalStorageDirectory().getAbsolutePath();
	    	  map.put("basePath", path);
		      map.put("usableSpace", Environment.getExternalStorageDirectory().getUsableSpace());
	      }
	    map.put("hasSDCard", hasSDCard);
     return hashMapToJson(map);
   } 
   
   /**
    * Free bytes divided by 1024 and rounded down, so KiB. File.getFreeSpace gives 0 for a path
    * that names no partition.
    */
   public static long getAvailabelSpace(String diskPath){
	   File file = new File(diskPath);
	   long availablespace = file.getFreeSpace() / 1024;
	   return availablespace;
   }
   
   /**
    * A missing file only logs and returns. NEW_TASK is set because the intent is started from the
    * base context rather than from an activity.
    */
   public static void updateAppVersion(String path) {
	   Log.d("COCOS2D:",path);
	   File file = new File(path); 
	   if (!file.exists()) { 
		   Log.d("COCOS2D:","file not exists");
	      return;
	   } 
	   Intent intent = new Intent(Intent.ACTION_VIEW);
	   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
			   Log.d("COCOS2D:fileprovider",s_instance.getBaseContext().getPackageName() + ".fileprovidermg");
           // The authority, package name plus ".fileprovidermg", must match the provider declared
           // in the manifest, or getUriForFile throws.
           Uri apkUri =
           FileProvider.getUriForFile(s_instance.getBaseContext(), s_instance.getBaseContext().getPackageName() + ".fileprovidermg", file);
           //添加这一句表示对目标应用临时授权该Uri所代表的文件
           intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
           intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
       } else {
       	intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
       }
	     
	   s_instance.getBaseContext().startActivity(intent);
   }
   
    
   /**
    * Each value becomes a quoted string, and null becomes "". Keys and values are inserted as they
    * are, and only the last comma is stripped. {a=1} gives {"a":"1"}, and an empty map has no
    * comma to strip, so it gives {}.
    */
   public static String hashMapToJson(HashMap<String,Object> map) { 
        String string = "{"; 
        for(Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator(); it.hasNext();)
         {
               Map.Entry<String, Object> e = it.next();
               string += "\"" + e.getKey() + "\":";
               string += "\"" + (e.getValue() != null ? e.getValue().toString() : "") + "\",";
         }
        int lastComma = string.lastIndexOf(",");
        if (lastComma >= 0) {
            string = string.substring(0,lastComma);
        }
        string += ("}"); 
        return string; 
   }


	
   

  public static String getIpAddress() {  
	  Context context =  s_instance.getBaseContext();		
	  ConnectivityManager connectivityManager = (ConnectivityManager)
	        context.getSystemService(Context.CONNECTIVITY_SERVICE);	
	  NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);	
	  NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);	
	  String ip ="";	
	  // Mobile is checked first, so when both networks report connected the interface scan is
	  // used. When neither is connected the result is "".
	  if (mobNetInfo != null && mobNetInfo.isConnected()){		
		  // the last matching non-loopback IPv4 address wins
		  try {
			  // Matches dotted quads whose octets are 0–255 with no leading zeros, which filters
			  // out IPv6 address strings.
			  Pattern p = Pattern.compile("^(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}$");
			  for (Enumeration<NetworkInterface> mEnumeration = NetworkInterface.getNetworkInterfaces(); mEnumeration
					  .hasMoreElements();) {
				  NetworkInterface intf = mEnumeration.nextElement();
				  for (Enumeration<InetAddress> enumIPAddr = intf.getInetAddresses(); enumIPAddr
						  .hasMoreElements();) {
					  InetAddress inetAddress = enumIPAddr.nextElement();
					  if (!inetAddress.isLoopbackAddress()) {
						  String ipv4 =inetAddress.getHostAddress();
						  if(p.matcher(ipv4).matches()){
							  ip =ipv4;
						  }
					  }
				  }
			  }
		  } catch (SocketException ex) {
			  Log.e("localip", ex.toString());
		  }
	  }else if(wifiNetInfo != null && wifiNetInfo.isConnected()){	
		  WifiManager wifiMgr = (WifiManager) context.getApplicationContext()
			      .getSystemService(Context.WIFI_SERVICE);  	
		     WifiInfo info = wifiMgr.getConnectionInfo(); 
		     ip =intToIp(info.getIpAddress());			
	  }	
	  Log.d("获取ip：",ip);
	  return ip;	
  } 
  
  
  
  /**
   * Unlike getIpAddress, this returns the first matching non-loopback IPv4 address. It returns
   * null when none is found or the interface list cannot be read.
   */
  public static String getLocalIpAddress() {  
      try {   
           String ipv4;   
           Pattern p = Pattern.compile("^(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}$");	 
   
           for (Enumeration<NetworkInterface> mEnumeration = NetworkInterface.getNetworkInterfaces(); mEnumeration	  	         
        		   .hasMoreElements();) { 
                   NetworkInterface intf = mEnumeration.nextElement();  
                   for (Enumeration<InetAddress> enumIPAddr = intf.getInetAddresses(); enumIPAddr	  	                  
                		   .hasMoreElements();) { 
                          InetAddress inetAddress = enumIPAddr.nextElement(); 
                         if (!inetAddress.isLoopbackAddress()) {  
                         	ipv4 =inetAddress.getHostAddress();  
                              if(p.matcher(ipv4).matches()){  
                       	       return ipv4;
                       	     }
                         }  
                   }  
           }  
        } catch (SocketException ex) {  
          Log.e("localip", ex.toString());  
        }
        return null;   
	}  
  
  
  public static String intToIp(int i) {  
	      return (i & 0xFF ) + "." +  
	      ((i >> 8 ) & 0xFF) + "." +  
	      ((i >> 16 ) & 0xFF) + "." +   
	      ( i >> 24 & 0xFF) ; 				
	}
  
	/**
	 * Runs the activity's own appExit on the UI thread and returns without waiting for it.
	 */
	public static void appExit() {
		s_instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {

				s_instance.appExit();
				}
			});
	}

}
