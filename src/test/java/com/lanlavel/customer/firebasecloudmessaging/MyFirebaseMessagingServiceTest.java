/*
 * Sends Firebase message intents to MyFirebaseMessagingService as the manifest routes them and
 * checks the notification it posts and what it opens. push builds the message extras, checks the
 * manifest resolution, runs the service by hand and returns the first posted notification after
 * checking its title and text. A "delivered" status also starts DeliveredOrder at once with the
 * order's extras. A "notification" status only posts a notification whose tap opens
 * DashboardActivity.
 */
package com.lanlavel.customer.firebasecloudmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.activity.DeliveredOrder;
import com.lanlavel.customer.initial.DashboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * One application for the whole test; services run and activities started from it are both
     * read through its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        // before the service loads AppConstants, so BASE_URL points at the backend replacement
        TestSupport.server();
    }

    /** Hands the message to the service the manifest names for Firebase's messages: the notification it posts. */
    private Notification push(String status, String title, String msg) {
        // The action and the app's package are what the manifest's filter must match; every
        // message carries the same salesId "41".
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
                .putExtra("from", "lanlavel").putExtra("status", status).putExtra("title", title)
                .putExtra("msg", msg).putExtra("salesId", "41");
        // The resolution must name MyFirebaseMessagingService, so a manifest that routed the
        // action elsewhere fails here rather than later.
        assertEquals(MyFirebaseMessagingService.class.getName(), app.getPackageManager().resolveService(message, 0).serviceInfo.name);
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each test pushes one message, so the first notification is the one that push just
        // posted.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(title, shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(msg, shown.extras.getString(Notification.EXTRA_TEXT));
        return shown;
    }

    @Test
    public void aDeliveredMessageIsShownAndOpensTheDeliveredOrder() {
        push("delivered", "Order delivered", "Your order 41 has been delivered");
        // The delivered message starts its screen from the application, so the intent is read from
        // the application's shadow rather than from an activity.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DeliveredOrder.class.getName(), opened.getComponent().getClassName());
        assertEquals("41", opened.getStringExtra("salesId"));
        assertEquals("delivered", opened.getStringExtra("status"));
        assertEquals("Order delivered", opened.getStringExtra("title"));
        // The msg extra reaches DeliveredOrder under the key "message", while the status and the
        // title keep their own keys.
        assertEquals("Your order 41 has been delivered", opened.getStringExtra("message"));
    }

    @Test
    public void aPlainNotificationIsOnlyShownAndATapOpensTheDashboard() {
        Notification shown = push("notification", "Offer", "Two cans for the price of one");
        // The plain notification is posted on channel "222".
        assertEquals("222", shown.getChannelId());
        // The tap target is the intent saved inside the pending intent, which names
        // DashboardActivity.
        assertEquals(DashboardActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // Unlike the delivered case, nothing is started until the notification is tapped.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
