// Stand-in for the Cocos2d-x JavaScript bridge: there is no JS engine here, so the script that
// would be evaluated is logged, where a run can read what would reach the game's script.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    /**
     * This returns nothing, unlike the engine's native evalString, which returns an int.
     */
    public static void evalString(String value) {
        Log.i(TAG, value);
    }
}
