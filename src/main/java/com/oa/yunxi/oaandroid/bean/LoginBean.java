/*
 * Holds a user name and password as two public fields.
 */
package com.oa.yunxi.oaandroid.bean;

public class LoginBean {
   public String userName;
   public String pwd;

    public LoginBean(String userName, String pwd) {
        this.userName = userName;
        this.pwd = pwd;
    }
}
