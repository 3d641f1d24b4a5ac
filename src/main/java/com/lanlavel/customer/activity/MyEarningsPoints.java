/*
 * Shows six point totals read from PreferencesManager and refreshes them from the server. onCreate
 * draws the stored values first, so the screen is filled at once, then calls the static
 * loadReferralPoints. That method overwrites all six stored values and redraws this screen's views
 * once they are stored. Any other activity may call the same method just to refresh the stored
 * points.
 */
package com.lanlavel.customer.activity;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanlavel.customer.R;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.webservice.AppConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The customer's points from the server. They are stored in PreferencesManager, where the point
 * summary and the order screen's claim rule read them; the home loads them too, for those screens.
 */
public class MyEarningsPoints extends AppCompatActivity {

    /**
     * One view per stored total; updatePointsViews fills all six in the same order the reply
     * handler stores them.
     */
    TextView totalPointsEarnedView, pointsEarnedBySalesView, pointsEarnedByReferralView, pointsByReferredView, usedPointsView, netPointsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_earnings_points);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable upArrow = getResources().getDrawable(R.mipmap.back_icon_grey);
        upArrow.setColorFilter(getResources().getColor(R.color.grey_dark), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setTitle("My Earnings");

        totalPointsEarnedView = findViewById(R.id.total_points_earned);
        pointsEarnedBySalesView = findViewById(R.id.point_earn_by_sales);
        pointsEarnedByReferralView = findViewById(R.id.point_earn_by_referal);
        pointsByReferredView = findViewById(R.id.points_by_referred);
        usedPointsView = findViewById(R.id.used_points);
        netPointsView = findViewById(R.id.net_points);
        // Drawn before the request so the last stored values show at once; a getter that returns
        // null shows as 0 through points().
        updatePointsViews();
        loadReferralPoints(this);
    }

    private void updatePointsViews() {
        PreferencesManager preferencesManager = PreferencesManager.getInstance(this);
        totalPointsEarnedView.setText(points(preferencesManager.getTotal_earn_points()));
        pointsEarnedBySalesView.setText(points(preferencesManager.getSelf_Points()));
        pointsEarnedByReferralView.setText(points(preferencesManager.getReferal_Points()));
        pointsByReferredView.setText(points(preferencesManager.getRefered_Points()));
        usedPointsView.setText(points(preferencesManager.getUsed_points()));
        netPointsView.setText(points(preferencesManager.getNett_Points()));
    }

    /**
     * Turns a stored count into text, with null shown as 0; for example 15 gives "15".
     */
    private static String points(Integer value) {
        return String.valueOf(value == null ? 0 : value);
    }

    /** Fetches and stores the signed-in customer's points; shows them when the screen asking is this one. */
    public static void loadReferralPoints(final Activity activity) {
        // Read when the request is built, and getParams later sends this captured value, so the id
        // cannot change between building and sending.
        final String customerId = PreferencesManager.getInstance(activity).getCUSTOMERID();
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        String url = AppConstants.BASE_URL + AppConstants.REFERRAL_POINTS;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optString("status").equalsIgnoreCase("Success")) {
                        PreferencesManager preferencesManager = PreferencesManager.getInstance(activity);
                        // optInt gives 0 for a missing or non-numeric key, so a partial reply
                        // stores zeros over earlier totals instead of keeping them.
                        preferencesManager.setTotal_earn_points(json.optInt("total_earn_points"));
                        preferencesManager.setSelf_Points(json.optInt("self_points"));
                        preferencesManager.setReferal_Points(json.optInt("referal_points"));
                        preferencesManager.setRefered_Points(json.optInt("refered_points"));
                        preferencesManager.setUsed_points(json.optInt("used_points"));
                        preferencesManager.setNett_Points(json.optInt("nett_points"));
                        // The cast is guarded, so any Activity may be passed in. The views are
                        // redrawn only after all six values are stored, so they never show a mix
                        // of old and new totals.
                        if (activity instanceof MyEarningsPoints) {
                            ((MyEarningsPoints) activity).updatePointsViews();
                        }
                    } else if (json.optString("status").equalsIgnoreCase("Failure")) {
                        // Failure shows the server's message on whichever screen asked; any other
                        // status changes nothing.
                        Snackbar.make(activity.findViewById(android.R.id.content), json.optString("message"), Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged, and the stored totals and views keep their
                // earlier values.
                Log.d("Error.Response", String.valueOf(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("customerId", customerId);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        // Leaves with a left-to-right slide; the up arrow goes through here too.
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
