// Stand-in for the Cocos2d-x engine's typeface cache: loads a typeface from the app's assets by
// its file name.
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Typeface;

public class Cocos2dxTypefaces {
    public static Typeface get(Context context, String assetName) {
        // A new Typeface is made on every call, where the engine's class caches them by asset
        // name.
        return Typeface.createFromAsset(context.getAssets(), assetName);
    }
}
