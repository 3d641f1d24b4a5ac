/*
 * Lists the customer's saved addresses in a RecyclerView and acts on the one tapped, with a remove
 * button on each row. onBindViewHolder reads the address at the row's index from an Integer-keyed
 * map, shows its type with a matching system icon, and installs a tap handler that stores the
 * address in PreferencesManager and then branches on the source string given to the constructor.
 * From the dashboard source it starts an availability check through CheckAvailabilityHelper, whose
 * result comes back to a VolleyCallBack; with the first constructor that is this adapter, whose
 * onSuccess picks the next screen. The remove button opens a confirmation dialog that posts the
 * address id to the server and reloads the dashboard on success.
 */
package com.lanlavel.customer.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lanlavel.customer.CheckAvailabilityHelper;
import com.lanlavel.customer.R;
import com.lanlavel.customer.VolleyCallBack;
import com.lanlavel.customer.activity.CanPerChaseActivity;
import com.lanlavel.customer.economy.SelectServiceActivity;
import com.lanlavel.customer.economy.SelectVendorActivity;
import com.lanlavel.customer.initial.DashboardActivity;
import com.lanlavel.customer.setter.CustomerSetterClass;
import com.lanlavel.customer.utils.AnalyticsApplication;
import com.lanlavel.customer.utils.CommonUtilities;
import com.lanlavel.customer.utils.ItemClickListener;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.webservice.AppConstants;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements VolleyCallBack so it can serve as its own callback for the availability check.
 */
public class AddressLineAdapter extends RecyclerView.Adapter<AddressLineAdapter.AddressViewHolder> implements VolleyCallBack {

    public Context context;
    /**
     * Keys must run from 0 to size minus 1, since rows are looked up by position and getItemCount
     * returns the map size; a missing key gives a null address at bind time.
     */
    HashMap<Integer, CustomerSetterClass> addressMap;
    /**
     * Used as the log tag and also as the key for analytics event values.
     */
    private static String LOG_TAG = "AddressLineAdapter";
    /**
     * Created in the dashboard tap path and dismissed in onSuccess.
     */
    ProgressDialog progressDialog;
    String latitude, longitude;
    /**
     * Compared case-insensitively against dashboard, LocationListActivity and CanPurchase to
     * decide what a tap does.
     */
    private String source;
    BottomSheetBehavior bottomSheetBehavior;
    VolleyCallBack callback;

    /**
     * Uses the adapter itself as the callback, so availability results run its own onSuccess and
     * address selection reaches its empty onAddressLineSelected.
     */
    public AddressLineAdapter(Context context, HashMap<Integer, CustomerSetterClass> addressMap, int layout, BottomSheetBehavior bottomSheetBehavior, String source) {

        this.context = context;
        this.addressMap = addressMap;
        this.bottomSheetBehavior = bottomSheetBehavior;
        this.source = source;
        AnalyticsApplication.getInstance();
        this.callback = this;


    }

    /**
     * Same as the other constructor, but availability results and LocationListActivity selections
     * go to the given callback instead.
     */
    public AddressLineAdapter(Context context, HashMap<Integer, CustomerSetterClass> addressMap, int layout, BottomSheetBehavior bottomSheetBehavior, String source, VolleyCallBack callback) {

        this.context = context;
        this.addressMap = addressMap;
        this.bottomSheetBehavior = bottomSheetBehavior;
        this.source = source;
        AnalyticsApplication.getInstance();
        this.callback = callback;
    }

    /**
     * Does nothing; selection only has an effect when an outside callback is supplied.
     */
    @Override
    public void onAddressLineSelected(CustomerSetterClass customerSetterClass) {

    }

    class AddressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView
                addressTypeText,
                addressLineText;


        ImageView
                addressTypeIcon,removeButton;

        private ItemClickListener clickListener;


