/*
 * Drives SelectServiceActivity and SelectVendorActivity under Robolectric against the server from
 * TestSupport. It checks which screen each service choice opens, what is shown where nothing is
 * offered, and the vendor and water-type checks that stand before CreateOrder. The helpers check a
 * radio by index, press proceed and wait for either a started activity or the unavailable layout,
 * and tap list rows with real touch events. Radio 0 leads to PremiumAcitvity and radio 1 to
 * SelectVendorActivity, as the assertions on the started screens show.
 */
package com.lanlavel.customer.economy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.activity.CreateOrder;
import com.lanlavel.customer.ecom.MainDashboard;
import com.lanlavel.customer.ecom.MainDashboardTest;
import com.lanlavel.customer.ecom.PremiumAcitvity;
import com.lanlavel.customer.models.Vendor;
import com.lanlavel.customer.models.WaterType;
import com.lanlavel.customer.utils.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectServiceActivityTest {

    /**
     * Runs before every test, so every screen here opens for the signed-in mobile number
     * 9876543210.
     */
    @Before
    public void signIn() {
        TestSupport.server();
        TestSupport.signIn("9876543210");
    }

    /**
     * Children are counted in layout order inside R.id.radioGroup, so index 0 is the premium
     * choice and 1 the economy one in the tests below.
     */
    private static void choose(SelectServiceActivity screen, int radio) {
        ((RadioButton) ((RadioGroup) screen.findViewById(R.id.radioGroup)).getChildAt(radio)).setChecked(true);
    }

    /**
     * The texts of the unavailable layout are returned whether or not it is shown, so callers that
     * expect a started screen ignore the result and read the intent themselves.
     */
    private static String proceed(SelectServiceActivity screen) {
        screen.findViewById(R.id.proceed_btn).performClick();
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity or
        // TestSupport.follow that comes after still finds it.
        TestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null || screen.findViewById(R.id.service_unavailable_layout).isShown());
        return TestSupport.texts(screen.findViewById(R.id.service_unavailable_layout));
    }

    /** A finger's tap on a row, which the list's touch listener and the row's click both see. */
    static void tap(RecyclerView list, int row) {
        // Only attached rows are children of the list, so row must be on screen.
        View child = list.getChildAt(row);
        // The point is the row's centre from its bounds, e.g. a row at left 0 and width 300 gives
        // x 150.0; the float division keeps half pixels.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, so the list sees a tap with no
        // movement.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A view runs its click from touch-up through a message posted to the main looper, so
        // idling here makes the row's click happen before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theCustomerChoosesAServiceThenAVendorAndAWaterTypeAndReachesTheOrder() {
        MainDashboard home = MainDashboardTest.homeAt(12.9716, 77.64, "Indiranagar", "Bengaluru", "560038");
        MainDashboardTest.chooseSavedAddress(home);
        home.findViewById(R.id.water_service_rl).performClick();
        SelectServiceActivity services = (SelectServiceActivity) TestSupport.follow(home);

        choose(services, 0);
        proceed(services);
        Intent premium = shadowOf(services).getNextStartedActivity();
        assertEquals(PremiumAcitvity.class.getName(), premium.getComponent().getClassName());
        // The latitude goes out as given, while the longitude 77.64 comes back padded to four
        // decimals as "77.6400".
        assertEquals("12.9716", premium.getStringExtra("lat"));
        assertEquals("77.6400", premium.getStringExtra("long"));

        // The same screen is reused; getNextStartedActivity above already took the premium intent
        // off the queue, so follow below reaches the vendor screen.
        choose(services, 1);
        proceed(services);
        SelectVendorActivity vendors = (SelectVendorActivity) TestSupport.follow(services);
        RecyclerView vendorList = vendors.findViewById(R.id.supplier_rc);
        RecyclerView waterTypes = vendors.findViewById(R.id.waterType_rc);
        assertEquals("Waterco\n", TestSupport.texts(vendorList));
        tap(vendorList, 0);
        // The water types appear only after the vendor tap, three texts per row: name, price with
        // the rupee sign, and volume.
        assertEquals("20L ISI\n\u20B9 40\n20 L\n20L Non ISI\n\u20B9 30\n20 L\n", TestSupport.texts(waterTypes));
        // Row 1 is "20L Non ISI", the type checked in the order intent below.
        tap(waterTypes, 1);
        vendors.findViewById(R.id.continue_btn).performClick();

        Intent order = shadowOf(vendors).getNextStartedActivity();
        assertEquals(CreateOrder.class.getName(), order.getComponent().getClassName());
        // activityName is a static field on CreateOrder, so it shows which screen started the
        // order.
        assertEquals("SelectVendorActivity", CreateOrder.activityName);
        assertEquals("Waterco", ((Vendor) order.getSerializableExtra("Vendor")).getVendorName());
        assertEquals("20L Non ISI", ((WaterType) order.getSerializableExtra("WaterType")).getName());
        // The water type carries the vendor's client id "110", not an id of its own.
        assertEquals("110", ((WaterType) order.getSerializableExtra("WaterType")).getClientID());
    }

    @Test
    public void nothingChosenOrNothingOfferedIsSaid() {
        // The Whitefield point 12.9698, 77.75 is one where, as the assertions show, neither
        // service is offered.
        Intent whitefield = new Intent().putExtra("lat", "12.9698").putExtra("long", "77.75").putExtra("activityName", "MainDashboard");
        SelectServiceActivity services = TestSupport.open(SelectServiceActivity.class, whitefield);
        // With no radio checked, proceeding only shows a toast and starts nothing.
        services.findViewById(R.id.proceed_btn).performClick();
        assertEquals("Please select a service.", ShadowToast.getTextOfLatestToast());
        choose(services, 0);
        assertEquals("We are Sorry\n Premimum Service unavailable in this area\nComming Soon\n Please Try Our Economy Service \n", proceed(services));
        choose(services, 1);
        assertEquals("We are Sorry\nCurrently Economy Service is not available in your area.\nYou Can try our Premimum service.\n"
                + "Comming Soon\n Please Try Our Economy Service \n", proceed(services));

        // a customer bound to a vendor is offered the economy service only
        PreferencesManager.getInstance(services).setCLIENT_ID("110");
        // A new screen is opened with the same intent because the client id is read when the
        // screen opens.
        SelectServiceActivity bound = TestSupport.open(SelectServiceActivity.class, whitefield);
        assertEquals(View.GONE, bound.findViewById(R.id.premium_radio_btn).getVisibility());
    }

    @Test
    public void aVendorAndAWaterTypeMustBeChosen() {
        // A second vendor with client id 130 in service area 1, whose dynamicMessage is listed
        // under its name.
        JsonObject plain = new JsonObject();
        plain.addProperty("clientId", 130);
        plain.addProperty("vendorName", "Aqua Springs");
        plain.addProperty("serviceAreaId", 1);
        plain.addProperty("ratings", "4");
        plain.addProperty("dynamicMessage", "Delivers only on weekdays");
        // Inserted before the screens open, so the vendor list fetched afterwards holds both
        // vendors.
        TestSupport.server().store.insert("vendors", plain);
        Intent indiranagar = new Intent().putExtra("lat", "12.9716").putExtra("long", "77.64").putExtra("activityName", "MainDashboard");
        SelectServiceActivity services = TestSupport.open(SelectServiceActivity.class, indiranagar);
        choose(services, 1);
        proceed(services);
        SelectVendorActivity vendors = (SelectVendorActivity) TestSupport.follow(services);
        RecyclerView vendorList = vendors.findViewById(R.id.supplier_rc);
        assertEquals("Waterco\nAqua Springs\nDelivers only on weekdays\n", TestSupport.texts(vendorList));

        vendors.findViewById(R.id.continue_btn).performClick();
        // Continuing before any vendor is tapped is refused with a toast.
        assertEquals("Please Select Vendor", ShadowToast.getTextOfLatestToast());
        tap(vendorList, 1);
        // The store holds no water types for Aqua Springs, so tapping it shows a toast instead of
        // a list.
        assertEquals("Sorry No Water Types Available", ShadowToast.getTextOfLatestToast());
        vendors.findViewById(R.id.continue_btn).performClick();
        // A vendor alone is not enough; a water type must also be chosen.
        assertEquals("Please Select Water Type", ShadowToast.getTextOfLatestToast());
        tap(vendorList, 0);
        vendors.findViewById(R.id.continue_btn).performClick();
        // Tapping Waterco lists its types, but none is chosen yet, so the refusal stays.
        assertEquals("Please Select Water Type", ShadowToast.getTextOfLatestToast());
        // Every refusal above only showed a toast; no screen was ever started.
        assertEquals(null, shadowOf(vendors).getNextStartedActivity());
    }
}
