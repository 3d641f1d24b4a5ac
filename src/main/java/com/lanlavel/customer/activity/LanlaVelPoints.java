/*
 * Shows a customer's point totals and a list of point transactions. onCreate reads the customer id
 * and referral points from PreferencesManager, binds the views in init, and fills the totals at
 * once from stored preferences through updatePointsViews. It then posts the customer id to the
 * transaction summary endpoint with Volley. The response callback builds one row per entry and
 * attaches a TransactionPointAdapter to the RecyclerView, so the list appears only after the
 * server answers, while the totals never wait for the network.
 */
package com.lanlavel.customer.activity;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanlavel.customer.R;
import com.lanlavel.customer.adapter.TransactionPointAdapter;
import com.lanlavel.customer.setter.CustomerOrderSetterClass;
import com.lanlavel.customer.utils.CommonUtilities;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.webservice.AppConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanlaVelPoints extends AppCompatActivity {

    /**
     * Tag passed to AppConstants.logInfo, so the raw response is logged under this class name.
     */
    private static String TAG = LanlaVelPoints.class.getSimpleName();
    RecyclerView usedPointSummaryRecyclerView;
    TextView totalPointsEarnedView, pointsEarnedBySalesView, pointsEarnedByReferralView, pointsByReferredView, usedPointsView, netPointsView;
    String customerId;
    /**
     * Read once in onCreate and cached here, unlike the other totals, which updatePointsViews
     * reads fresh from PreferencesManager on each call.
     */
    private Integer referalPoints;


    /**
     * Queues a POST whose only body field is customerId and returns at once; rows are built later
     * in onResponse, so no row exists when this method returns.
     */
    private void loadTransactionPoints() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = AppConstants.BASE_URL + AppConstants.TRANSACTION_POINT_SUMMARY;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppConstants.logInfo(TAG, "CLAIMED POINTS " + response);
                        // Rows are keyed by their array index, so a three-entry
                        // transaction_summary gives keys 0, 1 and 2 in server order.
                        HashMap<Integer, CustomerOrderSetterClass> historyList = new HashMap();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Status is compared without regard to case; a status that is neither
                            // Success nor Failure leaves the list empty and shows nothing.
                            if (jsonObject.optString("status").equalsIgnoreCase("Success")) {
                                JSONArray jsonArray = jsonObject.optJSONArray("transaction_summary");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.optJSONObject(i);
                                    CustomerOrderSetterClass orderSetter = new CustomerOrderSetterClass();
                                    orderSetter.setId(object.optString("id"));
                                    orderSetter.setDate(object.optString("datetime"));
                                    // optInt gives 0 when claimedPoints is absent or not numeric,
                                    // so such a row shows zero points.
                                    orderSetter.setClaimedPoints(object.optInt("claimedPoints"));
                                    orderSetter.setWaterType(object.optString("waterType"));

                                    historyList.put(i, orderSetter);
                                }
                                TransactionPointAdapter adapter = new TransactionPointAdapter(LanlaVelPoints.this, historyList, R.layout.transaction_point_summary);
                                usedPointSummaryRecyclerView.setAdapter(adapter);
                            } else if (jsonObject.optString("status").equalsIgnoreCase("Failure")) {
                                // Shows the server's message in a short toast, and the list is
                                // left without an adapter.
                                Toast.makeText(getApplicationContext(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON is only printed; the list stays empty
                            // and no message reaches the user.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Failure Callback
                Log.d("Error.Response", String.valueOf(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                //Add the data you required to send to server.

                Map<String, String> params = new HashMap<>();
                // Volley calls getParams when it sends the request, so customerId must already be
                // set in onCreate before loadTransactionPoints runs.
                params.put("customerId", customerId);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    private void updatePointsViews() {
        // Concatenating with an empty string turns each value into text; a null Integer such as
        // referalPoints would appear as the word null.
        totalPointsEarnedView.setText("" + PreferencesManager.getInstance(this).getTotal_earn_points());
        pointsEarnedBySalesView.setText("" + PreferencesManager.getInstance(this).getSelf_Points());
        pointsEarnedByReferralView.setText("" + referalPoints);
        netPointsView.setText("" + PreferencesManager.getInstance(this).getNett_Points());
        pointsByReferredView.setText("" + PreferencesManager.getInstance(this).getRefered_Points());
        usedPointsView.setText("" + PreferencesManager.getInstance(this).getUsed_points());
    }


    /**
     * Must run before updatePointsViews and before any response arrives, since both write into the
     * views found here; the linear layout manager lets the RecyclerView lay out rows once an
     * adapter is set.
     */
    private void init() {
        pointsEarnedBySalesView = (TextView) findViewById(R.id.point_earn_by_sales);
        pointsEarnedByReferralView = (TextView) findViewById(R.id.point_earn_by_referal);
        pointsByReferredView = (TextView) findViewById(R.id.points_by_referred);
        usedPointsView = (TextView) findViewById(R.id.used_points);
        netPointsView = (TextView) findViewById(R.id.net_points);
        totalPointsEarnedView = (TextView) findViewById(R.id.total_points_earned);
        usedPointSummaryRecyclerView = (RecyclerView) findViewById(R.id.used_point_summary_recycler_view);
        usedPointSummaryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onBackPressed() {
        finish();
        // Plays the slide-out animation after finish, so leaving by back matches leaving by the Up
        // arrow.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lanlavel_points);
        CommonUtilities.setStatusBarDim(true, LanlaVelPoints.this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The grey back icon is tinted dark grey and used as the action bar's Up arrow.
        Drawable upArrow = getResources().getDrawable(R.mipmap.back_icon_grey);
        upArrow.setColorFilter(getResources().getColor(R.color.grey_dark), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setTitle("Point Summary");
        getSupportActionBar().setElevation(0);
        // Both values are read before init and the network call, because updatePointsViews and
        // getParams depend on them.
        customerId = PreferencesManager.getInstance(this).getCUSTOMERID();
        referalPoints = PreferencesManager.getInstance(this).getReferal_Points();
        init();
        updatePointsViews();
        loadTransactionPoints();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home case has no break, so after finishing it still reaches
            // super.onOptionsItemSelected, whose result is returned for every item.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
        return super.onOptionsItemSelected(item);
    }
}
