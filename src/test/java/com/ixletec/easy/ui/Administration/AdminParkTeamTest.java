/*
 * Robolectric tests cover the 车场管家 list reached from base info, with its add and edit screens.
 * Adds and edits change only the MapsJsonData holder, and reach the BackendStub park when base
 * info is submitted; a delete from the list is sent at once. Each step is checked in the list
 * rows, in the base row's comma-joined right text, and in what GET /receptionv2/maps serves for
 * park 3. The no-city test shows the add screen checks map_city both when it opens and on save.
 */
package com.ixletec.easy.ui.Administration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.ixletec.easy.R;
import com.ixletec.easy.ui.Administration.tools.MapsJsonData;
import com.ixletec.easy.widget.admin.AdminItemView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class AdminParkTeamTest extends AdminTestSupport {

    /** Base info → 车场管家: add 钱主管 (代泊), make 赵经理 代泊, submit the base info; then delete 赵经理 from the list and submit again. */
    @Test
    public void addEditSubmitThenDelete() throws Exception {
        ParkAdministrationActivity parks = openList();
        AdminBaseMainActivity base = openBase(parks);
        AdminParkTeamActivity list = tapOpen(base, R.id.adminParkTeam);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Park 3 starts with one manager, 赵经理, shown as 自泊 with edit and delete actions.
        assertEquals("自泊|赵经理|编辑|删除|", texts(row(rows, 0)));

        AdminParkTeamAddActivity add = tapOpen(list, R.id.tvAdd);
        // button3 is the choice that ends as type 2 in the saved map_managers.
        add.findViewById(R.id.button3).performClick();
        // Row 1 of the candidate list is 钱主管, who ends with aid 22.
        row(add.findViewById(R.id.recyclerView), 1).performClick();
        add.findViewById(R.id.tvSave).performClick();
        assertTrue(add.isFinishing());

        AdminParkTeamEditActivity edit = tapOpen(list, row(rows, 0).findViewById(R.id.tvEdit));
        edit.findViewById(R.id.button3).performClick();
        edit.findViewById(R.id.tvSave).performClick();
        // The toast tells the user that nothing is sent until base info is submitted.
        assertEquals("修改成功,请在基本信息页点击提交审核", lastToast());

        list.onBackPressed();
        // The base row lists the managers' titles comma-joined in list order once the list closes.
        assertEquals("赵经理,钱主管", ((AdminItemView) base.findViewById(R.id.adminParkTeam)).getRightText());
        base.findViewById(R.id.buttonView).performClick();
        confirm("", "操作完成");
        JSONArray saved = served("3").getJSONObject("maps_detail").getJSONArray("map_managers");
        assertEquals(2, saved.length());
        // line gives title, type and aid, so 赵经理 is now type 2 with aid 21.
        assertEquals("赵经理 2 21", line(saved.getJSONObject(0)));
        assertEquals("钱主管 2 22", line(saved.getJSONObject(1)));

        // A fresh base screen loads the park as the backend now serves it rather than the earlier
        // holder.
        base = openBase(parks);                                    // the park as now saved
        list = tapOpen(base, R.id.adminParkTeam);
        rows = list.findViewById(R.id.recyclerView);
        // Deleting the first row, 赵经理, is confirmed and sent to the backend right away.
        row(rows, 0).findViewById(R.id.tvDel).performClick();
        confirm("", "操作完成");
        saved = served("3").getJSONObject("maps_detail").getJSONArray("map_managers");
        assertEquals(1, saved.length());
        assertEquals("钱主管 2 22", line(saved.getJSONObject(0)));
        // The adapter drops the row too, leaving 钱主管 alone.
        assertEquals(1, rows.getAdapter().getItemCount());
        list.onBackPressed();
        assertEquals("钱主管", ((AdminItemView) base.findViewById(R.id.adminParkTeam)).getRightText());
        base.findViewById(R.id.buttonView).performClick();
        confirm("", "操作完成");
        // Submitting base info again sends the one remaining manager and does not bring 赵经理 back.
        assertEquals(1, served("3").getJSONObject("maps_detail").getJSONArray("map_managers").length());
    }

    /** Leaving the list by the title bar's back arrow refreshes the base info row, as the back key does. */
    @Test
    public void titleBackRefreshesBaseRow() throws Exception {
        AdminBaseMainActivity base = openBase(openList());
        AdminParkTeamActivity list = tapOpen(base, R.id.adminParkTeam);
        AdminParkTeamAddActivity add = tapOpen(list, R.id.tvAdd);
        // Row 2 of the candidate list is 孙调度.
        row(add.findViewById(R.id.recyclerView), 2).performClick();
        add.findViewById(R.id.tvSave).performClick();
        list.findViewById(R.id.tvTitleLeft).performClick();
        assertTrue(list.isFinishing());
        assertEquals("赵经理,孙调度", ((AdminItemView) base.findViewById(R.id.adminParkTeam)).getRightText());
    }

    /** Without the park's city a manager can't be added: warned on opening and refused on save. */
    @Test
    public void addWithoutCityRefused() throws Exception {
        synchronized (BackendStub.class) {
            // An empty map_city stands for a park without a city.
            storedPark("3").getJSONObject("maps_detail").put("map_city", "");
        }
        AdminBaseMainActivity base = openBase(openList());
        AdminParkTeamActivity list = tapOpen(base, R.id.adminParkTeam);
        AdminParkTeamAddActivity add = tapOpen(list, R.id.tvAdd);
        assertEquals("缺少城市信息，请先添加城市信息", lastToast());
        row(add.findViewById(R.id.recyclerView), 0).performClick();
        // Clearing toasts makes sure the save's warning is a new one, not the one left from
        // opening.
        org.robolectric.shadows.ShadowToast.reset();
        add.findViewById(R.id.tvSave).performClick();
        assertEquals("缺少城市信息，请先添加城市信息", lastToast());
        assertTrue(!add.isFinishing());
        // The holder still has only the one manager it was loaded with.
        assertEquals(1, MapsJsonData.getInstance(app()).getMapsJsonObject("maps_detail").getJSONArray("map_managers").length());
    }

    /**
     * Renders a manager as "title type aid" so several fields compare in one assertion.
     */
    private static String line(JSONObject m) {
        return m.optString("title") + " " + m.optInt("type") + " " + m.optString("aid");
    }
}
