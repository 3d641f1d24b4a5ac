/*
 * Shows the vendors passed in the launching intent's "BUNDLE" extra, lets the user pick one vendor
 * and one of its water types, and opens CreateOrder with both. onCreate inflates the layout and
 * calls init, which binds the views, reads the list, and attaches VendorAdapter and the continue
 * handler. A touch listener added after init builds a fresh WaterTypeAdapter for each tapped
 * vendor. Both selections live in the adapters, and the continue button reads them back, refusing
 * to proceed until both are set.
 */
package com.lanlavel.customer.economy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.toolbox.Volley;
import com.lanlavel.customer.R;
import com.lanlavel.customer.activity.CreateOrder;
import com.lanlavel.customer.models.Vendor;
import com.lanlavel.customer.models.WaterType;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.utils.RecyclerTouchListener;

import java.util.ArrayList;
import java.util.List;

public class SelectVendorActivity extends AppCompatActivity {

    VendorAdapter vendorAdapter;
    WaterTypeAdapter waterTypeAdapter;
    RecyclerView vendorRecycler, waterTypeRecycler;
    Button continueButton;
    /**
     * Starts empty and is replaced by the list from the intent in init; the same object goes to
     * VendorAdapter, and the touch listener's positions index it.
     */
    public List<Vendor> vendorList = new ArrayList<>();

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        finish();
    }

    private void init() {
        Log.d("SelectVendorActivity", "init: called");
        vendorRecycler = findViewById(R.id.supplier_rc);
        waterTypeRecycler = findViewById(R.id.waterType_rc);
        continueButton = findViewById(R.id.continue_btn);

        // Without a "BUNDLE" extra the list stays empty and no vendors are shown.
        Bundle bundle = getIntent().getBundleExtra("BUNDLE");
        if (bundle != null) {
            vendorList.clear();
            vendorList = (ArrayList<Vendor>) bundle.getSerializable("VendorList");
            Log.d("SelectVendorActivity", "init: vendorList: " + vendorList.toString());
        }
        vendorAdapter = new VendorAdapter(vendorList, SelectVendorActivity.this);
        vendorRecycler.setAdapter(vendorAdapter);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("SelectVendorActivity", "onClick: called");
                // The vendor is checked first. waterTypeAdapter stays null until a vendor with a
                // non-null water type list has been tapped, so that case also shows the water type
                // prompt.
                if (vendorAdapter.getVendor() == null) {
                    Toast.makeText(SelectVendorActivity.this, "Please Select Vendor", Toast.LENGTH_SHORT).show();
                    return;
                } else if (waterTypeAdapter == null || waterTypeAdapter.getWaterType() == null) {
                    Toast.makeText(SelectVendorActivity.this, "Please Select Water Type", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.d("SelectVendorActivity", "onClick: selected vendor: " + vendorAdapter.getVendor());
                Vendor vendor = vendorAdapter.getVendor();
                Log.d("SelectVendorActivity", "onClick: selected waterType: " + waterTypeAdapter.getWaterType());
                WaterType waterType = waterTypeAdapter.getWaterType();
                Intent intent = new Intent(SelectVendorActivity.this, CreateOrder.class);
                intent.putExtra("Vendor", vendor);
                intent.putExtra("WaterType", waterType);
                // Records this screen's name in a static field of CreateOrder before launching it.
                CreateOrder.activityName = "SelectVendorActivity";
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_vendor);
        Log.d("SelectVendorActivity", "onCreate: called");

        // init must run before the touch listener below is attached, because it assigns
        // vendorRecycler and vendorList.
        init();

        Log.d("SelectVendorActivity", "onCreate: vendorList : " + vendorList);
        Volley.newRequestQueue(this);


        vendorRecycler.addOnItemTouchListener(new RecyclerTouchListener(SelectVendorActivity.this, vendorRecycler, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Each tap on a vendor row replaces the water type adapter, which drops any water
                // type chosen for the previous vendor. A vendor with a null list keeps the old
                // adapter and only shows the toast.
                if (vendorList.get(position).getWaterTypeList() != null) {
                    waterTypeAdapter = new WaterTypeAdapter(vendorList.get(position).getWaterTypeList(), SelectVendorActivity.this);
                    waterTypeRecycler.setAdapter(waterTypeAdapter);
                    // Hands the tapped vendor's schedule slots to PreferencesManager each time its
                    // water types are shown.
                    PreferencesManager.getInstance(SelectVendorActivity.this).setAvailable_schedul_slots(vendorList.get(position).getScheduleSlots());
                } else {
                    Toast.makeText(SelectVendorActivity.this, "Sorry No Water Types Available", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

    }
}
