/*
 * Hosts registration as two swipeable tabs, Personal and Corporate, each backed by its own
 * fragment, with a back button that returns to login. onCreate makes the window fullscreen, then
 * builds the pager and links the tabs to it, then draws dividers between the tabs and wires the
 * back button, in that order because each step needs the views the earlier one set up.
 */
package com.lanlavel.customer.initial;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlavel.customer.R;
import com.lanlavel.customer.adapter.ViewPagerAdapter;
import com.lanlavel.customer.fragments.CorporateRegistartion;
import com.lanlavel.customer.fragments.PersonalRegistration;

public class Registration extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView toolbarText;
    private ImageView backButton;

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Tabs appear in the order added: Personal at index 0 and Corporate at index 1, titled
        // from these strings.
        adapter.addFragment(new PersonalRegistration(), "Personal");
        adapter.addFragment(new CorporateRegistartion(), "Corporate");
        viewPager.setAdapter(adapter);
    }

    private void setBackListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts login fresh and finishes this screen, so Back from login does not return
                // to registration.
                Intent nextIntent = new Intent(Registration.this, LoginActivity.class);
                startActivity(nextIntent);
                finish();
            }
        });
    }

    private void styleTabDividers() {
        // The first child of the TabLayout is the strip that holds the tabs; the instanceof check
        // skips styling if it is not a LinearLayout.
        View root = tabLayout.getChildAt(0);
           if (root != null) {
               if (root instanceof LinearLayout) {
                   ((LinearLayout) root).setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                   GradientDrawable drawable = new GradientDrawable();
                   drawable.setColor(getResources().getColor(R.color.water_app_dark_blue));
                   // A 2-pixel-wide drawable with zero divider padding gives a thin dark-blue line
                   // between tabs across the strip's full height.
                   drawable.setSize(2, 1);
                   ((LinearLayout) root).setDividerPadding(0);
                   ((LinearLayout) root).setDividerDrawable(drawable);
               }
           }
    }

    private void init() {
        toolbarText = findViewById(R.id.toolbar_text);
        toolbarText.setVisibility(View.VISIBLE);

        backButton = findViewById(R.id.back);
        backButton.setVisibility(View.VISIBLE);

        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.tabs);
        // Must follow setupViewPager, since the tabs are built from the adapter's titles when the
        // pager is linked.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which is why the fullscreen
        // setup runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_registration);
        Log.d("Registration", "onCreate: called");
        
        init();
        // Runs after init because tabLayout is assigned and populated there.
        styleTabDividers();
        setBackListener();

    }

}
