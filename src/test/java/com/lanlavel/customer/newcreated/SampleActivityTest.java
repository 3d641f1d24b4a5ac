package com.lanlavel.customer.newcreated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;

import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.utils.UnCaughtException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SampleActivityTest {

    @Test
    public void theSampleScreenIsDeclaredAndACrashOffersItsReportOverTheScreenInFront() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(SampleActivity.class.getName(), app.getPackageManager().getActivityInfo(new ComponentName(app, SampleActivity.class), 0).name);
        SampleActivity screen = TestSupport.open(SampleActivity.class, new Intent());

        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof UnCaughtException);
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().getWindow().getDecorView().getHandler() != null);
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sorry...!\nUnfortunately, this application has stopped\nReport\n", TestSupport.texts(report.getWindow().getDecorView()));
        assertEquals(screen, ((ContextWrapper) report.getContext()).getBaseContext());
        // the report's thread waits for the tap on its own looper
        report.getWindow().getDecorView().getHandler().getLooper().quitSafely();
    }
}
