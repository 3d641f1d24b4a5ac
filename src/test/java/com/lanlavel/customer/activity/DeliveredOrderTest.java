/*
 * Tests the screen that shows a delivery push and takes the customer's rating. One test opens it
 * with the extras the messaging service passes, then checks the message and the check for a
 * missing rating. One runs the whole path: a placed order reaching delivered on the test server,
 * its push row fed to MyFirebaseMessagingService, the notification and the screen it starts, and
 * the rating stored on the order. One shows the server refusing to rate an order that is not yet
 * delivered.
 */
package com.lanlavel.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.firebasecloudmessaging.MyFirebaseMessagingService;
import com.lanlavel.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeliveredOrderTest {

    @Test
    public void thePushMessageIsShownAndARatingIsAskedFor() {
        TestSupport.server();
        // as MyFirebaseMessagingService opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeliveredOrder.class)
                .putExtra("status", "delivered").putExtra("message", "Your order LV1 is delivered")
                .putExtra("title", "Order Delivered").putExtra("salesId", "1");
        final DeliveredOrder screen = TestSupport.open(DeliveredOrder.class, intent);
        assertTrue(TestSupport.texts(screen.findViewById(android.R.id.content)).contains("Order Delivered\nYour order LV1 is delivered"));

        // Moves the main looper's clock on by a second, so that any work posted with up to that
        // delay has run before the button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.submit_btn).performClick();
        // Submitting with no rating set brings up this check.
        TestSupport.waitFor(() -> TestSupport.texts(screen.getWindow().getDecorView()).contains("Please rate the delivery"));
    }

    @Test
    public void theServersPushOpensTheDeliveredOrderWhichTheCustomerRates() {
        Store store = TestSupport.server().store;
        TestSupport.signIn("9876543210");
        JsonObject order = OrderTrackingTest.placedOrder(store, "Insta", true);
        // she follows the order while the driver reaches her door: it is delivered and she is sent a push
        OrderTrackingTest.minutesLater(store, 12);
        TestSupport.open(ActiveSalesOrder.class, new Intent(RuntimeEnvironment.getApplication(), ActiveSalesOrder.class));
        // The server adds a push row when it marks the order delivered, so that row shows the
        // delivery has happened.
        TestSupport.waitFor(() -> !store.table("pushes").isEmpty());

        Intent push = new Intent(RuntimeEnvironment.getApplication(), MyFirebaseMessagingService.class);
        // Each field of the push row becomes a string extra, so the service gets the push's data.
        for (Map.Entry<String, com.google.gson.JsonElement> field : store.table("pushes").get(0).entrySet()) {
            push.putExtra(field.getKey(), field.getValue().getAsString());
        }
        // Starting the service posts one notification and at once starts DeliveredOrder.
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DeliveredOrder.class.getName(), opened.getComponent().getClassName());

        DeliveredOrder screen = TestSupport.open(DeliveredOrder.class, opened);
        String orderId = order.get("orderId").getAsString();
        // The order details load after the screen opens, so the total is awaited before the whole
        // text is compared.
        TestSupport.waitFor(() -> TestSupport.texts(screen.findViewById(android.R.id.content)).contains("₹230"));
        // startsWith ignores whatever text follows the details.
        assertTrue(TestSupport.texts(screen.findViewById(android.R.id.content)).startsWith("Order Delivered\nYour order " + orderId
                + " has been delivered by Ravi S\nOrder id\n" + orderId + "\nDelivered by\nRavi S\nWater type\n20L ISI\nNo. of cans\n2\nTotal\n₹230\n"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((RatingBar) screen.findViewById(R.id.rating_bar)).setRating(4);
        ((EditText) screen.findViewById(R.id.feedback_et)).setText("On time");
        screen.findViewById(R.id.submit_btn).performClick();
        TestSupport.waitFor(screen::isFinishing);
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        // The rating 4 is saved as "4.0" on the same row object the store holds, so it is read
        // here without another lookup.
        assertEquals("4.0", order.get("driverRating").getAsString());
        assertEquals("On time", order.get("customerFeedback").getAsString());
    }

    @Test
    public void anOrderNotYetDeliveredCannotBeRated() {
        Store store = TestSupport.server().store;
        TestSupport.signIn("9876543210");
        JsonObject order = OrderTrackingTest.placedOrder(store, "Insta", true);
        DeliveredOrder screen = TestSupport.open(DeliveredOrder.class, new Intent(RuntimeEnvironment.getApplication(), DeliveredOrder.class)
                .putExtra("salesId", order.get("id").getAsString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((RatingBar) screen.findViewById(R.id.rating_bar)).setRating(5);
        screen.findViewById(R.id.submit_btn).performClick();
        // The server refuses, and the order row gains no rating.
        TestSupport.waitFor(() -> TestSupport.texts(screen.getWindow().getDecorView()).contains("Only a delivered order can be rated"));
        assertEquals(false, order.has("driverRating"));
    }
}
