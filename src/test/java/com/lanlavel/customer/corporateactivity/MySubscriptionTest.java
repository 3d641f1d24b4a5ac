/*
 * Tests the corporate subscription list and the screen each row opens, both reached from the
 * corporate home's drawer. statusFlag drives the flow: "1" under review, "2" approved, "3"
 * confirmed and "4" cancelled, as these tests set and read them. Helpers open a row while
 * capturing its status text, read views, pick tomorrow in a date picker and answer yes in the
 * app's confirm dialog. Tests then check both the screens and the store's records, which they also
 * edit directly to set up a case.
 */
package com.lanlavel.customer.corporateactivity;

import static com.lanlavel.customer.corporateactivity.RequestQuoteTest.pick;
import static com.lanlavel.customer.corporateactivity.RequestQuoteTest.snackbarAfter;
import static com.lanlavel.customer.corporateactivity.RequestQuoteTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.initial.CorporateDashboard;
import com.lanlavel.customer.initial.CorporateDashboardTest;
import com.lanlavel.stubserver.Store;
import com.lanlavel.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MySubscriptionTest {

    /** The subscription list, from the corporate home's drawer, once its rows are shown. */
    static MySubscriptionList openList() {
        CorporateDashboard home = CorporateDashboardTest.openHome();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.my_subscription, 0);
        final MySubscriptionList list = (MySubscriptionList) TestSupport.follow(home);
        // The list counts as loaded once it has at least one row view.
        TestSupport.waitFor(() -> rows(list).getChildCount() > 0);
        return list;
    }

    static RecyclerView rows(MySubscriptionList list) {
        return list.findViewById(R.id.subscription_list_view);
    }

    /** The list's row at that position (scrolled to) and the subscription screen a tap on it opens. */
    static MySubscription open(MySubscriptionList list, int position, String[] rowStatus) {
        rows(list).scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = rows(list).findViewHolderForAdapterPosition(position).itemView;
        // The row's status is returned through the one-slot array, since the method's result is
        // the opened screen.
        rowStatus[0] = ((TextView) row.findViewById(R.id.order_status)).getText().toString();
        row.performClick();
        final MySubscription screen = (MySubscription) TestSupport.follow(list);
        // The screen is ready once brand_type has text.
        TestSupport.waitFor(() -> text(screen, R.id.brand_type).length() > 0);
        return screen;
    }

    static String text(MySubscription screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static boolean shown(MySubscription screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Picks tomorrow in the date picker the view opens, as yyyy-MM-dd. */
    static String pickTomorrow(MySubscription screen, int dateView) {
        tap(screen, dateView);
        Calendar tomorrow = Calendar.getInstance();
        // add rolls over the end of a month or a year.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, as updateDate expects, so it passes unchanged; %tF below
        // writes the same date as yyyy-MM-dd with the month one-based.
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return String.format("%tF", tomorrow);
    }

    static void answerYes() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The yes view belongs to the app's own confirm dialog, not to a standard alert button.
        dialog.findViewById(R.id.yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachSubscriptionShowsTheStatusTheServerHolds() throws IOException {
        MySubscriptionList list = openList();
        assertEquals(4, rows(list).getAdapter().getItemCount());
        String[] status = new String[1];

        MySubscription confirmed = open(list, 0, status);
        assertEquals("Subscription Confirmed", status[0]);
        assertEquals("Subscription Confirmed", text(confirmed, R.id.request_status));
        assertEquals("2024-05-01", text(confirmed, R.id.service_date));
        assertEquals("isi 20L ISI fixed 20 cans 45",
                String.join(" ", text(confirmed, R.id.brand_type), text(confirmed, R.id.corporate_water),
                        text(confirmed, R.id.qty), text(confirmed, R.id.qty_mode), text(confirmed, R.id.water_prices)));
        // A confirmed subscription shows its service date and edit, and none of the start,
        // confirm, cancel or manual-order controls.
        assertTrue(shown(confirmed, R.id.service_date) && shown(confirmed, R.id.edit));
        assertTrue(!shown(confirmed, R.id.start_date) && !shown(confirmed, R.id.subscription_btn)
                && !shown(confirmed, R.id.cancel_subs_btn) && !shown(confirmed, R.id.place_manual_order));

        // an approved one has no status of its own in the list; its screen offers to confirm at its price
        MySubscription approved = open(list, 1, status);
        assertEquals("", status[0]);
        assertEquals("Subscription Approved", text(approved, R.id.request_status));
        assertEquals("40", text(approved, R.id.water_prices));
        assertTrue(shown(approved, R.id.subscription_btn) && shown(approved, R.id.cancel_subs_btn));

        MySubscription manual = open(list, 2, status);
        assertEquals("Subscription Confirmed", text(manual, R.id.request_status));
        assertTrue(shown(manual, R.id.manual_del_type_card) && shown(manual, R.id.place_manual_order));

        MySubscription underReview = open(list, 3, status);
        assertEquals("Under Review", status[0]);
        assertEquals("Under Review", text(underReview, R.id.request_status));
        // Under review can still be cancelled but not confirmed.
        assertTrue(!shown(underReview, R.id.subscription_btn) && shown(underReview, R.id.cancel_subs_btn));

        // cancelled meanwhile: back on the list, the row and its screen say so
        StubServer.shared().store.find("corporateSubscriptions", "id", "4").addProperty("statusFlag", "4");
        tap(underReview, R.id.back);
        // Back leads to a new list, which shows the changed status.
        final MySubscriptionList again = (MySubscriptionList) TestSupport.follow(underReview);
        TestSupport.waitFor(() -> rows(again).getChildCount() > 0);
        MySubscription cancelled = open(again, 3, status);
        assertEquals("Cancelled", status[0]);
        assertEquals("Cancelled", text(cancelled, R.id.request_status));
        assertTrue(!shown(cancelled, R.id.edit) && !shown(cancelled, R.id.cancel_subs_btn));
    }

    @Test
    public void anApprovedSubscriptionIsConfirmedFromTheChosenDate() throws IOException {
        MySubscription approved = open(openList(), 1, new String[1]);
        // Without a start date, the confirm button only shows a snackbar and leaves the avi view
        // gone.
        assertEquals("Please define the service start date", snackbarAfter(approved, R.id.subscription_btn));
        assertEquals(View.GONE, approved.findViewById(R.id.avi).getVisibility());
        String start = pickTomorrow(approved, R.id.start_date);
        tap(approved, R.id.subscription_btn);
        answerYes();

        Store store = StubServer.shared().store;
        JsonObject subscription = store.find("corporateSubscriptions", "id", "2");
        TestSupport.waitFor(() -> approved.isFinishing());
        // Confirming stores flag 3 and the picked date as serviceStartDate.
        assertEquals("3", subscription.get("statusFlag").getAsString());
        assertEquals(start, subscription.get("serviceStartDate").getAsString());
        // the screen opens again on the confirmed subscription
        final MySubscription reopened = (MySubscription) TestSupport.follow(approved);
        TestSupport.waitFor(() -> text(reopened, R.id.request_status).equals("Subscription Confirmed"));
        assertEquals(start, text(reopened, R.id.service_date));
    }

    @Test
    public void confirmingNeedsAPrice() throws IOException {
        MySubscriptionList list = openList();
        JsonObject unpriced = StubServer.shared().store.find("corporateSubscriptions", "id", "2");
        // Both prices are zeroed on the store record before the row is opened, so the screen loads
        // them as zero.
        unpriced.addProperty("water_price", 0);
        unpriced.addProperty("deliveryCharges", 0);
        MySubscription approved = open(list, 1, new String[1]);
        pickTomorrow(approved, R.id.start_date);
        // With zero water price and delivery charges, confirming is refused even though a start
        // date is picked.
        assertEquals("Please confirm the water prices", snackbarAfter(approved, R.id.subscription_btn));
        // The refusal leaves the subscription approved, at flag 2.
        assertEquals("2", unpriced.get("statusFlag").getAsString());
    }

    @Test
    public void aSubscriptionIsCancelled() throws IOException {
        MySubscription underReview = open(openList(), 3, new String[1]);
        tap(underReview, R.id.cancel_subs_btn);
        answerYes();

        TestSupport.waitFor(() -> text(underReview, R.id.request_status).equals("Cancelled"));
        // Cancelling stores flag 4 and hides cancel and edit on the same screen without reopening
        // it.
        assertEquals("4", StubServer.shared().store.find("corporateSubscriptions", "id", "4").get("statusFlag").getAsString());
        assertTrue(!shown(underReview, R.id.cancel_subs_btn) && !shown(underReview, R.id.edit));
        assertTrue(TestSupport.texts(underReview.getWindow().getDecorView()).contains("Subscription has been cancelled"));
    }

    @Test
    public void aManualOrderIsPlacedOnAConfirmedManualSubscription() throws IOException {
        MySubscription manual = open(openList(), 2, new String[1]);
        // Placing a manual order checks the slot before the date.
        assertEquals("Please choose the delivery slots", snackbarAfter(manual, R.id.place_manual_order));
        pick(manual, R.id.delivery_slots_spinner, 1);
        assertEquals("Please define the order date", snackbarAfter(manual, R.id.place_manual_order));
        // The returned date is the one the order's slot text must end with.
        String day = pickTomorrow(manual, R.id.manual_date);
        Store store = StubServer.shared().store;
        // The current size is the index the new order takes, since it is appended at the end.
        int orders = store.table("orders").size();
        tap(manual, R.id.place_manual_order);

        // Waiting on the table size covers a request that finishes after the tap returns.
        TestSupport.waitFor(() -> store.table("orders").size() == orders + 1);
        JsonObject order = store.table("orders").get(orders);
        // The order carries customer 2, type manual and status Assigned, with water type and
        // quantity from the subscription.
        assertEquals("2 manual Assigned", order.get("customerId").getAsString() + " "
                + order.get("orderType").getAsString() + " " + order.get("status").getAsString());
        assertEquals("20L ISI 30", order.get("waterType").getAsString() + " " + order.get("quantity").getAsString());
        assertEquals("1PM to 5PM " + day, order.get("subscribeDeliveryTime").getAsString());
        assertEquals("Ravi S 110 Waterco", order.get("driverName").getAsString() + " "
                + order.get("clientId").getAsString() + " " + order.get("companyName").getAsString());
        // After the toast, the screen finishes and starts the order history.
        assertEquals("coming soon", ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor(() -> manual.isFinishing());
        assertEquals(MyOrderList.class.getName(), shadowOf(manual).getNextStartedActivity().getComponent().getClassName());
    }
}
