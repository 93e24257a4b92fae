// Stand-in for the el game SDK's web page activity, which JuYSplashActivity names; it shows nothing.
package com.el.sdk.view;

import android.app.Activity;

public class SDKWebView extends Activity {
}
