/*
 * Opens the cart from the grocery store holding chosen offers, then checks one item row and the
 * bottom-sheet totals as the newline-joined texts that TestSupport.texts returns. The cart and
 * store helpers come from StoreSteps, and the cart contents live in the static
 * GlobalVariables.selectedProductList that every screen reads. The first test steps the quantity
 * across the free-delivery threshold; the second removes items until the empty-cart view shows.
 */
package com.lanlavel.customer.ecom;

import static com.lanlavel.customer.TestSupport.follow;
import static com.lanlavel.customer.TestSupport.texts;
import static com.lanlavel.customer.ecom.StoreSteps.home;
import static com.lanlavel.customer.ecom.StoreSteps.store;
import static com.lanlavel.customer.ecom.StoreSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanlavel.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The screen-size qualifier gives every test in the class the same layout to read texts and rows
 * from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CartActivityTest {

    /** The cart opened from the store's cart button, holding the offers added there. */
    private static CartActivity cart(String... offers) {
        // Each call starts from the home screen and enters the Grocery store, so offers are added
        // the way a user adds them.
        GroceryDashboard store = store(home(), "Grocery");
        for (String offer : offers) {
            // Each offer is found by its title in the offers list, and its add button is pressed.
            tap(store.findViewById(R.id.offers_rc), offer, R.id.add_btn);
        }
        tap(store.findViewById(R.id.cart_rl));
        // The cart button starts CartActivity; follow returns that started activity.
        return (CartActivity) follow(store);
    }

    private static String totals(CartActivity cart) {
        // Reads the bottom sheet in layout order: subtotal, item count, delivery charge, the
        // free-delivery rule, grand total and the checkout label.
        return texts(cart.findViewById(R.id.bottom_sheet));
    }

    @Test
    public void showsTheCartWithItsTotalsAndTheFreeDeliveryRule() {
        CartActivity cart = cart("Basmati Rice");
        RecyclerView items = cart.findViewById(R.id.rc_View);
        // The row reads as quantity, name, unit, price, MRP, discount percentage and the stepper
        // count.
        assertEquals("1\nBasmati Rice\n1 kg\n100.0\n120.0\n16%\n1\n", texts(items.getChildAt(0)));
        // One rice at 100 plus a delivery charge of 20 gives a total of 120.
        assertEquals("100\n(1 item)\n20\n(Free Delivery above 200)\n120\nCheckout\n", totals(cart));

        // 200 is not above the minimum: delivery is charged
        tap(items.getChildAt(0).findViewById(R.id.add_IB));
        // Two rice make 200, which is not above the threshold, so 20 is still added, giving 220.
        assertEquals("200\n(1 item)\n20\n(Free Delivery above 200)\n220\nCheckout\n", totals(cart));
        tap(items.getChildAt(0).findViewById(R.id.add_IB));
        // Three rice make 300, which is above 200, so delivery drops to 0 and the total is 300.
        assertEquals("300\n(1 item)\n0\n(Free Delivery above 200)\n300\nCheckout\n", totals(cart));
        tap(items.getChildAt(0).findViewById(R.id.remove_IB));
        assertEquals("200\n(1 item)\n20\n(Free Delivery above 200)\n220\nCheckout\n", totals(cart));
    }

    @Test
    public void removesItemsDownToTheEmptyCart() {
        CartActivity cart = cart("Basmati Rice", "Potato Chips");
        RecyclerView items = cart.findViewById(R.id.rc_View);
        // Rice at 100 plus chips at 25 give 125; the two items count separately, and 125 plus 20
        // delivery gives 145.
        assertEquals("125\n(2 items)\n20\n(Free Delivery above 200)\n145\nCheckout\n", totals(cart));

        // The row's remove icon drops the whole item at once, whatever its quantity.
        tap(items.getChildAt(1).findViewById(R.id.removeItem_iv));
        assertEquals("100\n(1 item)\n20\n(Free Delivery above 200)\n120\nCheckout\n", totals(cart));

        // the last one, by its minus button
        tap(items.getChildAt(0).findViewById(R.id.remove_IB));
        // The minus button on a quantity of 1 does not go to 0: it shows this toast and asks for
        // confirmation instead.
        assertEquals("There should be atleast 1 Item", ShadowToast.getTextOfLatestToast());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to Remove this product from the Cart?", texts(ask.findViewById(android.R.id.message)).trim());
        tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming empties the shared static cart list, and the screen switches to its empty
        // view.
        assertTrue(GlobalVariables.selectedProductList.isEmpty());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.empty_rl).getVisibility());
        assertEquals("There's Nothing in Your Cart.\nPlease Add Products.",
                ((TextView) cart.findViewById(R.id.titleMessage_tv)).getText().toString());
    }
}
