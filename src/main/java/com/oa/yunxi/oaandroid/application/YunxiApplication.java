/*
 * Sets up process-wide services at app start: onCreate stores the instance for getInstance(),
 * opens the xUtils database into the static db field, then configures the Umeng push SDK. The
 * registration and display callbacks mostly log and defer to the SDK defaults. The one custom
 * path, dealWithCustomAction, opens WebActivity with the address found under the message's "key"
 * extra. When isAppOnForeground says the app is not showing, it first places a WebActivity at
 * "#/home" beneath the pushed page.
 */
package com.oa.yunxi.oaandroid.application;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.oa.yunxi.oaandroid.activity.WebActivity;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.List;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.xiaomi.MiPushRegistar;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class YunxiApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before either init step, so getInstance() is non-null for anything they
        // trigger.
        instance = this;
        // The database opens before push setup; if opening fails, db stays null and only an error
        // is logged.
        initDb();//初始化数据库
        initUM();//初始化友盟推送
    }


    /**
     * Registers the vendor push channels, initializes the SDK, registers the device, then installs
     * the message and click handlers on the same PushAgent.
     */
    private void initUM() {
        UMConfigure.setLogEnabled(true);
       // Umeng setting start
        // 小米通道
        MiPushRegistar.register(this, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
        // 华为通道
        HuaWeiRegister.register(this);
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY","Umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        PushAgent mPushAgent = PushAgent.getInstance(this);

        // The device token is only logged here; nothing in this class keeps it.
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Log.i("walle", "--->>> onSuccess, s is " + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.i("walle", "--->>> onFailure, s is " + s + ", s1 is " + s1);
            }
        });
        mPushAgent.onAppStart();

        // Umeng setting end

        //Umeng receive message/notification
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                //相当于接收到了推送的消息, 该消息已被成功展示到状态栏
                Log.i("walle", "--->>> dealWithNotificationMessage, s is " + msg.text);
                // Calling super keeps the SDK's normal status-bar handling; this override adds
                // only a log line.
                super.dealWithNotificationMessage(context, msg);
            }

            // Pass-through messages are logged and otherwise dropped: there is no super call, and
            // nothing is shown or stored.
            @Override
            public void dealWithCustomMessage(Context context, UMessage msg) {
                //处理消息自定义消息:透传消息. 不出现在通知栏.
                Log.i("walle", "--->>> dealWithNotificationMessage, s is " + msg.text);
            }

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                //处理消息自定义Notification，该消息已被成功展示到状态栏
                Log.i("walle", "--->>> getNotification, s is " + msg.text);
                // Returns the SDK's default Notification, so this hook changes nothing about how
                // it looks.
                return super.getNotification(context, msg);
            }

        };
        mPushAgent.setMessageHandler(messageHandler);

        //Umeng click message/notification
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void launchApp(Context context, UMessage msg) {
                // Each of these three click overrides runs the default action first and then logs
                // the message text.
                super.launchApp(context, msg);
                Log.i("walle", "--->>> launchApp, s is " + msg.text);
            }

            @Override
            public void openUrl(Context context, UMessage msg) {
                super.openUrl(context, msg);
                Log.i("walle", "--->>> openUrl, s is " + msg.text);
            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                super.openActivity(context, msg);
                Log.i("walle", "--->>> openActivity, s is " + msg.text);
            }

            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // Chooses between opening one page directly and building a two-screen back stack,
                // depending on whether the app is currently visible.
                if (isAppOnForeground(getApplicationContext())) {
                    Intent intent = new Intent(getApplicationContext(), WebActivity.class);
                    // An application context is not an Activity, so starting an activity from it
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Log.d("url+++", "url6:" + msg.extra.get("key"));
                    // The page address is the value under "key" in the message extras, passed on
                    // unchanged as the "url" extra.
                    intent.putExtra("url", msg.extra.get("key"));
                    startActivity(intent);
                } else {
                    /*
                     * 模拟用户打开了app的主页面
                     * */
                    Log.d("111", "url7:" + msg.extra.get("key"));
                    Intent intent0 = new Intent(getApplicationContext(), WebActivity.class);
                    intent0.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Only this first intent carries FLAG_ACTIVITY_NEW_TASK, which startActivities
                    // requires of the first intent when called outside an Activity.
                    intent0.putExtra("url", "#/home");
                    // 再打开推送的页面
                    Intent intent1 = new Intent(getApplicationContext(), WebActivity.class);
                    Log.d("url+++", "url8:" + msg.extra.get("key"));
                    intent1.putExtra("url", msg.extra.get("key"));
                    // The last intent ends up on top: the pushed page shows first, and pressing
                    // back reveals the "#/home" page beneath it.
                    startActivities(new Intent[]{intent0, intent1});
                }
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Public static handle to the opened database; null before onCreate and if opening failed.
     */
    public static DbManager db;
    /**
     * Kept so getDaoConfig returns the same configuration that was used to open db.
     */
    private DbManager.DaoConfig daoConfig;

    public DbManager.DaoConfig getDaoConfig() {
        return daoConfig;
    }

    private void initDb() {
        x.Ext.init(this);
       // Uses version 1 with an empty upgrade listener, so raising the version would run no
       // migration code from this class.
       daoConfig = new DbManager.DaoConfig().setDbName("yunxi_db")
                .setDbVersion(1)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        // Runs on every open; write-ahead logging lets reads proceed while a write
                        // is in progress.
                        db.getDatabase().enableWriteAheadLogging(); // 开启WAL
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {}
                });

        try {
            db = x.getDb(daoConfig);
        } catch (DbException e) {
            Log.e("YunxiApplication", "open yunxi_db", e);
        }
    }


    private static YunxiApplication instance;
    public static YunxiApplication getInstance() {
        return instance;
    }

    /**
     * Finds the first running process named exactly like the package and treats it as foreground
     * when its importance is FOREGROUND or VISIBLE; with no matching process the result is false.
     * The context argument only supplies the system service.
     */
    public boolean isAppOnForeground(Context context) {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = this.getPackageName();

        boolean isOnForground = false;
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {

            if (appProcess.processName.equals(packageName)) {

                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    Log.e("my", "前台显示");
                    isOnForground = true;
                } else {
                    Log.e("my", "后台显示");
                    isOnForground = false;
                }
                break;
            }
        }

        if (am.getRunningTasks(1).size() > 0) {
            ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
            String currentClassName = cn.getPackageName();
        }

        return isOnForground;
    }
}
