/*
 * Drives the commercial order screen under Robolectric against the shared stub server. Static
 * helpers open the screen from the commercial home, then tap, pick and click on it, and each one
 * idles the main looper afterwards so the work it posted has run before a test asserts. Orders are
 * read back from the server's store, which these helpers never reset, so lastOrder is whatever the
 * screen posted last. CommercialCreateOrderActivityTest imports the same helpers, so changing
 * their waits or idling affects both classes.
 */
package com.lanlavel.customer.commercial;

import static com.lanlavel.customer.TestSupport.follow;
import static com.lanlavel.customer.TestSupport.texts;
import static com.lanlavel.customer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanlavel.customer.R;
import com.lanlavel.customer.loginupdate.CommercialUserDetailsActivity;
import com.lanlavel.customer.loginupdate.CommercialUserDetailsActivityTest;
import com.lanlavel.stubserver.Store;
import com.lanlavel.stubserver.StubServer;
import com.paytm.pgsdk.PaytmPGService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComCreateOrderNewActivityTest {

    /** The order screen as the commercial home's order button opens it, with its delivery dates loaded. */
    static Activity orderScreen() {
        // A null hour leaves the store's clock untouched.
        return orderScreen(null);
    }

    /** The same, the server's clock at that hour today when not null. */
    static Activity orderScreen(Integer hour) {
        CommercialUserDetailsActivity home = CommercialUserDetailsActivityTest.home();
        if (hour != null) {
            ZoneId zone = ZoneId.systemDefault();
            // The clock is pinned to the start of that hour today, in the JVM's default zone,
            // before the order button is tapped, so today's slots are filtered against a known
            // time; an hour of 10 gives 10:00 local.
            store().clock = Clock.fixed(LocalDate.now().atTime(hour, 0).atZone(zone).toInstant(), zone);
        }
        home.findViewById(R.id.createOrder_tv).performClick();
        final Activity screen = follow(home);
        // An adapter on the date spinner marks the dates as loaded; picking before that would find
        // nothing to select.
        waitFor(() -> ((Spinner) screen.findViewById(R.id.delivery_date)).getAdapter() != null);
        return screen;
    }

    /** Taps the view showing this label (the can count's "+" and "-"). */
    static void tap(Activity screen, String label) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // findViewsWithText matches any text that merely contains the label, ignoring case, so
            // only exact matches are clicked.
            if (((TextView) view).getText().toString().equals(label)) {
                view.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** True once the "Thank you / Your Order is Placed" alert shows. */
    static boolean orderPlaced() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a missing message into "null", so an alert without one compares
        // unequal instead of throwing.
        return alert != null && alert.isShowing() && "Your Order is Placed".equals(String.valueOf(shadowOf(alert).getMessage()));
    }

    static void pick(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity screen, int view) {
        screen.findViewById(view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String shown(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    /** Proceeds and says yes to the confirm dialog. */
    static void confirm(Activity screen) {
        click(screen, R.id.proceed_order);
        // The confirm dialog gets a second of looper time to appear before its yes view is looked
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
    }

    /** The server's store as the screens left it (TestSupport.server() would reset it). */
    static Store store() {
        try {
            return StubServer.shared().store;
        } catch (IOException e) {
            // Wrapping the IOException lets store() be called from lambdas and helpers that
            // declare no checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    /** The signed-in commercial customer's orders the server now holds. */
    static List<JsonObject> orders() {
        return store().where("orders", "customerId", "3");
    }

    static JsonObject lastOrder() {
        // Takes the entry at the end of the list as the most recent; with no orders for the
        // customer it throws IndexOutOfBoundsException.
        return orders().get(orders().size() - 1);
    }

    @Test
    public void cashOnDeliveryOrderIsStoredAndLeadsBackHome() {
        final Activity screen = orderScreen();
        // The count opens at 10 and "-" cannot take it lower, so the two "+" taps below make 12.
        assertEquals("10", shown(screen, R.id.can));
        tap(screen, "-");
        assertEquals("the count stays at the minimum", "10", shown(screen, R.id.can));
        tap(screen, "+");
        tap(screen, "+");
        pick(screen, R.id.delivery_date, 1);
        pick(screen, R.id.subscribe_delivery_time, 0);
        click(screen, R.id.cod);
        // 350.0 for 10 cans implies 35 per can, so 12 × 35 = 420.0 with no online charge; the
        // leading space is part of the shown text.
        assertEquals(" 420.0", shown(screen, R.id.total_price));

        confirm(screen);
        waitFor(() -> orderPlaced());

        JsonObject order = lastOrder();
        assertEquals("12", order.get("noofcans").getAsString());
        assertEquals("420", order.get("totalPrice").getAsString());
        assertEquals("COD", order.get("paymentType").getAsString());
        assertEquals("Commercial", order.get("orderType").getAsString());
        assertEquals("3", order.get("customerId").getAsString());
        // Date position 1 is tomorrow and slot position 0 is "9AM to 1PM", stored as the slot
        // followed by the ISO date.
        assertEquals("9AM to 1PM " + LocalDate.now().plusDays(1), order.get("subscribeDeliveryTime").getAsString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the success alert starts the commercial home and finishes the order screen.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommercialUserDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void onlinePaymentLeftUnpaidCancelsTheOrderAndAPaidOneIsPlaced() {
        final Activity screen = orderScreen();
        pick(screen, R.id.delivery_date, 2);
        pick(screen, R.id.subscribe_delivery_time, 1);
        click(screen, R.id.online);
        confirm(screen);
        // The first online attempt is left unpaid, so the screen shows the failure text and the
        // order is kept with status Cancelled.
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("Your Payment could not process"));
        JsonObject order = lastOrder();
        assertEquals("PAYTM", order.get("paymentType").getAsString());
        // The 360.5 online total for 10 cans is stored rounded as 361.
        assertEquals("361", order.get("totalPrice").getAsString());
        assertEquals("Cancelled", order.get("status").getAsString());

        PaytmPGService.payNextTransaction();
        // After payNextTransaction the next attempt ends as TXN_SUCCESS; the one-second idle lets
        // pending work from the failed attempt run before confirming again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        confirm(screen);
        waitFor(() -> orderPlaced());
        order = lastOrder();
        assertEquals("TXN_SUCCESS", order.get("txnStatus").getAsString());
        assertEquals("NewOrder", order.get("status").getAsString());
    }

    @Test
    public void validateAsksForPaymentThenDateThenSlot() {
        final Activity screen = orderScreen();
        tap(screen, "+");
        // Each proceed reports only the first missing choice, in the order payment method,
        // delivery date, delivery slot.
        click(screen, R.id.proceed_order);
        assertTrue(texts(screen.getWindow().getDecorView()).contains("Please select the payment method"));
        click(screen, R.id.cod);
        click(screen, R.id.proceed_order);
        assertTrue(texts(screen.getWindow().getDecorView()).contains("Please select the delivery date"));
        pick(screen, R.id.delivery_date, 1);
        click(screen, R.id.proceed_order);
        assertTrue(texts(screen.getWindow().getDecorView()).contains("Please define the delivery slots"));
        assertEquals(0, orders().size());
    }

    @Test
    public void theTotalAddsThreePercentOnlineAndFollowsTheCount() {
        final Activity screen = orderScreen();
        // 350 × 1.03 = 360.5 while online is the preselected mode.
        assertEquals("online is assumed at first", " 360.5", shown(screen, R.id.total_price));
        click(screen, R.id.cod);
        assertEquals(" 350.0", shown(screen, R.id.total_price));
        tap(screen, "+");
        tap(screen, "+");
        tap(screen, "-");
        assertEquals("11", shown(screen, R.id.can));
        click(screen, R.id.online);
        // 11 cans cost 385.0 cash, and 385 × 1.03 = 396.55 online.
        assertEquals(" 396.55", shown(screen, R.id.total_price));
        click(screen, R.id.cod);
        assertEquals(" 385.0", shown(screen, R.id.total_price));
    }

    @Test
    public void todaysSlotsAreDroppedByTheHour() {
        // At 8:00 every slot of today is still listed, giving three slots plus the hint.
        assertEquals("all three and the hint", 4, slotsForTodayAt(8).size());
        List<String> slots = slotsForTodayAt(10);
        // At 10:00 the slot that began at 9AM is dropped; today's labels carry a trailing space.
        assertEquals("1PM to 5PM ", slots.get(0));
        assertEquals("5PM to 9PM ", slots.get(1));
        assertEquals("Available slots", slots.get(2));
        assertEquals(3, slots.size());

        Activity screen = orderScreen(17);
        // At 17:00 even 5PM to 9PM has begun, so no slot of today is left and picking today shows
        // the not-available dialog.
        pick(screen, R.id.delivery_date, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Delivery slots not available, Please select another date",
                ((TextView) dialog.findViewById(R.id.dialogBody)).getText().toString());
    }

    private static List<String> slotsForTodayAt(int hour) {
        Activity screen = orderScreen(hour);
        pick(screen, R.id.delivery_date, 0);
        Spinner slots = screen.findViewById(R.id.subscribe_delivery_time);
        List<String> shown = new ArrayList<>();
        // The adapter's count leaves out the trailing hint, so the loop runs one index past it to
        // read the hint too; at hour 8 a count of 3 yields 4 entries.
        for (int i = 0; i <= slots.getAdapter().getCount(); i++) {
            shown.add(((ArrayAdapter<?>) slots.getAdapter()).getItem(i).toString());
        }
        return shown;
    }
}
