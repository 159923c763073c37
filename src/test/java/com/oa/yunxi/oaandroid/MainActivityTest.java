/*
 * Robolectric tests for the login screen. Each test starts the launcher activity against
 * OfficeSite, which answers app requests by path and records them. startAgain stores "set" as 1 so
 * that the auto-start dialog for a first start stays away. Replies are handled off the test
 * thread, so tests wait with OfficeSite.await, which also runs the main looper so posted callbacks
 * are delivered.
 */
package com.oa.yunxi.oaandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.oa.yunxi.oaandroid.activity.MainActivity;
import com.oa.yunxi.oaandroid.activity.WebActivity;
import com.oa.yunxi.oaandroid.utils.MobileInfoUtils;
import com.oa.yunxi.oaandroid.utils.MyAutoUpdate;
import com.oa.yunxi.oaandroid.utils.SPUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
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
    /**
     * Each test gets a new site; tearDown closes it so the earlier proxy settings come back.
     */
    private final OfficeSite site = new OfficeSite();

    @After
    public void tearDown() throws IOException {
        site.close();
    }

    /**
     * setup() drives the activity through create, start and resume before returning it.
     */
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A start after the first one, so the auto-start prompt stays away. */
    static MainActivity startAgain() {
        SPUtils.put(RuntimeEnvironment.getApplication(), "set", 1);
        return start();
    }

    /**
     * Idling the main looper after the click runs whatever the click posted, such as starting an
     * activity or dismissing the dialog.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstStartAsksForStorageAndAutoStart() {
        MainActivity activity = start();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(1, SPUtils.get(activity, "set", 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.app_user_auto_start), shadowOf(dialog).getMessage().toString());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.oa.yunxi.oaandroid", details.getDataString());

        SPUtils.put(activity, "set", 0);
        start();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        // Build.MANUFACTURER is a static final field, so it is changed by reflection.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        MobileInfoUtils.jumpStartInterface(activity);
        assertEquals("com.miui.securitycenter", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void rememberedAccountIsFilledInOnTheNextStart() {
        MainActivity activity = startAgain();
        activity.box.setChecked(true);
        SPUtils.put(activity, "user", "zhang");
        SPUtils.put(activity, "pwd", "secret");
        activity = start();
        assertEquals("zhang", activity.et_username.getText().toString());
        assertEquals("secret", activity.et_password.getText().toString());
        activity.box.setChecked(false);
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
        // A password made only of spaces is refused in the same way as an empty one.
        activity.et_password.setText("  ");
        activity.bt_login.performClick();
        assertEquals("请填写密码", ShadowToast.getTextOfLatestToast());
        // Gives any request that was sent time to reach the site before the log is checked.
        Thread.sleep(200);
        assertTrue(site.requests.stream().noneMatch(r -> r.startsWith("/api/system/login")));
    }

    /**
     * Serves the given answer for the login path, fills the account and clicks login. The button
     * must be disabled while the request runs, and the method returns once the button is enabled
     * again after a failure or the activity finishes after a success.
     */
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
        // The recorded body shows the JSON field names the server receives and their order, which
        // this exact string match depends on.
        assertTrue(site.requests.contains("/api/system/login {\"pwd\":\"secret\",\"userName\":\"zhang\"}"));
        assertTrue(activity.isFinishing());
        assertEquals(WebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The site sets SESSION=s1, and the stored cookie begins with that value followed by an
        // expiry part.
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
    }

    @Test
    public void loggedInStartGoesStraightToTheSite() {
        SPUtils.put(RuntimeEnvironment.getApplication(), "is_login", 1);
        MainActivity activity = startAgain();
        assertTrue(activity.isFinishing());
        assertEquals(WebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        site.answers.put("/api/system/update", "{\"code\":\"200\",\"data\":{\"list\":[{\"versionCode\":2,"
                + "\"versionName\":\"2.0\",\"url\":\"https://app.example/yunxi.apk\"}]}}");
        site.answers.put("/yunxi.apk", "APK");
        MainActivity activity = startAgain();
        OfficeSite.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("2.0"));
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // peek leaves the intent in the queue so the next line can take it.
        OfficeSite.await(() -> Intent.ACTION_VIEW.equals(shadowOf(activity).peekNextStartedActivity().getAction()));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("APK", new String(Files.readAllBytes(Paths.get(install.getData().getPath()))));
    }

    @Test
    public void noNewerVersionOrAFailedCheckShowsNothing() throws Exception {
        site.answers.put("/api/system/update", "{\"code\":\"200\",\"data\":{\"list\":[{\"versionCode\":1}]}}");
        MainActivity activity = startAgain();
        List<Boolean> calls = new CopyOnWriteArrayList<>();
        new MyAutoUpdate(activity).check(calls::add);
        site.answers.remove("/api/system/update");
        new MyAutoUpdate(activity).check(calls::add);
        OfficeSite.await(() -> calls.size() == 2);
        assertEquals(Arrays.asList(false, false), calls);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
