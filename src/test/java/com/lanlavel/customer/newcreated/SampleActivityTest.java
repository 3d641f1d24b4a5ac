/*
 * Checks SampleActivity: that the manifest declares it and that opening it leaves
 * UnCaughtException as the default handler. On a crash, that handler shows a report dialog over
 * the screen in front. The second test checks that the date button opens a picker set to today. It
 * also checks that the picked date is logged under the SVS tag.
 */
package com.lanlavel.customer.newcreated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.utils.UnCaughtException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.LocalDate;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SampleActivityTest {

    @Test
    public void theSampleScreenIsDeclaredAndACrashOffersItsReportOverTheScreenInFront() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Fails if the manifest has no entry for the screen.
        assertEquals(SampleActivity.class.getName(), app.getPackageManager().getActivityInfo(new ComponentName(app, SampleActivity.class), 0).name);
        SampleActivity screen = TestSupport.open(SampleActivity.class, new Intent());

        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Opening the screen is expected to have installed this handler.
        assertTrue(handler instanceof UnCaughtException);
        // The handler is called directly instead of throwing, so the test thread keeps running.
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        // The report is built on another thread, so the test waits until it is the latest dialog
        // and its view is attached. A non-null handler shows the view is attached.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().getWindow().getDecorView().getHandler() != null);
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sorry...!\nUnfortunately, this application has stopped\nReport\n", TestSupport.texts(report.getWindow().getDecorView()));
        // The dialog's base context is the open screen, so the report sits over the screen in
        // front.
        assertEquals(screen, ((ContextWrapper) report.getContext()).getBaseContext());
        // the report's thread waits for the tap on its own looper
        report.getWindow().getDecorView().getHandler().getLooper().quitSafely();
    }

    @Test
    public void pickDateOpensAPickerAtTodayAndTakesTheDatePicked() {
        SampleActivity screen = TestSupport.open(SampleActivity.class, new Intent());
        screen.findViewById(R.id.dateBtn).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate today = LocalDate.now();
        // DatePicker months are zero-based, hence the +1 before comparing to LocalDate.
        assertEquals(today, LocalDate.of(picker.getDatePicker().getYear(), picker.getDatePicker().getMonth() + 1, picker.getDatePicker().getDayOfMonth()));

        // The month argument is zero-based, so 2 shows as 03 in the day/month/year label expected
        // below.
        picker.updateDate(2027, 2, 5);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("SVS");
        // Only the last SVS log entry is checked.
        assertEquals("upadte start Date label05/03/2027", logged.get(logged.size() - 1).msg);
    }
}
