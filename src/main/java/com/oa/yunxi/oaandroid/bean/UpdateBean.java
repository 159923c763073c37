package com.oa.yunxi.oaandroid.bean;

/**
 * One update entry: the version and where its APK is.
 */
public class UpdateBean {
    public int versionCode;
    public String versionName;
    public String url;
}
