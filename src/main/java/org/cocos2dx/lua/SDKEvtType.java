/*
 * Fixed numeric event codes that LuaInterface sends to Lua as "evtType". The values are explicit
 * rather than ordinals, and 2 is unused.
 */
package org.cocos2dx.lua;

enum SDKEvtType {
    LOGIN_SUCCESS(1),
    LOGIN_FAIL(3),
    LOGINOUT(4),
    PAY_SUCCESS(5),
    PAY_FAILURE(6),
    PAY_GG_SUCCESS(7),
    SHARE_SUCCESS(8),
    SHARE_FAILUE(9)
    ;
    
    
    private int _value = 0; 
    SDKEvtType(int value) {
        this._value = value; 
    }     
    
    public int getValue(){
        return _value;
    }
}
