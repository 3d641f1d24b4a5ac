/*
 * Opens the step-by-step tracking screen for an Insta order eight minutes on. The saved order
 * status starts as "Assigned". The screen's polling must overwrite it with "started", which shows
 * the screen keeps the status it reads. Back must lead to the ordering screen and finish this one.
 */
package com.lanlavel.customer.activity;

import static com.lanlavel.customer.activity.OrderTrackingTest.minutesLater;
import static com.lanlavel.customer.activity.OrderTrackingTest.placedOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StepByStepDeliveryTrackActivityTest {

    @Test
    public void theOrdersStatusIsKeptAndBackReturnsToOrdering() {
        Store store = TestSupport.server().store;
        TestSupport.signIn("9876543210");
        // placedOrder and minutesLater are the order-tracking test's helpers; here they put a
        // placed Insta order eight minutes along in the store.
        JsonObject order = placedOrder(store, "Insta", true);
        minutesLater(store, 8);
        PreferencesManager prefs = PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
        // Seeded so that the later wait proves the screen wrote the new status rather than finding
        // it already set.
        prefs.setORDERSTATUS("Assigned");
        StepByStepDeliveryTrackActivity screen = TestSupport.open(StepByStepDeliveryTrackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StepByStepDeliveryTrackActivity.class)
                        .putExtra("salesId", order.get("id").getAsString()));
        // The header reads Back then Order Tracking as soon as the screen opens, before any reply.
        assertTrue(TestSupport.texts(screen.findViewById(android.R.id.content)).startsWith("Back\nOrder Tracking\n"));
        TestSupport.waitFor(() -> "started".equals(prefs.getORDERSTATUS()));

        // Back starts CreateOrder and finishes the tracking screen.
        screen.findViewById(R.id.back_button).performClick();
        assertEquals(CreateOrder.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
