/*
 * Drives the can pickup request screen against the test server's store. Each test signs in, opens
 * the screen from the home drawer and waits for its two separate loads: the cans held per water
 * type and the request history. The first test sends a full request and reads it back from the
 * canReturns table. The second steps through each check the screen makes before sending, then one
 * the server makes. The third empties the customer's orders and requests so that both empty
 * messages appear.
 */
package com.lanlavel.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.ecom.MainDashboard;
import com.lanlavel.customer.ecom.MainDashboardTest;
import com.lanlavel.customer.initial.DashboardActivity;
import com.lanlavel.stubserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CanPerChaseActivityTest {

    /**
     * The server's in-memory data, shared with the screen, so a test can seed rows before opening
     * it and read back what it wrote.
     */
    private Store store;
    private CanPerChaseActivity screen;

    @Before
    public void signIn() {
        store = TestSupport.server().store;
        TestSupport.signIn("9876543210");
    }

    /** The screen the home's drawer opens. */
    private void openFromDrawer() {
        MainDashboard home = MainDashboardTest.homeAt(12.9716, 77.64, "Indiranagar", "Bengaluru", "560038");
        ((NavigationView) home.findViewById(R.id.whatYouWantInLeftDrawer)).getMenu().performIdentifierAction(R.id.can_perchase, 0);
        screen = (CanPerChaseActivity) TestSupport.follow(home);
    }

    /** Waits until the cans held and the request history have answered. */
    private void loaded() {
        // The two loads answer separately, so the wait needs both the spinner's adapter and an
        // approved row in the history.
        TestSupport.waitFor(() -> spinner().getAdapter() != null && TestSupport.texts(screen.findViewById(R.id.recyclerView)).contains("approved"));
    }

    private Spinner spinner() {
        return screen.findViewById(R.id.type_of_can_dropdown);
    }

    private String shown() {
        return TestSupport.texts(screen.getWindow().getDecorView());
    }

    private void click(int id, int times) {
        for (int i = 0; i < times; i++) {
            screen.findViewById(id).performClick();
        }
        // Idling the main looper runs whatever the clicks posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the first saved address from the sheet the address button opens. */
    private void pickAddress() {
        click(R.id.select_address_btn, 1);
        RecyclerView rows = screen.findViewById(R.id.address_line_recycler_view);
        // The address rows come from a load, so the wait holds until the first row exists before
        // clicking it.
        TestSupport.waitFor(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
    }

    private void chooseType(int position) {
        spinner().setSelection(position);
        TestSupport.waitFor(() -> true);
    }

    private String count() {
        return ((TextView) screen.findViewById(R.id.no_of_can_retun_view)).getText().toString();
    }

    @Test
    public void theCustomerAsksForHeldCansToBePickedUp() {
        openFromDrawer();
        loaded();
        // three new ISI cans delivered, one already given back
        assertEquals(1, spinner().getAdapter().getCount());
        assertEquals("20L ISI", spinner().getAdapter().getItem(0));
        assertEquals("approved\n2024-05-20\n1\n150\n", TestSupport.texts(screen.findViewById(R.id.recyclerView)));

        chooseType(0);
        // Three taps on plus stop at 2, the number held, so the count cannot go past what the
        // customer has.
        click(R.id.increase_return_can_btn, 3);
        assertEquals("2", count());
        ((EditText) screen.findViewById(R.id.reason_for_can_return_view)).setText("Moving out");
        pickAddress();
        assertTrue(shown(), shown().contains("12, 5th Cross, Indiranagar, Bengaluru"));
        click(R.id.request_can_return_btn, 1);
        Dialog note = ShadowDialog.getLatestDialog();
        assertEquals("Notes !!", ((TextView) note.findViewById(R.id.title)).getText().toString());
        note.findViewById(R.id.ok).performClick();
        // Confirming the note sends the request and the screen finishes some time later, so the
        // test waits for that.
        TestSupport.waitFor(screen::isFinishing);

        assertEquals("Request has been sent,Our customer care executive will contact you shortly.", ShadowToast.getTextOfLatestToast());
        assertEquals(DashboardActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Row 0 is the approved request already in the store, so the new one is row 1; its amount
        // of 300 is 2 cans at the 150 per can that the history row shows.
        JsonObject request = store.table("canReturns").get(1);
        assertEquals("1 20L ISI 2 300 Moving out requested 12, 5th Cross, Indiranagar, Bengaluru", request.get("customerId").getAsString() + " "
                + request.get("waterType").getAsString() + " " + request.get("returnCans").getAsString() + " " + request.get("returnAmount").getAsString()
                + " " + request.get("reasonMsg").getAsString() + " " + request.get("status").getAsString() + " " + request.get("pickupAddress").getAsString());
    }

    @Test
    public void theRequestIsCheckedHereAndByTheServer() {
        openFromDrawer();
        loaded();
        // The address is picked first, so each later message comes from the one field still
        // missing.
        pickAddress();
        click(R.id.request_can_return_btn, 1);
        assertTrue(shown(), shown().contains("Please select the type of can you want to return."));

        chooseType(0);
        // Taking the count down leaves no cans to return, so the count check is the one that
        // fires.
        click(R.id.decrease_return_can_btn, 1);
        click(R.id.request_can_return_btn, 1);
        assertTrue(shown(), shown().contains("Please define the no. of can you want to return."));

        click(R.id.increase_return_can_btn, 3);
        // Three plus taps reach the cap of 2, and one minus leaves 1.
        click(R.id.decrease_return_can_btn, 1);
        assertEquals("1", count());
        click(R.id.request_can_return_btn, 1);
        assertTrue(shown(), shown().contains("Why do you want to return the cans,Please write down some reason."));

        ((EditText) screen.findViewById(R.id.reason_for_can_return_view)).setText("Moving out");
        click(R.id.request_can_return_btn, 1);
        // Declining the note adds nothing; the table still holds only its first row.
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertEquals(1, store.table("canReturns").size());

        // meanwhile the held cans were asked back another way
        JsonObject other = store.table("canReturns").get(0).deepCopy();
        other.remove("id");
        other.addProperty("returnCans", "2");
        store.insert("canReturns", other);
        click(R.id.request_can_return_btn, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // The server refuses with its own message, the screen stays open and no row is added.
        TestSupport.waitFor(() -> shown().contains("You can return at most 0 cans of 20L ISI."));
        assertFalse(screen.isFinishing());
        assertEquals(2, store.table("canReturns").size());
    }

    @Test
    public void aCustomerWithoutCansIsToldSo() {
        List<JsonObject> orders = store.table("orders");
        // Removing this customer's orders leaves no cans held, and clearing the requests leaves an
        // empty history.
        orders.removeAll(store.where("orders", "customerId", "1"));
        store.table("canReturns").clear();
        openFromDrawer();
        // the cans held and the request history answer apart
        TestSupport.waitFor(() -> shown().contains("You have no purchased cans to return.")
                && ((TextView) screen.findViewById(R.id.empty_can_perchase_view_msg)).getText().length() > 0);
        assertEquals("No can return requests yet.", ((TextView) screen.findViewById(R.id.empty_can_perchase_view_msg)).getText().toString());
    }
}
