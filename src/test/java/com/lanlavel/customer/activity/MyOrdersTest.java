package com.lanlavel.customer.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.fragments.UpcomingOrders;
import com.lanlavel.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

    @Test
    public void theLiveOrdersAreHostedAndThePastOnesListed() {
        StubServer server = TestSupport.server();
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
        order.addProperty("pendingAmount", 0);
        order.addProperty("paymentType", "COD");
        order.addProperty("paymentStatus", "Paid");
        server.store.insert("orders", order);

        final MyOrders screen = TestSupport.open(MyOrders.class, new Intent(RuntimeEnvironment.getApplication(), MyOrders.class));
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.upcoming_fl) instanceof UpcomingOrders);
        final View history = screen.findViewById(R.id.history_rc);
        TestSupport.waitFor(() -> TestSupport.texts(history).contains("LV7"));
        String shown = TestSupport.texts(screen.findViewById(android.R.id.content));
        assertTrue(shown, shown.contains("My Orders") && shown.contains("01-Dec-2026 10:30:00") && shown.contains("Bisleri 20L") && shown.contains("Delivered"));
    }
}
