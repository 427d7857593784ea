/*
 * Drives the welcome screen under Robolectric through its start-up choices. On a first run, a
 * consent dialog's buttons decide whether login opens or the activity finishes. With consent
 * already stored, the next screen depends on the stored phone and password: home if they log in,
 * login otherwise. Each test works on the user store from SaveUserData.getInstance, whose privacy
 * flag, phone, password and token carry the state that picks the path.
 */
package com.ixletec.easy.ui.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.ixletec.easy.AppTestSupport;
import com.ixletec.easy.R;
import com.ixletec.easy.tools.SaveUserData;
import com.ixletec.easy.ui.login.LoginActivity;
import com.ixletec.easy.ui.orderList.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest extends AppTestSupport {

    @Test
    public void firstRunAsksConsentThenOpensLogin() {
        WelcomeActivity a = open(WelcomeActivity.class, null);
        // The consent dialog must be the latest one shown right after the activity opens;
        // accepting it has to both store the privacy flag and start login.
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.tvOk).performClick();
        assertTrue(SaveUserData.getInstance(a).getPrivacyPolicy());
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void storedPasswordLogsInByItself() throws Exception {
        loggedIn();
        // Blanking the token after loggedIn() means the non-empty token checked below can only
        // have been obtained by the welcome screen logging in with the stored password by itself.
        SaveUserData.getInstance(app()).setToken("");
        WelcomeActivity a = open(WelcomeActivity.class, null);
        assertEquals(HomeActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(!SaveUserData.getInstance(a).getToken().isEmpty());
        // After handing over to the home screen the welcome activity must also finish itself.
        assertTrue(a.isFinishing());
    }

    @Test
    public void disagreeAsksAgain() {
        WelcomeActivity a = open(WelcomeActivity.class, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        // Refusing does not end the screen at once: a confirmation dialog becomes the latest one,
        // and its texts are read to make sure it is that confirmation.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("需要同意《个人信息保护指引》"));
        confirm.findViewById(R.id.tvLeft).performClick(); // 不同意
        assertTrue(a.isFinishing());

        // A second activity refuses again but then accepts from the confirmation dialog, which
        // must lead to login just as accepting the first dialog does.
        WelcomeActivity b = open(WelcomeActivity.class, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvRight).performClick(); // 同意
        assertEquals(LoginActivity.class.getName(), nextStarted(b).getComponent().getClassName());
    }

    @Test
    public void laterRunWithoutGoodPasswordOpensLogin() {
        SaveUserData user = SaveUserData.getInstance(app());
        user.setPrivacyPolicy(true);
        WelcomeActivity a = open(WelcomeActivity.class, null);
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        // A phone with a wrong password must not log in: login opens again and no token is stored.
        user.setPhone(PHONE);
        user.setPass("wrong");
        WelcomeActivity b = open(WelcomeActivity.class, null);
        assertEquals(LoginActivity.class.getName(), nextStarted(b).getComponent().getClassName());
        assertTrue(user.getToken().isEmpty());
    }
}
