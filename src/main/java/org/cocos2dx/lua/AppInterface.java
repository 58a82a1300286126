package org.cocos2dx.lua;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * The Lua layer's entry into Java: its static methods pass on to the MIManager that GameActivity
 * created, and jsonCallback hands results back to Lua's global functions.
 */
public class AppInterface {
    public static String TAG = "AppInterface";
    public static MIManager miManager;

    public static void jsonCallback(String luaFunc, String msg, String json) {
        Log.d(TAG, "jsonCallback " + luaFunc + " " + msg);
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(luaFunc, json);
    }

    public static void doLogin() {
        miManager.doLogin();
    }

    public static void Logout() {
        miManager.Logout();
    }

    public static void doPay(String msgJson) {
        miManager.doPay(msgJson);
    }

    public static void doSubmitPurchase(String msg) {
        miManager.doSubmitPurchase(msg);
    }

    public static void doSubmitinfo(String msg) {
        miManager.doSubmitinfo(msg);
    }

    public static void onExitGame() {
        miManager.onExitGame();
    }
}
