/*
 * Shows a menu of service rows and turns a tap on a row into a navigation. Most rows start another
 * screen of the app or open a web page, while the share, rate and customer-care rows hand off to
 * other apps or a dialog. onCreate styles the action bar and then calls initViews, which registers
 * the activity itself as the one click listener for every row, so onClick dispatches by view id.
 * The shared lastClickTime throttles all rows together. Leaving by the up arrow or the back key
 * finishes with a left-to-right slide, the reverse of the right-to-left slide used when rows open
 * screens.
 */
package com.lanlavel.customer.newcreated;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.lanlavel.customer.R;
import com.lanlavel.customer.activity.HowToUse;
import com.lanlavel.customer.activity.MyEarningsPoints;
import com.lanlavel.customer.activity.LanlaVelPoints;
import com.lanlavel.customer.activity.ReferalActivity;
import com.lanlavel.customer.utils.CommonUtilities;

public class MoreActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Time of the last accepted click, in SystemClock.elapsedRealtime milliseconds. It starts at
     * 0, so the first tap passes the throttle unless the device booted less than 3000 ms ago.
     */
    private long lastClickTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        CommonUtilities.setStatusBarDim(true,this);

        // Replaces the default up indicator with a back icon tinted grey_dark. SRC_ATOP keeps the
        // icon's shape from its alpha and paints its visible pixels in the tint colour.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable arrow = getResources().getDrawable(R.mipmap.back_icon_grey);
        arrow.setColorFilter(getResources().getColor(R.color.grey_dark), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(arrow);

        getSupportActionBar().setTitle("More Services");
        // Elevation 0 removes the action bar's shadow.
        getSupportActionBar().setElevation(0);

        initViews();
    }

    public void initViews() {
        // Each row is looked up by id and cast to LinearLayout. If the layout lacks one of these
        // ids, findViewById returns null and the matching setOnClickListener call below throws.
        LinearLayout rwfer = (LinearLayout) findViewById(R.id.refer);
        LinearLayout myEarnings = (LinearLayout) findViewById(R.id.myEarnings);
        LinearLayout pointSummay = (LinearLayout) findViewById(R.id.pointSummary);
        LinearLayout privacyPolicy = (LinearLayout) findViewById(R.id.privacyPolacy);
        LinearLayout termsOfUse = (LinearLayout) findViewById(R.id.terms);
        LinearLayout shareApp = (LinearLayout) findViewById(R.id.share);
        LinearLayout likePage = (LinearLayout) findViewById(R.id.likeUs);
        LinearLayout howToUse = (LinearLayout) findViewById(R.id.howToUse);
        LinearLayout customerSupport = (LinearLayout) findViewById(R.id.customerCare);

        // All nine rows share this activity as their listener. To add a row, register it here and
        // add its id as a case in onClick.
        rwfer.setOnClickListener(this);
        myEarnings.setOnClickListener(this);
        pointSummay.setOnClickListener(this);
        privacyPolicy.setOnClickListener(this);
        termsOfUse.setOnClickListener(this);
        shareApp.setOnClickListener(this);
        likePage.setOnClickListener(this);
        howToUse.setOnClickListener(this);
        customerSupport.setOnClickListener(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow finishes with the same reverse slide as onBackPressed, and the item is
            // still passed on to the superclass afterwards.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The transition is set right after finish so the closing animation replaces the default
        // one.
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

    }

    @Override
    public void onClick(View view) {
        // mis-clicking prevention, using threshold of 3000 ms
        if (SystemClock.elapsedRealtime() - lastClickTime < 3000) {
            return;
        }
        // The timestamp is recorded before the switch and shared by every row, so a tap on one row
        // also blocks the other rows for the next 3000 ms.
        lastClickTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {
            case R.id.refer:
                startActivity(new Intent(MoreActivity.this, ReferalActivity.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.myEarnings:
                startActivity(new Intent(MoreActivity.this, MyEarningsPoints.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.pointSummary:
                startActivity(new Intent(MoreActivity.this, LanlaVelPoints.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            // Web pages open through ACTION_VIEW in whichever app handles the URL, not inside this
            // activity.
            case R.id.privacyPolacy:
                startActivity(new Intent(
                        Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/privacy.html")));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.terms:
                startActivity(new Intent(
                        Intent.ACTION_VIEW, Uri.parse("http://vendor.example/terms.html")));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            // Share and rate set no slide transition, because they leave for another app or only
            // show a dialog.
            case R.id.share:
                shareIt();
                break;
            case R.id.likeUs:
                RateUs();
                break;
            case R.id.howToUse:
                startActivity(new Intent(MoreActivity.this, HowToUse.class));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;
            case R.id.customerCare:
                // ACTION_DIAL only fills the number into the dialer and the user still presses
                // call, so no call permission is needed.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:5550100199"));
                startActivity(callIntent);
                break;
        }
    }

    //    rate us privvilage
    private void RateUs() {

        // Asks first. Only the positive button launches the store; the negative button has a null
        // listener and just dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle("Rate application")
                .setMessage("Please, rate the app at GooglePlayStore")
                .setPositiveButton("RATE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Rating Intent
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());

                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                        // NO_HISTORY keeps the store screen out of the back stack once the user
                        // leaves it. MULTIPLE_TASK with NEW_DOCUMENT opens it as its own task
                        // rather than inside this app's task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()))
                            );
                        }
                    }
                })
                .setNegativeButton("Already Done", null)
                .show();
    }

    private void shareIt() {
        // Sends plain text through ACTION_SEND, passed straight to startActivity without wrapping
        // it in Intent.createChooser.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out my Droplet app at: https://play.google.com/store/apps/details?id=com.lanlavel.customer&hl=en");
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }
}
