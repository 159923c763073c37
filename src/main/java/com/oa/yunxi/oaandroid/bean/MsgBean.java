/*
 * Public fields and getters mirror the login reply so a JSON parser can fill it; data holds the
 * result code res and the user id.
 */
package com.oa.yunxi.oaandroid.bean;

/**
 * Login answer: code, msg, and data with res and userId.
 */
public class MsgBean {
    public int code;
    public String msg;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public int res;
        public String userId;

        public int getRes() {
            return res;
        }

        public String getUserId() {
            return userId;
        }
    }
}
