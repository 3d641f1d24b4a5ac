/*
 * Drives LoginActivity and OtpAuthentication against the server from TestSupport. typeAndLogin
 * opens a new login screen each time, types a number and presses login; otpScreen waits for that
 * screen to finish and follows it to OtpAuthentication. A correct OTP, read from the server's
 * store, leads through WelcomeActivity to MainDashboard and writes isLogin "1" to the
 * "UserPrefereces" preferences, while a wrong one leaves it empty.
 */
package com.lanlavel.customer.initial;

import static com.lanlavel.customer.TestSupport.texts;
import static com.lanlavel.customer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.ecom.MainDashboard;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static final String CUSTOMER = "9876543210";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void startServer() {
        // Kept in a field, so the tests can read the OTP the server stored for a number.
        server = TestSupport.server();
    }

    private LoginActivity typeAndLogin(String mobileNumber) {
        LoginActivity login = TestSupport.open(LoginActivity.class, new Intent(app, LoginActivity.class));
        // The clock moves on a second after opening, so work the screen posts with a delay has run
        // before the number is typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) login.findViewById(R.id.mobile_number)).setText(mobileNumber);
        login.findViewById(R.id.loginBtn).performClick();
        return login;
    }

    private void waitForText(final Activity screen, final String text) {
        // Matches on the texts of the whole window, so it does not depend on which view shows the
        // message.
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains(text));
    }

    private OtpAuthentication otpScreen() {
        LoginActivity login = typeAndLogin(CUSTOMER);
        // The login screen finishes itself once the number is accepted, and follow then takes the
        // OtpAuthentication it started.
        waitFor(login::isFinishing);
        return (OtpAuthentication) TestSupport.follow(login);
    }

    private String isLogin() {
        // An absent key reads as "", the value the wrong-OTP test expects.
        return app.getSharedPreferences("UserPrefereces", Context.MODE_PRIVATE).getString("isLogin", "");
    }

    @Test
    public void aWrongMobileNumberIsRefusedWithTheCodesMessage() {
        // Five digits are refused with the length message before any sign-in.
        LoginActivity login = typeAndLogin("98765");
        waitForText(login, "Please enter 10 digit Mobile Number");
        // A ten-digit number the server does not know gets the registration message instead.
        login = typeAndLogin("9000011111");
        waitForText(login, "This mobile number is not registered with us. Please register.");
        // Neither refusal started a screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aCustomerLogsInWithTheOtpTheServerSentAndGoesHome() {
        OtpAuthentication otp = otpScreen();
        ((EditText) otp.findViewById(R.id.otp_text)).setText(server.store.lastOtp(CUSTOMER));
        // Typing the right code alone signs in; no button is pressed.
        waitFor(otp::isFinishing);

        Activity welcome = TestSupport.follow(otp);
        assertEquals(WelcomeActivity.class, welcome.getClass());
        // WelcomeActivity passes the customer on to MainDashboard.
        assertEquals(MainDashboard.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", isLogin());
        // The customer id stored is "1", the id of 9876543210 on the server.
        assertEquals("1", PreferencesManager.getInstance(app).getCUSTOMERID());
    }

    @Test
    public void aWrongOtpIsRefusedAndNobodyIsLoggedIn() {
        OtpAuthentication otp = otpScreen();
        ((EditText) otp.findViewById(R.id.otp_text)).setText(server.store.lastOtp(CUSTOMER).equals("0000") ? "1111" : "0000");
        // The code typed just before is "0000", or "1111" when the server sent "0000", so it never
        // matches, and the refusal shows as "Invalid OTP" on screen.
        waitForText(otp, "Invalid OTP");

        // The screen stays open for another try.
        assertFalse(otp.isFinishing());
        assertEquals("", isLogin());
    }
}
