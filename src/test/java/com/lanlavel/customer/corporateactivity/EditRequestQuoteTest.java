/*
 * Robolectric tests for editing a corporate subscription. Each test opens the edit form from a
 * subscription in the list and checks that it is pre-filled from the stored record, then changes a
 * field, submits, and reads the record back from the shared stub server. The static helpers read
 * the form's radios, spinners and day chips and can be reused by other tests; the tap helper is
 * borrowed from RequestQuoteTest. Submission is detected by waiting for the record's statusFlag to
 * become 1.
 */
package com.lanlavel.customer.corporateactivity;

import static com.lanlavel.customer.corporateactivity.RequestQuoteTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class EditRequestQuoteTest {

    /** The edit form of the subscription at that row of the list, once the water types have come. */
    static EditRequestQuote openEdit(int row) {
        MySubscription subscription = MySubscriptionTest.open(MySubscriptionTest.openList(), row, new String[1]);
        // Tapping edit starts the form; follow returns that started screen.
        tap(subscription, R.id.edit);
        final EditRequestQuote form = (EditRequestQuote) TestSupport.follow(subscription);
        // The water type spinner gets its adapter only once the types have loaded, so the form is
        // returned only after that and spinner reads are meaningful.
        TestSupport.waitFor(() -> ((Spinner) form.findViewById(R.id.corporate_water_type)).getAdapter() != null);
        return form;
    }

    static boolean checked(EditRequestQuote form, int radio) {
        return ((CompoundButton) form.findViewById(radio)).isChecked();
    }

    static String selected(EditRequestQuote form, int spinner) {
        // The item text is trimmed, so surrounding spaces don't affect comparisons.
        return ((Spinner) form.findViewById(spinner)).getSelectedItem().toString().trim();
    }

    /** The day chips shown as picked (in the picked colour). */
    static String pickedDays(EditRequestQuote form) {
        RecyclerView days = form.findViewById(R.id.days_recycler_view);
        StringBuilder picked = new StringBuilder();
        // There are seven chips; each one is scrolled to and the looper idled first, because
        // findViewHolderForAdapterPosition yields no holder for a position that is not laid out.
        for (int i = 0; i < 7; i++) {
            days.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View chip = days.findViewHolderForAdapterPosition(i).itemView;
            // A chip counts as picked only if its background is a ColorDrawable of exactly rgb(73,
            // 216, 232); another drawable type would fail the cast.
            if (((ColorDrawable) chip.getBackground()).getColor() == Color.rgb(73, 216, 232)) {
                picked.append(((TextView) chip.findViewById(R.id.day_name)).getText()).append(' ');
            }
        }
        // Every picked name is followed by a space, so Mon, Wed and Fri give "Mon Wed Fri ".
        return picked.toString();
    }

    @Test
    public void anEditedSubscriptionShowsItsChoicesAndGoesBackUnderReview() throws IOException {
        // The subscription at row 1 is the record with id 2, which is looked up after saving.
        EditRequestQuote form = openEdit(1);
        assertEquals("20L Non ISI", selected(form, R.id.corporate_water_type));
        assertTrue(checked(form, R.id.variable_qty_radion_btn) && checked(form, R.id.day_delivery_radio_btn)
                && checked(form, R.id.multi_pnt_radio_btn));
        assertEquals("10", ((EditText) form.findViewById(R.id.fixed_qty)).getText().toString());
        assertEquals("20", ((EditText) form.findViewById(R.id.range_qty)).getText().toString());
        assertEquals("1PM to 5PM", selected(form, R.id.corporate_time_slot));
        assertEquals("No", selected(form, R.id.lift_availability));
        assertEquals("Mon Wed Fri ", pickedDays(form));
        assertEquals("7, Old Airport Road, Bengaluru", ((TextView) form.findViewById(R.id.corporate_address)).getText().toString());

        // fixed hides the range box; switching back to variable shows it again
        tap(form, R.id.fixed_qty_radio_btn);
        // Switching to fixed and back to variable exercises the toggle; the range box must be
        // visible again.
        tap(form, R.id.variable_qty_radion_btn);
        assertEquals(View.VISIBLE, form.findViewById(R.id.range_qty_layout).getVisibility());
        ((EditText) form.findViewById(R.id.range_qty)).setText("25");
        tap(form, R.id.edit_quote_btn);

        JsonObject stored = StubServer.shared().store.find("corporateSubscriptions", "id", "2");
        // The save is asynchronous; statusFlag 1 marks the record as back under review.
        TestSupport.waitFor(() -> stored.get("statusFlag").getAsString().equals("1"));
        // The unchanged lower bound 10 and the new upper bound 25 are stored joined as 10-25.
        assertEquals("variable 10-25", stored.get("quantity").getAsString() + " " + stored.get("quantityValue").getAsString());
        // Picked days are stored comma-separated in otherDays, with daily set to no.
        assertEquals("no Mon,Wed,Fri", stored.get("daily").getAsString() + " " + stored.get("otherDays").getAsString());
        assertEquals("1PM to 5PM multi point No", stored.get("timeSlot").getAsString() + " "
                + stored.get("deliveryPoint").getAsString() + " " + stored.get("elevator").getAsString());
        assertEquals("Brightdesk Offices", stored.get("companyName").getAsString());
        // The form finishes only after the save answers, so the toast and the next screen are
        // checked after this wait.
        TestSupport.waitFor(() -> form.isFinishing());
        assertEquals("Your updated request has been placed,Soon we will contact you.", ShadowToast.getTextOfLatestToast());
        assertEquals(MySubscriptionList.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aManualSubscriptionIsEditedAsManual() throws IOException {
        // the device is elsewhere; the map, never opened, leaves the saved place as it is
        TestSupport.position(13.05, 77.59);
        EditRequestQuote form = openEdit(2);
        // The subscription at row 2 (record id 3) must open with manual checked.
        assertTrue(checked(form, R.id.manual_radio_btn));
        ((EditText) form.findViewById(R.id.fixed_qty)).setText("40");
        tap(form, R.id.edit_quote_btn);

        JsonObject stored = StubServer.shared().store.find("corporateSubscriptions", "id", "3");
        TestSupport.waitFor(() -> stored.get("statusFlag").getAsString().equals("1"));
        // For a manual order, daily and otherDays are both stored as na, next to the new quantity
        // 40.
        assertEquals("manual na na 40", stored.get("corporateOrdertype").getAsString() + " " + stored.get("daily").getAsString()
                + " " + stored.get("otherDays").getAsString() + " " + stored.get("quantityValue").getAsString());
        // The latitude stays 12.9780 and the address stays the same although the device is now at
        // 13.05.
        assertEquals("12.9780 7, Old Airport Road, Bengaluru", stored.get("lattitude").getAsString() + " " + stored.get("deliveryAddress").getAsString());
    }
}
