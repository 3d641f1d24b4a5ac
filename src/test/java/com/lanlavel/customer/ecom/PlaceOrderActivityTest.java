/*
 * Robolectric tests of checkout. Each test adds offers to a service's cart in its store, goes
 * through the cart to the checkout screen with the stub server's clock fixed at a chosen hour
 * today, and then checks delivery dates and slots, validation snackbars, and what placing a cash
 * or online order writes to the server's tables. The static data field is set by checkout and read
 * by lastOrder and the assertions, so checkout must run first. An online order whose payment was
 * not marked paid with payNextTransaction beforehand is cancelled.
 */
package com.lanlavel.customer.ecom;

import static com.lanlavel.customer.TestSupport.follow;
import static com.lanlavel.customer.TestSupport.server;
import static com.lanlavel.customer.TestSupport.texts;
import static com.lanlavel.customer.TestSupport.waitFor;
import static com.lanlavel.customer.TestSupport.waitForReplies;
import static com.lanlavel.customer.ecom.StoreSteps.home;
import static com.lanlavel.customer.ecom.StoreSteps.store;
import static com.lanlavel.customer.ecom.StoreSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.lanlavel.customer.R;
import com.lanlavel.stubserver.Store;
import com.paytm.pgsdk.PaytmPGService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PlaceOrderActivityTest {

    /** What the server holds. */
    private static Store data;

    /** The checkout of the service's cart holding the offers, with the server's clock at the hour today. */
    private static PlaceOrderActivity checkout(String service, int hour, String... offers) {
        GroceryDashboard store = store(home(), service);
        data = server().store;
        // Pinning the server's clock at hour:00 today decides which of today's slots have started.
        // For example, at hour 10 the 9AM to 1PM slot is gone and 1PM to 5PM and 5PM to 9PM
        // remain.
        data.clock = Clock.fixed(LocalDate.now().atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
        for (String offer : offers) {
            // Each offer is found by its row title and its add button is tapped, putting one of
            // each into the cart.
            tap(store.findViewById(R.id.offers_rc), offer, R.id.add_btn);
        }
        tap(store.findViewById(R.id.cart_rl));
        CartActivity cart = (CartActivity) follow(store);
        tap(cart.findViewById(R.id.checkout_btn));
        PlaceOrderActivity checkout = (PlaceOrderActivity) follow(cart);
        Spinner dates = checkout.findViewById(R.id.delivery_date);
        // Either the date spinner gets its adapter, or the whole delivery choice is hidden, as it
        // is for the Bakery checkout below.
        waitFor(() -> dates.getAdapter() != null || checkout.findViewById(R.id.deliverySelection_linearLayout).getVisibility() == View.GONE);
        // and the service's messages, which its confirm dialog shows
        waitForReplies();
        return checkout;
    }

    /**
     * Idling the main looper after setSelection lets the spinner's selection handler run, so the
     * slot list is rebuilt before the caller reads it.
     */
    private static void choose(PlaceOrderActivity checkout, int spinner, int position) {
        ((Spinner) checkout.findViewById(spinner)).setSelection(position);
        shadowOf(checkout.getMainLooper()).idle();
    }

    /**
     * The adapter's items are read, not the drawn rows, so every offered slot is listed.
     */
    private static List<String> slots(PlaceOrderActivity checkout) {
        Spinner slots = checkout.findViewById(R.id.subscribe_delivery_time);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < slots.getAdapter().getCount(); i++) {
            shown.add(slots.getAdapter().getItem(i).toString());
        }
        return shown;
    }

    /** Confirms the order in the dialog the checkout button opens. */
    private static void placeOrder(PlaceOrderActivity checkout) {
        tap(checkout.findViewById(R.id.checkout_btn));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).startsWith("Confirm Order\nAre you sure you want to confirm your order\n"));
        tap(confirm.findViewById(R.id.yes));
    }

    private static JsonObject lastOrder() {
        // The order just placed is taken as the last row of serviceOrders.
        return data.table("serviceOrders").get(data.table("serviceOrders").size() - 1);
    }

    private static String snackbar(PlaceOrderActivity checkout) {
        View bar = checkout.findViewById(R.id.snackbar_text);
        // Until a snackbar is shown its view is absent, which reads as empty text so waitFor can
        // poll it.
        return bar == null ? "" : texts(bar);
    }

    @Test
    public void offersTodaysSlotsThatHaveNotStarted() {
        PlaceOrderActivity checkout = checkout("Grocery", 10, "Basmati Rice");
        waitFor(() -> texts(checkout.findViewById(R.id.dynamicMsg_tv)).trim().equals("Orders before 5 PM are delivered today."));
        tap(checkout.findViewById(R.id.checkout_btn));
        // Checking out with no date chosen is refused before any dialog opens.
        assertEquals("Please select the delivery date\n", snackbar(checkout));

        // Position 0 is today. At hour 10 only two of today's slots are left, while position 1,
        // tomorrow, offers all three.
        choose(checkout, R.id.delivery_date, 0);
        assertEquals(List.of("1PM to 5PM ", "5PM to 9PM "), slots(checkout));
        tap(checkout.findViewById(R.id.checkout_btn));
        // A date without a chosen slot is still refused.
        assertEquals("Please define the delivery slots\n", snackbar(checkout));
        choose(checkout, R.id.delivery_date, 1);
        assertEquals(List.of("9AM to 1PM ", "1PM to 5PM ", "5PM to 9PM "), slots(checkout));

        // At hour 17 even the 5PM to 9PM slot counts as started, because a slot starting at the
        // current hour is excluded. Choosing today therefore leaves no slot, and the slot spinner
        // is hidden.
        PlaceOrderActivity evening = checkout("Grocery", 17, "Basmati Rice");
        choose(evening, R.id.delivery_date, 0);
        assertEquals(View.GONE, evening.findViewById(R.id.subscribe_delivery_time).getVisibility());
    }

    @Test
    public void placesACashOnDeliveryOrder() {
        PlaceOrderActivity checkout = checkout("Grocery", 10, "Basmati Rice", "Potato Chips");
        // Worked totals: 100 for the rice plus 25 for the chips is 125 for 2 items. That is under
        // the 200 free-delivery threshold, so the 20 charge applies, giving 145.
        assertTrue(texts(checkout.getWindow().getDecorView()).contains("125\n(2 items)\n20\n(Free Delivery above 200)\n145\n"));
        tap(checkout.findViewById(R.id.cod));
        // Tomorrow, then its first slot. deliveryDate is stored as the date followed by the slot's
        // text.
        choose(checkout, R.id.delivery_date, 1);
        choose(checkout, R.id.subscribe_delivery_time, 0);
        placeOrder(checkout);

        // The status screen starts only after the server accepts the order, so waiting for it
        // waits for the reply.
        waitFor(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        JsonObject order = lastOrder();
        assertEquals(LocalDate.now().plusDays(1) + " 9AM to 1PM ", order.get("deliveryDate").getAsString());
        assertEquals("COD", order.get("paymentMode").getAsString());
        assertEquals(125, order.get("totalAmount").getAsInt());
        assertEquals(20, order.get("deliveryCharges").getAsInt());
        // Each item records both prices. totalAmount 125 is the sum of the discounted prices, 100
        // + 25, each with quantity 1.
        assertEquals("[{\"productId\":1,\"quantity\":1,\"actualPrice\":120,\"discountedPrice\":100,\"name\":\"Basmati Rice\",\"units\":\"kg\",\"onOffer\":true},"
                + "{\"productId\":4,\"quantity\":1,\"actualPrice\":30,\"discountedPrice\":25,\"name\":\"Potato Chips\",\"units\":\"g\",\"onOffer\":true}]",
                order.get("items").toString());
        // 49 shows the one ordered unit taken from product 1's stock.
        assertEquals(49, data.find("products", "id", "1").get("stock").getAsInt());
        // The cart, a static list, is emptied once the order is placed.
        assertTrue(GlobalVariables.selectedProductList.isEmpty());
        OrderStatusEcomActivity status = (OrderStatusEcomActivity) follow(checkout);
        // SO3 is numbered after the two seeded orders.
        assertTrue(texts(status.getWindow().getDecorView()).contains("\nSO3\nCOD\n" + LocalDate.now().plusDays(1) + " 9AM to 1PM \n"));
    }

    @Test
    public void anUnpaidOnlineOrderIsCancelled() {
        // The Bakery checkout hides date and slot selection and pays online.
        PlaceOrderActivity checkout = checkout("Bakery", 10, "Wheat Bread");
        assertEquals(View.GONE, checkout.findViewById(R.id.deliverySelection_linearLayout).getVisibility());
        placeOrder(checkout);

        // With no payment prepared, the payment fails. The order is cancelled and its stock
        // returned, while the cart keeps the bread for another try.
        waitFor(() -> snackbar(checkout).equals("Your Payment could not process\n"));
        JsonObject order = lastOrder();
        assertEquals("Cancelled", order.get("status").getAsString());
        assertEquals("PAYTM", order.get("paymentMode").getAsString());
        assertEquals(20, data.find("products", "id", "5").get("stock").getAsInt());
        assertEquals(1, GlobalVariables.selectedProductList.size());
        assertNull(shadowOf(checkout).peekNextStartedActivity());
    }

    @Test
    public void aPaidOnlineOrderIsPlaced() {
        PlaceOrderActivity checkout = checkout("Bakery", 10, "Wheat Bread");
        // Marks the next transaction as paid, so the payment callback reports success.
        PaytmPGService.payNextTransaction();
        placeOrder(checkout);

        waitFor(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        JsonObject order = lastOrder();
        assertEquals("Placed", order.get("status").getAsString());
        assertEquals("TXN_SUCCESS", order.get("txnStatus").getAsString());
        // txnAmount is stored as a string, unlike totalAmount.
        assertEquals("50", order.get("txnAmount").getAsString());
        assertTrue(GlobalVariables.selectedProductList.isEmpty());
        assertTrue(texts(follow(checkout).getWindow().getDecorView()).contains("\nSO3\nPAYTM\n"));
    }
}
