/*
 * Gives Lua two entry points, one to schedule a local notification and one to cancel it, both
 * taking a JSON string. Each method parses its string on the UI thread and hands the fields to the
 * activity's registeNotify or unregisteNotify. init must run first, since calls made while the
 * activity is null are only logged.
 */
package org.cocos2dx.lua;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class LuaInterface_LocalNotification {
    private static final String TAG = "LuaInterface_LocalNotification";
    
    /**
     * Set by init; push and cancel do nothing while it is null.
     */
    private static AppActivity _activity = null;
    

    
    /**
     * 初始化
     * @param activity
     */
    public static void init(AppActivity activity){
        _activity = activity;
    }
    
    
   
    
    // ----------------------------------------------------------------------------
    // 接口
    // ---------------------------------------------------------------------------

    /**
     * 注册本地通知
     */
    public static void push(final String notificationJsonStr) {
        Log.i(TAG, "push=>"+notificationJsonStr);
        if (_activity != null)
        {
            _activity.runOnUiThread(new Runnable() 
            {
                public void run() 
                {
                    try {
                        // Needs integer "id" and "delaySec" plus a string "content", e.g.
                        // {"id":3,"content":"Energy full","delaySec":3600}. If any is missing, the
                        // JSONException is logged as an error and nothing is registered.
                        JSONObject  json = new JSONObject(notificationJsonStr); 
                        int id = json.getInt("id");  
                        String content = json.getString("content");  
                        int delaySec = json.getInt("delaySec");
                        _activity.registeNotify(id,content,delaySec);
                    }catch (JSONException e) { 
                        Log.e(TAG, "decode json string error!\n"+e.getMessage());
                    }
                }
            });
        }
    }
    
    /**
     * 取消本地通知
     */
    public static void cancel(final String notificationJsonStr){
        Log.i(TAG, "canel=>"+notificationJsonStr); 
        if (_activity != null)
        {
            _activity.runOnUiThread(new Runnable() 
            {
                public void run() 
                {
                    try {
                        JSONObject  json = new JSONObject(notificationJsonStr); 
                        // Only "id" is read, and it must match the id given to push for the same
                        // notification; other keys are ignored.
                        int id = json.getInt("id");  
                        _activity.unregisteNotify(id);
                    }catch (JSONException e) { 
                        Log.e(TAG, "decode json string error!\n"+e.getMessage());
                    }
                }
            });
        }
    }
     
}
