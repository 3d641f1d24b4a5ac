/*
 * Checks the pending-payments screen for two signed-in customers. One has an unpaid delivered
 * order, which shows as the single list row. The other has nothing due, and the screen shows the
 * server's message instead of rows.
 */
package com.lanlavel.customer.activity;

import static com.lanlavel.customer.TestSupport.texts;
import static com.lanlavel.customer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentOptionsTest {

    @Test
    public void pendingPaymentsAreTheOrdersStillToBePaid() {
        TestSupport.signIn("9876543210");
        PaymentOptions screen = TestSupport.open(PaymentOptions.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Rows arrive only after the screen's request returns, so the test polls until the list
        // has laid out a child before it reads one.
        waitFor(() -> list.getChildCount() > 0);
        // the delivered monthly order; the paid one is not listed
        assertEquals(1, list.getAdapter().getItemCount());
        // texts ends every text with a newline, so this checks the row's fields in order: order
        // id, time, type, status, water, quantity, unit price, total (2 × 55 = 110), supplier and
        // driver.
        assertEquals("LV2\n2024-05-02 10:15:00\nSchedule\nDelivered\nKinley\n2\n55\n110\nBlueDrop Supplies\nSuresh K\n", texts(list.getChildAt(0)));
        assertEquals("Pending History", screen.getSupportActionBar().getTitle());
    }

    @Test
    public void withNothingDueTheServersMessageShows() {
        // A different customer number, one with no unpaid orders.
        TestSupport.signIn("9876543212");
        PaymentOptions screen = TestSupport.open(PaymentOptions.class, new Intent());
        TextView message = screen.findViewById(R.id.pending_msg_view);
        // The message view only becomes visible once the reply is handled, so the test waits on
        // isShown rather than asserting at once.
        waitFor(message::isShown);
        assertTrue(texts(message).contains("You have no pending payments."));
    }
}
