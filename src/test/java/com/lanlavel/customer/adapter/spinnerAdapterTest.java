/*
 * Checks that spinnerAdapter reports one item fewer than it holds, so a hint added last stays out
 * of the dropdown, while selecting the position equal to the count still makes that hint the
 * chosen item.
 */
package com.lanlavel.customer.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class spinnerAdapterTest {

    @Test
    public void theTrailingHintIsHiddenButSelectedFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        spinnerAdapter adapter = new spinnerAdapter(activity, android.R.layout.simple_spinner_item,
                new ArrayList<>(Arrays.asList("9AM to 1PM", "1PM to 5PM")));
        adapter.add("Available slots");
        Spinner spinner = new Spinner(activity);
        spinner.setAdapter(adapter);
        // With three items and a count of 2, position 2 is the hint.
        spinner.setSelection(adapter.getCount());

        assertEquals(2, adapter.getCount());
        assertEquals("Available slots", spinner.getSelectedItem());
    }
}
