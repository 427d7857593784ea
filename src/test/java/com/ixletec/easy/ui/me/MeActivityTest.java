/*
 * Robolectric tests of the Me screen and the feedback screen, each run after loggedIn() sets up a
 * session. The first test recounts staff 1's orders straight from the stub state and compares them
 * with the name and the two counters shown. The other tests cover a disabled account being sent to
 * login, log-out clearing the stored token and password, and feedback. A feedback with text and
 * two album photos reaches the stub, while an empty one is refused with a toast.
 */
package com.ixletec.easy.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.ixletec.easy.AppTestSupport;
import com.ixletec.easy.R;
import com.ixletec.easy.dialog.BafDialog;
import com.ixletec.easy.dialog.SelectPhotoDialog;
import com.ixletec.easy.tools.SaveUserData;
import com.ixletec.easy.ui.login.LoginActivity;
import com.ixletec.easy.ui.orderInfo.OrderInfoActivityTest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class MeActivityTest extends AppTestSupport {

    @Before
    public void logIn() throws Exception {
        loggedIn();
    }

    @Test
    public void meShowsNameAndCounts() throws Exception {
        // Each order is counted once for each role, parking and picking, that staff "1" holds. An
        // order parked and picked by staff 1 therefore adds 2 to all. If it was parked this month
        // and picked last month, it adds 1 to month.
        int month = 0, all = 0;
        // "yyyy-MM" makes a month prefix, so startsWith matches any time stamp in the current
        // month.
        String now = new SimpleDateFormat("yyyy-MM").format(new Date());
        synchronized (BackendStub.class) {
            JSONArray orders = BackendStub.state().getJSONArray("orders");
            for (int i = 0; i < orders.length(); i++) {
                JSONObject o = orders.getJSONObject(i);
                for (String what : new String[]{"park", "pick"}) {
                    if (o.optString(what + "_staff").equals("1")) {
                        all++;
                        month += o.optString("actual_" + what + "_time").startsWith(now) ? 1 : 0;
                    }
                }
            }
        }
        MeActivity a = open(MeActivity.class, null);
        // The reply arrives asynchronously, so the test polls until both the name and the all-time
        // count of 10 appear.
        settle(() -> text(a, R.id.tvName).equals("张师傅") && text(a, R.id.tvMonthPark2).equals("10"));
        assertEquals(PHONE, text(a, R.id.tvPhone));
        // The seed gives staff 1 ten role-orders in total, matching the tvMonthPark2 value waited
        // for above.
        assertEquals(10, all);
        assertEquals(String.valueOf(month), text(a, R.id.tvMonthPark1));
        a.findViewById(R.id.settingPhone).performClick();                // the hotline opens the dialer
        assertEquals("tel:4000000000", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void disabledAccountGoesToLogin() throws Exception {
        synchronized (BackendStub.class) {
            // The first staff record in the seed is the logged-in account.
            BackendStub.state().getJSONArray("staff").getJSONObject(0).put("enabled", false);
        }
        MeActivity a = open(MeActivity.class, null);
        // Opening the screen with a disabled account must redirect to login, toast and finish.
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertEquals("您的账号禁用了，请联系客服", lastToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void logOutClearsCredentialsAndClosesScreens() {
        MeActivity a = open(MeActivity.class, null);
        a.findViewById(R.id.tvExit).performClick();
        // The right button of the confirmation dialog confirms the log-out.
        OrderInfoActivityTest.shown(BafDialog.class).findViewById(R.id.tvRight).performClick();
        assertEquals("", SaveUserData.getInstance(a).getToken());
        assertEquals("", SaveUserData.getInstance(a).getPass());
        assertTrue(a.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Fills one photo slot through the album path: the slot's tap opens SelectPhotoDialog, and the
     * album button starts a picker. The picker's result is then faked with the file's URI.
     */
    private static void album(FeedBackActivity a, int slot, File photo) {
        a.findViewById(slot).performClick();
        OrderInfoActivityTest.shown(SelectPhotoDialog.class).findViewById(R.id.tvAlbum).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void feedbackWithTwoPhotos() throws Exception {
        FeedBackActivity a = open(FeedBackActivity.class, null);
        // The second photo slot stays invisible until the first one is filled.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.viewPic2).getVisibility());
        File p1 = new File(a.getCacheDir(), "fb1.jpg"), p2 = new File(a.getCacheDir(), "fb2.jpg");
        // Plain JPEGs with no plate text and no GPS are enough for feedback photos.
        OrderInfoActivityTest.picture(p1, "", false);
        OrderInfoActivityTest.picture(p2, "", false);
        album(a, R.id.img1, p1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.viewPic2).getVisibility());
        album(a, R.id.img2, p2);
        ((EditText) a.findViewById(R.id.etInput)).setText("扫码枪不好用");
        a.findViewById(R.id.tvSubmit).performClick();
        waitToast("提交成功");
        assertTrue(a.isFinishing());
        // The stub records each feedback; the first one must carry the typed text and both photos.
        JSONObject fb = BackendStub.feedback().get(0);
        assertEquals("扫码枪不好用", fb.getString("content"));
        assertEquals(2, fb.getJSONArray("photos").length());
    }

    @Test
    public void emptyFeedbackIsRefused() {
        FeedBackActivity a = open(FeedBackActivity.class, null);
        a.findViewById(R.id.tvSubmit).performClick();
        waitToast("提交失败：反馈内容不能为空");
        // A refused submit keeps the screen open.
        assertTrue(!a.isFinishing());
    }
}
