package com.snail.antifake.deviceid.emulator;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Replacement for the emulator check library: decides from the device's Build properties whether
 * it is an emulator, and keeps the answer in the app's preferences, which later checks read first.
 */
public class EmuCheckUtil {
    private static final String PREFS = "emu_check";
    private static final String KEY = "is_emulator";

    public interface CheckEmulatorCallBack {
        void onCheckSuccess(boolean isEmulator);

        void onCheckFaild();
    }

    public static void checkEmulatorFromCache(Context context, CheckEmulatorCallBack callBack) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!sp.contains(KEY)) {
            sp.edit().putBoolean(KEY, isEmulator()).apply();
        }
        callBack.onCheckSuccess(sp.getBoolean(KEY, false));
    }

    private static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk") || Build.MANUFACTURER.contains("Genymotion");
    }
}
