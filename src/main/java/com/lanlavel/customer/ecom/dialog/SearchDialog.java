/*
 * Runs a product-name search within one service and lists the matching products in a RecyclerView.
 * The caller sets the Service through setService before showing. After recreation, onCreateView
 * falls back to the copy saved in the Bundle, then init wires the views, the adapter over
 * productList, and the search and back listeners. performSearch clears the shown results, sends
 * one GET through a shared Volley queue, and either fills productList from the JSON response or
 * shows the server's message. onDestroy cancels any pending search and stops the queue.
 */
package com.lanlavel.customer.ecom.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.GsonBuilder;
import com.lanlavel.customer.R;
import com.lanlavel.customer.ecom.adapters.ProductAdapterCounter;
import com.lanlavel.customer.ecom.models.Service;
import com.lanlavel.customer.ecom.models.offers.Datum;
import com.lanlavel.customer.ecom.models.offers.Offer;
import com.lanlavel.customer.utils.OnSingleClickListener;
import com.lanlavel.customer.webservice.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Suppresses lint's ValidFragment check for this class; the Service reaches it through setService
 * rather than through constructor arguments.
 */
@SuppressLint("ValidFragment")
public class SearchDialog extends DialogFragment {

    ImageView back_iv;
    EditText search_et;
    ImageView search_iv;

    private static final String TAG = "SearchDialog";
    RecyclerView rc_View;
    TextView titleMessage_tv;
    ProductAdapterCounter productAdapterCounter;
    /**
     * Backing list of the adapter. performSearch clears it before each request, appends the parsed
     * results and then notifies the adapter.
     */
    List<Datum> productList = new ArrayList<>();

    Service service;
    /**
     * Created on first use by performSearch and torn down in onDestroy; null means no queue exists
     * yet.
     */
    private RequestQueue requestQueue;
    ProgressBar progressbar;
    /**
     * Hidden in init and not shown again anywhere in this class.
     */
    ProgressBar pagination_pb;

    CoordinatorLayout coordinatorLayout;


    // initialize the variables declared
    private void init(View v) {
        back_iv = v.findViewById(R.id.back_iv);
        search_et = v.findViewById(R.id.search_et);
        search_iv = v.findViewById(R.id.search_iv);
        coordinatorLayout = v.findViewById(R.id.coordinatorLayout);
        rc_View = v.findViewById(R.id.rc_View);
        progressbar = v.findViewById(R.id.progressbar);
        pagination_pb = v.findViewById(R.id.pagination_pb);


        pagination_pb.setVisibility(View.GONE);


        // service must be non-null at this point, so it has to be set through setService before
        // showing; a recreated dialog takes it back from its saved state.
        productAdapterCounter = new ProductAdapterCounter(productList, getContext(), coordinatorLayout, service.getId(), service.getName());

        rc_View.hasFixedSize();
        rc_View.setAdapter(productAdapterCounter);


        // Searches only when the trimmed text is non-empty; for example, three spaces do nothing.
        search_iv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!search_et.getText().toString().trim().equalsIgnoreCase("")) {
                    performSearch(service.getId(), search_et.getText().toString().trim());
                }
            }
        });


        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        // On the keyboard's search action, searches with the trimmed text and returns true to
        // consume the event. Any other action returns false, so default handling runs.
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch(service.getId(), v.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        titleMessage_tv = v.findViewById(R.id.titleMessage_tv);

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with TAG before stopping the queue, so their listeners are not
        // called after the dialog is destroyed. Nulling the field lets a later performSearch
        // create a fresh queue.
        if (requestQueue != null) {
            requestQueue.cancelAll(TAG);
            requestQueue.stop();
            requestQueue = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_search_, container, false);

        // Reads the saved Service only when none was set, so one passed through setService takes
        // precedence. This must run before init, which reads service.
        if (service == null && savedInstanceState != null) {
            service = (Service) savedInstanceState.getSerializable("service");
        }
        init(v);

        return v;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Service is Serializable, which lets it go into the Bundle under the same key that
        // onCreateView reads.
        outState.putSerializable("service", service);
    }

    /**
     * Each call first clears the current results, so nothing from an earlier search stays on
     * screen while the new one loads or if it fails.
     */
    private void performSearch(String serviceId, String search) {
        Log.d(TAG, "performSearch: called");

        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard and takes focus off the search field before the results load.
        manager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        search_et.clearFocus();

        //Call to hit http request


        progressbar.setVisibility(View.VISIBLE);
        productList.clear();
        productAdapterCounter.notifyDataSetChanged();
        titleMessage_tv.setVisibility(View.GONE);


        // One Volley request queue is reused for all searches; a pending search is cancelled.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getContext());
        }
        RequestQueue modePayment = requestQueue;
        // Drops any earlier search still pending, so only the latest query's response reaches the
        // listeners.
        modePayment.cancelAll(TAG);

        // Asks for the first page of up to 20 products in category 0, with the query
        // percent-encoded by Uri.encode; for example, 'green tea' is sent as
        // productName=green%20tea.
        String url2 = AppConstants.BASE_URL + AppConstants.GET_PRODUCTS + "categoryId=0" + "&" + "page=0" + "&" + "pageSize=20" + "&" + "productName=" + Uri.encode(search) + "&" + "serviceId=" + serviceId;


        Log.d(TAG, "getOffers: " + url2);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url2, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressbar.setVisibility(View.GONE);

                Log.d(TAG, "getProducts onResponse: " + response.toString());

                // Status is compared case-insensitively. On success, Gson parses the whole
                // response into an Offer and its data is appended to productList.
                if (response.optString("status").equalsIgnoreCase("Success")) {
                    AppConstants.logInfo(TAG, "RESPONSE " + response);

                    Offer offer = new GsonBuilder().create().fromJson(String.valueOf(response), Offer.class);
                    productList.addAll(offer.getData());
                    Log.d(TAG, "onResponse: getProducts: " + productList.toString());


                    productAdapterCounter.notifyDataSetChanged();

                } else if (response.optString("status").equalsIgnoreCase("Failuer")) {
                    titleMessage_tv.setText(((response.optString("message"))));
                    titleMessage_tv.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or parse error, only the progress bar is hidden; the list stays
                // empty because it was cleared before sending.
                Log.d("Error.Response", String.valueOf(error));
                progressbar.setVisibility(View.GONE);
            }
        });
        // The tag is what cancelAll(TAG) matches, both in this method and in onDestroy.
        request.setTag(TAG);
        modePayment.add(request);
    }

    @Override
    public int getTheme() {
        return R.style.FullScreenDialgNew;
    }

    /**
     * Must be called before the dialog's view is created, because init reads the service id and
     * name.
     */
    public void setService(Service service) {
        this.service = service;
    }
}
