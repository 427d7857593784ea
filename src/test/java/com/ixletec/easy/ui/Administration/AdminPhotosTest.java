/*
 * Robolectric tests cover two upload screens: park photos (AdminEditImageActivity) and
 * qualification documents (AdminQualificationActivity). Photos come from the camera helper, which
 * writes a 64×48 single-colour JPEG to the camera intent's output file; on submit the screens
 * upload them and the BackendStub park keeps the file paths. storedColor decodes a stored file and
 * near compares its centre pixel per channel, as JPEG shifts colours slightly. Loaded screens fill
 * the EditData singleton or the activity's image fields asynchronously, so tests settle on those
 * before acting.
 */
package com.ixletec.easy.ui.Administration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixletec.easy.R;
import com.ixletec.easy.ui.Administration.tools.EditData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class AdminPhotosTest extends AdminTestSupport {

    /** A photo slot's view once the grid is laid out. */
    static View slot(AdminEditImageActivity a, int i) {
        RecyclerView slots = a.findViewById(R.id.recyclerView);
        // The grid lays its rows out after the data arrives, so this waits until no layout is
        // pending and the holder for slot i exists.
        settle(() -> !slots.isLayoutRequested() && slots.findViewHolderForAdapterPosition(i) != null);
        return slots.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The colour in the middle of a stored upload. */
    static int storedColor(String path) {
        byte[] bytes = BackendStub.file(path);
        Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // The centre pixel is used since a single-colour image gives the same colour anywhere away
        // from the edges.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /**
     * Each channel must be within 40, exclusive: pure blue 0,0,255 accepts 10,5,230 but not
     * 0,0,210.
     */
    static boolean near(int color, int expected) {
        return Math.abs(Color.red(color) - Color.red(expected)) < 40 && Math.abs(Color.green(color) - Color.green(expected)) < 40
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
    }

    @Test
    public void photosPickedSubmittedThenLoadedAndOneDeleted() throws Exception {
        ParkAdministrationActivity list = openList();
        AdminEditImageActivity a = tapOpen(list, R.id.uploadView);
        // ivSelect1 sets the border image, stored as map_border_image, apart from the slot photos.
        camera(a, a.findViewById(R.id.ivSelect1), Color.BLUE);
        camera(a, slot(a, 0).findViewById(R.id.imgPhoto), Color.GREEN);
        camera(a, slot(a, 1).findViewById(R.id.imgPhoto), Color.RED);     // each shot keeps its own file
        // EditData's bitmaps hold only the slot photos, keyed by slot, so two entries mean both
        // slots are filled.
        settle(() -> EditData.getInstance(a).getBitmaps().size() == 2);
        a.findViewById(R.id.buttonView).performClick();
        confirm("是否提交审核？", "操作完成");
        JSONObject d = stored("3");
        assertEquals(2, d.getJSONArray("map_photo").length());
        assertTrue(near(storedColor(d.getString("map_border_image")), Color.BLUE));

        // map_photo keeps slot order: slot 0 green, slot 1 red.
        assertTrue(near(storedColor(d.getJSONArray("map_photo").getString(0)), Color.GREEN));
        assertTrue(near(storedColor(d.getJSONArray("map_photo").getString(1)), Color.RED));

        AdminEditImageActivity again = tapOpen(list, R.id.uploadView);   // loaded from the park
        // A reload is complete only when both slot photos and the border image are back.
        settle(() -> EditData.getInstance(again).getBitmaps().size() == 2 && EditData.getInstance(again).getMapBorderImage() != null);
        View second = slot(again, 1);
        // A filled slot hides its tvDesc1 placeholder text.
        assertEquals(View.GONE, second.findViewById(R.id.tvDesc1).getVisibility());
        second.findViewById(R.id.ivDel).performClick();
        View reset = slot(again, 1);
        // Deleting slot 1 returns it to the empty state: placeholder shown, delete icon hidden.
        assertEquals(View.VISIBLE, reset.findViewById(R.id.tvDesc1).getVisibility());
        assertEquals(View.GONE, reset.findViewById(R.id.ivDel).getVisibility());
        // Only key 0 remains, so the submit below sends one photo.
        assertEquals("[0]", EditData.getInstance(again).getBitmaps().keySet().toString());
        again.findViewById(R.id.buttonView).performClick();
        confirm("是否提交审核？", "操作完成");
        d = stored("3");
        assertEquals(1, d.getJSONArray("map_photo").length());
    }

    @Test
    public void photoChecksAndDiscardPrompt() throws Exception {
        ParkAdministrationActivity list = openList();
        AdminEditImageActivity a = tapOpen(list, R.id.uploadView);
        a.findViewById(R.id.buttonView).performClick();
        // Submit checks the border image first, then the list photo.
        assertEquals("请添加停车场图片", lastToast());
        camera(a, a.findViewById(R.id.ivSelect1), Color.BLUE);
        a.findViewById(R.id.buttonView).performClick();
        assertEquals("请添加停车场列表图片", lastToast());
        camera(a, slot(a, 0).findViewById(R.id.imgPhoto), Color.GREEN);
        a.onBackPressed();
        // Back with unsaved photos asks before discarding; confirming finishes the screen without
        // uploading, so map_border_image stays empty.
        confirm("有信息已修改，确认放弃吗？");
        assertTrue(a.isFinishing());
        assertEquals("", stored("3").getString("map_border_image"));
    }

    @Test
    public void documentsPickedSubmittedThenOneRepickedUnderItsOwnName() throws Exception {
        ParkAdministrationActivity list = openList();
        AdminQualificationActivity a = tapOpen(list, R.id.qualificationsView);
        a.findViewById(R.id.buttonView).performClick();
        // The checks run in order contract, ID front, then license; the ID back is picked here
        // before the license is asked for.
        assertEquals("请添加合同图片", lastToast());
        camera(a, a.findViewById(R.id.imgIcon1), Color.BLUE);
        a.findViewById(R.id.buttonView).performClick();
        assertEquals("请添加身份证正面", lastToast());
        camera(a, a.findViewById(R.id.imgIcon2), Color.GREEN);
        camera(a, a.findViewById(R.id.imgIcon3), Color.RED);
        a.findViewById(R.id.buttonView).performClick();
        assertEquals("请添加营业执照", lastToast());
        camera(a, a.findViewById(R.id.imgIcon4), Color.YELLOW);
        a.findViewById(R.id.buttonView).performClick();
        confirm("是否提交审核？", "操作完成");
        assertTrue(a.isFinishing());
        JSONObject q = stored("3").getJSONObject("map_qual");
        assertTrue(near(storedColor(q.getString("contract")), Color.BLUE));
        assertTrue(near(storedColor(q.getString("id_card")), Color.GREEN));
        assertTrue(near(storedColor(q.getString("id_card_back")), Color.RED));
        assertTrue(near(storedColor(q.getString("license")), Color.YELLOW));

        AdminQualificationActivity again = tapOpen(list, R.id.qualificationsView);  // loaded from the park
        // The four image fields fill as the stored documents load.
        settle(() -> again.contract != null && again.idCard != null && again.idCardBack != null && again.license != null);
        // Only the ID front is replaced; the other three keep their earlier files, as the contract
        // check shows.
        camera(again, again.findViewById(R.id.imgIcon2), Color.MAGENTA);          // a new ID front
        again.findViewById(R.id.buttonView).performClick();
        confirm("是否提交审核？", "操作完成");
        q = stored("3").getJSONObject("map_qual");
        assertTrue(near(storedColor(q.getString("id_card")), Color.MAGENTA));
        assertTrue(near(storedColor(q.getString("contract")), Color.BLUE));
    }

    @Test
    public void documentsRefusedAsTooLargeStayOnScreen() throws Exception {
        ParkAdministrationActivity list = openList();
        AdminQualificationActivity a = tapOpen(list, R.id.qualificationsView);
        for (int id : new int[]{R.id.imgIcon1, R.id.imgIcon2, R.id.imgIcon3, R.id.imgIcon4})
            camera(a, a.findViewById(id), Color.GRAY);
        // The backend's body limit drops to 1000 bytes, so the upload is refused and the reply
        // surfaces as 上传的图片太大了.
        BackendStub.maxBody = 1000;
        a.findViewById(R.id.buttonView).performClick();
        confirm("是否提交审核？", "上传的图片太大了");
        assertTrue(!a.isFinishing());
        // A refused upload leaves the screen open and the park without map_qual.
        assertNull(stored("3").optJSONObject("map_qual"));
    }
}
