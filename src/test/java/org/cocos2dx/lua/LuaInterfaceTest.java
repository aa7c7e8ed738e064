/*
 * Robolectric tests that drive LuaInterface's static entry points against a started AppActivity
 * and check what Lua and the SDK received. Cocos2dxLuaJavaBridge, as built here, logs each Lua
 * call as "call <id> <json>", and UCGameSdk logs what reached it; the helpers filter ShadowLog by
 * tag and prefix. luaReceived drains the UI looper, then the GL thread's looper, and parses every
 * call line logged so far. The callback id and the SDK flags are static, so start registers id 7
 * and stop restores id 0 and the flags, keeping one test's state out of the next.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.HandlerThread;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.uc.gamesdk.UCGameSdk;

/** Drives the SDK jobs as Lua does, through LuaInterface on a started AppActivity. */
@RunWith(RobolectricTestRunner.class)
public class LuaInterfaceTest {
    /**
     * The Lua function id registered as the callback, and the id every expected log line is
     * matched on.
     */
    private static final int FUN = 7;

    private AppActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        LuaInterface.set2luaCallback(FUN);
    }

    @After
    public void stop() throws Exception {
        LuaInterface.set2luaCallback(0);
        sdkFlag("paid", false);
        sdkFlag("initialised", true);
    }

    /** Runs the UI thread, then the events queued on the GL thread, and returns what Lua received. */
    private List<JSONObject> luaReceived() throws Exception {
        // The UI thread drains first, since work done there can queue more events for the GL
        // thread. The log is cumulative, so later calls in a test also return earlier events.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(glLooper()).idle();
        List<JSONObject> events = new ArrayList<JSONObject>();
        for (String call : logs("Cocos2dxLuaJavaBridge", "call " + FUN + " ")) {
            // Strips the "call 7 " prefix, including its trailing space, and parses the rest:
            // "call 7 {\"evtType\":4}" yields {"evtType":4}.
            events.add(new JSONObject(call.substring(("call " + FUN + " ").length())));
        }
        return events;
    }

    private Looper glLooper() throws Exception {
        // Cocos2dxActivity keeps its HandlerThread private, so reflection is the only way to reach
        // its looper.
        Field glThread = Cocos2dxActivity.class.getDeclaredField("glThread");
        glThread.setAccessible(true);
        return ((HandlerThread) glThread.get(activity)).getLooper();
    }

    private static List<String> sdkLog(String prefix) {
        return logs("UCGameSdk", prefix);
    }

    private static List<String> logs(String tag, String prefix) {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    private static void sdkFlag(String name, boolean value) throws Exception {
        Field field = UCGameSdk.class.getDeclaredField(name);
        field.setAccessible(true);
        // The fields are static, so the target object is null.
        field.setBoolean(null, value);
    }

    @Test
    public void startInitialisesSdkFromConfigAndLuaReachesActivity() throws Exception {
        assertEquals("init cpId=" + UCSdkConfig.cpId + " gameId=" + UCSdkConfig.gameId + " serverId="
                + UCSdkConfig.serverId + " debugMode=" + UCSdkConfig.debugMode, sdkLog("init").get(0));
        // With the GL looper paused and only the UI looper drained, no call may be logged. This
        // proves that events are posted to the GL thread; luaReceived then drains it and finds
        // evtType 1.
        shadowOf(glLooper()).pause();
        LuaInterface.login();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Lua runs on the GL thread, not the UI thread", 0, logs("Cocos2dxLuaJavaBridge", "call").size());
        assertEquals(1, luaReceived().get(0).getInt("evtType"));
    }

    @Test
    public void setCallbackRetainsNewIdReleasesOldAndZeroOnlyReleases() {
        // The log is cleared so that only this test's lines count. Their expected order shows the
        // old id 7 is released before 8 is retained, and passing 0 only releases 8.
        ShadowLog.clear();
        LuaInterface.set2luaCallback(8);
        LuaInterface.set2luaCallback(0);
        assertEquals(List.of("release 7 count 0", "retain 8 count 1", "release 8 count 0"),
                logs("Cocos2dxLuaJavaBridge", ""));
    }

    @Test
    public void eventWithNoCallbackIsDropped() throws Exception {
        LuaInterface.set2luaCallback(0);
        LuaInterface.login();
        luaReceived();
        // The prefix "call" also matches the bridge's "is not a retained function" error line, so
        // an empty list means LuaInterface never called the bridge.
        assertEquals(List.of(), logs("Cocos2dxLuaJavaBridge", "call"));
    }

    @Test
    public void loginSendsNewSidEachTimeAndMessageOnFailure() throws Exception {
        LuaInterface.login();
        LuaInterface.login();
        List<JSONObject> events = luaReceived();
        assertEquals(1, events.get(0).getInt("evtType"));
        // Each login must carry a fresh session id.
        assertNotEquals(events.get(0).getJSONObject("data").getString("sid"),
                events.get(1).getJSONObject("data").getString("sid"));

        sdkFlag("initialised", false);
        LuaInterface.login();
        // Index 2 because the two earlier login events are still in the log; the failure has
        // evtType 3 and the SDK's message as plain data.
        JSONObject failure = luaReceived().get(2);
        assertEquals(3, failure.getInt("evtType"));
        assertEquals("SDK is not initialised", failure.getString("data"));
    }

    @Test
    public void logoutSendsEvtType4Only() throws Exception {
        LuaInterface.loginout();
        // Compared as the whole string, so the logout event must have no key besides evtType.
        assertEquals("{\"evtType\":4}", luaReceived().get(0).toString());
    }

    @Test
    public void switchAccountLogsOutThenLogsIn() throws Exception {
        LuaInterface.switchAccount();
        List<JSONObject> events = luaReceived();
        assertEquals(2, events.size());
        assertEquals(4, events.get(0).getInt("evtType"));
        assertEquals(1, events.get(1).getInt("evtType"));
    }

    @Test
    public void quitFinishesActivityOnceSdkConfirms() {
        // Checked without draining any looper, so the activity must be finishing by the time
        // doQuit returns.
        LuaInterface.doQuit();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void roleDataReachesSdkAndMissingKeySubmitsNothing() {
        LuaInterface.setRoleData("{\"roleId\":\"r1\",\"roleName\":\"Ann\",\"roleLv\":\"12\",\"zoneName\":\"S1\"}");
        // The first payload lacks zoneId, and nothing may reach the SDK for it.
        assertEquals(0, sdkLog("role data").size());
        LuaInterface.setRoleData(
                "{\"roleId\":\"r1\",\"roleName\":\"Ann\",\"roleLv\":\"12\",\"zoneId\":3,\"zoneName\":\"S1\"}");
        assertEquals(List.of("role data roleId=r1 roleName=Ann roleLv=12 zoneId=3 zoneName=S1"), sdkLog("role data"));
    }

    @Test
    public void payAnswersUnpaidThenPaidAndBadJsonSendsNothing() throws Exception {
        String order = "{\"roleId\":\"r1\",\"roleName\":\"Ann\",\"unitPrice\":6,\"count\":5,"
                + "\"callBackInfo\":\"order-9\",\"callBackUrl\":\"http://localhost/pay\"}";
        LuaInterface.pay("{\"roleId\":\"r1\",\"unitPrice\":6}");
        // A payload missing keys produces no event at all, not a failure event.
        assertEquals(0, luaReceived().size());

        LuaInterface.pay(order);
        sdkFlag("paid", true);
        LuaInterface.pay(order);
        List<JSONObject> events = luaReceived();
        assertEquals(6, events.get(0).getInt("evtType"));
        assertTrue(events.get(0).has("other"));
        assertEquals(5, events.get(1).getInt("evtType"));
        // With the SDK set to paid, the success event has evtType 5 and carries the SDK's answer
        // under "other". The amount is 30, from unit price 6 times count 5, and the Lua key
        // callBackInfo arrives as the SDK's callbackInfo.
        assertEquals("amount=30 callbackInfo=order-9", events.get(1).getString("other"));
    }
}
