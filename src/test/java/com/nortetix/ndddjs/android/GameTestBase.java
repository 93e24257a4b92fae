/*
 * Gives each game test a clean start. The before-hook clears static SDK and notification state,
 * startGame builds the activity and drains the main looper, and the log readers return what was
 * logged toward the script or the SDK. An optional local HTTP server and an exit guard serve tests
 * that need a network peer or that end the process.
 */
package com.nortetix.ndddjs.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.el.sdk.management.ElManager;
import com.zalrilin.lib.SDKHelper;
import com.zalrilin.lib.SFNotification;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/** Starts the game activity as Android does and reads what reaches the game's script. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected Application app;
    protected ActivityController<AppActivity> controller;
    protected AppActivity game;

    @Before
    public void resetStandIns() {
        // The singletons and the cache below are static, so without this reset their state would
        // carry over from one test to the next.
        app = RuntimeEnvironment.getApplication();
        ElManager.getInstance().setAccount(null);
        ElManager.getInstance().setPaid(false);
        SDKHelper.handlerSdkInitResult(false);
        SFNotification.notifyCache.clear();
    }

    private HttpServer server;
    /** What the local server answers; null echoes "METHOD query body". Path /missing answers 404. */
    protected String reply;

    /** Starts an HTTP server on 127.0.0.1 and returns its base URL. */
    protected String serve() throws IOException {
        // Port 0 lets the system pick a free port, and the returned base URL reports the one
        // chosen.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The echo joins method, raw query and body with spaces. A GET to /q?name=a+b with no
            // body answers "GET name=a+b ", and a POST with no query shows "null" in the query's
            // place.
            String text = reply != null ? reply
                    : exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " " + body;
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            // The length goes out in the headers, so the body bytes must be built before this
            // call.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    protected AppActivity startGame() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        game = controller.get();
        // Drains tasks the activity posted during setup, so each test starts from a settled state.
        idle();
        return game;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    /**
     * Returns, in order, the messages the JavaScript bridge logged under its tag; this is how
     * tests see what reached the script.
     */
    protected static List<String> js() {
        return logs(Cocos2dxJavascriptJavaBridge.TAG);
    }

    protected static List<String> sdk() {
        return logs(ElManager.TAG);
    }

    /** Runs the action and asserts that it calls System.exit(0), which is stopped here. */
    protected static void assertExits(Runnable action) {
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check passes, including the one that restores the old manager
            // in the finally block.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // fail throws an AssertionError, which the catch below does not take, so an action
            // that never exits still fails the test.
            fail("System.exit was not called");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
    }
}
