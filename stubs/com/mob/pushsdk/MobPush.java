// Stand-in for the MobPush push service (not served): keeps the alias and the pending local
// notifications by id, and logs each call.
package com.mob.pushsdk;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobPush {
    public static final String TAG = "MobPush";
    private static String alias;
    private static final Map<Integer, MobPushLocalNotification> pending = new HashMap<>();

    public static void setAlias(String alias) {
        MobPush.alias = alias;
        Log.i(TAG, "setAlias " + alias);
    }

    public static void addLocalNotification(MobPushLocalNotification n) {
        pending.put(n.notificationId, n);
        Log.i(TAG, "addLocalNotification id=" + n.notificationId + " title=" + n.title
                + " content=" + n.content + " timestamp=" + n.timestamp);
    }

    public static void removeLocalNotification(int notificationId) {
        boolean removed = pending.remove(notificationId) != null;
        Log.i(TAG, "removeLocalNotification id=" + notificationId + " removed=" + removed);
    }
}
