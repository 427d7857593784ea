/*
 * start sets both server addresses before any activity is created. HttpClient gets the BackendStub
 * URL, and the LKNetworkEnv.URL_PROPERTY system property gets the MapServiceStub URL. follow then
 * creates the launch activity and, after it, each activity the shown one starts; print reads only
 * the last of these. Both servers are stopped in finally.
 */
package com.ixletec.easy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ixletec.easy.http.HttpClient;
import com.lk.mapsdk.base.platform.mapapi.lknetwork.LKNetworkEnv;
import com.lk.mapstub.MapServiceStub;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stub.backend.BackendStub;

/**
 * Starts the program here: the backend and map-service stand-ins on this machine, then the app in Robolectric
 * through the manifest's application and launcher activity. Prints the screen that shows and saves its picture
 * to target/screen.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Integer.getInteger reads easy.backend.port and falls back to 8090 when it is unset or
        // not a number. The URL uses the port that start returns.
        HttpClient.getClient().setUrl("http://127.0.0.1:" + BackendStub.start(Integer.getInteger("easy.backend.port", 8090)));
        // lk.map.port falls back to 8091 in the same way, and the relative places.tsv path
        // resolves against the working directory.
        MapServiceStub map = MapServiceStub.start(Integer.getInteger("lk.map.port", 8091), new File("stubs/lkmap/places.tsv"));
        // The map address takes the port that the server itself reports through getPort.
        System.setProperty(LKNetworkEnv.URL_PROPERTY, "http://127.0.0.1:" + map.getPort());
        try {
            Intent launch = AppTestSupport.app().getPackageManager().getLaunchIntentForPackage(AppTestSupport.app().getPackageName());
            print(follow(launch));
        } finally {
            // These stops run even when launching or printing throws, which releases both ports.
            map.stop();
            BackendStub.stop();
        }
    }

    /** Opens the launcher activity, then each activity that the shown one starts, until the screen settles. */
    private static Activity follow(Intent intent) throws Exception {
        Activity shown = null;
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(type, intent).setup().get();
            // The intent is cleared so the chain ends unless the new screen starts another
            // activity.
            intent = null;
            // The wait runs at most 50 rounds, each advancing the looper 100 ms and sleeping 20
            // ms. That is 5 s of looper time and 1 s of real sleep. getNextStartedActivity also
            // removes the intent it returns.
            for (int i = 0; i < 50 && intent == null; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
                intent = org.robolectric.Shadows.shadowOf(shown).getNextStartedActivity();
            }
        }
        return shown;
    }

    private static void print(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        // The latest dialog may belong to an earlier screen or may already be dismissed, which is
        // why isShowing is checked each time.
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Showing: " + screen.getClass().getName());
        System.out.println("Texts: " + AppTestSupport.texts(root));
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + AppTestSupport.texts(dialog.getWindow().getDecorView()));
        }
        // The screen is drawn first, and the showing dialog is then painted over it on the same
        // canvas.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            // This centres the dialog. For example, a 1080x1920 root and an 800x400 dialog give an
            // offset of (140, 760).
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        File out = new File("target/screen.png");
        // try-with-resources closes the file even if compress throws. FileOutputStream creates no
        // folders, so target must already exist.
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Picture: " + out.getAbsolutePath());
    }
}
