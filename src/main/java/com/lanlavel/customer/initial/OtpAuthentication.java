/*
 * Runs the OTP step of sign-in: the screen shows the number the code was sent to, reads a
 * four-digit pin typed, tapped in via the button or filled from an incoming SMS, and posts it with
 * the mobile number and store code to the validation service. A success reply is stored in
 * preferences and sends the user to a commercial, customer or corporate screen, depending on a
 * static flag and the returned role. A 30-second countdown locks the resend link; resending asks
 * the server for a fresh code and swaps the pin listener for one that checks the pin locally
 * before calling the server. The pin listener, the progress dialogs and the role and OTP fields
 * are shared by these paths.
 */
package com.lanlavel.customer.initial;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanlavel.customer.R;
import com.lanlavel.customer.loginupdate.CommercialUserDetailsActivity;
import com.lanlavel.customer.utils.AnalyticsApplication;
import com.lanlavel.customer.utils.CommonUtilities;
import com.lanlavel.customer.utils.DialogProgress;
import com.lanlavel.customer.utils.OnSingleClickListener;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.utils.SmsListener;
import com.lanlavel.customer.utils.SmsReceiverNew;
import com.lanlavel.customer.utils.SnackbarToast;
import com.lanlavel.customer.webservice.AppConstants;
import com.lanlavel.customer.webservice.OnTaskCompleted;
import com.lanlavel.customer.webservice.WebService;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtpAuthentication extends AppCompatActivity implements OnTaskCompleted {

    private static String logTag = OtpAuthentication.class.getSimpleName();
    /**
     * Static, so a value set before this activity starts lasts across instances; verifyOtp
     * compares it with "CommercialLoginActivity" to pick the commercial-details route ahead of any
     * role check.
     */
    public static String commercialLogin = "";
    Button backButton, menuButton;
    TextView titleText;
    TextView mobileNumberText;
    /**
     * Starts as "no" and is replaced from the intent extras; only "yes" (any case) makes onCreate
     * read a store code.
     */
    String checkReg = "no";
    FloatingActionButton verifyFab;
    PinEntryEditText otpEditText;
    ProgressDialog progressDialog;
    private String mobileNumber;
    /**
     * The code the server reported; only the listener installed by resendOtp compares the pin
     * against it.
     */
    private String mobileOtp;
    private String storeCode;
    /**
     * The trimmed pin text that getValue captures; verifyOtp's request body sends this value, so
     * getValue must run before each verification.
     */
    String otp;
    private Button saveButton;
    private TextView resendOtpText;
    private SmoothProgressBar loadingProgressBar;
    private SnackbarToast snackbarToast;
    private DialogProgress dialogProgress;
    private String firstName;
    private String lastName;
    private String fullName;
    /**
     * Overwritten by each element of the role array in verifyOtp, so the last element decides the
     * route; "" means no role was returned.
     */
    private String role = "";
    /**
     * Rebuilt on every updateFcmId call, so no keys carry over from an earlier call.
     */
    private HashMap<String, String> fcmParams = null;
    private String companyName = "";
    private LinearLayout resendLayout;
    private TextView timerText;

    private void getValue() {
        // Copies the pin into otp so that getParams in verifyOtp sends what is on screen now.
        otp = otpEditText.getText().toString().trim();
    }

    /**
     * Checks only that something was entered, not its length or digits; on empty input it shows a
     * snackbar and returns false.
     */
    private boolean validate() {
        if (otpEditText.length() == 0) {
            Snackbar.make(this.findViewById(android.R.id.content), "Please enter OTP", Snackbar.LENGTH_LONG).show();
            return false;
        }
        return true;
    }


    /**
     * Binds the views and installs the first pin listener; onCreate calls it after timer(), and
     * resendOtp may replace the listener later.
     */
    public void init() {
        backButton = findViewById(R.id.back_button);
        menuButton = findViewById(R.id.menuBtn);
        menuButton.setVisibility(View.GONE);
        loadingProgressBar = findViewById(R.id.otp_loading_progress_bar);
        titleText = findViewById(R.id.title);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("Otp Verification");
        verifyFab = findViewById(R.id.otp_verify_fab);
        otpEditText = findViewById(R.id.otp_text);
        resendOtpText = findViewById(R.id.resend_otp);
        saveButton = findViewById(R.id.saveBtn);
        mobileNumberText = findViewById(R.id.mobile_no);
        if (otpEditText != null) {
            // Fires once the pin boxes are full, so the code is verified with no button tap; the
            // else branch clears the boxes and shows the "Invalid OTP" dialog.
            otpEditText.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
                @Override
                public void onPinEntered(CharSequence str) {
                    getValue();
                    if (validate()) {
                        verifyOtp();
                    } else {
                        otpEditText.setText(null);
                        showErrorDialog("Please enter correct OTP");
                    }
                }
            });
        }
    }

    public void initListener() {
        // A single-click listener, so a fast double tap does not send two resend requests.
        resendOtpText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Greys the link at once; the countdown started next restores the blue style and
                // clickability when it finishes.
                resendOtpText.setTextColor(getResources().getColor(R.color.grey_dark));
                resendLayout.setBackground(ContextCompat.getDrawable(OtpAuthentication.this, R.drawable.grey_corner_bg_light));
                resendOtp();
                timer();
            }
        });
        saveButton.setVisibility(View.GONE);
        // Manual path for verification; the blocking spinner made here is dismissed in verifyOtp's
        // reply, parse-error and network-error handlers, each of which checks it for null.
        verifyFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getValue();
                if (validate()) {
                    verifyOtp();
                    progressDialog = new ProgressDialog(OtpAuthentication.this);
                    progressDialog.setMessage("Please wait...");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_authentication);
        CommonUtilities.setStatusBarDim(true, OtpAuthentication.this);
        resendLayout=findViewById(R.id.resendLayout);
        timerText=findViewById(R.id.timerText);
        snackbarToast = new SnackbarToast();
        dialogProgress = new DialogProgress();
        AnalyticsApplication.getInstance(); //Analytics application start here
        // If the intent has no extras or no checkReg, the NullPointerException is caught and
        // logged, and the fields keep the values assigned up to that point, e.g. storeCode stays
        // null.
        try {
            Bundle extras = getIntent().getExtras();
            mobileNumber = extras.getString("mobileNumber");
            mobileOtp = extras.getString("mobileOtp");
            checkReg = extras.getString("checkReg");
            if (checkReg.equalsIgnoreCase("yes")) {
                storeCode = extras.getString("storeCode");
            } else {
                storeCode = "";
            }
        } catch (
                NullPointerException e) {
            e.printStackTrace();
        }

        // Ticks are delivered through the main thread's message queue, so they come after onCreate
        // has returned and init() has set resendOtpText, even though the timer starts first.
        timer();
        init(); //Initialization of variables
        initListener(); //Initialization of listener


        mobileNumberText.setText("We have sent you an sms with a code to the number +91 " + mobileNumber);
        // the code in the sms fills the pin, which verifies it as if typed
        SmsReceiverNew.bindListener(new SmsListener() {
            @Override
            public void messageReceived(String messageText) {
                // Takes the first run of four digits in the message, e.g. "Code 4821 is valid"
                // gives 4821; a message with no such run leaves the pin untouched.
                Matcher code = Pattern.compile("\\d{4}").matcher(messageText);
                if (code.find()) {
                    otpEditText.setText(code.group());
                }
            }

            @Override
            public void onTimeOut(String messageText) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unbinds the listener bound in onCreate, keeping the two calls paired over the activity's
        // lifetime.
        SmsReceiverNew.unbindListener();
        super.onDestroy();
    }

    public void timer() {
        // Counts down 30 seconds in one-second ticks while holding the resend link unclickable.
        new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
                timerText.setVisibility(View.VISIBLE);
                resendOtpText.setClickable(false);
                // Integer division shows whole seconds left, e.g. 29,999 ms shows "29", so the
                // display counts from 29 toward 1 before onFinish.
                timerText.setText(millisUntilFinished / 1000+"");
            }

            public void onFinish() {
                // Restores the link's white text and blue background and makes it clickable again,
                // undoing the grey style set on the resend click.
                resendOtpText.setTextColor(getResources().getColor(R.color.white));
                resendLayout.setBackground(ContextCompat.getDrawable(OtpAuthentication.this, R.drawable.theme_blue_corner));
                timerText.setText("");
                timerText.setVisibility(View.INVISIBLE);
                resendOtpText.setClickable(true);
                
            }
        }.start();
    }
    /**
     * Shows a modal, non-cancelable dialog titled "Invalid OTP" whatever the message is, so only
     * the Ok button closes it; it is also used for server failure messages.
     */
    private void showErrorDialog(String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.unlock_dialog, null);
        TextView title = (TextView) layout.findViewById(R.id.title);
        title.setText("Invalid OTP");
        title.setTextSize(15);
        final TextView dialogBody = (TextView) layout.findViewById(R.id.dialogBody);
        dialogBody.setText(message);
        dialogBody.setTextSize(15);
        dialogBody.setTextColor(getResources().getColor(R.color.water_app_dark_blue));
        dialog.setContentView(layout);
        // The window attributes are copied, changed to a centered wrap-content size and applied
        // after setContentView, so the dialog is only as large as its layout.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.show();
        final TextView ok = (TextView) layout.findViewById(R.id.ok);
        ok.setText("Ok");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts the mobile number with "active" set to "4" to otpLogin through a new request queue;
     * network errors are only logged and leave the current listener and code in place.
     */
    private void resendOtp() {
        RequestQueue queue = Volley.newRequestQueue(OtpAuthentication.this);
        String url = AppConstants.BASE_URL + "otpLogin";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.optString("status");
                            // A local that shadows the role field, so a resend never changes the
                            // role verifyOtp uses for routing.
                            String role = "";
                            if (status.equalsIgnoreCase("Success")) {
                                if (jsonObject.has("role")) {
                                    JSONArray roleArray = jsonObject.getJSONArray("role");
                                    for (int i = 0; i < roleArray.length(); i++) {
                                        JSONObject jsonObject1 = roleArray.getJSONObject(i);
                                        role = jsonObject1.optString("role");
                                        Log.d("role", "->" + role);
                                    }
                                }
                                // Only a CUSTOMER or CORPORATE role, taken from the last element
                                // of the array, replaces mobileOtp; any other role keeps the
                                // earlier code.
                                if (role.equalsIgnoreCase("CUSTOMER")) {
                                    mobileOtp = jsonObject.optString("mobileOtp");
                                }
                                if (role.equalsIgnoreCase("CORPORATE")) {
                                    mobileOtp = jsonObject.optString("mobileOtp");

                                }
                                if (otpEditText != null) {
                                    // Replaces the listener from init: the pin is first compared
                                    // with mobileOtp, ignoring case, so a mismatch clears the
                                    // boxes and shows the dialog without any server call, and a
                                    // match goes on to verifyOtp with a spinner.
                                    otpEditText.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
                                        @Override
                                        public void onPinEntered(CharSequence str) {
                                            if(str.toString().equalsIgnoreCase(mobileOtp)) {
                                                getValue();
                                                if (validate()) {
                                                    verifyOtp();
                                                    progressDialog = new ProgressDialog(OtpAuthentication.this);
                                                    progressDialog.setMessage("Please wait...");
                                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                                    progressDialog.setIndeterminate(true);
                                                    progressDialog.setCancelable(false);
                                                    progressDialog.show();
                                                }
                                            } else {
                                                otpEditText.setText(null);
                                                showErrorDialog("Please enter correct OTP");
                                            }
                                        }
                                    });
                                }
                            } else if (jsonObject.optString("status").equalsIgnoreCase("Failure")) {
                                String message = jsonObject.optString("message");
                                showErrorDialog(message);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error.Response", String.valueOf(error));
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("active", "4");
                params.put("mobileNumber", mobileNumber);
                return params;
            }
        };
        queue.add(postRequest);
    }

    private void updateFcmId() {
        // setCUSTOMERID must run before this call, since the id is read from preferences here and
        // every caller sets it just beforehand.
        fcmParams = new HashMap<>();
        fcmParams.put("id", PreferencesManager.getInstance(OtpAuthentication.this).getCUSTOMERID());
        fcmParams.put("fcmId", PreferencesManager.getInstance(OtpAuthentication.this).getFCM_ID());
        // The activity is passed in, but its onTaskCompleted has an empty body, so nothing here
        // acts on the result.
        new WebService(OtpAuthentication .this, fcmParams, "updateFCMID").execute(AppConstants.BASE_URL + AppConstants.UPDATEFCMID);
        Log.d("UpdateFCMID", "--->" + fcmParams);
    }

    /**
     * Shows a progress view, posts mobile number, otp and storeCode to the validation endpoint,
     * and on "Success" stores the user's details and routes by login source and role.
     */
    private void verifyOtp() {
        dialogProgress.showProgress(OtpAuthentication.this);
        RequestQueue queue = Volley.newRequestQueue(OtpAuthentication.this);
        String url = AppConstants.BASE_URL + AppConstants.VALIDATE_OTP;

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(logTag, "onResponse: " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Every outcome dismisses both progress views (success, failure, parse
                            // error and network error), whichever of them was shown.
                            dialogProgress.dismissProgress();
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            String status = jsonObject.optString("status");
                            if (status.equalsIgnoreCase("Success")) {
                                if (jsonObject.has("role")) {
                                    JSONArray roleArray = jsonObject.getJSONArray("role");
                                    for (int i = 0; i < roleArray.length(); i++) {
                                        JSONObject jsonObject1 = roleArray.getJSONObject(i);
                                        role = jsonObject1.optString("role");
                                        Log.d("role", "->" + role);
                                    }
                                }
                                // optString returns "" for a missing field, so a reply with no
                                // names yields a fullName of a single space.
                                firstName = jsonObject.optString("firstName");
                                lastName = jsonObject.optString("lastName");
                                fullName = firstName + " " + lastName;
                                companyName = jsonObject.optString("companyName");
                                Log.d("customerName", "->" + fullName);

                                CommonUtilities.setPreference(OtpAuthentication .this, "userNumber", mobileNumber);
                                CommonUtilities.setPreference(OtpAuthentication .this, "userName", fullName);

                                //Analytics code start here
                                if (AnalyticsApplication.getInstance().getFirebaseAnalytics() != null) {
                                    Bundle userEvent = new Bundle();
                                    userEvent.putString(logTag, mobileNumber);
                                    userEvent.putString(logTag, fullName);
                                    AnalyticsApplication.getInstance().getFirebaseAnalytics().logEvent("get_otp", userEvent);
                                    AppConstants.logInfo(logTag, "get_otp userEvent Firebase  ");
                                }
                                //End here
                                if (commercialLogin.equals("CommercialLoginActivity")) {
                                    Intent intent = new Intent(OtpAuthentication .this, CommercialUserDetailsActivity.class);
                                    PreferencesManager.getInstance(OtpAuthentication .this).setUSER_ID(jsonObject.optString("mobileNumber"));
                                    PreferencesManager.getInstance(OtpAuthentication .this).setCUSTOMERID(jsonObject.optString("id"));
                                    PreferencesManager.getInstance(OtpAuthentication .this).setMOBILE_NUMBER(jsonObject.optString("mobileNumber"));
                                    PreferencesManager.getInstance(OtpAuthentication .this).setUser_Type("Corporate");
                                    PreferencesManager.getInstance(OtpAuthentication .this).setCUST_NAME(companyName);
                                    updateFcmId();
                                    // Clearing the task empties the back stack, so Back cannot
                                    // return to this screen; the other routes rely on finish()
                                    // alone.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);


                                } else {
                                    if (role.equalsIgnoreCase("CUSTOMER")) {
                                        // Only the customer route writes isLogin = "1" to the
                                        // UserPrefereces file; the corporate and commercial routes
                                        // do not.
                                        SharedPreferences sharedPref = getSharedPreferences("UserPrefereces", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPref.edit();
                                        editor.putString("isLogin", "1");
                                        editor.apply();
                                        Intent intent = new Intent(OtpAuthentication .this, WelcomeActivity.class);
                                        PreferencesManager.getInstance(OtpAuthentication .this).setUSER_ID(jsonObject.optString("mobileNumber"));
                                        PreferencesManager.getInstance(OtpAuthentication .this).setCUSTOMERID(jsonObject.optString("id"));
                                        PreferencesManager.getInstance(OtpAuthentication .this).setMOBILE_NUMBER(jsonObject.optString("mobileNumber"));
                                        PreferencesManager.getInstance(OtpAuthentication .this).setUser_Type("Personal");
                                        PreferencesManager.getInstance(OtpAuthentication .this).setCLIENT_ID(jsonObject.optString("clientId"));
                                        PreferencesManager.getInstance(OtpAuthentication .this).setCUST_NAME(fullName);
                                        PreferencesManager.getInstance(OtpAuthentication .this).setREFERAL_CODE(jsonObject.optString("referalCode"));
                                        updateFcmId();
                                        startActivity(intent);
                                        finish();
                                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                                    } else if (role.equalsIgnoreCase("CORPORATE")) {
                                        Intent intent = new Intent(OtpAuthentication .this, CorporateDashboard.class);
                                        PreferencesManager.getInstance(OtpAuthentication .this).setUSER_ID(jsonObject.optString("mobileNumber"));
                                        PreferencesManager.getInstance(OtpAuthentication .this).setCUSTOMERID(jsonObject.optString("id"));
                                        PreferencesManager.getInstance(OtpAuthentication .this).setMOBILE_NUMBER(jsonObject.optString("mobileNumber"));
                                        PreferencesManager.getInstance(OtpAuthentication.this).setUser_Type("Corporate");
                                        PreferencesManager.getInstance(OtpAuthentication .this).setCUST_NAME(companyName);
                                        updateFcmId();
                                        startActivity(intent);
                                        finish();
                                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                                    } else {
                                        // A success reply with no role, or a role that is neither
                                        // CUSTOMER nor CORPORATE, stays on this screen with a
                                        // snackbar and nothing stored beyond the name and number.
                                        Snackbar.make(OtpAuthentication .this.findViewById(android.R.id.content), "You are not authorized for this role,Please registered with us", Snackbar.LENGTH_LONG).show();
                                    }
                                }
                            } else if (jsonObject.optString("status").equalsIgnoreCase("Failure")) {
                                String message = jsonObject.optString("message");
                                snackbarToast.setMessage(OtpAuthentication .this, OtpAuthentication .this.findViewById(android.R.id.content), message);
                            }
                        } catch (JSONException e) {
                            dialogProgress.dismissProgress();
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        dialogProgress.dismissProgress();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Log.d("Error.Response", String.valueOf(error));
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // storeCode is "" unless checkReg was "yes", so non-registration logins still send
                // the key.
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobileNumber", mobileNumber);
                params.put("otp", otp);
                params.put("storeCode", storeCode);
                return params;
            }
        };
        queue.add(postRequest);
    }


    @Override
    public void onTaskCompleted(JSONObject response, String type, String message) throws Exception {
    }


}
