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
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.tvOk).performClick();
        assertTrue(SaveUserData.getInstance(a).getPrivacyPolicy());
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void storedPasswordLogsInByItself() throws Exception {
        loggedIn();
        SaveUserData.getInstance(app()).setToken("");
        WelcomeActivity a = open(WelcomeActivity.class, null);
        assertEquals(HomeActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(!SaveUserData.getInstance(a).getToken().isEmpty());
        assertTrue(a.isFinishing());
    }
}
