/*
 * Exercises the water order screen from choosing cans to the next screen it opens, reading prices
 * off its total and orders off the test server's store. Most tests open it through WaterOrdering's
 * orderScreen for an insta or scheduled Bisleri order. economy instead builds it the way the
 * vendor screen does, with the server's clock fixed to a chosen hour so that today's slots can be
 * checked. Tests send the order with confirm, read the stored row with lastOrder and use next to
 * get the activity started afterwards. The promo, referral, points and online payment paths each
 * change either the total or the stored row.
 */
package com.lanlavel.customer.activity;

import static com.lanlavel.customer.TestSupport.texts;
import static com.lanlavel.customer.TestSupport.waitFor;
import static com.lanlavel.customer.activity.WaterOrdering.confirm;
import static com.lanlavel.customer.activity.WaterOrdering.dialog;
import static com.lanlavel.customer.activity.WaterOrdering.lastOrder;
import static com.lanlavel.customer.activity.WaterOrdering.next;
import static com.lanlavel.customer.activity.WaterOrdering.orderScreen;
import static com.lanlavel.customer.activity.WaterOrdering.shown;
import static com.lanlavel.customer.activity.WaterOrdering.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.models.Vendor;
import com.lanlavel.customer.models.WaterType;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.utils.myDbAdapter;
import com.lanlavel.stubserver.Store;
import com.paytm.pgsdk.PaytmPGService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;

@RunWith(RobolectricTestRunner.class)
public class CreateOrderTest {

    /** The "-" or "+" beside the can count. */
    private static View cans(CreateOrder order, String sign) {
        ViewGroup row = (ViewGroup) order.findViewById(R.id.can).getParent();
        // The count's row holds the minus button at child 1 and the plus at child 3; any sign
        // other than "-" picks the plus.
        return row.getChildAt(sign.equals("-") ? 1 : 3);
    }

    private static void choose(CreateOrder order, int spinner, int position) {
        ((Spinner) order.findViewById(spinner)).setSelection(position);
        // Spinner selection callbacks arrive through the main looper, so it is idled before the
        // screen is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String total(CreateOrder order) {
        // texts ends each text with a newline, which trim removes.
        return texts(order.findViewById(R.id.total_price)).trim();
    }

    @Test
    public void anInstaOrderWaitsForItsDriverThenTracksHim() {
        CreateOrder order = orderScreen(R.id.insta_paani_layout_ll, "Bisleri");
        assertTrue(shown(order), shown(order).contains("Insta\nBisleri\nBlueDrop Supplies\n"));
        // Two cans at 75 each in an insta order.
        assertEquals("150", total(order));

        tap(cans(order, "-"));
        // Minus leaves the count at 2, so two is the lowest count here.
        assertEquals("2", texts(order.findViewById(R.id.can)).trim());
        tap(cans(order, "+"));
        // 3 × 75 = 225.
        assertEquals("225.0", total(order));
        tap(order.findViewById(R.id.canSwitch));
        assertTrue(shown(order).contains("A sum of extra 150₹ will be charged on every new can."));
        tap(order.findViewById(R.id.addcan));
        // With one new can added, 225 + 150 = 375; the stored row then holds 3 cans, 1 empty can
        // and the COD payment.
        assertEquals("375.0", total(order));
        tap(order.findViewById(R.id.cod));
        confirm(order);

        // The search message shows while the server picks a driver; driver 2 is already on the
        // stored order.
        waitFor(() -> shown(order).contains("Please wait !! We are finding nearest driver with water for your location"));
        JsonObject stored = lastOrder();
        assertEquals("Insta 3 1 375 COD Bisleri 2", stored.get("orderType").getAsString() + " " + stored.get("noofcans").getAsString()
                + " " + stored.get("emptyCan").getAsString() + " " + stored.get("totalPrice").getAsString() + " "
                + stored.get("paymentType").getAsString() + " " + stored.get("waterType").getAsString() + " " + stored.get("driverId").getAsString());

        // next returns the activity the screen started once the driver took the order.
        Intent tracking = next(order);
        assertEquals(OrderTracking.class.getName(), tracking.getComponent().getClassName());
        assertEquals("Suresh K", tracking.getStringExtra("driverName"));
        assertEquals("3", tracking.getStringExtra("noOfCanOrdered"));
        // By the time tracking opens, with the driver's name and can count as extras, the order is
        // Assigned.
        assertEquals("Assigned", lastOrder().get("status").getAsString());
    }

