/*
 * Tests the order-details screen for one cash-on-delivery accessories order stored on the stub
 * server. One test opens it with the raw getOrderStatus reply, as placing an order does, and the
 * other opens it from the live orders list. Both check the fields shown and then cancel. The tests
 * change the stored order's status in place to make the server refuse or accept the cancel.
 */
package com.lanlavel.customer.waterAccessories;

import static com.lanlavel.customer.TestSupport.follow;
import static com.lanlavel.customer.TestSupport.open;
import static com.lanlavel.customer.TestSupport.texts;
import static com.lanlavel.customer.TestSupport.waitFor;
import static com.lanlavel.customer.waterAccessories.WaterAccessMainActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.activity.MyOrders;
import com.lanlavel.customer.ecom.GlobalVariables;
import com.lanlavel.customer.ecom.MainDashboard;
import com.lanlavel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class WaterAccessOrdrCompltdActvtyTest {

    private StubServer server;
    /**
     * The live row in the server's store; the test edits its status directly and reads it back
     * after cancelling.
     */
    private JsonObject order;

    @Before
    public void placeAnOrder() {
        server = TestSupport.server();
        TestSupport.signIn("9876543210");
        // as the server holds a cash-on-delivery accessories order of two pumps
        order = server.store.insert("orders", JsonParser.parseString("{\"id\": 50, \"orderType\": \"Accessories\", \"customerId\": \"1\","
                + " \"customerName\": \"Asha Kumar\", \"paymentType\": \"COD\", \"status\": \"New Order\", \"sales_flag\": \"show\","
                + " \"deliveryCharges\": 30, \"totalPrice\": \"430\", \"subscribeDeliveryTime\": \"2024-05-02\", \"orderId\": \"LV50\","
                + " \"datetime\": \"2024-05-01 10:00:00\", \"items\": [{\"actualPrice\": 250, \"discount\": 50,"
                + " \"name\": \"Water Dispenser Pump\", \"quantity\": 2, \"totalPrice\": 400}]}").getAsJsonObject());
    }

    /**
     * Joins the texts of the order id, delivery date, payment, delivery charge and total, then the
     * first item row, into one string so each test can compare a whole screen at once.
     */
    private static String shown(WaterAccessOrdrCompltdActvty screen) {
        StringBuilder out = new StringBuilder();
        for (int id : new int[]{R.id.waoc_order_id, R.id.waoc_delavery_date, R.id.waoc_payment_method,
                R.id.waoc_deliveryChrgsTv, R.id.waoc_total_price}) {
            out.append(texts(screen.findViewById(id)));
        }
        return out.append(texts(rows(screen, R.id.waoc_recyclerView).get(0))).toString();
    }

    @Test
    public void viewAndCancelAfterOrdering() throws Exception {
        // the order screen as ordering opens it: with the status reply the order was followed by
        String reply;
        // Fetches the status reply from the stub server over plain HTTP; the screen gets this JSON
        // as its extrajsonObject extra.
        try (InputStream in = new URL(System.getProperty(StubServer.BASE_URL_PROPERTY) + "getOrderStatus/50").openStream()) {
            // The "\A" delimiter matches only at the start of input, so next() returns the whole
            // body as one token.
            reply = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
        GlobalVariables.isFromService = true;
        WaterAccessOrdrCompltdActvty screen = open(WaterAccessOrdrCompltdActvty.class,
                new Intent(RuntimeEnvironment.getApplication(), WaterAccessOrdrCompltdActvty.class).putExtra("extrajsonObject", reply));
        // The delivery date shown is subscribeDeliveryTime, not the order's datetime.
        assertEquals("LV50\n2024-05-02\nCOD\n₹ 30\n₹ 430\nWater Dispenser Pump\n2\n₹ 200.0\n₹ 400\n", shown(screen));

        // delivered meanwhile: the server refuses and the screen says why
        order.addProperty("status", "Delivered");
        screen.findViewById(R.id.waoc_cancelBtn).performClick();
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("This order has been delivered"));

        // The status goes back to New Order so that the second cancel is accepted.
        order.addProperty("status", "New Order");
        screen.findViewById(R.id.waoc_cancelBtn).performClick();
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("Your order LV50 is Cancelled"));
        assertEquals("Cancelled", order.get("status").getAsString());
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your order LV50 is Cancelled", shadowOf(done).getMessage().toString());
        // Confirming the cancelled message starts MainDashboard and finishes this screen, after
        // the main looper has run.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainDashboard.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void viewAndCancelFromTheLiveOrders() {
        MyOrders orders = open(MyOrders.class, new Intent(RuntimeEnvironment.getApplication(), MyOrders.class));
        RecyclerView live = orders.findViewById(R.id.recyclerView);
        // waitFor holds until the orders list has its adapter, and three seconds of looper time
        // then let the rows settle before they are read.
        waitFor(() -> live.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Only the row that mentions LV50 is tapped, since other orders may be listed too.
        for (View row : rows(orders, R.id.recyclerView)) {
            if (texts(row).contains("LV50")) {
                row.performClick();
            }
        }
        WaterAccessOrdrCompltdActvty screen = (WaterAccessOrdrCompltdActvty) follow(orders);
        assertEquals("LV50\n2024-05-02\nCOD\n₹ 30\n₹ 430\nWater Dispenser Pump\n2\n₹ 200.0\n₹ 400\n", shown(screen));

        screen.findViewById(R.id.waoc_cancelBtn).performClick();
        // This path waits on the stored status rather than on a dialog.
        waitFor(() -> order.get("status").getAsString().equals("Cancelled"));
        screen.findViewById(R.id.imgBacknav).performClick();
        // Back finishes the screen without starting anything, which leaves the orders list
        // underneath.
        assertTrue("back returns to the list", screen.isFinishing());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
