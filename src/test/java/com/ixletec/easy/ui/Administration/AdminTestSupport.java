package com.ixletec.easy.ui.Administration;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixletec.easy.AppTestSupport;
import com.ixletec.easy.R;
import com.ixletec.easy.tools.ActivityStack;
import com.ixletec.easy.tools.SelectPicUtil;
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

import java.io.File;
import java.io.FileOutputStream;

import stub.backend.BackendStub;

/** The park screens' shared holders reset, and the steps every park job takes. */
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

    /** Opens the park list from Me as the app does and waits for its cards. */
    static ParkAdministrationActivity openList() {
        MeActivity me = open(MeActivity.class, null);
        me.findViewById(R.id.parkMananger).performClick();
        list = Robolectric.buildActivity(ParkAdministrationActivity.class, nextStarted(me)).setup();
        ParkAdministrationActivity a = list.get();
        RecyclerView pager = a.findViewById(R.id.recyclerView);
        settle(() -> pager.getChildCount() > 0);
        return a;
    }

    /** Taps an icon of the park list and opens the screen it starts. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T tapOpen(Activity from, int id) {
        from.findViewById(id).performClick();
        Intent i = nextStarted(from);
        try {
            return open((Class<T>) Class.forName(i.getComponent().getClassName()), i);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The stand-in's stored maps_detail of a park. */
    static JSONObject stored(String mapId) throws Exception {
        synchronized (BackendStub.class) {
            JSONArray parks = BackendStub.state().getJSONArray("parks");
            for (int i = 0; i < parks.length(); i++)
                if (parks.getJSONObject(i).getString("map_id").equals(mapId))
                    return new JSONObject(parks.getJSONObject(i).getJSONObject("maps_detail").toString());
        }
        return null;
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

    /** Taps the items at the positions in the latest select dialog's list. */
    static Dialog pick(int... positions) {
        Dialog d = dialog();
        RecyclerView list = d.findViewById(R.id.recyclerView);
        for (int p : positions) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            View item = list.findViewHolderForAdapterPosition(p).itemView;
            View text = item.findViewById(R.id.tvText);
            (text != null && text.hasOnClickListeners() ? text : item).performClick();
        }
        return d;
    }

    /** Taps a picture view, chooses the camera and returns a photo as the camera would. */
    static void camera(Activity a, View target, int color) throws Exception {
        target.performClick();
        dialog().findViewById(R.id.tvCamera).performClick();
        Intent cam = shadowOf(a).getNextStartedActivityForResult().intent;
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = SelectPicUtil.getCameraFile(a);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null);
    }
}
