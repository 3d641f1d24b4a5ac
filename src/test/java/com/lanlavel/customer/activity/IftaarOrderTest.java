/*
 * Drives an iftar order end to end. The premium screen is first left with the Insta order type and
 * Bisleri water. The iftar screen is then opened with the location and driver 2 in its intent. The
 * test views the iftar menu, adds a can, fills the flat and building, picks cash on delivery and
 * places the order. It then reads the stored order back from the stub server and checks the
 * tracking screen started next.
 */
package com.lanlavel.customer.activity;

import static com.lanlavel.customer.TestSupport.texts;
import static com.lanlavel.customer.TestSupport.waitFor;
import static com.lanlavel.customer.activity.WaterOrdering.dialog;
import static com.lanlavel.customer.activity.WaterOrdering.lastOrder;
import static com.lanlavel.customer.activity.WaterOrdering.next;
import static com.lanlavel.customer.activity.WaterOrdering.orderType;
import static com.lanlavel.customer.activity.WaterOrdering.pick;
import static com.lanlavel.customer.activity.WaterOrdering.premium;
import static com.lanlavel.customer.activity.WaterOrdering.shown;
import static com.lanlavel.customer.activity.WaterOrdering.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.ecom.PremiumAcitvity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IftaarOrderTest {

    @Test
    public void anIftarOrderIsPlacedAndGoesToTheDriverChosen() {
        // the water, price and driver as the premium screen leaves them, then the screen as the system starts it
        PremiumAcitvity premium = premium();
        orderType(premium, R.id.insta_paani_layout_ll);
        pick(premium, "Bisleri");
        // Coordinates travel as strings; the driverId given here is the one the stored order must
        // carry ("2" at the end of the joined check below).
        Intent intent = new Intent().putExtra("lat", "12.9716").putExtra("lng", "77.64").putExtra("driverId", "2");
        final IftaarOrder iftar = TestSupport.open(IftaarOrder.class, intent);
        // The driver's company name appearing means the driver's details have loaded, so the
        // screen's text is complete before it is checked.
        waitFor(() -> texts(iftar.findViewById(R.id.driver_company_name)).contains("BlueDrop Supplies"));
        assertTrue(shown(iftar), shown(iftar).contains("Place Order"));
        assertTrue(shown(iftar).contains("Insta\nBisleri\n"));

        tap(iftar.findViewById(R.id.iftaar_menu_btn));
        assertTrue(dialog().startsWith("Iftar Menu Details\n"));
        // The control is found by position, the fourth child of the row holding R.id.can, so
        // reordering that row's layout changes what this tap hits.
        tap(((ViewGroup) iftar.findViewById(R.id.can).getParent()).getChildAt(3));
        tap(iftar.findViewById(R.id.addcan));
        // After these taps the total is 300, the same value later stored as totalPrice alongside 2
        // cans and 1 empty can.
        assertEquals("300", texts(iftar.findViewById(R.id.total_price)).trim());
        EditText flat = iftar.findViewById(R.id.flat_no);
        EditText building = iftar.findViewById(R.id.building_name);
        // Each field takes focus before its text is set, in the order a user would fill them.
        flat.requestFocus();
        flat.setText("4B");
        building.requestFocus();
        building.setText("Lake View");
        tap(iftar.findViewById(R.id.cash_on_delivery));
        tap(iftar.findViewById(R.id.proceed_order));
        // a second tap can't send the order again
        assertFalse(iftar.findViewById(R.id.proceed_order).isEnabled());

        // Both conditions are needed so the order examined is the one just placed: the newest
        // order must have its can count and an address that starts with the flat typed here.
        waitFor(() -> lastOrder().has("noofcans") && lastOrder().get("customerAddress").getAsString().startsWith("4B"));
        JsonObject stored = lastOrder();
        assertEquals("2 1 300 COD 2", stored.get("noofcans").getAsString() + " " + stored.get("emptyCan").getAsString() + " "
                + stored.get("totalPrice").getAsString() + " " + stored.get("paymentType").getAsString() + " " + stored.get("driverId").getAsString());
        // The stored address joins flat, building and the customer's saved address with commas.
        assertEquals("4B,Lake View,12, 5th Cross, Indiranagar, Bengaluru", stored.get("customerAddress").getAsString());
        Intent tracking = next(iftar);
        assertEquals(OrderTracking.class.getName(), tracking.getComponent().getClassName());
        assertEquals("Suresh K", tracking.getStringExtra("driverName"));
        // "from" = "createOrder" tells the tracking screen it was reached from ordering, which is
        // what its back handling keys on.
        assertEquals("createOrder", tracking.getStringExtra("from"));
    }
}
