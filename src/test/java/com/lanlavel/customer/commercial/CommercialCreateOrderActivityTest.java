/*
 * Checks the older commercial order screen by taking the intent the commercial home sends,
 * retargeting it at CommercialCreateOrderActivity and driving it with the helpers of
 * ComCreateOrderNewActivityTest. Online payment, the starting choice, is refused whether left as
 * it is or clicked, and nothing reaches the server; cash on delivery then places the order, whose
 * stored fields are checked.
 */
package com.lanlavel.customer.commercial;

import static com.lanlavel.customer.TestSupport.open;
import static com.lanlavel.customer.TestSupport.texts;
import static com.lanlavel.customer.TestSupport.waitFor;
import static com.lanlavel.customer.commercial.ComCreateOrderNewActivityTest.click;
import static com.lanlavel.customer.commercial.ComCreateOrderNewActivityTest.confirm;
import static com.lanlavel.customer.commercial.ComCreateOrderNewActivityTest.lastOrder;
import static com.lanlavel.customer.commercial.ComCreateOrderNewActivityTest.orderPlaced;
import static com.lanlavel.customer.commercial.ComCreateOrderNewActivityTest.orders;
import static com.lanlavel.customer.commercial.ComCreateOrderNewActivityTest.pick;
import static com.lanlavel.customer.commercial.ComCreateOrderNewActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.lanlavel.customer.R;
import com.lanlavel.customer.loginupdate.CommercialUserDetailsActivity;
import com.lanlavel.customer.loginupdate.CommercialUserDetailsActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class CommercialCreateOrderActivityTest {

    @Test
    public void onlyCashOnDeliveryPassesAndTheOrderIsStoredAsItsCodeSendsIt() {
        CommercialUserDetailsActivity home = CommercialUserDetailsActivityTest.home();
        home.findViewById(R.id.createOrder_tv).performClick();
        // setClass keeps the intent's extras and action and changes only its target.
        Intent intent = shadowOf(home).getNextStartedActivity().setClass(home, CommercialCreateOrderActivity.class);
        final CommercialCreateOrderActivity screen = open(CommercialCreateOrderActivity.class, intent);
        // The date spinner gains an adapter once delivery dates have loaded.
        waitFor(() -> ((Spinner) screen.findViewById(R.id.delivery_date)).getAdapter() != null);

        tap(screen, "+");
        pick(screen, R.id.delivery_date, 1);
        pick(screen, R.id.subscribe_delivery_time, 2);
        click(screen, R.id.proceed_order);
        assertTrue("online, the starting choice, is refused",
                texts(screen.getWindow().getDecorView()).contains("Please select the payment method"));
        click(screen, R.id.online);
        click(screen, R.id.proceed_order);
        // Clicking online explicitly is refused too, so the store still holds no order for the
        // customer.
        assertEquals(0, orders().size());

        click(screen, R.id.cod);
        confirm(screen);
        waitFor(() -> orderPlaced());
        JsonObject order = lastOrder();
        // One "+" from the minimum of 10 gives 11 cans, and 11 × 35 = 385 with no online charge.
        assertEquals("11", order.get("noofcans").getAsString());
        assertEquals("385", order.get("totalPrice").getAsString());
        assertEquals("COD", order.get("paymentType").getAsString());
        assertEquals("Indiranagar", order.get("customerAddress").getAsString());
        // Slot position 2 is "5PM to 9PM" and date position 1 is tomorrow.
        assertEquals("5PM to 9PM " + LocalDate.now().plusDays(1), order.get("subscribeDeliveryTime").getAsString());
    }
}