    @Test
    public void aScheduledOrderNeedsItsDateAndSlotThenShowsItsTimeline() {
        CreateOrder order = orderScreen(R.id.schedul_order_layout_ll, "Bisleri");
        // a scheduled can costs no insta charge
        assertEquals("130", total(order));
        tap(order.findViewById(R.id.cod));
        // Proceeding with no date set shows the date check; with a date but no slot it shows the
        // slot check, so each check is seen alone.
        tap(order.findViewById(R.id.proceed_order));
        assertTrue(shown(order).contains("Please select the delivery date"));

        choose(order, R.id.delivery_date, 1);
        tap(order.findViewById(R.id.proceed_order));
        assertTrue(shown(order).contains("Please define the delivery slots"));

        Spinner slots = order.findViewById(R.id.subscribe_delivery_time);
        // The vendor offers three slots; index 1 is 1PM to 5PM, which is stored followed by the
        // chosen date.
        assertEquals(3, slots.getAdapter().getCount());
        choose(order, R.id.subscribe_delivery_time, 1);
        confirm(order);
        Intent timeline = next(order);
        assertEquals(TimeLineActivity.class.getName(), timeline.getComponent().getClassName());
        JsonObject stored = lastOrder();
        assertEquals("Subscribe", stored.get("orderType").getAsString());
        assertTrue(stored.get("subscribeDeliveryTime").getAsString().startsWith("1PM to 5PM 20"));
        // The first 11 characters are "1PM to 5PM ", so the slot passed to the timeline matches
        // the one stored.
        assertEquals(stored.get("subscribeDeliveryTime").getAsString().substring(0, 11), timeline.getStringExtra("deliverySlots").substring(0, 11));
    }

