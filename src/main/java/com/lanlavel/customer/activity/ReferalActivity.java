/*
 * Shows the customer's referral code above an image banner and two tabbed pages, and lets the
 * customer share the code or request one. On creation it binds the views, then POSTs the customer
 * id and the stored code to the sales-count endpoint. The reply decides, through setValues,
 * whether the code or a placeholder with a request button is shown. A successful reply also
 * reverse-geocodes its coordinates into a referral area that is stored in preferences. The request
 * button either shows an explanatory dialog or POSTs that stored area to get a code, which is then
 * saved to preferences.
 */
package com.lanlavel.customer.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanlavel.customer.R;
import com.lanlavel.customer.adapter.ViewPagerAdapter;
import com.lanlavel.customer.fragments.ClaimPointsFragment;
import com.lanlavel.customer.fragments.EarnFragment;
import com.lanlavel.customer.utils.CommonUtilities;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.webservice.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ss.com.bannerslider.banners.Banner;
import ss.com.bannerslider.banners.DrawableBanner;
import ss.com.bannerslider.views.BannerSlider;

public class ReferalActivity extends AppCompatActivity
{

    TextView referalCodeView;
    TextView noOfCane;
    private String referalCode;
    TextView inviteFriendsText;
    ImageView getReferalBtn;
    private LinearLayout referalCodeLayout;
    View imgDivider;
    TextView descriptionCode;
    private String fetchedReferalCode = null;
    private TextView referalAvailabilityArea;
    private ScrollView scrollViewReferral;
    /**
     * Set by the last sales-count reply: true after a "Failure" status, false after "Success". It
     * stays false until a reply arrives.
     */
    private boolean referalFailed = false;

