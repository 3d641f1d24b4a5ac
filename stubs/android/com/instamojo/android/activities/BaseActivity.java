// Stand-in for the Instamojo SDK's BaseActivity: an AppCompatActivity the app's screens may extend.
package com.instamojo.android.activities;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
