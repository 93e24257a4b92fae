/*
 * Tests for the bridge between the game's script and the el SDK and MobPush. Calls go in through
 * the static methods of SDKNativeHelper and SDKHelper. Requests show up in sdk() as ElManager's
 * "SDKpay" and "SDKupRoleInfo" lines, and answers to the script show up in js() as the strings
 * passed to Cocos2dxJavascriptJavaBridge. Answers to the script are posted to the main looper, so
 * each test calls idle() before reading js(). SDKHelper keeps a callback id per request in private
 * static fields, and the tests read these by reflection to see which are set at once and which are
 * reset after idle().
 */
package com.nortetix.ndddjs.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.el.sdk.bean.CpuserDao;
import com.el.sdk.management.ElManager;
import com.mob.pushsdk.MobPush;
import com.zalrilin.lib.SDKHelper;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

public class SdkBridgeTest extends GameTestBase {
    /**
     * The order is written in the relaxed syntax that org.json accepts (bare keys, single quotes).
     * In the expected order, postAmount 600 becomes money=600, productName fills both product_dest
     * and product_name, custom becomes cp_ext and product_num is 1. orderItem, openId and
     * orderSign do not appear.
     */
    static final String ORDER = "{orderNo:'O1',productId:'P1',productName:'Gems',serverId:'S1',serverName:'Alpha',"
            + "postAmount:'600',orderItem:'i',custom:'c',playerId:'R1',playerName:'Ann',playerLevel:'5',vipLevel:'2',"
            + "openId:'x',orderSign:'sig'}";
    /**
     * The account u1, t'k, n"a\m is sent as JSON inside a single-quoted script string. The token's
     * quote becomes \'. The name's double quote is escaped by JSON to \" and then its backslash is
     * escaped again, giving \\". The name's backslash goes from \\ to \\\\.
     */
    static final String SIGNED_IN = "window.SDKHelper.loginCallback('{\"userId\":\"u1\",\"userKey\":\"t\\'k\","
            + "\"userName\":\"n\\\\\"a\\\\\\\\m\"}')";

    /**
     * submitType picks the report type; battleValue is reported as power and playerLevel as
     * role_level.
     */
    static String role(int type) {
        return "{submitType:" + type + ",serverId:'S1',serverName:'Alpha',playerId:'R1',playerLevel:7,"
                + "playerName:'Ann',battleValue:900,vipLevel:3}";
    }

    /**
     * The ids are private static ints of SDKHelper, read by reflection with a null target;
     * renaming a field or changing its type breaks these reads.
     */
    private static int pendingId(String field) throws Exception {
        Field f = SDKHelper.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.getInt(null);
    }

    @Test
    public void initHandsTheSdkResultOnToSdkHelper() {
        startGame();
        // ElManager's SDKinit reports success with code 0, and that result reaches SDKHelper
        // during start-up.
        assertTrue(SDKHelper.getSdkInitResutl());
    }

    @Test
    public void loginSendsTheAccountToTheScriptEscaped() {
        startGame();
        // ElManager signs in only an account that a test has set, so without this call login gives
        // no answer.
        ElManager.getInstance().setAccount(new CpuserDao("u1", "t'k", "n\"a\\m"));
        SDKNativeHelper.login();
        idle();
        assertEquals(List.of(SIGNED_IN), js());
    }

    @Test
    public void logoutAndSwitchAccountTellTheScript() {
        startGame();
        SDKNativeHelper.logout();
        SDKNativeHelper.switchAccount();
        idle();
        // Logout and account switch send the same script callback, one each.
        assertEquals(List.of("window.SDKHelper.switchAccountCallback()", "window.SDKHelper.switchAccountCallback()"), js());
    }

    @Test
    public void payHandsTheOrderToTheSdkAndAMissingKeySendsNothing() throws Exception {
        startGame();
        SDKNativeHelper.pay(ORDER);
        // The order reaches the SDK synchronously, so no idle() is needed before reading it.
        assertEquals(List.of("SDKpay {server_id=S1, money=600, sname=Alpha, role_id=R1, role_name=Ann, "
                + "product_dest=Gems, product_id=P1, product_name=Gems, product_num=1, cp_order_no=O1, "
                + "role_level=5, vip_level=2, cp_ext=c}"), sdk());
        JSONObject order = new JSONObject(ORDER);
        order.remove("orderSign");
        SDKNativeHelper.pay(order.toString());
        // Without orderSign nothing more is sent to the SDK, so the count stays at 1.
        assertEquals(1, sdk().size());
    }

    @Test
    public void roleReportSendsTypesOneToThreeOnly() {
        startGame();
        // Submit types run from 0 to 4; only 1, 2 and 3 reach the SDK, in that order.
        for (int type = 0; type <= 4; type++) {
            SDKNativeHelper.sdkSubmitRoleInfo(role(type));
        }
        List<String> sent = sdk();
        assertEquals(3, sent.size());
        for (int type = 1; type <= 3; type++) {
            String s = sent.get(type - 1);
            // last_login_time depends on the clock, so only the text around it is checked;
            // party_name is a fixed value.
            assertTrue(s, s.startsWith("SDKupRoleInfo {role_id=R1, role_level=7, server_id=S1, role_name=Ann, "
                    + "sname=Alpha, party_name=无, power=900, last_login_time="));
            assertTrue(s, s.endsWith(", vip_level=3, type=" + type + "}"));
        }
    }

