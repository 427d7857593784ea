// Stand-in for MiPushClient of Xiaomi's push SDK (com.xiaomi.mipush.sdk), which no registry serves.
// No push service here: registering does nothing, and the user account is kept in a static field
// that tests may read.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static String userAccount;

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void setUserAccount(Context context, String account, String category) {
        userAccount = account;
    }
}
