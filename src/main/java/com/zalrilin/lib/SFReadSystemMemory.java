/*
 * Reports memory sizes as decimal strings of bytes and tells whether the process runs 64-bit,
 * using the Activity stored by init. Available memory comes from ActivityManager and total memory
 * from the first line of /proc/meminfo. The 64-bit check uses Process.is64Bit on API 23 and later.
 * Below that it asks the class loader where the ART runtime library lives, and falls back to the
 * device's first ABI if reflection throws.
 */
package com.zalrilin.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

import org.cocos2dx.javascript.MangoLibActivity;

public class SFReadSystemMemory {
	private static Activity s_activity;

	public static void init(MangoLibActivity activity){
		s_activity = activity;
	}

	// 获取可用的运存
	public static String getAvailMemory() {// 获取android当前可用内存大小
        ActivityManager am = (ActivityManager) s_activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return String.valueOf(mi.availMem);
    }
    // 获取总的运存
    public static String getTotalMemory() {// 获取系统总内存
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String firstLine;
        long totalMemory = 0;
        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader reader = new BufferedReader(fileReader, 8192);
            firstLine = reader.readLine();// 读取meminfo第一行，系统总内存大小

            // Strips everything but digits. For example, a first line "MemTotal: 3809036 kB" gives
            // 3809036, and times 1024L that is 3900452864 bytes; the long factor keeps the product
            // from overflowing int.
            String digits = Pattern.compile("[^0-9]").matcher(firstLine).replaceAll("").trim();
            totalMemory = Integer.parseInt(digits)*1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte
            reader.close();

        } catch (IOException e) {
        }
        // On an IOException the result stays "0".
        return String.valueOf(totalMemory);
    }

    public static  boolean is64BitImpl(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            return android.os.Process.is64Bit();
        }else{
            return isART64();
        }
    }
    private static boolean isART64() {
        final String art = "art";
        try {
            ClassLoader classLoader = s_activity.getClassLoader();
            // findLibrary is reached through reflection. It returns the path of the library named
            // art, and a path containing lib64 means the 64-bit runtime.
            Method findLibraryMethod = ClassLoader.class.getDeclaredMethod("findLibrary", String.class);
            String result = (String) findLibraryMethod.invoke(classLoader, art);
            if (result != null) {
                return result.contains("lib64");
            }
        } catch (Exception e) {
            // Any reflection failure falls back to checking the CPU ABI, while a null path returns
            // false.
            return is64bitCPU();
        }
        return false;
    }
    private static boolean is64bitCPU(){
        String abi;
        String[] abis = Build.SUPPORTED_ABIS;
        // Only the first, most preferred ABI counts: a device that lists arm64-v8a first returns
        // true.
        if(abis.length > 0){
            abi = abis[0];
        }else{
            abi = null;
        }
        return abi != null && abi.contains("arm64");
    }
}
