/*
 * Checks the settings screen, the password change and the setting rows. Settings shows the app
 * version and opens web pages and the password screen by intents, each of which is then opened to
 * check what the next screen shows. The password test submits bad then good input, checks the
 * stub's stored password and logs in with it; the last test measures row text sizes on a dense
 * screen.
 */
package com.ixletec.easy.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixletec.easy.AppTestSupport;
import com.ixletec.easy.R;
import com.ixletec.easy.ui.login.LoginActivity;
import com.ixletec.easy.ui.orderList.HomeActivity;
import com.ixletec.easy.widget.item.BAFOrderTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends AppTestSupport {

    @Test
    public void settingsShowVersionAndOpenPages() throws Exception {
        loggedIn();
        SettingActivity a = open(SettingActivity.class, null);
        // Read from the package manager, so the check follows whatever version is built.
        String version = a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionName;
        assertEquals("当前版本：" + version, ((TextView) a.findViewById(R.id.updateVersion).findViewById(R.id.tvRight)).getText().toString());

        String[][] pages = {{"help", "http://app-portal.example/wap/Index/events/aid/98", "使用帮助"},
                {"privateView", "http://app-portal.example/wap/Index/baf_xe_park", "隐私政策"}};
        for (String[] page : pages) {
            // Each view ID is looked up by its resource name, such as help, so the table holds
            // names and not R fields.
            a.findViewById(a.getResources().getIdentifier(page[0], "id", a.getPackageName())).performClick();
            Intent web = nextStarted(a);
            assertEquals(page[1], web.getStringExtra("url"));
            // The captured intent is opened as it is, so WebActivity reads the same url extra the
            // settings click put in.
            WebActivity w = open(WebActivity.class, web);
            assertEquals(page[2], ((TextView) w.findViewById(R.id.tvTitleCenter)).getText().toString());
            // the shadow WebView records the address and fetches nothing
            assertEquals(page[1], shadowOf((WebView) w.findViewById(R.id.webView)).getLastLoadedUrl());
        }
        a.findViewById(R.id.editPass).performClick();
        assertEquals(EditPassActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    /**
     * Overwrites both new-password fields on each call before pressing OK.
     */
    private static void submit(EditPassActivity a, String p1, String p2) {
        ((EditText) a.findViewById(R.id.etNew1)).setText(p1);
        ((EditText) a.findViewById(R.id.etNew2)).setText(p2);
        a.findViewById(R.id.tvOk).performClick();
    }

    @Test
    public void changePasswordThenLogInWithIt() throws Exception {
        loggedIn();
        EditPassActivity a = open(EditPassActivity.class, null);
        // Empty, then mismatched, then matching passwords give each toast in turn on the same
        // screen.
        submit(a, "", "");
        waitToast("密码必传");
        submit(a, "abc789", "abc788");
        waitToast("密码和确认密码不一致");
        submit(a, "abc789", "abc789");
        waitToast("修改成功");
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // A successful change starts the login screen and finishes the edit screen.
        assertTrue(a.isFinishing());
        synchronized (BackendStub.class) {
            // The stub's first staff entry now stores the new password.
            assertEquals("abc789", BackendStub.state().getJSONArray("staff").getJSONObject(0).getString("password"));
        }

        LoginActivity login = open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.etPhone)).setText(PHONE);
        ((EditText) login.findViewById(R.id.etPass)).setText("abc789");
        login.findViewById(R.id.buttonLogin).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    /** The rows' text sizes are in sp, drawn once scaled on a dense screen; a row made in code takes its setters. */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void rowTextSizesOnADenseScreen() throws Exception {
        loggedIn();
        SettingActivity a = open(SettingActivity.class, null);
        // Sizes in sp are multiplied by scaledDensity: on xxhdpi at the default font scale that is
        // 3, so 16 sp is 48 px and 14 sp is 42 px.
        float sp = a.getResources().getDisplayMetrics().scaledDensity;
        View row = a.findViewById(R.id.updateVersion);
        assertEquals(16 * sp, ((TextView) row.findViewById(R.id.tvTitle)).getTextSize(), 0.01);
        assertEquals(14 * sp, ((TextView) row.findViewById(R.id.tvRight)).getTextSize(), 0.01);

        BAFOrderTextView made = new BAFOrderTextView(a);
        made.setTextTitle("版本信息");
        // The expected 16 * sp shows that setTextTitleSize takes sp, the same as the row built
        // from layout.
        made.setTextTitleSize(16);
        assertEquals("版本信息", ((TextView) made.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(16 * sp, ((TextView) made.findViewById(R.id.tvTitle)).getTextSize(), 0.01);
    }
}
