/*
 * Checks the commercial sign-in that starts from the login screen's commercial link. A valid
 * commercial number leads to the OTP screen. The stored code is typed there, and the OTP screen
 * opens CommercialUserDetailsActivity. The other test walks the checks on the number: empty,
 * short, then unknown to the server.
 */
package com.lanlavel.customer.loginupdate;

import static com.lanlavel.customer.TestSupport.tap;
import static com.lanlavel.customer.TestSupport.waitFor;
import static com.lanlavel.customer.TestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.initial.LoginActivity;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommercialLoginActivityTest {

    /**
     * A commercial account the stub store holds. After sign-in its customer id is expected to be
     * saved as "3".
     */
    private static final String COMMERCIAL = "9876543212";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private CommercialLoginActivity commercialLogin;

    @Before
    public void openFromLogin() {
        server = TestSupport.server();
        LoginActivity login = TestSupport.open(LoginActivity.class, new Intent(app, LoginActivity.class));
        tap(login.findViewById(R.id.commercial_login_tv));
        commercialLogin = (CommercialLoginActivity) TestSupport.follow(login);
    }

    /**
     * The field's id is email, but it takes the mobile number.
     */
    private void login(String mobileNumber) {
        ((EditText) commercialLogin.findViewById(R.id.email)).setText(mobileNumber);
        tap(commercialLogin.findViewById(R.id.loginBtn));
    }

    @Test
    public void aCommercialUserSignsInToTheirSubscription() {
        login(COMMERCIAL);
        // The screen finishes only once the server has accepted the number and the OTP screen has
        // started.
        waitFor(commercialLogin::isFinishing);
        Activity otp = TestSupport.follow(commercialLogin);
        ((EditText) otp.findViewById(R.id.otp_text)).setText(server.store.lastOtp(COMMERCIAL));
        waitFor(otp::isFinishing);

        // The screen the OTP screen opened once the code was accepted.
        Activity home = TestSupport.follow(otp);
        assertEquals(CommercialUserDetailsActivity.class, home.getClass());
        // Waits for the subscription details, which arrive from the server after the screen opens.
        waitForText(home, "Corner Cafe");
        assertEquals("3", PreferencesManager.getInstance(app).getCUSTOMERID());
    }

    @Test
    public void theMobileNumberIsCheckedBeforeAndByTheServer() {
        // Empty input is refused first, then short input, and only then does the server get asked.
        login("");
        waitForText(commercialLogin, "Please enter your Mobile Number");
        login("98765");
        waitForText(commercialLogin, "Please enter 10 digit Mobile Number");
        // Ten digits pass the local checks, but the server does not know this number.
        login("9000011111");
        waitForText(commercialLogin, "This mobile number is not registered with us. Please register.");
        // A refused sign-in keeps the screen open.
        assertFalse(commercialLogin.isFinishing());
    }
}
