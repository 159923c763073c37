package com.oa.yunxi.oaandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.oa.yunxi.oaandroid.activity.MainActivity;
import com.oa.yunxi.oaandroid.activity.WebActivity;
import com.oa.yunxi.oaandroid.utils.SPUtils;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private OfficeSite site;

    @Before
    public void setUp() throws Exception {
        site = new OfficeSite();
    }

    @After
    public void tearDown() {
        site.close();
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A start after the first one, so the auto-start prompt stays away. */
    private static MainActivity startAgain() {
        SPUtils.put(RuntimeEnvironment.getApplication(), "set", 1);
        return start();
    }

    @Test
    public void firstStartPromptsForAutoStartOnce() {
        MainActivity activity = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.app_user_auto_start), shadowOf(dialog).getMessage().toString());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ShadowAlertDialog.reset();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void autoStartOpensTheMakersScreenElseTheAppDetails() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        MainActivity activity = start();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.miui.securitycenter", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "robolectric");
        SPUtils.put(activity, "set", 0);
        activity = start();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.oa.yunxi.oaandroid", details.getDataString());
    }

    @Test
    public void grantedStorageMakesTheCrashDirectory() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = startAgain();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "CrashDirectory").isDirectory());
    }

    @Test
    public void rememberedAccountIsFilledInOnTheNextStart() {
        MainActivity activity = startAgain();
        activity.box.setChecked(true);
        assertEquals(1, SPUtils.get(activity, "isRemember", 0));
        SPUtils.put(activity, "user", "zhang");
        SPUtils.put(activity, "pwd", "secret");

        activity = start();
        assertEquals("zhang", activity.et_username.getText().toString());
        assertEquals("secret", activity.et_password.getText().toString());
        activity.box.setChecked(false);
        assertEquals(0, SPUtils.get(activity, "isRemember", 1));
        assertEquals("", start().et_username.getText().toString());
    }

    @Test
    public void forgotPasswordAndQqShowTheirToasts() {
        MainActivity activity = startAgain();
        activity.tv_forget.performClick();
        assertEquals("请联系管理人员重置密码", ShadowToast.getTextOfLatestToast());
        activity.qq_login.performClick();
        assertEquals("正在申请与PC端绑定同步,暂未开放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyAccountOrPasswordSendsNothing() throws Exception {
        MainActivity activity = startAgain();
        activity.bt_login.performClick();
        assertEquals("请填写账号", ShadowToast.getTextOfLatestToast());
        activity.et_username.setText("zhang");
        activity.et_password.setText("  ");
        activity.bt_login.performClick();
        assertEquals("请填写密码", ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        assertTrue(site.requests.stream().noneMatch(r -> r.startsWith("/api/system/login")));
    }

    private MainActivity logIn(String answer) throws Exception {
        site.answers.put("/api/system/login", answer);
        MainActivity activity = startAgain();
        activity.et_username.setText("zhang");
        activity.et_password.setText("secret");
        activity.bt_login.performClick();
        assertFalse(activity.bt_login.isEnabled());
        OfficeSite.await(() -> activity.bt_login.isEnabled() || activity.isFinishing());
        return activity;
    }

    @Test
    public void loginSavesTheSessionAndOpensTheSite() throws Exception {
        MainActivity activity = logIn("{\"code\":200,\"msg\":\"ok\",\"data\":{\"res\":1,\"userId\":\"7\"}}");
        assertTrue(site.requests.contains("/api/system/login {\"pwd\":\"secret\",\"userName\":\"zhang\"}"));
        assertTrue(activity.isFinishing());
        assertEquals(WebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(((String) SPUtils.get(activity, "cookie", "")).startsWith("s1;Expries="));
        assertEquals("zhang", SPUtils.get(activity, "user", ""));
        assertEquals("secret", SPUtils.get(activity, "pwd", ""));
        assertEquals(1, SPUtils.get(activity, "is_login", 0));
    }

    @Test
    public void refusedLoginsShowWhy() throws Exception {
        logIn("{\"code\":200,\"data\":{\"res\":0}}");
        assertEquals("账号密码错误", ShadowToast.getTextOfLatestToast());
        logIn("{\"code\":200,\"data\":{\"res\":2}}");
        assertEquals("权限不够", ShadowToast.getTextOfLatestToast());
        MainActivity activity = logIn("{\"code\":500,\"msg\":\"服务器错误\"}");
        assertEquals("服务器错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(0, SPUtils.get(activity, "is_login", 0));
    }

    @Test
    public void loggedInStartGoesStraightToTheSite() {
        SPUtils.put(RuntimeEnvironment.getApplication(), "is_login", 1);
        MainActivity activity = startAgain();
        assertTrue(activity.isFinishing());
        assertEquals(WebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
