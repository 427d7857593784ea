/*
 * Drives the order list screen against the backend stub. home() logs in, opens the screen and
 * settles once 沪A12345's row shows; each test then clicks rows, tabs, dialogs and the in-app plate
 * keypad and checks both the views and the stub's stored orders. Helpers find a row by joining its
 * two plate views, reach a keypad popup by reflection and press its keys by their text, and feed
 * the camera screen a built picture. Several tests add copies of stored orders before home() so
 * that paging, recycling and search span more than one page.
 */
package com.ixletec.easy.ui.orderList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.ixletec.easy.AppTestSupport;
import com.ixletec.easy.R;
import com.ixletec.easy.dialog.DownDialog;
import com.ixletec.easy.http.HttpClient;
import com.ixletec.easy.tools.SaveUserData;
import com.ixletec.easy.ui.orderInfo.OrderInfoActivity;
import com.ixletec.easy.widget.license.PlantItemView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendStub;

/**
 * The tall screen lets the list lay out more rows as children, which row() needs because it only
 * searches laid-out children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class HomeActivityTest extends AppTestSupport {

    private static HomeActivity home() throws Exception {
        loggedIn();
        HomeActivity a = open(HomeActivity.class, null);
        settle(() -> row(a, "沪A12345") != null);
        return a;
    }

    private static int count(Activity a) {
        RecyclerView.Adapter<?> ad = ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter();
        // No adapter is set until the first page arrives, so this reads 0 instead of failing.
        return ad == null ? 0 : ad.getItemCount();
    }

    /** The shown row of a plate, or null. */
    private static View row(Activity a, String plate) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            // A row splits its plate over two views; appending "" turns the + into String
            // concatenation, and the joined text is compared with the whole plate.
            String p = ((TextView) v.findViewById(R.id.tvCarLicense1)).getText() + "" + ((TextView) v.findViewById(R.id.tvCarLicense2)).getText();
            if (p.equals(plate)) {
                return v;
            }
        }
        return null;
    }

    /** Presses a row's button (past the buttons' debounce, which reads the real clock). */
    private static void pressButton(Activity a, String plate) throws InterruptedException {
        // Every press sleeps, so a test pressing several rows adds this delay each time.
        Thread.sleep(850);
        row(a, plate).findViewById(R.id.tvLeft).performClick();
    }

    /** The keypad popup (LicenseDialog) that a view holds in its field mDialog. */
    private static View keypad(Object owner) throws Exception {
        // getDeclaredField looks only at the owner's own class, so mDialog must be declared there
        // and not in a superclass; a null popup fails on getContentView.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField("mDialog");
        f.setAccessible(true);
        return ((PopupWindow) f.get(owner)).getContentView();
    }

    /** Presses the keys of the shown panel, one a character. */
    private static void type(View keypad, String keys) {
        // Each character must equal a key's whole text, so a missing key fails with the character
        // named.
        for (char c : keys.toCharArray()) {
            View key = key(keypad, String.valueOf(c));
            if (key == null) {
                throw new AssertionError("no key " + c);
            }
            key.performClick();
        }
    }

    private static View key(View v, String text) {
        // Hidden views and their children are skipped, so a key on a hidden panel never matches
        // even with the same text.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof PlantItemView && ((PlantItemView) v).getText().toString().equals(text)) {
            return v;
        }
        // The instanceof check sits in the loop condition, so a leaf view runs no iteration; the
        // search is depth first and returns the first match in child order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View k = key(((ViewGroup) v).getChildAt(i), text);
            if (k != null) {
                return k;
            }
        }
        return null;
    }

    /** Opens the walk-in dialog from the camera icon. */
    private static Dialog walkIn(HomeActivity a) {
        a.findViewById(R.id.imgPhoto).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Presses 下一步 in the walk-in dialog and 确定 in its confirm. */
    private static void order(Dialog next) {
        next.findViewById(R.id.tvNext).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm's text is checked before tvRight is pressed, so the press can't land on
        // another dialog.
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("确定下单进场吗？"));
        confirm.findViewById(R.id.tvRight).performClick();
    }

    /** A JPEG whose comment segment carries the plate, as the OCR stand-in reads it ("" = no comment). */
    private static byte[] picture(String plate) {
        byte[] text = plate.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0xFF);
        b.write(0xD8);
        // An empty plate writes no segment, leaving a four-byte picture.
        if (text.length > 0) {
            b.write(0xFF);
            b.write(0xFE);
            // The length counts its own two bytes: 沪D54321 is 8 UTF-8 bytes (3 for 沪), so 10 goes
            // out as 0 then 10; write(int) keeps only the low byte, so the second write needs no
            // mask.
            b.write((text.length + 2) >> 8);
            b.write(text.length + 2);
            b.write(text, 0, text.length);
        }
        b.write(0xFF);
        b.write(0xD9);
        return b.toByteArray();
    }

    /** Takes a picture with the camera stand-in and hands its result back to home. */
    private static void scan(HomeActivity a, String plate) throws Exception {
        walkIn(a).findViewById(R.id.tvScan).performClick();
        Intent camera = nextStarted(a);
        // The picture is written where the outputFilePath extra points before the camera screen is
        // built with that same intent.
        Files.write(new File(camera.getStringExtra("outputFilePath")).toPath(), picture(plate));
        Activity shot = Robolectric.buildActivity(CameraActivity.class, camera).setup().get();
        assertTrue(shot.isFinishing());
        // The camera screen has finished on setup; its result code is handed to home with no data,
        // as a returning startActivityForResult would be.
        shadowOf(a).receiveResult(camera, shadowOf(shot).getResultCode(), null);
    }

    @Test
    public void tabsPageAndRefresh() throws Exception {
        synchronized (BackendStub.class) {
            // Eleven copies of 1001 differ in id (110 to 1110), plate (沪K10010 to 沪K10020) and
            // planned park time; the banner then counts 13 orders.
            JSONArray orders = BackendStub.state().getJSONArray("orders");
            for (int i = 0; i < 11; i++) {
                orders.put(new JSONObject(BackendStub.order("1001").toString()).put("id", "11" + i).put("car_license_no", "沪K100" + (10 + i))
                        .put("plan_park_time", "2099-01-01 10:" + (10 + i) + ":00"));
            }
        }
        // Cleared first so the later settle proves home itself set the push account to the staff
        // phone.
        MiPushClient.userAccount = null;
        HomeActivity a = home();
        // The first page holds 10 rows; loading more brings all 13.
        assertEquals(10, count(a));
        TextView banner = a.findViewById(R.id.tvCount);
        assertEquals("当前共有13条订单", banner.getText().toString());
        assertEquals("3,7", SaveUserData.getInstance(a).getParkID());
        settle(() -> PHONE.equals(MiPushClient.userAccount));

        SmartRefreshLayout refresh = a.findViewById(R.id.smartRefresh);
        refresh.autoLoadMore();
        settle(() -> count(a) == 13 && refresh.getState() == RefreshState.None);
        // Refreshing returns to the first page of 10, after which the banner hides.
        assertTrue(refresh.autoRefresh());
        settle(() -> count(a) == 10 && !refresh.isRefreshing());
        settle(() -> banner.getVisibility() == View.GONE);

        // The pick tab holds three orders: 京D13579, 沪E11223 and 沪F99887.
        a.findViewById(R.id.tvPick).performClick();
        settle(() -> row(a, "京D13579") != null);
        assertEquals(3, count(a));
        assertTrue(row(a, "沪E11223") != null && row(a, "沪F99887") != null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.viewPick).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.viewPark).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog() instanceof DownDialog);    // the installed version: no notice
    }

    @Test
    public void searchByPhoneThenCallFromARow() throws Exception {
        HomeActivity a = home();
        View input = a.findViewById(R.id.etInput);
        // The keypad is read from the search view after a touch down on the input.
        input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        View keypad = keypad(a.findViewById(R.id.searchView));
        type(keypad, "138000");
        assertEquals("138000", ((TextView) input).getText().toString());
        a.findViewById(R.id.tvSearch).performClick();
        settle(() -> row(a, "沪G55667") != null);
        assertEquals(1, count(a));
        View temp = row(a, "沪G55667");
        // 沪G55667 is a temporary order: its row shows 临时订单 for the phone and hides the call area.
        assertEquals("临时订单", ((TextView) temp.findViewById(R.id.tvPhone)).getText().toString());
        assertEquals(View.INVISIBLE, temp.findViewById(R.id.viewRight).getVisibility());

        // emptied on the keypad and closed: the tab comes back
        for (int i = 0; i < 6; i++) {
            // Six deletes clear the six typed digits; closing the keypad with nothing typed brings
            // back the park tab's two rows.
            keypad.findViewById(R.id.iv_delete_phone).performClick();
        }
        keypad.findViewById(R.id.iv_close_phone_dialog).performClick();
        settle(() -> row(a, "沪A12345") != null);
        assertEquals(2, count(a));

        row(a, "沪A12345").findViewById(R.id.viewRight).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13712345678", dial.getDataString());
    }

    @Test
    public void confirmCarInAndOutFromARow() throws Exception {
        HomeActivity a = home();
        pressButton(a, "沪A12345");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("确定车辆进场吗？"));
        confirm.findViewById(R.id.tvRight).performClick();
        waitToast("停车成功");
        // The parked order leaves the park tab, leaving one row, and the stub's status for 1001
        // becomes park.
        settle(() -> row(a, "沪A12345") == null && count(a) == 1);
        assertEquals("park", BackendStub.order("1001").getString("order_status"));

        a.findViewById(R.id.tvPick).performClick();
        settle(() -> row(a, "京D13579") != null);
        pressButton(a, "京D13579");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvRight).performClick();
        waitToast("取车成功");
        assertEquals("pick_sure", BackendStub.order("1004").getString("order_status"));
        // After pick_sure the pick tab still counts three rows.
        settle(() -> count(a) == 3 && row(a, "沪E11223") != null);

        // For 1005 and 1006 the row button opens the order details with the ID in the orderID
        // extra, with no confirm dialog.
        pressButton(a, "沪E11223");
        assertEquals("1005", nextStarted(a).getStringExtra("orderID"));
        pressButton(a, "沪F99887");
        Intent details = nextStarted(a);
        assertEquals(OrderInfoActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1006", details.getStringExtra("orderID"));
    }

    @Test
    public void refusedMoveClaimsNoSuccess() throws Exception {
        HomeActivity a = home();
        synchronized (BackendStub.class) {
            // The stub's order is changed after home has shown it, so the row still offers the
            // move.
            BackendStub.order("1001").put("order_state", "cancel"); // cancelled meanwhile
        }
        // Reset so lastToast reads only what this move shows.
        ShadowToast.reset();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // The old adapter is kept to spot the reload: a different adapter object means the list
        // was fetched again.
        RecyclerView.Adapter<?> before = list.getAdapter();
        pressButton(a, "沪A12345");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvRight).performClick();
        settle(() -> list.getAdapter() != before); // the list came again
        assertEquals(2, count(a));
        assertNotEquals("停车成功", lastToast());
        // The refused move leaves both rows and the stored status park_appoint.
        assertEquals("park_appoint", BackendStub.order("1001").getString("order_status"));
    }

    @Test
    public void walkInOrderByPlateOpensItsDetails() throws Exception {
        HomeActivity a = home();
        Dialog next = walkIn(a);
        // Clicking the plate field opens the dialog's own keypad, read through the dialog's
        // mDialog field.
        next.findViewById(R.id.tvCarNumber).performClick();
        type(keypad(next), "沪C12345");
        assertEquals("沪C12345", ((TextView) next.findViewById(R.id.tvCarNumber)).getText().toString());
        order(next);
        waitToast("下单成功");
        Intent details = nextStarted(a);
        assertEquals(OrderInfoActivity.class.getName(), details.getComponent().getClassName());
        JSONObject o = BackendStub.order(details.getStringExtra("orderID"));
        assertEquals("沪C12345", o.getString("car_license_no"));
        // A walk-in order is stored with the stub's TEMP_PHONE as its contact phone.
        assertEquals(BackendStub.TEMP_PHONE, o.getString("contact_phone"));

        // a plate with an open order
        Dialog again = walkIn(a);
        again.findViewById(R.id.tvCarNumber).performClick();
        // 沪A12345 belongs to the open order 1001, so ordering again is refused with 订单已经存在 and the
        // stub holds no order 5001.
        type(keypad(again), "沪A12345");
        order(again);
        waitToast("订单已经存在");
        assertNull(BackendStub.order("5001"));
    }

    @Test
    public void scannedPlateFillsTheWalkInDialog() throws Exception {
        HomeActivity a = home();
        scan(a, "沪D54321");
        // Checking for tvNext makes sure the latest dialog is the walk-in dialog again, now filled
        // with the read plate.
        settle(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvNext) != null
                && "沪D54321".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvCarNumber)).getText().toString()));
        order(ShadowDialog.getLatestDialog());
        waitToast("下单成功");
        assertEquals("沪D54321", BackendStub.order(nextStarted(a).getStringExtra("orderID")).getString("car_license_no"));

        // a picture without a plate: the error, then an empty dialog
        scan(a, "");
        // The toast carries the recognition error's code and title.
        waitToast("车牌号识别失败:code=216630 title:识别错误");
        Dialog empty = ShadowDialog.getLatestDialog();
        // After the error the walk-in dialog still shows, with an empty plate field.
        assertTrue(empty.isShowing());
        assertEquals("", ((TextView) empty.findViewById(R.id.tvCarNumber)).getText().toString());
    }

    /** A newer version at the backend: Home shows its notes, and 下载更新 opens the apk's address. */
    @Test
    public void newerVersionOffersDownload() throws Exception {
        synchronized (BackendStub.class) {
            // Raising the dictionary's version makes home show the download notice; product names
            // the apk file.
            BackendStub.state().getJSONObject("dictionary").put("version", "1.1").put("product", "easy_1.1");
        }
        HomeActivity a = home();
        settle(() -> ShadowDialog.getLatestDialog() instanceof DownDialog);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("1. 订单列表优化\n2. 修复已知问题", ((TextView) notice.findViewById(R.id.tvContent)).getText().toString());
        notice.findViewById(R.id.tvDown).performClick();
        Intent apk = nextStarted(a);
        assertEquals(Intent.ACTION_VIEW, apk.getAction());
        // The address is the product name plus .apk under a fixed path on HttpClient.url.
        assertEquals(HttpClient.url + "/Public/reception_android/easy_1.1.apk", apk.getDataString());
    }

    @Test
    public void backTwiceLeaves() throws Exception {
        HomeActivity a = home();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Reset so lastToast reads this press's toast.
        ShadowToast.reset();
        a.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", lastToast());
        assertFalse(a.isFinishing());
        Thread.sleep(2100); // the window reads the real clock: a press after 2 s only warns again
        ShadowToast.reset();
        a.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", lastToast());
        assertFalse(a.isFinishing());

        // The next press finishes and calls System.exit(0), which must not end the test's JVM: a security
        // manager refuses the exit where the JVM still allows one (Java 17 and older).
        SecurityManager exitRefused = new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        try {
            System.setSecurityManager(exitRefused);
        } catch (UnsupportedOperationException e) {
            // Where setSecurityManager is unsupported the test ends here, having checked the two
            // warnings.
            return;
        }
        try {
            a.dispatchKeyEvent(back);
            // Reached only if the press returned without calling exit; an AssertionError is not a
            // SecurityException, so it escapes the catch.
            throw new AssertionError("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally so later tests run with no security manager.
            System.setSecurityManager(null);
        }
        // finish() ran before the refused exit, so the activity is already finishing.
        assertTrue(a.isFinishing());
    }

    @Test
    @Config(qualifiers = "h470dp")
    public void scrolledRowsKeepReadableColourLabels() throws Exception {
        String[] colours = {"黑色", "红色", "银色", "蓝色", "灰色", "绿色"};
        synchronized (BackendStub.class) {
            JSONArray orders = BackendStub.state().getJSONArray("orders");
            for (int i = 0; i < 11; i++) {
                // Eleven copies of 1002, plates 沪K20010 to 沪K20020, with colours cycling through
                // the six names, so i = 6 is 黑色 again.
                orders.put(new JSONObject(BackendStub.order("1002").toString()).put("id", "12" + i).put("car_license_no", "沪K200" + (10 + i))
                        .put("car_color", colours[i % colours.length]).put("plan_park_time", "2099-01-01 10:" + (10 + i) + ":00"));
            }
        }
        HomeActivity a = home(); // 沪A12345 is white: its row's label is black on white
        RecyclerView list = a.findViewById(R.id.recyclerView);
        int white = a.getColor(R.color.white);
        // After each of 40 steps of 60 px, every laid-out row whose colour is not 白色 must have
        // white text, so a recycled view must not keep the white car's black text.
        for (int step = 0; step < 40; step++) {
            list.scrollBy(0, 60);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView colour = list.getChildAt(i).findViewById(R.id.tvColor);
                if (!colour.getText().toString().equals("白色")) {
                    assertEquals(colour.getText() + " row " + step, white, colour.getCurrentTextColor());
                }
            }
        }
    }

    /** More park_appoint orders of 1001's customer, one for each planned park time given. */
    private static void moreOrders(String ids, String plates, String... times) throws Exception {
        synchronized (BackendStub.class) {
            JSONArray orders = BackendStub.state().getJSONArray("orders");
            for (int i = 0; i < times.length; i++) {
                // Ids and plates grow with i: prefixes 13 and 沪K300 give id 130 and plate 沪K30010
                // for i = 0.
                orders.put(new JSONObject(BackendStub.order("1001").toString()).put("id", ids + i).put("car_license_no", plates + (10 + i))
                        .put("plan_park_time", times[i]));
            }
        }
    }

    private static String[] times(boolean someUnreadable) {
        String[] t = new String[11];
        for (int i = 0; i < t.length; i++) {
            // With someUnreadable set, odd entries drop the seconds, giving a time the list can't
            // read; even ones keep the full form.
            t[i] = "2099-01-01 10:" + (10 + i) + (someUnreadable && i % 2 == 1 ? "" : ":00");
        }
        return t;
    }

    private static int firstShown(RecyclerView list) {
        // Position of the first row at least partly shown, or RecyclerView.NO_POSITION (-1) when
        // none is.
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    @Test
    @Config(qualifiers = "h470dp")
    public void loadMoreKeepsTheScrollPosition() throws Exception {
        moreOrders("13", "沪K300", times(false));
        HomeActivity a = home();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Scrolling far past the end stops at the bottom of the first page.
        list.scrollBy(0, 100000);
        settle(() -> firstShown(list) > 0);
        int first = firstShown(list);
        SmartRefreshLayout refresh = a.findViewById(R.id.smartRefresh);
        refresh.autoLoadMore();
        settle(() -> count(a) == 13 && refresh.getState() == RefreshState.None);
        // Loading more must not jump back up, so the first shown position may not fall.
        assertTrue(firstShown(list) + " < " + first, firstShown(list) >= first);
    }

    @Test
    public void loadMoreStaysWithinThePhoneSearch() throws Exception {
        moreOrders("14", "沪K400", times(false));
        HomeActivity a = home();
        a.findViewById(R.id.etInput).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // 137123 matches 1001 and its eleven copies, 12 in all, but not 沪B67890.
        type(keypad(a.findViewById(R.id.searchView)), "137123");
        a.findViewById(R.id.tvSearch).performClick();
        // The first result page is full with 10 rows and holds no 沪B67890.
        settle(() -> count(a) == 10 && row(a, "沪B67890") == null);
        SmartRefreshLayout refresh = a.findViewById(R.id.smartRefresh);
        refresh.autoLoadMore();
        // 1001 and its eleven copies: the next page holds the last two, and no other order
        settle(() -> count(a) != 10 && refresh.getState() == RefreshState.None);
        assertEquals(12, count(a));
    }

    @Test
    @Config(qualifiers = "h470dp")
    public void aRowWithAnUnreadableTimeShowsNoOtherOrdersTime() throws Exception {
        String[] times = times(true);
        moreOrders("15", "沪K500", times);
        HomeActivity a = home();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        for (int step = 0; step < 40; step++) {
            list.scrollBy(0, 60);
            for (int i = 0; i < list.getChildCount(); i++) {
                View v = list.getChildAt(i);
                String plate = ((TextView) v.findViewById(R.id.tvCarLicense2)).getText().toString();
                String time = ((TextView) v.findViewById(R.id.tvTime)).getText().toString();
                if (plate.startsWith("K500")) {
                    // The second plate view holds the plate without its first character: K50013
                    // gives 13 from substring(4), n = 3, odd, so the time must be empty; K50012
                    // gives n = 2 and expects its planned month, day and minute.
                    int n = Integer.parseInt(plate.substring(4)) - 10;
                    assertEquals(plate + " row " + step, n % 2 == 1 ? "" : "01-01 10:" + (10 + n), time);
                }
            }
        }
    }
}
