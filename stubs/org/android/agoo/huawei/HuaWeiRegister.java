/*
 * Stand-in for the Huawei push channel of the Umeng SDK (not served here). It registers nothing:
 * there is no Huawei push service on this machine.
 */
package org.android.agoo.huawei;

import android.content.Context;
import android.util.Log;

public class HuaWeiRegister {
    public static void register(Context context) {
        Log.i("HuaWeiRegister", "Huawei channel not available for " + context.getPackageName());
    }
}
