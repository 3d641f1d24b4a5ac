/*
 * Checks the string, text and preference helpers of CommonUtilities and DateTimeUtils under
 * Robolectric, so real Android SharedPreferences back the preference calls; each test stands alone
 * and needs no server.
 */
package com.lanlavel.customer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilitiesTest {

    @Test
    public void isValidStrRejectsMissingValuesAndZero() {
        assertFalse(CommonUtilities.isValidStr(null));
        assertFalse(CommonUtilities.isValidStr(" "));
        assertFalse(CommonUtilities.isValidStr("null"));
        // The string "0" counts as missing, just like null, blank text and the literal "null", so
        // a zero amount is treated as no value at all.
        assertFalse("a zero discount is no discount", CommonUtilities.isValidStr("0"));
        assertTrue(CommonUtilities.isValidStr("COD"));
        assertTrue(CommonUtilities.isValidStr("20"));
    }

    @Test
    public void textIsTitleCasedAndDatesReformatted() {
        // Each word keeps its first letter in upper case and gets the rest in lower case, while
        // the double space is kept as is; "12," is unchanged because digits have no case.
        assertEquals("John  Doe", CommonUtilities.convertTitleCase("JOHN  doe"));
        assertEquals("12, Mg Road", CommonUtilities.convertTitleCase("12, mg road"));
        assertEquals("02:30 PM, 05-Mar-2019",
                DateTimeUtils.parseDateTime("2019-03-05 14:30", "yyyy-MM-dd HH:mm", "hh:mm a, dd-MMM-yyyy"));
        // Text that doesn't match the input pattern comes back unchanged instead of throwing.
        assertEquals("soon", DateTimeUtils.parseDateTime("soon", "yyyy-MM-dd HH:mm", "hh:mm a, dd-MMM-yyyy"));
    }

    @Test
    public void clearPreferenceEndsTheLogin() {
        Context context = RuntimeEnvironment.getApplication();
        // The test writes "isLogin" straight into this preference file; the last assertion only
        // passes if clearPreference empties this same file.
        SharedPreferences prefs = context.getSharedPreferences("UserPrefereces", Context.MODE_PRIVATE);
        prefs.edit().putString("isLogin", "1").apply();
        CommonUtilities.setPreference(context, "userNumber", "9876543210");
        assertEquals("9876543210", CommonUtilities.getPreference(context, "userNumber"));

        CommonUtilities.clearPreference(context);

        // After the clear, getPreference gives "" for a key that is gone, and the raw lookup falls
        // back to its "-1" default.
        assertEquals("", CommonUtilities.getPreference(context, "userNumber"));
        assertEquals("-1", prefs.getString("isLogin", "-1"));
    }
}
