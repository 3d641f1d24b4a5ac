/*
 * Covers the referral screen against the stub server's customer record. The server makes a code
 * only once the customer has an order, and then stores it with the locality of the last order. The
 * screen shows a placeholder until a code exists, and sharing before then gives a warning. Once a
 * code exists, invite sends it through a plain-text share intent. The @Before step clears the
 * stored code, and signIn then sets both the server record and the local preference. Tests
 * therefore control whether a code is already held.
 */
package com.lanlavel.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.ecom.MainDashboard;
import com.lanlavel.customer.ecom.MainDashboardTest;
import com.lanlavel.customer.initial.OtpAuthentication;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.stubserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReferalActivityTest {

    /**
     * The stub server's data, shared with the screen's requests, so assertions can read what the
     * server saved.
     */
    private Store store;
    /**
     * The store's record for 9876543210; the tests read referalCode and referralLocality from it
     * after the screen acts.
     */
    private JsonObject customer;
    private ReferalActivity screen;

    /**
     * Runs before each test so every test starts from a customer whose server record holds no
     * code.
     */
    @Before
    public void customerWithoutCode() {
        store = TestSupport.server().store;
        customer = store.find("customers", "mobileNumber", "9876543210");
        customer.add("referalCode", JsonNull.INSTANCE);
    }

    /** Signs the customer in as the login leaves them when the server holds this code for them (null for none). */
    private void signIn(String code) {
        TestSupport.signIn("9876543210");
        // Looked up again after sign-in, so later assertions read the record the store holds from
        // here on.
        customer = store.find("customers", "mobileNumber", "9876543210");
        customer.addProperty("referalCode", code);
        PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setREFERAL_CODE(String.valueOf(code));
    }

    private String code() {
        return ((TextView) screen.findViewById(R.id.referal_code)).getText().toString();
    }

    /**
     * Clicks, then runs the main looper until it is idle, so the click's posted work and any
     * dialog it opens happen before the next assertion.
     */
    private void tap(int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theServerMakesTheCodeOnceThereIsAnOrderAndItIsShared() {
        // Goes through the real OTP login, typing the code the store last issued, so the login
        // sets the preferences itself rather than through signIn.
        OtpAuthentication otp = TestSupport.login("9876543210");
        ((EditText) otp.findViewById(R.id.otp_text)).setText(store.lastOtp("9876543210"));
        TestSupport.waitFor(otp::isFinishing);
        // The home screen placed at Indiranagar coordinates; the referral entry is then opened
        // from the left drawer menu.
        MainDashboard home = MainDashboardTest.homeAt(12.9716, 77.64, "Indiranagar", "Bengaluru", "560038");
        ((NavigationView) home.findViewById(R.id.whatYouWantInLeftDrawer)).getMenu().performIdentifierAction(R.id.refer, 0);
        screen = (ReferalActivity) TestSupport.follow(home);

        // the last order went to Indiranagar
        TestSupport.waitForText(screen, "This code is applicable only in Indiranagar");
        // "xxxxxx" is what the screen shows while the customer has no code.
        assertEquals("xxxxxx", code());
        tap(R.id.invite_freinds);
        // Inviting before a code exists shows this warning instead of sharing.
        assertTrue(TestSupport.texts(screen.getWindow().getDecorView()).contains("Please place atleast one order to continue"));

        // The get-code button asks the server, which has an order for this customer and so returns
        // ASHA01. The test waits for the text to change and the button to be hidden.
        tap(R.id.get_referal_btn);
        TestSupport.waitFor(() -> code().equals("ASHA01"));
        assertEquals(View.GONE, screen.findViewById(R.id.get_referal_btn).getVisibility());
        // The server stored the new code together with the last order's locality.
        assertEquals("ASHA01 Indiranagar", customer.get("referalCode").getAsString() + " " + customer.get("referralLocality").getAsString());

        tap(R.id.invite_freinds);
        // The share goes out as ACTION_SEND with type text/plain and the code inside the message
        // text.
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND + " text/plain", share.getAction() + " " + share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Please use this referral code ASHA01 and earn points"));
    }

    @Test
    public void noCodeIsMadeBeforeAnOrderAndAHeldCodeIsShownAsItIs() {
        // No code anywhere, and the customer's orders are then removed from the store so the
        // server has none to count.
        signIn(null);
        store.table("orders").removeAll(store.where("orders", "customerId", "1"));
        screen = TestSupport.open(ReferalActivity.class, new Intent(RuntimeEnvironment.getApplication(), ReferalActivity.class));
        // With no orders the availability area is hidden; waiting on it means the server reply has
        // been handled.
        TestSupport.waitFor(() -> screen.findViewById(R.id.referal_availability_area).getVisibility() == View.GONE);
        tap(R.id.get_referal_btn);
        // The dialog explains that an order is needed, and the server record still has no code
        // afterwards.
        assertEquals("Generate Referral Code\nPlease place at least one order to generate your referral code.\nOK\n",
                TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        assertTrue(customer.get("referalCode").isJsonNull());

        // This time the customer holds ASHA07. The screen shows that code unchanged, hides the
        // get-code button, and drops the placeholder.
        signIn("ASHA07");
        screen = TestSupport.open(ReferalActivity.class, new Intent(RuntimeEnvironment.getApplication(), ReferalActivity.class));
        // the code shows once the server has counted the orders
        TestSupport.waitFor(() -> !code().isEmpty());
        assertEquals("ASHA07", code());
        assertEquals(View.GONE, screen.findViewById(R.id.get_referal_btn).getVisibility());
        assertFalse(TestSupport.texts(screen.findViewById(android.R.id.content)).contains("xxxxxx"));
    }
}
