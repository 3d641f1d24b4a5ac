/*
 * Home screen for corporate customers, with a navigation drawer, welcome text, a fixed banner
 * carousel and a list of confirmed subscriptions. onCreate shows the loading indicator, finds
 * views in init, and fills the name fields from PreferencesManager. It then starts a WebService
 * call tagged "List", sending the stored customer id as companyId. onTaskCompleted hides the
 * indicator and, on a "Success" reply, turns each "conformSubs" entry into a CorporateSetterClass
 * keyed by its index for CurrentSubscriptionAdapter. Drawer items open other corporate screens,
 * restart this one or log out.
 */
package com.lanlavel.customer.initial;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlavel.customer.R;
import com.lanlavel.customer.adapter.CurrentSubscriptionAdapter;
import com.lanlavel.customer.corporateactivity.MyOrderList;
import com.lanlavel.customer.corporateactivity.MySubscriptionList;
import com.lanlavel.customer.corporateactivity.RequestQuote;
import com.lanlavel.customer.setter.CorporateSetterClass;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.webservice.AppConstants;
import com.lanlavel.customer.webservice.OnTaskCompleted;
import com.lanlavel.customer.webservice.WebService;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ss.com.bannerslider.banners.Banner;
import ss.com.bannerslider.banners.DrawableBanner;
import ss.com.bannerslider.views.BannerSlider;

public class CorporateDashboard extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener,OnTaskCompleted {

