/*
 * Covers the saved-address list opened from the home screen. The test adds a Work address, removes
 * it through the list's confirm dialog and checks that the store row is gone. The list shows a
 * toast and leaves for the water home. The list is then opened again, and picking the remaining
 * Home address returns it to the home screen. The home screen shows it and puts it into
 * GlobalVariables.customerSetterClass.
 */
package com.lanlavel.customer.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.ecom.GlobalVariables;
import com.lanlavel.customer.ecom.LocationListActivity;
import com.lanlavel.customer.ecom.MainDashboard;
import com.lanlavel.customer.ecom.MainDashboardTest;
import com.lanlavel.customer.initial.DashboardActivity;
import com.lanlavel.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressLineAdapterTest {

    @Test
    public void theCustomerRemovesASavedAddressAndPicksAnother() {
        Store store = TestSupport.server().store;
        TestSupport.signIn("9876543210");
        // A second address for the customer, so the list has a row to remove besides Home.
        MainDashboardTest.storeAddress(store, "Work", "4th floor, 80 Feet Road, Koramangala, Bengaluru", "12.9352", "77.6245");
        MainDashboard home = MainDashboardTest.homeAt(12.9716, 77.64, "Indiranagar", "Bengaluru", "560038");

        LocationListActivity list = MainDashboardTest.savedAddresses(home);
        RecyclerView rows = list.findViewById(R.id.address_rc);
        // Rows list type then address; the Work address shows as "4th Floor" although it was
        // stored as "4th floor".
        assertEquals("Home\n12, 5th Cross, Indiranagar, Bengaluru\nWork\n4th Floor, 80 Feet Road, Koramangala, Bengaluru\n", TestSupport.texts(rows));
        // The second row is Work; its remove button opens a confirm dialog titled Remove Address.
        rows.getChildAt(1).findViewById(R.id.remove_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Remove Address", ((TextView) confirm.findViewById(R.id.title_bar)).getText().toString());
        confirm.findViewById(R.id.yes).performClick();
        // After Yes, the list removes the address on the server and then finishes, so waiting on
        // isFinishing covers the reply.
        TestSupport.waitFor(list::isFinishing);
        assertNull(store.find("addresses", "addressType", "Work"));
        assertEquals("Address removed", ShadowToast.getTextOfLatestToast());
        assertEquals(DashboardActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        list = MainDashboardTest.savedAddresses(home);
        rows = list.findViewById(R.id.address_rc);
        assertEquals("Home\n12, 5th Cross, Indiranagar, Bengaluru\n", TestSupport.texts(rows));
        rows.getChildAt(0).performClick();
        // Choosing a row finishes the list with a result, which is delivered to the home screen so
        // it can take that address.
        TestSupport.returnResult(list, home);
        // The home screen shows the chosen address's type once it has handled the result.
        TestSupport.waitFor(() -> ((TextView) home.findViewById(R.id.locationName_tv)).getText().toString().equals("Home"));
        assertEquals("12, 5th Cross, Indiranagar, Bengaluru", GlobalVariables.customerSetterClass.getCust_address());
        assertEquals("12.9716", GlobalVariables.customerSetterClass.getLattitude());
    }
}
