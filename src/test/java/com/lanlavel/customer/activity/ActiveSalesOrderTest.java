/*
 * Robolectric tests for ActiveSalesOrder against the stub server. Orders are put in the store
 * through OrderTrackingTest helpers and the server's own endpoints, then the screen is opened for
 * a signed-in customer. The tests check each listed row's texts and which screen each row's tap
 * starts. Row access goes through allRows, which forces a layout so the RecyclerView has child
 * views for its rows.
 */
package com.lanlavel.customer.activity;

import static com.lanlavel.customer.activity.OrderTrackingTest.placedOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.initial.DashboardActivity;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.waterAccessories.OrderStatusResponse;
import com.lanlavel.customer.waterAccessories.WaterAccessOrdrCompltdActvty;
import com.lanlavel.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ActiveSalesOrderTest {

    /**
     * Opened with a plain intent, so the screen gets no extras.
     */
    private static ActiveSalesOrder open() {
        return TestSupport.open(ActiveSalesOrder.class, new Intent(RuntimeEnvironment.getApplication(), ActiveSalesOrder.class));
    }

    /** The list, laid out tall enough for all its rows. */
    static RecyclerView allRows(View view) {
        RecyclerView list = (RecyclerView) view;
        // Measuring with zero specs (unspecified) and laying out 1000 by 4000 pixels makes the
        // RecyclerView bind as many rows as fit, so getChildAt(n) is row n for a short list.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    /** Taps the row of the screen's list (taps on it count 3 s apart) and returns the screen it opened. */
    static Intent tap(Activity screen, View list, int row) {
        // Three simulated seconds keep this click from being dropped after an earlier tap on the
        // list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        allRows(list).getChildAt(row).performClick();
        // Null when the tap started nothing; each call consumes the intent it returns.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void eachLiveOrderIsListedAndOpensTheScreenForItsType() {
        Store store = TestSupport.server().store;
        TestSupport.signIn("9876543210");
        JsonObject insta = placedOrder(store, "Insta", false, "pendingAmount", "30");
        JsonObject scheduled = placedOrder(store, "Subscribe", true);
        // Placed and then cancelled through the server, so four orders are set up but three rows
        // are expected.
        JsonObject cancelled = placedOrder(store, "Insta", true);
        Map<String, String> cancel = new HashMap<>();
        cancel.put("id", cancelled.get("id").getAsString());
        cancel.put("status", "Cancelled");
        OrderTrackingTest.post("cancelOrder", cancel);
        // two pumps, cash, as the accessories order sends them
        Map<String, String> pumps = new HashMap<>();
        // Key and value pairs read two at a time below; items is JSON text for the server to
        // parse.
        String[] fields = {"orderType", "Accessories", "customerId", "1", "paymentType", "COD", "status", "New Order", "deliveryCharges", "30",
                "lattitude", "12.9716", "longitude", "77.64", "items", "[{\"actualPrice\": 250, \"discount\": 50, \"name\": \"Water Dispenser Pump\", \"quantity\": 2}]"};
        for (int i = 0; i < fields.length; i += 2) {
            pumps.put(fields[i], fields[i + 1]);
        }
        // createOrder answers with the new order's salesId, which is the store id used to read the
        // order back.
        JsonObject accessories = store.find("orders", "id", OrderTrackingTest.post("v1/createOrder", pumps).get("salesId").getAsString());

        ActiveSalesOrder screen = open();
        // The list only fills after the server's reply, so this waits for three laid-out rows.
        TestSupport.waitFor(() -> allRows(screen.findViewById(R.id.recyclerView)).getChildCount() == 3);
        assertEquals("Track Your Order", ((android.widget.TextView) screen.findViewById(R.id.title)).getText().toString());
        RecyclerView list = allRows(screen.findViewById(R.id.recyclerView));
        assertEquals(insta.get("orderId").getAsString() + "\n02-Mar-2026 10:00:00\nInsta\nAssigned\nWater Type\n20L ISI\n2\n40\n260\nWaterco\n",
                TestSupport.texts(list.getChildAt(0)));
        // Only the start of the subscription row is checked; the rest of its text is left open.
        assertTrue(TestSupport.texts(list.getChildAt(1)).startsWith(scheduled.get("orderId").getAsString() + "\n02-Mar-2026 10:00:00\nSchedule\nAssigned\n"));
        // 430 equals (250 - 50) × 2 + 30 for the two pumps and the delivery charge posted above.
        assertEquals(accessories.get("orderId").getAsString() + "\n02-Mar-2026 10:00:00\nAccessories\nNew Order\nNo of Items\n1 Items \n430\n",
                TestSupport.texts(list.getChildAt(2)));

        // Row 0, the Insta order, must open OrderTracking marked as coming from "orderHistory" and
        // store its id as the sales id.
        Intent tracking = tap(screen, screen.findViewById(R.id.recyclerView), 0);
        assertEquals(OrderTracking.class.getName(), tracking.getComponent().getClassName());
        assertEquals("orderHistory", tracking.getStringExtra("from"));
        assertEquals(insta.get("id").getAsString(), PreferencesManager.getInstance(screen).getSALES_ID());
        OrderTracking map = (OrderTracking) TestSupport.open(OrderTracking.class, tracking);
        // The tracking screen is opened with the captured intent and must show the order's number
        // once its data arrives.
        TestSupport.waitFor(() -> TestSupport.texts(map.findViewById(R.id.root_layout)).contains(insta.get("orderId").getAsString()));

        // The 3 s advance inside tap keeps each following tap from being dropped.
        Intent timeline = tap(screen, screen.findViewById(R.id.recyclerView), 1);
        assertEquals(TimeLineActivity.class.getName(), timeline.getComponent().getClassName());
        assertEquals(scheduled.get("datetime").getAsString(), timeline.getStringExtra("orderTime"));
        assertEquals(scheduled.get("id").getAsString(), PreferencesManager.getInstance(screen).getSALES_ID());

        Intent summary = tap(screen, screen.findViewById(R.id.recyclerView), 2);
        assertEquals(WaterAccessOrdrCompltdActvty.class.getName(), summary.getComponent().getClassName());
        // The accessories row passes the whole order as a Serializable extra, checked field by
        // field against the store.
        OrderStatusResponse held = (OrderStatusResponse) summary.getSerializableExtra("extrajsonObjectUpcomingOrders");
        assertEquals(accessories.get("id").getAsLong(), held.getId());
        assertEquals(accessories.get("orderId").getAsString(), held.getOrderId());
        assertEquals("Water Dispenser Pump", held.getItems().get(0).getName());

        // Back must start DashboardActivity and finish the list screen.
        screen.findViewById(R.id.back_button).performClick();
        assertEquals(DashboardActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withNoLiveOrderTheServerSaysSo() {
        // Only resets the store, so this customer has no live order.
        TestSupport.server();
        TestSupport.signIn("9876543210");
        ActiveSalesOrder screen = open();
        TestSupport.waitFor(() -> TestSupport.texts(screen.getWindow().getDecorView()).contains("No live orders"));
        // The loading indicator must be hidden once the empty reply has been handled.
        assertEquals(View.GONE, screen.findViewById(R.id.avi).getVisibility());
    }
}
