/*
 * Checks that DialogProgress survives a dismiss before anything was shown, keeps a single dialog
 * when shown twice, and can be dismissed from a worker thread, with the dialog closed once the
 * main looper has run its queued work.
 */
package com.lanlavel.customer.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogProgressTest {

    @Test
    public void dismissWorksWithNothingShownAndFromABackgroundThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final DialogProgress progress = new DialogProgress();
        // With no dialog shown yet, this dismiss must not throw.
        progress.dismissProgress();

        progress.showProgress(activity);
        // The second show must reuse the dialog rather than open another; the count of shown
        // dialogs at the end checks this.
        progress.showProgress(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                progress.dismissProgress();
            }
        });
        worker.start();
        worker.join();
        // Running the main looper's pending tasks lets any work the worker thread handed to the
        // main thread finish before the isShowing check.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertTrue("one dialog for the two shows", ShadowDialog.getShownDialogs().size() == 1);
    }
}
