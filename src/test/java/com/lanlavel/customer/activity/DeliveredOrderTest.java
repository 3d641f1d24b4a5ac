package com.lanlavel.customer.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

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

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.submit_btn).performClick();
        TestSupport.waitFor(() -> TestSupport.texts(screen.getWindow().getDecorView()).contains("Please rate the delivery"));
    }
}
