// Stand-in for MiPushClient of Xiaomi's push SDK (com.xiaomi.mipush.sdk), which no registry serves.
// No push service here: it only records the registration and the user account, in static fields
// that tests may read.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static String appId;
    public static String appKey;
    public static String userAccount;
    public static String userAccountCategory;

    public static void registerPush(Context context, String appId, String appKey) {
        MiPushClient.appId = appId;
        MiPushClient.appKey = appKey;
    }

    public static void setUserAccount(Context context, String account, String category) {
        userAccount = account;
        userAccountCategory = category;
    }
}
