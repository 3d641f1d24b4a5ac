/*
 * Exercises a service store's dashboard under Robolectric: its banners, categories and offers,
 * adding to and changing the cart, the product image gallery, search, and category browsing. Every
 * test enters a store through StoreSteps.store from the home screen and finds offer rows by title,
 * using tap for buttons and touch for category items. The cart is the static
 * GlobalVariables.selectedProductList, which holds items of one service at a time. Adding from
 * another service raises a dialog whose yes or no decides whether the cart is replaced. The search
 * helper opens the SearchDialog fragment and waits until it shows either results or its no-results
 * message.
 */
package com.lanlavel.customer.ecom;

import static com.lanlavel.customer.TestSupport.follow;
import static com.lanlavel.customer.TestSupport.texts;
import static com.lanlavel.customer.TestSupport.waitFor;
import static com.lanlavel.customer.ecom.StoreSteps.home;
import static com.lanlavel.customer.ecom.StoreSteps.row;
import static com.lanlavel.customer.ecom.StoreSteps.store;
import static com.lanlavel.customer.ecom.StoreSteps.tap;
import static com.lanlavel.customer.ecom.StoreSteps.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;

import com.lanlavel.customer.R;
import com.lanlavel.customer.ecom.dialog.GalleryDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GroceryDashboardTest {

    @Test
    public void opensTheServiceStoreWithItsBannersCategoriesAndOffers() {
        GroceryDashboard store = store(home(), "Grocery");
        RecyclerView categories = store.findViewById(R.id.category_rc);
        // Categories load asynchronously; the texts are read only after both rows are bound, so
        // the prefix check below sees them.
        waitFor(() -> categories.getChildCount() == 2);
        String shown = texts(store.getWindow().getDecorView());
        // The decor view's texts come in layout order: title, cart, search hint, the two
        // categories, then the first offer's name, price, MRP, discount and Add.
        assertTrue(shown.startsWith("Grocery\nCart\nSearch products\nStaples\nSnacks\nBasmati Rice\n100.0\n120.0\n16%\nAdd\n"));
        assertTrue(shown.contains("Sunflower Oil"));
        // The store's banner pager holds two pages for this stub data.
        assertEquals(2, store.<ViewPager>findViewById(R.id.autoPager).getAdapter().getCount());
        // With an empty cart, the count badge stays hidden.
        assertEquals(View.GONE, store.findViewById(R.id.noOfItemsAdded_tv).getVisibility());
    }

    @Test
    public void addsOffersToTheCartAndChangesTheirQuantity() {
        GroceryDashboard store = store(home(), "Grocery");
        RecyclerView offers = store.findViewById(R.id.offers_rc);
        TextView badge = store.findViewById(R.id.noOfItemsAdded_tv);

        tap(offers, "Basmati Rice", R.id.add_btn);
        // The first add shows the badge, which counts distinct products rather than units.
        assertEquals("1", badge.getText().toString());
        assertEquals("Basmati Rice", texts(store.findViewById(R.id.title_tv_snackbar)).trim());
        View rice = row(offers, "Basmati Rice");
        // Once a product is in the cart, its row swaps the Add button for the plus and minus
        // stepper.
        assertEquals(View.GONE, rice.findViewById(R.id.add_btn).getVisibility());
        tap(offers, "Basmati Rice", R.id.add_IB);
        tap(offers, "Basmati Rice", R.id.add_IB);
        // One unit from Add plus two plus taps makes 3.
        assertEquals("3", ((TextView) row(offers, "Basmati Rice").findViewById(R.id.noOfItems_tv)).getText().toString());
        tap(offers, "Basmati Rice", R.id.remove_IB);
        // The cart holds the count as a String, so the comparison is with "2" and not with 2.
        assertEquals("2", GlobalVariables.selectedProductList.get(0).getNoOfItems());
        tap(offers, "Potato Chips", R.id.add_btn);
        assertEquals("2", badge.getText().toString());

        // Minus on a quantity of 1 here removes the product from the cart without asking, unlike
        // the cart screen, and the row offers Add again.
        tap(offers, "Potato Chips", R.id.remove_IB);
        assertEquals(1, GlobalVariables.selectedProductList.size());
        assertEquals(View.VISIBLE, row(offers, "Potato Chips").findViewById(R.id.add_btn).getVisibility());

        TextView oil = row(offers, "Sunflower Oil").findViewById(R.id.add_btn);
        // An out-of-stock offer shows a disabled button labelled Out of Stock in place of Add.
        assertFalse(oil.isEnabled());
        assertEquals("Out of Stock", oil.getText().toString());
    }

    @Test
    public void theCartHoldsOneServiceAtATime() {
        MainDashboard home = home();
        RecyclerView grocery = store(home, "Grocery").findViewById(R.id.offers_rc);
        tap(grocery, "Basmati Rice", R.id.add_btn);
        tap(grocery, "Potato Chips", R.id.add_btn);
        GroceryDashboard bakery = store(home, "Bakery");

        tap(bakery.findViewById(R.id.offers_rc), "Wheat Bread", R.id.add_btn);
        // The latest dialog is the service-conflict warning, raised because the cart still holds
        // Grocery items.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals("You can order from one service at one time. You have items in the cart from Grocery do you want"
                + " to empty this cart and place order from Bakery", texts(warning.findViewById(R.id.message_body)).trim());
        tap(warning.findViewById(R.id.no));
        // Answering no leaves both Grocery items in the cart.
        assertEquals(2, GlobalVariables.selectedProductList.size());

        // the same rule in the search's results, asked once
        RecyclerView results = search(bakery, "bread");
        // Counting the shown dialogs before the tap proves that the search's add raises exactly
        // one warning.
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(results, "Wheat Bread", R.id.add_btn);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        // Answering yes empties the Grocery cart and adds the bread, leaving a single Bakery item.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
        assertEquals(1, GlobalVariables.selectedProductList.size());
        assertEquals("Wheat Bread", GlobalVariables.selectedProductList.get(0).getProduct().getName());
    }

    @Test
    public void showsAProductsImages() {
        GroceryDashboard store = store(home(), "Grocery");
        RecyclerView offers = store.findViewById(R.id.offers_rc);
        tap(offers, "Basmati Rice", R.id.item_iv);
        // The image tap shows the GalleryDialog fragment under that tag, so the test reads it
        // through the fragment manager.
        GalleryDialog gallery = (GalleryDialog) store.getSupportFragmentManager().findFragmentByTag("GalleryDialog");
        // Rice has four images and chips one, so the gallery's count follows the tapped product.
        assertEquals(4, gallery.getDialog().<Gallery>findViewById(R.id.simpleGallery).getCount());
        tap(gallery.getDialog().findViewById(R.id.back_iv));

        tap(offers, "Potato Chips", R.id.item_iv);
        gallery = (GalleryDialog) store.getSupportFragmentManager().findFragmentByTag("GalleryDialog");
        assertEquals(1, gallery.getDialog().<Gallery>findViewById(R.id.simpleGallery).getCount());
    }

    @Test
    public void searchesTheStore() {
        GroceryDashboard store = store(home(), "Grocery");
        RecyclerView results = search(store, "ri");
        // In this store's data the search text "ri" lists a single product.
        waitFor(() -> results.getChildCount() == 1);
        tap(results, "Basmati Rice", R.id.add_btn);
        assertEquals("Basmati Rice", GlobalVariables.selectedProductList.get(0).getProduct().getName());
        // Adding from the search results updates the store's own badge behind the dialog.
        assertEquals("1", ((TextView) store.findViewById(R.id.noOfItemsAdded_tv)).getText().toString());

        // The results list's parent is the dialog's root, so the search field and message can be
        // found from it.
        View dialog = (View) results.getParent();
        ((EditText) dialog.findViewById(R.id.search_et)).setText("soap");
        tap(dialog.findViewById(R.id.search_iv));
        TextView message = dialog.findViewById(R.id.titleMessage_tv);
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        // A search with no hits shows this message and leaves the list empty.
        assertEquals("No products found", message.getText().toString());
        assertEquals(0, results.getChildCount());
    }

    /** Searches the store for the text as a user does, and waits for the results. */
    private static RecyclerView search(GroceryDashboard store, String text) {
        tap(store.findViewById(R.id.search_cd));
        View dialog = store.getSupportFragmentManager().findFragmentByTag("SearchDialog").getView();
        ((EditText) dialog.findViewById(R.id.search_et)).setText(text);
        tap(dialog.findViewById(R.id.search_iv));
        RecyclerView results = dialog.findViewById(R.id.rc_View);
        waitFor(() -> results.getChildCount() > 0 || dialog.findViewById(R.id.titleMessage_tv).getVisibility() == View.VISIBLE);
        return results;
    }

    @Test
    public void browsesACategory() {
        GroceryDashboard store = store(home(), "Grocery");
        RecyclerView categories = store.findViewById(R.id.category_rc);
        waitFor(() -> categories.getChildCount() == 2);
        // Categories respond to touch events rather than clicks, hence StoreSteps.touch.
        touch(categories, "Staples");
        ItemListActivity staples = (ItemListActivity) follow(store);
        RecyclerView products = staples.findViewById(R.id.product_rc);
        // Staples holds three products in the stub data, and the snack is not among them.
        waitFor(() -> products.getChildCount() == 3);
        String shown = texts(staples.getWindow().getDecorView());
        assertTrue(shown.startsWith("Staples\nCart\nBasmati Rice\n"));
        assertTrue(shown.contains("Toor Dal") && shown.contains("Sunflower Oil") && !shown.contains("Potato Chips"));
        tap(products, "Toor Dal", R.id.add_btn);
        // Adding from the category screen updates that screen's own badge.
        assertEquals("1", ((TextView) staples.findViewById(R.id.noOfItemsAdded_tv)).getText().toString());

        // a product put in the cart after others shows its count in its own category's list
        RecyclerView offers = store.findViewById(R.id.offers_rc);
        // Chips are added from the store's offers after the Staples item, and stepped up to 3.
        tap(offers, "Potato Chips", R.id.add_btn);
        tap(offers, "Potato Chips", R.id.add_IB);
        tap(offers, "Potato Chips", R.id.add_IB);
        touch(categories, "Snacks");
        RecyclerView snacks = ((ItemListActivity) follow(store)).findViewById(R.id.product_rc);
        waitFor(() -> snacks.getChildCount() == 1);
        // The Snacks list is read from the shared cart, so the chips row shows the stepper at 3
        // rather than Add.
        assertEquals(View.GONE, row(snacks, "Potato Chips").findViewById(R.id.add_btn).getVisibility());
        assertEquals("3", ((TextView) row(snacks, "Potato Chips").findViewById(R.id.noOfItems_tv)).getText().toString());
    }
}
