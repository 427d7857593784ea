package com.ixletec.easy.ui.Administration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixletec.easy.AppTestSupport;
import com.ixletec.easy.R;
import com.ixletec.easy.http.HttpClient;
import com.ixletec.easy.observer.ObserverManager;
import com.ixletec.easy.tools.ActivityStack;
import com.ixletec.easy.tools.SaveUserData;
import com.ixletec.easy.ui.Administration.baseView.BaseParkView;
import com.ixletec.easy.ui.Administration.tools.EditData;
import com.ixletec.easy.ui.Administration.tools.MapsJsonData;
import com.ixletec.easy.ui.Administration.tools.ParkJsonData;
import com.ixletec.easy.ui.me.MeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stub.backend.BackendStub;

/**
 * Shared steps for the park-admin job tests: resets the park screens' shared holders and logs in, walks from the park list
 * into a screen, works its dialogs and pickers, reads what the stand-in keeps and serves.
 */
abstract class AdminTestSupport extends AppTestSupport {

    @Before
    public void resetHolders() throws Exception {
        ParkJsonData.getInstance(app()).addParkJsonObject(new JSONObject());
        MapsJsonData.getInstance(app()).setMapsJsonObject(new JSONObject());
        EditData.getInstance(app()).clear();
        ActivityStack.getScreenManager().clearAllActivity();
        loggedIn();
    }

    /** The park list's lifecycle, to take it to the background and back. */
    static ActivityController<ParkAdministrationActivity> list;

    /** Opens the park list (车场管理) from Me as the app does and waits for its cards; the first park (3, 浦东机场停车场) is current. */
    static ParkAdministrationActivity openList() {
        MeActivity me = open(MeActivity.class, null);
        me.findViewById(R.id.parkMananger).performClick();
        list = Robolectric.buildActivity(ParkAdministrationActivity.class, nextStarted(me)).setup();
        ParkAdministrationActivity a = list.get();
        TextView all = a.findViewById(R.id.tvAll);
        RecyclerView pager = a.findViewById(R.id.recyclerView);
        settle(() -> all.length() > 0 && pager.getAdapter() != null && (pager.getAdapter().getItemCount() == 0 || pager.getChildCount() > 0));
        return a;
    }

    /** Swipes the park list to its second park (7, 虹桥枢纽停车场). */
    static void secondPark(ParkAdministrationActivity a) {
        ((RecyclerView) a.findViewById(R.id.recyclerView)).smoothScrollToPosition(1);
        settle(() -> "7".equals(ParkJsonData.getInstance(a).getParkJsonObject("map_id")));
    }

    /** Taps a view and opens the screen the tap starts. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T tapOpen(Activity from, View tap) {
        tap.performClick();
        Intent i = nextStarted(from);
        try {
            return open((Class<T>) Class.forName(i.getComponent().getClassName()), i);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static <T extends Activity> T tapOpen(Activity from, int id) {
        return tapOpen(from, from.findViewById(id));
    }

    /** The base info screen of the list's current park, loaded. */
    static AdminBaseMainActivity openBase(ParkAdministrationActivity parks) {
        AdminBaseMainActivity a = tapOpen(parks, R.id.baseView);
        BaseParkView park = a.findViewById(R.id.baseParkView);
        settle(() -> !park.editParkTitle.getRightText().isEmpty() && MapsJsonData.getInstance(app()).getMapsJsonObject("maps_detail") != null);
        return a;
    }

    /** The stand-in's park, live (change it under a lock on BackendStub.class). */
    static JSONObject storedPark(String mapId) {
        JSONArray parks = BackendStub.state().optJSONArray("parks");
        for (int i = 0; i < parks.length(); i++)
            if (parks.optJSONObject(i).optString("map_id").equals(mapId))
                return parks.optJSONObject(i);
        return null;
    }

    /** A copy of the stand-in's stored maps_detail of a park. */
    static JSONObject stored(String mapId) throws Exception {
        synchronized (BackendStub.class) {
            return new JSONObject(storedPark(mapId).getJSONObject("maps_detail").toString());
        }
    }

    /** What the stand-in's GET /receptionv2/maps serves now for a park. */
    static JSONObject served(String mapId) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(HttpClient.url + "/receptionv2/maps?map_id=" + mapId + "&city_id=1").openConnection();
        c.setRequestProperty("token", SaveUserData.getInstance(app()).getToken());
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
    }

    static Dialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Asserts the latest dialog's text and taps 确认. */
    static void confirm(String text) {
        Dialog d = dialog();
        String shown = texts(d.getWindow().getDecorView());
        if (!shown.contains(text)) throw new AssertionError(shown);
        d.findViewById(R.id.tvRight).performClick();
    }

    /** Confirms as above and waits for the toast the reply brings (a new one, even if the text repeats). */
    static void confirm(String text, String toast) {
        ShadowToast.reset();
        confirm(text);
        waitToast(toast);
    }

    /** Row i of a list, laid out. */
    static View row(RecyclerView rv, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        if (rv.findViewHolderForAdapterPosition(i) == null) {
            rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 4000);
        }
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Taps the items at the positions in the latest select dialog's list. */
    static Dialog pick(int... positions) {
        Dialog d = dialog();
        for (int p : positions) {
            View item = row(d.findViewById(R.id.recyclerView), p), text = item.findViewById(R.id.tvText);
            (text != null && text.hasOnClickListeners() ? text : item).performClick();
        }
        return d;
    }

    /** Taps a date field and takes the date its picker offers (today). */
    static void pickToday(View field) {
        field.performClick();
        dialog().findViewById(R.id.tvSure).performClick();
    }

    /** Fills the hourly editor (second hour 3 at 12, caps 80 and 45, today to today) and saves the tab. */
    static void saveHourlyPrices(AdminEditPriceActivity fees) {
        type(fees, R.id.hourView2, "3");
        ((EditText) fees.findViewById(R.id.hourView2).findViewById(R.id.etInput2)).setText("12");
        type(fees.findViewById(R.id.editPriceHour), R.id.priceTopView, "80");
        type(fees, R.id.priceTopView2, "45");
        pickToday(fees.findViewById(R.id.tvRightStart));
        pickToday(fees.findViewById(R.id.tvRightEnd));
        fees.findViewById(R.id.buttonView2).performClick();
    }

    /** Types into the input of a form field. */
    static void type(View in, int field, String text) {
        ((EditText) in.findViewById(field).findViewById(R.id.etInput)).setText(text);
    }

    static void type(Activity a, int field, String text) {
        type(a.getWindow().getDecorView(), field, text);
    }

    /** Taps a picture view, chooses the camera and returns a photo of the colour as the camera would; null: no picture taken. */
    static void camera(Activity a, View target, Integer color) throws Exception {
        target.performClick();
        dialog().findViewById(R.id.tvCamera).performClick();
        Intent cam = shadowOf(a).getNextStartedActivityForResult().intent;
        if (color != null) {
            Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            b.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
                b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        shadowOf(a).receiveResult(cam, color != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
    }

    static void grantLocation() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Picks a map point the way the map screen hands it back ("lon,lat", GCJ-02). */
    static void pickPoint(Activity a, int optJWD, String lonLat) {
        grantLocation();
        a.findViewById(optJWD).performClick();
        assertEquals(AdminMapActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        ObserverManager.getInstance().notifyObserver("map", lonLat);
    }
}
