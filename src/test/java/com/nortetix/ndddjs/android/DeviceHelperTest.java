/*
 * Checks the static device helpers against a running game. Each test starts the activity through
 * GameTestBase and calls a helper. It then reads the effect back from the window, a Robolectric
 * shadow, a JSON string, or a private field reached by reflection. Where a helper schedules work,
 * looper time is advanced by hand, so timing can be checked to the millisecond.
 */
package com.nortetix.ndddjs.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;

import com.zalrilin.lib.SFBrightnessManager;
import com.zalrilin.lib.SFOpenApp;
import com.zalrilin.lib.SFPermissionHelper;
import com.zalrilin.lib.SFReadSystemMemory;
import com.zalrilin.lib.SFResourceUtils;
import com.zalrilin.lib.SFUtils;
import com.zalrilin.lib.SFVoiceRecord;

import org.cocos2dx.javascript.MangoLibActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

public class DeviceHelperTest extends GameTestBase {
    /**
     * Brightness as last written to the activity's window attributes.
     */
    private float brightness() {
        return game.getWindow().getAttributes().screenBrightness;
    }

    @Test
    public void brightnessIsSetThenDimmedAfterTheSleepTime() {
        startGame();
        // A value of 51 out of 255 gives the asserted 0.2.
        SFBrightnessManager.setBrightness(51);
        assertEquals(0.2f, brightness(), 0.0001f);
        SFBrightnessManager.setSleepTime(2000);
        // With a 2000 ms sleep time the dim lands exactly at 2000 ms: 1999 ms leaves 0.2, and one
        // more millisecond sets 0.
        SFBrightnessManager.startSleepTask();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(0.2f, brightness(), 0.0001f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(0f, brightness(), 0f);
        // Restarting the task restores the earlier brightness at once, without running the looper.
        SFBrightnessManager.startSleepTask();
        assertEquals(0.2f, brightness(), 0.0001f);
    }

    private String openFacebook() throws Exception {
        SFOpenApp.openFaceBook("{\"pageId\":\"123\"}");
        // Each read consumes the started intent, so every call sees only its own.
        return shadowOf(game).getNextStartedActivity().getDataString();
    }

    private void installFacebook(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.facebook.katana";
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void facebookPageOpensInTheAppOrOnTheWeb() throws Exception {
        startGame();
        // With no app installed the page opens on the web. Version 3002849 gives the page URI and
        // 3002850 wraps the web URL, so the URI form switches between those two codes.
        assertEquals("https://www.facebook.com/123", openFacebook());
        installFacebook(3002849);
        assertEquals("fb://page/123", openFacebook());
        installFacebook(3002850);
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/123", openFacebook());
        // A missing pageId leaves the id empty rather than failing.
        SFOpenApp.openFaceBook("{}");
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/",
                shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void permissionsAreCheckedAllTogetherAndRequestedUnderTheirCode() {
        startGame();
        SFPermissionHelper helper = SFPermissionHelper.getInstance();
        String[] wanted = {Manifest.permission.RECORD_AUDIO, Manifest.permission.INTERNET};
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // Only INTERNET is granted, so the pair fails; an empty array passes because nothing is
        // missing.
        assertFalse(helper.isAllGranted(wanted));
        assertTrue(helper.isAllGranted(new String[0]));
        helper.requestPermissions(wanted);
        // Both permissions go out in one request under code 10000.
        assertEquals(10000, shadowOf(game).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(helper.isAllGranted(wanted));
    }

    @Test
    public void memoryFacts() throws Exception {
        startGame();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = 123456789L;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        assertEquals("123456789", SFReadSystemMemory.getAvailMemory());
        // Total memory is the first line of /proc/meminfo, read as kB and multiplied by 1024, so a
        // first line of "MemTotal: 8000 kB" gives 8192000. The test reads that file itself and
        // applies the same conversion.
        String first = Files.readAllLines(new File("/proc/meminfo").toPath()).get(0);
        assertEquals(String.valueOf(Long.parseLong(first.replaceAll("[^0-9]", "")) * 1024),
                SFReadSystemMemory.getTotalMemory());
        assertEquals(android.os.Process.is64Bit(), SFReadSystemMemory.is64BitImpl());
    }

    @Test
    public void resourceIdsByName() {
        startGame();
        // Names resolve to the generated R constants, and unknown names give 0 rather than
        // throwing.
        assertEquals(R.layout.dialog_privacy_show, SFResourceUtils.getLayoutId(game, "dialog_privacy_show"));
        assertEquals(R.string.mangoLib_button_ok, SFResourceUtils.getStringId(game, "mangoLib_button_ok"));
        assertEquals(R.id.but_ok, SFResourceUtils.getId(game, "but_ok"));
        assertEquals(R.drawable.ic_launcher, SFResourceUtils.getDrawableId(game, "ic_launcher"));
        assertEquals(0, SFResourceUtils.getStringId(game, "no_such_string"));
        assertEquals(0, SFResourceUtils.getColorId(game, "no_such_colour"));
    }

    @Test
    public void md5AndTimestamp() {
        SFUtils utils = SFUtils.getInstance();
        // Both results are lowercase 32-digit hex digests, including for the empty string; this
        // test needs no running activity.
        assertEquals("5d41402abc4b2a76b9719d911017c592", utils.MD5("hello"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", utils.MD5(""));
        long now = System.currentTimeMillis() / 1000;
        long stamp = Long.parseLong(utils.getLocalTimestamp());
        // The timestamp is in seconds, not milliseconds, and one second of slack covers a tick
        // between the two reads.
        assertTrue(stamp >= now && stamp <= now + 1);
    }

    /**
     * Reads a private field declared on the object's own class, which is how the test inspects the
     * recorder and player the helper keeps.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void voiceIsRecordedToTheFileAndPlayedBack() throws Exception {
        startGame();
        SFVoiceRecord voice = (SFVoiceRecord) SFVoiceRecord.getSFVoiceRecord();
        File file = new File(app.getFilesDir(), "voice.amr");
        assertTrue(file.createNewFile());
        // startRecording removes a file already at the path before recording into it.
        voice.startRecording(file.getPath());
        assertFalse(file.exists());
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) field(voice, "mRecorder"));
        // The recorder is recording from the microphone at 8000 Hz into the given path, and
        // stopRecording drops its reference.
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(8000, recorder.getAudioSamplingRate());
        assertEquals(file.getPath(), recorder.getOutputPath());
        voice.stopRecording();
        assertNull(field(voice, "mRecorder"));

        // The shadow player needs media info for the path before it can prepare; here the media is
        // 1000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        voice.startPlaying(file.getPath());
        MediaPlayer player = (MediaPlayer) field(voice, "mPlayer");
        assertTrue(player.isPlaying());
        // onPause ends playback and drops the player reference.
        voice.onPause();
        assertNull(field(voice, "mPlayer"));
    }

    @Test
    public void resultAndInputJson() throws Exception {
        startGame();
        MangoLibActivity.LoginResultInfo login = new MangoLibActivity.LoginResultInfo();
        login.statusCode = 0;
        login.openid = "o1";
        // Unset string fields serialize as empty strings, in a fixed key order.
        assertEquals("{\"statusCode\":0,\"user_type\":0,\"openid\":\"o1\",\"token\":\"\",\"timestamp\":\"\","
                + "\"des\":\"\",\"openType\":\"\",\"extendData\":\"\"}", MangoLibActivity.convertLoginResultToJsonStr(login));
        MangoLibActivity.PaymentResultInfo pay = new MangoLibActivity.PaymentResultInfo();
        pay.payRUL = "u";
        // A fresh payment result defaults to statusCode -1 and category 1.
        assertEquals("{\"statusCode\":-1,\"category\":1,\"payRUL\":\"u\",\"validStr\":\"\",\"des\":\"\"}",
                game.convertPaymentResultToJsonStr(pay));

        // Unquoted keys and single quotes are accepted. The value 2.9 becomes 2 in the int field,
        // a null name stays null, and ratio defaults to 10 when it is not given.
        MangoLibActivity.PaymentInputInfo in = game.convertToPayInputParam(
                "{serverId:2.9,serverName:null,roleId:99,money:6.5,pruductNum:3,orderId:'O1'}");
        assertEquals(2, in.serverId);
        assertNull(in.serverName);
        assertEquals(99L, in.roleId);
        assertEquals(6.5, in.money, 0);
        assertEquals(3, in.pruductNum);
        assertEquals("O1", in.orderId);
        assertEquals(10, in.ratio);
        // Unparseable input gives null here, unlike convertToSubmitRoleInfo below.
        assertNull(game.convertToPayInputParam("not json"));
        // A non-numeric roleId still lets serverId through but leaves roleLevel at 0, although
        // roleLevel was given.
        MangoLibActivity.PaymentInputInfo typo = game.convertToPayInputParam("{serverId:1,roleId:'x',roleLevel:4}");
        assertEquals(1, typo.serverId);
        assertEquals(0, typo.roleLevel);

        // The bad roleLevel leaves vipLevel at 0 despite the given 5, and roleCreateTimestamp
        // defaults to -1.
        MangoLibActivity.SubmitRoleInfo role = game.convertToSubmitRoleInfo(
                "{submitType:3,roleName:'Ann',roleLevel:'bad',vipLevel:5}");
        assertEquals(3, role.submitType);
        assertEquals("Ann", role.roleName);
        assertEquals(0, role.vipLevel);
        assertEquals(-1, role.roleCreateTimestamp);
        // Unparseable input returns an object with default values, not null.
        assertEquals(0, game.convertToSubmitRoleInfo("not json").submitType);
    }
}
