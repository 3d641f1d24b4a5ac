/*
 * Lists the subscription orders for the customer id stored in preferences, fetched from a web
 * service and shown in a vertical RecyclerView. onCreate goes fullscreen, shows the loading
 * indicator, binds the views, sends the request and wires the back button, in that order. The
 * reply arrives in onTaskCompleted under the tag "List". That handler hides the indicator and
 * either fills the list through MySubscriptionListAdapter or shows a snackbar on failure. Both the
 * toolbar back button and the system back key start CorporateDashboard and finish this screen.
 */
package com.lanlavel.customer.corporateactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlavel.customer.R;
import com.lanlavel.customer.adapter.MySubscriptionListAdapter;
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

public class MySubscriptionList extends AppCompatActivity implements OnTaskCompleted {
    private ImageView backButton;
    /**
     * Bound in init, but it gets its layout manager and adapter only when a successful reply
     * arrives, so it stays empty until then.
     */
    RecyclerView subscriptionList;
    private AVLoadingIndicatorView loadingIndicator;
    private TextView toolbarText;


    private void noOp() {
    }

    private void loadSubscriptions() {
        HashMap params = new HashMap<>();
        // The stored customer id goes out under the key companyId. The tag "List" given to
        // WebService is the one onTaskCompleted matches to recognise this reply.
        params.put("companyId", PreferencesManager.getInstance(this).getCUSTOMERID());
        new WebService(MySubscriptionList.this, params, "List").execute(AppConstants.BASE_URL + AppConstants.SUBSCRIPTION_LIST);
    }

    private void init() {
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setVisibility(View.VISIBLE);
        toolbarText = (TextView) findViewById(R.id.toolbar_text);
        toolbarText.setText("Subscription List");
        toolbarText.setVisibility(View.VISIBLE);
        subscriptionList = (RecyclerView) findViewById(R.id.subscription_list_view);
    }

    private void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MySubscriptionList.this, CorporateDashboard.class);
                startActivity(i);
                finish();
            }
        });
    }

    /**
     * Skips super: instead of returning to whatever opened this screen, it starts a new
     * CorporateDashboard and finishes this activity, the same as the toolbar back button.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, CorporateDashboard.class);
        startActivity(i);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView or the platform throws; together
        // with the fullscreen flag it hides both the title and the status bar.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_subscription_list);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
        startAnim();
        // init must run before loadSubscriptions, so the reply handler finds subscriptionList
        // bound. It must also run before initListener, which attaches to the backButton that init
        // finds.
        init();
        loadSubscriptions();
        noOp();
        initListener();
    }

    @Override
    public void onTaskCompleted(JSONObject result, String callName, String tag) throws Exception {
        if (tag.equalsIgnoreCase("List")) {
            // The indicator is hidden before the status check, so it goes away for every reply
            // with this tag. A status other than Success or Failure, compared ignoring case,
            // leaves the list empty with no message.
            hideLoading();
            // Keys are array positions, so a reply with three entries gives keys 0, 1 and 2 in
            // server order.
            HashMap<Integer, CorporateSetterClass> listSubList = new HashMap<Integer, CorporateSetterClass>();
            if (result.optString("status").equalsIgnoreCase("Success")) {
                JSONArray subList = result.optJSONArray("corpwater");

                for (int i = 0; i < subList.length(); i++) {
                    CorporateSetterClass cClass = new CorporateSetterClass();
                    JSONObject jsonObject = subList.optJSONObject(i);
                    // Missing fields do not throw: optInt yields 0 and optString an empty string.
                    // The JSON key deliveryPoint feeds setDeliveryMode and timeSlot feeds
                    // setDeliverySlot.
                    cClass.setId(jsonObject.optInt("id"));
                    cClass.setWaterType(jsonObject.optString("waterType"));
                    cClass.setBrandType(jsonObject.optString("brandType"));
                    cClass.setDeliveryMode(jsonObject.optString("deliveryPoint"));
                    cClass.setDeliverySlot(jsonObject.optString("timeSlot"));
                    cClass.setQuantity(jsonObject.optString("quantity"));
                    cClass.setQuantity_value(jsonObject.optString("quantityValue"));
                    cClass.setDate(jsonObject.optString("dateTime"));
                    cClass.setStatus(jsonObject.optString("statusFlag"));
                    cClass.setCorporateOrdertype(jsonObject.optString("corporateOrdertype"));
                    listSubList.put(i, cClass);
                }
                MySubscriptionListAdapter mySubscriptionListAdapter = new MySubscriptionListAdapter(this, listSubList, R.layout.subcription_list_item);
                subscriptionList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                subscriptionList.setHasFixedSize(true);
                subscriptionList.setAdapter(mySubscriptionListAdapter);

            } else if (result.optString("status").equalsIgnoreCase("Failure")) {
                Snackbar mSnackbar = Snackbar
                        .make(findViewById(android.R.id.content), "No Request Placed", Snackbar.LENGTH_LONG);
                mSnackbar.show();
            }
        }
    }

    void startAnim() {
        loadingIndicator.show();
    }

    // hide progressbar
    void hideLoading() {
        loadingIndicator.hide();
    }
}
