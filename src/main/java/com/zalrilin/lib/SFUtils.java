/*
 * Lazily created singleton with two helpers: a lowercase hexadecimal MD5 of a string, and the
 * current epoch time in seconds as a string.
 */
package com.zalrilin.lib;

import java.security.MessageDigest;

public class SFUtils {
	private static SFUtils s_instance;

	public static SFUtils getInstance(){
	    if (s_instance==null) {
	        s_instance=new SFUtils();
        }
        return s_instance;
    }
    private SFUtils(){

    }

	/**
	 * Hashes the string's bytes in the platform default charset, so non-ASCII input can hash
	 * differently under different charsets. Returns "" if hashing throws.
	 */
	public  String MD5(String s) {
		char hexDigits[]={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};       
        try {
            byte[] btInput = s.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // Each of the 16 digest bytes becomes two hex characters, high nibble first,
                // giving 32 in all. The & 0xf mask is needed because the byte is sign-extended
                // before the shift: byte 0xA3 (-93) >>> 4 gives 0x0FFFFFFA, masked to 0xA, then
                // the low nibble gives 0x3, producing "a3".
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    public String getLocalTimestamp(){
        // Integer division truncates, so this is whole epoch seconds as a string.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
