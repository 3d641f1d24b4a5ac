/*
 * Puts an OnSingleClickListener on a bare View and moves Robolectric's main-looper clock between
 * performClick calls, checking which taps reach onSingleClick according to the time that has
 * passed.
 */
package com.lanlavel.customer.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OnSingleClickListenerTest {

    /**
     * A field rather than a local because the anonymous listener increments it.
     */
    private int clicks;

    @Test
    public void aSecondClickInsideTheIntervalIsIgnoredAndKeepsBlocking() {
        View button = new View(RuntimeEnvironment.getApplication());
        button.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                clicks++;
            }
        });
        // Moves the clock one second ahead before the first tap, so that tap is timed well clear
        // of the clock's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        button.performClick();
        assertEquals(1, clicks);

        // Taps at 400 ms and 800 ms after the counted one are both dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        button.performClick();
        assertEquals("rapid taps stay blocked", 1, clicks);

        // This tap comes 1401 ms after the counted tap and 601 ms after the last dropped one, and
        // it counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(601));
        button.performClick();
        assertEquals(2, clicks);
    }
}
