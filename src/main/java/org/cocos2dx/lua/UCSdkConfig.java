/*
 * Static, mutable settings for the UC SDK: cp, game and server ids, plus whether it runs in debug
 * mode.
 */
package org.cocos2dx.lua;

public class UCSdkConfig {
    public static int cpId = 0;

    /**
     * 游戏在UC游戏平台的唯一标识。
     */
    public static int gameId = 587285;

    /**
     * 服务器ID
     */
    public static int serverId = 0;

    /**
     * 调试模式。
     * false，正式模式。
     * true，调试模式。
     */
    public static boolean debugMode = false;

}
