/*
 * Signs in the corporate number 9876543211 and opens CorporateDashboard, checking the rows of the
 * confirmed-subscription list and that each drawer item starts its screen. A second test sets
 * every stored subscription's statusFlag to "1" and expects "No Request Placed" with an empty
 * list. openHome is public and static, so other tests can reuse the signed-in corporate home.
 */
package com.lanlavel.customer.initial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.corporateactivity.MyOrderList;
import com.lanlavel.customer.corporateactivity.MySubscriptionList;
import com.lanlavel.customer.corporateactivity.RequestQuote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CorporateDashboardTest {

    /** The corporate home as OtpAuthentication opens it after a corporate sign-in. */
    public static CorporateDashboard openHome() {
        TestSupport.signIn("9876543211");
        return TestSupport.open(CorporateDashboard.class, new Intent(RuntimeEnvironment.getApplication(), CorporateDashboard.class));
    }

    @Test
    public void homeListsTheConfirmedSubscriptionsAndItsDrawerOpensEachScreen() {
        CorporateDashboard home = openHome();
        final RecyclerView list = home.findViewById(R.id.current_subscription_recycler);
        // The list fills only after the server answers, so the test waits for a first row before
        // reading any text.
        TestSupport.waitFor(() -> list.getChildCount() > 0);

        String texts = TestSupport.texts(home.getWindow().getDecorView());
        // The greeting shows the corporate customer's name, Brightdesk Offices.
        assertTrue(texts, texts.contains("Welcome Brightdesk Offices"));
        // the daily 20-can subscription: 12 cans ordered at 40 each, its slot and driver
        String daily = TestSupport.texts(list.getChildAt(0));
        assertEquals("20L ISI\n20\n12\n480\nschedule\ndaily\n9AM to 1PM\nRavi S\n9000000001\n", daily);
        // the manual one, scrolled to: 30 cans at 40 each, no slot or days
        list.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling above lets the scroll lay out the second row, so its view holder can be found by
        // adapter position.
        View manual = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("20L ISI\n30\n30\n1200\nmanual\nRavi S\n9000000001\n", TestSupport.texts(manual));
        // Exactly two confirmed subscriptions are listed: the daily one and the manual one.
        assertEquals(2, list.getAdapter().getItemCount());

        NavigationView drawer = home.findViewById(R.id.nav_view);
        // items and screens are parallel arrays: the menu item at index i must start screens[i],
        // so the dashboard item restarts CorporateDashboard and logout opens LoginActivity.
        int[] items = {R.id.request_quote, R.id.my_subscription, R.id.my_order, R.id.corporate_dashboard, R.id.nav_logout};
        Class<?>[] screens = {RequestQuote.class, MySubscriptionList.class, MyOrderList.class, CorporateDashboard.class, LoginActivity.class};
        for (int i = 0; i < items.length; i++) {
            drawer.getMenu().performIdentifierAction(items[i], 0);
            // getNextStartedActivity removes each intent from the queue, so each step of the loop
            // sees only the screen its own item started.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void withNoConfirmedSubscriptionTheHomeSaysNoRequestPlaced() {
        TestSupport.signIn("9876543211");
        // The stored rows are changed in place before the screen opens, so the server's answers to
        // the screen already carry statusFlag "1".
        for (JsonObject s : TestSupport.server().store.table("corporateSubscriptions")) {
            s.addProperty("statusFlag", "1");
        }
        CorporateDashboard home = TestSupport.open(CorporateDashboard.class, new Intent(RuntimeEnvironment.getApplication(), CorporateDashboard.class));
        TestSupport.waitFor(() -> TestSupport.texts(home.getWindow().getDecorView()).contains("No Request Placed"));
        // The message can show before the list has laid out, so the looper is idled before the
        // empty list is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.current_subscription_recycler)).getChildCount());
    }
}
