/*
 * Checks the enquiry form reached from the commercial login's contact link. Submit is tapped
 * repeatedly: each tap shows the message for the first missing or bad field, and the test then
 * fills that field. Once every field is valid, the enquiry is posted, a confirmation dialog shows
 * and the stub store keeps exactly one row. Tapping OK closes the screen.
 */
package com.lanlavel.customer.loginupdate;

import static com.lanlavel.customer.TestSupport.tap;
import static com.lanlavel.customer.TestSupport.waitFor;
import static com.lanlavel.customer.TestSupport.waitForText;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EnquiryActivityTest {

    @Test
    public void anEnquiryIsCheckedFieldByFieldThenSentAndKept() {
        StubServer server = TestSupport.server();
        CommercialLoginActivity commercialLogin = TestSupport.open(CommercialLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommercialLoginActivity.class));
        tap(commercialLogin.findViewById(R.id.contactUs_ll));
        EnquiryActivity enquiry = (EnquiryActivity) TestSupport.follow(commercialLogin);

        // The mobile field appears twice. First it gets a short number, to reach the length
        // message, and then a full one.
        int[] fields = {R.id.mobileNo_et, R.id.mobileNo_et, R.id.name_et, R.id.locality_et, R.id.city_et};
        String[] values = {"98765", "9812345678", "Kiran", "Indiranagar", "Bengaluru"};
        String[] messages = {"Please enter your Mobile Number", "Please enter 10 digit Mobile Number",
                "Please enter your name", "Please enter your locality", "Please enter your city"};
        // Trace: the first tap with everything empty asks for the mobile number and "98765" is
        // typed. The next tap gives the ten-digit message and the full number is typed. Then name,
        // locality and city follow the same way.
        for (int i = 0; i < fields.length; i++) {
            tap(enquiry.findViewById(R.id.submit_btn));
            waitForText(enquiry, messages[i]);
            ((EditText) enquiry.findViewById(fields[i])).setText(values[i]);
        }
        tap(enquiry.findViewById(R.id.submit_btn));
        waitForText(enquiry, "Successfully Posted\nOur Customer Support will contact you shortly.");

        List<JsonObject> kept = server.store.table("enquiries");
        assertEquals(1, kept.size());
        // The locality is sent as "location", and the store gives the first row id 1.
        assertEquals("{\"name\":\"Kiran\",\"mobileNumber\":\"9812345678\",\"location\":\"Indiranagar\",\"city\":\"Bengaluru\",\"id\":1}",
                kept.get(0).toString());
        // OK on the confirmation is what finishes the enquiry screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(enquiry::isFinishing);
    }
}
