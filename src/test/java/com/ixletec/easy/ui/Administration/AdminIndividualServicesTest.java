/*
 * Checks the 个性服务 screen opened from park 3's base info: the fixed first row, switching on two
 * more services with their prices and contact fields, and how the choice reaches the base screen
 * and the server after submit.
 */
package com.ixletec.easy.ui.Administration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixletec.easy.R;
import com.ixletec.easy.widget.admin.AdminOptView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdminIndividualServicesTest extends AdminTestSupport {

    /** Base info → 个性服务: 车位使用费 stays on; switch on 代泊服务费 and 接送服务费 (price, remark, help phones); submit the base info. */
    @Test
    public void switchOnWithPricesThenSubmit() throws Exception {
        AdminBaseMainActivity base = openBase(openList());
        AdminIndividualServicesActivity services = tapOpen(base, R.id.optIndividualService);
        RecyclerView rows = services.findViewById(R.id.recyclerView);
        // The first row shows the 车位使用费 title, a required mark, and its 30 yuan price. The
        // currency sign is removed before comparing.
        assertEquals("车位使用费|*|服务价格|30|元|", texts(row(rows, 0)).replace("¥|", ""));

        row(rows, 0).findViewById(R.id.viewItem).performClick();
        assertEquals("车位使用费不可关闭", lastToast());

        View valet = row(rows, 1);
        // Tapping a row's viewItem switches it on and shows its viewXiaLa detail area, where its
        // price and other fields are typed.
        valet.findViewById(R.id.viewItem).performClick();
        assertEquals(View.VISIBLE, valet.findViewById(R.id.viewXiaLa).getVisibility());
        type(valet, R.id.price2, "25");

        View pickup = row(rows, 2);
        pickup.findViewById(R.id.viewItem).performClick();
        type(pickup, R.id.price2, "15");
        type(pickup, R.id.editRemark, "T1/T2接送");
        type(pickup, R.id.editHelpPhone, "13800138000");
        type(pickup, R.id.editHelpStandbyPhone, "13900139000");

        // Back closes the screen, and the base row then lists the switched-on optional services by
        // name.
        services.onBackPressed();
        assertTrue(services.isFinishing());
        assertEquals("代泊服务费,接送服务费", ((AdminOptView) base.findViewById(R.id.optIndividualService)).getRightText());

        base.findViewById(R.id.buttonView).performClick();
        confirm("", "操作完成");
        JSONObject saved = served("3").getJSONObject("maps_detail");
        JSONArray charges = saved.getJSONArray("map_charge");
        assertEquals(3, charges.length());
        // All three charges are sent with strike_price in cents: 30, 25 and 15 yuan become 3000,
        // 2500 and 1500. Valet keeps the remark 按次收取 without typing, and pickup takes the typed
        // remark.
        assertEquals("1 3000 ", line(charges.getJSONObject(0)));
        assertEquals("2 2500 按次收取", line(charges.getJSONObject(1)));
        assertEquals("3 1500 T1/T2接送", line(charges.getJSONObject(2)));
        // The help phones typed on the pickup row are stored on the park, not on the charge.
        assertEquals("13800138000", saved.getString("map_help_phone"));
        assertEquals("13900139000", saved.getString("standby_help_phone"));
    }

    private static String line(JSONObject c) {
        // Missing fields read as an empty string or 0 through optString and optInt, so an absent
        // remark still yields a comparable line.
        return c.optString("charge_id") + " " + c.optInt("strike_price") + " " + c.optString("remark");
    }
}
