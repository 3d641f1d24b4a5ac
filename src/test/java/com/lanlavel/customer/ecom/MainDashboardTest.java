/*
 * Drives the signed-in customer's main dashboard under Robolectric, from the welcome screen's
 * route through to the screens and dialogs it starts. homeAt places the device and teaches the
 * geocoder the point's names, opens the home, and calls checked, which waits for the service
 * checks and banners and then lets a second pass. Saved addresses are added with storeAddress and
 * chosen with chooseSavedAddress, which returns the list's result to the home. startedScreen
 * describes the next intent the home started, as a class name or as action plus data. The tests
 * change the stub store's tables to steer which services, vendors and version the home sees.
 */
package com.lanlavel.customer.ecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanlavel.customer.GeocoderStandIn;
import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.activity.CanDepositActivity;
import com.lanlavel.customer.activity.CanPerChaseActivity;
import com.lanlavel.customer.activity.EditCustomerProfile;
import com.lanlavel.customer.activity.HowToUse;
import com.lanlavel.customer.activity.LanlaVelPoints;
import com.lanlavel.customer.activity.MyEarningsPoints;
import com.lanlavel.customer.activity.MyOrders;
import com.lanlavel.customer.activity.PaymentOptions;
import com.lanlavel.customer.activity.PlaceOrder;
import com.lanlavel.customer.activity.ReferalActivity;
import com.lanlavel.customer.economy.SelectServiceActivity;
import com.lanlavel.customer.economy.SelectVendorActivity;
import com.lanlavel.customer.initial.WelcomeActivity;
import com.lanlavel.customer.newcreated.MoreActivity;
import com.lanlavel.stubserver.Store;
import com.wfl.autolooppager.AutoLoopPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainDashboardTest {

    /**
     * Each test takes this store from a fresh TestSupport.server call in the setup method and
     * changes its rows before opening the home.
     */
    private Store store;

    @Before
    public void signIn() {
        store = TestSupport.server().store;
        TestSupport.signIn("9876543210");
    }

    /**
     * The signed-in customer's home, opened by the start screen's route, with the device at this point
     * (which the geocoder knows by these names), once its service checks have answered.
     */
    public static MainDashboard homeAt(double latitude, double longitude, String subLocality, String locality, String postalCode) {
        TestSupport.position(latitude, longitude);
        // The first address line is built from the same names, so the home's location label can be
        // checked against them.
        GeocoderStandIn.place(latitude, longitude, subLocality + ", " + locality + " " + postalCode, subLocality, locality, postalCode);
        // The welcome screen routes a signed-in customer to this home, which follow returns.
        MainDashboard home = (MainDashboard) TestSupport.follow(TestSupport.open(WelcomeActivity.class, new Intent()));
        checked(home);
        return home;
    }

    /** Waits until the home's service checks and its banners have answered; then lets 600 ms pass, as its taps need. */
    static void checked(MainDashboard home) {
        // A progress dialog still showing means a check is pending, so the wait keeps polling
        // until none shows.
        TestSupport.waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                    return false;
                }
            }
            // Ready means services were listed or the not-available message is visible, and the
            // banner pager has its adapter.
            return (!TestSupport.texts(home.findViewById(R.id.services_rc)).isEmpty()
                    || home.findViewById(R.id.servicesNotAvailable_tv).getVisibility() == View.VISIBLE)
                    && ((AutoLoopPager) home.findViewById(R.id.autoPager)).getAdapter() != null;
        });
        // The second covers the 600 ms the home's taps need, so a click right after this is not
        // ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The saved addresses the home's location icon opens, once listed. */
    public static LocationListActivity savedAddresses(MainDashboard home) {
        home.findViewById(R.id.location_iv).performClick();
        LocationListActivity list = (LocationListActivity) TestSupport.follow(home);
        RecyclerView rows = list.findViewById(R.id.address_rc);
        // Saved addresses load asynchronously; the list is returned only once at least one row is
        // bound.
        TestSupport.waitFor(() -> rows.getChildCount() > 0);
        return list;
    }

    /** Stores another address of the signed-in customer (id 1). */
    public static void storeAddress(Store store, String tag, String line, String latitude, String longitude) {
        JsonObject address = new JsonObject();
        // customerId is fixed at 1, the signed-in customer, so the address shows in that
        // customer's list; the lattitude key keeps the store's spelling.
        address.addProperty("customerId", 1);
        address.addProperty("deliveryAddress", line);
        address.addProperty("addressType", tag);
        address.addProperty("lattitude", latitude);
        address.addProperty("longitude", longitude);
        store.insert("addresses", address);
    }

    /** Picks the first saved address from the list the home's location icon opens, and waits for its checks. */
    public static void chooseSavedAddress(MainDashboard home) {
        LocationListActivity list = savedAddresses(home);
        ((RecyclerView) list.findViewById(R.id.address_rc)).getChildAt(0).performClick();
        // The row click only sets the list's result; returnResult hands it to the home as its
        // activity result.
        TestSupport.returnResult(list, home);
        // Choosing an address reruns the home's service checks, so the helper waits for them
        // again.
        checked(home);
    }

    private static String dialogTexts(Dialog dialog) {
        return TestSupport.texts(dialog.getWindow().getDecorView());
    }

    private static String startedScreen(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Returns null when nothing was started; an intent without a component is shown as its
        // action and data. Each call consumes the intent, so the next call sees the one after.
        return next == null ? null : next.getComponent() == null ? next.getAction() + " " + next.getData() : next.getComponent().getClassName();
    }

    @Test
    public void theHomeShowsTheBannersAnUpdateAndTheServicesAtTheDevicePosition() {
        // Raising the Android versionCode above the app's own makes the home's version check offer
        // an update.
        store.find("appVersions", "deviceName", "Android").addProperty("versionCode", 2);
        MainDashboard home = homeAt(12.9716, 77.64, "Indiranagar", "Bengaluru", "560038");

        // With no saved address chosen, the label joins the geocoder's sub-locality, locality and
        // postal code with commas.
        assertEquals("Indiranagar,Bengaluru,560038", ((TextView) home.findViewById(R.id.locationName_tv)).getText().toString());
        assertEquals("Grocery\nBakery\n", TestSupport.texts(home.findViewById(R.id.services_rc)));
        assertEquals(View.GONE, home.findViewById(R.id.servicesNotAvailable_tv).getVisibility());
        // The home's pager holds four banners here, against two on a store's dashboard.
        assertEquals(4, ((AutoLoopPager) home.findViewById(R.id.autoPager)).getAdapter().getCount());
        // Both water kinds are offered at this point, which the water card relies on later.
        assertTrue(home.premium_p && home.economy_p);
        // the version check answers on its own
        TestSupport.waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialogTexts(dialog).contains("Update App\nA new version of the app is available. Please update.\nGET IT")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void whereTheServicesAreDecidesWhatTheHomeOffers() {
        // no service of any kind here: the code's message, and the water card does nothing
        MainDashboard far = homeAt(19.0760, 72.8777, "Colaba", "Mumbai", "400005");
        // With no service at all, the message shows and the service list stays empty.
        assertEquals(View.VISIBLE, far.findViewById(R.id.servicesNotAvailable_tv).getVisibility());
        assertEquals("", TestSupport.texts(far.findViewById(R.id.services_rc)));

        // a store but no water here: the pick-location dialog
        MainDashboard whitefield = homeAt(12.9698, 77.75, "Whitefield", "Bengaluru", "560066");
        // A store without water service at this point brings up the pick-location alert as the
        // latest dialog.
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(pick.isShowing());
        assertTrue(dialogTexts(pick).contains("Unfortunately!\nNo Service is avaibale in your selected location.\nPlease pick a different Location."));
        assertEquals("Pharmacy\n", TestSupport.texts(whitefield.findViewById(R.id.services_rc)));

        // the water card asks for an address first, then goes by what is offered at the chosen one
        MainDashboard both = homeAt(12.9716, 77.64, "Indiranagar", "Bengaluru", "560038");
        both.findViewById(R.id.water_service_rl).performClick();
        // Before an address is chosen, the water card shows the Address Details dialog instead of
        // starting anything.
        assertEquals("Address Details", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
        chooseSavedAddress(both);
        assertEquals("Home", ((TextView) both.findViewById(R.id.locationName_tv)).getText().toString());
        both.findViewById(R.id.water_service_rl).performClick();
        // With both water kinds offered at the chosen address, the card opens the service choice.
        assertEquals(SelectServiceActivity.class.getName(), startedScreen(both));

        // the saved address wins over the device position
        store.table("vendors").clear();
        MainDashboard premiumOnly = homeAt(19.0760, 72.8777, "Colaba", "Mumbai", "400005");
        // The address chosen earlier is still held, so the label says Home although the device is
        // now elsewhere.
        assertEquals("Home", ((TextView) premiumOnly.findViewById(R.id.locationName_tv)).getText().toString());
        premiumOnly.findViewById(R.id.water_service_rl).performClick();
        // With only premium offered, the card goes straight to the premium screen.
        assertEquals(PremiumAcitvity.class.getName(), startedScreen(premiumOnly));

        // The store is taken again from TestSupport.server; the vendor list of one further down
        // shows that its vendors are present again.
        store = TestSupport.server().store;
        // Turning premium off for area 1 leaves only economy at this point.
        store.find("serviceAreas", "id", "1").addProperty("premium", "false");
        MainDashboard economyOnly = homeAt(12.9716, 77.64, "Indiranagar", "Bengaluru", "560038");
        economyOnly.findViewById(R.id.water_service_rl).performClick();
        Intent vendors = shadowOf(economyOnly).getNextStartedActivity();
        assertEquals(SelectVendorActivity.class.getName(), vendors.getComponent().getClassName());
        // With only economy offered, the card opens vendor selection with the vendor list passed
        // in a bundle.
        assertEquals(1, ((java.util.List<?>) vendors.getBundleExtra("BUNDLE").getSerializable("VendorList")).size());
    }

    @Test
    public void theCustomerEditsTheProfileAndTheDrawerShowsTheNewName() {
        MainDashboard home = homeAt(12.9716, 77.64, "Indiranagar", "Bengaluru", "560038");
        NavigationView drawer = home.findViewById(R.id.whatYouWantInLeftDrawer);
        assertEquals("Welcome Asha Kumar", ((TextView) drawer.getHeaderView(0).findViewById(R.id.customer_name)).getText().toString());
        drawer.getHeaderView(0).findViewById(R.id.edit_profile).performClick();
        EditCustomerProfile profile = (EditCustomerProfile) TestSupport.follow(home);
        EditText firstName = profile.findViewById(R.id.first_name_et);
        // The profile loads asynchronously; the name is edited only after the server's value has
        // been shown.
        TestSupport.waitFor(() -> firstName.getText().toString().equals("Asha"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        firstName.setText("Anita");
        profile.findViewById(R.id.save_btn).performClick();
        TestSupport.waitFor(() -> profile.isFinishing());

        // Saving writes the new first name to the customer row and finishes the profile screen.
        assertEquals("Anita", store.find("customers", "id", "1").get("firstName").getAsString());
        // The profile then starts a fresh home, whose drawer reads the new name.
        MainDashboard again = (MainDashboard) TestSupport.follow(profile);
        NavigationView newDrawer = again.findViewById(R.id.whatYouWantInLeftDrawer);
        assertEquals("Welcome Anita Kumar", ((TextView) newDrawer.getHeaderView(0).findViewById(R.id.customer_name)).getText().toString());
    }

    @Test
    public void theDrawerOpensWhatItNamesAndBackAsksBeforeLeaving() {
        MainDashboard home = homeAt(12.9716, 77.64, "Indiranagar", "Bengaluru", "560038");
        NavigationView drawer = home.findViewById(R.id.whatYouWantInLeftDrawer);
        // The items and screens arrays are matched by index; the loop covers only the ten screens,
        // and the last two items start implicit intents checked below.
        int[] items = {R.id.dashboard, R.id.place_order, R.id.refer, R.id.pending_amount, R.id.can_deposit, R.id.can_perchase,
                R.id.pl_points, R.id.my_earnings, R.id.how_it_works, R.id.more, R.id.terms_condition, R.id.customer_care};
        Class<?>[] screens = {MainDashboard.class, PlaceOrder.class, ReferalActivity.class, PaymentOptions.class, CanDepositActivity.class,
                CanPerChaseActivity.class, LanlaVelPoints.class, MyEarningsPoints.class, HowToUse.class, MoreActivity.class};
        for (int i = 0; i < screens.length; i++) {
            drawer.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), startedScreen(home));
        }
        drawer.getMenu().performIdentifierAction(R.id.terms_condition, 0);
        // Terms open a web page, so startedScreen reports the view action with its URL.
        assertEquals(Intent.ACTION_VIEW + " http://company.example/terms.html", startedScreen(home));
        drawer.getMenu().performIdentifierAction(R.id.customer_care, 0);
        // Customer care opens the dialler with the support number as a tel URI.
        assertEquals(Intent.ACTION_DIAL + " tel:5550100199", startedScreen(home));
        drawer.getMenu().performIdentifierAction(R.id.nav_share, 0);
        // Share sends a text intent, checked by its action and the start of its text.
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hey check out my Aqua Express app at: "));

        drawer.getMenu().performIdentifierAction(R.id.rate_us, 0);
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts(rate).contains("Please, rate the app at GooglePlayStore"));
        // The rate dialog's positive button opens the store listing through a market URI.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.lanlavel.customer", startedScreen(home));

        drawer.getMenu().performIdentifierAction(R.id.order_history, 0);
        // Order history first shows a chooser dialog; each of its two entries starts a different
        // screen.
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.service_orderhistory_tv).performClick();
        assertEquals(OrderHistoryActivity.class.getName(), startedScreen(home));
        chooser.findViewById(R.id.paani_lao_orderhistory_tv).performClick();
        assertEquals(MyOrders.class.getName(), startedScreen(home));

        // A second home is opened so that the back test runs on a screen with no pending intents.
        MainDashboard other = homeAt(12.9716, 77.64, "Indiranagar", "Bengaluru", "560038");
        other.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts(exit).contains("Are you sure want to Exit?"));
        // Answering no keeps the home open.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(other.isFinishing());
        other.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.isFinishing());
    }
}
