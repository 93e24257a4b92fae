/*
 * Tests Helper, NativeHelper and GetHttp against a started game. Network facts come from
 * Robolectric's connectivity and wifi shadows, which network() sets up before each call. HTTP
 * calls go to the local server from GameTestBase, and install requests are read back as the
 * intents the application was asked to start.
 */
package com.nortetix.ndddjs.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.zalrilin.lib.GetHttp;
import com.zalrilin.lib.Helper;

import org.cocos2dx.javascript.MangoLibActivity;
import org.cocos2dx.javascript.NativeHelper;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class HelperTest extends GameTestBase {
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    @Test
    public void copyToClipboardSetsTheText() {
        startGame();
        Helper.CopyToClipboard("invite-42");
        // Runs any work the helper posted to the main looper before the clipboard is read.
        idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void textMeasureAgreesAcrossItsFormsAndFallsBackForAMissingFont() {
        startGame();
        // getTextSize yields width then height as strings, matching the single-value methods for
        // the same text, font and size.
        List<String> size = Helper.getTextSize("Hello world", "Arial", 24, 0x31);
        int width = Helper.getTextSizeWidth("Hello world", "Arial", 24, 0);
        assertEquals(String.valueOf(width), size.get(0));
        assertEquals(String.valueOf(Helper.getTextSizeHeight("Hello world", "Arial", 24, 2)), size.get(1));
        assertTrue(width > Helper.getTextSizeWidth("Hello", "Arial", 24, 0));
        assertTrue(Integer.parseInt(size.get(1)) > 0);
        // An unknown font file measures the same as the named font, so a missing font does not
        // change the result.
        assertEquals(width, Helper.getTextSizeWidth("Hello world", "missing.ttf", 24, 0));
    }

    @Test
    public void httpSyncRequestSendsGetAsAQueryAndPostAsAForm() throws Exception {
        startGame();
        String url = serve();
        Hashtable<String, String> params = new Hashtable<>();
        params.put("name", "a b&c");
        // The value is form-encoded, so a space becomes + and & becomes %26. GET puts it in the
        // query with an empty body, while POST sends no query (hence "null") and puts the pairs in
        // the body.
        assertEquals("GET name=a+b%26c ", Helper.HttpSyncRequest(url + "/q", params, false));
        assertEquals("POST null name=a+b%26c", Helper.HttpSyncRequest(url + "/q", params, true));
        // A 404 answer yields an empty string.
        assertEquals("", Helper.HttpSyncRequest(url + "/missing", params, false));
    }

    /**
     * Makes the given type both the active network and the only per-type entry, so lookups by
     * active network and by type agree.
     */
    private void network(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                type == ConnectivityManager.TYPE_MOBILE ? info : null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                type == ConnectivityManager.TYPE_WIFI ? info : null);
    }

    @Test
    public void deviceAndNetworkFacts() throws Exception {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 5}));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        network(ConnectivityManager.TYPE_WIFI, 0);
        startGame();
        assertEquals("127.0.0.5", game.getHostIpAddress());
        assertEquals("127.0.0.5", MangoLibActivity.getLocalIpAddress());
        assertEquals("127.0.0.5", Helper.getIpAddress());
        // The int is read low byte first: 0x7F is 127, then 0 and 0, and 0x05 is 5.
        assertEquals("127.0.0.5", Helper.intToIp(0x0500007F));
        // A limit of -1 keeps trailing empty fields, so index 2 exists even when the network name
        // is empty.
        String[] info = Helper.getDeviceInfo().split("\\|", -1);
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, info[0]);
        assertEquals("WIFI", info[2]);
        assertEquals(Build.VERSION.RELEASE, info[3]);
        String local = Helper.getLocalIpAddress();
        // getLocalIpAddress reads the interfaces of the machine running the test, so only its
        // shape is checked: either null or a dotted IPv4 address outside 127.
        assertTrue(local, local == null || local.matches("\\d+\\.\\d+\\.\\d+\\.\\d+") && !local.startsWith("127."));
    }

    @Test
    public void deviceInfoNamesTheMobileNetworkAndNothingOffline() {
        startGame();
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSUPA);
        // HSUPA is reported as HSPA+, NR gives an empty name, and having no active network also
        // gives an empty name.
        assertEquals("HSPA+", Helper.getDeviceInfo().split("\\|", -1)[2]);
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR);
        assertEquals("", Helper.getDeviceInfo().split("\\|", -1)[2]);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("", Helper.getDeviceInfo().split("\\|", -1)[2]);
    }

    @Test
    public void storageFacts() {
        startGame();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        String json = Helper.getSdCardPath();
        // With storage mounted, the JSON carries the base path, hasSDCard as the string true, and
        // a usable space figure; removed storage leaves only hasSDCard false.
        assertTrue(json, json.contains("\"basePath\":\"" + root.getAbsolutePath() + "\""));
        assertTrue(json, json.contains("\"hasSDCard\":\"true\"") && json.contains("\"usableSpace\":\""));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals("{\"hasSDCard\":\"false\"}", Helper.getSdCardPath());

        File dir = app.getFilesDir();
        // Free space is in KiB, that is, free bytes divided by 1024, and a path that does not
        // exist gives 0.
        assertEquals(dir.getFreeSpace() / 1024, Helper.getAvailabelSpace(dir.getPath()));
        assertEquals(0, Helper.getAvailabelSpace(new File(dir, "absent").getPath()));
        HashMap<String, Object> map = new HashMap<>();
        assertEquals("{}", Helper.hashMapToJson(map));
        map.put("k", null);
        // A null value is written as an empty string.
        assertEquals("{\"k\":\"\"}", Helper.hashMapToJson(map));
    }

    private File apk() throws Exception {
        File file = new File(app.getFilesDir(), "update.apk");
        // createNewFile returning true proves the file was not already there, so the earlier
        // checks really ran against a missing file.
        assertTrue(file.createNewFile());
        return file;
    }

    private static void assertInstall(Intent intent, String authority) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The authority is com.nortetix.ndddjs.android plus the provider suffix, and the path is
        // files/update.apk.
        assertEquals("content://com.nortetix.ndddjs.android." + authority + "/files/update.apk", intent.getDataString());
        assertEquals(APK_TYPE, intent.getType());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void installApkThroughBothProvidersAndAMissingFileDoesNothing() throws Exception {
        startGame();
        // With no file at the path, neither helper starts anything.
        Helper.updateAppVersion(new File(app.getFilesDir(), "update.apk").getPath());
        NativeHelper.installApk(new File(app.getFilesDir(), "update.apk").getPath());
        assertNull(shadowOf(app).getNextStartedActivity());

        String path = apk().getPath();
        Helper.updateAppVersion(path);
        // updateAppVersion and installApp use different provider authorities, fileprovidermg and
        // fileProvider.
        assertInstall(shadowOf(app).getNextStartedActivity(), "fileprovidermg");
        NativeHelper.installApp(path);
        assertInstall(shadowOf(app).getNextStartedActivity(), "fileProvider");

        NativeHelper.installApk(path);
        // installApk starts nothing while no activity resolves the view intent. Once an installer
        // is registered for that exact data and type, it starts the intent.
        assertNull(shadowOf(app).getNextStartedActivity());
        ResolveInfo installer = new ResolveInfo();
        installer.activityInfo = new ActivityInfo();
        installer.activityInfo.packageName = "installer";
        installer.activityInfo.name = "Install";
        Intent wanted = new Intent(Intent.ACTION_VIEW).setDataAndType(
                android.net.Uri.parse("content://com.nortetix.ndddjs.android.fileProvider/files/update.apk"), APK_TYPE);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(wanted, installer);
        NativeHelper.installApk(path);
        assertInstall(shadowOf(app).getNextStartedActivity(), "fileProvider");
    }

    @Test
    public void getHttpAnswersStateAndBodyOrTheStatusLineOrAFixedMessage() throws Exception {
        startGame();
        String url = serve();
        GetHttp get = new GetHttp(url + "/q", 2000);
        get.addParams("name", "a b");
        // A null value is left out of the query.
        get.addParams("skip", null);
        get.GetWeb();
        assertEquals(200, get.getState());
        assertEquals("GET name=a+b ", get.getResult());
        get.PostWeb();
        // PostWeb reuses the parameters added earlier.
        assertEquals("POST null name=a+b", get.getResult());

        GetHttp missing = new GetHttp(url + "/missing");
        missing.GetWeb();
        assertEquals(404, missing.getState());
        // On an error status, the result is the status line instead of a body.
        assertEquals("HTTP/1.1 404 Not Found", missing.getResult());

        int closed;
        // Opening and closing a socket on port 0 yields a port that nothing listens on once the
        // socket closes.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        GetHttp down = new GetHttp("http://127.0.0.1:" + closed + "/", 2000);
        down.GetWeb();
        assertEquals(0, down.getState());
        // A failed connection gives state 0 and a fixed message.
        assertEquals("目标服务器异常", down.getResult());
    }
}
