/*
 * Tests the meeting-point screens reached from park 3's base info. These are the list, adding a
 * point, editing one and deleting one. The @Before step strips the return info from the stored
 * first point, so the edit test fills that side from nothing. Add and edit screens are started for
 * a result, and the test sends RESULT_OK back to the list to make it reload. The changes reach the
 * server only when the base screen is submitted, while a delete is sent at once.
 */
package com.ixletec.easy.ui.Administration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixletec.easy.R;
import com.ixletec.easy.ui.Administration.tools.EditData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class AdminInfluxTest extends AdminTestSupport {

    /** Park 3's meeting point has no return info. */
    @Before
    public void parkThreeReady() throws Exception {
        synchronized (BackendStub.class) {
            // Only the first point's back_info is removed. Its back address still shows in the
            // list, but the edit screen starts with no return position.
            storedPark("3").getJSONObject("maps_detail").getJSONArray("map_influx").getJSONObject(0).remove("back_info");
        }
    }

    static AdminInfluxListActivity openPoints(AdminBaseMainActivity base) {
        AdminInfluxListActivity list = tapOpen(base, R.id.conjunctionView);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // openPoints waits until exactly one row exists, so callers may rely on park 3 having its
        // single stored point.
        settle(() -> rows.getChildCount() == 1);
        return list;
    }

    static void save(Activity a) {
        a.findViewById(R.id.adminButton).performClick();
        // Every save goes through the 是否保存？ dialog. save confirms it, and the caller then reads
        // the resulting toast.
        confirm("是否保存？");
    }

    @Test
    public void pointsAddedAndEditedReachBaseSubmit() throws Exception {
        AdminBaseMainActivity base = openBase(openList());
        AdminInfluxListActivity list = openPoints(base);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        String row = texts(rows.getChildAt(0));
        assertTrue(row, row.contains("浦东T1航站楼|") && row.contains("代泊") && row.contains("去程：T1出发层3号门") && row.contains("返程：T1到达层5号门"));

        list.findViewById(R.id.tvAdd).performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        AdminInfluxAddActivity add = open(AdminInfluxAddActivity.class, addIntent);
        save(add);
        // Saving is checked in order, terminal first and then the departure address, and each
        // failing check stops with its own toast.
        assertEquals("请选择出发航站楼", lastToast());
        add.findViewById(R.id.view2).performClick();                      // valet
        assertEquals("代泊", ((TextView) add.findViewById(R.id.tvTitle2)).getText().toString());
        add.findViewById(R.id.optTerminal).performClick();
        pick(1);                                                          // 浦东T2航站楼
        save(add);
        assertEquals("请填写出发地址", lastToast());
        type(add, R.id.optAddress, "T2出发层1号门");
        // A cancelled camera return is tried before the real picture, which must still fill the
        // slot.
        camera(add, add.findViewById(R.id.imgSelect1), null);            // camera left without a picture
        camera(add, add.findViewById(R.id.imgSelect1), Color.BLUE);
        pickPoint(add, R.id.optJWD, "121.80,31.15");
        // tvButton2 switches to the return side. The address, picture and point typed after it
        // belong to back_info, not go_info.
        add.findViewById(R.id.tvButton2).performClick();                  // return side
        type(add, R.id.optAddress, "T2到达层2号门");
        camera(add, add.findViewById(R.id.imgSelect1), Color.RED);
        pickPoint(add, R.id.optJWD, "121.81,31.16");
        save(add);
        waitToast("保存成功");
        // The list started the add screen for a result, so RESULT_OK is handed back to it to make
        // the list reload and show the new row.
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, null);
        settle(() -> rows.getChildCount() == 2);
        assertTrue(texts(rows.getChildAt(1)).contains("代泊"));

        rows.getChildAt(0).findViewById(R.id.tvEdit).performClick();
        Intent editIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        AdminInfluxActivity edit = open(AdminInfluxActivity.class, editIntent);
        edit.findViewById(R.id.tvButton2).performClick();                 // return side, no info yet
        type(edit, R.id.optAddress, "T1到达层6号门");
        pickPoint(edit, R.id.optJWD, "121.79,31.14");
        save(edit);
        waitToast("保存成功");
        shadowOf(list).receiveResult(editIntent, Activity.RESULT_OK, null);
        list.findViewById(R.id.tvTitleLeft).performClick();

        // The edited and added points reach the server only with the base submit, and the list
        // gives no save of its own.
        base.findViewById(R.id.buttonView).performClick();
        confirm("是否提交审核？", "操作完成");
        JSONArray points = stored("3").getJSONArray("map_influx");
        assertEquals(2, points.length());
        JSONObject old = points.getJSONObject(0), added = points.getJSONObject(1);
        assertEquals("T1到达层6号门", old.getString("back_addr"));
        assertEquals("121.79", old.getJSONObject("back_info").getString("glon"));
        // The new point gets aid 2, and type 2 comes from the valet choice made on view2.
        assertEquals("2", added.getString("aid"));
        assertEquals("2", added.getString("type"));
        assertEquals("T2出发层1号门", added.getString("go_addr"));
        assertEquals("T2到达层2号门", added.getString("back_addr"));
        assertEquals("31.15", added.getJSONObject("go_info").getString("glat"));
        assertEquals("121.81", added.getJSONObject("back_info").getString("glon"));
        assertTrue(!added.getJSONObject("go_info").getString("pic").isEmpty());

        // opened again, each side shows its own picture once both are loaded
        EditData.getInstance(app()).clear();
        AdminInfluxListActivity again = tapOpen(openBase(openList()), R.id.conjunctionView);
        RecyclerView both = again.findViewById(R.id.recyclerView);
        settle(() -> both.getChildCount() == 2);
        both.getChildAt(1).findViewById(R.id.tvEdit).performClick();
        AdminInfluxActivity shown = open(AdminInfluxActivity.class, shadowOf(again).getNextStartedActivityForResult().intent);
        // Both sides' pictures load in the background, so the wait is until both go and back
        // bitmaps are present.
        settle(() -> EditData.getInstance(app()).getGoInfluxBitmap("pic") != null && EditData.getInstance(app()).getBackInfluxBitmap("pic") != null);
        assertEquals(Color.BLUE, shownColor(shown));
        shown.findViewById(R.id.tvButton2).performClick();
        assertEquals(Color.RED, shownColor(shown));
    }

    /** The colour of the first picture slot, to the nearest pure colour. */
    private static int shownColor(AdminInfluxActivity a) {
        int c = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imgSelect1)).getDrawable()).getBitmap().getPixel(8, 8);
        // Each channel of the pixel at (8,8) is rounded to 0 or 255 at the 127 mark. For example,
        // (20,30,240) becomes (0,0,255), which is Color.BLUE, and a channel of exactly 127 becomes
        // 0.
        return Color.rgb(Color.red(c) > 127 ? 255 : 0, Color.green(c) > 127 ? 255 : 0, Color.blue(c) > 127 ? 255 : 0);
    }

    @Test
    public void deletedPointLeavesListAndServer() throws Exception {
        AdminInfluxListActivity list = openPoints(openBase(openList()));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        rows.getChildAt(0).findViewById(R.id.tvDel).performClick();
        // Deleting asks 是否要删除吗？ and is sent to the server at once, without a base submit. Then the
        // stored list is empty and the rows vanish.
        confirm("是否要删除吗？", "操作完成");
        assertEquals(0, stored("3").getJSONArray("map_influx").length());
        settle(() -> rows.getChildCount() == 0);
    }
}
