/*
 * Stand-in for the UC game SDK, a sign-in and billing service that no registry serves. Written
 * from AppActivity's calls only. Login hands out a new session id once the SDK is initialised;
 * payment always answers unpaid.
 */
package cn.uc.gamesdk;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class UCGameSdk {
    private static final String TAG = "UCGameSdk";

    /** Receives the SDK's answer: the session id, order or message, or null when there is none. */
    public interface Listener {
        void onResult(boolean success, String data);
    }

    private static boolean initialised = false;
    private static boolean paid = false;

    public static void init(Context context, int cpId, int gameId, int serverId, boolean debugMode) {
        Log.i(TAG, "init cpId=" + cpId + " gameId=" + gameId + " serverId=" + serverId + " debugMode=" + debugMode);
        initialised = true;
    }

    public static void login(Listener listener) {
        if (initialised) {
            listener.onResult(true, UUID.randomUUID().toString());
        } else {
            listener.onResult(false, "SDK is not initialised");
        }
    }

    public static void logout(Listener listener) {
        listener.onResult(true, null);
    }

    public static void exit(Listener listener) {
        listener.onResult(true, null);
    }

    public static void submitRoleData(String roleId, String roleName, String roleLv, int zoneId, String zoneName) {
        Log.i(TAG, "role data roleId=" + roleId + " roleName=" + roleName + " roleLv=" + roleLv
                + " zoneId=" + zoneId + " zoneName=" + zoneName);
    }

    public static void pay(String roleId, String roleName, int amount, String callbackInfo, String callbackUrl,
            Listener listener) {
        Log.i(TAG, "pay roleId=" + roleId + " roleName=" + roleName + " amount=" + amount + " callbackUrl=" + callbackUrl);
        if (paid) {
            listener.onResult(true, "amount=" + amount + " callbackInfo=" + callbackInfo);
        } else {
            listener.onResult(false, "unpaid: billing is not available");
        }
    }
}
