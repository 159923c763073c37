/*
 * Holds a list of UpdateBean entries in one public field.
 */
package com.oa.yunxi.oaandroid.bean;

import java.util.ArrayList;

public class UpdateListBean {
    public ArrayList<UpdateBean> list;
}
