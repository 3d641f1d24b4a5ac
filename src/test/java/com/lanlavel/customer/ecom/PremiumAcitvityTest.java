/*
 * Robolectric tests of the premium water screen, driven through the WaterOrdering helpers. premium
 * opens the screen, orderType chooses instant or scheduled ordering, and pick chooses a company's
 * water. The go-to-order button then either starts CreateOrder after saving the chosen driver,
 * price and order type in PreferencesManager, or shows why it cannot. Which driver is chosen
 * depends on distance, the area's range, and refusals recorded in myDbAdapter's local table.
 */
package com.lanlavel.customer.ecom;

import static com.lanlavel.customer.activity.WaterOrdering.dialog;
import static com.lanlavel.customer.activity.WaterOrdering.orderType;
import static com.lanlavel.customer.activity.WaterOrdering.pick;
import static com.lanlavel.customer.activity.WaterOrdering.premium;
import static com.lanlavel.customer.activity.WaterOrdering.shown;
import static com.lanlavel.customer.activity.WaterOrdering.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.activity.CreateOrder;
import com.lanlavel.customer.activity.WaterOrdering;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.utils.myDbAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PremiumAcitvityTest {

    @Test
    public void instaWaterGoesToTheNearestDriverAtHisCompanysPrice() {
        PremiumAcitvity premium = premium();
        orderType(premium, R.id.insta_paani_layout_ll);
        // the lowest of the companies' prices, with the insta charge (10) and the base price (5)
        assertTrue(shown(premium), shown(premium).contains("Bisleri\n₹ 75\n20 L\nKinley\n₹ 65\n20 L"));
        pick(premium, "Bisleri");
        tap(premium.findViewById(R.id.go_to_order));

        // getNextStartedActivity takes the intent off the queue, unlike peekNextStartedActivity.
        Intent next = shadowOf(premium).getNextStartedActivity();
        assertEquals(CreateOrder.class.getName(), next.getComponent().getClassName());
        // A static field on CreateOrder holds the name of the screen that started it.
        assertEquals("PremiumAcitvity", CreateOrder.activityName);
        PreferencesManager prefs = PreferencesManager.getInstance(premium);
        // Driver 2 is the nearest in range for the chosen water.
        assertEquals("2", prefs.getDRIVER_ID());
        assertEquals("75", prefs.getPRICE());
        assertEquals("Insta", prefs.getORDERTYPE());
    }

    @Test
    public void theDriverIsTheNearestInRangeWhoHasNotRefused() {
        PremiumAcitvity premium = premium();
        orderType(premium, R.id.schedul_order_layout_ll);
        tap(premium.findViewById(R.id.go_to_order));
        // Without a chosen water type, go-to-order only shows a prompt.
        assertTrue(shown(premium).contains("Please select the water type"));

        // Kinley's only driver is beyond the area's range
        pick(premium, "Kinley");
        // With no driver in range no price is saved, so the next go-to-order reports the missing
        // price.
        assertTrue(dialog().contains("Service unavailable\nCurrently this service is not available in your area,kindly use our schedule paani service."));
        tap(premium.findViewById(R.id.go_to_order));
        assertTrue(shown(premium).contains("Please try again Later....No Value for Price"));

        // the nearest driver refused Bisleri before: the next nearest, of another company, at its price
        new myDbAdapter(premium).insertData("2", "Bisleri", "20", "ISI");
        pick(premium, "Bisleri");
        tap(premium.findViewById(R.id.go_to_order));
        PreferencesManager prefs = PreferencesManager.getInstance(premium);
        assertEquals("3", prefs.getDRIVER_ID());
        assertEquals("80", prefs.getPRICE());
    }

    @Test
    public void noPremiumWaterAwayFromTheServiceAreas() {
        WaterOrdering.atHome();
        // The coordinates are passed as string extras, and they lie outside every service area.
        PremiumAcitvity premium = TestSupport.open(PremiumAcitvity.class, new Intent().putExtra("lat", "13.2").putExtra("long", "77.9"));
        tap(premium.findViewById(R.id.insta_paani_layout_ll));
        // The unavailable layout appears only after the area check replies, so the test waits for
        // it.
        TestSupport.waitFor(() -> premium.findViewById(R.id.service_unavailable_layout_ll).isShown());
        assertTrue(shown(premium).contains("Service unavailable here. Call us"));
    }
}
