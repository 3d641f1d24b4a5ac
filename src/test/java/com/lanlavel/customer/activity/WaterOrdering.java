/*
 * Shared steps for water-ordering tests, against the stub server's shared store. atHome signs in
 * customer 9876543210, sets up Fresco and copies the saved address into GlobalVariables and the
 * preferences. The order flow runs premium, orderType, pick, orderScreen and confirm in that
 * order, each waiting for the replies the next step needs. tap waits three seconds of looper time
 * before clicking, and next, shown and dialog read what the screens produce.
 */
package com.lanlavel.customer.activity;

import static com.lanlavel.customer.TestSupport.texts;
import static com.lanlavel.customer.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.JsonObject;
import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.ecom.GlobalVariables;
import com.lanlavel.customer.ecom.PremiumAcitvity;
import com.lanlavel.customer.setter.CustomerSetterClass;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.stubserver.Store;
import com.lanlavel.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

/** A signed-in customer's steps to a water order, from the saved address the home screen holds. */
public final class WaterOrdering {

    /**
     * Only static helpers; no instances.
     */
    private WaterOrdering() {
    }

    /** The backend replacement's data as it now is. */
    public static Store store() {
        // shared() declares IOException, which is rethrown unchecked so that test code and lambdas
        // need not declare it.
        try {
            return StubServer.shared().store;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The customer's last order on the server. */
    public static JsonObject lastOrder() {
        List<JsonObject> orders = store().table("orders");
        // The last row of the orders table; an empty table makes get throw.
        return orders.get(orders.size() - 1);
    }

    /** Signs in the customer and does what the home screen does: images set up, the saved address chosen. */
    public static CustomerSetterClass atHome() {
        TestSupport.signIn("9876543210");
        // Fresco reads the native library directory while it initialises, so it is set first.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = "/system/lib"; // as TestSupport.open
        Fresco.initialize(RuntimeEnvironment.getApplication());
        // Customer 1's address row; its fields become the saved address that the water screens
        // read from GlobalVariables.
        JsonObject address = store().find("addresses", "customerId", "1");
        CustomerSetterClass saved = new CustomerSetterClass();
        saved.setCust_address(address.get("deliveryAddress").getAsString());
        saved.setAddress_type(address.get("addressType").getAsString());
        saved.setLattitude(address.get("lattitude").getAsString());
        saved.setLogitude(address.get("longitude").getAsString());
        GlobalVariables.customerSetterClass = saved;
        PreferencesManager prefs = PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
        prefs.setCUSTOMERADDRESS(saved.getCust_address());
        prefs.setAddress_Type(saved.getAddress_type());
        return saved;
    }

    /** The premium screen as the home's water card opens it. */
    public static PremiumAcitvity premium() {
        CustomerSetterClass saved = atHome();
        Intent intent = new Intent().putExtra("lat", saved.getLattitude()).putExtra("long", saved.getLogitude());
        // The saved address's coordinates go in as "lat" and "long", the extras the premium screen
        // reads.
        final PremiumAcitvity premium = TestSupport.open(PremiumAcitvity.class, intent);
        // the insta charge it asks for at once goes into every price it shows
        final String charge = store().table("instaCharges").get(0).get("instaCharges").getAsString();
        // Waiting until the preference equals the store's first insta charge ensures prices
        // computed afterwards include it.
        waitFor(() -> charge.equals(PreferencesManager.getInstance(premium).getINSTA_CHARGES()));
        return premium;
    }

    /** Taps Insta or Schedule and waits for the water types. */
    public static RecyclerView orderType(PremiumAcitvity premium, int button) {
        tap(premium.findViewById(button));
        final RecyclerView list = premium.findViewById(R.id.recyclerView);
        // The water types for the chosen order type arrive from the server, so the list is waited
        // on before being returned.
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    /** Taps the water type named and waits for the driver search (and the price) to end. */
    public static void pick(PremiumAcitvity premium, String waterType) {
        RecyclerView list = premium.findViewById(R.id.recyclerView);
        // Only the laid-out rows are searched, and every row whose type matches is tapped; with no
        // match nothing is tapped.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.waterType)).getText().toString().equals(waterType)) {
                tap(list.getChildAt(i));
            }
        }
        final PreferencesManager prefs = PreferencesManager.getInstance(premium);
        // The price preference stays "0" until a driver is found. The wait ends on a real price or
        // on a "Service unavailable" dialog.
        waitFor(() -> !prefs.getPRICE().equals("0") || dialog().startsWith("Service unavailable"));
    }

    /** Premium Insta or Schedule with the water type chosen, on to the order screen once its replies are in. */
    public static CreateOrder orderScreen(int button, String waterType) {
        PremiumAcitvity premium = premium();
        orderType(premium, button);
        pick(premium, waterType);
        tap(premium.findViewById(R.id.go_to_order));
        // The order screen is the activity the premium screen started.
        final CreateOrder order = (CreateOrder) TestSupport.follow(premium);
        final Spinner dates = order.findViewById(R.id.delivery_date);
        // The order screen is ready once the driver's company name is filled in and the
        // delivery-date spinner has an adapter.
        waitFor(() -> texts(order.findViewById(R.id.driver_company_name)).length() > 0 && dates.getAdapter() != null);
        return order;
    }

    /** Proceed, and Yes in the confirm dialog: the order the server then holds, once it holds it. */
    public static JsonObject confirm(CreateOrder order) {
        final List<JsonObject> orders = store().table("orders");
        // The row count before proceeding; the wait below ends once the table holds more, and the
        // newest row is returned.
        final int before = orders.size();
        tap(order.findViewById(R.id.proceed_order));
        // Proceed opens a confirm dialog, and its Yes sends the order.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
        waitFor(() -> orders.size() > before);
        return lastOrder();
    }

    /** Waits for the screen to open its next one (the order's polling moves on after five seconds). */
    public static Intent next(final Activity activity) {
        // A one-element array lets the lambda keep the intent, because getNextStartedActivity
        // removes it from the queue and a second call would not return it.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A tap as a user makes it: a while after the last (the screens ignore taps in quick succession). */
    public static void tap(View view) {
        // Three seconds of looper time pass before the click so it is not dropped as too quick.
        // Idling after the click runs the work it posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the dialog shown last, if any. */
    public static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no dialog yet this gives the empty string, so startsWith checks simply fail rather
        // than throw.
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
    }
}
