package com.lanlavel.customer.ecom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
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
        TestSupport.server();
        GlobalVariables.selectedProductList.clear();
        // as GroceryDashboard opens it for a tapped category
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemListActivity.class)
                .putExtra("catID", "1").putExtra("serviceID", "1").putExtra("serviceName", "Grocery").putExtra("catName", "Staples");
        final ItemListActivity screen = TestSupport.open(ItemListActivity.class, intent);
        final RecyclerView products = screen.findViewById(R.id.product_rc);
        TestSupport.waitFor(() -> TestSupport.texts(products).contains("Basmati Rice"));
        assertEquals("Staples", ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());

        products.getChildAt(0).findViewById(R.id.add_btn).performClick();
        assertEquals("1", ((TextView) screen.findViewById(R.id.noOfItemsAdded_tv)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.back_iv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
