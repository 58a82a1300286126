package org.cocos2dx.lua;

/**
 * State shared by the Java side: the emulator check's answer, the Xiaomi account and the last
 * stored order.
 */
public class AppConfig {
    // "1" on an emulator, "0" otherwise
    public static String emulator_type = "";

    public static String MI_UID = "";
    public static String MI_NAME = "";
    public static String MI_TOKEN = "";

    public static String ORDERINFO_GIFTID = "";
    public static String ORDERINFO_ORDERID = "";
    public static String ORDERINFO_TIME = "";
}
