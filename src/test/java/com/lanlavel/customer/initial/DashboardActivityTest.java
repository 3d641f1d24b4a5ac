/*
 * Follows a customer from the premium choice in SelectServiceActivity into DashboardActivity,
 * where a bottom sheet lists saved addresses and subscribed companies. Picking the company loads
 * its water types and stores its client id, and picking a type stores the price and the driver id,
 * all in PreferencesManager. Ordering without a delivery address is refused; choosing the saved
 * address sends the customer back to SelectServiceActivity for that point, after which ordering
 * opens CreateOrder.
 */
package com.lanlavel.customer.initial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.activity.CreateOrder;
import com.lanlavel.customer.economy.SelectServiceActivity;
import com.lanlavel.customer.utils.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    @Test
    public void theWaterHomeListsTheAddressesAndTheSubscribedCompaniesWaterAndOrdersFromADriverOfThatCompany() {
        TestSupport.server();
        TestSupport.signIn("9876543210");
        // Puts the device at the Indiranagar point the saved address uses.
        TestSupport.position(12.9716, 77.64);
        // no address chosen yet (the preferences keep it in memory, across tests)
        PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setCUSTOMERADDRESS("");
        // the premium service chosen for a saved address (no calling screen named) opens the water home on its addresses
        Intent fromAddress = new Intent().putExtra("lat", "12.9716").putExtra("long", "77.6400");
        SelectServiceActivity services = TestSupport.open(SelectServiceActivity.class, fromAddress);
        ((RadioButton) ((RadioGroup) services.findViewById(R.id.radioGroup)).getChildAt(0)).setChecked(true);
        services.findViewById(R.id.proceed_btn).performClick();
        // The choice is acted on asynchronously, so the test waits for the started screen before
        // following it.
        TestSupport.waitFor(() -> shadowOf(services).peekNextStartedActivity() != null);
        DashboardActivity home = (DashboardActivity) TestSupport.follow(services);
        // serviceSelected is a static field on DashboardActivity, so the premium choice is visible
        // without the screen's own state.
        assertEquals("Premium", DashboardActivity.serviceSelected);

        RecyclerView addresses = home.findViewById(R.id.address_line_recycler_view);
        RecyclerView companies = home.findViewById(R.id.company_recycler_view);
        RecyclerView waterTypes = home.findViewById(R.id.water_type_recycler_view);
        // Both lists fill from server answers, so the test waits until each has a row.
        TestSupport.waitFor(() -> addresses.getChildCount() > 0 && companies.getChildCount() > 0);
        // The bottom sheet starts fully expanded, so its lists are on screen.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(home.findViewById(R.id.design_bottom_sheet)).getState());
        assertEquals("Home\n12, 5th Cross, Indiranagar, Bengaluru\n", TestSupport.texts(addresses));
        assertEquals("Waterco\n", TestSupport.texts(companies));

        // performClick runs the row's click directly, with no touch events.
        companies.getChildAt(0).performClick();
        TestSupport.waitFor(() -> waterTypes.getAdapter() != null && waterTypes.getChildCount() > 0);
        assertEquals(2, waterTypes.getAdapter().getItemCount());
        // Picking the company stores its client id "110", the same value that, in
        // SelectServiceActivityTest, hides the premium choice.
        assertEquals("110", PreferencesManager.getInstance(home).getCLIENT_ID());
        assertEquals("20L ISI\n\u20B9 40\n20 L\n", TestSupport.texts(waterTypes.getChildAt(0)));
        waterTypes.getChildAt(0).performClick();
        // Picking the 20L ISI row stores its price "40" asynchronously, so the test waits for it
        // before reading the driver id.
        TestSupport.waitFor(() -> PreferencesManager.getInstance(home).getPRICE().equals("40"));
        assertEquals("1", PreferencesManager.getInstance(home).getDRIVER_ID());
        // The clock is moved on a second, so work the screen posts with a delay has run before the
        // order button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.findViewById(R.id.order_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No address was chosen, since the preference was cleared at the start, so ordering is
        // refused with a message on screen.
        assertTrue(TestSupport.texts(home.getWindow().getDecorView()).contains("Please select your delivery address"));

        // a saved address is checked for service there; with both services the choice between them opens
        addresses.getChildAt(0).performClick();
        // Picking the address checks service at that point asynchronously, so the test waits for
        // the started screen.
        TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent choice = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectServiceActivity.class.getName(), choice.getComponent().getClassName());
        // The address's latitude is passed on as text.
        assertEquals("12.9716", choice.getStringExtra("lat"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.findViewById(R.id.order_btn).performClick();
        // With an address chosen, ordering now opens CreateOrder, which records DashboardActivity
        // as its caller.
        assertEquals(CreateOrder.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("DashboardActivity", CreateOrder.activityName);
    }
}
