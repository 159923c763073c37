package com.oa.yunxi.oaandroid.utils;

/**
 * Reports whether the update check found a newer version, without any details.
 */
public interface UpdateCallBack {
    void call(boolean isUpdate);
}