    @Test
    public void sdkExitFinishesTheGame() {
        startGame();
        SDKNativeHelper.sdkExit();
        assertTrue(game.isFinishing());
    }

    @Test
    public void scriptEventsReachTheScript() {
        startGame();
        SDKNativeHelper helper = SDKNativeHelper.getInstance();
        helper.rewardedVideoAdDidLoad();
        helper.rewardedVideoAdDidVisible();
        // The close event's arguments are not passed on, and the script callback has none.
        helper.rewardedVideoAdDidClose("ad", "token");
        helper.rewardedVideoAdSkipClose();
        helper.rewardedVideoFail();
        // Tearing the game down adds applicationWillTerminate after the five ad events.
        controller.pause().stop().destroy();
        idle();
        assertEquals(Arrays.asList("window.SDKHelper.rewardedVideoAdDidLoad()",
                "window.SDKHelper.rewardedVideoAdDidVisible()", "window.SDKHelper.rewardedVideoAdDidClose()",
                "window.SDKHelper.rewardedVideoAdSkipClose()", "window.SDKHelper.rewardedVideoFail()",
                "window.SDKHelper.applicationWillTerminate()"), js());
    }

    @Test
    public void pushSetsTheAliasAndAddsAndRemovesLocalNotifications() {
        startGame();
        SDKNativeHelper.setAliasname("player1");
        long before = System.currentTimeMillis();
        // The delay is multiplied by 1000: 3000000 adds 3000000000 ms to the current time, so the
        // timestamp must lie between before and after plus that amount.
        SDKNativeHelper.addNoticfy("Title", "Body", "", 3000000, 7, 0);
        long after = System.currentTimeMillis();
        SDKNativeHelper.removeNoticfy(7);
        // The same id is removed twice: the first call finds the notification, and the second
        // finds nothing.
        SDKNativeHelper.removeNoticfy(7);
        List<String> calls = logs(MobPush.TAG);
        assertEquals("setAlias player1", calls.get(0));
        // Drops everything up to and including "timestamp=", leaving only the number.
        long timestamp = Long.parseLong(calls.get(1).replaceAll(".*timestamp=", ""));
        assertTrue(timestamp >= before + 3000000000L && timestamp <= after + 3000000000L);
        assertTrue(calls.get(1).startsWith("addLocalNotification id=7 title=Title content=Body"));
        assertEquals(Arrays.asList("removeLocalNotification id=7 removed=true",
                "removeLocalNotification id=7 removed=false"), calls.subList(2, 4));
    }

    @Test
    public void loginIsRefusedUntilTheSdkInitSucceeds() throws Exception {
        startGame();
        ElManager.getInstance().setAccount(new CpuserDao("u1", "t'k", "n\"a\\m"));
        // A failed init result makes sdkLogin send nothing and leaves the login id at 0.
        SDKHelper.handlerSdkInitResult(false);
        SDKHelper.sdkLogin("", 11, 12, 13, 14);
        idle();
        assertEquals(0, js().size());
        assertEquals(0, pendingId("s_login_callback_id"));

        // A new init records id 5 at once and resets it to 0 when its answer runs in idle(). Login
        // then goes through and keeps its id 11.
        SDKHelper.sdkInit("", 5);
        assertEquals(5, pendingId("s_init_callback_id"));
        idle();
        assertEquals(0, pendingId("s_init_callback_id"));
        SDKHelper.sdkLogin("", 11, 12, 13, 14);
        idle();
        assertEquals(List.of(SIGNED_IN), js());
        assertEquals(11, pendingId("s_login_callback_id"));
    }

    @Test
    public void requestsReachTheSdkThroughTheGameHooksAndCallbacksClearTheirIds() throws Exception {
        startGame();
        // Paid makes ElManager answer the order, so id 21 is set at once and reset to 0 after
        // idle().
        ElManager.getInstance().setPaid(true);
        SDKHelper.sdkPayment(ORDER, 21);
        assertEquals(21, pendingId("s_payment_callback_id"));
        assertTrue(sdk().get(0).contains("cp_order_no=O1"));
        idle();
        assertEquals(0, pendingId("s_payment_callback_id"));

        SDKHelper.sdkSubmitRoleInfo(role(2));
        assertTrue(sdk().get(1).endsWith("type=2}"));
        SDKHelper.sdkLogout("", 22);
        SDKHelper.sdkExchangeAccount("", 23);
        idle();
        // Logout and account exchange each give one script line, and the logout id stays 22 after
        // idle().
        assertEquals(2, js().size());
        assertEquals(22, pendingId("s_logout_callback_id"));

        // The exit dialog request finishes the game at once. The exit callback keeps id 24 until
        // idle() runs its posted work.
        SDKHelper.sdkShowExitDialog("", 24);
        assertTrue(game.isFinishing());
        SDKHelper.sdkExitCallback("");
        assertEquals(24, pendingId("s_exit_callback_id"));
        idle();
        assertEquals(0, pendingId("s_exit_callback_id"));
    }
}
