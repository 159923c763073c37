/*
 * Checks for and installs a newer APK. check posts an empty JSON body to the update endpoint,
 * parses the reply with fastjson and tells the callback whether an update is offered. When one is,
 * a dialog asks the user; confirming downloads the file with xUtils into the app's external files
 * directory and opens the system installer on it. The activity passed in is used for the dialog,
 * the toasts and starting intents.
 */
package com.oa.yunxi.oaandroid.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.oa.yunxi.oaandroid.bean.UpdateBaseBean;
import com.oa.yunxi.oaandroid.bean.UpdateBean;

import java.io.File;
import java.util.HashMap;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Asks the server for the update list; when its first entry is newer than the installed
 * version, offers it, downloads the APK and hands it to the system installer.
 */
public class MyAutoUpdate {
    private static final String UPDATE_URL = "https://app.example/api/system/update";
    private final Activity activity;

    public MyAutoUpdate(Activity activity) {
        this.activity = activity;
    }

    /**
     * The callback gets true only when a dialog is about to be shown, and false for an older,
     * equal or missing entry and for a failed request; a cancelled request does not call it.
     */
    public void check(final UpdateCallBack callBack) {
        XUtil.Post(activity, UPDATE_URL, new HashMap<String, Object>(), null, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                UpdateBaseBean bean = JSON.parseObject(result, UpdateBaseBean.class);
                // Only the first list entry counts; an empty or absent list, or a code other than
                // the string "200", means no update. Example: installed version 1 with entry
                // versionCode 2 offers it, and entry 1 does not.
                UpdateBean update = "200".equals(bean.code) && bean.data != null && bean.data.list != null
                        && !bean.data.list.isEmpty() ? bean.data.list.get(0) : null;
                if (update != null && update.versionCode > getVersionCode()) {
                    callBack.call(true);
                    showDialog(update);
                } else {
                    callBack.call(false);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                callBack.call(false);
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Falls back to 0 when the package is not found, so any entry with a positive versionCode then
     * counts as newer.
     */
    private int getVersionCode() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private void showDialog(final UpdateBean update) {
        // No dialog is built for an activity that is already finishing, since the reply can arrive
        // after the user has left the screen.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage("发现新版本" + update.versionName + "，是否立即更新？")
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        download(update);
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    private void download(UpdateBean update) {
        Toast.makeText(activity, "正在下载新版本", Toast.LENGTH_SHORT).show();
        RequestParams params = new RequestParams(update.url);
        // The file name comes from versionName, so downloading the same version again writes to
        // the same path.
        params.setSaveFilePath(new File(activity.getExternalFilesDir(null), "yunxi_" + update.versionName + ".apk").getAbsolutePath());
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File file) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The saved file goes to the installer by its file URI with the APK MIME type.
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                activity.startActivity(intent);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
