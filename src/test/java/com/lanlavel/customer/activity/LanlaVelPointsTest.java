/*
 * Tests the free-can points screen. A helper stores orders shaped by can count, status, whether a
 * free can was claimed and which referral code was used. The main test seeds orders for the
 * customer and a friend, lets the home dashboard load the net points into preferences, opens the
 * points screen from the drawer, and checks every total against those orders. A second test opens
 * the screen with the seeded orders untouched and expects the no-claims toast.
 */
package com.lanlavel.customer.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.ecom.MainDashboard;
import com.lanlavel.customer.ecom.MainDashboardTest;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.stubserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LanlaVelPointsTest {

    /**
     * The stub server's store for the current test, replaced before each test by signIn().
     */
    private Store store;

    /**
     * Runs before every test: it starts the stub server and signs in the customer with this mobile
     * number.
     */
    @Before
    public void signIn() {
        store = TestSupport.server().store;
        TestSupport.signIn("9876543210");
    }

    /** Stores an order of the customer with the water, cans, whether a free can was claimed and the referral code used. */
    private void order(String customerId, String datetime, String status, String waterType, String brandType, int cans, String claim, String code) {
        JsonObject order = new JsonObject();
        order.addProperty("customerId", customerId);
        order.addProperty("datetime", datetime);
        order.addProperty("status", status);
        order.addProperty("waterType", waterType);
        order.addProperty("brandType", brandType);
        order.addProperty("noofcans", String.valueOf(cans));
        order.addProperty("claimPointStatus", claim);
        order.addProperty("referalCode", code);
        // The status is "true" exactly when a code is given and "false" for an empty code.
        order.addProperty("referalCodeStatus", String.valueOf(!code.isEmpty()));
        store.insert("orders", order);
    }

    private static String shown(LanlaVelPoints screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theSummaryShowsThePointsTheServerCountsAndTheFreeCansClaimed() {
        // Giving the customer a referral code lets the friend's orders below be counted as
        // referred by her.
        store.find("customers", "id", "1").addProperty("referalCode", "ASHA01");
        // The customer's seeded orders are cleared so that only the orders below count.
        store.table("orders").removeAll(store.where("orders", "customerId", "1"));
        order("1", "2024-05-01 10:00:00", "Delivered", "20L ISI", "ISI", 3, "no", "");
        // a friend ordered with Asha's code (and once more, cancelled)
        order("2", "2024-06-01 10:00:00", "Assigned", "20L ISI", "ISI", 2, "no", "asha01");
        order("2", "2024-06-01 11:00:00", "Cancelled", "20L ISI", "ISI", 2, "no", "ASHA01");
        // Asha's own: 3 cans delivered, 20 cans delivered with a friend's code and a free ISI can, a free NON ISI can, a cancelled claim
        order("1", "2024-06-02 10:00:00", "Delivered", "20L ISI", "ISI", 20, "yes", "VIKR02");
        order("1", "2024-06-03 10:00:00", "New Order", "20L Non ISI", "NON ISI", 1, "yes", "");
        order("1", "2024-06-04 10:00:00", "Cancelled", "20L ISI", "ISI", 1, "yes", "");

        // Opening the home dashboard is what loads the points from the server into preferences.
        MainDashboard home = MainDashboardTest.homeAt(12.9716, 77.64, "Indiranagar", "Bengaluru", "560038");
        // the home loads the points
        PreferencesManager prefs = PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
        // Waiting for a net of 55 proves the home has fetched the totals before the drawer is
        // used.
        TestSupport.waitFor(() -> Integer.valueOf(55).equals(prefs.getNett_Points()));
        ((NavigationView) home.findViewById(R.id.whatYouWantInLeftDrawer)).getMenu().performIdentifierAction(R.id.pl_points, 0);
        // follow returns the activity that the home started from the drawer item.
        LanlaVelPoints screen = (LanlaVelPoints) TestSupport.follow(home);

        // Worked totals: sales 230 = 10 points for each of the 3 + 20 delivered cans; the referral
        // columns add 25 + 25, giving 280 earned; used 225 = 150 + 75, from the two claims listed
        // below; net 280 − 225 = 55.
        assertEquals("280 230 25 25 225 55", shown(screen, R.id.total_points_earned) + " " + shown(screen, R.id.point_earn_by_sales) + " "
                + shown(screen, R.id.point_earn_by_referal) + " " + shown(screen, R.id.points_by_referred) + " "
                + shown(screen, R.id.used_points) + " " + shown(screen, R.id.net_points));
        // The used-points list fills after the totals, so it gets its own wait.
        TestSupport.waitFor(() -> !TestSupport.texts(screen.findViewById(R.id.used_point_summary_recycler_view)).isEmpty());
        // Each row is date, water type and points: 150 for the ISI claim and 75 for the NON ISI
        // one; the cancelled claim of 2024-06-04 is not listed.
        assertEquals("2024-06-02 10:00:00\n20L ISI\n150\n2024-06-03 10:00:00\n20L Non ISI\n75\n",
                TestSupport.texts(screen.findViewById(R.id.used_point_summary_recycler_view)));
    }

    @Test
    public void withNoFreeCanClaimedTheSummarySaysSo() {
        // Opened directly with the seeded orders, none of which has a claimed can, so only the
        // toast appears.
        TestSupport.open(LanlaVelPoints.class, new Intent(RuntimeEnvironment.getApplication(), LanlaVelPoints.class));
        TestSupport.waitFor(() -> "You have not claimed any points yet.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
