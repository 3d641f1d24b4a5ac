/*
 * Checks that each row of the More screen, reached from the dashboard drawer, starts what it
 * names. The rows cover the referral, points and help screens, two web pages, the dialer, a share
 * sheet and a rate dialog. The helper waits out the screen's 3 s guard between taps before each
 * row. The test also checks that a quick second tap is ignored and that back closes the screen.
 */
package com.lanlavel.customer.newcreated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;

import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.activity.HowToUse;
import com.lanlavel.customer.activity.LanlaVelPoints;
import com.lanlavel.customer.activity.MyEarningsPoints;
import com.lanlavel.customer.activity.ReferalActivity;
import com.lanlavel.customer.ecom.MainDashboard;
import com.lanlavel.customer.ecom.MainDashboardTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    /**
     * Set inside the test before the helper is used.
     */
    private MoreActivity more;

    /** Taps the row once the 3 s after the last accepted tap have passed, and returns what it started. */
    private Intent tap(int row) {
        // Moves the clock past the guard left by the previous accepted tap, or this tap would be
        // ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        more.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the row started nothing.
        return shadowOf(more).getNextStartedActivity();
    }

    @Test
    public void eachRowOpensWhatItNames() {
        TestSupport.server();
        TestSupport.signIn("9876543210");
        // Opens the dashboard at a fixed position and place through MainDashboardTest's helper.
        MainDashboard home = MainDashboardTest.homeAt(12.9716, 77.64, "Indiranagar", "Bengaluru", "560038");
        ((NavigationView) home.findViewById(R.id.whatYouWantInLeftDrawer)).getMenu().performIdentifierAction(R.id.more, 0);
        more = (MoreActivity) TestSupport.follow(home);
        assertEquals("More Services", more.getSupportActionBar().getTitle().toString());

        assertEquals(ReferalActivity.class.getName(), tap(R.id.refer).getComponent().getClassName());
        assertEquals(MyEarningsPoints.class.getName(), tap(R.id.myEarnings).getComponent().getClassName());
        assertEquals(LanlaVelPoints.class.getName(), tap(R.id.pointSummary).getComponent().getClassName());
        assertEquals(HowToUse.class.getName(), tap(R.id.howToUse).getComponent().getClassName());
        // The privacy and terms rows carry their page address in the intent data.
        assertEquals("https://www.vendor.example/privacy.html", tap(R.id.privacyPolacy).getDataString());
        assertEquals("http://vendor.example/terms.html", tap(R.id.terms).getDataString());
        Intent call = tap(R.id.customerCare);
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:5550100199", call.getDataString());
        Intent share = tap(R.id.share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hey check out my Droplet app at: "));
        // a second tap within 3 s is ignored
        more.findViewById(R.id.refer).performClick();
        // The clock did not move since the share tap, so this tap falls within the guard and
        // starts nothing.
        assertNull(shadowOf(more).getNextStartedActivity());

        // The rate row starts nothing itself and only shows a dialog.
        assertNull(tap(R.id.likeUs));
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.texts(rate.getWindow().getDecorView()).contains("Rate application\nPlease, rate the app at GooglePlayStore"));
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's positive button opens the app's store page.
        assertEquals("market://details?id=com.lanlavel.customer", shadowOf(more).getNextStartedActivity().getDataString());

        more.onBackPressed();
        // Back closes the screen.
        assertTrue(more.isFinishing());
    }
}
