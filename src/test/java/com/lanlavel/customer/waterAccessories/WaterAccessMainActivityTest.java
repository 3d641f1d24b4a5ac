/*
 * Tests the accessories catalogue screen against the stub server. Before each test the signed-in
 * user reaches the screen through the premium screen, as the home screen does. The tests then tap
 * card steppers, checkboxes and buttons, and check the extras of the next activity, toasts,
 * dialogs and the rows the server stored. openAccessories, rows and pick are static so the
 * pre-order and order-details tests can reach the catalogue and pick items by the same path.
 */
package com.lanlavel.customer.waterAccessories;

import static com.lanlavel.customer.TestSupport.follow;
import static com.lanlavel.customer.TestSupport.open;
import static com.lanlavel.customer.TestSupport.texts;
import static com.lanlavel.customer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.JsonObject;
import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;
import com.lanlavel.customer.ecom.GlobalVariables;
import com.lanlavel.customer.ecom.PremiumAcitvity;
import com.lanlavel.customer.utils.GalleryActivity;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WaterAccessMainActivityTest {

    /**
     * The shared stub server; tests read its store and change rows in it to steer what the app
     * receives.
     */
    private StubServer server;
    /**
     * A fresh catalogue screen opened in signIn before each test.
     */
    private WaterAccessMainActivity screen;

    @Before
    public void signIn() {
        server = TestSupport.server();
        TestSupport.signIn("9876543210");
        screen = openAccessories();
    }

    /** Premium water's "Water accessories", Premium opened as the home (MainDashboard) opens it. */
    static WaterAccessMainActivity openAccessories() {
        // what the home has done by then: Fresco set up (its loader needs the library directory a device has),
        // the customer's chosen address kept
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = "/system/lib";
        Fresco.initialize(RuntimeEnvironment.getApplication());
        GlobalVariables.isFromService = true;
        PreferencesManager prefs = PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
        // The address and address type kept here are what the order summary later shows as "Home"
        // and what an order sends as customerAddress.
        prefs.setCUSTOMERADDRESS("12, 5th Cross, Indiranagar, Bengaluru");
        prefs.setAddress_Type("Home");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PremiumAcitvity.class)
                .putExtra("lat", "12.9716").putExtra("long", "77.6400");
        PremiumAcitvity premium = open(PremiumAcitvity.class, intent);
        // One second of main-looper time lets the premium screen's delayed start-up work run
        // before its accessories entry is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        premium.findViewById(R.id.water_accessories_tv).performClick();
        // follow returns the activity the premium screen started, which the cast expects to be the
        // catalogue.
        WaterAccessMainActivity screen = (WaterAccessMainActivity) follow(premium);
        RecyclerView list = screen.findViewById(R.id.wa_recyclerView);
        // The tests treat a visible list as a finished catalogue load, so waitFor polls for it
        // before any card is read.
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        return screen;
    }

    /** The list's rows, laid out. */
    static List<View> rows(Activity screen, int list) {
        RecyclerView view = screen.findViewById(list);
        // A RecyclerView only creates child views during layout, so it is measured and laid out in
        // a 1000 by 4000 area; without this getChildCount would be 0, and only rows that fit in
        // the area are returned.
        view.measure(0, 0);
        view.layout(0, 0, 1000, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            rows.add(view.getChildAt(i));
        }
        return rows;
    }

    /** Picks the card's item with this quantity, as a user sets the stepper and ticks the box. */
    static void pick(View card, int quantity) {
        // A card starts at quantity 1, so a quantity of 3 means two taps on plus, and 1 or less
        // means no taps.
        for (int i = 1; i < quantity; i++) {
            card.findViewById(R.id.wai_increaseTv).performClick();
        }
        // The box is ticked after the stepper is set, so the ticked item carries the final
        // quantity.
        card.findViewById(R.id.wai_checkbox).performClick();
    }

    @Test
    public void browseAndPickItemsWithQuantities() {
        List<View> cards = rows(screen, R.id.wa_recyclerView);
        // The server's catalogue holds an item marked inactive, and only the other two are shown
        // as cards.
        assertEquals("the inactive item is not offered", 2, cards.size());
        // texts joins every text in the card with a newline; the pump shows its offer price 200.0
        // above the 250 list price, while the stand has a single price.
        assertEquals("Water Dispenser Pump\nHand pump for 20L cans\n₹ 200.0\n₹ 250\n-\n1\n+\nSelect\n", texts(cards.get(0)));
        assertEquals("Can Stand\nSteel stand for one 20L can\n₹ 300\n-\n1\n+\nSelect\n", texts(cards.get(1)));

        pick(cards.get(0), 3);
        pick(cards.get(1), 1);
        // A second click unticks the stand, so only the pump at quantity 3 goes on.
        cards.get(1).findViewById(R.id.wai_checkbox).performClick();
        screen.findViewById(R.id.wa_proceed_btn).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(WaterAccessPreOrderActivity.class.getName(), next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<WaterAccessoriesModel> picked = (ArrayList<WaterAccessoriesModel>) next.getSerializableExtra("selectedItemsList");
        assertEquals(1, picked.size());
        assertEquals("Water Dispenser Pump", picked.get(0).getName());
        assertEquals(3, picked.get(0).getQuantity());
    }

    @Test
    public void quantityStaysBetweenOneAndFiftyAndFollowsTheTick() {
        View card = rows(screen, R.id.wa_recyclerView).get(0);
        // Decreasing at 1 leaves the quantity at 1.
        card.findViewById(R.id.wai_decreaseTv).performClick();
        assertEquals("1", texts(card.findViewById(R.id.wai_quantityTv)).trim());
        // Sixty steps mean 59 taps on plus, which stop at 50.
        pick(card, 60);
        assertEquals("50", texts(card.findViewById(R.id.wai_quantityTv)).trim());
        card.findViewById(R.id.wai_decreaseTv).performClick();
        // Because the pump is already ticked, the decrease also changes the adapter's static
        // selectedItems entry for it to 49.
        assertEquals("a ticked item keeps the quantity shown", "49", WaterAccessoriesAdapter.selectedItems.get(1));
    }

    @Test
    public void viewAnItemsImages() {
        List<View> cards = rows(screen, R.id.wa_recyclerView);
        cards.get(0).findViewById(R.id.wai_imageLL).performClick();
        // Tapping the card's image area starts the gallery with that item's images.
        GalleryActivity gallery = (GalleryActivity) follow(screen);
        String base = System.getProperty(StubServer.BASE_URL_PROPERTY);
        // Each of the pump's three image URLs is followed by "#", and the gallery turns them into
        // three thumbnails.
        assertEquals(base + "images/pump-front.png#" + base + "images/pump-back.png#" + base + "images/pump-side1.png#",
                gallery.getIntent().getStringExtra("Images"));
        assertEquals(3, ((LinearLayout) gallery.findViewById(R.id.thumbnails_ll)).getChildCount());
    }

    @Test
    public void messagesWhenNothingIsPicked() {
        screen.findViewById(R.id.wa_proceed_btn).performClick();
        // Proceeding with no item ticked shows a toast and leaves the screen in place.
        assertEquals("Please select any item to proceed", ShadowToast.getTextOfLatestToast());

        // picked here, then the item leaves the catalogue before the accessories are opened again
        pick(rows(screen, R.id.wa_recyclerView).get(0), 1);
        // Marks the picked pump inactive in the server's store, so the second catalogue no longer
        // offers it.
        server.store.find("accessories", "id", "1").addProperty("inactive", true);
        WaterAccessMainActivity again = openAccessories();
        again.findViewById(R.id.wa_proceed_btn).performClick();
        // The message differs from the empty case above, and no activity is started.
        assertEquals("Something went wrong. Please select items again", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void askForAnUnlistedProduct() {
        screen.findViewById(R.id.wa_something_btn).performClick();
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Enter Product Name", shadowOf(popup).getTitle().toString());
        // The prompt's custom view is the EditText itself.
        EditText name = (EditText) shadowOf(popup).getView();
        // The trailing space is trimmed: both the stored request and the thank-you text use "Water
        // filter candle".
        name.setText("Water filter candle ");
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The request goes to the server asynchronously, so the test polls until the latest
        // dialog's title is "Thank You"; String.valueOf turns a missing title into "null" instead
        // of throwing.
        waitFor(() -> "Thank You".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Thank You", shadowOf(thanks).getTitle().toString());
        assertEquals("We have noted your request for Water filter candle. We will let you know when it is available.",
                shadowOf(thanks).getMessage().toString());
        JsonObject request = server.store.table("itemRequests").get(0);
        assertEquals("Water filter candle", request.get("itemName").getAsString());
        assertEquals("9876543210", request.get("mobileNumber").getAsString());
        // The name is not typed anywhere, so it comes from the account behind the signed-in
        // number.
        assertEquals("Asha Kumar", request.get("customerName").getAsString());

        // nothing typed: the server refuses and the screen shows why
        screen.findViewById(R.id.wa_something_btn).performClick();
        // Submitting the prompt with nothing typed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("Please enter the product name"));
        // The refused request adds no row, so the table still holds only the first request.
        assertEquals(1, server.store.table("itemRequests").size());
    }
}
