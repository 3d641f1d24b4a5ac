/*
 * Robolectric tests of the order history screen, run against a stub server whose store is seeded
 * with the signed-in customer's orders. Each test opens the screen either through the home drawer
 * and its dialog or directly by intent, waits for the lists to fill asynchronously, and then
 * checks the text of their rows. Past orders sit in the history list on the screen itself. Live
 * orders are in a fragment hosted in the upcoming_fl container, so the tests reach that fragment's
 * view to find its list.
 */
package com.lanlavel.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.ecom.MainDashboard;
import com.lanlavel.customer.ecom.MainDashboardTest;
import com.lanlavel.customer.fragments.UpcomingOrders;
import com.lanlavel.customer.initial.DashboardActivity;
import com.lanlavel.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

    /**
     * Builds an explicit intent for MyOrders on the Robolectric application and opens it through
     * TestSupport, for tests that skip the drawer path.
     */
    private static MyOrders open() {
        return TestSupport.open(MyOrders.class, new Intent(RuntimeEnvironment.getApplication(), MyOrders.class));
    }

    @Test
    public void theLiveOrdersAreHostedAndThePastOnesListed() {
        StubServer server = TestSupport.server();
        // The returned customer's id is copied into the order below, so the seeded delivered order
        // belongs to the signed-in customer.
        JsonObject customer = TestSupport.signIn("9876543210");
        JsonObject order = new JsonObject();
        order.add("customerId", customer.get("id"));
        order.addProperty("orderId", "LV7");
        order.addProperty("datetime", "2026-12-01 10:30:00");
        order.addProperty("status", "Delivered");
        order.addProperty("orderType", "Insta");
        order.addProperty("waterType", "Bisleri 20L");
        order.addProperty("noofcans", "2");
        order.addProperty("unitPrice", "60");
        order.addProperty("totalPrice", "120");
        // pendingAmount is stored as a number while the other amounts are strings; with it at 0
        // and paymentStatus Paid, this row is expected to end in Paid.
        order.addProperty("pendingAmount", 0);
        order.addProperty("paymentType", "COD");
        order.addProperty("paymentStatus", "Paid");
        server.store.insert("orders", order);
        // Adds a second order that is still live; its orderId is what the first row of the live
        // list must start with.
        JsonObject placed = OrderTrackingTest.placedOrder(server.store, "Insta", false);

        // from the home's drawer: Order History, then the water orders
        MainDashboard home = MainDashboardTest.homeAt(12.9716, 77.64, "Indiranagar", "Bengaluru", "560038");
        ((NavigationView) home.findViewById(R.id.whatYouWantInLeftDrawer)).getMenu().performIdentifierAction(R.id.order_history, 0);
        // The drawer item opens a dialog rather than a screen; clicking its water-orders text is
        // what starts the screen that follow returns.
        ShadowDialog.getLatestDialog().findViewById(R.id.paani_lao_orderhistory_tv).performClick();
        final MyOrders screen = (MyOrders) TestSupport.follow(home);
        UpcomingOrders upcoming = (UpcomingOrders) screen.getSupportFragmentManager().findFragmentById(R.id.upcoming_fl);
        final View history = screen.findViewById(R.id.history_rc);
        final View live = upcoming.getView().findViewById(R.id.recyclerView);
        // Both lists load asynchronously, so the test waits until the history holds LV7 and the
        // live list holds exactly one row before reading either.
        TestSupport.waitFor(() -> TestSupport.texts(ActiveSalesOrderTest.allRows(history)).contains("LV7")
                && ActiveSalesOrderTest.allRows(live).getChildCount() == 1);
        // Read once after the wait, from the whole content view, so it covers the title, the
        // history and the hosted fragment.
        String shown = TestSupport.texts(screen.findViewById(android.R.id.content));
        // the monthly order still to be paid shows its amount due, the paid one paid
        String rows = TestSupport.texts(ActiveSalesOrderTest.allRows(history));
        // Row texts are joined with newlines in view order, so each expected run pins the values
        // and their order; LV7's COD payment must appear as Cash.
        assertTrue(rows, rows.contains("Kinley\n2\n55\n0\n110\nCash\nSuresh K\nDelivered\nAmount Due\n") && rows.contains("120\nCash\nDelivered\nPaid\n"));
        // The stored datetime 2026-12-01 10:30:00 must appear reformatted as 01-Dec-2026 10:30:00.
        assertTrue(shown, shown.contains("My Orders") && shown.contains("01-Dec-2026 10:30:00") && shown.contains("Bisleri 20L") && shown.contains("Delivered"));
        // With one live order present, the fragment's empty-list message has to stay hidden.
        assertEquals(View.GONE, upcoming.getView().findViewById(R.id.upcoming_order_msg_view).getVisibility());
        assertTrue(TestSupport.texts(ActiveSalesOrderTest.allRows(live).getChildAt(0))
                .startsWith(placed.get("orderId").getAsString() + "\n02-Mar-2026 10:00:00\nInsta\nAssigned\nWater Type\n20L ISI\n"));

        // a live order opens its tracking, back from there returns here
        Intent tracking = ActiveSalesOrderTest.tap(screen, live, 0);
        // tap returns the intent the row started; the from extra records orderHistory as the
        // caller.
        assertEquals(OrderTracking.class.getName(), tracking.getComponent().getClassName());
        assertEquals("orderHistory", tracking.getStringExtra("from"));
    }

    @Test
    public void aPastOrderRowReusedForAnOrderOnItsWayKeepsNoEarlierStatus() {
        StubServer server = TestSupport.server();
        TestSupport.signIn("9876543210");
        OrderTrackingTest.placedOrder(server.store, "Insta", false);
        MyOrders screen = open();
        RecyclerView history = screen.findViewById(R.id.history_rc);
        // Waits for more than one item so that both positions 0 and 1 exist for the binds below.
        TestSupport.waitFor(() -> history.getAdapter() != null && history.getAdapter().getItemCount() > 1);

        // the newest order, still assigned, comes first: bound last, into a row a delivered order used
        RecyclerView.Adapter adapter = history.getAdapter();
        // A holder is created directly and bound twice, as recycling would do, so the second bind
        // sees the first one's leftovers.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(history, 0);
        adapter.onBindViewHolder(row, 1);
        // Position 1 is an older delivered order, which leaves Delivered in the status text.
        assertEquals("Delivered", ((TextView) row.itemView.findViewById(R.id.order_status)).getText().toString());
        adapter.onBindViewHolder(row, 0);
        // Binding the newest, still assigned order into the same row must clear the status to
        // empty rather than keep Delivered.
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.order_status)).getText().toString());
    }

    @Test
    public void withNoOrdersBothListsSaySoAndBackGoesToTheWaterHome() {
        StubServer server = TestSupport.server();
        TestSupport.signIn("9876543210");
        // Deletes every order stored under customerId 1 so that both lists come back empty.
        server.store.table("orders").removeAll(server.store.where("orders", "customerId", "1"));

        MyOrders screen = open();
        UpcomingOrders upcoming = (UpcomingOrders) screen.getSupportFragmentManager().findFragmentById(R.id.upcoming_fl);
        // Waits for both empty states: the history's message view turning visible and the
        // fragment's no-upcoming text.
        TestSupport.waitFor(() -> screen.findViewById(R.id.history_msg_tv).getVisibility() == View.VISIBLE
                && TestSupport.texts(upcoming.getView()).contains("No upcoming orders yet."));
        assertTrue(TestSupport.texts(screen.findViewById(android.R.id.content)).contains("No Order Placed"));

        screen.onBackPressed();
        // Back starts DashboardActivity explicitly and finishes this screen, as the next two
        // asserts require.
        assertEquals(DashboardActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
