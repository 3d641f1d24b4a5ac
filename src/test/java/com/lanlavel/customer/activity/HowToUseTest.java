/*
 * Opens the help screen directly, with no sign-in or server, and checks its action-bar title and
 * that the ordering step about choosing Premium or Economy appears among its content's text.
 */
package com.lanlavel.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanlavel.customer.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HowToUseTest {

    @Test
    public void theHelpScreenShowsTheStepsOfOrdering() {
        HowToUse screen = TestSupport.open(HowToUse.class, new Intent(RuntimeEnvironment.getApplication(), HowToUse.class));
        assertEquals("How to use", screen.getSupportActionBar().getTitle());
        // The text is matched anywhere under the content view, so moving the step into another
        // child view keeps this passing.
        assertTrue(TestSupport.texts(screen.findViewById(android.R.id.content)).contains("choose Premium or Economy"));
    }
}
