/*
 * Shows the logged-in customer's live orders as a list. onCreate reads the customer id from
 * PreferencesManager, and onCreateView inflates the layout and wires the views and the back
 * button. Each onResume posts that id to the order-tracking endpoint when the device is online.
 * The response handler keeps only entries flagged "show", copies them into
 * CustomerOrderSetterClass objects and hands them to ActiveSalesOrderAdapter; a "Failure" status
 * shows an empty-list message instead. The request queue lasts across resumes and is stopped in
 * onDestroy.
 */
package com.lanlavel.customer.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanlavel.customer.R;
import com.lanlavel.customer.adapter.ActiveSalesOrderAdapter;
import com.lanlavel.customer.initial.DashboardActivity;
import com.lanlavel.customer.setter.CustomerOrderSetterClass;
import com.lanlavel.customer.utils.CheckInternetConnection;
import com.lanlavel.customer.utils.CommonUtilities;
import com.lanlavel.customer.utils.DialogProgress;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.utils.SnackbarToast;
import com.lanlavel.customer.webservice.AppConstants;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpcomingOrders extends Fragment {

    /**
     * Read once in onCreate and reused by every onResume fetch, so a changed preference is only
     * picked up when the fragment is created again.
     */
    String customerId;

    Button menuButton,backButton;
    TextView titleView,noOfCanesView;
    RecyclerView recyclerView;

    DialogProgress progressDialog;
    private static String logTag = UpcomingOrders.class.getSimpleName();
    private TextView emptyMessageView;
    private RelativeLayout contentLayout;
    /**
     * Set in onCreateView before initViews runs, because initViews finds every view through it.
     */
    private View rootView;
    private AVLoadingIndicatorView loadingIndicator;
    private RequestQueue requestQueue;


    public UpcomingOrders()
    {
        new CheckInternetConnection();

    }


    /**
     * Posts customerId and shows the progress dialog until a response or an error arrives. Needs
     * initViews to have run first, because that is where progressDialog and the views are created.
     * All calls share one request queue, created on first use and stopped in onDestroy.
     */
    private void fetchOrders(final String customerId) {

        progressDialog.showProgress(getActivity());
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        String URL = AppConstants.BASE_URL + AppConstants.TRACK_YOUR_ORDER;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String ServerResponse) {

                        // Dismissed first, so the dialog closes whatever the parsing below does,
                        // even when an exception is caught.
                        progressDialog.dismissProgress();
                        AppConstants.logInfo(logTag, "UPCOMING ORDERS " + ServerResponse);
                        HashMap<Integer, CustomerOrderSetterClass> Hash_file_maps = new HashMap<>();

                        try {
                            JSONObject json = new JSONObject(ServerResponse);
                            // Compared ignoring case; a status other than Success or Failure
                            // leaves the list and the message as they were.
                            if (json.optString("status").equalsIgnoreCase("Success"))
                            {

                                JSONArray jsonArray = json.optJSONArray("liveOrder");

                                // Hidden before the list is built, so a "No upcoming orders" text
                                // from an earlier resume doesn't stay over new results.
                                emptyMessageView.setVisibility(View.GONE);
                                ArrayList<CustomerOrderSetterClass> data = new ArrayList<>();
                                // Only entries whose sales_flag is "show" in any case are kept, in
                                // response order; e.g. flags "show", "hide", "SHOW" keep entries 0
                                // and 2.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject json_data = jsonArray.optJSONObject(i);

                                    String salesflag= json_data.optString("sales_flag").toString();

                                    if (salesflag.equalsIgnoreCase("show")) {
                                        CustomerOrderSetterClass orderDetailSetterClass = new CustomerOrderSetterClass();
                                        orderDetailSetterClass.setId(json_data.optString("id"));
                                        orderDetailSetterClass.setDate(json_data.optString("datetime"));
                                        orderDetailSetterClass.setStatus(json_data.optString("status"));
                                        orderDetailSetterClass.setNoofcane(json_data.optString("noofcans"));
                                        orderDetailSetterClass.setCompanyName(json_data.optString("companyName"));
                                        orderDetailSetterClass.setUnitPrice(json_data.optString("unitPrice"));
                                        orderDetailSetterClass.setTotalPrice(json_data.optString("totalPrice"));
                                        orderDetailSetterClass.setWaterType(json_data.optString("waterType"));
                                        orderDetailSetterClass.setLat(json_data.optString("lattitude"));
                                        orderDetailSetterClass.setLng(json_data.optString("longitude"));
                                        orderDetailSetterClass.setDriverId(json_data.optString("driverId"));
                                        orderDetailSetterClass.setEmptyCan(json_data.optString("emptyCan"));
                                        orderDetailSetterClass.setOrderType(json_data.optString("orderType"));
                                        orderDetailSetterClass.setDeliverySlots(json_data.optString("subscribeDeliveryTime"));
                                        orderDetailSetterClass.setDriverMobileNumber(json_data.optString("driverMobileNo"));
                                        orderDetailSetterClass.setDriverName(json_data.optString("driverName"));
                                        orderDetailSetterClass.setGenerated_order_id(json_data.optString("orderId"));
                                        orderDetailSetterClass.setPaymentType(json_data.optString("paymentType"));
                                        // optInt gives 0 when pendingAmount is missing or not
                                        // numeric; optLong does the same for deliveryCharges
                                        // below.
                                        orderDetailSetterClass.setPendingAmount(json_data.optInt("pendingAmount"));
                                        orderDetailSetterClass.setShowStatus(json_data.optString("sales_flag"));
                                        orderDetailSetterClass.setDynamicstatusmsg(json_data.optString("Dynamicstatusmsg"));
                                        // The items array is stored as its raw JSON text; its
                                        // element count is stored separately below.
                                        orderDetailSetterClass.setItemsArray(json_data.optString("items"));
                                        orderDetailSetterClass.setDeliveryCharges(json_data.optLong("deliveryCharges"));

                                        if(json_data.getJSONArray("items")!=null)
                                        {
                                            JSONArray orderItems = json_data.getJSONArray("items");
                                            // The count is stored as text, so an items array of
                                            // two elements gives "2".
                                            orderDetailSetterClass.setItemsSize(String.valueOf(orderItems.length()));
                                        }
                                        data.add(orderDetailSetterClass);
                                    }
                                }

                                // A new adapter is built for each successful reply, so the list is
                                // replaced as a whole rather than appended to.
                                ActiveSalesOrderAdapter ca = new ActiveSalesOrderAdapter(getActivity(), data, R.layout.tracking_live_order, contentLayout);
                                recyclerView.setAdapter(ca);

                            } else if (json.optString("status").equalsIgnoreCase("Failure"))
                            {
                                progressDialog.dismissProgress();
                                emptyMessageView.setVisibility(View.VISIBLE);
                                emptyMessageView.setText("No upcoming orders yet.");

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network or server errors only close the dialog and log; the list and the
                        // empty message are left unchanged.
                        progressDialog.dismissProgress();
                        Log.d("Error.Response", String.valueOf(volleyError));
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("customerId", customerId);

                return params;
            }

        };

        // The request runs in the background, and Volley delivers both listeners on the main
        // thread, which is why they can change views directly.
        requestQueue.add(stringRequest);

    }
    /**
     * Must run after rootView is inflated; it also creates progressDialog, which fetchOrders uses.
     */
    private void initViews() {

        backButton = (Button)rootView.findViewById(R.id.back_button);
        menuButton = (Button)rootView.findViewById(R.id.menuBtn);
        // This screen shows a back button and a title in place of the menu button.
        menuButton.setVisibility(View.GONE);
        loadingIndicator = (AVLoadingIndicatorView) rootView.findViewById(R.id.avi);
        emptyMessageView = (TextView) rootView.findViewById(R.id.upcoming_order_msg_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        backButton.setVisibility(View.VISIBLE);
        titleView = (TextView)rootView.findViewById(R.id.title);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.rela);
        titleView.setVisibility(View.VISIBLE);
        SnackbarToast sToast = new SnackbarToast();
        progressDialog=new DialogProgress();
        titleView.setText("My Orders");
        noOfCanesView = (TextView) rootView.findViewById(R.id.noofcane);

    }


    private  void initListeners()
    {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back opens a new DashboardActivity and finishes the host activity rather than
                // popping the back stack.
                Intent i = new Intent(getActivity(),DashboardActivity.class);
                startActivity(i);
                getActivity().finish();
            }
        });
    }

    /**
     * Fragment has no onBackPressed of its own, so this takes effect only when the host activity
     * calls it; it does the same as the back button.
     */
    public void onBackPressed()
    {
        startActivity(new Intent(getActivity(),DashboardActivity.class));
        getActivity().finish();
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferencesManager.getInstance(getActivity()).getCLIENT_ID();
        PreferencesManager.getInstance(getActivity()).getUSER_ID();
        customerId = PreferencesManager.getInstance(getActivity()).getCUSTOMERID();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_upcoming_order, container, false);

        initViews();
        initListeners();

        return rootView;
    }

    @Override
    public void onResume() {

        // Fetching on every resume refreshes the list when the user comes back; when offline only
        // a snackbar shows and the list stays as it was.
        if (CommonUtilities.isOnline(getActivity())){
            fetchOrders(customerId);
        } else {
            Snackbar.make(getActivity().findViewById(android.R.id.content),"No Internet Connection" , Snackbar.LENGTH_SHORT).show();
        }

        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Stops pending requests and drops the queue; a later fetchOrders would create a new one.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }
}