        /**
         * Finds the address text, type text, type icon and remove button; the row is its own click
         * listener and forwards to the handler set in onBindViewHolder.
         */
        public AddressViewHolder(View v) {
            super(v);

            v.setTag(v);
            v.setOnClickListener(this);
            addressLineText = v.findViewById(R.id.address_line_view);
            addressTypeText = v.findViewById(R.id.address_type);

            addressTypeIcon = v.findViewById(R.id.image_type);
            removeButton = v.findViewById(R.id.remove_btn);

        }


        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View view) {
            clickListener.onClick(view, getAdapterPosition(), false);

        }

    }

    @Override
    public int getItemCount() {
        return addressMap.size();
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, final int position) {
        // Looks up by position as a map key, not as an index into a list.
        final CustomerSetterClass address = addressMap.get(position);

        String line = address.getCust_address();
        // replace turns each pair of spaces into one in a single pass, so three spaces become two;
        // the result is then title-cased.
        holder.addressLineText.setText(CommonUtilities.convertTitleCase(line.replace("  ", " ")));


        holder.addressTypeText.setText(CommonUtilities.convertTitleCase(address.getAddress_type()));

        // Type matching ignores case: Home and Work get their own system icons, and any other type
        // gets the places icon.
        if (address.getAddress_type().equalsIgnoreCase("Home")) {
            holder.addressTypeIcon.setBackgroundResource(android.R.drawable.ic_menu_today);
        }else if (address.getAddress_type().equalsIgnoreCase("Work")){
            holder.addressTypeIcon.setBackgroundResource(android.R.drawable.ic_menu_save);
        }else
            holder.addressTypeIcon.setBackgroundResource(android.R.drawable.ic_menu_myplaces);


        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isLongClick) {
                // The chosen address, its type, coordinates and id are saved to preferences first,
                // for every source; the latitude and longitude strings must parse as doubles.
                PreferencesManager.getInstance(context).setCUSTOMERADDRESS(address.getCust_address());
                PreferencesManager.getInstance(context).setAddress_Type(address.getAddress_type());
                PreferencesManager.getInstance(context).setCurrentLat(Double.parseDouble(address.getLattitude()));
                PreferencesManager.getInstance(context).setCurrentLng(Double.parseDouble(address.getLogitude()));
                PreferencesManager.getInstance(context).setAddress_id(address.getId());

                // From the dashboard, the tap logs a select_address analytics event when Firebase
                // Analytics is available, shows a progress dialog, and starts the service
                // availability check for the address coordinates.
                if (source.equalsIgnoreCase("dashboard")) {

                    // Firebase Custom Evenet Code :
                    if (AnalyticsApplication.getInstance().getFirebaseAnalytics() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString(LOG_TAG, CommonUtilities.getPreference(context, "userNumber"));
                        bundle.putString(LOG_TAG, CommonUtilities.getPreference(context, "userName"));
                        bundle.putString(LOG_TAG, address.getAddress_type() );
                        bundle.putString(LOG_TAG, String.valueOf(address.getId()) );

                        AnalyticsApplication.getInstance().getFirebaseAnalytics().logEvent("select_address", bundle);
                        AppConstants.logInfo(LOG_TAG, "select_address userEvent Firebase  ");

                    }

                    // Kept in a field so onSuccess can dismiss it once the check answers.
                    progressDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
                    progressDialog.setTitle("Please wait");
                    progressDialog.setMessage("Please wait");
                    progressDialog.show();


                    double latitude = Double.parseDouble(String.valueOf(address.getLattitude()));
                    double longitude = Double.parseDouble(String.valueOf(address.getLogitude()));


                    // The result goes to whichever callback the constructor stored, along with the
                    // client id from preferences.
                    CheckAvailabilityHelper.check_paani_lao_premium_service_availabilty(latitude, longitude, context, getClientId(), callback);
                    AddressLineAdapter.this.latitude = address.getLattitude();
                    AddressLineAdapter.this.longitude = address.getLogitude();

                } else if (source.equalsIgnoreCase("LocationListActivity")) {
                    // From the location list, the tap only hands the address to the callback.
                    Log.d(LOG_TAG, "onClick: called");
                    callback.onAddressLineSelected(address);
                    Log.d(LOG_TAG, "onClick: current: "+address.toString());

                }

                // A separate if, not part of the chain above: for CanPurchase the bottom sheet is
                // collapsed with zero peek height and the hosting CanPerChaseActivity is told a
                // value was set, so the context must be that activity.
                if (source.equalsIgnoreCase("CanPurchase")) {
                    bottomSheetBehavior.setPeekHeight(0);
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    ((CanPerChaseActivity) context).setValues(true);
                }


            }
        });

        // Remove Address
        holder.removeButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // Removal always asks for confirmation first, passing the id of the address to
                // delete.
                showConfirmationDialog("Remove Address","Do you want to remove this address.", address.getId());
            }
        });

    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_line_view, parent, false);

        return new AddressViewHolder(inflatedView) {
            @Override
            public String toString() {
                return super.toString();
            }
        };
    }


    // this callback will be called when request is served
    @Override
    public void onSuccess(boolean premiumAvailabliti, boolean economyAvailabliti, String Message, String vendorId, ProgressDialog progressDialog) {
        // Chooses the next screen from the two availability flags: premium only, economy only, or
        // both. When neither is available no branch runs and the screen stays as it is.
        Log.d(LOG_TAG, "onSuccess: called premium: " + premiumAvailabliti + " economy: " + economyAvailabliti);
        if (premiumAvailabliti && !economyAvailabliti) {

            Log.d(LOG_TAG, "onSuccess: navigate to DashBoardActivity");

            // Premium only: records Premium in the static DashboardActivity.serviceSelected,
            // dismisses both the dialog passed in and the one this adapter created, then starts
            // the dashboard again and finishes the current one, so the context must be a
            // DashboardActivity.
            Intent intent = new Intent(context, DashboardActivity.class);
            intent.putExtra("select_address", "yes");
            DashboardActivity.serviceSelected = "Premium";
            progressDialog.dismiss();
            this.progressDialog.dismiss();
            context.startActivity(intent);
            ((DashboardActivity) context).finish();
        } else if (!premiumAvailabliti && economyAvailabliti) {

            // Economy only: the vendor list gathered by CheckAvailabilityHelper is wrapped in a
            // Bundle under BUNDLE for SelectVendorActivity, and the list must be Serializable for
            // the cast.
            DashboardActivity.serviceSelected = "Economy";
            Intent intent = new Intent(context, SelectVendorActivity.class);
            Bundle args = new Bundle();
            args.putSerializable("VendorList", (Serializable) CheckAvailabilityHelper.vendorList);
            intent.putExtra("BUNDLE", args);

            progressDialog.dismiss();
            this.progressDialog.dismiss();
            context.startActivity(intent);


        } else if (premiumAvailabliti && economyAvailabliti) {

            // Both available: the user chooses on SelectServiceActivity, which gets the Message
            // and vendorId arguments as its lat and long extras.
            Intent intent = new Intent(context, SelectServiceActivity.class);
            intent.putExtra("lat", Message);
            intent.putExtra("long", vendorId);
            progressDialog.dismiss();
            this.progressDialog.dismiss();
            context.startActivity(intent);
        }
    }


    /**
     * Shows a centered, wrap-content dialog with no window title, built from the
     * claiming_point_dialog layout with its claim text hidden. It cannot be cancelled by back or
     * outside taps, so Yes or No is the only way out.
     */
    private void showConfirmationDialog(String title, String message, final Integer id) {

        final Dialog claimingPointsDialog = new Dialog(context);
        claimingPointsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View Dilaog_view = inflater.inflate(R.layout.claiming_point_dialog, null);
        TextView title_bar = Dilaog_view.findViewById(R.id.title_bar);
        title_bar.setText(title);

        TextView message_body = Dilaog_view.findViewById(R.id.message_body);
        TextView claimTextView = Dilaog_view.findViewById(R.id.claim_text_view);
        claimTextView.setVisibility(View.GONE);
        message_body.setText(message);
        message_body.setTextColor(Color.rgb(66, 84, 96));
        claimingPointsDialog.setContentView(Dilaog_view);

        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(claimingPointsDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        claimingPointsDialog.getWindow().setAttributes(lp);
        claimingPointsDialog.setCancelable(false);
        claimingPointsDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        claimingPointsDialog.show();
        Button Yes = (Button) Dilaog_view.findViewById(R.id.yes);
        Button No = Dilaog_view.findViewById(R.id.no);

        Yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes builds a new Volley queue and a POST whose form body carries only the id,
                // then dismisses the dialog at once without waiting for the reply.
                RequestQueue queue = Volley.newRequestQueue(context);
                String url = AppConstants.BASE_URL + AppConstants.REMOVE_ADDRESS_LINE;
                StringRequest tokenRequest = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // Only a Success status reloads: a toast shows the server
                                    // message, DashboardActivity is started and the current
                                    // activity finished. Failure shows the message, any other
                                    // status does nothing, and bad JSON only prints a stack trace.
                                    if (jsonObject.optString("status").equalsIgnoreCase("Success")) {
                                        try {
                                            Toast.makeText(context,jsonObject.optString("message"),Toast.LENGTH_SHORT).show();
                                            context.startActivity(new Intent(context,DashboardActivity.class));
                                            ((Activity)context).finish();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    } else if (jsonObject.optString("status").equalsIgnoreCase("Failure")) {

                                        Toast.makeText(context,jsonObject.optString("message"),Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors are only logged, so the user sees nothing.
                        Log.d("Error.Response", String.valueOf(error));

                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("id", String.valueOf(id));
                        return params;
                    }
                };
                queue.add(tokenRequest);
                claimingPointsDialog.dismiss();
            }
        });
        No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                claimingPointsDialog.dismiss();
            }
        });
    }


    /**
     * Reads the stored client id for the availability check and logs it.
     */
    private String getClientId() {
        String clientID = PreferencesManager.getInstance(context).getCLIENT_ID();
        Log.d(LOG_TAG, "getClientID: clientId: " + clientID);
        return clientID;
    }

}
