/*
 * Robolectric tests of the login screen against the backend stub. A good phone and password pair
 * opens HomeActivity, finishes the screen and saves the pair and a token, and the next start fills
 * the saved password back in. Bad format, wrong password and a disabled account each toast a
 * message and leave the token empty. For network and server errors, the HttpClient singleton is
 * pointed at a port with no listener and then at a local HttpServer. That server replies with an
 * error body, first with status 200 and then with 503. The base URL is restored afterwards so the
 * other tests reach the stub again.
 */
package com.ixletec.easy.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ixletec.easy.AppTestSupport;
import com.ixletec.easy.R;
import com.ixletec.easy.http.HttpClient;
import com.ixletec.easy.tools.SaveUserData;
import com.ixletec.easy.tools.ToastUtils;
import com.ixletec.easy.ui.orderList.HomeActivity;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestSupport {

    /** Types the pair and presses the login button (past the button's debounce, which reads the real clock). */
    private static void login(LoginActivity a, String phone, String pass) throws InterruptedException {
        Thread.sleep(850);
        ((EditText) a.findViewById(R.id.etPhone)).setText(phone);
        ((EditText) a.findViewById(R.id.etPass)).setText(pass);
        a.findViewById(R.id.buttonLogin).performClick();
    }

    @Test
    public void goodPairOpensHomeAndIsStored() throws Exception {
        LoginActivity a = open(LoginActivity.class, null);
        login(a, PHONE, PASS);
        // A successful login must start HomeActivity and finish the login screen.
        assertEquals(HomeActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        SaveUserData user = SaveUserData.getInstance(a);
        assertEquals(PHONE, user.getPhone());
        assertEquals(PASS, user.getPass());
        // The token comes from the stub's reply, so only a non-empty value is checked.
        assertTrue(!user.getToken().isEmpty());

        // the next start of the screen fills in the stored pair
        LoginActivity b = open(LoginActivity.class, null);
        // Only the stored password is checked on the new screen.
        assertEquals(PASS, ((EditText) b.findViewById(R.id.etPass)).getText().toString());
    }

    @Test
    public void refusedLoginsShowTheirToasts() throws Exception {
        LoginActivity a = open(LoginActivity.class, null);
        // Seven digits is too short for a phone number, so the app refuses it before a request is
        // needed.
        login(a, "1391111", PASS);
        waitToast("手机号码格式错误");
        login(a, PHONE, "000000");
        waitToast("密码错误");
        // This pair must come back refused as a disabled account.
        login(a, "13933334444", "654321");
        waitToast("账户已被禁用");
        assertTrue(SaveUserData.getInstance(a).getToken().isEmpty());
        assertTrue(!a.isFinishing());
    }

    @Test
    public void networkFailuresAndOtherRepliesShowTheirToasts() throws Exception {
        String base = HttpClient.url;
        // The status is kept in a one-element array so that the handler lambda sees the change
        // made later in the test body.
        int[] status = {200};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Every request, on any path, gets the same JSON error body; only the status code
            // varies.
            byte[] b = "{\"error\":7,\"message\":\"系统维护\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status[0], b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        int closed;
        // A socket is bound to a free port and closed at once by try-with-resources, so connecting
        // to that port is expected to be refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closed = s.getLocalPort();
        }
        try {
            LoginActivity a = open(LoginActivity.class, null);
            // as in a fresh process, no toast is made yet: the first is made on the thread the reply comes on
            Field shared = ToastUtils.class.getDeclaredField("toast");
            shared.setAccessible(true);
            shared.set(null, null);
            HttpClient.getClient().setUrl("http://127.0.0.1:" + closed);
            login(a, PHONE, PASS);
            waitToast("网络异常");

            // The server starts only now, so the first login above cannot reach it.
            server.start();
            HttpClient.getClient().setUrl("http://127.0.0.1:" + server.getAddress().getPort());
            login(a, PHONE, PASS);
            // With status 200, the body's error and message fields reach the toast in this exact
            // format, with two spaces.
            waitToast("error:7  msg:系统维护");
            // The next request gets 503, which the app reports as a server error with the code.
            status[0] = 503;
            login(a, PHONE, PASS);
            waitToast("服务器异常 responseCode：503");
        } finally {
            // The server is stopped and the shared URL restored even if an assertion fails,
            // because the HttpClient singleton outlives this test.
            server.stop(0);
            HttpClient.getClient().setUrl(base);
        }
    }

    @Test
    public void hotlineOpensTheDialer() {
        LoginActivity a = open(LoginActivity.class, null);
        a.findViewById(R.id.tvLianXi).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }
}