    /**
     * Chooses between showing the stored code and showing a placeholder with a request button.
     * Each call replaces the button's listener, and the listener reads the argument of the call
     * that set it, so the latest reply decides what a click does. It runs only from the
     * sales-count reply, so the button has no listener before that reply.
     */
    private void setValues(boolean referalFailed) {
        // A stored code equal to the text "null", in any letter case, counts as no code: the
        // screen shows "xxxxxx" and the request button.
        if (PreferencesManager.getInstance(ReferalActivity.this).getREFERAL_CODE().equalsIgnoreCase("null")) {
            imgDivider.setVisibility(View.VISIBLE);
            getReferalBtn.setVisibility(View.VISIBLE);
            referalCodeView.setText("xxxxxx");
            getReferalBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After a "Failure" reply a click only shows the explanatory dialog. After
                    // "Success" it requests a code, sending the area stored by that same reply.
                    if (referalFailed) {
                        showGenerateCodeDialog();
                    } else {
                        fetchReferalCode();
                    }

                }
            });
        } else {
            // A code exists, so the request button and its divider are hidden.
            referalCodeView.setText(PreferencesManager.getInstance(ReferalActivity.this).getREFERAL_CODE());
            imgDivider.setVisibility(View.GONE);
            getReferalBtn.setVisibility(View.GONE);
        }
    }

    private TabLayout tabLayout;
    private ViewPager viewPager;

    String customerId;

    private static String logTag = ReferalActivity.class.getSimpleName();

    /**
     * Binds the views, fills the pager and the banner slider with fixed content, and styles the
     * tab strip. It does no network work.
     */
    public void init() {


        referalAvailabilityArea = (TextView) findViewById(R.id.referal_availability_area);
        scrollViewReferral = (ScrollView) findViewById(R.id.scrollViewReferral);


        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The pager gets its adapter before the tab layout is linked to it, so the tabs are built
        // from the adapter's two pages.
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        referalCodeLayout = (LinearLayout) findViewById(R.id.referal_code_layout);
        imgDivider = findViewById(R.id.img_divider);
        inviteFriendsText = (TextView) findViewById(R.id.invite_freinds);
        descriptionCode = (TextView) findViewById(R.id.description_code);
        referalCodeView = (TextView) findViewById(R.id.referal_code);
        getReferalBtn = (ImageView) findViewById(R.id.get_referal_btn);
        BannerSlider bannerSlider1 = (BannerSlider) findViewById(R.id.banner_slider1);

        List<Banner> banners = new ArrayList<>();
        banners.add(new DrawableBanner(R.drawable.referral_splash_three));
        banners.add(new DrawableBanner(R.drawable.referral_splash_four));
        banners.add(new DrawableBanner(R.drawable.referral_splash_two));

        bannerSlider1.setBanners(banners);

        noOfCane = (TextView) findViewById(R.id.noofcane);


        // The first child of a TabLayout is the strip holding the tab views. If it is a
        // LinearLayout, a dark blue drawable 2 px wide is drawn between adjacent tabs with no
        // padding.
        View root = tabLayout.getChildAt(0);
        if (root instanceof LinearLayout) {
            ((LinearLayout) root).setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(getResources().getColor(R.color.water_app_dark_blue));
            drawable.setSize(2, 1);
            ((LinearLayout) root).setDividerPadding(0);
            ((LinearLayout) root).setDividerDrawable(drawable);
        }


    }

    public void initListener() {


        inviteFriendsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sharing needs a stored code. While the "null" placeholder is stored, a snackbar
                // asks the customer to place an order instead.
                if (PreferencesManager.getInstance(ReferalActivity.this).getREFERAL_CODE().equalsIgnoreCase("null")) {

                    Snackbar.make(findViewById(android.R.id.content), "Please place atleast one order to continue", Snackbar.LENGTH_LONG).show();
                } else {
                    shareReferalCode();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back and the toolbar's home button both close the screen with the same slide-out
        // animation.
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_referal_code);

        CommonUtilities.setStatusBarDim(true, ReferalActivity.this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable back = getResources().getDrawable(R.mipmap.back_icon_grey);
        back.setColorFilter(getResources().getColor(R.color.grey_dark), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(back);

        getSupportActionBar().setTitle("Referral Code");
        getSupportActionBar().setElevation(0);


        customerId = PreferencesManager.getInstance(ReferalActivity.this).getCUSTOMERID();
        // This field feeds only the log line below; the views read the code from preferences again
        // when they are set.
        referalCode = PreferencesManager.getInstance(ReferalActivity.this).getREFERAL_CODE();

        Log.d("referalCode", "-->" + referalCode);

        init();
        initListener();

        // Started last so that the bound views exist when its asynchronous reply is handled on the
        // main thread.
        fetchCustomerSalesCount();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

        }
        // The home item has already finished the activity, but every item still falls through to
        // the superclass.
        return super.onOptionsItemSelected(item);
    }

    //fetch customer sales count
    private void fetchCustomerSalesCount() {
        // A new request queue is built on each call. The POST body carries the customer id and the
        // stored code, read when Volley asks for the params.
        RequestQueue requestQueue = Volley.newRequestQueue(ReferalActivity.this);
        String url = AppConstants.BASE_URL + AppConstants.COUNT_CUSTOMER_SALES;


        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                JSONObject obj;
                Map<String, String> headers = new HashMap<String, String>();

                try {
                    obj = new JSONObject(response);
                    AppConstants.logInfo(logTag, "COUNT CUSTOMER SALES " + response);


                    // Only "Success" and "Failure" (in any letter case) change the screen. Any
                    // other status, a non-JSON body or a network error leaves the views as the
                    // layout set them, with no request listener.
                    if (obj.optString("status").equalsIgnoreCase("Success")) {

                        referalFailed = false;
                        setValues(referalFailed);

                        // optDouble yields NaN when a key is missing. Any exception from the
                        // geocoder lookup is caught below, so a failed lookup only skips storing
                        // the area.
                        double lat = obj.optDouble("lat");
                        double lng = obj.optDouble("lng");

                        try {
                            Geocoder geocoder = new Geocoder(ReferalActivity.this, Locale.ENGLISH);
                            List<Address> addresses = geocoder.getFromLocation(
                                    lat,
                                    lng,
                                    1);
                            if (addresses != null && addresses.size() > 0) {
                                // The first match's sub-locality becomes the referral area. It is
                                // stored before it is shown so that a later code request can send
                                // it as "locality".
                                String address = addresses.get(0).getSubLocality();

                                PreferencesManager.getInstance(ReferalActivity.this).setReferral_Area(address);

                                referalAvailabilityArea.setText("This code is applicable only in " + PreferencesManager.getInstance(ReferalActivity.this).getReferral_Area());
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else if (obj.optString("status").equalsIgnoreCase("Failure")) {
                        // On failure the area line is hidden, and the button will open the dialog
                        // instead of requesting a code.
                        referalAvailabilityArea.setVisibility(View.GONE);
                        referalFailed = true;
                        setValues(referalFailed);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", String.valueOf(error));
            }
        }

        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("customerId", customerId);
                params.put("referalCode", PreferencesManager.getInstance(ReferalActivity.this).getREFERAL_CODE());
                return params;
            }


        };


        requestQueue.add(sr);
    }

    /**
     * Requests a new code for this customer, sending the area stored by the last successful
     * sales-count reply. A reply without "Success" status changes nothing on screen.
     */
    private void fetchReferalCode() {
        RequestQueue requestQueue = Volley.newRequestQueue(ReferalActivity.this);
        String url = AppConstants.BASE_URL + AppConstants.REFERAL_CODE;

        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppConstants.logInfo(logTag, "REFEREL CODE " + response);
                JSONObject obj;
                Map<String, String> headers = new HashMap<String, String>();

                try {
                    obj = new JSONObject(response);

                    if (obj.optString("status").equalsIgnoreCase("Success")) {

                        getReferalBtn.setVisibility(View.GONE);

                        // The code is shown and saved to preferences, so sharing and later visits
                        // read it from there.
                        fetchedReferalCode = obj.optString("referalcode");
                        referalCodeView.setText(fetchedReferalCode);
                        PreferencesManager.getInstance(ReferalActivity.this).setREFERAL_CODE(fetchedReferalCode);

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", String.valueOf(error));
            }
        }

        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", customerId);
                params.put("locality", PreferencesManager.getInstance(ReferalActivity.this).getReferral_Area());
                return params;
            }


        };


        requestQueue.add(sr);
    }

    /**
     * Puts the stored code and download links into a plain-text ACTION_SEND intent, which the
     * system routes to a receiving app.
     */
    private void shareReferalCode() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hi,\n" + "Aqua Mate is a great water friend, Please use this referral code " + PreferencesManager.getInstance(this).getREFERAL_CODE() + " and earn points at your first order.\n http://app.example/android (Android)\n https://app.example/ios (ios)  ");
        sendIntent.setType("text/plain");
        startActivity(sendIntent);

    }

    /**
     * Shown when the server reported "Failure". The dialog only explains that an order is needed,
     * and its OK button closes it.
     */
    private void showGenerateCodeDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);

        final LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogBody = li.inflate(R.layout.unlock_dialog, null);

        ((TextView) dialogBody.findViewById(R.id.title)).setText("Generate Referral Code");
        TextView body = (TextView) dialogBody.findViewById(R.id.dialogBody);
        body.setText("Please place at least one order to generate your referral code.");
        body.setTextColor(getResources().getColor(R.color.water_app_dark_blue));

        dialog.setContentView(dialogBody);
        // The window's current attributes are copied and only size and gravity are changed, so the
        // dialog wraps its content and sits centred.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();

        ((TextView) dialogBody.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
    }

    /**
     * Pages appear in the order they are added: earning first, claiming second.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new EarnFragment(), "Earn Points");
        adapter.addFragment(new ClaimPointsFragment(), "Claim Points");
        viewPager.setAdapter(adapter);
    }


}
