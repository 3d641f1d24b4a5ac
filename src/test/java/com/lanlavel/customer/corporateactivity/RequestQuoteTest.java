/*
 * Robolectric tests for placing a corporate quote request. The form is opened from the corporate
 * home's drawer, filled through its spinners, radios and text boxes, and, in one test, given an
 * address by panning its map before submitting. The record the stub server stores is then read
 * back. The pick, tap and snackbarAfter helpers idle the main looper after each action so that
 * posted work has run before anything is asserted. They are static and are also used by
 * EditRequestQuoteTest. The second test walks the form's validation messages in the order the form
 * checks them.
 */
package com.lanlavel.customer.corporateactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanlavel.customer.GeocoderStandIn;
import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.initial.CorporateDashboard;
import com.lanlavel.customer.initial.CorporateDashboardTest;
import com.lanlavel.stubserver.Store;
import com.lanlavel.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestQuoteTest {

    /** The quote form, from the corporate home's drawer, once the water types have come. */
    static RequestQuote openForm() {
        CorporateDashboard home = CorporateDashboardTest.openHome();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.request_quote, 0);
        // The drawer action starts the form; follow returns that started screen.
        final RequestQuote form = (RequestQuote) TestSupport.follow(home);
        // Spinner positions used later only mean something once the water types have filled the
        // adapter, so the helper waits for it.
        TestSupport.waitFor(() -> ((Spinner) form.findViewById(R.id.corporate_water_type)).getAdapter() != null);
        return form;
    }

    static void pick(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        // Idling runs the selection's posted effects before the caller reads or submits the form.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity screen, int view) {
        screen.findViewById(view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the button and reads the snackbar it brings (the one before it gone by then). */
    static String snackbarAfter(Activity screen, int button) {
        tap(screen, button);
        // Advancing the clock one second lets an earlier snackbar finish going away, so the text
        // read is the one this tap brought; with no snackbar shown, the result is "".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView bar = screen.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return bar == null ? "" : bar.getText().toString();
    }

    private static void drag(View surface, float dy) {
        // Down, move and up share the start time t and are stamped 0, 50 and 100 ms later, all at
        // x 100, with the finger ending dy pixels lower.
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100 + dy, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100 + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aQuoteFilledInAndPlacedOnTheMapIsHeldByTheServerUnderReview() throws IOException {
        TestSupport.position(12.978, 77.6408);
        // The geocoder answers for two points: the device's position and one slightly north of it
        // (latitude 12.9792), where the pan should land.
        GeocoderStandIn.place(12.978, 77.6408, "7, Old Airport Road, Bengaluru 560017", "HAL", "Bengaluru", "560017");
        GeocoderStandIn.place(12.9792, 77.6408, "9, Old Airport Road, Bengaluru 560017", "HAL", "Bengaluru", "560017");
        RequestQuote form = openForm();
        Store store = StubServer.shared().store;
        // The row count is taken before submitting so the wait below can spot the new row.
        int before = store.table("corporateSubscriptions").size();

        // Water type position 1 is expected to be stored as 20L Non ISI with brand type nonisi.
        pick(form, R.id.corporate_water_type, 1);
        tap(form, R.id.fixed_qty_radio_btn);
        ((EditText) form.findViewById(R.id.fixed_qty)).setText("25");
        tap(form, R.id.daily_delivery_radio_btn);
        // Time slot position 2 is expected as 5PM to 9PM, and lift position 1 as No.
        pick(form, R.id.corporate_time_slot, 2);
        tap(form, R.id.single_pnt_radio_btn);
        pick(form, R.id.lift_availability, 1);
        // the map opened on the device's position; the user pans it north to the office next door
        TextView address = form.findViewById(R.id.corporate_address);
        // Before any panning, the address box already shows the device position's geocoded address
        // with a trailing newline.
        assertEquals("7, Old Airport Road, Bengaluru 560017\n", address.getText().toString());
        tap(form, R.id.corporate_address);
        // Drags the map's first child 60 pixels down, then confirms; the confirmed address must be
        // the northern one.
        drag(((ViewGroup) form.findViewById(R.id.mapFragment)).getChildAt(0), 60);
        tap(form, R.id.getCompany_Address);
        // Confirming the address hides the map layout again.
        assertEquals(View.GONE, form.findViewById(R.id.map_layout).getVisibility());
        tap(form, R.id.request_quote_btn);

        TestSupport.waitFor(() -> store.table("corporateSubscriptions").size() > before);
        List<JsonObject> rows = store.table("corporateSubscriptions");
        // The newest quote is appended last, so the last row is the one just placed.
        JsonObject quote = rows.get(rows.size() - 1);
        assertEquals("2", quote.get("companyId").getAsString());
        assertEquals("Brightdesk Offices", quote.get("companyName").getAsString());
        assertEquals("20L Non ISI", quote.get("waterType").getAsString());
        assertEquals("nonisi", quote.get("brandType").getAsString());
        assertEquals("fixed 25", quote.get("quantity").getAsString() + " " + quote.get("quantityValue").getAsString());
        // Daily delivery is stored as yes, with all seven days listed in otherDays.
        assertEquals("yes Mon,Tue,Wed,Thu,Fri,Sat,Sun", quote.get("daily").getAsString() + " " + quote.get("otherDays").getAsString());
        assertEquals("5PM to 9PM", quote.get("timeSlot").getAsString());
        assertEquals("single point", quote.get("deliveryPoint").getAsString());
        assertEquals("No", quote.get("elevator").getAsString());
        // The stored address is the second geocoded place, without the newline the address box
        // showed.
        assertEquals("9, Old Airport Road, Bengaluru 560017", quote.get("deliveryAddress").getAsString());
        // The latitude must be strictly north of the starting 12.978, which proves the pan moved
        // the point.
        assertTrue(Double.parseDouble(quote.get("lattitude").getAsString()) > 12.978);
        // A quote that is not manual is stored as schedule, with statusFlag 1 for review.
        assertEquals("schedule", quote.get("corporateOrdertype").getAsString());
        assertEquals("1", quote.get("statusFlag").getAsString());
        // The toast can come after the row is stored, so the test waits for it before reading its
        // text.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your request quote has been placed,Soon we will contact you.", ShadowToast.getTextOfLatestToast());
        assertEquals(MySubscriptionList.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFormSaysWhatIsMissingInTurn() throws IOException {
        // no location permission: the map leaves the address empty
        RequestQuote form = openForm();
        // Each empty submit shows only the first missing item, in a fixed order; every step fills
        // one item and expects the next message.
        assertEquals("Please choose the water type", snackbarAfter(form, R.id.request_quote_btn));
        pick(form, R.id.corporate_water_type, 0);
        // Picking a water type alone leaves the quantity unset, which is the next message.
        assertEquals("Please check the quantity", snackbarAfter(form, R.id.request_quote_btn));
        tap(form, R.id.variable_qty_radion_btn);
        ((EditText) form.findViewById(R.id.fixed_qty)).setText("10");
        ((EditText) form.findViewById(R.id.range_qty)).setText("20");
        assertEquals("Please check the delivery type", snackbarAfter(form, R.id.request_quote_btn));
        tap(form, R.id.daily_delivery_radio_btn);
        assertEquals("Please choose the delivery slots", snackbarAfter(form, R.id.request_quote_btn));
        pick(form, R.id.corporate_time_slot, 0);
        assertEquals("Please define the delivery points", snackbarAfter(form, R.id.request_quote_btn));
        tap(form, R.id.multi_pnt_radio_btn);
        assertEquals("Please confirm the elevator availability", snackbarAfter(form, R.id.request_quote_btn));
        pick(form, R.id.lift_availability, 0);
        // After all the choices are set, the address is the only thing still missing.
        assertEquals("Please define the delivery address", snackbarAfter(form, R.id.request_quote_btn));
        // a fixed quantity needs a number of cans
        tap(form, R.id.fixed_qty_radio_btn);
        ((EditText) form.findViewById(R.id.fixed_qty)).setText("");
        // Under fixed quantity, an empty can count gives its own message ahead of the address.
        assertEquals("Please define the order quantity", snackbarAfter(form, R.id.request_quote_btn));
        ((EditText) form.findViewById(R.id.fixed_qty)).setText("12");
        // chosen days: none picked (Mon on and off again), then Mon and Wed, which is enough to send
        tap(form, R.id.day_delivery_radio_btn);
        RecyclerView days = form.findViewById(R.id.days_recycler_view);
        tapDay(days, 0);
        // Tapping Mon twice toggles it on and off, leaving no day picked.
        tapDay(days, 0);
        assertEquals("Please choose the delivery days", snackbarAfter(form, R.id.request_quote_btn));
        // with days chosen the address is still asked for
        tapDay(days, 0);
        // Position 2 is Wed, so the picked days become Mon and Wed.
        tapDay(days, 2);
        assertEquals("Please define the delivery address", snackbarAfter(form, R.id.request_quote_btn));
        // an address, as the map would fill it, is enough to send the chosen days
        ((TextView) form.findViewById(R.id.corporate_address)).setText("7, Old Airport Road");
        tap(form, R.id.request_quote_btn);
        Store store = StubServer.shared().store;
        // The quote is expected to make the table five rows long, so it is read at index 4.
        TestSupport.waitFor(() -> store.table("corporateSubscriptions").size() == 5);
        JsonObject quote = store.table("corporateSubscriptions").get(4);
        assertEquals("no Mon,Wed", quote.get("daily").getAsString() + " " + quote.get("otherDays").getAsString());
        assertEquals("7, Old Airport Road", quote.get("deliveryAddress").getAsString());
    }

    private static void tapDay(RecyclerView days, int position) {
        // A day is toggled by clicking its name view in the holder at that position, which must be
        // laid out.
        days.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.day_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
