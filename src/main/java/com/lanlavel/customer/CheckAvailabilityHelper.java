/*
 * Checks whether water delivery service is available at a location through chained Volley POST
 * requests, and reports the outcome to a VolleyCallBack. The premium check posts the coordinates,
 * stores the "premium" flag in the static isPremium field, and then starts the economy check. The
 * economy check fills the static vendorList, sets isAvailable, and passes both flags, the
 * coordinates and the shared progressDialog to the callback. When at least one vendor is returned,
 * a customer-details GET updates CreateOrder.montlyPaymentEnable. The economy check dismisses
 * progressDialog but never creates it, so it relies on an earlier premium or general check having
 * done so.
 */
package com.lanlavel.customer;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanlavel.customer.activity.CreateOrder;
import com.lanlavel.customer.models.Vendor;
import com.lanlavel.customer.models.WaterType;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.webservice.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckAvailabilityHelper {
    /**
     * Shared by every method here. It is created by the premium checks and the general check, and
     * dismissed on their failure paths and on the economy check's failure paths. On success it is
     * handed still open to the callback.
     */
    static ProgressDialog progressDialog;
    /**
     * Public and static, so readers see the vendors from the latest available economy response. It
     * is cleared before each refill, so results from earlier calls do not pile up.
     */
    public static List<Vendor> vendorList = new ArrayList<>();
    /**
     * Written by the premium checks and only read by the economy check when it calls back. Calling
     * the economy check on its own reports whatever value the last premium check left here.
     */
    private static boolean isPremium;

    /**
     * Set on every Success response of the economy check before the callback fires. It stays
     * unchanged on Failure, on parse errors and on network errors.
     */
    private static boolean isAvailable;

    /**
     * Posts the coordinates, plus clientId when it is meaningful, to getvendorlist. On a Success
     * status it parses vendors into vendorList and always invokes volleyCallBack.onSuccess. On a
     * Failure status, a parse error or a network error it shows a toast or logs, and does not call
     * back.
     */
    public static void check_economy_service_availability_check(double lat, double lng, String clientId,
                                                                Context context, VolleyCallBack volleyCallBack) {
        AppConstants.logInfo("CheckAvailabilityHelper", " check_lanlavel_service_availability  PARAMS" + lat + "   :   " + lng + " clienTD: " + clientId);
        // A new request queue is created on each call instead of reusing a shared one.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        String url = AppConstants.BASE_URL + "getvendorlist";
        StringRequest stringRequest = new StringRequest(Request.Method.POST,url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppConstants.logInfo("CheckAvailabilityHelper", "check_economy_service_availability  RESPONSE " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The status is compared case-insensitively. Any status other than Success or
                    // Failure does nothing: no callback, no dismiss and no toast, so the dialog
                    // stays shown.
                    if (jsonObject.optString("status").equalsIgnoreCase("Success")) {
                        AppConstants.logInfo("CheckAvailabilityHelper", "check_economy_service_availability  RESPONSE " + response);

                        // Only the exact string "false" means unavailable. A missing "isAvialable"
                        // key makes optString return "", which counts as available. A boolean
                        // false is read as "false" and counts as unavailable.
                        if (!jsonObject.optString("isAvialable").equals("false")) {
                            isAvailable = true;
                            vendorList.clear();
                            AppConstants.logInfo("CheckAvailabilityHelper", "check_economy_service_availability  RESPONSE " + response);

                            if (!jsonObject.optString("isAvialable").equals("false")) {
                                // getJSONArray throws if "data" is missing or is not an array. The
                                // catch below then dismisses the dialog, and no callback is made.
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // The cast assumes that each entry of "data" is a JSON object.
                                    JSONObject obj = (JSONObject) jsonArray.get(i);
                                    Vendor vendor = new Vendor();
                                    // The id and vendorName fields are required: getString throws
                                    // when either is absent, and that aborts parsing of the whole
                                    // list. The remaining fields use optString and default to "".
                                    vendor.setId(obj.getString("id"));
                                    vendor.setVendorName(obj.getString("vendorName"));
                                    vendor.setScheduleSlots(obj.optString("scheduleSlot"));
                                    vendor.setClientId(obj.optString("clientId"));
                                    vendor.setRating(obj.optString("ratings"));
                                    vendor.setSamedayDelivery(obj.optString("sameDayDelivery"));
                                    vendor.setMinOrderCans(obj.optString("minOrderCans"));
                                    vendor.setOnlineCharges(obj.optString("onlineCharges"));
                                    vendor.setDynamicMessage(obj.optString("dynamicMessage"));
                                    // A vendor without a waterTypeList array is still added, but
                                    // with a null list. Code that reads vendorList must handle a
                                    // null water-type list.
                                    if (obj.optJSONArray("waterTypeList") != null) {
                                        JSONArray waterTypeJsonArray = obj.optJSONArray("waterTypeList");
                                        List<WaterType> waterTypeList = new ArrayList<>();
                                        for (int j = 0; j < waterTypeJsonArray.length(); j++) {
                                            // Every water-type field is optional and becomes ""
                                            // when it is absent.
                                            JSONObject waterTypeObj = (JSONObject) waterTypeJsonArray.get(j);
                                            WaterType waterType = new WaterType();
                                            waterType.setName(waterTypeObj.optString("waterTypeName"));
                                            waterType.setId(waterTypeObj.optString("id"));
                                            waterType.setUnitPrice(waterTypeObj.optString("unitPrice"));
                                            waterType.setBrandType(waterTypeObj.optString("brandType"));
                                            waterType.setEmptyCanCharges(waterTypeObj.optString("emptyCanCharges"));
                                            waterType.setCapacity(waterTypeObj.optString("capacity"));
                                            waterType.setSubLocality(waterTypeObj.optString("subLocality"));
                                            waterType.setArea(waterTypeObj.optString("area"));
                                            waterType.setClientID(waterTypeObj.optString("clientId"));
                                            waterType.setImageUrl(waterTypeObj.optString("imageUrl"));
                                            waterTypeList.add(waterType);
                                        }
                                        vendor.setWaterTypeList(waterTypeList);
                                        vendorList.add(vendor);
                                    } else {
                                        vendor.setWaterTypeList(null);
                                        vendorList.add(vendor);
                                    }
                                }
                                Log.d("CheckAvailabilityHelper", "onResponse: VendorList: " + vendorList);

                                // Customer details are fetched only when at least one vendor was
                                // parsed. An empty "data" array shows a toast instead, while
                                // isAvailable stays true.
                                if(vendorList.size() != 0) {
                                    fetchCustomerDetails(PreferencesManager.getInstance(context).getCUSTOMERID(), context);
                                }else {
                                    Toast.makeText(context, "You Can try our Premimum service.", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, "You Can try our Premimum service.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            isAvailable = false;
                        }
                        // This line is reached both when the service is available and when it is
                        // not. The dialog is passed along undismissed, so the callback decides
                        // when to close it. This call runs before fetchCustomerDetails has
                        // responded, so montlyPaymentEnable may not be updated yet.
                        volleyCallBack.onSuccess(isPremium, isAvailable, String.valueOf(lat), String.valueOf(lng), progressDialog);
                    } else if (jsonObject.optString("status").equalsIgnoreCase("Failure")) {
                        // On Failure the dialog is closed and the user is asked to retry. The
                        // callback is never invoked on this path.
                        progressDialog.dismiss();
                        Toast.makeText(context, "Please try again later", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors close the dialog and show a retry toast without calling
                // the callback.
                progressDialog.dismiss();
                Toast.makeText(context, "Please try again later", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", String.valueOf(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("lattitude", String.valueOf(lat));
                params.put("longitude", String.valueOf(lng));
                // The clientId is left out when it is "" or "0". For example, clientId "0" sends
                // only lattitude and longitude, while "12" adds clientId=12.
                if (clientId.equals("") || clientId.equals("0")) {

                } else {
                    params.put("clientId", clientId);
                }
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Shows the progress dialog and posts the coordinates to the availability endpoint. On Success
     * it records isPremium and hands off to the economy check, which finishes the flow and calls
     * volleyCallBack. On Failure, a parse error or a network error it closes the dialog, and the
     * callback is not called.
     */
    public static void check_paani_lao_premium_service_availabilty(double lat, double lng, Context context,
                                                                   String clientId, VolleyCallBack volleyCallBack) {

        AppConstants.logInfo("CheckAvailabilityHelper", " check_lanlavel_service_availability  PARAMS" + lat + "   :   " + lng);
        // The dialog is stored in the static field so that the chained economy check and the
        // callback can reach it later.
        progressDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
        progressDialog.setTitle("Please wait");
        progressDialog.setMessage("We are checking service availability in your area");
        progressDialog.show();

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        String url = AppConstants.BASE_URL + AppConstants.CHECK_LANLAVEL_SERVICE_AVAILABILITY;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("CheckAvailabilityHelper", "onResponse: responce: " + response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optString("status").equalsIgnoreCase("Success")) {
                        AppConstants.logInfo("CheckAvailabilityHelper", "check_lanlavel_service_availability  RESPONSE " + response);
                        // A string "true" or a JSON boolean true both read as "true". Anything
                        // else, including a missing key, makes isPremium false.
                        if (jsonObject.optString("premium").equals("true")) {
                            isPremium = true;
                        } else {
                            isPremium = false;
                        }
                        // The dialog is not dismissed here. It stays shown while the economy
                        // request runs. The clientId, unused in this request, is forwarded to that
                        // request.
                        CheckAvailabilityHelper.check_economy_service_availability_check(Double.parseDouble(String.valueOf(lat)), Double.parseDouble(String.valueOf(lng)),
                                clientId, context, volleyCallBack);
                    } else if (jsonObject.optString("status").equalsIgnoreCase("Failure")) {
                        progressDialog.dismiss();
                        Toast.makeText(context, "Please try again later", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(context, "Please try again later", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", String.valueOf(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Only the coordinates are sent in this request.
                params.put("lattitude", String.valueOf(lat));
                params.put("longitude", String.valueOf(lng));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }


    /**
     * Runs the same premium-then-economy chain as check_paani_lao_premium_service_availabilty,
     * with the same dialog, parameters and callback handling.
     */
    public static void check_paani_lao_premium_service_availabilty_requestCode(double lat, double lng, Context context,
                                                                   String clientId, VolleyCallBack volleyCallBack, int REQUESTCODE) {

        AppConstants.logInfo("CheckAvailabilityHelper", " check_lanlavel_service_availability  PARAMS" + lat + "   :   " + lng);
        progressDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
        progressDialog.setTitle("Please wait");
        progressDialog.setMessage("We are checking service availability in your area");
        progressDialog.show();

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        String url = AppConstants.BASE_URL + AppConstants.CHECK_LANLAVEL_SERVICE_AVAILABILITY;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("CheckAvailabilityHelper", "onResponse: responce: " + response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optString("status").equalsIgnoreCase("Success")) {
                        AppConstants.logInfo("CheckAvailabilityHelper", "check_lanlavel_service_availability  RESPONSE " + response);
                        if (jsonObject.optString("premium").equals("true")) {
                            isPremium = true;
                        } else {
                            isPremium = false;
                        }
                        CheckAvailabilityHelper.check_economy_service_availability_check(Double.parseDouble(String.valueOf(lat)), Double.parseDouble(String.valueOf(lng)),
                                clientId, context, volleyCallBack);
                    } else if (jsonObject.optString("status").equalsIgnoreCase("Failure")) {
                        progressDialog.dismiss();
                        Toast.makeText(context, "Please try again later", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(context, "Please try again later", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", String.valueOf(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("lattitude", String.valueOf(lat));
                params.put("longitude", String.valueOf(lng));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }


    /**
     * Posts the coordinates to the available-services endpoint. It only logs whether service
     * exists. It neither calls back nor touches vendorList or the flags.
     */
    public static void check_service_availabilty(double lat, double lng, Context context, String clientId) {

        AppConstants.logInfo("CheckAvailabilityHelper", " check_service_availabilty  PARAMS" + lat + "   :   " + lng);
        progressDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
        progressDialog.setTitle("Please wait");
        progressDialog.setMessage("We are checking service availabile in your area");
        progressDialog.show();
        // Set after show(), this prevents the user from closing the dialog with the back button
        // while the request runs.
        progressDialog.setCancelable(false);

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        String url = AppConstants.BASE_URL + AppConstants.CHECK_AVAILABLE_SERVICES_POST;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("CheckAvailabilityHelper", "onResponse: responce: " + response.toString());
                // The dialog is dismissed before parsing, so it closes on every response the
                // server delivers.
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optString("status").equalsIgnoreCase("Success")) {
                        AppConstants.logInfo("CheckAvailabilityHelper", "check_service_availabilty  RESPONSE " + response);
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // Service counts as available only when "data" is a non-empty array. A
                        // missing or empty array logs that no service exists.
                        if (jsonArray != null && jsonArray.length() != 0) {
                            Log.d("CheckAvailabilityHelper", "onResponse: service available, data: " + jsonArray.toString());

                        } else {
                            Log.d("CheckAvailabilityHelper", "onResponse: No service available in your area");
                        }
                    } else if (jsonObject.optString("status").equalsIgnoreCase("Failure")) {

                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(context, "Please try again later", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", String.valueOf(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("lattitude", String.valueOf(lat));
                params.put("longitude", String.valueOf(lng));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
    /**
     * Fetches the customer's profile with a GET request, with the id appended to the path. Its
     * only effect on success is to set CreateOrder.montlyPaymentEnable, and on Failure it shows
     * the server's message.
     */
    private static void fetchCustomerDetails(String customerId, Context context) {

        Log.d("CheckAvailabilityHelper", "getCustomerDetails: called");
        String customerDetails = AppConstants.BASE_URL + AppConstants.CUSTOMER_EDIT_PROFILE + "/" + customerId;
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        // A null body is passed because this is a GET request.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, customerDetails, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("CheckAvailabilityHelper", "onResponse: getCustomerDetails  " + response.toString());
                        if (response.optString("status").equalsIgnoreCase("Success")) {
                            Map<String, String> customerData = new HashMap<>();
                            try {
                                // If "data" is absent, jsonObject is null. The exception that
                                // follows is caught below, and the monthly-payment flag keeps its
                                // previous value.
                                JSONObject jsonObject = response.optJSONObject("data");
                                String montlypayementflap = jsonObject.optString("monthlyPayment");
                                Log.d("CheckAvailabilityHelper", "onResponse: monthlyPayment: " + montlypayementflap);
                                // Boolean.parseBoolean returns true only for "true" in any case,
                                // so a missing key ("") gives false. This writes a static field
                                // that the CreateOrder activity reads.
                                CreateOrder.montlyPaymentEnable = Boolean.parseBoolean(montlypayementflap);
                                Log.d("CheckAvailabilityHelper", "onResponse: CreateOrder.montlyPaymentEnable: " + CreateOrder.montlyPaymentEnable);

                                String isSameDayAvailable = jsonObject.optString("sameDayBooking");


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (response.optString("status").equalsIgnoreCase("Failure")) {
                            // On Failure the server's own message is shown, which may be an empty
                            // toast if the message is absent.
                            Toast.makeText(context, response.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors are only logged. The user sees nothing, and the payment flag is
                        // not changed.
                        Log.d("Error.Response", String.valueOf(error));
                    }
                });
        requestQueue.add(jsonObjectRequest);

    }
}
