/*
 * Robolectric tests of the map picker dialog used to add delivery addresses. picker builds the
 * home at the given point with no address chosen, taps Select Location, follows to the list screen
 * and takes the dialog fragment shown there. It then waits until either the add form or the
 * unavailable layout is visible. picker sets home, list and form, which type and save read, so it
 * runs first in every test. Saved addresses go to the stub server's addresses table, which the
 * tests clear or seed.
 */
package com.lanlavel.customer.ecom.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.ecom.GlobalVariables;
import com.lanlavel.customer.ecom.LocationListActivity;
import com.lanlavel.customer.ecom.MainDashboard;
import com.lanlavel.customer.ecom.MainDashboardTest;
import com.lanlavel.stubserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationPicDialogTest {

    private Store store;
    private MainDashboard home;
    private LocationListActivity list;
    private View form;

    @Before
    public void signIn() {
        // The shared stub server's data, read and edited directly by the tests.
        store = TestSupport.server().store;
        TestSupport.signIn("9876543210");
    }

    /** From the home with no address chosen, "Select Location" opens the list and at once the map picker, here, loaded. */
    private LocationPicDialog picker(double latitude, double longitude, String subLocality, String postalCode) {
        // The sub-locality, city and postal code become the address line the form shows.
        home = MainDashboardTest.homeAt(latitude, longitude, subLocality, "Bengaluru", postalCode);
        home.findViewById(R.id.selectLocation_ll).performClick();
        list = (LocationListActivity) TestSupport.follow(home);
        // The list screen shows the picker at once as a fragment under this tag.
        LocationPicDialog picker = (LocationPicDialog) list.getSupportFragmentManager().findFragmentByTag("LocationPicDialog");
        form = picker.getView();
        // Exactly one of the two layouts appears once the service check for the point replies.
        TestSupport.waitFor(() -> form.findViewById(R.id.addLocation_rl).getVisibility() == View.VISIBLE
                || form.findViewById(R.id.service_unavailable_layout).getVisibility() == View.VISIBLE);
        // and the tags already saved, which the form checks a new one against (they show nothing)
        TestSupport.waitForReplies();
        return picker;
    }

    private void type(int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
    }

    /** Taps "Save & proceed" and returns the message the form shows (the list's own for a missing flat number). */
    private String save() {
        // A message may show in the dialog's window or in the list's window, so the texts of both
        // are joined.
        form.findViewById(R.id.save_proceed_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String shown = TestSupport.texts(form.getRootView()) + TestSupport.texts(list.getWindow().getDecorView());
        // The first message found, in this order, is returned. An empty string means none showed.
        for (String message : new String[]{"Please enter Flat no", "Please enter Landmark", "Please enter Building/Apartment name",
                "Tag a name on your location.", "Address Tag can't be named as Home", "Please enter new Address Tag"}) {
            if (shown.contains(message)) {
                return message;
            }
        }
        return "";
    }

    @Test
    public void theCustomerAddsADeliveryAddressOnTheMapAndTheHomeUsesIt() {
        // With the table cleared no tag is taken, so Home may be chosen.
        store.table("addresses").clear();
        picker(12.9716, 77.64, "Indiranagar", "560038");
        assertEquals("Indiranagar, Bengaluru 560038\n", ((TextView) form.findViewById(R.id.delivery_address_tv)).getText().toString());
        // Waiting a second first keeps the click from being dropped as a quick repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        form.findViewById(R.id.add_address_btn).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.address_design_bottom_sheet).getVisibility());
        type(R.id.flat_no_et, "12");
        type(R.id.building_name_et, "Rose Apartments");
        type(R.id.landmark_et, "Near the park");
        ((RadioButton) form.findViewById(R.id.home_type_tv)).setChecked(true);
        form.findViewById(R.id.save_proceed_btn).performClick();
        // The list's result goes back to the home, which then shows the saved address's tag.
        TestSupport.returnResult(list, home);

        List<JsonObject> saved = store.table("addresses");
        assertEquals(1, saved.size());
        assertEquals("Home", saved.get(0).get("addressType").getAsString());
        // The stored address joins flat, building and landmark with the sub-locality, city and
        // postal code from the map, separated by commas.
        assertEquals("12,Rose Apartments,Near the park,Indiranagar,Bengaluru,560038", saved.get(0).get("deliveryAddress").getAsString());
        assertEquals("12.9716", saved.get(0).get("lattitude").getAsString());
        TestSupport.waitFor(() -> ((TextView) home.findViewById(R.id.locationName_tv)).getText().toString().equals("Home"));
        // The chosen address now carries the signed-in customer's id.
        assertEquals("1", GlobalVariables.customerSetterClass.getCustomerId());
    }

    @Test
    public void theFormChecksItsFieldsAndTheTagRules() {
        // no service at the point: nothing to add
        picker(19.0760, 72.8777, "Colaba", "400005");
        assertEquals(View.VISIBLE, form.findViewById(R.id.service_unavailable_layout).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.addLocation_rl).getVisibility());

        // Together with the seeded Home address, this makes two taken tags, as the count below
        // confirms.
        MainDashboardTest.storeAddress(store, "Gym", "3, 100 Feet Road, Indiranagar, Bengaluru", "12.9719", "77.6412");
        picker(12.9716, 77.64, "Indiranagar", "560038");
        // The fields are checked in a fixed order: flat number, landmark, building, then tag.
        // Filling each one reveals the next message.
        assertEquals("Please enter Flat no", save());
        type(R.id.flat_no_et, "12");
        assertEquals("Please enter Landmark", save());
        type(R.id.landmark_et, "Near the park");
        assertEquals("Please enter Building/Apartment name", save());
        type(R.id.building_name_et, "Rose Apartments");
        assertEquals("Tag a name on your location.", save());

        // Home is taken: said when picked and when saved; a typed tag may not be Home either, nor another taken tag
        ((RadioButton) form.findViewById(R.id.home_type_tv)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestSupport.texts(form.getRootView()).contains("You already have Home address"));
        assertEquals("Address Tag can't be named as Home", save());
        ((RadioButton) form.findViewById(R.id.other_type_tv)).setChecked(true);
        assertEquals(View.VISIBLE, form.findViewById(R.id.other_address_layout).getVisibility());
        assertEquals("Tag a name on your location.", save());
        type(R.id.save_as_other_address_et, "Home");
        assertEquals("Address Tag can't be named as Home", save());
        type(R.id.save_as_other_address_et, "Gym");
        assertEquals("Please enter new Address Tag", save());
        // None of the refused saves wrote a row.
        assertEquals(2, store.table("addresses").size());

        // a free tag is saved
        ((RadioButton) form.findViewById(R.id.work_type_tv)).setChecked(true);
        // Work is not taken, so the save goes through and the list screen closes.
        form.findViewById(R.id.save_proceed_btn).performClick();
        TestSupport.waitFor(list::isFinishing);
        // The new row is the third, after the two taken tags.
        assertEquals("Work", store.table("addresses").get(2).get("addressType").getAsString());
    }
}
