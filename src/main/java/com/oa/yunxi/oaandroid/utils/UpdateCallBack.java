package com.oa.yunxi.oaandroid.utils;

/**
 * Reports only success or failure of an update, without any details.
 */
public interface UpdateCallBack {
    void call(boolean isSuccess);
}
