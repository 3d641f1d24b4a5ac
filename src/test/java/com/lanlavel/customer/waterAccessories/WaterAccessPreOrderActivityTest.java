/*
 * Tests the order summary that follows the catalogue. review picks items on a fresh catalogue and
 * proceeds; the tests then check the delivery charge rule, quantity limits, deletion and the
 * payment choice. confirm and orderScreen drive ordering through to the order-details screen, and
 * lastOrder reads the server's newest order to check what was sent. Online payment goes through
 * the PaytmPGService the app uses, which the test tells to pay the next transaction.
 */
package com.lanlavel.customer.waterAccessories;

import static com.lanlavel.customer.TestSupport.follow;
import static com.lanlavel.customer.TestSupport.texts;
import static com.lanlavel.customer.TestSupport.waitFor;
import static com.lanlavel.customer.waterAccessories.WaterAccessMainActivityTest.pick;
import static com.lanlavel.customer.waterAccessories.WaterAccessMainActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.stubserver.StubServer;
import com.paytm.pgsdk.PaytmPGService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WaterAccessPreOrderActivityTest {

    /**
     * The stub server, whose orders table the assertions read.
     */
    private StubServer server;

    @Before
    public void signIn() {
        server = TestSupport.server();
        TestSupport.signIn("9876543210");
    }

    /** Picks the pump and the stand (a quantity of 0 leaves it out) and proceeds to the order summary. */
    private static WaterAccessPreOrderActivity review(int pumps, int stands) {
        // Each call opens a new catalogue through the same path as the catalogue tests.
        WaterAccessMainActivity catalogue = WaterAccessMainActivityTest.openAccessories();
        List<View> cards = rows(catalogue, R.id.wa_recyclerView);
        // The guard matters because pick always ticks the box, so calling it with 0 would still
        // select the item at quantity 1.
        if (pumps > 0) {
            pick(cards.get(0), pumps);
        }
        if (stands > 0) {
            pick(cards.get(1), stands);
        }
        catalogue.findViewById(R.id.wa_proceed_btn).performClick();
        WaterAccessPreOrderActivity screen = (WaterAccessPreOrderActivity) follow(catalogue);
        // The summary counts as loaded once its delivery-charge strip has its "below" message.
        waitFor(() -> texts(screen.findViewById(R.id.deliveryCharges_strip_tv)).contains("below"));
        return screen;
    }

    private static String total(Activity screen) {
        // The delivery charge and the grand total, joined into one string as shown.
        return texts(screen.findViewById(R.id.wapo_delivaryChrgsTv)) + texts(screen.findViewById(R.id.wapo_totalPriceTv));
    }

    /**
     * payment is the view id of the payment option, R.id.cod or R.id.online; it must be tapped
     * before confirming, or the summary only shows a toast.
     */
    private static void confirm(WaterAccessPreOrderActivity screen, int payment) {
        screen.findViewById(payment).performClick();
        screen.findViewById(R.id.wapo_confirmOrdrBtn).performClick();
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to place this order?", shadowOf(sure).getMessage().toString());
        sure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The order the server took last. */
    private JsonObject lastOrder() {
        // The newest order is the last row, so this relies on the store adding rows in order.
        List<JsonObject> orders = server.store.table("orders");
        return orders.get(orders.size() - 1);
    }

    private static WaterAccessOrdrCompltdActvty orderScreen(WaterAccessPreOrderActivity screen) {
        // The next activity starts only after the server answers, so the test polls for it before
        // following.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return (WaterAccessOrdrCompltdActvty) follow(screen);
    }

    @Test
    public void reviewAndPlaceTheOrderCashOnDelivery() {
        WaterAccessPreOrderActivity screen = review(1, 1);
        assertEquals("A Delivery Charges of ₹30 is applicable for order value below ₹500\n",
                texts(screen.findViewById(R.id.deliveryCharges_strip_tv)));
        List<View> rows = rows(screen, R.id.wapo_recyclerView);
        assertEquals("Water Dispenser Pump\n-\n1\n+\n₹ 200\n", texts(rows.get(0)));
        assertEquals("Can Stand\n-\n1\n+\n₹ 300\n", texts(rows.get(1)));
        // Pump 200 plus stand 300 is 500, which is not below 500, so the charge is 0 and the total
        // 500.
        assertEquals("₹ 0\n₹ 500\n", total(screen));
        assertEquals("Home\n", texts(screen.findViewById(R.id.address_type)));

        confirm(screen, R.id.cod);
        WaterAccessOrdrCompltdActvty placed = orderScreen(screen);

        JsonObject order = lastOrder();
        assertEquals("Accessories", order.get("orderType").getAsString());
        assertEquals("COD", order.get("paymentType").getAsString());
        assertEquals("no charge at the minimum, as shown", 0, order.get("deliveryCharges").getAsLong());
        assertEquals("500", order.get("totalPrice").getAsString());
        assertEquals("9876543210", order.get("customerMobileNumber").getAsString());
        assertEquals("12, 5th Cross, Indiranagar, Bengaluru", order.get("customerAddress").getAsString());
        assertEquals(2, order.getAsJsonArray("items").size());

        // The delivery date shown is the day after today.
        assertEquals(order.get("orderId").getAsString() + "\n" + LocalDate.now().plusDays(1) + "\nCOD\n", texts(placed.findViewById(R.id.waoc_order_id))
                + texts(placed.findViewById(R.id.waoc_delavery_date)) + texts(placed.findViewById(R.id.waoc_payment_method)));
        List<View> items = rows(placed, R.id.waoc_recyclerView);
        // The order screen shows each item's unit price, the pump's as 200.0, then the line total.
        assertEquals("Water Dispenser Pump\n1\n₹ 200.0\n₹ 200\n", texts(items.get(0)));
        assertEquals("Can Stand\n1\n₹ 300\n₹ 300\n", texts(items.get(1)));
        assertEquals("₹ 0\n₹ 500\n", texts(placed.findViewById(R.id.waoc_deliveryChrgsTv)) + texts(placed.findViewById(R.id.waoc_total_price)));
    }

    @Test
    public void payOnlineThroughPaytm() {
        // Two pumps come to 400, which is below 500, so 30 is added for a total of 430.
        WaterAccessPreOrderActivity screen = review(2, 0);
        confirm(screen, R.id.online);
        // With no successful payment, the order is first stored and then ends up Cancelled; the
        // test waits for both that and the message.
        waitFor(() -> lastOrder().get("status").getAsString().equals("Cancelled"));
        JsonObject unpaid = lastOrder();
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("Your order " + unpaid.get("orderId").getAsString() + " is Cancelled"));
        assertEquals("PAYTM", unpaid.get("paymentType").getAsString());
        assertEquals("the charge below the minimum is sent as shown", 30, unpaid.get("deliveryCharges").getAsLong());
        assertEquals("Cancelled", unpaid.get("status").getAsString());

        // confirming again, paid this time (only a test can make the gateway answer so), orders the items picked
        PaytmPGService.payNextTransaction();
        confirm(screen, R.id.online);
        WaterAccessOrdrCompltdActvty placed = orderScreen(screen);
        JsonObject paid = lastOrder();
        assertEquals("TXN_SUCCESS", paid.get("txnStatus").getAsString());
        assertEquals("New Order", paid.get("status").getAsString());
        // The second order carries the same two pumps picked before.
        assertEquals(1, paid.getAsJsonArray("items").size());
        JsonObject item = paid.getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("Water Dispenser Pump 2", item.get("name").getAsString() + " " + item.get("quantity").getAsString());
        assertEquals(paid.get("orderId").getAsString() + "\nPAYTM\n₹ 430\n", texts(placed.findViewById(R.id.waoc_order_id))
                + texts(placed.findViewById(R.id.waoc_payment_method)) + texts(placed.findViewById(R.id.waoc_total_price)));
    }

    @Test
    public void grandTotalFollowsQuantitiesAndTheDeliveryCharge() {
        WaterAccessPreOrderActivity screen = review(2, 0);
        assertEquals("below ₹500 the charge is added", "₹ 30\n₹ 430\n", total(screen));
        // Three pumps come to 600, which is not below 500, so the charge drops to 0.
        rows(screen, R.id.wapo_recyclerView).get(0).findViewById(R.id.wapoi_increaseTv).performClick();
        assertEquals("₹ 0\n₹ 600\n", total(screen));
        // Three decreases from 3 give 2, then 1, then 1 again; 200 plus 30 is 230.
        for (int i = 0; i < 3; i++) {
            rows(screen, R.id.wapo_recyclerView).get(0).findViewById(R.id.wapoi_decreaseTv).performClick();
        }
        assertEquals("no fewer than one", "₹ 30\n₹ 230\n", total(screen));
        // Sixty increases from 1 stop at 50, and 50 times 200 is 10000, so no charge is added.
        for (int i = 0; i < 60; i++) {
            rows(screen, R.id.wapo_recyclerView).get(0).findViewById(R.id.wapoi_increaseTv).performClick();
        }
        assertEquals("no more than fifty", "Water Dispenser Pump\n-\n50\n+\n₹ 10000\n", texts(rows(screen, R.id.wapo_recyclerView).get(0)));
        assertEquals("₹ 0\n₹ 10000\n", total(screen));
    }

    @Test
    public void removeItemsAndChooseHowToPay() {
        WaterAccessPreOrderActivity screen = review(1, 2);
        // Confirming before a payment option is chosen only shows a toast.
        screen.findViewById(R.id.wapo_confirmOrdrBtn).performClick();
        assertEquals("Please select the payment method", ShadowToast.getTextOfLatestToast());

        // Deleting a row that isn't the last removes it without asking; the two stands at 300 each
        // make 600, so no charge is added.
        rows(screen, R.id.wapo_recyclerView).get(0).findViewById(R.id.wapoi_deleteImg).performClick();
        List<View> rows = rows(screen, R.id.wapo_recyclerView);
        assertEquals(1, rows.size());
        assertEquals("Can Stand\n-\n2\n+\n₹ 600\n", texts(rows.get(0)));
        assertEquals("₹ 0\n₹ 600\n", total(screen));

        // Deleting the only row left asks first, and accepting closes the summary.
        rows.get(0).findViewById(R.id.wapoi_deleteImg).performClick();
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Would you like to remove Last item and Go Back?", shadowOf(last).getMessage().toString());
        last.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
