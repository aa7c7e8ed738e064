/*
 * Stand-in for the Cocos2d-x engine's Lua-Java bridge, which no registry serves. It keeps a retain
 * count per Lua function id and logs each call, so a run can see what Lua received.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Cocos2dxLuaJavaBridge {
    private static final String TAG = "Cocos2dxLuaJavaBridge";

    private static final Map<Integer, Integer> retainCounts = new HashMap<Integer, Integer>();

    public static int retainLuaFunction(int luaFunctionId) {
        int count = retainCount(luaFunctionId) + 1;
        retainCounts.put(luaFunctionId, count);
        Log.i(TAG, "retain " + luaFunctionId + " count " + count);
        return count;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        int count = Math.max(retainCount(luaFunctionId) - 1, 0);
        if (count == 0) {
            retainCounts.remove(luaFunctionId);
        } else {
            retainCounts.put(luaFunctionId, count);
        }
        Log.i(TAG, "release " + luaFunctionId + " count " + count);
        return count;
    }

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        if (retainCount(luaFunctionId) == 0) {
            Log.e(TAG, "call " + luaFunctionId + " is not a retained function");
            return -1;
        }
        // Only logs the value, unlike Cocos2d-x, where this native method runs the retained Lua
        // function with the string.
        Log.i(TAG, "call " + luaFunctionId + " " + value);
        return 0;
    }

    private static int retainCount(int luaFunctionId) {
        Integer count = retainCounts.get(luaFunctionId);
        return count == null ? 0 : count;
    }
}
