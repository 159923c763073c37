/*
 * Finds the launcher class through the package manager's launch intent, so it follows the
 * manifest, and builds that activity with setup(). It then walks the decor view, reports any
 * dialog shown on top and draws the screen into a bitmap. Native graphics and a fixed xhdpi screen
 * of 360 by 640 dp give a real drawing of a repeatable size.
 */
package com.oa.yunxi.oaandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: the app's start under Robolectric, as Android does it (YunxiApplication, then the
 * launcher activity). Prints the first screen's views and writes target/start.png; the README
 * gives its command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass fails at once if the launcher entry is not an Activity.
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        View screen = Robolectric.buildActivity(type, launcher).setup().get().getWindow().getDecorView();
        print(screen);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) {
            System.out.println("dialog on top: " + shadowOf(dialog).getMessage());
        }
        // The bitmap takes the decor view's laid-out size, which is known once setup() has run.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }

    private static void print(View view) {
        // Views without an id get an empty name, since getResourceEntryName needs a real resource
        // id.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(id + " " + view.getClass().getSimpleName() + ": text \"" + text.getText() + "\", hint \"" + text.getHint() + "\"");
        } else if (view.getContentDescription() != null) {
            System.out.println(id + " " + view.getClass().getSimpleName() + ": \"" + view.getContentDescription() + "\"");
        }
        // Walks the tree depth first, so children print right after their parent in child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
