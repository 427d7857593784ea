/*
 * Robolectric tests of the "my orders" screens: counts per day by tab, the orders of one status
 * and date, finished orders paged by ten, and today's orders. Expected values are rebuilt from the
 * stub's order list under its class lock, through expected() and month(). These are then compared
 * with what the screen shows, through the polling helper settle() from AppTestSupport. showsTab
 * waits for OkHttp's dispatcher to go idle before checking, so a late reply from the previous tab
 * cannot be mistaken for the new one. Tests that redirect HttpClient restore the stub's port in a
 * finally block.
 */
package com.ixletec.easy.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletec.easy.AppTestSupport;
import com.ixletec.easy.R;
import com.ixletec.easy.http.HttpClient;
import com.ixletec.easy.tools.SaveUserData;
import com.ixletec.easy.ui.orderInfo.OrderInfoActivity;
import com.ixletec.easy.ui.orderInfo.OrderInfoActivityTest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeMap;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest extends AppTestSupport {

    @Before
    public void logIn() throws Exception {
        loggedIn();
        // Every test starts with the stored park id list set to "3,7".
        SaveUserData.getInstance(app()).setParkID("3,7");
    }

    private static int rows(Activity a, int list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) a.findViewById(list)).getAdapter();
        // A list with no adapter yet counts as zero rows, so settle can poll before the first
        // reply has set one.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /**
     * Returns the "yyyy-MM" prefix of the month `back` months before now. Calendar.add rolls over
     * the year, so back 1 in January gives the previous December.
     */
    private static String month(int back) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -back);
        return new SimpleDateFormat("yyyy-MM").format(c.getTime());
    }

    /** What staff 1's seeded orders give per day for one tab: day -> count. */
    private static TreeMap<String, Integer> expected(boolean all, int monthsBack, String what) throws Exception {
        // A TreeMap keeps the days sorted, so firstKey() is the earliest day, which showsTab looks
        // for in the rows.
        TreeMap<String, Integer> days = new TreeMap<>();
        synchronized (BackendStub.class) {
            JSONArray orders = BackendStub.state().getJSONArray("orders");
            for (int i = 0; i < orders.length(); i++) {
                JSONObject o = orders.getJSONObject(i);
                String t = o.optString("actual_" + what + "_time");
                // An order counts when staff "1" did this step in the chosen month and, unless all
                // is set, the order is finished.
                if (o.optString(what + "_staff").equals("1") && t.startsWith(month(monthsBack))
                        && (all || o.optString("order_status").equals("finish")))
                    days.merge(t.substring(0, 10), 1, Integer::sum);
            }
        }
        return days;
    }

    private static void showsTab(MyOrderTimeActivity a, TreeMap<String, Integer> days) throws Exception {
        // Every reply of the tab switch must be in: a late one from an earlier tab would overwrite it.
        Field client = HttpClient.class.getDeclaredField("okHttpClient");
        client.setAccessible(true);
        OkHttpClient okHttp = (OkHttpClient) client.get(HttpClient.getClient());
        settle(() -> okHttp.dispatcher().runningCallsCount() == 0);
        // The header shows the sum over all days. Two days with counts 2 and 3 must show "当前数量:5单"
        // and two rows.
        int total = days.values().stream().mapToInt(Integer::intValue).sum();
        // The rows must show this tab's days, not the last tab's with the same counts.
        settle(() -> text(a, R.id.tvCount).equals("当前数量:" + total + "单") && rows(a, R.id.recyclerView) == days.size()
                && (days.isEmpty() || texts(a.findViewById(R.id.recyclerView)).contains(days.firstKey())));
    }

    @Test
    public void orderCountsPerPeriodInBothFamilies() throws Exception {
        // Index 0 opens on the tab whose rows match all of this month's parking.
        MyOrderTimeActivity a = open(MyOrderTimeActivity.class, new Intent().putExtra("index", 0));
        showsTab(a, expected(true, 0, "park"));
        ((RadioButton) a.findViewById(R.id.radioButton2)).setChecked(true);
        showsTab(a, expected(true, 0, "pick"));
        ((RadioButton) a.findViewById(R.id.radioButtonFinish)).setChecked(true);
        assertTrue(((RadioButton) a.findViewById(R.id.radioButton1)).isChecked());
        showsTab(a, expected(false, 0, "park"));
        ((RadioButton) a.findViewById(R.id.radioButton3)).setChecked(true);
        // Tabs 3 and 4 cover last month, for parking and then picking, counting finished orders
        // only.
        showsTab(a, expected(false, 1, "park"));
        ((RadioButton) a.findViewById(R.id.radioButton4)).setChecked(true);
        showsTab(a, expected(false, 1, "pick"));
        ((RadioButton) a.findViewById(R.id.radioButtonAll)).setChecked(true);
        TreeMap<String, Integer> allNow = expected(true, 0, "park");
        showsTab(a, allNow);
        if (!allNow.isEmpty()) {
            String row = texts(a.findViewById(R.id.recyclerView));
            // Back in the all-orders family, the first row must show the earliest day without the
            // finished label.
            assertTrue(row, row.contains(allNow.firstKey()) && !row.contains("已完结"));
        }
    }

    @Test
    public void ordersOfOneStatusAndDate() throws Exception {
        String day;
        synchronized (BackendStub.class) {
            day = BackendStub.order("1003").getString("actual_park_time").substring(0, 10);
        }
        // The list kind follows the day's month: this month gives "all_now_park", otherwise
        // "all_last_park", with the expected count taken from the same month below.
        String kind = day.startsWith(month(0)) ? "all_now_park" : "all_last_park";
        MyOrderActivity a = open(MyOrderActivity.class, new Intent().putExtra("orderStatus", kind).putExtra("dateTime", day));
        int n = expected(true, day.startsWith(month(0)) ? 0 : 1, "park").get(day);
        // Both the header count and the number of rows must match the day's count from the stub.
        settle(() -> text(a, R.id.tvNumber).equals("订单数量：" + n + "单") && rows(a, R.id.orderList) == n);
        RecyclerView list = a.findViewById(R.id.orderList);
        settle(() -> texts(list).contains("C24680"));
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only the row showing plate C24680 is tapped, and it must open order 1003.
            if (texts(list.getChildAt(i)).contains("C24680")) {
                OrderInfoActivityTest.tap(list.getChildAt(i).findViewById(R.id.onClickView));
            }
        }
        assertEquals("1003", nextStarted(a).getStringExtra("orderID"));
    }

    @Test
    public void finishedOrdersPageByPage() throws Exception {
        synchronized (BackendStub.class) {
            JSONArray orders = BackendStub.state().getJSONArray("orders");
            for (int i = 0; i < 11; i++) {
                // Eleven copies of finished order 1007 are added with ids 7001 to 7011, each
                // copied through toString so the seed record is left unchanged.
                orders.put(new JSONObject(BackendStub.order("1007").toString()).put("id", String.valueOf(7001 + i)));
            }
        }
        SuccessOrderActivity a = open(SuccessOrderActivity.class, null);
        // The first page shows 10 rows of the 13 counted.
        settle(() -> text(a, R.id.tvCount).equals("订单总数：13") && rows(a, R.id.recyclerView) == 10);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // A scroll far past the end leaves the list at its bottom, so the first visible position
        // moves above 0.
        list.scrollBy(0, 100000);
        settle(() -> layout.findFirstVisibleItemPosition() > 0);
        int first = layout.findFirstVisibleItemPosition();
        SmartRefreshLayout refresh = a.findViewById(R.id.smartRefresh);
        // autoLoadMore with a delay of 0 starts the next page at once, and the wait ends once all
        // 13 rows are in and the refresh layout is idle again.
        refresh.autoLoadMore(0);
        settle(() -> rows(a, R.id.recyclerView) == 13 && refresh.getState() == RefreshState.None);
        // the next page comes below the rows already scrolled past
        assertTrue(layout.findFirstVisibleItemPosition() + " < " + first, layout.findFirstVisibleItemPosition() >= first);
        settle(() -> list.getChildCount() > 0);
        OrderInfoActivityTest.tap(list.getChildAt(0).findViewById(R.id.onClickView));
        Intent details = nextStarted(a);
        assertEquals(OrderInfoActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(!details.getStringExtra("orderID").isEmpty());
    }

    @Test
    public void todaysOrdersAndAFailedReply() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int n = 0;
        synchronized (BackendStub.class) {
            JSONArray orders = BackendStub.state().getJSONArray("orders");
            for (int i = 0; i < orders.length(); i++) {
                JSONObject o = orders.getJSONObject(i);
                // An order counts as today's when any of its four plan or actual times contains
                // today's date. Orders at map_id "9" are left out of the expected count.
                String times = o.optString("plan_park_time") + o.optString("plan_pick_time") + o.optString("actual_park_time") + o.optString("actual_pick_time");
                n += !o.optString("map_id").equals("9") && times.contains(today) ? 1 : 0;
            }
        }
        int total = n;
        SameDayActivity a = open(SameDayActivity.class, null);
        settle(() -> text(a, R.id.tvCount).equals("订单总数：" + total) && rows(a, R.id.recyclerView) == total);

        // no backend to answer: the screen stays as it was
        HttpClient.getClient().setUrl("http://127.0.0.1:1");
        try {
            SameDayActivity b = open(SameDayActivity.class, null);
            int[] wait = {0};
            // The condition turns true only on its 51st check, so settle keeps running pending
            // work that long before the screen is checked.
            settle(() -> ++wait[0] > 50);
            assertEquals(View.VISIBLE, b.findViewById(R.id.tvCount).getVisibility());
            assertTrue(!b.isFinishing());
        } finally {
            // The stub's port is restored even on failure, because the next tests share the
            // HttpClient singleton.
            HttpClient.getClient().setUrl("http://127.0.0.1:" + BackendStub.port());
        }
    }

    @Test
    public void todaysRowsShowOnlyTheirOwnTimes() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        synchronized (BackendStub.class) {
            JSONArray orders = BackendStub.state().getJSONArray("orders");
            for (int i = 0; i < 24; i++) {
                // parked today, and every other one picked up too
                orders.put(new JSONObject(BackendStub.order("1003").toString()).put("id", String.valueOf(8001 + i)).put("car_license_no", "沪S300" + (10 + i))
                        .put("actual_park_time", today + " 08:" + (10 + i) + ":00").put("actual_pick_time", i % 2 == 1 ? today + " 18:" + (10 + i) + ":00" : ""));
            }
        }
        SameDayActivity a = open(SameDayActivity.class, null);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Waiting for more than 24 rows makes sure the added copies have arrived along with
        // today's seeded orders.
        settle(() -> rows(a, R.id.recyclerView) > 24 && list.getChildCount() > 0);
        // Forty small scrolls make the list recycle rows, so each check sees views that were
        // rebound from other orders.
        for (int step = 0; step < 40; step++) {
            list.scrollBy(0, 60);
            for (int i = 0; i < list.getChildCount(); i++) {
                View v = list.getChildAt(i);
                String plate = ((TextView) v.findViewById(R.id.tvCarNumber)).getText().toString();
                if (plate.startsWith("沪S300")) {
                    // "沪S300" is five characters long, so 沪S30013 gives 13, and n = 3.
                    int n = Integer.parseInt(plate.substring(5)) - 10;
                    // An odd copy must show its own "MM-dd 18:mm" time, and an even copy an empty
                    // field, never a time left over from a recycled row.
                    assertEquals(plate + " row " + step, n % 2 == 1 ? today.substring(5) + " 18:" + (10 + n) : "",
                            ((TextView) v.findViewById(R.id.tvPickTime)).getText().toString());
                }
            }
        }
    }
}
