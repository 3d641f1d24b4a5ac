/*
 * Steps shared by the store tests. home resets the app's static cart and selections, signs in and
 * seeds a chosen address before opening the dashboard. store opens a service from the home, and
 * row, tap and touch find list rows and act on them. tap and touch advance the main looper's clock
 * before and after acting, so the app's repeat-tap guard and any posted work behave as they do on
 * a device. Each step returns the screen it reaches, so tests chain them.
 */
package com.lanlavel.customer.ecom;

import static com.lanlavel.customer.TestSupport.follow;
import static com.lanlavel.customer.TestSupport.open;
import static com.lanlavel.customer.TestSupport.signIn;
import static com.lanlavel.customer.TestSupport.waitFor;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanlavel.customer.R;
import com.lanlavel.customer.setter.CustomerSetterClass;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The steps the store's tests share: the signed-in customer's home, a store opened from it, its rows. */
final class StoreSteps {

    /**
     * No instances; the class has only static steps.
     */
    private StoreSteps() {
    }

    /**
     * The customer's home with its services: the customer 9876543210 signed in, whose Home address was
     * chosen before (MainDashboard keeps the chosen address in its preferences), in a fresh process.
     */
    static MainDashboard home() {
        // GlobalVariables holds statics that outlive a test, so leftover cart items, an address or
        // a chosen service would carry into the next test.
        GlobalVariables.selectedProductList.clear();
        GlobalVariables.customerSetterClass = null;
        GlobalVariables.service = null;
        signIn("9876543210");
        CustomerSetterClass address = new CustomerSetterClass();
        address.setId(1);
        address.setCust_address("12, 5th Cross, Indiranagar, Bengaluru");
        address.setAddress_type("Home");
        address.setLattitude("12.9716");
        address.setLogitude("77.6400");
        address.setCustomerId("1");
        address.setFirstname("Asha Kumar");
        address.setMobileNo("9876543210");
        // commit writes synchronously, so the address is stored before the dashboard opens and
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("ecom.MainDashboard", Context.MODE_PRIVATE).edit()
                .putString("customerSetterClass", new Gson().toJson(address)).commit();
        MainDashboard home = open(MainDashboard.class, null);
        MainDashboardTest.checked(home);
        return home;
    }

    /** The service's store, opened from its card on the home screen, with its banners, categories and offers shown. */
    static GroceryDashboard store(MainDashboard home, String service) {
        // The service card is the row titled with the service's name. Tapping its card view starts
        // that store.
        tap(home.findViewById(R.id.services_rc), service, R.id.cat_Cv);
        GroceryDashboard store = (GroceryDashboard) follow(home);
        RecyclerView offers = store.findViewById(R.id.offers_rc);
        ViewPager banners = store.findViewById(R.id.autoPager);
        RecyclerView categories = store.findViewById(R.id.category_rc);
        // Offers, categories and banners load from separate replies. Waiting for all three keeps
        // later row lookups from failing.
        waitFor(() -> offers.getChildCount() > 0 && categories.getChildCount() > 0 && banners.getAdapter() != null);
        return store;
    }

    /** The list's row whose title_tv reads title. */
    static View row(RecyclerView list, String title) {
        // Only laid-out children are searched, so a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.title_tv);
            if (name.getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        // fail throws AssertionError, so the null return is never reached.
        fail("no row " + title);
        return null;
    }

    /**
     * A user's tap: a second after the last thing done (the app ignores a second tap within 600 ms,
     * and Robolectric's clock starts near 0), then the click, and the screen redrawn.
     */
    static void tap(View view) {
        // The full second also runs whatever the previous step posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        // Half a second after the click runs what the click posted, such as starting a screen or
        // sending a request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Taps the view of the row whose title_tv reads title. */
    static void tap(RecyclerView list, String title, int view) {
        tap(row(list, title).findViewById(view));
    }

    /** A finger's tap on the list's row whose title_tv reads title (for lists that read touches, not clicks). */
    static void touch(RecyclerView list, String title) {
        View row = row(list, title);
        // The coordinates are relative to the list, which is what list.dispatchTouchEvent expects.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Down and up share one down time, with the up 50 ms later, as a short tap.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // idle runs what the touch posted without moving the clock further.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
