/*
 * Opens ReferalActivity for a signed-in customer and checks that its tab strip names the Earn
 * Points and Claim Points tabs, and that the pager's pages explain earning points per order and
 * claiming a free ISI can over 150 points.
 */
package com.lanlavel.customer.fragments;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.activity.ReferalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReferralTabsTest {

    @Test
    public void theReferralScreensTabsSayHowPointsAreEarnedAndClaimed() {
        TestSupport.server();
        TestSupport.signIn("9876543210");
        ReferalActivity screen = TestSupport.open(ReferalActivity.class, new Intent(RuntimeEnvironment.getApplication(), ReferalActivity.class));
        // The texts are gathered from the whole tab strip and pager, so the check does not depend
        // on which tab is selected.
        String tabs = TestSupport.texts(screen.findViewById(R.id.tabs));
        String pages = TestSupport.texts(screen.findViewById(R.id.viewpager));
        // The collected text is the failure message, so a failure prints what the screen showed;
        // contains lets the pages hold other text as well.
        assertTrue(tabs, tabs.contains("Earn Points") && tabs.contains("Claim Points"));
        assertTrue(pages, pages.contains("Earn points on every water order") && pages.contains("more than 150 points, claim one free ISI can"));
    }
}
