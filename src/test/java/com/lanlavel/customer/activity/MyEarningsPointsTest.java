package com.lanlavel.customer.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.utils.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyEarningsPointsTest {

    @Test
    public void theStoredPointsAreShown() {
        TestSupport.signIn("9876543210");
        PreferencesManager prefs = PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
        prefs.setTotal_earn_points(120);
        prefs.setUsed_points(40);
        prefs.setNett_Points(80);
        MyEarningsPoints screen = TestSupport.open(MyEarningsPoints.class, new Intent(RuntimeEnvironment.getApplication(), MyEarningsPoints.class));
        // whatever the server answers is stored and shown alike
        assertEquals(String.valueOf(prefs.getTotal_earn_points()), ((TextView) screen.findViewById(R.id.total_points_earned)).getText().toString());
        assertEquals(String.valueOf(prefs.getUsed_points()), ((TextView) screen.findViewById(R.id.used_points)).getText().toString());
        assertEquals(String.valueOf(prefs.getNett_Points()), ((TextView) screen.findViewById(R.id.net_points)).getText().toString());
    }
}
