/*
 * Checks that the Firebase token made when SplashActivity starts is stored by FirebaseIDService in
 * PreferencesManager and later written to the signed-in customer's record on the server. The
 * splash screen queues the service, the test runs it by hand with that intent, then signs in with
 * the OTP the server stored and waits for customer 1's fcmId to match the token.
 */
package com.lanlavel.customer.firebasecloudmessaging;

import static com.lanlavel.customer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.initial.OtpAuthentication;
import com.lanlavel.customer.newcreated.SplashActivity;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirebaseIDServiceTest {

    @Test
    public void theTokenMadeAtTheStartIsKeptAndSentToTheServerAtSignIn() {
        StubServer server = TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent refreshed = shadowOf(app).getNextStartedService();
        // Resolving through the package manager shows that the queued intent reaches
        // FirebaseIDService through the manifest, not only by class name.
        assertEquals(FirebaseIDService.class.getName(), app.getPackageManager().resolveService(refreshed, 0).serviceInfo.name);
        // Robolectric records started services without running them, so the service is created and
        // given its start command here with flags 0 and start id 1.
        Robolectric.buildService(FirebaseIDService.class, refreshed).create().startCommand(0, 1);
        final String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, PreferencesManager.getInstance(app).getFCM_ID());

        OtpAuthentication otp = TestSupport.login("9876543210");
        ((EditText) otp.findViewById(R.id.otp_text)).setText(server.store.lastOtp("9876543210"));
        // Typing the OTP alone signs in, and waitFor polls until the customer row with id "1"
        // holds the same token.
        waitFor(() -> token.equals(server.store.find("customers", "id", "1").get("fcmId").getAsString()));
    }
}
