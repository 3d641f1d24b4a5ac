/*
 * Robolectric tests of the profile editing screen, run against the stub server. A helper signs in,
 * opens the screen and waits until the stored first name has loaded, so each test edits a filled
 * form before pressing save. One test follows a changed name to three places: the server's
 * customers table, the customer name kept in preferences, and the dashboard the screen starts. The
 * other test checks that an empty first name is refused with a message.
 */
package com.lanlavel.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.ecom.MainDashboard;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditCustomerProfileTest {

    /**
     * The wait on "Asha", the signed-in customer's stored first name, makes sure the profile reply
     * has filled the form before a test overwrites it; the extra second of idling lets any
     * remaining main-looper work run.
     */
    private EditCustomerProfile open() {
        TestSupport.signIn("9876543210");
        final EditCustomerProfile screen = TestSupport.open(EditCustomerProfile.class, new Intent(RuntimeEnvironment.getApplication(), EditCustomerProfile.class));
        TestSupport.waitFor(() -> ((TextView) screen.findViewById(R.id.first_name_et)).getText().toString().equals("Asha"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return screen;
    }

    @Test
    public void theEditedNameIsSavedAndTheDrawerShowsIt() {
        // The stub server is started before open() because the screen loads the profile from it;
        // the second test starts it for the same reason even though it keeps no handle.
        StubServer server = TestSupport.server();
        final EditCustomerProfile screen = open();
        assertEquals("9876543210", ((TextView) screen.findViewById(R.id.mobile_tv)).getText().toString());
        assertEquals("asha@example.com", ((TextView) screen.findViewById(R.id.email_et)).getText().toString());

        ((EditText) screen.findViewById(R.id.first_name_et)).setText("Asha R");
        screen.findViewById(R.id.save_btn).performClick();
        // Saving is asynchronous, so the checks below run only once the screen has begun
        // finishing.
        TestSupport.waitFor(screen::isFinishing);
        assertEquals("Asha R", server.store.find("customers", "id", "1").get("firstName").getAsString());
        // The preference holds the full name, the new first name followed by the stored last name:
        // "Asha R" + " Kumar".
        assertEquals("Asha R Kumar", PreferencesManager.getInstance(screen).getCUST_NAME());
        assertEquals(MainDashboard.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFirstNameIsRequired() {
        TestSupport.server();
        final EditCustomerProfile screen = open();
        ((EditText) screen.findViewById(R.id.first_name_et)).setText("");
        screen.findViewById(R.id.save_btn).performClick();
        TestSupport.waitFor(() -> TestSupport.texts(screen.getWindow().getDecorView()).contains("Please enter your first name"));
    }
}
