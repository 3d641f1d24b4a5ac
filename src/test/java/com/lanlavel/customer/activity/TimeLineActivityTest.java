/*
 * Checks the order-details timeline screen, opened the way ordering opens it: order fields in
 * intent extras and the order id in the SALES_ID preference. The screen fills its details and
 * timeline from the extras and the server's replies. It masks the driver and shows online charges
 * for an auto-assigned Paytm order. It cancels through a confirm dialog and leaves by itself once
 * the order is delivered. Back leads to a different screen depending on the "from" extra and the
 * static GlobalVariables.isFromService, so the test resets that flag.
 */
package com.lanlavel.customer.activity;

import static com.lanlavel.customer.activity.OrderTrackingTest.minutesLater;
import static com.lanlavel.customer.activity.OrderTrackingTest.placedOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.ecom.GlobalVariables;
import com.lanlavel.customer.ecom.MainDashboard;
import com.lanlavel.customer.initial.DashboardActivity;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TimeLineActivityTest {

    /** The timeline as ordering opens it once the scheduled or economy order is assigned. */
    private static TimeLineActivity timelineAfterOrdering(JsonObject order) {
        PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setSALES_ID(order.get("id").getAsString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimeLineActivity.class)
                .putExtra("emptyCan", "1").putExtra("deliverySlots", "9AM to 1PM 2026-03-02").putExtra("paymentType", "COD")
                .putExtra("unitPrice", "40").putExtra("totalPrice", "230").putExtra("noOfCanOrdered", "2")
                .putExtra("driverName", "ravi s").putExtra("driverMobileNumber", "9000000001")
                .putExtra("orderTime", order.get("datetime").getAsString()).putExtra("lat", "12.9716").putExtra("lng", "77.64")
                .putExtra("waterType", "20L ISI").putExtra("status", "Assigned").putExtra("from", "createOrder");
        return TestSupport.open(TimeLineActivity.class, intent);
    }

    private static String shown(TimeLineActivity screen) {
        // All text under the root layout, one line per text view.
        return TestSupport.texts(screen.findViewById(R.id.rootLayout));
    }

    private static String timeline(TimeLineActivity screen) {
        // The timeline rows only, as texts of every row of the recycler view.
        return TestSupport.texts(ActiveSalesOrderTest.allRows(screen.findViewById(R.id.recyclerView)));
    }

    @Test
    public void theTimelineShowsTheOrderAndHowFarItsDeliveryHasGone() {
        Store store = TestSupport.server().store;
        TestSupport.signIn("9876543210");
        // A subscribed order with its delivery slot text, moved eight minutes on, when the store
        // reports the trip started.
        JsonObject order = placedOrder(store, "Subscribe", true, "subscribeDeliveryTime", "9AM to 1PM2026-03-02");
        minutesLater(store, 8);
        TimeLineActivity screen = timelineAfterOrdering(order);
        TestSupport.waitFor(() -> timeline(screen).contains("Delivery in progress"));

        String shown = shown(screen);
        // The driver name is shown title-cased ("ravi s" becomes Ravi S). The prices are 2 × ₹40 =
        // ₹80 for cans plus ₹150 for the one empty can, giving ₹230, the totalPrice extra.
        assertTrue(shown, shown.startsWith("Back\nOrder Details\n" + order.get("orderId").getAsString()
                + "\nRavi S\nCall \n9000000001\n9AM to 1PM2026-03-02\nCOD\n20L ISI\n2\n₹ 40\n₹ 80\n1\n₹ 150\n₹ 150\n₹ 230\nCancel order\n"));
        // Placed at 10:00; after eight minutes the store reports the trip started and the delivery
        // in progress, both timed 10:05.
        assertEquals("10:00 AM, 02-Mar-2026\nOrder placed\n10:05 AM, 02-Mar-2026\nTrip started\n"
                + "10:05 AM, 02-Mar-2026\nDelivery in progress\n", timeline(screen));
        // A COD order shows no online-charges strip.
        assertEquals(View.GONE, screen.findViewById(R.id.onlineCharges_strip).getVisibility());

        // A second passes before the click, as the screens ignore taps in quick succession; the
        // call row then opens the dialler on the driver's number.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.callLayout).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9000000001", dial.getDataString());
    }

    @Test
    public void anAutoAssignedEconomyOrderHidesItsDriverAndShowsTheOnlineCharges() {
        Store store = TestSupport.server().store;
        TestSupport.signIn("9876543210");
        // An Economy order with no driver assigned, paid by Paytm, is marked paid by posting a
        // successful transaction status to the stub server.
        JsonObject order = placedOrder(store, "Economy", false, "paymentType", "PAYTM");
        Map<String, String> paid = new HashMap<>();
        paid.put("orderId", order.get("orderId").getAsString());
        paid.put("status", "TXN_SUCCESS");
        OrderTrackingTest.post("paytmtxnstatus", paid);
        TimeLineActivity screen = timelineAfterOrdering(order);
        // The driver's name and number both show as xxxxxxxxxx, so waiting on that text means the
        // details have loaded.
        TestSupport.waitFor(() -> shown(screen).contains("xxxxxxxxxx"));

        String shown = shown(screen);
        assertTrue(shown, shown.contains("\nxxxxxxxxxx\nCall \nxxxxxxxxxx\n"));
        // Only the placement step appears, since no minutes have passed.
        assertEquals("10:00 AM, 02-Mar-2026\nOrder placed\n", timeline(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.onlineCharges_strip).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.callLayout).performClick();
        // With the driver masked, the call row starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theOrderIsCancelledAndBackFollowsWhereTheScreenWasOpened() {
        Store store = TestSupport.server().store;
        TestSupport.signIn("9876543210");
        // Cleared first so the back checks below start from the ordering path.
        GlobalVariables.isFromService = false;
        JsonObject order = placedOrder(store, "Subscribe", true);
        TimeLineActivity screen = timelineAfterOrdering(order);
        TestSupport.waitFor(() -> shown(screen).contains(order.get("orderId").getAsString()));

        // The cancel helper accepts the confirmation dialog whose texts match and returns the
        // dialog shown afterwards.
        Dialog done = OrderTrackingTest.cancel(screen, "Cancel Order\nAre you sure,You want to cancel the order?\nNo\nOK\n");
        assertTrue(TestSupport.texts(done.getWindow().getDecorView()).startsWith("Cancelled  Order\nYour request has been placed"));
        // The store record itself becomes Cancelled.
        assertEquals("Cancelled", order.get("status").getAsString());
        done.findViewById(R.id.ok).performClick();
        assertEquals(DashboardActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // back: after ordering to the water home; from the live orders to them; from the home's water service to the home
        TimeLineActivity ordered = timelineAfterOrdering(order);
        ordered.findViewById(R.id.back_button).performClick();
        assertEquals(DashboardActivity.class.getName(), shadowOf(ordered).getNextStartedActivity().getComponent().getClassName());
        // From the order list ("orderHistory"), back only finishes the screen and starts nothing.
        Intent fromList = new Intent(ordered.getIntent()).putExtra("from", "orderHistory");
        TimeLineActivity listed = TestSupport.open(TimeLineActivity.class, fromList);
        listed.onBackPressed();
        assertTrue(listed.isFinishing());
        assertNull(shadowOf(listed).getNextStartedActivity());
        // With isFromService set, back from the list case opens MainDashboard instead; the flag is
        // reset after so other tests see false.
        GlobalVariables.isFromService = true;
        TimeLineActivity fromHome = TestSupport.open(TimeLineActivity.class, fromList);
        fromHome.onBackPressed();
        assertEquals(MainDashboard.class.getName(), shadowOf(fromHome).getNextStartedActivity().getComponent().getClassName());
        GlobalVariables.isFromService = false;
    }

    @Test
    public void aDeliveredOrderLeavesForTheWaterHome() {
        Store store = TestSupport.server().store;
        TestSupport.signIn("9876543210");
        JsonObject order = placedOrder(store, "Subscribe", true);
        // Twelve minutes on, the store reports the order delivered.
        minutesLater(store, 12);
        TimeLineActivity screen = timelineAfterOrdering(order);
        // The screen finishes by itself on delivery and opens the water home.
        TestSupport.waitFor(screen::isFinishing);
        assertEquals(DashboardActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Delivered", order.get("status").getAsString());
    }
}
