/*
 * Base for screens: onCreate sets the subclass layout, then looks up views, attaches listeners and
 * runs init in that order, so each hook can use what the earlier one prepared.
 */
package com.oa.yunxi.oaandroid.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Sets the content view from getLayoutId(), then calls findById(), regListener() and init().
 */
public abstract class BaseActivity extends Activity {
    protected final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        findById();
        regListener();
        init();
    }

    protected abstract int getLayoutId();

    protected abstract void findById();

    protected abstract void regListener();

    protected abstract void init();

    /**
     * The unchecked cast fails only where the result is assigned to the wrong view type.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        return (T) findViewById(id);
    }
}
