/*
 * Drives the admin price screens end to end and checks both what they show and what the backend
 * then holds for park "3", read back through served. Each test enters through pricing, which opens
 * the park list and taps through to AdminAddPriceActivity, and adjustTab moves on to the
 * adjustment tab. Seeded data is changed inside synchronized (BackendStub.class). Several JSON
 * fields are joined into one expected string, so a single failure message shows all of them.
 */
package com.ixletec.easy.ui.Administration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ixletec.easy.R;
import com.ixletec.easy.tools.DateUtils;
import com.ixletec.easy.widget.admin.AdminOptView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class AdminAddPriceTest extends AdminTestSupport {

    /** 车场调价 → 接单设置 (tab 1): order lock on with 车位已满, VIP3 exempt, a date window; submit (map_state 5). */
    @Test
    public void orderLockSaved() throws Exception {
        AdminAddPriceActivity prices = pricing();
        // With the seeded data only one lot button is visible, labelled 普通. texts ends each
        // visible text with a |.
        assertEquals("普通|", texts(prices.findViewById(R.id.radioGroup)));
        // This is the first lot row. ivOpen expands it, and the expansion is checked through
        // viewVisiable turning visible.
        View lot = row(prices.findViewById(R.id.recyclerView), 0);
        lot.findViewById(R.id.ivOpen).performClick();
        assertEquals(View.VISIBLE, lot.findViewById(R.id.viewVisiable).getVisibility());
        // The assertion below expects 9 in both order_lock_state and level3_order_lock after these
        // two taps, with 车位已满 as order_lock_text.
        lot.findViewById(R.id.tvButtonFull).performClick();
        lot.findViewById(R.id.ivVip3).performClick();
        // Picking today for both ends makes start_time and end_time the same value.
        pickToday(lot.findViewById(R.id.optStartTime));
        pickToday(lot.findViewById(R.id.optEndTime));
        // The submit button is found by position, as the last child of the fragment's first child,
        // so adding a view after it in that layout breaks this test.
        ViewGroup tab = (ViewGroup) ((ViewGroup) prices.findViewById(R.id.fragment)).getChildAt(0);
        tab.getChildAt(tab.getChildCount() - 1).performClick(); // the tab's 提交审核 (each lot row holds an unused one too)
        // Waiting for the toast ensures the save reply has been handled before served is read.
        waitToast("操作完成");

        JSONObject p = served("3").getJSONObject("maps_detail").getJSONArray("map_fee_meal").getJSONObject(0);
        // Today at midnight is parsed back in milliseconds and divided by 1000 to match the
        // seconds stored in start_time and end_time.
        long today = DateUtils.getStringToDate(DateUtils.getCurTime("yyyy-MM-dd"), "yyyy-MM-dd") / 1000;
        assertEquals("9 9 车位已满 " + today + " " + today, p.getString("order_lock_state") + " " + p.getString("level3_order_lock") + " "
                + p.getString("order_lock_text") + " " + p.getString("start_time") + " " + p.getString("end_time"));
    }

    /** Tab 2: a weekly 代泊服务费 cut (map_state 6); reopened, 调价记录 lists it; the seeded one is disabled, hidden and edited. */
    @Test
    public void newAdjustmentThenHistoryAndEdit() throws Exception {
        AdminAddPriceActivity prices = pricing();
        View tab = adjustTab(prices);
        // These steps choose 代泊服务费 with a cut (rbSub) of 5.
        tab.findViewById(R.id.tvButtonHelpMoney).performClick();
        tab.findViewById(R.id.rbSub).performClick();
        ((EditText) tab.findViewById(R.id.etInputMony)).setText("5");
        pickToday(tab.findViewById(R.id.optBeginTime));
        pickToday(tab.findViewById(R.id.optEndTime));
        // Picking entries 0 and 2 and tapping tvSubmit is read back as 周一,周三.
        tab.findViewById(R.id.optWeek).performClick();
        pick(0, 2).findViewById(R.id.tvSubmit).performClick();
        assertEquals("周一,周三", ((AdminOptView) tab.findViewById(R.id.optWeek)).getRightText());
        tab.findViewById(R.id.buttonView).performClick();
        confirm("", "操作完成");

        // Index 1 is used because index 0 holds the seeded adjustment and the new one is appended
        // after it.
        JSONObject added = served("3").getJSONArray("adjust_price_list").getJSONObject(1);
        String today = DateUtils.getCurTime("yyyy-MM-dd");
        // Picked days become whole-day bounds, 00:00:00 to 23:59:59. week1 and week3 are "1" for
        // 周一 and 周三, and the other days are empty.
        assertEquals("p 2 2 2 5 " + today + " 00:00:00 " + today + " 23:59:59 {\"week1\":\"1\",\"week2\":\"\",\"week3\":\"1\",\"week4\":\"\",\"week5\":\"\",\"week6\":\"\",\"week7\":\"\"}",
                String.join(" ", added.getString("lot_type"), added.getString("act_type"), added.getString("service_type"), added.getString("help_money_type"),
                        added.getString("help_money"), added.getString("start_time"), added.getString("end_time"), added.getJSONObject("week").toString()));

        // The screen is reopened so that the history opened from it loads after the save.
        prices = pricing();
        adjustTab(prices);
        // This is reached from the tab that adjustTab switches to, where tvTitleRight reads 调价记录.
        AdminAddPriceRecordActivity history = tapOpen(prices, R.id.tvTitleRight);
        RecyclerView rows = history.findViewById(R.id.recyclerView);
        // There are two rows: the seeded adjustment first, then the one just added.
        assertEquals(2, rows.getAdapter().getItemCount());
        // The seeded row starts enabled and shown, so it offers 禁用 and 隐藏.
        assertEquals("正常|浦东机场停车场|服务类型：车位费调价|10|禁用|隐藏|", texts(row(rows, 0)));
        assertTrue(texts(row(rows, 1)).contains("服务类型：代泊服务费"));

        // Disabling sets is_del to 9 and hiding sets is_show to 9; both are checked on the seeded
        // record through served61.
        row(rows, 0).findViewById(R.id.tvNoUser).performClick();
        confirm("是否禁用？", "操作完成");
        row(rows, 0).findViewById(R.id.tvHide).performClick();
        confirm("", "操作完成");
        assertEquals("9", served61().getString("is_show"));
        assertEquals("9", served61().getString("is_del"));
        // The button labels flip after the changes, so the row now offers 开启 and 显示.
        assertTrue(texts(row(rows, 0)).endsWith("|开启|显示|"));
        row(rows, 0).findViewById(R.id.tvNoUser).performClick();
        confirm("是否开启？", "操作完成");
        assertEquals("1", served61().getString("is_del"));

        // The edit form is prefilled with the seeded amount 10 and the seeded start time.
        AdminAddPriceEditActivity edit = tapOpen(history, row(rows, 0).findViewById(R.id.viewOnClick));
        assertEquals("10", ((EditText) edit.findViewById(R.id.etInputMony)).getText().toString());
        assertEquals("2026-01-25 00:00:00", ((AdminOptView) edit.findViewById(R.id.optBeginTime)).getRightText());
        ((EditText) edit.findViewById(R.id.etInputMony)).setText("12");
        // Edits are sent as money_type and money, unlike help_money_type and help_money on a new
        // record. lot_type, service_type and start_time stay as seeded.
        edit.findViewById(R.id.rbSub).performClick();
        edit.findViewById(R.id.tvSubmit).performClick();
        confirm("", "操作完成");
        JSONObject edited = served61();
        assertEquals("p 1 2 12 2026-01-25 00:00:00", String.join(" ", edited.getString("lot_type"), edited.getString("service_type"),
                edited.getString("money_type"), edited.getString("money"), edited.getString("start_time")));
        // The edit replaces the record in place, so the list still has two entries.
        assertEquals(2, served("3").getJSONArray("adjust_price_list").length());
    }

    /** The new adjustment's required fields, in order, each with its toast; a vanished record is refused by the server. */
    @Test
    public void requiredFieldsAndRefusal() throws Exception {
        AdminAddPriceActivity prices = pricing();
        View tab = adjustTab(prices);
        View submit = tab.findViewById(R.id.buttonView);
        // tvButton1 starts selected, so this first tap leaves no lot chosen.
        tab.findViewById(R.id.tvButton1).performClick();
        // lastToast is read without settle, so each of these toasts is raised during the click
        // itself. The checks run in the order lot, begin time, end time, price.
        submit.performClick();
        assertEquals("请至少选中一个车位", lastToast());
        // Reselecting the lot passes the first check and exposes the next one.
        tab.findViewById(R.id.tvButton1).performClick();
        submit.performClick();
        assertEquals("请选则开始时间", lastToast());
        pickToday(tab.findViewById(R.id.optBeginTime));
        submit.performClick();
        assertEquals("请选则结束时间", lastToast());
        pickToday(tab.findViewById(R.id.optEndTime));
        submit.performClick();
        assertEquals("请输入价格", lastToast());
        // Nothing was sent, so only the seeded record remains.
        assertEquals(1, served("3").getJSONArray("adjust_price_list").length());

        AdminAddPriceRecordActivity history = tapOpen(prices, R.id.tvTitleRight);
        // The history already lists the record, and the backend list is then emptied, so the row
        // shows while the server no longer has it.
        synchronized (BackendStub.class) {
            storedPark("3").put("adjust_price_list", new JSONArray());
        }
        row(history.findViewById(R.id.recyclerView), 0).findViewById(R.id.tvHide).performClick();
        // The hide request for the vanished record comes back with 调价记录不存在 as the toast.
        confirm("", "调价记录不存在");
    }

    /** A lot button sends the lot type it is labelled with (经济 is "t"), whatever its position. */
    @Test
    public void adjustmentLotFollowsItsLabel() throws Exception {
        // Setting state "1" on the second meal entry before pricing makes a second lot button
        // appear when the screen loads.
        synchronized (BackendStub.class) {
            storedPark("3").getJSONObject("maps_detail").getJSONArray("map_fee_meal").getJSONObject(1).put("state", "1");
        }
        AdminAddPriceActivity prices = pricing();
        View tab = adjustTab(prices);
        // replace strips the separator that texts adds.
        assertEquals("经济", texts(tab.findViewById(R.id.tvButton2)).replace("|", ""));
        // Deselecting the first button and selecting the second leaves only 经济 chosen. The stored
        // lot_type must then be t, not the first lot's p.
        tab.findViewById(R.id.tvButton1).performClick();
        tab.findViewById(R.id.tvButton2).performClick();
        ((EditText) tab.findViewById(R.id.etInputMony)).setText("8");
        pickToday(tab.findViewById(R.id.optBeginTime));
        pickToday(tab.findViewById(R.id.optEndTime));
        tab.findViewById(R.id.buttonView).performClick();
        confirm("", "操作完成");
        assertEquals("t", served("3").getJSONArray("adjust_price_list").getJSONObject(1).getString("lot_type"));
    }

    /** With the first lot disabled, each tab's first button is the first enabled lot (经济), shown and selected. */
    @Test
    public void disabledFirstLotLeavesNoHiddenButton() throws Exception {
        synchronized (BackendStub.class) {
            JSONArray meals = storedPark("3").getJSONObject("maps_detail").getJSONArray("map_fee_meal");
            // The first entry is disabled with state 9 and the second is enabled, which leaves 经济
            // as the only enabled lot.
            meals.getJSONObject(0).put("state", "9");
            meals.getJSONObject(1).put("state", "1");
        }
        AdminAddPriceActivity prices = pricing();
        View lots = prices.findViewById(R.id.fragment);
        // The lot tab shows only 经济, and it sits on the first button, which is visible.
        assertEquals("经济|", texts(lots.findViewById(R.id.radioGroup)));
        assertEquals(View.VISIBLE, lots.findViewById(R.id.tvButton1).getVisibility());
        View tab = adjustTab(prices);
        // No lot button is tapped before submitting, yet no lot toast appears, so 经济 on tvButton1
        // must already be selected.
        assertEquals("经济", texts(tab.findViewById(R.id.tvButton1)).replace("|", ""));
        ((EditText) tab.findViewById(R.id.etInputMony)).setText("8");
        pickToday(tab.findViewById(R.id.optBeginTime));
        pickToday(tab.findViewById(R.id.optEndTime));
        tab.findViewById(R.id.buttonView).performClick();
        confirm("", "操作完成");
        assertEquals("t", served("3").getJSONArray("adjust_price_list").getJSONObject(1).getString("lot_type"));
    }

    /**
     * Opens the park list, then the price screen, and lets settle run the looper until radioGroup
     * can be found.
     */
    private static AdminAddPriceActivity pricing() throws Exception {
        ParkAdministrationActivity list = openList();
        AdminAddPriceActivity prices = tapOpen(list, R.id.addPriceView);
        settle(() -> prices.findViewById(R.id.radioGroup) != null);
        return prices;
    }

    /**
     * Clicks view2 and waits for etInputMony to exist. It returns the fragment container that
     * holds that tab's views.
     */
    private static View adjustTab(AdminAddPriceActivity prices) {
        prices.findViewById(R.id.view2).performClick();
        settle(() -> prices.findViewById(R.id.etInputMony) != null);
        assertEquals("调价记录", texts(prices.findViewById(R.id.tvTitleRight)).replace("|", ""));
        return prices.findViewById(R.id.fragment);
    }

    /**
     * Returns index 0 of park 3's adjust_price_list, which is the seeded record that the history
     * steps toggle and edit.
     */
    private static JSONObject served61() throws Exception {
        return served("3").getJSONArray("adjust_price_list").getJSONObject(0);
    }
}
