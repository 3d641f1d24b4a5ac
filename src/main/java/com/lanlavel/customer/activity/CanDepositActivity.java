/*
 * Displays a static "Can Deposit" screen. init binds the toolbar, shows the back button and title,
 * and hides the menu; initListener then wires the back button. The layout must be set first,
 * because init looks up views in it.
 */
package com.lanlavel.customer.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanlavel.customer.R;
import com.lanlavel.customer.utils.CheckInternetConnection;

public class CanDepositActivity extends AppCompatActivity {
    TextView titleView;
    Button backButton;
    Button menuButton;
    CheckInternetConnection checkInternetConnection = new CheckInternetConnection();

    private void init() {
        backButton = (Button) findViewById(R.id.back_button);
        menuButton = (Button) findViewById(R.id.menuBtn);
        backButton.setVisibility(View.VISIBLE);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("Can Deposit");
        menuButton.setVisibility(View.GONE);
    }

    private void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whatever screen is below on the stack. The transition
                // override called right after finish makes the exit slide in from the left.
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_can_deposit);
        init();
        initListener();
    }
}
