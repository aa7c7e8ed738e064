/*
 * Connects the Lua game scripts to the UC SDK calls on AppActivity, in both directions. Lua calls
 * the static request methods, such as login, pay and setRoleData. They forward to the activity,
 * mostly by posting to the UI thread. SDK results come back through the handle methods, which wrap
 * their data in a JSONObject and pass it to evt2luaHandler. evt2luaHandler adds the numeric
 * evtType and calls the registered Lua function on the GL thread. init and set2luaCallback set the
 * two shared static fields, and requests are silently skipped while init has not run.
 */
package org.cocos2dx.lua;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class LuaInterface {
    
    private static final String TAG = "LuaInterface";
    
    /**
     * Set by init; each request method checks it for null and does nothing until it is set.
     */
    private static AppActivity _activity = null;
    /**
     * Lua function handle held through the bridge; 0 means no callback is registered.
     */
    private static int _callbackFuncId = 0;

    
    /**
     * 初始化
     * @param activity
     */
    public static void init(AppActivity activity){
        _activity = activity;
    }
    
    /**
     * 设置 lua到java回调
     * @param fun
     */
    public static void set2luaCallback(int fun){
        Log.i(TAG, "设置lua回调函数:"+fun);
        // The old handle is released before it is overwritten, so a replaced function is not
        // retained for good; 0 is never passed to the bridge.
        if(_callbackFuncId != 0){
            Cocos2dxLuaJavaBridge.releaseLuaFunction(_callbackFuncId);
        }
        _callbackFuncId = fun;
        // Passing 0 clears the callback, after which evt2luaHandler logs and drops every event.
        if(_callbackFuncId != 0){
            Cocos2dxLuaJavaBridge.retainLuaFunction(_callbackFuncId);   
        }
    }
    
    /**
     * 事件处理器
     * @param evtType 事件类型
     * @param jsonData 事件数据
     */
    public static void evt2luaHandler(final SDKEvtType evtType, final JSONObject jsonData){
        // Events that arrive while no callback is set are discarded, not queued for later
        // delivery.
        if(_callbackFuncId == 0)
        {
            Log.i(TAG, "callback to lua function is not exsit");
        }
        else
        {
            Log.i(TAG, "callbackFuncId:"+_callbackFuncId+", evtType:"+evtType.getValue());

            // init must have run before any event is sent. Delivery is queued on the GL thread,
            // where the engine runs Lua, so the caller returns before Lua is called.
            _activity.runOnGLThread(new Runnable()
            { 
                public void run() { 
                    
                    try{
                        // evtType is written into the caller's own object, so a login success
                        // reaches Lua as {"data":{"sid":"abc"},"evtType":1}; if this put fails,
                        // the event is dropped.
                        jsonData.put("evtType", evtType.getValue());
                    }catch (JSONException e) {
                        Log.i(TAG, "josn wrap error!");
                        return;
                    }
                    String jsonstr = jsonData.toString();
                    Log.i(TAG, "callbackFuncId:"+_callbackFuncId+", evtType:"+evtType.getValue());
                    // _callbackFuncId is read when the runnable runs, not when it was queued, so a
                    // callback replaced in between receives the event.
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_callbackFuncId,
                            jsonstr);
                }
            });
        }
    }
    
    
    // ----------------------------------------------------------------------------
    // SDK回调接口
    // ---------------------------------------------------------------------------

    /**
     * 登陆
     */
    public static void login() {
        Log.i(TAG, "SDK login");
        if (_activity != null)
        {
            // Unlike the other requests, login is called directly on the caller's thread, not
            // posted to the UI thread.
            _activity.ucSdkLogin();
        }
    }
    
    /**
     * 注销
     */
    public static void loginout(){
        Log.i(TAG, "SDK login"); 
        if (_activity != null)
        {
            _activity.runOnUiThread(new Runnable() 
            {
                public void run() 
                {
                    _activity.ucSdkLogout();
                }
            });
        }
    }
    
    /**
     * 切换账号
     */
    public static void switchAccount() {
        Log.i(TAG, "SDK switchAccount"); 

        if (_activity != null)
        {
            _activity.runOnUiThread(new Runnable() 
            {
                public void run() 
                {
                    // Switching is a logout followed by a login in the same UI-thread runnable, so
                    // the logout is issued first.
                    _activity.ucSdkLogout();
                    _activity.ucSdkLogin();
                }
            });
        }
    }
    
    /**
     * 退出游戏
     */
    public static void doQuit(){
        Log.i(TAG, "SDK quit game");
        if (_activity != null)
        { 
            _activity.runOnUiThread(new Runnable() 
            {
                public void run() 
                {
                    _activity.ucSdkExit();
                }
            });
        }
    }
    
    /**
     * 设置扩展数据
     * @param roleJsonStr 角色信息json
     */
    public static void setRoleData(final String roleJsonStr) { 
        Log.i(TAG, "SDK set role data=>"+roleJsonStr);
        if (_activity != null)
        {
            _activity.runOnUiThread(new Runnable() 
            {
                public void run() 
                {
                    try {
                        // All five keys are required, and zoneId must be numeric, e.g.
                        // {"roleId":"1001","roleName":"Ann","roleLv":"10","zoneId":2,"zoneName":"S2"}.
                        // Any missing key throws, so nothing is submitted and only a log line
                        // records it.
                        JSONObject json = new JSONObject(roleJsonStr);
                        String roleId = json.getString("roleId");
                        String roleName = json.getString("roleName");
                        String roleLv = json.getString("roleLv");
                        int zoneId = json.getInt("zoneId");
                        String zoneName = json.getString("zoneName");
                        
                        _activity.ucSdkSubmitExtendData(roleId,roleName,roleLv,zoneId,zoneName);
                        
                    }catch (JSONException e) { 
                        Log.i(TAG, "decode json string error!\n"+e.getMessage());
                    } 
                }
            });
        } 
    }
    
    /**
     * 充值
     * @param payJsonStr 充值信息json
     */
    public static void pay(final String payJsonStr) {
        Log.i(TAG, "SDK pay=>"+payJsonStr);
        
        if (_activity != null)
        {
            _activity.runOnUiThread(new Runnable()
            { 
                public void run() 
                {
                    try {
                        // The JSON keys are "callBackInfo" and "callBackUrl", with a capital B,
                        // and unitPrice and count must be integers. Any bad or missing field
                        // cancels the whole payment with a log entry and sends no event back to
                        // Lua.
                        JSONObject json = new JSONObject(payJsonStr);
                        String roleId = json.getString("roleId");
                        String roleName = json.getString("roleName");
                        int unitPrice = json.getInt("unitPrice");
                        int count = json.getInt("count");
                        String callbackInfo = json.getString("callBackInfo");
                        String callbackUrl = json.getString("callBackUrl");
                        
                        _activity.ucSdkPay(roleId,roleName,unitPrice,count,callbackInfo,callbackUrl);
                        
                    }catch (JSONException e) { 
                        Log.i(TAG, "decode json string error!\n"+e.getMessage());
                    }
                }
            });
        }
     }
    
    /**
     * 处理登陆成功回调
     * @param sid 会话id
     */
    public static void handleLoginSucc(String sid){ 

        Log.i(TAG, "handle login reslut => success");
        SDKEvtType evtType = SDKEvtType.LOGIN_SUCCESS;
        
        // The sid is nested one level down under "data", unlike the pay and logout events, which
        // use a flat "other" key.
        JSONObject reslutWraper = new JSONObject();
        try{
            JSONObject dataWraper = new JSONObject();
            dataWraper.put("sid", sid);
            reslutWraper.put("data", dataWraper);
        }catch (JSONException e) {
            Log.i(TAG, "josn wrap error!");
            return;
        }
        evt2luaHandler(evtType, reslutWraper);
        
    }
    
    /**
     * 处理登陆失败回调
     * @param msg
     */
    public static void handleLoginFail(String msg){
        Log.i(TAG, "handle login reslut => failure");
        SDKEvtType evtType = SDKEvtType.LOGIN_FAIL;
        
        JSONObject reslutWraper = new JSONObject();
        try{
            // For a failure, "data" holds the message string itself rather than a nested object.
            reslutWraper.put("data", msg);
        }catch (JSONException e) {
            Log.i(TAG, "josn wrap error!");
            return;
        }
        evt2luaHandler(evtType, reslutWraper);
    }
    
 
    
    /**
     * 处理注销回调
     * @param customParams
     */
    public static void hangleLoginout(Object customParams){
        Log.i(TAG, "handle loginout");
        SDKEvtType evtType = SDKEvtType.LOGINOUT;
        
        JSONObject reslutWraper = new JSONObject();
        // The customParams object is sent as its toString() under "other". When it is null, Lua
        // receives only the evtType.
        if(customParams != null){
            try{
                reslutWraper.put("other", customParams.toString());
            }catch (JSONException e) {
                Log.i(TAG, "josn wrap error!");
                return;
            }
        }
        evt2luaHandler(evtType, reslutWraper);
    }

     /**
     * 充值完成回调
     * @param arg
     */
     
    public static void handlePaySuccess(String arg){
        Log.i(TAG, "handle pay success=>"+arg);
        SDKEvtType evtType = SDKEvtType.PAY_SUCCESS; 
        
        JSONObject reslutWraper = new JSONObject();
        // When arg is null, the event still fires, carrying only evtType 5.
        if(arg != null){ 
            try{
                reslutWraper.put("other", arg);
            }catch (JSONException e) {
                Log.i(TAG, "josn wrap error!");
                return;
            }
        }
        evt2luaHandler(evtType, reslutWraper);
    }
    
 

    /**
     * Mirrors handlePaySuccess: arg goes under "other" when it is non-null, and the event code is
     * PAY_FAILURE (6).
     */
    public static void handlePayFailure(String arg){
        Log.i(TAG, "handle pay failure=>"+arg);
        SDKEvtType evtType = SDKEvtType.PAY_FAILURE;
        
        JSONObject reslutWraper = new JSONObject();
        if(arg != null){
            try{
                reslutWraper.put("other", arg);
            }catch (JSONException e) {
                Log.i(TAG, "josn wrap error!");
                return;
            }
        }
        evt2luaHandler(evtType, reslutWraper);
    }
    

}
