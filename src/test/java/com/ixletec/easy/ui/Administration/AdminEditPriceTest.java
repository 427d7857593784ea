/*
 * Tests the fee screen AdminEditPriceActivity under Robolectric for day and hourly parks, for an
 * empty tab, for a refused park and in the add flow. Each test selects a park, either through the
 * list or by putting its map_id into ParkJsonData. It waits for the price views to appear, types
 * prices, saves each tab and submits. It then reads the result from BackendStub, or from
 * MapsJsonData in the add flow. Prices typed in yuan are checked as integer cents in the meal
 * JSON, and the meal helper picks one tab's entry by its park_type.
 */
package com.ixletec.easy.ui.Administration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.ixletec.easy.R;
import com.ixletec.easy.tools.DateUtils;
import com.ixletec.easy.ui.Administration.tools.EditData;
import com.ixletec.easy.ui.Administration.tools.MapsJsonData;
import com.ixletec.easy.ui.Administration.tools.ParkJsonData;
import com.ixletec.easy.widget.admin.AdminItemView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class AdminEditPriceTest extends AdminTestSupport {

    /** 费用 of park 3 (day prices): fill 普通 (size, services, photo, prices), switch 经济 on, save each, submit (map_state 3). */
    @Test
    public void dayPricesSizeServicesPhotoSubmitted() throws Exception {
        ParkAdministrationActivity list = openList();
        // configureView on the list opens the fee screen for the list's current park, which is
        // park 3 and charged by day.
        AdminEditPriceActivity fees = tapOpen(list, R.id.configureView);
        // The price form is built only after the park's data arrives, so the wait is on a view id
        // that exists only then.
        settle(() -> fees.findViewById(R.id.editPrice24View) != null);
        assertEquals("普通|经济|商务|特价|", texts(fees.findViewById(R.id.radioGroup)));
        assertEquals("提交审核", texts(fees.findViewById(R.id.buttonView)).replace("|", ""));
        assertEquals(androidx.core.content.ContextCompat.getColor(fees, R.color.colorBlue),                 // 保存 readable on its white
                ((android.widget.TextView) fees.findViewById(R.id.buttonView2).findViewById(R.id.tvButton)).getCurrentTextColor());

        type(fees, R.id.editNumber, "150");
        ((EditText) fees.findViewById(R.id.etInput1)).setText("5.5");
        type(fees, R.id.priceDay1, "40");
        type(fees, R.id.priceDay2, "75");
        type(fees, R.id.priceDay7After, "30");
        type(fees, R.id.priceTopView, "500");

        fees.findViewById(R.id.itemService).performClick();
        // Picking index 1 adds 充电 to the preselected 洗车. The right text joins names with a comma,
        // and park_type_service keeps the ids 1,2 in the same order.
        pick(1).findViewById(R.id.tvSubmit).performClick();
        assertEquals("洗车,充电", ((AdminItemView) fees.findViewById(R.id.itemService)).getRightText());

        camera(fees, fees.findViewById(R.id.ivSelect1), Color.BLACK);
        // Each tab is saved on its own with buttonView2 before submit. Unsaved tab edits are not
        // part of the submit.
        fees.findViewById(R.id.buttonView2).performClick();
        assertEquals("保存成功", lastToast());

        // tvButton2 switches to the second tab. ivOpen switches it on, which gives state 1 in the
        // t entry, and its day-one price of 20 is stored as 2000.
        fees.findViewById(R.id.tvButton2).performClick();
        fees.findViewById(R.id.ivOpen).performClick();
        type(fees, R.id.priceDay1, "20");
        fees.findViewById(R.id.buttonView2).performClick();

        fees.findViewById(R.id.buttonView).performClick();
        confirm("", "操作成功");
        assertTrue(fees.isFinishing());

        // served gives what the backend holds for the park; p and t pick the first and second
        // tabs' entries.
        JSONObject p = meal(served("3"), "p"), t = meal(served("3"), "t");
        assertEquals("150 车位长度：5.5 1,2 1", p.getString("park_num") + " " + p.getJSONObject("park_type_info").getString("length")
                + " " + p.getString("park_type_service") + " " + p.getString("state"));
        // Prices are checked as cents: 40 becomes 4000, 75 becomes 7500, 30 after day seven
        // becomes base_cost 3000, and the 500 cap becomes top_cost 50000.
        assertEquals("4000 7500 9000 3000 50000", p.getJSONObject("meal").getInt("day1") + " " + p.getJSONObject("meal").getInt("day2") + " "
                + p.getJSONObject("meal").getInt("day3") + " " + p.getInt("base_cost") + " " + p.getInt("top_cost"));
        // The photo is checked by its uploaded file, through its stored name, having some bytes.
        assertTrue(BackendStub.file(p.getString("map_photo")).length > 0);
        assertEquals("1 2000", t.getString("state") + " " + t.getJSONObject("meal").getInt("day1"));
    }

    /** Hourly prices (park 7): both caps and the dates picked reach the stand-in; top_price is the second cap. */
    @Test
    public void hourlyCapsAndDates() throws Exception {
        openList();
        // Putting park 7 into ParkJsonData selects it for the fee screen, which is opened directly
        // with is_add false.
        ParkJsonData.getInstance(app()).addParkJsonObject(new JSONObject().put("map_id", "7").put("city_id", "1")); // swiped to the second park
        AdminEditPriceActivity fees = open(AdminEditPriceActivity.class, new Intent().putExtra("is_add", false));
        settle(() -> fees.findViewById(R.id.editPriceHour) != null);
        // An hourly park shows editPriceHour and hides the 24-hour day-price view.
        assertEquals(View.GONE, fees.findViewById(R.id.editPrice24View).getVisibility());

        saveHourlyPrices(fees);
        fees.findViewById(R.id.buttonView).performClick();
        confirm("", "操作成功");

        JSONObject hm = meal(served("7"), "p").getJSONObject("hour_meal");
        String today = DateUtils.getCurTime("yyyy-MM-dd");
        // The hourly plan nests two objects: hour_meal holds the hour thresholds and price_meal
        // the matching prices in cents.
        assertEquals("1 500 3 1200", hm.getJSONObject("hour_meal").getString("hour1") + " " + hm.getJSONObject("price_meal").getInt("price1")
                + " " + hm.getJSONObject("hour_meal").getString("hour2") + " " + hm.getJSONObject("price_meal").getInt("price2"));
        assertEquals("8000 4500", hm.getInt("top_cost") + " " + hm.getInt("top_price"));
        assertEquals(today + " " + today, hm.getString("start_date") + " " + hm.getString("end_date"));
    }

    /** A tab without any price is not saved; a cancelled camera leaves no photo; a park the staff may not manage is refused on load; an entry without a size opens. */
    @Test
    public void emptyPricesAndRefusedPark() throws Exception {
        ParkAdministrationActivity list = openList();
        AdminEditPriceActivity fees = tapOpen(list, R.id.configureView);
        settle(() -> fees.findViewById(R.id.editPrice24View) != null);
        // Another tab is opened and saved with no price, which is refused with 请填写价格.
        fees.findViewById(R.id.tvButton3).performClick();
        fees.findViewById(R.id.buttonView2).performClick();
        assertEquals("请填写价格", lastToast());
        camera(fees, fees.findViewById(R.id.ivSelect1), null);          // camera left without a picture
        // A camera return without a picture leaves no bitmap in the EditData price slot.
        assertEquals(null, EditData.getInstance(app()).getEditPriceBitmap(2));

        ParkJsonData.getInstance(app()).addParkJsonObject(new JSONObject().put("map_id", "9").put("city_id", "2"));
        AdminEditPriceActivity other = open(AdminEditPriceActivity.class, new Intent().putExtra("is_add", false));
        // Park 9 in city 2 is outside the staff's parks. The server refuses the load, so the form
        // is never built and editNumber stays absent.
        waitToast("停车场不存在或无权限");
        assertEquals(null, other.findViewById(R.id.editNumber));

        synchronized (BackendStub.class) {
            // Removing park_type_info from park 7's first tab checks that a missing size opens
            // with an empty length field instead of failing.
            meal(storedPark("7"), "p").remove("park_type_info");        // an entry without a size
        }
        ParkJsonData.getInstance(app()).addParkJsonObject(new JSONObject().put("map_id", "7").put("city_id", "1"));
        AdminEditPriceActivity sizeless = open(AdminEditPriceActivity.class, new Intent().putExtra("is_add", false));
        settle(() -> sizeless.findViewById(R.id.editPriceHour) != null);
        assertEquals("", ((EditText) sizeless.findViewById(R.id.etInput1)).getText().toString());
    }

    /** In the add flow nothing is sent: the step bar stands at 费用 and 下一步 leads to the documents step. */
    @Test
    public void addFlowGoesOnToDocuments() throws Exception {
        ParkAdministrationActivity list = openList();
        tapOpen(list, R.id.viewAdd);
        // Opening the base step in add mode loads maps_detail into MapsJsonData, and the fee
        // screen then edits that shared copy.
        settle(() -> MapsJsonData.getInstance(app()).getMapsJsonObject("maps_detail") != null);
        // The backend's park count is taken here and compared at the end, which proves the add
        // flow sent nothing.
        int parks = BackendStub.state().getJSONArray("parks").length();
        AdminEditPriceActivity fees = open(AdminEditPriceActivity.class, new Intent().putExtra("is_add", true)); // as the photos step opens it
        assertEquals(View.VISIBLE, fees.findViewById(R.id.adminStateView).getVisibility());
        int blue = androidx.core.content.ContextCompat.getColor(fees, R.color.colorBlue);
        // At the fee step the first two step connectors are painted colorBlue.
        for (int connector : new int[]{R.id.viewState1, R.id.viewState2}) {
            assertEquals(blue, ((android.graphics.drawable.ColorDrawable) fees.findViewById(connector).getBackground()).getColor());
        }
        assertEquals("下一步", texts(fees.findViewById(R.id.buttonView)).replace("|", ""));
        type(fees, R.id.priceDay1, "30");
        fees.findViewById(R.id.buttonView2).performClick();
        fees.findViewById(R.id.buttonView).performClick();
        confirm("");
        Intent next = nextStarted(fees);
        assertEquals(AdminQualificationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_add", false));
        // The typed 30 is kept as 3000 cents in MapsJsonData's p entry, for the later documents
        // step to send.
        assertEquals(3000, meal(MapsJsonData.getInstance(app()).getMapsJsonObject(), "p").getJSONObject("meal").getInt("day1"));
        assertEquals(parks, BackendStub.state().getJSONArray("parks").length());
    }

    private static JSONObject meal(JSONObject data, String type) throws Exception {
        // The loop scans maps_detail.map_fee_meal and returns the first entry whose park_type
        // matches. A missing maps_detail or map_fee_meal fails with a JSONException. A missing
        // type fails with an AssertionError naming it.
        for (int i = 0; i < data.getJSONObject("maps_detail").getJSONArray("map_fee_meal").length(); i++) {
            JSONObject m = data.getJSONObject("maps_detail").getJSONArray("map_fee_meal").getJSONObject(i);
            if (m.getString("park_type").equals(type)) {
                return m;
            }
        }
        throw new AssertionError(type);
    }
}
