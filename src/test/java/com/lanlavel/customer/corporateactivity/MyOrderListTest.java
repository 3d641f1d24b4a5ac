/*
 * Tests the corporate order history, opened through the My Orders item in the corporate home's
 * drawer after a test has shaped the stub store's orders table. Each row lists the order's date,
 * water type, quantities and status, plus a Verify button that only a delivered manual order
 * keeps.
 */
package com.lanlavel.customer.corporateactivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.initial.CorporateDashboard;
import com.lanlavel.customer.initial.CorporateDashboardTest;
import com.lanlavel.stubserver.Store;
import com.lanlavel.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MyOrderListTest {

    /** The corporate home; its drawer's "My Orders" is tapped once the store holds what the test needs. */
    static MyOrderList openOrders(CorporateDashboard home) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.my_order, 0);
        final MyOrderList orders = (MyOrderList) TestSupport.follow(home);
        // Rows are read only after the avi view stops showing.
        TestSupport.waitFor(() -> !orders.findViewById(R.id.avi).isShown());
        return orders;
    }

    static View row(MyOrderList orders, int position) {
        RecyclerView rows = orders.findViewById(R.id.myorder_list_view);
        // Rows outside the visible range have no holder until they are scrolled to and laid out.
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aDeliveredManualOrderIsVerifiedFromTheOrderHistory() {
        MyOrderList orders = openOrders(CorporateDashboardTest.openHome());
        View delivered = row(orders, 0);
        // TestSupport.texts joins the row's texts with newlines, the last one being the verify
        // button.
        assertEquals("2024-05-09 18:20:00\n20L ISI\n30\n30\nDelivered\nVerify\n", TestSupport.texts(delivered));

        delivered.findViewById(R.id.verified_btn).performClick();
        assertEquals("Order verified", ShadowToast.getTextOfLatestToast());
        // The button's label changes in place to Verified on the same row view.
        assertEquals("2024-05-09 18:20:00\n20L ISI\n30\n30\nDelivered\nVerified\n", TestSupport.texts(delivered));
    }

    @Test
    public void eachOrderShowsItsStatusAndOnlyADeliveredManualOneCanBeVerified() throws IOException {
        CorporateDashboard home = CorporateDashboardTest.openHome();
        Store store = StubServer.shared().store;
        // The first stored order serves as the template for four more, each changing only status
        // and orderType.
        JsonObject delivered = store.table("orders").get(0);
        String[][] orders = {{"delivered", "Schedule"}, {"started", "manual"}, {"cancel", "manual"}, {"Assigned", "manual"}};
        for (String[] o : orders) {
            JsonObject order = delivered.deepCopy();
            // Dropping id keeps the copies from carrying the template's id.
            order.remove("id");
            order.addProperty("status", o[0]);
            order.addProperty("orderType", o[1]);
            store.insert("orders", order);
        }
        MyOrderList list = openOrders(home);
        // newest first
        String[] shown = {"Assigned", "Cancelled", "Started", "Delivered"};
        for (int i = 0; i < shown.length; i++) {
            View row = row(list, i);
            assertEquals(shown[i], ((TextView) row.findViewById(R.id.order_status)).getText().toString());
            // The delivered copy is a Schedule order, so none of the four may be verified.
            assertEquals(View.GONE, row.findViewById(R.id.verified_btn).getVisibility());
        }
    }

    @Test
    public void withNoOrdersTheHistorySaysNoOrderPlaced() throws IOException {
        CorporateDashboard home = CorporateDashboardTest.openHome();
        StubServer.shared().store.table("orders").clear();
        MyOrderList orders = openOrders(home);
        // The second of idling lets the snackbar appear before its text view is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        TextView bar = orders.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("No Order Placed", bar.getText().toString());
    }
}
