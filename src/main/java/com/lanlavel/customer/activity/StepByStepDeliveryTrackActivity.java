/*
 * Shows an order-tracking screen with a title and a back button, and asks the server for the
 * status of the order whose sales id arrives in the launching intent. The request goes through
 * WebService under the tag "OrderStatus". When onTaskCompleted receives a result with that tag, it
 * writes each entry's status to preferences, so the stored value ends up as the last entry's
 * status. The back button opens CreateOrder and closes this screen.
 */
package com.lanlavel.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanlavel.customer.R;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.webservice.AppConstants;
import com.lanlavel.customer.webservice.OnTaskCompleted;
import com.lanlavel.customer.webservice.WebService;

import org.json.JSONArray;
import org.json.JSONObject;

public class StepByStepDeliveryTrackActivity extends AppCompatActivity implements OnTaskCompleted
{
    Bundle intentExtras;
    String salesId;

    /**
     * The sales id is appended as a path segment to the getOrderStatus endpoint. The tag passed
     * here must match the one onTaskCompleted checks.
     */
    private void callOrderStatus()
    {
        WebService wservice = new WebService(StepByStepDeliveryTrackActivity.this, null, "OrderStatus");
        wservice.execute(String.valueOf(AppConstants.BASE_URL + "getOrderStatus" + "/" +salesId));

    }

    TextView titleView;
    Button  backButton, menuButton;


    private void init() {
        this.backButton = (Button) findViewById(R.id.back_button);
        this.menuButton = (Button) findViewById(R.id.menuBtn);
        menuButton.setVisibility(View.GONE);
        this.backButton.setVisibility(View.VISIBLE);
        this.titleView = (TextView) findViewById(R.id.title);
        this.titleView.setVisibility(View.VISIBLE);
        this.titleView.setText("Order Tracking");
    }


    private void initListener() {

        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Back goes to CreateOrder rather than to the previous screen, and this activity
                // is finished.
                Intent intent = new Intent(StepByStepDeliveryTrackActivity.this, CreateOrder.class);
                StepByStepDeliveryTrackActivity.this.startActivity(intent);
                StepByStepDeliveryTrackActivity.this.finish();
            }
        });
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is removed and the fullscreen flag set before setContentView, because window
        // features must be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Log.d("StepByStepDeliveryTrack", "onCreate: called");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
         setContentView(R.layout.activity_delivery_timeline);

        try
        {
            // Without extras, getExtras returns null, so the exception is caught and no request is
            // sent.
            intentExtras = getIntent().getExtras();
            salesId = intentExtras.getString("salesId");
            callOrderStatus();
            Log.d("salesId", "->"+ salesId);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        PreferencesManager.getInstance(StepByStepDeliveryTrackActivity.this).getORDERSTATUS();

        init();
        initListener();
    }

    @Override
    public void onTaskCompleted(JSONObject result, String url, String webservice) throws Exception
    {

        if (webservice.equalsIgnoreCase("OrderStatus"))
        {

            try
            {
                JSONObject jobj = result;
                // A missing "orderStatus" array gives null here, and the resulting exception is
                // caught below.
                JSONArray jarr = jobj.optJSONArray("orderStatus");
                // An empty array stores nothing. Each entry overwrites the status stored by the
                // one before it.
                for(int i=0;i<jarr.length();i++)
                {
                    JSONObject objst =jarr.optJSONObject(i);
                    PreferencesManager.getInstance(StepByStepDeliveryTrackActivity.this).setORDERSTATUS(objst.optString("status"));
                }

            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

        }
    }
}
