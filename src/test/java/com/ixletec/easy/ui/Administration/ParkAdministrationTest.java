/*
 * Robolectric tests of the park administration screen, run against the seeded backend stub through
 * the helpers of AdminTestSupport. The first test checks the linked-park count header, the fields
 * of the first park card, the park stored as current, and a swipe to the second card. It then
 * checks where each icon leads. The second test empties staff 0's park list and checks that every
 * icon only shows a toast and starts nothing.
 */
package com.ixletec.easy.ui.Administration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixletec.easy.R;
import com.ixletec.easy.ui.Administration.tools.ParkJsonData;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class ParkAdministrationTest extends AdminTestSupport {

    @Test
    public void listShowsParksSwipePicksCurrentAndIconsOpenIt() throws Exception {
        ParkAdministrationActivity a = openList();
        assertEquals("共关联2家车场", ((TextView) a.findViewById(R.id.tvAll)).getText().toString());
        RecyclerView pager = a.findViewById(R.id.recyclerView);
        String first = texts(pager.getChildAt(0));
        assertTrue(first, first.contains("1|") && first.contains("浦东机场停车场") && first.contains("创建于2026-01-05 09:00:00")
                && first.contains("室内停车场") && first.contains("正常"));
        // Opening the list stores the first park as current, so the ParkJsonData singleton already
        // holds map_id "3" before any swipe.
        assertEquals("3", ParkJsonData.getInstance(a).getParkJsonObject("map_id"));

        secondPark(a);
        String second = texts(pager.getChildAt(pager.getChildCount() - 1));
        // The second park's card must not carry the "正常" status text that the first card shows.
        assertTrue(second, second.contains("虹桥枢纽停车场") && !second.contains("正常"));

        a.findViewById(R.id.uploadView).performClick();
        Intent i = nextStarted(a);
        assertEquals(AdminEditImageActivity.class.getName(), i.getComponent().getClassName());
        // The default here is true, so the check fails if the upload icon sends no is_add extra at
        // all.
        assertTrue(!i.getBooleanExtra("is_add", true));
        a.findViewById(R.id.viewAdd).performClick();
        // The default is flipped to false, so only an explicit is_add of true passes for the add
        // icon.
        assertTrue(nextStarted(a).getBooleanExtra("is_add", false));
        a.findViewById(R.id.tvTitleRight).performClick();
        i = nextStarted(a);
        assertEquals(Intent.ACTION_DIAL, i.getAction());
        assertEquals("tel:4000000000", i.getDataString());
    }

    @Test
    public void withoutParksIconsSayNoneIsLinked() throws Exception {
        // The stub state is changed under the class lock, the same lock every test takes around
        // stub state.
        synchronized (BackendStub.class) {
            BackendStub.state().getJSONArray("staff").getJSONObject(0).put("parks", new JSONArray());
        }
        ParkAdministrationActivity a = openList();
        assertEquals("共关联0家车场", ((TextView) a.findViewById(R.id.tvAll)).getText().toString());
        // Each of the five icons is clicked in turn, and each must toast the same no-park message.
        for (int id : new int[]{R.id.baseView, R.id.qualificationsView, R.id.uploadView, R.id.configureView, R.id.addPriceView}) {
            a.findViewById(id).performClick();
            assertEquals("没有关联车场", lastToast());
        }
        // None of the clicks may have started a screen.
        assertNull(org.robolectric.Shadows.shadowOf(a).getNextStartedActivity());
    }
}
