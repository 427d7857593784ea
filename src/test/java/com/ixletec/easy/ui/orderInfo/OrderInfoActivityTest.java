/*
 * Robolectric tests of the order details screen, driven by seeded orders in the backend stub whose
 * fields are changed under its class lock. details() opens an order and waits for its data or a
 * toast. confirm() taps a debounced button and accepts the BafDialog, after which the tests check
 * toasts, the stub's order status and the screen's state. The tests cover the shown sections and
 * reload, moving an order forward or back, payment through the collection code dialog, refusals of
 * stale changes, and the fee breakdown. They also cover voucher photos, built as JPEGs carrying a
 * plate in a comment segment and optional EXIF GPS, supplied through faked camera and album
 * results. shown, tap and picture are public and are also used by the Me screen tests.
 */
package com.ixletec.easy.ui.orderInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;

import com.ixletec.easy.AppTestSupport;
import com.ixletec.easy.R;
import com.ixletec.easy.dialog.BafDialog;
import com.ixletec.easy.dialog.CollectionCodeDialog;
import com.ixletec.easy.dialog.ExpenseDetailsDialog;
import com.ixletec.easy.dialog.PictureUploadExplainDialog;
import com.ixletec.easy.dialog.SelectPhotoDialog;
import com.ixletec.easy.tools.ClickUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class OrderInfoActivityTest extends AppTestSupport {

    @Before
    public void logIn() throws Exception {
        loggedIn();
    }

    private static OrderInfoActivity details(String id) {
        OrderInfoActivity a = open(OrderInfoActivity.class, new Intent().putExtra("orderID", id));
        // The wait ends on either outcome: the order JSON arriving, or a toast such as the one for
        // an unknown id.
        settle(() -> a.jsonData.optJSONObject("order") != null || lastToast() != null);
        return a;
    }

    private static void change(String id, String key, Object value) throws Exception {
        synchronized (BackendStub.class) {
            // The stub's order record is changed in place, so the next request sees the new value.
            BackendStub.order(id).put(key, value);
        }
    }

    private static String status(String id) {
        synchronized (BackendStub.class) {
            return BackendStub.order(id).optString("order_status");
        }
    }

    /** Waits for a dialog of this type to be the latest one shown. */
    public static <T extends Dialog> T shown(Class<T> type) {
        // Both conditions are needed: the latest dialog must be of this type and still showing,
        // not an earlier one that has been dismissed.
        settle(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** A tap on a debounced button (ClickUtil), as a user makes it some time after the last one. */
    public static void tap(View v) throws Exception {
        Field last = ClickUtil.class.getDeclaredField("lastId");
        last.setAccessible(true);
        // The static lastId inside ClickUtil is set to -1 before each click, so every tap starts
        // from the same debounce state.
        last.setInt(null, -1);
        v.performClick();
    }

    private static void confirm(Activity a, int button) throws Exception {
        tap(a.findViewById(button));
        // The right button of the confirmation dialog confirms the action.
        shown(BafDialog.class).findViewById(R.id.tvRight).performClick();
    }


    private static int stamp(Activity a) {
        // The Robolectric shadow reports the resource the status stamp's drawable was made from,
        // so tests can compare it with R.drawable ids.
        return shadowOf(((ImageView) a.findViewById(R.id.ivIcon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void detailsShowEverySectionReloadAndError() throws Exception {
        OrderInfoActivity a = details("1002");
        String info = texts(a.findViewById(R.id.orderInfoView));
        assertTrue(info, info.contains("沪B67890") && info.contains("金牌"));
        assertTrue(texts(a.findViewById(R.id.orderRemarkView)).contains("请停在地下一层"));
        String times = texts(a.findViewById(R.id.orderTimeView));
        // Order 1002 is a booked order; its times section shows a dash placeholder and a duration
        // of 2 days.
        assertTrue(times, times.contains("预约订单") && times.contains("————") && times.contains("2天"));
        assertTrue(texts(a.findViewById(R.id.orderMoneyView)).contains("¥60.0"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.renBaoOrderVoucher).getVisibility());
        assertEquals("泊车凭证", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvLeft).getVisibility());
        // For this order only the left action button is shown.
        assertEquals(View.GONE, a.findViewById(R.id.tvRight).getVisibility());

        // the title's right button loads the order again
        change("1002", "customer_remark", "放在B2");
        // The remark is changed in the stub before the reload, so the new text proves that the
        // order was fetched again.
        a.findViewById(R.id.tvTitleRight).performClick();
        settle(() -> texts(a.findViewById(R.id.orderRemarkView)).contains("放在B2"));

        OrderInfoActivity paid = details("1006");
        // Paid order 1006 shows the paid stamp and has neither the voucher block nor a remark
        // section.
        assertEquals(R.drawable.img_ypay, stamp(paid));
        assertEquals(View.GONE, paid.findViewById(R.id.renBaoOrderVoucher).getVisibility());
        assertEquals(View.GONE, paid.findViewById(R.id.orderRemarkView).getVisibility());

        OrderInfoActivity done = details("1007");
        // Finished order 1007 shows no action buttons at all.
        assertEquals(View.GONE, done.findViewById(R.id.orderButtonView).getVisibility());

        details("9999");
        waitToast("数据异常");
    }

    @Test
    public void parkPickAndFinishWithCollection() throws Exception {
        OrderInfoActivity park = details("1001");
        confirm(park, R.id.tvLeft);
        waitToast("停车成功");
        assertTrue(park.isFinishing());
        // Confirming on order 1001 moves it to "park" and closes the screen.
        assertEquals("park", status("1001"));

        // pick_appoint -> pick_sure; the reload at pick_sure asks for the amount owed at once
        OrderInfoActivity pick = details("1004");
        confirm(pick, R.id.tvLeft);
        waitToast("取车成功");
        Dialog code = shown(CollectionCodeDialog.class);
        // ¥60.0 on the dialog matches the 6000 stored below, so the stub keeps amounts in
        // hundredths: 60.0 × 100 = 6000.
        assertEquals("¥60.0", ((TextView) code.findViewById(R.id.tvMoney)).getText().toString());
        code.findViewById(R.id.tvAlipay).performClick();
        settle(() -> "finish".equals(status("1004")));
        synchronized (BackendStub.class) {
            assertEquals(6000, BackendStub.order("1004").getJSONObject("payment").getJSONObject("alipay").getInt("pay_amount"));
        }
        // The screen reloads after payment and hides its buttons once the order is finished.
        settle(() -> pick.findViewById(R.id.orderButtonView).getVisibility() == View.GONE);

        // payment_sure with nothing owed: a confirmation, then finish
        OrderInfoActivity owedNothing = details("1006");
        confirm(owedNothing, R.id.tvLeft);
        waitToast("支付完成");
        assertTrue(owedNothing.isFinishing());
        assertEquals("finish", status("1006"));
    }

    @Test
    public void collectionOnLoadAndTheRefusedMove() throws Exception {
        // xqpark at pick_sure: the dialog on load is put off; the button asks total_money again, paid by WeChat
        OrderInfoActivity x = details("1005");
        // The dialog shown on load is dismissed with cancel; the left button must show it again.
        shown(CollectionCodeDialog.class).findViewById(R.id.tvCancel).performClick();
        tap(x.findViewById(R.id.tvLeft));
        Dialog code = shown(CollectionCodeDialog.class);
        assertEquals("¥120.0", ((TextView) code.findViewById(R.id.tvMoney)).getText().toString());
        code.findViewById(R.id.tvWeChat).performClick();
        waitToast("支付完成");
        assertTrue(x.isFinishing());
        assertEquals("finish", status("1005"));
        synchronized (BackendStub.class) {
            // ¥120.0 paid by WeChat is stored as 12000 under the wechat entry.
            assertEquals(12000, BackendStub.order("1005").getJSONObject("payment").getJSONObject("wechat").getInt("pay_amount"));
        }
        // Earlier toasts are cleared so that the refusal below is not matched against the payment
        // toast.
        ShadowToast.reset();

        // the order moved on elsewhere: the backend refuses, the screen stays and says so
        OrderInfoActivity a = details("1001");
        // The status changes only after the screen has loaded, so the screen's request no longer
        // fits the stub's order and is refused.
        change("1001", "order_status", "park");
        confirm(a, R.id.tvLeft);
        waitToast("状态修改失败");
        assertFalse(a.isFinishing());
    }

    @Test
    public void refusedFinishOnLoadIsShownOnce() throws Exception {
        // pick_sure with nothing owed is finished as the screen loads; the order was cancelled meanwhile
        change("1006", "order_status", "pick_sure");
        change("1006", "order_state", "cancel");
        details("1006");
        waitToast("数据异常");
        int[] wait = {0};
        // The counter lets 31 checks pass, giving any second submit or reload time to toast before
        // the check for no further toast.
        settle(() -> ++wait[0] > 30);
        assertNull(lastToast()); // not submitted and reloaded again
        assertEquals("pick_sure", status("1006"));
    }

    @Test
    public void revertStatusAndItsRefusal() throws Exception {
        OrderInfoActivity a = details("1004");
        confirm(a, R.id.tvRight);
        waitToast("状态修改成功");
        // The right button moves order 1004 back to "park", and the screen then shows the reloaded
        // status.
        assertEquals("park", status("1004"));
        settle(() -> "park".equals(a.jsonData.optJSONObject("order").optString("order_status")));

        OrderInfoActivity b = details("1006");
        // With the order already finished in the stub, the move back is refused.
        change("1006", "order_status", "finish");
        confirm(b, R.id.tvRight);
        waitToast("状态修改失败");
    }

    @Test
    public void feeBreakdown() {
        OrderInfoActivity a = details("1006");
        a.findViewById(R.id.tvDesc).performClick();
        String shown = ((TextView) shown(ExpenseDetailsDialog.class).findViewById(R.id.tvContent)).getText().toString();
        // The breakdown must list the parking duration, the amount already received with its
        // channel, and the amount still owed.
        assertTrue(shown, shown.contains("停车时长：0天19小时35分钟") && shown.contains("已收（wechat）：") && shown.contains("待收："));
    }

    /** A JPEG whose comment segment holds the plate (what the OCR stand-in reads), with or without GPS in its EXIF. */
    public static void picture(File f, String plate, boolean gps) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 64×48 RGB image is encoded as JPEG by ImageIO, since only the file's segments
        // matter here.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
        Files.write(f.toPath(), out.toByteArray());
        if (gps) {
            // The GPS tags are written through ExifInterface before the comment segment is
            // inserted, so the finished file carries both.
            ExifInterface exif = new ExifInterface(f.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "31/1,12/1,0/1");
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
            exif.saveAttributes();
        }
        byte[] jpeg = Files.readAllBytes(f.toPath()), text = plate.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // The first two bytes are the JPEG start-of-image marker, and the comment segment is
        // inserted straight after it.
        b.write(jpeg, 0, 2);
        // The 0xFF 0xFE marker opens a JPEG comment segment. Its big-endian length counts the two
        // length bytes plus the text: "沪B67890" is 3 + 6 = 9 UTF-8 bytes, giving 11, written as
        // 0x00 0x0B. An empty plate gives a length of 2 and no text.
        b.write(new byte[]{(byte) 0xFF, (byte) 0xFE, (byte) ((text.length + 2) >> 8), (byte) (text.length + 2)});
        b.write(text);
        // The rest of the original file follows unchanged after the inserted segment.
        b.write(jpeg, 2, jpeg.length - 2);
        Files.write(f.toPath(), b.toByteArray());
    }

    /** Takes a picture of the plate into a voucher slot, as the camera writes it to the file it is given. */
    private static void camera(OrderInfoActivity a, int slot, String plate, boolean gps) throws Exception {
        a.findViewById(slot).performClick();
        shown(SelectPhotoDialog.class).findViewById(R.id.tvCamera).performClick();
        Intent camera = shadowOf(a).getNextStartedActivity();
        // The camera intent's EXTRA_OUTPUT names the file to write. The picture is written there,
        // and the result is returned with null data, as a camera app does when given an output
        // file.
        picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), plate, gps);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }

    private static void pick(OrderInfoActivity a, int slot, File photo) {
        a.findViewById(slot).performClick();
        shown(SelectPhotoDialog.class).findViewById(R.id.tvAlbum).performClick();
        Intent album = shadowOf(a).getNextStartedActivity();
        // The album result carries the file's URI as its data.
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void voucherPhotosUploadAndFinish() throws Exception {
        // Order 1002 is moved to payment_sure, the step at which its voucher photos are required.
        change("1002", "order_status", "payment_sure");
        OrderInfoActivity a = details("1002");
        confirm(a, R.id.tvLeft);
        // Finishing with no voucher photo is refused with a request for the voucher.
        waitToast("请添加上海人保取车凭证");

        camera(a, R.id.ivPhoto1, "沪B67890", true);
        waitToast("上传成功");
        File album = new File(a.getCacheDir(), "vin.jpg");
        picture(album, "", true);
        pick(a, R.id.ivPhoto2, album);
        // Both slots must have uploaded before the stub's photo list is read.
        settle(() -> a.voucherID.size() == 2);
        JSONArray photos;
        synchronized (BackendStub.class) {
            photos = BackendStub.order("1002").getJSONArray("photo");
        }
        assertEquals(2, photos.length());
        assertEquals("finish", photos.getJSONObject(0).getString("step"));
        // The first photo is recorded with the step "finish", and its file is stored in the stub
        // under /Uploads/order2/ with the recorded name.
        assertNotNull(BackendStub.file("/Uploads/order2/" + photos.getJSONObject(0).getString("name")));
        // The hint under slot 1 is hidden once the slot holds a photo.
        assertEquals(View.GONE, a.findViewById(R.id.tvDesc1).getVisibility());

        a.findViewById(R.id.tvUploadExplain).performClick();
        shown(PictureUploadExplainDialog.class);

        confirm(a, R.id.tvLeft);
        waitToast("支付完成");
        assertEquals("finish", status("1002"));
    }

    @Test
    public void voucherRefusesNoGpsOrIllegiblePlateButTakesAnotherPlate() throws Exception {
        change("1002", "order_status", "payment_sure");
        OrderInfoActivity a = details("1002");
        camera(a, R.id.ivPhoto1, "沪B67890", false);
        Dialog refused = shown(BafDialog.class);
        // A photo without GPS is rejected at once in a dialog, and the stub's photo list stays
        // empty.
        assertEquals("图片缺少定位，请重新上传", ((TextView) refused.findViewById(R.id.tvContent)).getText().toString());
        synchronized (BackendStub.class) {
            assertEquals(0, BackendStub.order("1002").getJSONArray("photo").length());
        }
        confirm(a, R.id.tvLeft);
        // Finishing while the voucher lacks a location is refused with its own toast.
        waitToast("上传的图片没有地理位置，请重新上传");

        // a located picture with no legible plate: the order cannot finish
        camera(a, R.id.ivPhoto1, "", true);
        // The wait is for a new BafDialog, not the earlier refusal, which may still be the latest
        // dialog.
        settle(() -> ShadowDialog.getLatestDialog() != refused && ShadowDialog.getLatestDialog() instanceof BafDialog);
        Dialog illegible = shown(BafDialog.class);
        assertEquals("无法解析到车牌号，请重新拍照", ((TextView) illegible.findViewById(R.id.tvContent)).getText().toString());
        // A located photo uploads even when no plate can be read from it, but finishing is then
        // refused.
        waitToast("上传成功");
        confirm(a, R.id.tvLeft);
        waitToast("车牌号不清晰，请重新上传");
        assertEquals("payment_sure", status("1002"));

        // a legible plate of another car: a warning, but the plate counts as legible and the order finishes
        camera(a, R.id.ivPhoto1, "沪A00000", true);
        // The wait is for a new dialog again, since the illegible-plate dialog came before.
        settle(() -> ShadowDialog.getLatestDialog() != illegible && ShadowDialog.getLatestDialog() instanceof BafDialog);
        assertEquals("车牌号不一致，请重新上传", ((TextView) shown(BafDialog.class).findViewById(R.id.tvContent)).getText().toString());
        waitToast("上传成功");
        // A plate that was read counts as legible even though it differs from the order's plate,
        // so the order can finish.
        assertTrue(a.isQingXiCarNumber);
        confirm(a, R.id.tvLeft);
        waitToast("支付完成");
        assertEquals("finish", status("1002"));
    }
}
