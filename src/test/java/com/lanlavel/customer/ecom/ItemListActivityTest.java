/*
 * Opens the category product list directly with the intent extras the grocery dashboard would
 * pass, then adds products and checks that rows rebuild from the shared cart. The cart is the
 * static GlobalVariables.selectedProductList, so it is cleared first and cleared again mid-test,
 * to show that rebinding resets a row to Add. Leaving by the back icon must return RESULT_OK to
 * the caller.
 */
package com.lanlavel.customer.ecom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanlavel.customer.R;
import com.lanlavel.customer.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ItemListActivityTest {

    @Test
    public void theCategorysProductsAreListedAndAddedToTheCart() {
        // Starts the stub server the screen loads its products from.
        TestSupport.server();
        // The cart list is static and outlives earlier tests, so it is emptied before the screen
        // reads it.
        GlobalVariables.selectedProductList.clear();
        // as GroceryDashboard opens it for a tapped category
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemListActivity.class)
                .putExtra("catID", "1").putExtra("serviceID", "1").putExtra("serviceName", "Grocery").putExtra("catName", "Staples");
        // The extras above give the category and service ids and their names; the title is checked
        // against catName.
        final ItemListActivity screen = TestSupport.open(ItemListActivity.class, intent);
        final RecyclerView products = screen.findViewById(R.id.product_rc);
        // Products load asynchronously, so the test waits until the rice row has been bound.
        TestSupport.waitFor(() -> TestSupport.texts(products).contains("Basmati Rice"));
        assertEquals("Staples", ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());

        // The first row is the rice; adding it sets the screen's badge to 1.
        products.getChildAt(0).findViewById(R.id.add_btn).performClick();
        assertEquals("1", ((TextView) screen.findViewById(R.id.noOfItemsAdded_tv)).getText().toString());

        // two more, then the cart emptied elsewhere: the rows re-read the cart, and the row offers Add again, from 1
        StoreSteps.tap(products.getChildAt(0).findViewById(R.id.add_IB));
        StoreSteps.tap(products.getChildAt(0).findViewById(R.id.add_IB));
        // One unit from Add plus two plus taps makes 3.
        assertEquals("3", ((TextView) products.getChildAt(0).findViewById(R.id.noOfItems_tv)).getText().toString());
        GlobalVariables.selectedProductList.clear();
        // Clearing the cart alone does not redraw anything; notifyDataSetChanged makes the rows
        // rebind and re-read the now empty cart.
        products.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        View row = products.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.add_btn).getVisibility());
        StoreSteps.tap(row.findViewById(R.id.add_btn));
        // After the reset, Add starts again from 1, not from the earlier 3.
        assertEquals("1", ((TextView) row.findViewById(R.id.noOfItems_tv)).getText().toString());
        assertEquals("1", GlobalVariables.selectedProductList.get(0).getNoOfItems());

        // A second of simulated time passes before the back tap, so delayed work from the adds has
        // run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.back_iv).performClick();
        // The back icon finishes with RESULT_OK, which the calling screen can use to refresh.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
