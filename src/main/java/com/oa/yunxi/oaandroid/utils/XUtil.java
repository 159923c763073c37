/*
 * Sends a POST with a JSON body and returns the handle that can cancel it; a non-null content
 * string wins over params, and with both null nothing is added to the body.
 */
package com.oa.yunxi.oaandroid.utils;

import android.content.Context;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * POSTs a JSON body through xUtils: content when given, else the params as a JSON object.
 */
public class XUtil {
    public static <T> Callback.Cancelable Post(Context context, String url, Map<String, Object> params, String content, Callback.CommonCallback<T> callback) {
        RequestParams requestParams = new RequestParams(url);
        requestParams.setAsJsonContent(true);
        if (content != null) {
            requestParams.setBodyContent(content);
        } else if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Each entry becomes one field of the JSON object because setAsJsonContent is on.
                requestParams.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        return x.http().post(requestParams, callback);
    }
}
