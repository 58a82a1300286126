package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the cocos2d-x Lua bridge (there is no Lua engine here): it logs, under its own tag,
 * the global function and the string that Lua would receive.
 */
public class Cocos2dxLuaJavaBridge {
    public static String TAG = "Cocos2dxLuaJavaBridge";

    public static void callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.d(TAG, luaFunctionName + " " + value);
    }
}
