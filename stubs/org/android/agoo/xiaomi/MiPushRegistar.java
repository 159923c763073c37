/*
 * Stand-in for the Xiaomi push channel of the Umeng SDK (not served here). It registers nothing:
 * there is no Xiaomi push service on this machine.
 */
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
        Log.i("MiPushRegistar", "Xiaomi channel not available, appId " + appId);
    }
}