    private TextView headlineView;
    private AVLoadingIndicatorView loadingIndicator;
    private ImageView editProfileButton;
    private TextView customerNameView, nameView;
    private RecyclerView subscriptionRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws when the
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_corporate);
        // Found before startAnim, which uses it; init must also run before bindUserInfo and the
        // reply handler, because both use the views it finds.
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
        startAnim();
        init();
        bindUserInfo();
        loadSubscriptions();
        initListener();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when the drawer is closed does the default
        // behavior finish the activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.corporate_dashboard) {
            // Restarts this activity with its own intent, which loads the subscriptions again from
            // the start.
            finish();
            startActivity(getIntent());
        } else if (id == R.id.request_quote) {
            finish();
            startActivity(new Intent(CorporateDashboard.this, RequestQuote.class));
            finish();
        } else if (id == R.id.my_subscription) {
            startActivity(new Intent(CorporateDashboard.this, MySubscriptionList.class));
            finish();
        } else if (id == R.id.my_order) {
            startActivity(new Intent(CorporateDashboard.this, MyOrderList.class));
            finish();
        } else if (id == R.id.my_invoice) {
        } else if (id == R.id.nav_share) {

        } else if (id == R.id.nav_send) {
        } else if (id == R.id.nav_logout) {
            Intent nextScreen = new Intent(CorporateDashboard.this, LoginActivity.class);
            // Logout clears the stored mobile number before LoginActivity opens.
            PreferencesManager.getInstance(this).setMOBILE_NUMBER("");
            // The flags are combined, so LoginActivity starts in a new task that replaces the old
            // back stack.
            nextScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            nextScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            nextScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(nextScreen);
            finish();
        }

        // Every branch ends here, closing the drawer and returning true so the item counts as
        // handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The "List" tag is the value onTaskCompleted checks to recognize this reply.
     */
    private void loadSubscriptions() {
        HashMap<String, String> params = new HashMap<>();
        params.put("companyId", PreferencesManager.getInstance(this).getCUSTOMERID());
        WebService ws = new WebService(this, params, "List");
        ws.execute(AppConstants.BASE_URL + AppConstants.CONFIRM_SUBSCRIPTION_LIST);
    }

    private void bindUserInfo() {
        // The nav header shows the user id, and both welcome texts show the stored customer name.
        nameView.setText(PreferencesManager.getInstance(this).getUSER_ID());
        customerNameView.setText("Welcome " + PreferencesManager.getInstance(this).getCUST_NAME());
        headlineView.setText("Welcome " + PreferencesManager.getInstance(this).getCUST_NAME());
    }

    private void hideLoading() {
        loadingIndicator.hide();
    }

    private void init() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer; syncState sets the icon to
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The header is inflated at runtime, so the profile and name views are looked up inside
        // it, not in the activity layout.
        View navHeaderMain = navigationView.inflateHeaderView(R.layout.nav_header_layout);
        editProfileButton = navHeaderMain.findViewById(R.id.edit_profile);
        customerNameView = navHeaderMain.findViewById(R.id.customer_name);
        nameView = navHeaderMain.findViewById(R.id.name_tv);
        headlineView = findViewById(R.id.headline_textview);
        subscriptionRecycler = findViewById(R.id.current_subscription_recycler);
        BannerSlider bannerSlider = findViewById(R.id.banner_slider1);
        // The three drawable banners appear in the order they are added.
        List<Banner> banners = new ArrayList<>();
        banners.add(new DrawableBanner(R.drawable.referral_splash_three));
        banners.add(new DrawableBanner(R.drawable.referral_splash_four));
        banners.add(new DrawableBanner(R.drawable.referral_splash_two));
        bannerSlider.setBanners(banners);
    }

    private void startAnim() {
        loadingIndicator.show();
    }

    private void initListener() {
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onTaskCompleted(JSONObject jsonObject, String from, String webServicetag) throws Exception {
        // The indicator is hidden for any completed call, before the tag is checked.
        hideLoading();
        if (webServicetag.equalsIgnoreCase("List")) {
            // Keys are positions 0 to n-1 in response order, e.g. three entries become keys 0, 1
            // and 2.
            HashMap<Integer, CorporateSetterClass> Hash_file_maps = new HashMap<>();
            if (jsonObject.optString("status").equalsIgnoreCase("Success")) {
                JSONArray jsonArray = jsonObject.optJSONArray("conformSubs");
                for (int i = 0; i < jsonArray.length(); i++) {
                    CorporateSetterClass csc = new CorporateSetterClass();
                    JSONObject json_data = jsonArray.optJSONObject(i);
                    // optInt gives 0 for a missing or non-numeric id; water_price below is read
                    // the same way.
                    csc.setId(json_data.optInt("id"));
                    csc.setWaterType(json_data.optString("watertype"));
                    csc.setDriver_mobile_no(json_data.optString("contact_number"));
                    csc.setDriver_name(json_data.optString("driver_name"));
                    csc.setDeliveryDays(json_data.optString("other_days"));
                    csc.setCorporateOrdertype(json_data.optString("corporate_ordertype"));
                    csc.setDeliverySlot(json_data.optString("time_slot"));
                    csc.setQuantity(json_data.optString("quantity"));
                    csc.setQuantity_value(json_data.optString("quantity_value"));
                    // The delivery type comes from the response field named "daily".
                    csc.setDeliveryType(json_data.optString("daily"));
                    csc.setStatus(json_data.optString("status_flag"));
                    csc.setWater_price(json_data.optInt("water_price"));
                    csc.setNoofcans(json_data.optString("cans"));

                    Hash_file_maps.put(i, csc);
                }
                CurrentSubscriptionAdapter ca = new CurrentSubscriptionAdapter(this, Hash_file_maps, R.layout.current_subscription_list);
                // Vertical and not reversed, so the subscriptions show top to bottom in response
                // order.
                subscriptionRecycler.setLayoutManager(new LinearLayoutManager(CorporateDashboard.this, LinearLayoutManager.VERTICAL, false));
                subscriptionRecycler.setHasFixedSize(true);
                subscriptionRecycler.setAdapter(ca);

            } else if (jsonObject.optString("status").equalsIgnoreCase("Failure")) {
                // On "Failure" only a snackbar appears and any list already shown stays; other
                // status values change nothing.
                Snackbar.make(findViewById(android.R.id.content), "No Request Placed", Snackbar.LENGTH_LONG).show();
            }
        }
    }
}
