/*
 * Holds a code, a message and an UpdateListBean payload.
 */
package com.oa.yunxi.oaandroid.bean;

public class UpdateBaseBean {
    public String code;
    public String msg;
    public UpdateListBean data;
}
