/*
 * Application subclass that prepares the process before any activity runs. The native libraries
 * load when the class loads, and attachBaseContext registers an activity lifecycle logger.
 * onCreate then starts Bugly crash reporting, runs the emulator check and, on Android 9 and later,
 * gives each non-main process its own WebView data directory. The emulator check writes its result
 * to the shared AppConfig.emulator_type field for other code to read.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.snail.antifake.deviceid.emulator.EmuCheckUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.yrkj.zkfs.mi.R;

public class MyApplication extends Application {
    public static String TAG = "MyApplication";



    static {
        // 加载动态库
        System.loadLibrary("agora-core");
        // These loads run when the class is first initialised, before attachBaseContext or
        // onCreate; a missing library throws UnsatisfiedLinkError and the process cannot start.
        System.loadLibrary("agora-rtc-sdk");
        System.loadLibrary("agora-fdkaac");
        System.loadLibrary("agora-mpg123");
        System.loadLibrary("agora-soundtouch");
        System.loadLibrary("msaoaidsec");
    }

    @Override
    public void onCreate() {
        // Bugly is set up before the emulator check and the WebView step. The version test here
        // matches the one inside webviewSetPath, so the inner test only matters for other callers.
        super.onCreate();
        initBugly();
        // 初始化模拟器检测
        InitSDK();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            webviewSetPath(this);
        }
    }


    public void webviewSetPath(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // In the main process the name equals the package name and nothing changes. A process
            // such as pkg:push gets the suffix pkg:push, because Android 9 does not let two
            // processes share one WebView data directory.
            String processName = getProcessName(context);
            String packageName = getApplicationContext().getPackageName();
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    public String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches this process's pid against the list of running processes; the method returns
        // null when context is null or when no entry matches.
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    public void InitSDK() {
        try {
            Log.i(TAG, "获取设备是否为模拟器");
            // The result comes back through the callback, which sets emulator_type to "1" for an
            // emulator and "0" otherwise.
            EmuCheckUtil.checkEmulatorFromCache(getApplicationContext(), new EmuCheckUtil.CheckEmulatorCallBack() {

                @Override
                public void onCheckSuccess(boolean isEmulator) {
                    if (isEmulator) {
                        AppConfig.emulator_type = "1";
                    } else {
                        AppConfig.emulator_type = "0";
                    }
                    Log.i(TAG, "emulator_type " + AppConfig.emulator_type);

                }

                @Override
                public void onCheckFaild() {

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initBugly() {
        // 1 is only a default. If the package lookup throws, the catch skips the whole Bugly
        // setup, so this value is never reported.
        int versionCode = 1;

        try {
            PackageInfo packInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionCode = packInfo.versionCode;
            String BUGLY_APPID = getString(R.string.BUGLY_APPID);
            Log.i(TAG, "bugly init = " + versionCode);
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
            strategy.setAppPackageName(this.getPackageName());
            // The channel is set to the package name as well.
            strategy.setAppChannel(this.getPackageName());//设置渠道
            strategy.setAppVersion(String.valueOf(versionCode));
            // The app id comes from the BUGLY_APPID string resource, and the false argument turns
            // off Bugly's debug mode.
            CrashReport.initCrashReport(getApplicationContext(), BUGLY_APPID, false, strategy);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so the logger registered here already sees the
        // first activity being created.
        super.attachBaseContext(base);
        RegisterActivity();
    }

    private void RegisterActivity() {
        // Each callback only logs the activity's class name under TAG and keeps no state.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.d(TAG, "onActivityCreated -> " + activity.getClass().getName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.d(TAG, "onActivityStarted -> " + activity.getClass().getName());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.d(TAG, "onActivityResumed -> " + activity.getClass().getName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.d(TAG, "onActivityPaused -> " + activity.getClass().getName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.d(TAG, "onActivityStopped -> " + activity.getClass().getName());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                Log.d(TAG, "onActivitySaveInstanceState -> " + activity.getClass().getName());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.d(TAG, "onActivityDestroyed -> " + activity.getClass().getName());
            }
        });
    }


}
