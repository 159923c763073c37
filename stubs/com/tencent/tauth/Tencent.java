/*
 * Stand-in for the QQ sign-in SDK's entry class (the SDK is not served here). It signs nobody in
 * and reaches no server: it keeps what the app hands it, and tells the SDK's log helpers
 * (com.tencent.open.utils.e) the app's Context.
 */
package com.tencent.tauth;

import android.content.Context;

public class Tencent {
    private final String appId;
    private String openId;
    private String accessToken;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        com.tencent.open.utils.e.a(context);
        return new Tencent(appId);
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }

    /** appId:openId:accessToken as set. */
    public String getQQToken() {
        return appId + ":" + openId + ":" + accessToken;
    }
}
