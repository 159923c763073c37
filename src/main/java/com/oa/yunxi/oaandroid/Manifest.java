/*
 * Declares the custom permission string for receiving Xiaomi push messages.
 */
package com.oa.yunxi.oaandroid;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.oa.yunxi.oaandroid.permission.MIPUSH_RECEIVE";
    }
}
