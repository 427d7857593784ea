package com.ixletec.easy.ui.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixletec.easy.AppTestSupport;
import com.ixletec.easy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeHotlineTest extends AppTestSupport {

    @Test
    public void hotlineOpensTheDialer() throws Exception {
        loggedIn();
        MeActivity a = open(MeActivity.class, null);
        a.findViewById(R.id.settingPhone).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }
}
