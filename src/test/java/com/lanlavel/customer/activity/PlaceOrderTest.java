/*
 * Drives the bulk-order screen from start to finish. It waits for the served water types to list,
 * then fills in the address and landmark. It picks tomorrow in the date dialog and a delivery
 * slot, then submits. The test expects an acknowledgement dialog, and confirming it sends the
 * customer to the water home and finishes the screen.
 */
package com.lanlavel.customer.activity;

import static com.lanlavel.customer.TestSupport.texts;
import static com.lanlavel.customer.TestSupport.waitFor;
import static com.lanlavel.customer.activity.WaterOrdering.dialog;
import static com.lanlavel.customer.activity.WaterOrdering.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;

import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.initial.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class PlaceOrderTest {

    @Test
    public void aBulkOrderRequestListsTheWaterServedAndIsAcknowledged() {
        TestSupport.signIn("9876543210");
        PlaceOrder screen = TestSupport.open(PlaceOrder.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() > 0);
        // Passing texts(list) as the message prints the whole list if the first row is not the
        // expected brand and size.
        assertTrue(texts(list), texts(list).startsWith("Bisleri\n20"));

        ((EditText) screen.findViewById(R.id.address)).setText("Plot 12, Road 3");
        ((EditText) screen.findViewById(R.id.landmark)).setText("Near the park");
        // The imported tap waits before clicking, so that this first tap is not ignored as coming
        // too soon after the screen opened.
        tap(screen.findViewById(R.id.booking_date));
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run from zero, so a May date is set as month 4 here.
        picker.updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // The field shows the date as year/month/day without zero padding, e.g. 2026/3/7; the
        // expected string is built the same way from the unpadded LocalDate parts.
        assertEquals(tomorrow.getYear() + "/" + tomorrow.getMonthValue() + "/" + tomorrow.getDayOfMonth(), texts(screen.findViewById(R.id.booking_date)).trim());
        Spinner slots = screen.findViewById(R.id.delivery_slot_spinner);
        // Three delivery slots are offered; index 1 selects the second.
        assertEquals(3, slots.getAdapter().getCount());
        slots.setSelection(1);

        tap(screen.findViewById(R.id.btn_next));
        assertTrue(dialog().startsWith("Bulk Order\nYour bulk order request has been received."));
        // Tapping Yes in the acknowledgement dialog is what leaves the screen.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
        assertEquals(DashboardActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