    /** The economy order screen as the vendor screen opens it, with the vendor's slots saved, at the server's hour. */
    private static CreateOrder economy(int hour) {
        WaterOrdering.atHome();
        Store store = WaterOrdering.store();
        // The store's clock sets the server's hour for today, and that hour decides which of
        // today's slots have already started.
        store.clock = Clock.fixed(LocalDate.now().atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
        JsonObject v = store.find("vendors", "id", "1");
        JsonObject w = store.find("waterTypes", "id", "1");
        // Vendor and WaterType are built from the seeded rows with id 1, as the vendor list would
        // pass them to the order screen.
        Vendor vendor = new Vendor(v.get("vendorName").getAsString(), v.get("id").getAsString(), v.get("ratings").getAsString(),
                v.get("scheduleSlot").getAsString(), v.get("clientId").getAsString(), v.get("sameDayDelivery").getAsString(),
                v.get("minOrderCans").getAsString(), v.get("onlineCharges").getAsString(), "", null);
        WaterType waterType = new WaterType(w.get("waterTypeName").getAsString(), w.get("id").getAsString(), w.get("unitPrice").getAsString(),
                w.get("brandType").getAsString(), w.get("emptyCanCharges").getAsString(), w.get("subLocality").getAsString(),
                w.get("area").getAsString(), w.get("clientId").getAsString(), w.get("capacity").getAsString(), w.get("imageUrl").getAsString());
        PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setAvailable_schedul_slots(vendor.getScheduleSlots());
        // activityName is static, so it stays set for later openings until something sets it
        // again.
        CreateOrder.activityName = "SelectVendorActivity";
        CreateOrder order = TestSupport.open(CreateOrder.class, new Intent().putExtra("Vendor", vendor).putExtra("WaterType", waterType));
        Spinner dates = order.findViewById(R.id.delivery_date);
        // The date spinner is filled by a load, so economy returns only once that spinner has an
        // adapter.
        waitFor(() -> dates.getAdapter() != null);
        return order;
    }

    @Test
    public void anEconomyOrderGoesToTheVendorsNearestDriver() {
        CreateOrder order = economy(14);
        assertTrue(shown(order), shown(order).contains("Economy\n20L ISI\nWaterco\n"));
        // the vendor's minimum of two cans
        tap(cans(order, "-"));
        // The vendor's minimum keeps the count at two, for a total of 80.
        assertEquals("80", total(order));
        choose(order, R.id.delivery_date, 1);
        // Slot 0 on tomorrow's date is 9AM to 1PM, as the stored value confirms.
        choose(order, R.id.subscribe_delivery_time, 0);
        tap(order.findViewById(R.id.cod));
        confirm(order);

        Intent timeline = next(order);
        assertEquals(TimeLineActivity.class.getName(), timeline.getComponent().getClassName());
        JsonObject stored = lastOrder();
        // An economy order is stored as AutoAssigned, with the vendor's driver, company name and
        // client id.
        assertEquals("Economy AutoAssigned Ravi S Waterco 110", stored.get("orderType").getAsString() + " " + stored.get("status").getAsString()
                + " " + stored.get("driverName").getAsString() + " " + stored.get("companyName").getAsString() + " " + stored.get("clientId").getAsString());
        assertEquals("9AM to 1PM " + LocalDate.now().plusDays(1), stored.get("subscribeDeliveryTime").getAsString());
    }

    @Test
    public void todaysSlotsAreThoseNotYetStartedByTheServersHour() {
        CreateOrder order = economy(14);
        tap(order.findViewById(R.id.proceed_order));
        assertTrue(shown(order).contains("Please select the delivery date"));
        Spinner slots = order.findViewById(R.id.subscribe_delivery_time);
        choose(order, R.id.delivery_date, 0);
        // At 14:00 the 9AM and 1PM slots have both started, leaving only 5PM to 9PM; the item
        // keeps its trailing space.
        assertEquals(1, slots.getAdapter().getCount());
        assertEquals("5PM to 9PM ", slots.getAdapter().getItem(0));
        tap(order.findViewById(R.id.proceed_order));
        assertTrue(shown(order).contains("Please define the delivery slots"));

        // At 18:00 every slot for today has started, so choosing today opens a dialog instead of
        // filling the slots.
        order = economy(18);
        choose(order, R.id.delivery_date, 0);
        assertTrue(dialog().contains("Available Slots\nDelivery slots not available, Please select another date"));
    }

    @Test
    public void aDriverWithoutTheCansRefusesAndIsRememberedAsHavingRefused() {
        CreateOrder order = orderScreen(R.id.insta_paani_layout_ll, "Bisleri");
        // Four more taps make six cans, more than the driver holds.
        for (int i = 0; i < 4; i++) {
            tap(cans(order, "+"));
        }
        tap(order.findViewById(R.id.cod));
        confirm(order);
        waitFor(() -> dialog().contains("Rejected Order"));
        assertTrue(dialog().contains("Dear Customer,Selected water is unavailable,Please try again"));
        assertTrue(shown(order).contains("Sorry !! Selectable water type is not available for your location"));
        assertEquals("Rejected", lastOrder().get("status").getAsString());
        // The refusal is kept in the local database, where selectQuery for driver 2 and this water
        // answers "exist".
        assertEquals("exist", new myDbAdapter(order).selectQuery("2", "Bisleri", "20", "ISI"));
    }

    @Test
    public void aPromoCodeFromTheListComesOffTheTotalAndGoesWithTheOrder() {
        final CreateOrder order = orderScreen(R.id.insta_paani_layout_ll, "Bisleri");
        tap(order.findViewById(R.id.tv_avail_promo_code));
        final ListView promos = order.findViewById(R.id.lv_promo);
        waitFor(() -> promos.getAdapter() != null);
        assertTrue(shown(order), shown(order).contains("SAVE10"));
        tap(promoRadio(promos, "SAVE10"));
        tap(order.findViewById(R.id.applyPromocode));
        // Applying the code is answered by the server, so the test waits for the confirmation
        // dialog; 150 − 10 = 140.
        waitFor(() -> dialog().contains("Rs. 10 off has been applied to your order."));
        assertEquals("140.0", total(order));
        // the code stays off the total when the payment method changes
        tap(order.findViewById(R.id.cod));
        assertEquals("140.0", total(order));
        JsonObject stored = confirm(order);
        // The row carries the code, its value and the discounted total.
        assertEquals("SAVE10 10 140 true", stored.get("promocode").getAsString() + " " + stored.get("promocodeValue").getAsString()
                + " " + stored.get("totalPrice").getAsString() + " " + stored.get("promocodeApplied").getAsString());
        // next is called so that the order reaches its following screen; which screen it is goes
        // unchecked here.
        next(order);
    }

    @Test
    public void promoCodesAreCheckedForTheWaterTypeAndAgainstTheServers() {
        final CreateOrder order = orderScreen(R.id.insta_paani_layout_ll, "Bisleri");
        tap(order.findViewById(R.id.tv_avail_promo_code));
        final ListView promos = order.findViewById(R.id.lv_promo);
        waitFor(() -> promos.getAdapter() != null);
        tap(promoRadio(promos, "KINL15"));
        // A listed code tied to another water type is refused at once, with no wait on the server.
        assertTrue(dialog().contains("ERROR\nThis offer is not applicable for the Bisleri"));

        EditText typed = order.findViewById(R.id.offer_code_edit_text);
        tap(order.findViewById(R.id.offer_code_txt));
        // Typing starts the check; an unknown code is cleared from the field after the error.
        typed.setText("OLD050");
        waitFor(() -> dialog().contains("This promo code is not valid."));
        assertEquals("", typed.getText().toString());
        tap(order.findViewById(R.id.offer_code_txt));
        typed.setText("SAVE10");
        // A valid typed code lowers the total just as picking it from the list does.
        waitFor(() -> total(order).equals("140.0"));
        assertTrue(shown(order).contains("Offer \n10"));
    }

    @Test
    public void aReferralCodeIsAnothersNotOnesOwn() {
        final CreateOrder order = orderScreen(R.id.insta_paani_layout_ll, "Bisleri");
        // the customer's own code, as the referral screen keeps it
        PreferencesManager.getInstance(order).setREFERAL_CODE("ASHA01");
        EditText typed = order.findViewById(R.id.referal_code_edit_text);
        tap(order.findViewById(R.id.refferelCodeText));
        typed.setText("ASHA01");
        // The own-code check compares against the saved REFERAL_CODE and needs no wait, while the
        // other two codes are checked by the server.
        assertTrue(dialog().contains("Referral Code Status\nYou can not use your own generated referal code."));
        typed.setText("NOPE99");
        waitFor(() -> dialog().contains("This referral code is not valid."));
        typed.setText("VIKR02");
        waitFor(() -> dialog().contains("Referral code applied"));
        tap(order.findViewById(R.id.cod));
        JsonObject stored = confirm(order);
        assertEquals("VIKR02 true", stored.get("referalCode").getAsString() + " " + stored.get("referalCodeStatus").getAsString());
        next(order);
    }

    @Test
    public void pointsClaimAFreeCan() {
        // the points the home loads: ten for each of the seventeen cans delivered
        PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setNett_Points(170);
        final CreateOrder order = orderScreen(R.id.insta_paani_layout_ll, "Bisleri");
        // 170 points cover the 150 a free can costs, so the claim option appears.
        waitFor(() -> shown(order).contains("Claim one free can for 150 points"));
        tap(order.findViewById(R.id.claim_points_check));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
        // one can's water price (75 less the insta charge) off, the ISI can's 40 on
        assertEquals("125.0", total(order));
        assertTrue(shown(order).contains("Points claimed 150"));
        tap(order.findViewById(R.id.proceed_order));
        // Claiming does not choose a payment method, so proceeding still asks for one, and
        // choosing COD keeps the claimed total.
        assertTrue(shown(order).contains("Please select the payment method"));
        tap(order.findViewById(R.id.cod));
        assertEquals("125.0", total(order));
        JsonObject stored = confirm(order);
        assertEquals("yes 125", stored.get("claimPointStatus").getAsString() + " " + stored.get("totalPrice").getAsString());
        next(order);
    }

    @Test
    public void anUnpaidOnlineOrderIsCancelledAndAPaidOneGoesToTheDriver() {
        final CreateOrder order = orderScreen(R.id.insta_paani_layout_ll, "Bisleri");
        // With no payment method tapped the order goes as PAYTM, and unless payNextTransaction was
        // called first the payment does not go through, so the order is stored as Cancelled.
        confirm(order);
        waitFor(() -> shown(order).contains("Your Payment could not process"));
        JsonObject unpaid = lastOrder();
        assertEquals("PAYTM Cancelled", unpaid.get("paymentType").getAsString() + " " + unpaid.get("status").getAsString());

        PaytmPGService.payNextTransaction();
        confirm(order);
        // The paid order is a new row, so comparing references tells it apart from the cancelled
        // one; txnStatus appears once the payment result is saved.
        waitFor(() -> lastOrder() != unpaid && lastOrder().has("txnStatus"));
        assertEquals("TXN_SUCCESS Paid", lastOrder().get("txnStatus").getAsString() + " " + lastOrder().get("paymentStatus").getAsString());
        assertEquals(OrderTracking.class.getName(), next(order).getComponent().getClassName());
        assertEquals("Assigned", lastOrder().get("status").getAsString());
    }

    /** The radio button of the promo code's row. */
    private static View promoRadio(ListView promos, String code) {
        for (int i = 0; i < promos.getAdapter().getCount(); i++) {
            // Rows are built straight from the adapter, so rows that are not laid out on screen
            // are found too.
            View row = promos.getAdapter().getView(i, null, promos);
            if (texts(row).contains(code)) {
                return row.findViewById(R.id.rad_btn);
            }
        }
        // A code that is not listed fails the test and names the code.
        throw new AssertionError(code + " not listed");
    }
}
