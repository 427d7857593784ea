/*
 * Drives the park base-info screen under Robolectric through the AdminTestSupport helpers, then
 * reads back what BackendStub kept. Every test opens the park list and reaches
 * AdminBaseMainActivity, either for a listed park or through the add button. It then fills views
 * by id, answers dialogs and checks toasts, whether the screen finishes, and the saved JSON
 * fields. The add test goes on through the photo, fee and documents screens before the new park is
 * stored. Two tests change BackendStub's state under its class lock, so that a submit is rejected
 * locally or refused by the server.
 */
package com.ixletec.easy.ui.Administration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import androidx.recyclerview.widget.RecyclerView;

import com.ixletec.easy.R;
import com.ixletec.easy.tools.DateUtils;
import com.ixletec.easy.ui.Administration.baseView.BaseParkView;
import com.ixletec.easy.ui.Administration.tools.EditData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class AdminBaseMainTest extends AdminTestSupport {

    @Test
    public void editFillsSectionsAndSubmitsChanges() throws Exception {
        ParkAdministrationActivity list = openList();
        secondPark(list);
        AdminBaseMainActivity a = openBase(list);
        // The texts of the whole decor view are joined into one string, so each expected label is
        // checked with a plain contains, and a failure message shows everything on screen.
        String shown = texts(a.getWindow().getDecorView());
        for (String s : new String[]{"虹桥枢纽停车场", "上海市闵行区申虹路9号", "02150002222", "编辑", "上海", "机场", "火车站", "虹桥机场",
                "上海虹桥站", "虹桥站东广场", "虹桥T2航站楼", "24小时营业", "充电", "提交审核"})
            assertTrue(s + " in " + shown, shown.contains(s));

        BaseParkView park = a.findViewById(R.id.baseParkView);
        park.editParkTitle.setRightText("虹桥枢纽停车场B区");
        park.editStandbyPhone.setRightText("13900002222");
        // After a point is picked, the screen is expected to show 获取成功 under the position row.
        pickPoint(a, R.id.optJWD, "121.3270,31.1940");
        assertTrue(texts(park).contains("获取成功"));
        a.findViewById(R.id.buttonType1).performClick();           // charge by day
        a.findViewById(R.id.button1).performClick();               // ferry car: yes
        type(a, R.id.editJianGe, "10分钟");
        a.findViewById(R.id.itemJieShao).performClick();          // introduction editor
        ((EditText) dialog().findViewById(R.id.etInput)).setText("全天候代泊");
        dialog().findViewById(R.id.tvSubmit).performClick();
        a.findViewById(R.id.optLabelView).performClick();
        pick(1).findViewById(R.id.tvSubmit).performClick();        // adds 免费接送
        a.findViewById(R.id.ivOpen1).performClick();              // shown: off -> on
        a.findViewById(R.id.selectService).performClick();
        pick(0).findViewById(R.id.tvSubmit).performClick();        // adds 洗车
        a.findViewById(R.id.baseParkTeamView).findViewById(R.id.button2).performClick();  // no SMS notice
        a.findViewById(R.id.baseParkTeamView).findViewById(R.id.button3).performClick();  // news: 发送
        type(a, R.id.editMSM, "限高2米");

        // Submitting an existing park goes through the 是否提交审核？ dialog, and the 操作完成 toast follows.
        // Only after that does the screen finish and the backend hold the new values.
        a.findViewById(R.id.buttonView).performClick();
        confirm("是否提交审核？", "操作完成");
        assertTrue(a.isFinishing());

        JSONObject d = stored("7");
        assertEquals("虹桥枢纽停车场B区", d.getString("map_title"));
        assertEquals("13900002222", d.getString("map_standby_phone"));
        // Tapping buttonType1 is expected to store the charge type as DAY.
        assertEquals("DAY", d.getString("charge_type"));
        assertEquals("1", d.getString("is_ferry"));
        assertEquals("10分钟", d.getString("interval_time"));
        assertEquals("全天候代泊", android.text.Html.fromHtml(d.getString("map_infos")).toString().trim());
        // Label ids come back in selection order: the already chosen label 1, then label 2 added
        // by the picker.
        assertEquals("[\"1\",\"2\"]", d.getJSONArray("map_label").toString());
        // The ivOpen1 toggle moved from off to on, and that is stored as the string 1.
        assertEquals("1", d.getString("map_is_show"));
        assertEquals("[\"1\",\"2\"]", d.getJSONArray("map_service").toString());
        // The two radio groups store different codes: SMS no gives 0, and news 发送 gives 1 (the add
        // test expects 2 for 不发送).
        assertEquals("0", d.getString("is_send_sms"));
        assertEquals("1", d.getString("is_send_news"));
        assertEquals("限高2米", d.getString("map_message"));
        // BD-09 of the picked GCJ-02 point: latitude under map_lat, longitude under map_lon
        assertEquals(31.20, Double.parseDouble(d.getString("map_lat")), 0.02);
        assertEquals(121.33, Double.parseDouble(d.getString("map_lon")), 0.02);
        assertEquals("31.194", d.getString("amap_lat"));

        // A fresh screen is opened from the same list to prove the saved values are loaded again,
        // not only kept in the first activity.
        AdminBaseMainActivity again = openBase(list);              // the next GET shows what was saved
        assertTrue(texts(again.getWindow().getDecorView()).contains("虹桥枢纽停车场B区"));
        assertTrue(((android.widget.RadioButton) again.findViewById(R.id.baseParkTeamView).findViewById(R.id.button3)).isChecked()); // news "1": 发送
    }

    @Test
    public void addParkGoesThroughPhotosFeesAndDocumentsThenShowsInList() throws Exception {
        ParkAdministrationActivity parks = openList();
        // The add button opens the same activity in add mode, which shows the step bar
        // (adminStateView) and 下一步 instead of 提交审核.
        AdminBaseMainActivity a = tapOpen(parks, R.id.viewAdd);
        list.pause().stop();
        // The add form fills in asynchronously, so settle waits for a known option text before
        // anything is asserted.
        settle(() -> texts(a.getWindow().getDecorView()).contains("室内停车场"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.adminStateView).getVisibility());
        String shown = texts(a.getWindow().getDecorView());
        for (String s : new String[]{"下一步", "上海", "距离机场2.5公里", "24小时营业", "洗车"})
            assertTrue(s + " in " + shown, shown.contains(s));
        BaseParkView park = a.findViewById(R.id.baseParkView);
        park.editParkTitle.setRightText("浦东新停车场");
        park.editParkAddress.setRightText("上海市浦东新区迎宾大道8号");
        park.editPhone.setRightText("02150003333");
        park.editStandbyPhone.setRightText("13900003333");
        pickPoint(a, R.id.optJWD, "121.80,31.15");
        a.findViewById(R.id.parkChangJing).performClick();
        // In add mode the scene can be chosen, unlike in edit mode where the edit-lock test
        // expects 编辑状态下不能修改.
        pick(0).findViewById(R.id.tvSubmit).performClick();        // 机场
        a.findViewById(R.id.changZhanZiDian1).performClick();
        pick(0);                                                   // 浦东机场
        a.findViewById(R.id.stationGuiShuView).performClick();
        pick(0).findViewById(R.id.tvSubmit).performClick();
        a.findViewById(R.id.backTerminalView).performClick();
        pick(0, 1).findViewById(R.id.tvSubmit).performClick();
        a.findViewById(R.id.yewuView).performClick();
        pick(1);                                                   // 合作
        a.findViewById(R.id.buttonType3).performClick();           // charged by the hour

        // 下一步 on the base step starts AdminEditImageActivity with is_add true, and each later step
        // is opened from the intent its predecessor started.
        AdminEditImageActivity photos = tapOpen(a, R.id.buttonView);
        assertTrue(photos.getIntent().getBooleanExtra("is_add", false));
        camera(photos, photos.findViewById(R.id.ivSelect1), Color.BLUE);
        RecyclerView slots = photos.findViewById(R.id.recyclerView);
        settle(() -> slots.getChildCount() > 0);
        camera(photos, slots.getChildAt(0).findViewById(R.id.imgPhoto), Color.GREEN);
        // Only the gallery photo is counted in getBitmaps. The wait ensures it is held before the
        // fee step reads the shared EditData.
        settle(() -> EditData.getInstance(photos).getBitmaps().size() == 1);

        AdminEditPriceActivity fees = tapOpen(photos, R.id.buttonView);
        saveHourlyPrices(fees);
        fees.findViewById(R.id.buttonView).performClick();
        // Pressing submit on the fee step asks 请先保存再提交, and after it is confirmed the documents
        // screen is started.
        confirm("请先保存再提交");
        AdminQualificationActivity docs = open(AdminQualificationActivity.class, nextStarted(fees));
        for (int id : new int[]{R.id.imgIcon1, R.id.imgIcon2, R.id.imgIcon3, R.id.imgIcon4})
            camera(docs, docs.findViewById(id), Color.GRAY);
        docs.findViewById(R.id.buttonView).performClick();
        confirm("是否上线该车场？", "操作完成，请等待审核");
        // Finishing the documents step closes the whole chain: the base, photo, fee and documents
        // screens must all be finishing.
        assertTrue(a.isFinishing() && photos.isFinishing() && fees.isFinishing() && docs.isFinishing());

        // The new park is read back under id 5000, the id this backend state gives it.
        JSONObject d = stored("5000");
        assertEquals("浦东新停车场", d.getString("map_title"));
        assertEquals("1", d.getString("airport_id"));
        assertEquals("2", d.getString("business_id"));
        assertEquals("[\"1\",\"2\"]", d.getJSONArray("map_air").toString());
        assertEquals("2", d.getString("is_send_news"));         // shown as 不发送
        assertEquals(1, d.getJSONArray("map_photo").length());
        assertTrue(!d.getString("map_border_image").isEmpty() && d.getJSONObject("map_qual").length() == 4);
        // The hourly plan's start date defaults to today in yyyy-MM-dd, so the test compares with
        // the current date rather than a fixed one.
        assertEquals(DateUtils.getCurTime("yyyy-MM-dd"), d.getJSONArray("map_fee_meal").getJSONObject(0).getJSONObject("hour_meal").getString("start_date"));

        list.restart().start().resume();                          // back on the list: the new park shows
        // The list counter tvAll must reach 3 once the list resumes, one more than before the add.
        settle(() -> texts(parks.findViewById(R.id.tvAll)).contains("3"));
        AdminBaseMainActivity edit = openBase(parks);
        assertEquals("浦东机场停车场", ((BaseParkView) edit.findViewById(R.id.baseParkView)).editParkTitle.getRightText());
    }

    /** Taps 下一步 and gives the toast it shows; no step may follow. */
    static String next(AdminBaseMainActivity a) {
        // No activity may start. A failed check stays on the base screen and shows only a toast,
        // which the caller compares.
        a.findViewById(R.id.buttonView).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        return lastToast();
    }

    @Test
    public void addStepChecksEachRequiredFieldInTurn() throws Exception {
        AdminBaseMainActivity a = tapOpen(openList(), R.id.viewAdd);
        settle(() -> texts(a.getWindow().getDecorView()).contains("室内停车场"));
        BaseParkView park = a.findViewById(R.id.baseParkView);
        // With an empty form the first check is the park name, and the failing row's left title
        // turns textRed2.
        assertEquals("请添加停车场名称", next(a));
        assertEquals(ContextCompat.getColor(a, R.color.textRed2), ((TextView) park.editParkTitle.findViewById(R.id.tvLeftTitle)).getCurrentTextColor());
        park.editParkTitle.setRightText("新停车场");
        // The fields are checked in a fixed order: name, address, coordinates, phone, standby
        // phone, scene, then dictionaries, station and terminals. Each fill moves the next call on
        // to the next message.
        assertEquals("请添加地址导航", next(a));
        park.editParkAddress.setRightText("迎宾大道8号");
        assertEquals("请添加经纬度", next(a));
        pickPoint(a, R.id.optJWD, "121.80,31.15");
        assertEquals("请添加接待电话", next(a));
        park.editPhone.setRightText("02150003333");
        assertEquals("请添加备用电话", next(a));
        park.editStandbyPhone.setRightText("13900003333");
        assertEquals("请添加场景", next(a));
        a.findViewById(R.id.parkChangJing).performClick();
        // Choosing both 机场 and 火车站 makes both the airport and the rail dictionaries required,
        // which is why two dictionary messages follow.
        pick(0, 1).findViewById(R.id.tvSubmit).performClick();    // 机场 and 火车站
        assertEquals("请添加机场字典", next(a));
        a.findViewById(R.id.changZhanZiDian1).performClick();
        pick(1);
        assertEquals("请添加高铁字典", next(a));
        a.findViewById(R.id.changZhanZiDian2).performClick();
        pick(0);
        assertEquals("请添加场站归属", next(a));
        a.findViewById(R.id.stationGuiShuView).performClick();
        pick(1).findViewById(R.id.tvSubmit).performClick();
        assertEquals("请添加返程航站楼", next(a));
        a.findViewById(R.id.backTerminalView).performClick();
        pick(2).findViewById(R.id.tvSubmit).performClick();
        a.findViewById(R.id.buttonView).performClick();
        // Once the return terminal is set, every check passes and the photo step is started.
        assertEquals(AdminEditImageActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void editLocksTerminalsChecksStationAndAsksBeforeDiscarding() throws Exception {
        ParkAdministrationActivity parks = openList();
        // Changes to BackendStub's state are made under its class lock, as in the other tests
        // here.
        synchronized (BackendStub.class) {                        // park 3 saved without station ownership or terminals
            // An empty map_station and no map_air make the stored park 3 fail the station check on
            // submit, even though it is an existing park.
            storedPark("3").getJSONObject("maps_detail").put("map_station", new JSONArray()).remove("map_air");
        }
        AdminBaseMainActivity a = openBase(parks);
        a.findViewById(R.id.parkChangJing).performClick();
        // In edit mode the scene and the city are locked, and a tap gives only a toast.
        assertEquals("编辑状态下不能修改", lastToast());
        a.findViewById(R.id.cityView).performClick();
        assertEquals("城市不能修改", lastToast());
        a.findViewById(R.id.buttonView).performClick();
        confirm("是否提交审核？");
        // The station check runs after the confirm dialog, so the dialog is answered first and the
        // screen stays open with the message.
        assertEquals("请添加场站归属", lastToast());
        assertTrue(!a.isFinishing());

        AdminBaseMainActivity unchanged = openBase(parks);
        // With nothing changed, the title's back button closes the screen at once without a
        // dialog.
        unchanged.findViewById(R.id.tvTitleLeft).performClick();
        assertTrue(unchanged.isFinishing());
        AdminBaseMainActivity changed = openBase(parks);
        ((BaseParkView) changed.findViewById(R.id.baseParkView)).editParkAddress.setRightText("机场大道2号");
        // After an edit, back asks 有信息已修改，确认放弃吗？ first. Only confirming closes the screen, and the
        // server copy keeps the old address.
        changed.onBackPressed();
        assertTrue(!changed.isFinishing());
        confirm("有信息已修改，确认放弃吗？");
        assertTrue(changed.isFinishing());
        assertEquals("上海市浦东新区机场大道1号", stored("3").getString("map_address"));
    }

    @Test
    public void refusedSaveShowsServerMessageAndStays() throws Exception {
        ParkAdministrationActivity parks = openList();
        secondPark(parks);
        AdminBaseMainActivity a = openBase(parks);
        ((BaseParkView) a.findViewById(R.id.baseParkView)).editStandbyPhone.setRightText("13900002222");
        synchronized (BackendStub.class) {                        // the park is unlinked meanwhile
            // Staff 0 is relinked to park 3 only. The submit for park 7 then reaches the server
            // without permission.
            BackendStub.state().getJSONArray("staff").getJSONObject(0).put("parks", new JSONArray().put("3"));
        }
        a.findViewById(R.id.buttonView).performClick();
        // The server's refusal text is shown as the toast, and the screen stays open so the edits
        // are not lost.
        confirm("是否提交审核？", "停车场不存在或无权限");
        assertTrue(!a.isFinishing());
    }
}
