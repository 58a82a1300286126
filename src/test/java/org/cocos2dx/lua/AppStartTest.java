/*
 * Robolectric tests that start the app under its own Application class and check what start-up
 * leaves behind. They cover the activity's link into AppInterface, the crash-report settings, the
 * cached emulator flag, the WebView data-directory suffix and the logging of lifecycle callbacks.
 * Each test reads static or preference state that start-up set, then changes Build or process info
 * and calls the application's methods again.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.webkit.WebViewFactory;

import com.tencent.bugly.crashreport.CrashReport;
import com.yrkj.zkfs.mi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Robolectric builds this Application from the manifest, and the cast fails if the manifest
     * names another class.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @Test
    public void gameActivityStartsUnderMyApplication() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertTrue(activity.getApplication() instanceof MyApplication);
        // GameActivity.onCreate overwrites the static AppInterface.miManager, so it always points
        // at the most recently created activity.
        assertTrue(AppInterface.miManager.act == activity);
    }

    @Test
    public void buglyIsInitialisedFromResourcesAndManifest() {
        assertEquals(app.getString(R.string.BUGLY_APPID), CrashReport.getAppID());
        assertEquals("12", CrashReport.getAppVer());
        assertEquals("com.yrkj.zkfs.mi", CrashReport.getAppChannel());
    }

    @Test
    public void emulatorCheckDecidesFromBuildAndKeepsItsAnswer() {
        // Start-up has already run the check once and set the flag to "0".
        assertEquals("0", AppConfig.emulator_type);
        // Clearing the cached answer makes the next check read Build again; without this, the "0"
        // stored at start-up would be read back.
        app.getSharedPreferences("emu_check", Context.MODE_PRIVATE).edit().clear().commit();
        ShadowBuild.setHardware("ranchu");
        app.InitSDK();
        assertEquals("1", AppConfig.emulator_type);
        // The flag stays "1" although the hardware no longer matches, because the answer cached by
        // the previous check is read first.
        ShadowBuild.setHardware("robolectric");
        app.InitSDK();
        assertEquals("1", AppConfig.emulator_type);
    }

    @Test
    public void webViewSuffixIsSetOutsideTheMainProcessOnly() {
        assertNull(ReflectionHelpers.callStaticMethod(WebViewFactory.class, "getDataDirectorySuffix"));
        // Listing the current pid under a ":remote" process name makes webviewSetPath treat this
        // as a non-main process and use the full name as the suffix.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo("com.yrkj.zkfs.mi:remote", Process.myPid(), null)));
        app.webviewSetPath(app);
        assertEquals("com.yrkj.zkfs.mi:remote",
                ReflectionHelpers.callStaticMethod(WebViewFactory.class, "getDataDirectorySuffix"));
    }

    @Test
    public void activityLifecycleIsLogged() {
        // Drives one activity through every callback, and each one should write a line under
        // MyApplication.TAG.
        Robolectric.buildActivity(GameActivity.class).setup().saveInstanceState(new Bundle()).pause().stop().destroy();
        StringBuilder logs = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MyApplication.TAG)) {
            logs.append(item.msg).append('\n');
        }
        // The trailing newline in each expected line makes the activity class name match only in
        // full.
        for (String callback : new String[] {"Created", "Started", "Resumed", "SaveInstanceState", "Paused", "Stopped", "Destroyed"}) {
            assertTrue(callback, logs.toString().contains("onActivity" + callback + " -> org.cocos2dx.lua.GameActivity\n"));
        }
    }
}
