/*
 * Opens a page by its page id through an ACTION_VIEW intent, started from the Activity passed to
 * init, which must run first.
 */
package com.zalrilin.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class SFOpenApp {
    private static Activity s_context;

    public static void init(Activity ctx) {
        s_context = ctx;
    }

    public static void openFaceBook(String data) throws JSONException {
        JSONObject js = new JSONObject(data);
        String pageId = js.optString("pageId");
        String pageUrl = "https://www.facebook.com/" + pageId;
        String url = pageUrl;
        PackageManager packageManager = s_context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo(
                    "com.facebook.katana", 0).versionCode;
            // At or above this version code the web address is wrapped in a facewebmodal link;
            // below it the page id is used directly.
            if (versionCode >= 3002850) { // newer versions of fb app
                url = "fb://facewebmodal/f?href=" + pageUrl;
            } else { // older versions of fb app
                url = "fb://page/" + pageId;
            }
        } catch (PackageManager.NameNotFoundException e) {// 如果没有安装facebookapp, 直接打开网页地址
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        s_context.startActivity(intent);

    }
}
