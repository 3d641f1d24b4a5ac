/*
 * Shows a corporate customer's past orders in a vertical list, fetched from a web service keyed by
 * the stored customer id. onCreate shows a loading indicator, wires the views, starts the request
 * and sets the back handler. The response comes back through onTaskCompleted, which hides the
 * loader, turns each JSON order into a CorporateSetterClass, and hands them to
 * MyCorporateOrderListAdapter as a map keyed by position. The static groceree flag picks which
 * array of the response is read. Back, by button or system key, returns to CorporateDashboard and
 * finishes this screen.
 */
package com.lanlavel.customer.corporateactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlavel.customer.R;
import com.lanlavel.customer.adapter.MyCorporateOrderListAdapter;
import com.lanlavel.customer.initial.CorporateDashboard;
import com.lanlavel.customer.setter.CorporateSetterClass;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.webservice.AppConstants;
import com.lanlavel.customer.webservice.OnTaskCompleted;
import com.lanlavel.customer.webservice.WebService;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderList extends AppCompatActivity implements OnTaskCompleted{

    private AVLoadingIndicatorView loadingIndicator;
    private TextView toolbarText;
    private ImageView backButton;

    private RecyclerView orderList;

    /**
     * Public and static, so it is shared by every instance and can be set from outside; unless it
     * equals "true", the "orderHistory" array is read instead of "serviceOrders".
     */
    public static String groceree ="";



    /**
     * Starts the dashboard and finishes instead of popping the back stack, so the same screen is
     * reached whichever way this activity was opened.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(MyOrderList.this, CorporateDashboard.class);
        startActivity(intent);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, which is why it comes
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_my_order_list);

        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
        // loadingIndicator is assigned on the line before, so startAnim can use it here.
        startAnim();

        // init runs before initListener, which needs backButton set, and before the request, whose
        // callback fills orderList.
        init();
        fetchOrders();
        initPlaceholder();
        initListener();


    }

    /**
     * Has no body; calling it has no effect.
     */
    private void initPlaceholder() {

    }

    private void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyOrderList.this, CorporateDashboard.class);
                startActivity(intent);
                finish();

            }
        });
    }

    private void fetchOrders() {

        // The callback handles a result only when its status is "List", the same tag passed here.
        WebService task = new WebService(this, null, "List");
        // The URL ends with "/" and the stored customer id.
        task.execute(AppConstants.BASE_URL + AppConstants.MY_ORDER_LIST +"/"+ PreferencesManager.getInstance(MyOrderList.this).getCUSTOMERID());


    }

    private void init() {
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setVisibility(View.VISIBLE);

        toolbarText = (TextView) findViewById(R.id.toolbar_text);
        toolbarText.setText("My Order");
        toolbarText.setVisibility(View.VISIBLE);
        orderList = (RecyclerView)findViewById(R.id.myorder_list_view);
    }

    @Override
    public void onTaskCompleted(JSONObject result, String operation, String status) throws Exception {
        // The status string is used as the log tag.
        Log.d(status, "onTaskCompleted: responce: " + result.toString());

        if (status.equalsIgnoreCase("List")) {
            // The loader is hidden only on this branch; a callback with another status leaves it
            // showing.
            hideLoader();
            // Keys are list positions 0 to n-1. For example, a "Success" response with two entries
            // in the chosen array gives keys 0 and 1 and two rows.
            HashMap<Integer, CorporateSetterClass> myOrderMap = new HashMap<>();
            JSONObject jsonObject = result;
            if (jsonObject.optString("status").equalsIgnoreCase("Success")) {

                JSONArray responseArray = null;
                if(groceree.equals("true")){


                    responseArray = jsonObject.optJSONArray("serviceOrders");


                }
                else {
                    responseArray = jsonObject.optJSONArray("orderHistory");


                }

                    // Each entry is copied into a fresh setter. optInt and optString supply
                    // defaults for missing fields rather than throwing.
                    for (int index = 0; index < responseArray.length(); index++) {
                        CorporateSetterClass myOrderSetter = new CorporateSetterClass();
                        JSONObject jsonObject1 = responseArray.optJSONObject(index);
                        myOrderSetter.setId(jsonObject1.optInt("id"));
                        myOrderSetter.setWaterType(jsonObject1.optString("waterType"));
                        myOrderSetter.setBrandType(jsonObject1.optString("brandType"));
                        myOrderSetter.setDeliveryMode(jsonObject1.optString("deliveryPoint"));
                        myOrderSetter.setDeliverySlot(jsonObject1.optString("subscribeDeliveryTime"));
                        myOrderSetter.setQuantity(jsonObject1.optString("quantity"));
                        myOrderSetter.setQuantity_value(jsonObject1.optString("quantityValue"));
                        myOrderSetter.setDate(jsonObject1.optString("datetime"));
                        myOrderSetter.setStatus(jsonObject1.optString("status"));

                        myOrderSetter.setCorporateOrdertype(jsonObject1.optString("orderType"));

                        myOrderSetter.setNoofcans(jsonObject1.optString("noofcans"));


                        myOrderMap.put(index, myOrderSetter);
                    }

                    MyCorporateOrderListAdapter adapter = new MyCorporateOrderListAdapter(MyOrderList.this, myOrderMap, R.layout.my_order_list);
                    // The layout manager is set before the adapter, so the list lays out
                    // vertically.
                    orderList.setLayoutManager(new LinearLayoutManager(MyOrderList.this, LinearLayoutManager.VERTICAL, false));
                    orderList.setHasFixedSize(true);

                    orderList.setAdapter(adapter);


            } else if (jsonObject.optString("status").equalsIgnoreCase("Failure")) {
                Snackbar.make(findViewById(android.R.id.content), "No Order Placed", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    void startAnim() {

        loadingIndicator.show();

    }

    void hideLoader() {

        loadingIndicator.hide();

    }


}
