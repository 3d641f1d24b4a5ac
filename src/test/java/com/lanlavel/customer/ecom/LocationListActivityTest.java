/*
 * Launches the saved-address list the way the main dashboard does, by setting its two static
 * fields before starting it. One test picks a listed address and checks the result intent carries
 * it with the customer's details. The other sets the no-address flag and expects the map picker
 * dialog to open at once and the flag to be cleared.
 */
package com.lanlavel.customer.ecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.ecom.dialog.LocationPicDialog;
import com.lanlavel.customer.setter.CustomerSetterClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationListActivityTest {

    /**
     * The statics are set before launch because the activity reads them when it opens; they are
     * static, so each test sets both.
     */
    private LocationListActivity open(boolean noAddressHeld) {
        TestSupport.server();
        // Signing in with this mobile number makes the picked address come back with that
        // customer's details.
        TestSupport.signIn("9876543210");
        // as MainDashboard opens it
        LocationListActivity.customerId = "0";
        LocationListActivity.autoRedirectLocationDialog = noAddressHeld;
        return TestSupport.open(LocationListActivity.class, new Intent(RuntimeEnvironment.getApplication(), LocationListActivity.class));
    }

    @Test
    public void aSavedAddressIsPickedAndHandedBackWithTheCustomer() {
        LocationListActivity screen = open(false);
        final RecyclerView addresses = screen.findViewById(R.id.address_rc);
        TestSupport.waitFor(() -> TestSupport.texts(addresses).contains("Indiranagar"));
        // A tap on a row is the whole choice: the screen finishes at once with that address.
        addresses.getChildAt(0).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The address comes back as a serializable extra under customerAddress, with the
        // customer's name and number merged in.
        CustomerSetterClass address = (CustomerSetterClass) shadowOf(screen).getResultIntent().getSerializableExtra("customerAddress");
        assertEquals("Home", address.getAddress_type());
        assertEquals("12.9716", address.getLattitude());
        assertEquals("1", address.getCustomerId());
        assertEquals("Asha Kumar", address.getFirstname());
        assertEquals("9876543210", address.getMobileNo());
    }

    @Test
    public void withNoAddressHeldTheMapPickerOpensAtOnce() {
        // A device position is set so the map picker has a point to open on.
        TestSupport.position(12.97, 77.64);
        LocationListActivity screen = open(true);
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("LocationPicDialog") instanceof LocationPicDialog);
        // The flag is cleared once the dialog shows, so reopening the screen does not open the
        // picker again.
        assertFalse(LocationListActivity.autoRedirectLocationDialog);
    }
}
