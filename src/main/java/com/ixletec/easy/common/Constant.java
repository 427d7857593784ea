package com.ixletec.easy.common;

public class Constant {
    /**
     * Server base without a trailing slash; request paths start with "/". Set with the system
     * property easy.url, by default the backend on this machine.
     */
    public static String URL_BASE = System.getProperty("easy.url", "http://127.0.0.1:8090");

    /** order_source of Shanghai RenBao insurer orders (Beijing ones come as "bj_renbao"). */
    public static String SH_REN_BAO = "renbao";

    // 小米推送 and Bugly app ids: placeholders, the real ones are not kept in the source.
    public static String MI_PUSH_APP_ID = "mipush-app-id";
    public static String MI_PUSH_APP_KEY = "mipush-app-key";
    public static String BUGLY_APP_ID = "bugly-app-id";
    /** Where Bugly sends its reports: set with the system property easy.bugly.url, by default this machine. */
    public static String BUGLY_URL = System.getProperty("easy.bugly.url", URL_BASE + "/bugly");
}
