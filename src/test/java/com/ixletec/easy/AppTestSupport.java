package com.ixletec.easy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ixletec.easy.http.HttpClient;
import com.ixletec.easy.tools.SaveUserData;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendStub;

/**
 * Runs the app's screens against the backend stand-in, started in-process on a free port.
 */
public abstract class AppTestSupport {
    protected static final String PHONE = "13911112222";
    protected static final String PASS = "123456";

    @BeforeClass
    public static void startBackend() throws Exception {
        int port = BackendStub.start(0);
        HttpClient.getClient().setUrl("http://127.0.0.1:" + port);
    }

    @AfterClass
    public static void stopBackend() {
        BackendStub.stop();
    }

    @Before
    public void resetBackend() {
        BackendStub.reset();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in at the stand-in and stores what the login screen stores. */
    protected static void loggedIn() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(HttpClient.url + "/receptionv2/login").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(new JSONObject().put("phone", PHONE).put("password", PASS).toString().getBytes(StandardCharsets.UTF_8));
        String token = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("data");
        SaveUserData user = SaveUserData.getInstance(app());
        user.setPhone(PHONE);
        user.setPass(PASS);
        user.setPrivacyPolicy(true);
        user.setToken(token);
    }

    /** Runs the main looper, delayed tasks included, until the condition holds (replies come from OkHttp's threads). */
    protected static void settle(BooleanSupplier until) {
        long end = System.currentTimeMillis() + 10000;
        while (!until.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent == null ? new Intent(app(), type) : intent.setClass(app(), type));
        return c.setup().get();
    }

    /** Waits for the next activity that the app starts and opens it. */
    protected static Intent nextStarted(Activity from) {
        settle(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    protected static String lastToast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    /** Waits for a toast, then forgets it, so that a later wait for the same text needs a new toast. */
    protected static void waitToast(String text) {
        settle(() -> text.equals(lastToast()));
        ShadowToast.reset();
    }

    /** The text of one TextView on a screen. */
    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Every visible text below a view, in order. */
    protected static String texts(View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            b.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }
}
