/*
 * Runs the login screen, which either skips straight to WebActivity or takes credentials and signs
 * in against the app's login endpoint. init shows the auto-start prompt on first run only, then
 * checks storage permissions, starts an update check, and calls intView. If intView finds the
 * stored "is_login" flag set to 1, it finishes this screen; otherwise it fills in remembered
 * credentials. Login success writes "cookie", "user", "pwd" and "is_login" through SPUtils,
 * registers a push alias and opens WebActivity. That shared-preference state is what later
 * launches read. The "isRemember" checkbox writes its own flag as soon as it changes.
 */
package com.oa.yunxi.oaandroid.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.oa.yunxi.oaandroid.R;
import com.oa.yunxi.oaandroid.bean.LoginBean;
import com.oa.yunxi.oaandroid.bean.MsgBean;
import com.oa.yunxi.oaandroid.utils.MobileInfoUtils;
import com.oa.yunxi.oaandroid.utils.MyAutoUpdate;
import com.oa.yunxi.oaandroid.utils.SPUtils;
import com.oa.yunxi.oaandroid.utils.UpdateCallBack;
import com.oa.yunxi.oaandroid.utils.XUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.io.File;
import java.net.HttpCookie;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.cookie.DbCookieStore;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final int MSG_SET_ALIAS = 1001;
    public EditText et_username;
    public EditText et_password;
    public Button bt_login;
    public ImageView qq_login;
    public TextView tv_forget;
    public CheckBox box;
    /**
     * Tencent auth callback type; onComplete stores the returned openid and token on mTencent, so
     * that instance must exist first.
     */
    BaseUiListener mIUiListener;
    Tencent mTencent;
    /**
     * Built from the first stored cookie in a successful login and persisted under "cookie"; stays
     * "" if no cookie was ever read.
     */
    String myCookie = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void findById() {
        et_username = $(R.id.et_username);
        et_password = $(R.id.et_password);
        bt_login = $(R.id.bt_login);
        qq_login = $(R.id.qq_login);
        tv_forget = $(R.id.tv_forget);
        box = $(R.id.box);

    }

    @Override
    protected void regListener() {
        bt_login.setOnClickListener(this);
        qq_login.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        // Writes "isRemember" as 1 or 0 on every change; intView reads it on the next launch. When
        // intView calls box.setChecked, this listener fires too and rewrites the same value.
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    SPUtils.put(MainActivity.this, "isRemember", 1);
                } else {
                    SPUtils.put(MainActivity.this, "isRemember", 0);
                }
            }
        });

    }


    @Override
    protected void init() {
        // "set" works as a first-run marker: it is written as 1 before the prompt is shown, so the
        // auto-start dialog appears only on the first launch.
        int set = (int) SPUtils.get(this, "set", 0);
        if (set == 0) {
            SPUtils.put(this, "set", 1);
            gotoSelfStartingManager();
        }
        // intView runs after the permission and update checks because it may finish the activity
        // right away for a logged-in user.
        checkPermission();
        initUpdate();
        intView();
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

    }

    public void gotoSelfStartingManager() {
        jumpStartInterface();
    }

    /**
     * Any exception while building or showing the dialog is swallowed, so a failure here never
     * stops init.
     */
    private void jumpStartInterface() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.app_user_auto_start);
            builder.setPositiveButton("立即设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    MobileInfoUtils.jumpStartInterface(MainActivity.this);
                }
            });
            builder.setNegativeButton("暂时不设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            // The dialog cannot be dismissed by back or outside taps; the user must pick one of
            // the two buttons.
            builder.setCancelable(false);
            builder.create().show();

        } catch (Exception e) {
        }
    }

    private void intView() {
        // A value of 1 is written only by a successful login, so a returning user goes directly to
        // WebActivity and this screen closes.
        int is_login = (int) SPUtils.get(this, "is_login", 0);
        if (is_login == 1) {
            Log.d("url+++", "登陆了");
            Intent intent = new Intent(MainActivity.this, WebActivity.class);
            startActivity(intent);
            finish();
        } else {
            int isRemember = (int) SPUtils.get(this, "isRemember", 0);
            // Restores the last successful login's username and password, which are written on
            // every successful login whether or not remember is checked.
            if (isRemember == 1) {
                String user = (String) SPUtils.get(this, "user", "");
                String savedPwd = (String) SPUtils.get(this, "pwd", "");
                et_username.setText(user);
                et_password.setText(savedPwd);
                box.setChecked(true);
            } else {
                box.setChecked(false);
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_forget:
                Toast.makeText(this, "请联系管理人员重置密码", Toast.LENGTH_SHORT).show();
                break;
            case R.id.bt_login:
                // Both fields are checked after trimming, and the same trimmed values are sent; an
                // empty field stops with a toast before any request.
                if (TextUtils.isEmpty(et_username.getText().toString().trim())) {
                    Toast.makeText(this, "请填写账号", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(et_password.getText().toString().trim())) {
                    Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
                    break;
                }
                login(et_username.getText().toString().trim(), et_password.getText().toString().trim());
                break;
            case R.id.qq_login:
                // The QQ button only shows a notice; no Tencent login is started from here.
                Toast.makeText(this, "正在申请与PC端绑定同步,暂未开放", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void login(final String name, final String pwd) {
        // Disabled to block repeat submissions while the request is in flight; the callbacks below
        // enable it again when the request ends.
        bt_login.setEnabled(false);
        // 使用xutils网络框架加载网络
        Map<String, Object> params = new HashMap<>();
        // The credentials go to XUtil.Post twice: in the params map and in a JSON body serialized
        // from LoginBean.
        params.put("userName", name);
        params.put("pwd", pwd);
        LoginBean loginBean = new LoginBean(name, pwd);
        String content = JSON.toJSONString(loginBean);
        XUtil.Post(this, "https://app.example/api/system/login", params, content, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                MsgBean bean = JSON.parseObject(result, MsgBean.class);
                // Code 200 means the server answered; res then picks the outcome. 1 means success,
                // 0 means wrong username or password, and any other value shows the
                // insufficient-permission toast.
                if (bean.getCode() == 200) {
                    if (bean.getData().getRes() == 1) {
                        // The expiry is set to seven days after the moment of login and is
                        // appended to the stored cookie text.
                        Calendar instance = Calendar.getInstance();
                        instance.add(Calendar.DATE, +7);
                        DbCookieStore cookieStore = DbCookieStore.INSTANCE;
                        List<HttpCookie> cookies = cookieStore.getCookies();
                        // 只取第一个cookie
                        for (HttpCookie cookie : cookies) {
                            cookie.getName();
                            String value = cookie.getValue();
                            // The stored form is the cookie value, then ";Expries=", then
                            // Date.toString() of the expiry. Readers of "cookie" get this whole
                            // string, not the bare value.
                            myCookie = value + ";Expries=" + instance.getTime();
                            break;
                        }
                        SPUtils.put(MainActivity.this, "cookie", myCookie);
                        SPUtils.put(MainActivity.this, "user", name);
                        SPUtils.put(MainActivity.this, "pwd", pwd);
                        // Setting "is_login" to 1 makes intView skip this screen on every later
                        // launch.
                        SPUtils.put(MainActivity.this, "is_login", 1);
                        //这是设置别名的，登陆时发送别名到服务器
                        PushAgent.getInstance(getApplicationContext()).setAlias("a" + bean.getData().getUserId(), "Id", new UTrack.ICallBack() {
                            @Override
                            public void onMessage(boolean isSuccess, String s) {
                                Log.i("walle", "--->>> isSuccess, s is " + isSuccess);
                            }
                        });
                        Intent intent = new Intent(MainActivity.this, WebActivity.class);
                        startActivity(intent);
                        // Finishing removes the login screen from the back stack, so back from
                        // WebActivity does not return here.
                        finish();
                        Log.i("walle", "finish() ");

                    } else if (bean.getData().getRes() == 0) {
                        //密码或者账号错误
                        Toast.makeText(MainActivity.this, "账号密码错误", Toast.LENGTH_SHORT).show();
                        Log.i("walle", "账号密码错误 ");
                    } else {
                        Toast.makeText(MainActivity.this, "权限不够", Toast.LENGTH_SHORT).show();
                        Log.i("walle", "权限不够 ");
                    }

                } else {
                    // For any non-200 code, the server's own message is shown.
                    Toast.makeText(MainActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                    Log.i("walle", "--->>> " + bean.getMsg());
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                bt_login.setEnabled(true);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                bt_login.setEnabled(true);
            }

            @Override
            public void onFinished() {
                // onFinished runs after success as well as failure, so the button is enabled again
                // in every case.
                bt_login.setEnabled(true);
            }
        });
    }


    private void initUpdate() {
        MyAutoUpdate myAutoUpdate = new MyAutoUpdate(this);
        // The update result is ignored; MyAutoUpdate handles any prompt itself.
        myAutoUpdate.check(new UpdateCallBack() {
            @Override
            public void call(boolean isUpdate) {
            }
        });
    }

    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkResult = checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int checkResult2 = checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE);
            // Both read and write storage must be granted before the crash directory is created;
            // if either is missing, both are requested together under code 300.
            if (checkResult == PackageManager.PERMISSION_GRANTED && checkResult2 == PackageManager.PERMISSION_GRANTED) {
                String CUSTOM_CRASH_DIR = "CrashDirectory";
                File file = new File(Environment.getExternalStorageDirectory(), CUSTOM_CRASH_DIR);
                // mkdirs also returns false when the directory already exists, so after the first
                // creation the fail message is logged even though the directory is there.
                boolean mkdirResult = file.mkdirs();
                if (mkdirResult) {
                    Log.i("wytings", "permission -------------> " + file.getAbsolutePath());
                } else {
                    Log.i("wytings", "permission -------------fail to make file ");
                }
            } else {
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE}, 300);
            }

        } else {
            // Below API 23, permissions are granted at install time, so there is nothing to
            // request.
            Log.i("wytings", "------------- Build.VERSION.SDK_INT < 23 ------------");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result is only logged; the crash directory is not created after a grant until
        // checkPermission runs again.
        if (requestCode == 300) {
            Log.i("wytings", "--------------requestCode == 300->" + requestCode + "," + permissions.length + "," + grantResults.length);
        } else {
            Log.i("wytings", "--------------requestCode != 300->" + requestCode + "," + permissions + "," + grantResults);
        }

    }



    private class BaseUiListener implements IUiListener {


        public void onComplete(Object response) {
            Toast.makeText(MainActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "response:" + response);
            // The response is cast to JSONObject; a missing "openid", "access_token" or
            // "expires_in" raises JSONException, which is printed, and the token is then not fully
            // stored.
            JSONObject obj = (JSONObject) response;
            try {
                String openID = obj.getString("openid");
                String accessToken = obj.getString("access_token");
                String expires = obj.getString("expires_in");
                mTencent.setOpenId(openID);
                mTencent.setAccessToken(accessToken, expires);
                mTencent.getQQToken();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public void onError(UiError error) {
            Toast.makeText(MainActivity.this, "授权失败", Toast.LENGTH_SHORT).show();

        }

        public void onCancel() {
            Toast.makeText(MainActivity.this, "授权取消", Toast.LENGTH_SHORT).show();

        }
    }

}
