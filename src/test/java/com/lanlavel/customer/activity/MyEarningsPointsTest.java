/*
 * Tests the earnings screen. The first test puts point totals in preferences, opens the screen and
 * checks that its three fields show whatever preferences hold once it has opened. The second test
 * leaves the customer with one order of 3 cans and lets the home load 30 points. It then adds a
 * second order of 2 cans and opens My Earnings through the More screen, checking that the screen
 * asks the server again, shows 50 and stores it.
 */
package com.lanlavel.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.lanlavel.customer.R;
import com.google.gson.JsonObject;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.ecom.MainDashboard;
import com.lanlavel.customer.ecom.MainDashboardTest;
import com.lanlavel.customer.newcreated.MoreActivity;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyEarningsPointsTest {

    @Test
    public void theStoredPointsAreShown() {
        TestSupport.signIn("9876543210");
        PreferencesManager prefs = PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
        // The hand-set values are consistent (120 − 40 = 80), but the assertions read preferences
        // again after opening rather than these numbers.
        prefs.setTotal_earn_points(120);
        prefs.setUsed_points(40);
        prefs.setNett_Points(80);
        MyEarningsPoints screen = TestSupport.open(MyEarningsPoints.class, new Intent(RuntimeEnvironment.getApplication(), MyEarningsPoints.class));
        // whatever the server answers is stored and shown alike
        assertEquals(String.valueOf(prefs.getTotal_earn_points()), ((TextView) screen.findViewById(R.id.total_points_earned)).getText().toString());
        assertEquals(String.valueOf(prefs.getUsed_points()), ((TextView) screen.findViewById(R.id.used_points)).getText().toString());
        assertEquals(String.valueOf(prefs.getNett_Points()), ((TextView) screen.findViewById(R.id.net_points)).getText().toString());
    }

    @Test
    public void moreOpensTheEarningsTheServerCountsForTheOrders() {
        Store store = TestSupport.server().store;
        TestSupport.signIn("9876543210");
        // the customer's one order: 3 cans delivered
        JsonObject order = store.find("orders", "orderId", "LV4").deepCopy();
        store.table("orders").removeAll(store.where("orders", "customerId", "1"));
        store.insert("orders", order);
        MainDashboard home = MainDashboardTest.homeAt(12.9716, 77.64, "Indiranagar", "Bengaluru", "560038");
        PreferencesManager prefs = PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
        // 3 delivered cans at 10 points each give the 30 the home stores as net points.
        TestSupport.waitFor(() -> Integer.valueOf(30).equals(prefs.getNett_Points()));
        // since the home loaded them, a second one of 2 cans was delivered
        order = order.deepCopy();
        // The copied id is dropped so the second order doesn't share the first one's id.
        order.remove("id");
        order.addProperty("noofcans", "2");
        store.insert("orders", order);
        ((NavigationView) home.findViewById(R.id.whatYouWantInLeftDrawer)).getMenu().performIdentifierAction(R.id.more, 0);
        MoreActivity more = (MoreActivity) TestSupport.follow(home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        more.findViewById(R.id.myEarnings).performClick();
        MyEarningsPoints screen = (MyEarningsPoints) TestSupport.follow(more);

        TextView total = screen.findViewById(R.id.total_points_earned);
        // 50 = (3 + 2) cans × 10, which shows the screen counted the second order rather than
        // reusing the 30 stored earlier.
        TestSupport.waitFor(() -> total.getText().toString().equals("50"));
        // The regex deletes every line that starts with a non-digit, leaving only the numbers in
        // screen order: 50, 50, three zeros, then 50.
        assertEquals("50\n50\n0\n0\n0\n50\n", TestSupport.texts(screen.findViewById(android.R.id.content)).replaceAll("(?m)^\\D.*\n", ""));
        // The newly counted total also replaces the net points in preferences.
        assertEquals(Integer.valueOf(50), prefs.getNett_Points());
    }
}
