/*
 * Starts the Cocos2d-x activity, gives it to LuaInterface and LuaInterface_LocalNotification, and
 * then initialises UCGameSdk with the ids in UCSdkConfig. The public methods turn requests into
 * UCGameSdk calls. Each SDK listener result is routed back to a LuaInterface handler chosen by
 * success or failure. registeNotify and unregisteNotify schedule and cancel wall-clock alarms that
 * broadcast to NotifyReceiver, keyed by the notification id.
 */
package org.cocos2dx.lua;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

import cn.uc.gamesdk.UCGameSdk;

/**
 * The launcher activity. It hands itself to the Lua interfaces and carries out their calls against
 * the UC SDK and Android's alarm service.
 */
public class AppActivity extends Cocos2dxActivity {
    private static final String TAG = "AppActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first, so the base activity, including its GL thread, exists before the interfaces
        // and the SDK are handed this activity.
        super.onCreate(savedInstanceState);
        LuaInterface.init(this);
        LuaInterface_LocalNotification.init(this);
        UCGameSdk.init(this, UCSdkConfig.cpId, UCSdkConfig.gameId, UCSdkConfig.serverId, UCSdkConfig.debugMode);
    }

    public void ucSdkLogin() {
        UCGameSdk.login(new UCGameSdk.Listener() {
            public void onResult(boolean success, String data) {
                if (success) {
                    LuaInterface.handleLoginSucc(data);
                } else {
                    LuaInterface.handleLoginFail(data);
                }
            }
        });
    }

    public void ucSdkLogout() {
        UCGameSdk.logout(new UCGameSdk.Listener() {
            public void onResult(boolean success, String data) {
                // Every logout result goes to the same handler; the success flag is ignored.
                LuaInterface.hangleLoginout(data);
            }
        });
    }

    public void ucSdkExit() {
        UCGameSdk.exit(new UCGameSdk.Listener() {
            public void onResult(boolean success, String data) {
                // Only a confirmed exit finishes the activity; on a refusal the game keeps
                // running.
                if (success) {
                    finish();
                }
            }
        });
    }

    public void ucSdkSubmitExtendData(String roleId, String roleName, String roleLv, int zoneId, String zoneName) {
        UCGameSdk.submitRoleData(roleId, roleName, roleLv, zoneId, zoneName);
    }

    public void ucSdkPay(String roleId, String roleName, int unitPrice, int count, String callbackInfo,
            String callbackUrl) {
        // The SDK receives the total, not the unit price: unitPrice 6 and count 5 give 30. The
        // product is int arithmetic, so it wraps beyond Integer.MAX_VALUE.
        UCGameSdk.pay(roleId, roleName, unitPrice * count, callbackInfo, callbackUrl, new UCGameSdk.Listener() {
            public void onResult(boolean success, String data) {
                if (success) {
                    LuaInterface.handlePaySuccess(data);
                } else {
                    LuaInterface.handlePayFailure(data);
                }
            }
        });
    }

    public void registeNotify(int id, String content, int delaySec) {
        Log.i(TAG, "registe notify " + id + " in " + delaySec + "s");
        // The extras "info" and "id" carry the text and id to NotifyReceiver when the alarm fires.
        Intent intent = new Intent(this, NotifyReceiver.class);
        intent.putExtra("info", content);
        intent.putExtra("id", id);
        // The delay is widened to long before scaling, so large delays don't overflow int;
        // delaySec 60 triggers at now plus 60000 ms of wall-clock time, waking the device. The id
        // is the request code, and extras don't count when PendingIntents are matched. A second
        // call with the same id therefore reuses the same PendingIntent with its extras replaced,
        // and set replaces the earlier alarm.
        alarmManager().set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaySec * 1000L,
                PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public void unregisteNotify(int id) {
        Log.i(TAG, "unregiste notify " + id);
        Intent intent = new Intent(this, NotifyReceiver.class);
        // Builds the same component and request code as registeNotify, so getBroadcast returns the
        // matching PendingIntent and cancel removes its alarm, whatever content it was given.
        alarmManager().cancel(PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    }
}
