/*
 * Opens WebActivity when a push notification is tapped. onMessage parses the intent's "body" extra
 * into a UMessage and reads the "key" entry of its extras. It then starts two WebActivity screens
 * at once, the home page underneath and the pushed page on top, and closes itself. The Handler
 * handles a UMessage passed in a Message by opening a single WebActivity with that key.
 * addMessageToIntent copies extra values into a "url" extra.
 */
package com.oa.yunxi.oaandroid.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.oa.yunxi.oaandroid.R;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import java.util.Map;

import org.json.JSONObject;

public class PushActivity extends UmengNotifyClickActivity {
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent(PushActivity.this, WebActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


            UMessage uMessage = (UMessage) msg.obj;
            String key = uMessage.extra.get("key");
            Log.d("sssss","sssssss:"+key);

            intent.putExtra("url", key);
            Log.d("TEST", "uMessage：" + msg.obj.toString());
            startActivity(intent);
            finish();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mipush);
    }


@Override
public void onMessage(Intent intent) {
    // The base class handles the incoming message before it is turned into WebActivity screens
    // here.
    super.onMessage(intent);

    Log.d("sssss","sssssss");
    UMessage msg = null;

    // The "body" extra holds the message JSON; if parsing fails, the error is logged and msg stays
    // null.
    String value = intent.getStringExtra("body");
    try{
        JSONObject taskdata = new JSONObject(value);
        msg = new UMessage(taskdata);
    }catch(Exception e){
        Log.d("sssss","sssssss+:"+e.getMessage());
    }
    Log.d("sssss","sssssss:"+msg);

    // 先打开首页，再在其上打开推送带来的页面
    String key = msg.extra.get("key");
    // In startActivities, the last intent ends up on top, so the pushed page shows first and back
    // leads to the "#/home" page below it.
    Intent[] intents=new Intent[2];
    Intent intent1=new Intent(getApplicationContext(),WebActivity.class);
    Log.d("url+++","url9:"+key);
    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent1.putExtra("url","#/home");
    intents[0]=intent1;
    Intent intent2=new Intent(getApplicationContext(),WebActivity.class);
    Log.d("url+++","url10:"+key);
    intent2.putExtra("url",key);
    intents[1]=intent2;
    startActivities(intents);
    finish();

}

    /**
     * Writes each extra's value into "url" when the key is non-null, so with several extras the
     * last entry iterated wins.
     */
    private void addMessageToIntent(Intent intent, UMessage uMessage) {

        // Returns without touching the intent when the intent, the message or its extras are null.
        if (intent == null || uMessage == null || uMessage.extra == null)

            return;

        for (Map.Entry<String, String> entry : uMessage.extra.entrySet()) {

            String key = entry.getKey();

            String value = entry.getValue();


            if (key != null) {
                intent.putExtra("url", value);
            }

        }
    }
}
