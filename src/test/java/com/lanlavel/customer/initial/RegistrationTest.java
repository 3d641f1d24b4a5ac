/*
 * Checks the sign-up flow from the login screen against the stub server. Each test taps the
 * register link, follows to the registration screen, fills one tab's form and taps Register. A
 * successful sign-up then types the one-time code that the stub store kept for the number. The
 * test checks which screen the OTP screen opens, the stored customer record and the saved
 * preferences. The refusal test checks that each bad input shows its message and that no customer
 * record is ever created.
 */
package com.lanlavel.customer.initial;

import static com.lanlavel.customer.TestSupport.tap;
import static com.lanlavel.customer.TestSupport.waitFor;
import static com.lanlavel.customer.TestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * Used for every sign-up here. It must not already be in the stub store: the refusal test
     * expects a lookup by it to find nothing, and the store-code case expects it to pass the
     * server's check.
     */
    private static final String NEW_NUMBER = "9000011111";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private Registration registration;

    @Before
    public void openFromLogin() {
        // Kept so the tests can read the stub store, both for the one-time code and for the
        // customer row.
        server = TestSupport.server();
        LoginActivity login = TestSupport.open(LoginActivity.class, new Intent(app, LoginActivity.class));
        tap(login.findViewById(R.id.register_tv));
        // follow returns the screen that login started, so the cast fails if the register link
        // opened anything else.
        registration = (Registration) TestSupport.follow(login);
    }

    /** The form on the chosen tab (0 Personal, 1 Corporate), its fields filled in order, then Register tapped. */
    private void register(int tab, int[] fields, String... values) {
        ((TabLayout) registration.findViewById(R.id.tabs)).getTabAt(tab).select();
        // Assumes the fragment manager lists the forms in tab order, so index 0 is the personal
        // form and 1 the corporate form.
        View form = registration.getSupportFragmentManager().getFragments().get(tab).getView();
        // Values pair with fields by index, so a values list shorter than fields throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        }
        // The button is looked up inside the chosen form, because each tab's form has its own
        // Register button.
        tap(form.findViewById(R.id.register_btn));
    }

    /**
     * Field order matches the personal calls below: first name, last name, mobile, email, store
     * code.
     */
    private static final int[] PERSONAL = {R.id.first_name, R.id.last_name, R.id.mobile_number, R.id.email, R.id.store_code};

    /** Types the code the server sent on the OTP screen registration opens: the screen it then opens. */
    private String signInWithTheOtp() {
        // Registration finishing is what shows the request was accepted and the OTP screen was
        // started. Following earlier could find no started screen.
        waitFor(registration::isFinishing);
        OtpAuthentication otp = (OtpAuthentication) TestSupport.follow(registration);
        ((EditText) otp.findViewById(R.id.otp_text)).setText(server.store.lastOtp(NEW_NUMBER));
        // No button is tapped, so entering the code alone is expected to submit it.
        waitFor(otp::isFinishing);
        return shadowOf(otp).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aNewCustomerWithAStoreCodeRegistersAndIsSignedInWithTheStoresClient() {
        // The assertions below expect this store code to resolve to client id "110".
        register(0, PERSONAL, "Ravi", "Shankar", NEW_NUMBER, "ravi@example.com", "WATERCO110");
        assertEquals(WelcomeActivity.class.getName(), signInWithTheOtp());

        JsonObject customer = server.store.find("customers", "mobileNumber", NEW_NUMBER);
        assertEquals("Ravi", customer.get("firstName").getAsString());
        // Role is an array, and only its first entry is checked.
        assertEquals("CUSTOMER", customer.getAsJsonArray("role").get(0).getAsString());
        PreferencesManager prefs = PreferencesManager.getInstance(app);
        assertEquals(customer.get("id").getAsString(), prefs.getCUSTOMERID());
        assertEquals("110", prefs.getCLIENT_ID());
        // The saved name is first and last name joined by one space.
        assertEquals("Ravi Shankar", prefs.getCUST_NAME());
    }

    @Test
    public void aNewCompanyWithoutAStoreCodeRegistersAndReachesTheCorporateDashboard() {
        // The corporate form gets four fields and no store code.
        register(1, new int[]{R.id.company_name, R.id.contact_name, R.id.mobile_number, R.id.email},
                "Northwind Traders", "Leela", NEW_NUMBER, "office@northwind.example");
        // A corporate sign-up lands on CorporateDashboard rather than WelcomeActivity.
        assertEquals(CorporateDashboard.class.getName(), signInWithTheOtp());

        JsonObject customer = server.store.find("customers", "mobileNumber", NEW_NUMBER);
        assertEquals("CORPORATE", customer.getAsJsonArray("role").get(0).getAsString());
        // For a company, the saved name is the company name, not the contact's.
        assertEquals("Northwind Traders", PreferencesManager.getInstance(app).getCUST_NAME());
    }

    @Test
    public void anIncompleteOrAlreadyKnownRegistrationIsRefusedWithTheCodesMessages() {
        // The name is checked before anything else, even though the number here is valid.
        register(0, PERSONAL, "", "", NEW_NUMBER, "", "");
        waitForText(registration, "Please enter your name");
        // With a name given, a five-digit number is refused by the length check.
        register(0, PERSONAL, "Ravi", "", "90000", "", "");
        waitForText(registration, "Please enter 10 digit Mobile Number");
        // A valid-length number that the stub store already holds, so the server refuses it.
        register(0, PERSONAL, "Ravi", "", "9876543210", "", "");
        waitForText(registration, "This mobile number is already registered with us. Please login.");
        // An unregistered number passes, and only the unknown store code is refused.
        register(0, PERSONAL, "Ravi", "", NEW_NUMBER, "", "NOSUCHSTORE");
        waitForText(registration, "Invalid store code");
        register(1, new int[]{R.id.company_name}, "");
        waitForText(registration, "Please enter your company name");

        // None of the five refused attempts stored a customer.
        assertNull(server.store.find("customers", "mobileNumber", NEW_NUMBER));
    }
}
