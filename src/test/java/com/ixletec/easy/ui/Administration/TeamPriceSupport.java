package com.ixletec.easy.ui.Administration;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;

import androidx.recyclerview.widget.RecyclerView;

import com.ixletec.easy.AppTestSupport;
import com.ixletec.easy.R;
import com.ixletec.easy.http.HttpClient;
import com.ixletec.easy.tools.ActivityStack;
import com.ixletec.easy.tools.SaveUserData;
import com.ixletec.easy.ui.Administration.tools.EditData;
import com.ixletec.easy.ui.Administration.tools.MapsJsonData;
import com.ixletec.easy.ui.Administration.tools.ParkJsonData;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendStub;

/**
 * Shared steps for the park-admin job tests (managers, services, fees, price adjustments, map):
 * resets the shared holders, walks from the park list into a screen, reads what the stand-in serves.
 */
abstract class TeamPriceSupport extends AppTestSupport {

    @Before
    public void resetShared() throws Exception {
        ParkJsonData.getInstance(app()).addParkJsonObject(new JSONObject());
        MapsJsonData.getInstance(app()).setMapsJsonObject(new JSONObject());
        EditData.getInstance(app()).clear();
        ActivityStack.getScreenManager().clearAllActivity();
        loggedIn();
    }

    /** The park list (车场管理), with its first park (3, 浦东机场停车场) current. */
    static ParkAdministrationActivity parkList() {
        ParkAdministrationActivity a = open(ParkAdministrationActivity.class, null);
        settle(() -> !ParkJsonData.getInstance(app()).getParkJsonObject("map_id").isEmpty());
        return a;
    }

    /** Clicks a view and opens the screen the click starts. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, View click) throws Exception {
        click.performClick();
        Intent i = nextStarted(from);
        return open((Class<T>) Class.forName(i.getComponent().getClassName()), i);
    }

    /** The base info screen of park 3, loaded. */
    static AdminBaseMainActivity baseInfo() throws Exception {
        ParkAdministrationActivity list = parkList();
        AdminBaseMainActivity base = follow(list, list.findViewById(R.id.baseView));
        settle(() -> MapsJsonData.getInstance(app()).getMapsJsonObject("maps_detail") != null);
        return base;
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

    /** Taps 确认 in the confirm dialog on screen. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tvRight).performClick();
    }

    /** Taps 确认 and waits for the toast the reply brings (a new one, even if the text repeats). */
    static void confirmAnd(String toast) {
        ShadowToast.reset();
        confirm();
        waitToast(toast);
    }

    /** The stand-in's park, live (change it under a lock on BackendStub.class). */
    static JSONObject storedPark(String mapId) {
        org.json.JSONArray parks = BackendStub.state().optJSONArray("parks");
        for (int i = 0; i < parks.length(); i++) {
            if (parks.optJSONObject(i).optString("map_id").equals(mapId)) {
                return parks.optJSONObject(i);
            }
        }
        return null;
    }

    /** What the stand-in's GET /receptionv2/maps serves now for a park. */
    static JSONObject served(String mapId) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(HttpClient.url + "/receptionv2/maps?map_id=" + mapId + "&city_id=1").openConnection();
        c.setRequestProperty("token", SaveUserData.getInstance(app()).getToken());
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
    }
}
