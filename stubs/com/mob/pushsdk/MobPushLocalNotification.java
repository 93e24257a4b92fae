// Stand-in for MobPush's local notification (the push service is not served): the values the
// project sets.
package com.mob.pushsdk;

public class MobPushLocalNotification {
    String title;
    String content;
    long timestamp;
    int notificationId;

    public void setTitle(String title) { this.title = title; }
    public void setContent(String content) { this.content = content; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public void setNotificationId(int notificationId) { this.notificationId = notificationId; }
}
