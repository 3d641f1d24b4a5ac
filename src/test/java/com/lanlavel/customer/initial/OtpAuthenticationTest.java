/*
 * Covers OtpAuthentication: a corporate account signing in to CorporateDashboard, a role the
 * screen does not handle being refused, empty and wrong codes, resending after a wait, and an OTP
 * read from an incoming SMS broadcast. TestSupport.login opens the OTP screen for a number, and
 * typing the code the server stored is enough to sign in. deliverPdu builds the raw message bytes
 * the SMS broadcast carries.
 */
package com.lanlavel.customer.initial;

import static com.lanlavel.customer.TestSupport.tap;
import static com.lanlavel.customer.TestSupport.waitFor;
import static com.lanlavel.customer.TestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsMessage;
import android.widget.EditText;

import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OtpAuthenticationTest {

    private static final String CUSTOMER = "9876543210";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so TestSupport.server() runs before every test's
     * first screen opens.
     */
    private final StubServer server = TestSupport.server();

    private static void type(Activity otp, String code) {
        ((EditText) otp.findViewById(R.id.otp_text)).setText(code);
    }

    /**
     * The intent is taken off the queue, so a second call sees the next started screen.
     */
    private static String next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    /** An SMS as the phone receives it: the framework's submit PDU for the text, made a deliver PDU from the sender. */
    private static byte[] deliverPdu(String from, String text) {
        // The framework encodes the text for the sender with no service centre address.
        byte[] submit = SmsMessage.getSubmitPdu(null, from, text, false).encodedMessage;
        // With the address length the framework writes at submit[2], 10 for a ten-digit sender,
        // addressEnd is 4 + 11 / 2 = 9.
        int addressEnd = 4 + (submit[2] + 1) / 2;
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0);
        pdu.write(0x04);
        // The sender's address bytes are copied from the submit PDU as they stand, so the digits
        // need not be encoded by hand.
        pdu.write(submit, 2, addressEnd);
        pdu.write(new byte[]{0x52, 0x10, 0x51, 0x01, 0x03, 0x00, 0x00}, 0, 7);
        // The tail of the submit PDU, which holds the encoded text, closes the message.
        pdu.write(submit, addressEnd + 2, submit.length - addressEnd - 2);
        return pdu.toByteArray();
    }

    @Test
    public void aCorporateUserGoesToTheCorporateDashboardAndARoleTheCodeDoesNotKnowIsRefused() {
        OtpAuthentication otp = TestSupport.login("9876543211");
        type(otp, server.store.lastOtp("9876543211"));
        waitFor(otp::isFinishing);
        // Corporate customers go to CorporateDashboard, not to WelcomeActivity.
        assertEquals(CorporateDashboard.class.getName(), next(otp));
        assertEquals("2", PreferencesManager.getInstance(app).getCUSTOMERID());
        // Sign-in stores the corporate customer's id "2" and name.
        assertEquals("Brightdesk Offices", PreferencesManager.getInstance(app).getCUST_NAME());

        // 9876543212 signs in with a role the screen does not handle.
        otp = TestSupport.login("9876543212");
        type(otp, server.store.lastOtp("9876543212"));
        waitForText(otp, "You are not authorized for this role,Please registered with us");
        // The refused screen stays open.
        assertFalse(otp.isFinishing());
    }

    @Test
    public void aWrongOtpLeavesTheScreenUsableAndTheOneSentAgainSignsIn() {
        OtpAuthentication otp = TestSupport.login(CUSTOMER);
        String first = server.store.lastOtp(CUSTOMER);
        tap(otp.findViewById(R.id.otp_verify_fab));
        // Verifying with nothing typed is refused with "Please enter OTP".
        waitForText(otp, "Please enter OTP");
        // A two-digit code that cannot be the one sent.
        type(otp, "12");
        tap(otp.findViewById(R.id.otp_verify_fab));
        waitForText(otp, "Invalid OTP");
        // No dialog from the check is left showing after a refusal, so the screen still takes
        // input.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }

        // The clock moves on 30 seconds before resend is tapped, so work the screen posted with
        // delays up to then has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        tap(otp.findViewById(R.id.resend_otp));
        // Resending stores a new OTP on the server, and the test waits for it before typing.
        waitFor(() -> first != server.store.lastOtp(CUSTOMER));
        type(otp, server.store.lastOtp(CUSTOMER));
        waitFor(otp::isFinishing);
        // The code sent again signs in as usual.
        assertEquals(WelcomeActivity.class.getName(), next(otp));
    }

    @Test
    public void theOtpArrivingBySmsIsReadInAndSignsTheCustomerIn() {
        OtpAuthentication otp = TestSupport.login(CUSTOMER);
        // The OTP sits inside a sentence, so the screen must pick it out of the message text.
        String text = "Your one-time password is " + server.store.lastOtp(CUSTOMER) + ". Do not share it.";
        // The broadcast carries the raw message in "pdus" with the "3gpp" format, as the phone
        // delivers an incoming SMS.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{deliverPdu("5550100199", text)}).putExtra("format", "3gpp"));
        // Nothing is typed; the SMS alone signs the customer in.
        waitFor(otp::isFinishing);
        assertEquals(WelcomeActivity.class.getName(), next(otp));
        assertEquals("1", app.getSharedPreferences("UserPrefereces", Context.MODE_PRIVATE).getString("isLogin", ""));
    }
}
