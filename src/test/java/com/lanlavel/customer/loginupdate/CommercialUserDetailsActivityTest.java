/*
 * Checks the commercial home screen after a commercial sign-in. home() signs in, opens the screen
 * as the OTP screen does and waits until the subscription details have filled the name field. The
 * tests then check the shown details, the map marker and camera, the drawer's order history and
 * logout, and the message shown once the subscription is inactive. All server data comes from the
 * shared stub server store.
 */
package com.lanlavel.customer.loginupdate;

import static com.lanlavel.customer.TestSupport.follow;
import static com.lanlavel.customer.TestSupport.open;
import static com.lanlavel.customer.TestSupport.signIn;
import static com.lanlavel.customer.TestSupport.texts;
import static com.lanlavel.customer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonParser;
import com.lanlavel.customer.R;
import com.lanlavel.customer.activity.MyOrders;
import com.lanlavel.customer.initial.LoginActivity;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CommercialUserDetailsActivityTest {

    /** The commercial home as OtpAuthentication opens it after a commercial sign-in, once its details came. */
    public static CommercialUserDetailsActivity home() {
        // Flags clear the task, as when the screen is opened after sign-in.
        signIn("9876543212");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommercialUserDetailsActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        final CommercialUserDetailsActivity home = open(CommercialUserDetailsActivity.class, intent);
        // The name field stays empty until the details arrive, so non-empty text marks the screen
        // as ready.
        waitFor(() -> ((TextView) home.findViewById(R.id.name_tv)).length() > 0);
        return home;
    }

    @Test
    public void showsTheSubscriptionAndItsPlaceOnTheMap() {
        CommercialUserDetailsActivity home = home();

        // The expected text below is newline-joined, so it also pins the order: name, product,
        // price, can count, then address.
        String shown = texts(home.findViewById(R.id.drawer_layout));
        // The whole shown text is the failure message, so a mismatch shows what was actually
        // there.
        assertTrue(shown, shown.contains("Corner Cafe\n20L Non ISI\nRs. 35\n10 cans\n4, 100 Feet Road, Indiranagar, Bengaluru"));
        NavigationView drawer = home.findViewById(R.id.nav_view);
        assertEquals("Corner Cafe", ((TextView) drawer.getHeaderView(0).findViewById(R.id.customer_name)).getText().toString());
        // A one-element array lets the anonymous callback hand the map out.
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) home.findViewById(R.id.mapview)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        // The map is delivered asynchronously, so the test waits for the callback.
        waitFor(() -> map[0] != null);
        LatLng place = map[0].getMarkers().get(0).getPosition();
        assertEquals(12.9719, place.latitude, 1e-9);
        assertEquals(77.6412, place.longitude, 1e-9);
        // The camera is centred on the marker at zoom 16.
        assertEquals(place, map[0].getCameraPosition().target);
        assertEquals(16, map[0].getCameraPosition().zoom, 0);
    }

    @Test
    public void theDrawerOpensOrderHistoryAndLogsOut() throws IOException {
        // The order is added after the screen opened, so the history screen must fetch it when it
        // opens.
        CommercialUserDetailsActivity home = home();
        // a delivered order of this customer's, for the history to show
        StubServer.shared().store.insert("orders", JsonParser.parseString("{'orderId': 'LV7', 'customerId': 3, 'noofcans': '10', 'totalPrice': '350',"
                + " 'paymentType': 'COD', 'status': 'Delivered', 'datetime': '2024-06-02 10:05:00'}").getAsJsonObject());
        DrawerLayout drawerLayout = home.findViewById(R.id.drawer_layout);
        NavigationView drawer = home.findViewById(R.id.nav_view);

        // The menu button starts the drawer's slide. Idling for a second lets the slide's delayed
        // steps run.
        home.findViewById(R.id.menuBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawerLayout.computeScroll(); // the slide moves as the host draws frames, which Robolectric doesn't
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawerLayout.isDrawerOpen(drawer));
        // Goes through the drawer's item listener, just as a tap on the item would.
        drawer.getMenu().performIdentifierAction(R.id.order_history, 0);
        final Activity orders = follow(home);
        assertEquals(MyOrders.class, orders.getClass());
        // History loads from the server, so the test waits until the inserted order's id appears.
        waitFor(() -> texts(orders.findViewById(R.id.history_rc)).contains("LV7"));

        drawer.getMenu().performIdentifierAction(R.id.logout, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Logout finishes the home screen and clears the saved customer id and mobile number to
        // empty strings.
        assertTrue(home.isFinishing());
        assertEquals("", PreferencesManager.getInstance(home).getCUSTOMERID());
        assertEquals("", PreferencesManager.getInstance(home).getMOBILE_NUMBER());
    }

    @Test
    public void anAccountWhoseSubscriptionEndedIsToldSo() throws IOException {
        signIn("9876543212");
        // Marked inactive after sign-in but before the screen opens, so the screen's first fetch
        // already sees it. The id is matched as the string "3".
        StubServer.shared().store.find("commercialSubscriptions", "customerId", "3").addProperty("inactive", "true");
        final CommercialUserDetailsActivity home = open(CommercialUserDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommercialUserDetailsActivity.class));
        // The message is searched in the whole window, not only in the content layout.
        waitFor(() -> texts(home.getWindow().getDecorView()).contains("No commercial subscription for this account"));
        // No details are filled in for an inactive subscription.
        assertEquals("", ((TextView) home.findViewById(R.id.name_tv)).getText().toString());
    }
}
