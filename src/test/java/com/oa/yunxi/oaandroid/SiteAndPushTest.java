/*
 * Robolectric tests for the web screen, the application start and push handling. Web tests build
 * WebActivity from an intent and read what the shadow WebView loaded and what the cookie manager
 * holds. Push tests give one notification message, whose extra key carries the route, to the push
 * agent's handlers and to PushActivity, then read the url extras of the activities that were
 * started.
 */
package com.oa.yunxi.oaandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;

import com.oa.yunxi.oaandroid.activity.PushActivity;
import com.oa.yunxi.oaandroid.activity.WebActivity;
import com.oa.yunxi.oaandroid.application.YunxiApplication;
import com.oa.yunxi.oaandroid.utils.SPUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SiteAndPushTest {
    /**
     * The extra "key" holds "#/x", the route the click handlers are expected to open.
     */
    private static final String MESSAGE = "{\"msg_id\":\"m1\",\"display_type\":\"notification\",\"body\":{\"text\":\"hi\","
            + "\"title\":\"T\",\"after_open\":\"go_custom\",\"custom\":\"c1\"},\"extra\":{\"key\":\"#/x\"}}";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every web screen must have JavaScript on before the test checks anything else.
     */
    private WebActivity web(Intent intent) {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        return activity;
    }

    @Test
    public void siteOpensAtTheRouteWithTheSavedCookie() {
        // The saved "cookie" preference reaches the cookie manager for the site root unchanged.
        SPUtils.put(app, "cookie", "s1");
        WebActivity activity = web(new Intent(app, WebActivity.class).putExtra("url", "#/x"));
        assertEquals("https://app.example/#/x", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals("s1", CookieManager.getInstance().getCookie("https://app.example/"));
        activity = web(new Intent(app, WebActivity.class));
        assertEquals("https://app.example/#/home", shadowOf(activity.webView).getLastLoadedUrl());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startOpensTheDatabaseAndSetsThePushHandlers() throws Exception {
        assertEquals("yunxi_db", YunxiApplication.db.getDaoConfig().getDbName());
        assertTrue(YunxiApplication.db.getDatabase().isWriteAheadLoggingEnabled());
        PushAgent.getInstance(app).getMessageHandler().handleMessage(app, new UMessage(new JSONObject(MESSAGE)));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        OfficeSite.await(() -> shadowOf(manager).getAllNotifications().size() == 1);
    }

    /**
     * Takes the next started activity, in start order, from the application's queue.
     */
    private String nextUrl() {
        return shadowOf(app).getNextStartedActivity().getStringExtra("url");
    }

    @Test
    public void pushClickOpensThePage() throws Exception {
        // Marks the message as clicked before it goes to the click handler.
        UMessage message = new UMessage(new JSONObject(MESSAGE));
        message.clickOrDismiss = true;
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, message);
        assertEquals("#/x", nextUrl());

        // With the app's process reported as cached, the click records two intents, "#/x" and then
        // "#/home", instead of the single one seen before.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, message);
        assertEquals("#/x", nextUrl());
        assertEquals("#/home", nextUrl());
    }

    @Test
    public void vendorChannelClickOpensHomeThenThePage() {
        PushActivity activity = Robolectric.buildActivity(PushActivity.class).setup().get();
        activity.onMessage(new Intent().putExtra("body", MESSAGE));
        assertTrue(activity.isFinishing());
        assertEquals("#/x", nextUrl());
        assertEquals("#/home", nextUrl());
    }
}
