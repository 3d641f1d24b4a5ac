/*
 * Robolectric tests of the store's order history. Each test opens the signed-in home and goes
 * through the drawer's order-history item and the chooser dialog it shows to reach the history
 * screen. From there a test reads the rows, opens an order's status screen, or cancels the order
 * against the shared stub server. Each next screen is taken with follow from the screen that
 * started it, so every step relies on the one before it having started its successor.
 */
package com.lanlavel.customer.ecom;

import static com.lanlavel.customer.TestSupport.follow;
import static com.lanlavel.customer.TestSupport.server;
import static com.lanlavel.customer.TestSupport.texts;
import static com.lanlavel.customer.TestSupport.waitFor;
import static com.lanlavel.customer.ecom.StoreSteps.home;
import static com.lanlavel.customer.ecom.StoreSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.stubserver.Store;
import com.lanlavel.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/**
 * A fixed screen size keeps the layouts, and so the rows laid out and the text read from them, the
 * same on every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class OrderHistoryActivityTest {

    /** The store orders screen, from the home's drawer and its chooser. */
    private static OrderHistoryActivity open(MainDashboard home) {
        ((NavigationView) home.findViewById(R.id.whatYouWantInLeftDrawer)).getMenu().performIdentifierAction(R.id.order_history, 0);
        // The drawer item opens a dialog, not a screen. Its order-history choice is what starts
        // the activity that follow then returns.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.service_orderhistory_tv));
        return (OrderHistoryActivity) follow(home);
    }

    /** The store orders screen with its rows shown. */
    private static OrderHistoryActivity history() {
        // The row count is read again on each poll, because rows arrive only after the server
        // replies and the tests then index children directly.
        OrderHistoryActivity history = open(home());
        RecyclerView orders = history.findViewById(R.id.recyclerview);
        waitFor(() -> orders.getChildCount() > 0);
        return history;
    }

    @Test
    public void listsTheCustomersStoreOrdersAndShowsOne() {
        OrderHistoryActivity history = history();
        RecyclerView orders = history.findViewById(R.id.recyclerview);
        // Newest first: SO2 sits above SO1. Each expected string lists the row's texts in order,
        // each followed by a newline, so number, status, amount, timestamp and button label are
        // checked together.
        assertEquals("Order No : #SO2\nOrder Status : Placed\n75\n1769990000000\nView\n", texts(orders.getChildAt(0)));
        assertEquals("Order No : #SO1\nOrder Status : Delivered\n200\n1767950000000\nView\n", texts(orders.getChildAt(1)));

        // This is the second row, the delivered SO1, whose status screen then loads its details
        // from the server.
        tap(orders.getChildAt(1).findViewById(R.id.viewOrder_btn));
        OrderStatusEcomActivity order = (OrderStatusEcomActivity) follow(history);
        // The dynamic message fills in only after the details reply, so waiting on it means the
        // rest of the content is present before it is read.
        waitFor(() -> texts(order.findViewById(R.id.dynamicMsg_tv)).length() > 0);
        // The bill ends with the item total 200 plus a delivery charge of 20, giving 220.
        assertEquals("Back\nOrder Details\nThank you! Your groceries are on the way.\nSO1\nCOD\n2026-01-10 9AM to 1PM \n"
                + "Basmati Rice\n2\n100\n200\n1\n200\n200\n20\n220\nCancel Order\n", texts(order.findViewById(android.R.id.content)));
        tap(order.findViewById(R.id.back_button));
        // Back finishes the status screen without starting another one.
        assertTrue(order.isFinishing());
    }

    @Test
    public void aCustomerWithoutOrdersIsToldSo() throws IOException {
        MainDashboard home = home();
        // Both order tables are emptied after the home is open but before the history loads, so
        // neither kind of order is left for the list.
        StubServer.shared().store.table("serviceOrders").clear();
        StubServer.shared().store.table("orders").clear();
        OrderHistoryActivity history = open(home);
        TestSupport.waitForText(history, "No Order Placed");
        // The spinner is hidden once the empty reply has been handled, not left running.
        assertEquals(View.GONE, history.findViewById(R.id.progressbar).getVisibility());
    }

    @Test
    public void cancelsAnOrder() {
        OrderHistoryActivity history = history();
        Store data = server().store;
        RecyclerView orders = history.findViewById(R.id.recyclerview);
        // Row 0 is SO2, the placed order, which can still be cancelled.
        tap(orders.getChildAt(0).findViewById(R.id.viewOrder_btn));
        OrderStatusEcomActivity order = (OrderStatusEcomActivity) follow(history);
        waitFor(() -> texts(order.findViewById(R.id.dynamicMsg_tv)).length() > 0);

        tap(order.findViewById(R.id.cancelOrder_tv));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Cancel Order\nAre you sure you want to cancel your order\n"
                + "Online payments are refunded in 5 working days.\nNo\nYes\n", texts(ask.getWindow().getDecorView()));
        tap(ask.findViewById(R.id.yes));
        // The result arrives as a new dialog, so the latest dialog is polled until its text
        // matches.
        waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).equals(
                "Cancelled  Order\nYour request has been placed,Our customer care will contact you soon.\nOk\n"));
        // The server marks SO2 cancelled and returns its items to stock. 33 is product 4's stock
        // after that return.
        assertEquals("Cancelled", data.find("serviceOrders", "orderId", "SO2").get("status").getAsString());
        assertEquals(33, data.find("products", "id", "4").get("stock").getAsInt());

        // the list still shows it as placed: the server refuses to cancel it again
        tap(orders.getChildAt(0).findViewById(R.id.viewOrder_btn));
        // The list was not refreshed, so the same row still opens SO2 and still offers Cancel.
        OrderStatusEcomActivity again = (OrderStatusEcomActivity) follow(history);
        tap(again.findViewById(R.id.cancelOrder_tv));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
        // A snackbar's text view exists in the tree only once the bar is shown, hence the null
        // check before reading it.
        waitFor(() -> again.findViewById(R.id.snackbar_text) != null);
        assertEquals("This order is already Cancelled\n", texts(again.findViewById(R.id.snackbar_text)));
    }
}
