/*
 * Tests the order-tracking screen against the stub server, whose clock is fixed. Helpers place an
 * order as ordering does by posting a form to createOrder, move the clock a number of minutes past
 * placing, open tracking with the extras ordering passes, and cancel through the screen's two
 * dialogs. The tests cover the driver's marker moving with the clock, the arrival time and order
 * panel, calling the driver and cancelling, and where back leads. The destination of back depends
 * on the "from" extra and on the static GlobalVariables.isFromService. That flag is shared across
 * tests and is set back to false after being set true.
 */
package com.lanlavel.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.ecom.GlobalVariables;
import com.lanlavel.customer.ecom.MainDashboard;
import com.lanlavel.customer.initial.DashboardActivity;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.stubserver.Store;
import com.lanlavel.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OrderTrackingTest {

    /** When the tests' orders are placed: the server's clock, fixed. */
    static final LocalDateTime PLACED = LocalDateTime.of(2026, 3, 2, 10, 0);

    /** Sets the server's clock this many minutes after the orders were placed. */
    static void minutesLater(Store store, int minutes) {
        // Both the instant and the zone use the system default, so the server reads the same wall
        // time back; minutesLater(store, 8) fixes the clock at 10:08.
        store.clock = Clock.fixed(PLACED.plusMinutes(minutes).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
    }

    /**
     * A cash order of 2 cans of 20L ISI and an empty one, of the signed-in customer (id 1) to her home, placed at
     * the server as ordering places it (fields replaced by those given): naming driver 1, or none (he is then
     * the nearest), who is 2 km north of her then.
     */
    static JsonObject placedOrder(Store store, String orderType, boolean namesDriver, String... fields) {
        // The clock is reset first so the order's time is always PLACED, whatever an earlier call
        // left.
        minutesLater(store, 0);
        JsonObject driver = store.find("drivers", "id", "1");
        // Driver 1 is put 0.018° of latitude north of the customer's 12.9716 at her longitude,
        // about 2 km at roughly 111 km per degree.
        driver.addProperty("lattitude", "12.9896");
        driver.addProperty("longitude", "77.64");
        Map<String, String> sent = new LinkedHashMap<>();
        // Flat key/value pairs: even indexes are keys, odd ones their values.
        String[] order = {"customerId", "1", "customerName", "Asha Kumar", "customerMobileNumber", "9876543210", "status", "New Order",
                "orderType", orderType, "waterType", "20L ISI", "brandType", "ISI", "noofcans", "2", "unitPrice", "40", "emptyCan", "1",
                "totalPrice", "230", "pendingAmount", "0", "miscellaneousPrice", "0", "claimPointStatus", "no", "paymentType", "COD",
                "companyName", "Waterco", "clientId", "110", "driverId", namesDriver ? "1" : "", "lattitude", "12.9716",
                "longitude", "77.64", "customerAddress", "12, 5th Cross, Indiranagar, Bengaluru", "subscribeDeliveryTime", ""};
        // The defaults go in first and the given fields after them; a repeated key keeps its first
        // position in the LinkedHashMap but takes the new value. fields must have an even length,
        // or pairs[i + 1] runs past the end.
        for (String[] pairs : new String[][]{order, fields}) {
            for (int i = 0; i < pairs.length; i += 2) {
                sent.put(pairs[i], pairs[i + 1]);
            }
        }
        // The reply's salesId is the stored order's id, and the returned object is the store's own
        // record, so later changes made by the server show in it.
        return store.find("orders", "id", post("v1/createOrder", sent).get("salesId").getAsString());
    }

    /** The server's reply to a form posted to the path, as the app posts it. */
    static JsonObject post(String path, Map<String, String> fields) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                // Values are URL-encoded as UTF-8 while keys are sent as written; "&" goes only
                // between fields.
                form.append(form.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
            // The base URL comes from the system property the stub server exposes.
            HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty(StubServer.BASE_URL_PROPERTY) + path).openConnection();
            // Enabling output makes HttpURLConnection send a POST.
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            http.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
            // Reading the reply sends the request; an error status makes getInputStream throw
            // IOException, which is rethrown unchecked.
            try (Reader in = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(in).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The tracking screen as ordering opens it once the order is assigned. */
    private static OrderTracking trackAfterOrdering(JsonObject order) {
        // The intent carries no order id; the id is put in preferences before the screen opens.
        PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setSALES_ID(order.get("id").getAsString());
        // The driver name is given in lower case; the screen shows it as "Ravi S".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderTracking.class)
                .putExtra("emptyCan", "1").putExtra("lat", "12.9716").putExtra("lng", "77.64").putExtra("totalPrice", "230")
                .putExtra("noOfCanOrdered", "2").putExtra("driverMobileNumber", "9000000001").putExtra("driverName", "ravi s")
                .putExtra("waterType", "20L ISI").putExtra("from", "createOrder");
        return TestSupport.open(OrderTracking.class, intent);
    }

    /** Cancels through the screen's "Cancel order" and the question it asks; returns the dialog that follows. */
    static Dialog cancel(Activity screen, String question) {
        // The second of idling lets the screen's delay on taps pass before "Cancel order" is
        // pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.cancel_edit_order).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The question dialog's whole text must match exactly, buttons included.
        assertEquals(question, TestSupport.texts(ask.getWindow().getDecorView()));
        ask.findViewById(R.id.ok).performClick();
        // The wait ends once a different dialog has replaced the question, which is the one
        // returned.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != ask);
        return ShadowDialog.getLatestDialog();
    }

    private static GoogleMap map(OrderTracking screen) {
        // A one-element array lets the callback hand the map out of the lambda.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.mapFragment)).getMapAsync(m -> map[0] = m);
        TestSupport.waitFor(() -> map[0] != null);
        return map[0];
    }

    /**
     * Returns null when no marker has the title, which the waits use to tell that a marker is not
     * drawn yet.
     */
    private static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getTitle().equals(title)) {
                return marker;
            }
        }
        return null;
    }

    private static String shown(OrderTracking screen) {
        return TestSupport.texts(screen.findViewById(R.id.root_layout));
    }

    @Test
    public void theDriverIsShownOnTheWayWithTheOrderAndHisArrival() {
        Store store = TestSupport.server().store;
        TestSupport.signIn("9876543210");
        JsonObject order = placedOrder(store, "Insta", true);
        // The first service area's message is expected at the very top of the screen.
        store.table("serviceAreas").get(0).addProperty("miscellaneousMsg", "Peak hours: Rs 10 more a can");
        // he set off 5 minutes after the order and has driven for 3 of the 6 minutes to her door
        minutesLater(store, 8);
        OrderTracking screen = trackAfterOrdering(order);
        GoogleMap map = map(screen);
        TestSupport.waitFor(() -> marker(map, "Driver Location") != null && shown(screen).contains("Order status: started")
                && shown(screen).startsWith("Peak"));

        String shown = shown(screen);
        // Arrival 10:11 AM = set off at 10:05 plus the 6-minute drive.
        assertTrue(shown, shown.startsWith("Peak hours: Rs 10 more a can\nOrder status: started\nExpected arrival time: 10:11 AM\n"));
        // ₹ 80 = 2 cans × ₹ 40.
        assertTrue(shown, shown.contains("Ravi S\n9000000001\n" + order.get("orderId").getAsString() + "\n20L ISI\n2\nCOD\n₹ 40\n₹ 80\n"));
        // One empty can at ₹ 150; the order's 230 = 80 + 150.
        assertTrue(shown, shown.contains("1\n₹ 150\n₹ 150\n"));
        JsonObject driver = store.find("drivers", "id", "1");
        LatLng there = marker(map, "Driver Location").getPosition();
        // The marker sits where the server has stored the driver.
        assertEquals(driver.get("lattitude").getAsDouble(), there.latitude, 1e-9);
        // Halfway after 3 of 6 minutes: (12.9896 + 12.9716) / 2 = 12.9806.
        assertEquals(12.9806, there.latitude, 1e-4);
        assertEquals(12.9716, marker(map, "Delivery Location").getPosition().latitude, 1e-9);
        // The camera is centred between the delivery point and the driver.
        assertTrue(map.getCameraPosition().target.latitude > 12.9716 && map.getCameraPosition().target.latitude < there.latitude);

        // the panel with the order slides away and back
        screen.findViewById(R.id.slidingButton).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.customerDriverLayout).getVisibility());
        screen.findViewById(R.id.slidingButton).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.customerDriverLayout).getVisibility());
    }

    @Test
    public void theDriverIsCalledAndTheOrderCancelled() {
        Store store = TestSupport.server().store;
        TestSupport.signIn("9876543210");
        // With the flag false, leaving the screen starts DashboardActivity rather than the home.
        GlobalVariables.isFromService = false;
        JsonObject order = placedOrder(store, "Insta", true);
        OrderTracking screen = trackAfterOrdering(order);
        TestSupport.waitFor(() -> shown(screen).contains("Order status: Assigned"));

        // taps count once the screen has been up a while (the call 2 s, the dialogs' buttons 0.6 s)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The call menu item dials the driver's mobile from the intent.
        shadowOf(screen).clickMenuItem(R.id.action_call);
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9000000001", dial.getDataString());

        Dialog done = cancel(screen, "Cancel Order\nAre you sure,Do you want to cancel the order?\nNo\nOK\n");
        assertTrue(TestSupport.texts(done.getWindow().getDecorView()).startsWith("Cancelled Order\nYour request has been placed,Our customer care will contact you soon.\n"));
        // order is the store's record, so the server's cancellation shows in it directly.
        assertEquals("Cancelled", order.get("status").getAsString());

        // Idling again lets the new dialog's OK count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        done.findViewById(R.id.ok).performClick();
        assertEquals(DashboardActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theStatusFollowsTheDeliveryAndBackFollowsWhereTheScreenWasOpened() {
        Store store = TestSupport.server().store;
        TestSupport.signIn("9876543210");
        GlobalVariables.isFromService = false;
        JsonObject order = placedOrder(store, "Insta", false);
        // before he sets off: assigned, no arrival time, the driver where he is
        OrderTracking waiting = trackAfterOrdering(order);
        GoogleMap map = map(waiting);
        TestSupport.waitFor(() -> marker(map, "Driver Location") != null && shown(waiting).contains("Order status: Assigned"));
        // Before the driver sets off there is no expected arrival time to show.
        assertEquals(View.GONE, waiting.findViewById(R.id.expected_time).getVisibility());
        // The driver is still at the spot placedOrder gave him.
        assertEquals(12.9896, marker(map, "Driver Location").getPosition().latitude, 1e-9);
        waiting.onBackPressed();
        assertEquals(DashboardActivity.class.getName(), shadowOf(waiting).getNextStartedActivity().getComponent().getClassName());

        // at her door: delivered, and she is told
        minutesLater(store, 12);
        OrderTracking arrived = trackAfterOrdering(order);
        TestSupport.waitFor(() -> shown(arrived).contains("Order status: Delivered"));
        // At 12 minutes the driver has reached the customer's latitude, which the server stores
        // with six decimals.
        assertEquals("12.971600", store.find("drivers", "id", "1").get("lattitude").getAsString());
        // The server records a push for the order on delivery.
        assertEquals(order.get("id").getAsString(), store.table("pushes").get(0).get("salesId").getAsString());

        // opened from the live orders, back returns there; opened from the home's water service, to the home
        Intent fromList = new Intent(arrived.getIntent()).putExtra("from", "orderHistory");
        OrderTracking listed = TestSupport.open(OrderTracking.class, fromList);
        listed.onBackPressed();
        assertTrue(listed.isFinishing());
        // Back from the live orders only finishes; it starts nothing.
        assertEquals(null, shadowOf(listed).getNextStartedActivity());
        GlobalVariables.isFromService = true;
        // With isFromService true, the action bar's up button leads to MainDashboard.
        OrderTracking fromHome = TestSupport.open(OrderTracking.class, fromList);
        shadowOf(fromHome).clickMenuItem(android.R.id.home);
        assertEquals(MainDashboard.class.getName(), shadowOf(fromHome).getNextStartedActivity().getComponent().getClassName());
        // Resets the static flag so later tests start from false.
        GlobalVariables.isFromService = false;
    }
}
