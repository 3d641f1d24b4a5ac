/*
 * Opens the deposit screen the way a signed-in customer does, through the home screen's left
 * drawer, then checks its visible texts, its hidden menu button and that its back button finishes
 * it.
 */
package com.lanlavel.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.view.View;

import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.ecom.MainDashboard;
import com.lanlavel.customer.ecom.MainDashboardTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CanDepositActivityTest {

    @Test
    public void theDrawerOpensTheDepositScreenAndItsBackButtonCloses() {
        TestSupport.server();
        TestSupport.signIn("9876543210");
        // The location chooses where the home screen opens; follow then returns the activity that
        // the drawer item started.
        MainDashboard home = MainDashboardTest.homeAt(12.9716, 77.64, "Indiranagar", "Bengaluru", "560038");
        ((NavigationView) home.findViewById(R.id.whatYouWantInLeftDrawer)).getMenu().performIdentifierAction(R.id.can_deposit, 0);
        CanDepositActivity screen = (CanDepositActivity) TestSupport.follow(home);

        // texts joins every visible text under the content view, each one ending in a newline.
        assertEquals("Back\nCan Deposit\n", TestSupport.texts(screen.findViewById(android.R.id.content)));
        assertEquals(View.GONE, screen.findViewById(R.id.menuBtn).getVisibility());
        screen.findViewById(R.id.back_button).performClick();
        assertTrue(screen.isFinishing());
    }
}
