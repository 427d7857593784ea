/*
 * Checks the call action and phone masking on the order details screen. details() opens the screen
 * with the order ID in the orderID extra and settles on the plate being shown, so the loaded order
 * is on screen before any click. A mobile number is dialled and shown with its middle masked, a
 * landline is masked whole, and a temporary order only gives a toast and starts nothing.
 */
package com.ixletec.easy.ui.orderInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ixletec.easy.AppTestSupport;
import com.ixletec.easy.R;

import stub.backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderInfoCallTest extends AppTestSupport {

    private static OrderInfoActivity details(String id, String plate) {
        OrderInfoActivity a = open(OrderInfoActivity.class, new Intent().putExtra("orderID", id));
        settle(() -> plate.equals(((TextView) a.findViewById(R.id.tvCarLicense)).getText().toString()));
        return a;
    }

    @Test
    public void callsTheCustomerButNotForATemporaryOrder() throws Exception {
        loggedIn();
        OrderInfoActivity a = details("1001", "沪A12345");
        a.findViewById(R.id.tvCall).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13712345678", dial.getDataString());
        // With 13712345678 the first three and last four digits stay, giving 137****5678.
        assertEquals("137****5678", ((TextView) a.findViewById(R.id.tvPhone)).getText().toString());

        BackendStub.order("1002").put("contact_phone", "02155551234");    // not a mobile number: masked whole
        // The plate is read from the stub, so the wait matches whatever 1002 holds.
        OrderInfoActivity landline = details("1002", BackendStub.order("1002").getString("car_license_no"));
        assertEquals("****", ((TextView) landline.findViewById(R.id.tvPhone)).getText().toString());

        OrderInfoActivity temp = details("1007", "沪G55667");
        temp.findViewById(R.id.tvCall).performClick();
        assertEquals("临时订单没有联系方式", lastToast());
        // Null here means the click started no activity at all.
        assertNull(shadowOf(temp).getNextStartedActivity());
    }
}
