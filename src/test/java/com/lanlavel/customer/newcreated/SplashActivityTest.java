/*
 * Checks the launcher path. The splash waits 3 s and opens a router, and the router's next screen
 * depends on the saved session. A signed-in customer reaches MainDashboard. logOut checks that
 * each home's logout item opens login, finishes the home and clears the saved number, and that a
 * fresh start then goes to login. Corporate and commercial accounts are signed in and their homes
 * opened directly.
 */
package com.lanlavel.customer.newcreated;

import static com.lanlavel.customer.TestSupport.waitFor;
import static com.lanlavel.customer.TestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;

import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.ecom.MainDashboard;
import com.lanlavel.customer.initial.CorporateDashboard;
import com.lanlavel.customer.initial.LoginActivity;
import com.lanlavel.customer.loginupdate.CommercialUserDetailsActivity;
import com.lanlavel.customer.utils.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        // Started before any screen, so every request goes to the stub server.
        TestSupport.server();
    }

    /** Starts the app as the launcher does: past the splash's 3 s, the router it opens. */
    private Activity start() {
        // setup runs the splash's creation, and idling 3 s runs its delayed start of the router.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return TestSupport.follow(splash);
    }

    /**
     * Throws a NullPointerException if the screen started nothing.
     */
    private static String next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    /** Taps the home's drawer item: it opens the login screen and closes, and the next start shows login. */
    private void logOut(Activity home, int drawer, int item) {
        ((NavigationView) home.findViewById(drawer)).getMenu().performIdentifierAction(item, 0);
        // Only the customer dashboard asks to confirm logout, so only it needs the dialog's
        // positive button.
        if (home instanceof MainDashboard) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(LoginActivity.class.getName(), next(home));
        assertTrue(home.isFinishing());
        assertEquals("", PreferencesManager.getInstance(app).getMOBILE_NUMBER());
        // A fresh start after logout routes to login, which shows the session is gone.
        assertEquals(LoginActivity.class.getName(), next(start()));
    }

    @Test
    public void aSignedInCustomerGoesStraightHomeUntilLoggingOutThere() {
        TestSupport.signIn("9876543210");
        // The router reads a position for a signed-in customer, so one is set before the start.
        TestSupport.position(12.9716, 77.64);
        // start returns the router, and following it gives the home screen.
        Activity home = TestSupport.follow(start());
        assertEquals(MainDashboard.class, home.getClass());
        logOut(home, R.id.whatYouWantInLeftDrawer, R.id.logout);
        // The customer logout also clears the isLogin flag.
        assertEquals("", app.getSharedPreferences("UserPrefereces", Context.MODE_PRIVATE).getString("isLogin", ""));
    }

    @Test
    public void theCorporateAndTheCommercialUserLogOutOfTheirHomes() {
        TestSupport.signIn("9876543211");
        // The corporate drawer uses its own logout item id.
        logOut(TestSupport.open(CorporateDashboard.class, new Intent(app, CorporateDashboard.class)), R.id.nav_view, R.id.nav_logout);

        TestSupport.signIn("9876543212");
        Activity home = TestSupport.open(CommercialUserDetailsActivity.class, new Intent(app, CommercialUserDetailsActivity.class));
        // Waits for the details before logging out, so the fetch is done first.
        waitForText(home, "Corner Cafe");
        logOut(home, R.id.nav_view, R.id.logout);
        // The commercial logout also clears the customer id.
        assertEquals("", PreferencesManager.getInstance(app).getCUSTOMERID());
    }
}
