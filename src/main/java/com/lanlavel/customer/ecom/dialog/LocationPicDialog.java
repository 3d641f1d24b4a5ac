/*
 * Runs a full-screen map dialog where the customer picks a delivery point, checks that the point
 * is served, and saves it as a tagged address. onCreateView wires the views, starts the map and a
 * fetch of existing tags, and (unless locationType is "search") seeds latitude/longitude from the
 * last GPS or network fix. onMapReady centres the camera there, and each camera idle
 * reverse-geocodes the centre and calls check_service_availabilty, which reveals the add-address
 * panel on success. The save button validates the form against addresTagList, posts the address,
 * then passes the tag to addressInterface and dismisses. The latitude/longitude fields are shared
 * by the location listener, the camera listener and the save path.
 */
package com.lanlavel.customer.ecom.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.lanlavel.customer.R;
import com.lanlavel.customer.ecom.AddressInt;
import com.lanlavel.customer.setter.CustomerSetterClass;
import com.lanlavel.customer.utils.AnalyticsApplication;
import com.lanlavel.customer.utils.CommonUtilities;
import com.lanlavel.customer.utils.DialogProgress;
import com.lanlavel.customer.utils.OnSingleClickListener;
import com.lanlavel.customer.utils.PreferencesManager;
import com.lanlavel.customer.webservice.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check is suppressed because the fragment takes its state through a non-default
 * constructor rather than through a Bundle of arguments.
 */
@SuppressLint("ValidFragment")
public class LocationPicDialog extends DialogFragment implements OnMapReadyCallback, LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Used as the log tag for every log line here.
     */
    private static final String TAG = "LocationPicDialog";
    LinearLayout service_unavailable_layout;
    GoogleApiClient mGoogleApiClient;
    private GoogleMap mMap;
    /**
     * The currently chosen point. It is set by the constructor and by the GPS seeding in
     * onCreateView, and updated by onLocationChanged only before the map is ready. It is then
     * overwritten by every camera idle, read by onMapReady for the first camera target, and sent
     * by the save button.
     */
    double latitude, longitude;
    /**
     * Passed into check_service_availabilty on every camera idle.
     */
    String clientId;
    TextView delivery_address_tv, getlocation, add_address_btn;
    DialogProgress dialogProgress;
    Context context;
    RelativeLayout addLocation_rl;
    ImageView address_back_iv;
    Button menuBtn;
    ProgressDialog progressDialog;
    CoordinatorLayout add_address_coordinator_layout;
    /**
     * Address types the customer already saved, filled by callAddressLineForTagNameWs. It stays
     * empty until that request succeeds, so until then the duplicate-tag checks find nothing.
     */
    ArrayList<String> addresTagList = new ArrayList<>();
    BottomSheetBehavior address_sheet_behavior;
    TextView home_type_tv, work_type_tv, other_type_tv, save_proceed_btn, add_delivery_address_tv;
    CoordinatorLayout parantLayout;
    EditText save_as_other_address_et, flat_no_et, landmark_et, building_name_et;
    RadioGroup addesstagServiceGroup;
    RadioButton radioAddressTagButton;
    /**
     * The tag sent as addressType. validateAddress overwrites it from the radio choice, and the
     * save click may overwrite it again with the typed text.
     */
    String otherTypeAddress = "";
    View bottomSheet;
    protected LocationManager locationManager;
    protected com.google.android.gms.location.LocationListener locationListener;
    ImageView back_iv;
    boolean firsttime = true;
    /**
     * Set to true when Home or Work is picked while that tag already exists. No shown code sets
     * these back to false, so once set they stay true for the dialog's lifetime.
     */
    boolean isExistHomeTag = false;
    boolean isExistWorkTag = false;
    View mapView;
    Location mLastLocation;
    /**
     * The last-known fixes read in onCreateView. final_loc holds whichever one seeded
     * latitude/longitude.
     */
    Location gps_loc, network_loc, final_loc;
    Location currentLocation = null;
    /**
     * Receives the saved tag name after the server accepts the address.
     */
    AddressInt addressInterface;
    /**
     * When this equals "search" (case-insensitive), GPS seeding is skipped and the constructor's
     * coordinates are used as the first camera target. It must be non-null, because onCreateView
     * calls equalsIgnoreCase on it.
     */
    String locationType;
    SupportMapFragment mapFragment;

    @SuppressLint("ValidFragment")
    public LocationPicDialog(double latitude, double longitude, String clientId, Context context, String locationType, AddressInt addressInterface) {
        // Nothing here is written to fragment arguments. The context is later used for the
        // LocationManager and for the service-check request queue and dialog.
        this.latitude = latitude;
        this.longitude = longitude;
        this.clientId = clientId;
        this.context = context;
        this.locationType = locationType;
        this.addressInterface = addressInterface;
    }

    @Override
    public int getTheme() {
        // Also passed to the Dialog built in onCreateDialog, so the window and the fragment share
        // one style.
        return R.style.FullScreenDialgNew;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A plain Dialog whose back key clears the map and removes the map fragment before
        // dismissing. If the map fragment is not found, back does nothing and the dialog stays
        // open.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                mMap.clear();
                // Looked up in the activity's support FragmentManager by R.id.mapFragment, the
                // same lookup that getMap uses.
                final SupportMapFragment mapFragment = (SupportMapFragment)
                        getActivity().getSupportFragmentManager().findFragmentById(R.id.mapFragment);

                if (mapFragment != null) {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.remove(mapFragment);
                    ft.commit();
                    dismiss();
                }
            }
        };
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init runs before buildGoogleApiClient. init calls getMap and the tag request, both of
        // which need getActivity.
        View view = inflater.inflate(R.layout.dialog_location_fragment, container, false);
        init(view);
        // The client connects at once and is stopped again in both onPause and onDestroy.
        buildGoogleApiClient();

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The view is dropped only when both permissions are missing. In that case init and the
        // API client have already run, but no view is returned.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        if (!locationType.equalsIgnoreCase("search")) {
            // A 0 ms / 0 m threshold delivers every GPS update. onLocationChanged only overwrites
            // latitude/longitude before the map is ready and never moves the camera.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
            // getLastKnownLocation can throw (for example, a SecurityException). It is caught so
            // that either fix may simply stay null.
            try {
                gps_loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                network_loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The GPS fix is preferred, then the network fix. With neither available, the point
            // becomes (0.0, 0.0), and onMapReady then opens the camera there.
            if (gps_loc != null) {
                final_loc = gps_loc;
                latitude = final_loc.getLatitude();
                longitude = final_loc.getLongitude();
            } else if (network_loc != null) {
                final_loc = network_loc;
                latitude = final_loc.getLatitude();
                longitude = final_loc.getLongitude();
            } else {
                latitude = 0.0;
                longitude = 0.0;
            }
        }


        return view;
    }

    /**
     * SERVER CALL FOR SAVE ADDRESS AND TAGS
     */

    private void saveAddressWs(String completeAddress, final String loc_latitude, final String loc_longitude, final String tagName) {
        // The progress indicator is dismissed on both success and error.
        dialogProgress.showProgress(getActivity());
        RequestQueue MyRequestQueue = Volley.newRequestQueue(getActivity());
        String url = AppConstants.BASE_URL + AppConstants.CUSTOMER_ADDRESS_LINE;
        StringRequest MyStringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppConstants.logInfo(TAG, "response: " + response.toString());
                dialogProgress.dismissProgress();
                try {
                    JSONObject object = new JSONObject(response);
                    // Only a status of "Success" or "Failure" changes the UI. Any other status, or
                    // a body that is not JSON, leaves the dialog open after the progress indicator
                    // is dismissed.
                    if (object.optString("status").equalsIgnoreCase("Success")) {

                        if (AnalyticsApplication.getInstance().getFirebaseAnalytics() != null) {
                            Bundle metricsParams = new Bundle();
                            metricsParams.putString(TAG, CommonUtilities.getPreference(getActivity(), "userNumber"));
                            metricsParams.putString(TAG, CommonUtilities.getPreference(getActivity(), "userName"));
                            metricsParams.putString(TAG, completeAddress);
                            AnalyticsApplication.getInstance().getFirebaseAnalytics().logEvent("add_address", metricsParams);
                            AppConstants.logInfo(TAG, "add_address userEvent Firebase");
                        }
                        // On success the sheet is hidden, the caller gets the tag passed in as
                        // tagName, and the dialog closes.
                        bottomSheet.setVisibility(View.GONE);
                        addressInterface.getAddresstag(tagName);
                        dialogProgress.showProgress(getActivity());
                        dialogProgress.dismissProgress();
                        dismiss();
                        Log.d(TAG, "onResponse: lat: " + loc_latitude + " long " + loc_longitude);
                    } else if (object.optString("status").equalsIgnoreCase("Failure")) {
                        // The same text is shown for every "Failure" response, whatever the
                        // server's reason. All entered fields are then cleared.
                        Snackbar.make(getActivity().findViewById(android.R.id.content), "You already have a Home address", Snackbar.LENGTH_LONG).show();
                        save_as_other_address_et.setText("");
                        flat_no_et.setText("");
                        building_name_et.setText("");
                        landmark_et.setText("");
                        // clearCheck fires onCheckedChanged with -1. findViewById(-1) returns
                        // null, so the listener stores null in radioAddressTagButton and returns
                        // early, and validateAddress then falls back to the typed text.
                        addesstagServiceGroup.clearCheck();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged. The form keeps its values, so the user can press
                // save again.
                dialogProgress.dismissProgress();
                Log.d("Error.Response", String.valueOf(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Form body keys, with "lattitude" spelled as in check_service_availabilty.
                // addressType reads the otherTypeAddress field when the request is sent. At the
                // one call site this equals tagName.
                Map<String, String> params = new HashMap<String, String>();
                params.put("customerId", PreferencesManager.getInstance(getActivity()).getCUSTOMERID());
                params.put("deliveryAddress", completeAddress);
                params.put("lattitude", String.valueOf(loc_latitude));
                params.put("longitude", String.valueOf(loc_longitude));
                params.put("addressType", otherTypeAddress);

                return params;
            }
        };

        // Each call builds its own RequestQueue.
        MyRequestQueue.add(MyStringRequest);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.d(TAG, "onMapReady: called");

        // The map is stored before the permission check, so onBackPressed can still clear it when
        // permissions are missing.
        mMap = googleMap;
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Without either permission, the camera never moves and no idle listener is set. The
            // map then shows its default view, and no address lookup or service check happens.
            return;
        }
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setScrollGesturesEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setZoomGesturesEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        // Jumps to the chosen point at zoom 16, then animates the zoom to 16 over 2000 ms.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(16).build();
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(16), 2000, null);

        // Finds this view by fixed numeric ids under the map view, using mapView captured in
        // getMap. The cast below assumes its parent lays it out with RelativeLayout params.
        View locationButton = ((View) mapView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, RelativeLayout.TRUE);
        // Pins it to the top of its parent, with a 370 px top margin and a 50 px right margin.
        layoutParams.setMargins(0, 370, 50, 0);

        View zoomInButton = ((View) mapView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("5"));
        RelativeLayout.LayoutParams layoutParamszoomin = (RelativeLayout.LayoutParams) zoomInButton.getLayoutParams();
        layoutParamszoomin.addRule(RelativeLayout.ALIGN_TOP, RelativeLayout.TRUE);
        // Pinned to the top with a 50 px left margin and a 370 px top margin, mirroring the button
        // above.
        layoutParamszoomin.setMargins(50, 370, 0, 0);

        // Fires after the initial camera move and after every drag or zoom. The map centre becomes
        // the chosen point, is reverse-geocoded, and is sent to the service check.
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // When offline, the point is not updated and the add-address panel is hidden until
                // a later idle succeeds.
                if (CommonUtilities.isOnline(getContext())) {
                    LatLng latlanmap = mMap.getCameraPosition().target;
                    double latitudem = latlanmap.latitude;
                    double longitudem = latlanmap.longitude;
                    latitude = latitudem;
                    longitude = longitudem;

                    AppConstants.logInfo(TAG, "MAP MOVE latlng  " + latitude + "--" + longitude);

                    try {

                        Geocoder gcd = new Geocoder(getContext(), Locale.ENGLISH);
                        List<Address> addresses = new ArrayList<>();
                        // At this point latitudem and longitude both hold the map centre, because
                        // longitude was reassigned just above. Only the first match is requested.
                        addresses = gcd.getFromLocation(latitudem, longitude, 1);
                        if (addresses != null && addresses.size() > 0) {

                            Address returnedAddress = addresses.get(0);
                            String strAdd1 = addresses.get(0).getSubLocality();
                            StringBuilder strReturnedAddress = new StringBuilder("");
                            // Each address line from 0 through the max index is appended with a
                            // trailing newline, so lines "A" and "B" give "A\nB\n". When the max
                            // index is -1, the text stays empty.
                            for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                                strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                            }
                            String addlines = strReturnedAddress.toString();
                            getlocation.setText(addlines);
                            String Pin = addresses.get(0).getPostalCode();
                            String city = addresses.get(0).getLocality();


                            // Runs on every camera idle that yields an address, and each run opens
                            // its own progress dialog.
                            check_service_availabilty(latitude, longitude, getActivity(), clientId, addlines);

                            // The summary is built from subLocality, city and postal code. Any
                            // null part becomes the literal text "null", so this field always
                            // holds at least two commas and passes the empty check in
                            // validateAddress.
                            add_delivery_address_tv.setText(strAdd1 + "," + city + "," + Pin);

                        }
                    } catch (Exception e) {
                        // A geocoder failure, such as an IOException, leaves the address text and
                        // panel as they were, and the service check is skipped.
                        e.printStackTrace();
                    }


                } else {
                    addLocation_rl.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {

        Log.d(TAG, "onLocationChanged: location: " + location.getLatitude() + "    " + location.getLongitude());

        // Updates that arrive after the fragment detaches are ignored.
        if (getContext() != null) {
            // The comparison is by reference, so an equal fix held in a new Location object still
            // counts as new.
            if (mMap == null && mLastLocation != location) {
                mLastLocation = location;
                LatLng latlanmap = new LatLng(location.getLatitude(), location.getLongitude());
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        }


    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    protected void buildGoogleApiClient() {
        // enableAutoManage ties the client to the activity's lifecycle, using id 0. That
        // registration is what stopAutoManage undoes in onPause and onDestroy.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .enableAutoManage(getActivity(), 0 /* clientId */, this)
                .addApi(Places.GEO_DATA_API)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * Straight-line distance in kilometres, from Location.distanceTo (metres) divided by 1000. For
     * example, 1500 m gives 1.5. A null argument throws when it is unboxed.
     */
    public double calculateDistance(Double lat, Double lng, Double custLatitude, Double custlongitude) {
        Location locationA = new Location("point A");

        locationA.setLatitude(lat);
        locationA.setLongitude(lng);

        Location locationB = new Location("point B");

        locationB.setLatitude(custLatitude);
        locationB.setLongitude(custlongitude);

        float distance = locationA.distanceTo(locationB) / 1000; // in kilometres

        return distance;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both the auto-manage registration and the connection are released here, and again in
        // onDestroy.
        mGoogleApiClient.stopAutoManage(getActivity());
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // locationManager is assigned in onCreateView before the permission check, so it is null
        // only if no view was ever created. This removes the GPS listener registered there.
        if (locationManager != null)
            locationManager.removeUpdates(this);
        mGoogleApiClient.stopAutoManage(getActivity());
        mGoogleApiClient.disconnect();
    }


    /**
     * Binds the views and listeners, and starts both the map request and the tag fetch. Both
     * callbacks arrive asynchronously, after the fields below have been bound.
     */
    private void init(View view) {

        dialogProgress = new DialogProgress();
        menuBtn = view.findViewById(R.id.menuBtn);
        service_unavailable_layout = view.findViewById(R.id.service_unavailable_layout);
        getlocation = view.findViewById(R.id.getlocation);
        // menuBtn is hidden and back_iv is shown, but both simply dismiss the dialog.
        menuBtn.setVisibility(View.INVISIBLE);
        back_iv = view.findViewById(R.id.back_iv);
        back_iv.setVisibility(View.VISIBLE);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        service_unavailable_layout.setVisibility(View.GONE);
        addLocation_rl = view.findViewById(R.id.addLocation_rl);
        // Stays hidden until check_service_availabilty reports a served area.
        addLocation_rl.setVisibility(View.GONE);

        getMap();
        callAddressLineForTagNameWs();


        delivery_address_tv = view.findViewById(R.id.delivery_address_tv);
        add_address_btn = view.findViewById(R.id.add_address_btn);
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        bottomSheet = view.findViewById(R.id.address_design_bottom_sheet);
        // BottomSheetBehavior.from throws unless the sheet is a direct child of a
        // CoordinatorLayout.
        address_sheet_behavior = BottomSheetBehavior.from(bottomSheet);

        add_address_coordinator_layout = view.findViewById(R.id.add_address_coordinator_layout);

        home_type_tv = view.findViewById(R.id.home_type_tv);
        work_type_tv = view.findViewById(R.id.work_type_tv);
        other_type_tv = view.findViewById(R.id.other_type_tv);
        save_as_other_address_et = view.findViewById(R.id.save_as_other_address_et);
        flat_no_et = view.findViewById(R.id.flat_no_et);
        landmark_et = view.findViewById(R.id.landmark_et);
        building_name_et = view.findViewById(R.id.building_name_et);
        save_proceed_btn = view.findViewById(R.id.save_proceed_btn);
        addesstagServiceGroup = view.findViewById(R.id.addesstagServiceGroup);
        final LinearLayout other_address_layout = view.findViewById(R.id.other_address_layout);
        final ImageView clear_other_address = view.findViewById(R.id.clear_other_address);

        add_delivery_address_tv = view.findViewById(R.id.add_delivery_address_tv);

        // Reacts by the button's text, compared case-insensitively. Home and Work clear and hide
        // the custom-tag field and flag an existing tag, showing one Snackbar per matching entry.
        // "other" reveals the field.
        addesstagServiceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                Log.d(TAG, "onCheckedChanged: " + i);
                int selectedRadioButtonId = addesstagServiceGroup.getCheckedRadioButtonId();
                // view here is init's parameter, captured by the listener. A null result, as after
                // clearCheck, leaves radioAddressTagButton null and exits early.
                radioAddressTagButton = (RadioButton) view.findViewById(selectedRadioButtonId);
                if (radioAddressTagButton == null)
                    return;
                if (radioAddressTagButton.getText().toString().equalsIgnoreCase("Home")) {
                    save_as_other_address_et.setText("");
                    other_address_layout.setVisibility(View.GONE);
                    for (int k = 0; k < addresTagList.size(); k++) {
                        if (addresTagList.get(k).equalsIgnoreCase("Home")) {
                            Snackbar.make(view, "You already have Home address", Snackbar.LENGTH_LONG).show();
                            isExistHomeTag = true;
                        }
                    }
                } else if (radioAddressTagButton.getText().toString().equalsIgnoreCase("Work")) {
                    other_address_layout.setVisibility(View.GONE);
                    save_as_other_address_et.setText("");
                    for (int k = 0; k < addresTagList.size(); k++) {
                        if (addresTagList.get(k).equalsIgnoreCase("Work")) {
                            Snackbar.make(view, "You already have Work address", Snackbar.LENGTH_LONG).show();
                            isExistWorkTag = true;
                        }
                    }
                } else if (radioAddressTagButton.getText().toString().equalsIgnoreCase("other")) {
                    other_address_layout.setVisibility(View.VISIBLE);
                    // The clear listener is set again each time "other" is picked. Clearing hides
                    // the field but leaves the radio selection as it was.
                    clear_other_address.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            save_as_other_address_et.setText("");
                            other_address_layout.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });


        save_proceed_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // getValue has an empty body, so validateAddress is the first real step.
                getValue();
                if (validateAddress()) {
                    if (CommonUtilities.isOnline(getActivity())) {
                        String flat_no_ns = flat_no_et.getText().toString().trim();
                        String landmark_ns = landmark_et.getText().toString().trim();
                        String building_name_ns = building_name_et.getText().toString().trim();
                        String delivery_address_tv_ns = add_delivery_address_tv.getText().toString().trim();
                        // Non-empty typed text replaces the tag after validation. The validated
                        // value is therefore the one sent only when this text is empty.
                        if (!save_as_other_address_et.getText().toString().equalsIgnoreCase(""))
                            otherTypeAddress = save_as_other_address_et.getText().toString().trim();

                        flat_no_ns.replaceAll("  ", "");
                        building_name_ns.replaceAll("  ", "");
                        landmark_ns.replaceAll("  ", "");
                        delivery_address_tv_ns.replaceAll("  ", "");

                        // Four trimmed parts are joined with commas. Flat "A1", building "Rose",
                        // landmark "Gate" and summary "Sub,City,123" give
                        // "A1,Rose,Gate,Sub,City,123".
                        String completeAddress = flat_no_ns + "," + building_name_ns + "," + landmark_ns + "," + delivery_address_tv_ns;
                        // Stored in preferences before the request, so it is kept even if the save
                        // fails.
                        PreferencesManager.getInstance(getActivity()).setCUSTOMERADDRESS(completeAddress);
                        // Sends the last camera centre, or the seeded point if the camera never
                        // went idle.
                        saveAddressWs(completeAddress, String.valueOf(latitude), String.valueOf(longitude), otherTypeAddress);
                    } else {
                        Snackbar.make(view, "No Internet Connection...!", Snackbar.LENGTH_LONG).show();
                    }
                }

            }

            // Checks run in order, and only the first failure shows a message. The empty checks
            // use untrimmed text, so whitespace-only input passes them. otherTypeAddress is
            // overwritten here with the chosen tag: Home or Work, or the raw text typed for other.
            private boolean validateAddress() {
                otherTypeAddress = radioAddressTagButton != null && !radioAddressTagButton.getText().toString().equalsIgnoreCase("other") ? radioAddressTagButton.getText().toString() : save_as_other_address_et.getText().toString();
                if (flat_no_et.getText().toString().equalsIgnoreCase("")) {
                    Snackbar.make(getActivity().findViewById(android.R.id.content), "Please enter Flat no", Snackbar.LENGTH_LONG).show();

                    return false;
                } else if (landmark_et.getText().toString().equalsIgnoreCase("")) {
                    Snackbar.make(view, "Please enter Landmark", Snackbar.LENGTH_LONG).show();
                    return false;
                } else if (building_name_et.getText().toString().equalsIgnoreCase("")) {
                    Snackbar.make(view, "Please enter Building/Apartment name", Snackbar.LENGTH_LONG).show();
                    return false;
                } else if (add_delivery_address_tv.getText().toString().equalsIgnoreCase("")) {
                    Snackbar.make(view, "Please enter Delivery Address", Snackbar.LENGTH_LONG).show();
                    return false;
                } else if (save_as_other_address_et.getText().toString().equals("") && otherTypeAddress.equalsIgnoreCase("")) {
                    Snackbar.make(view, "Tag a name on your location.", Snackbar.LENGTH_LONG).show();
                    return false;
                } else if (otherTypeAddress.equalsIgnoreCase("")) {
                    Snackbar.make(view, "Please select Address Tag", Snackbar.LENGTH_LONG).show();
                    return false;
                } else if (isExistWorkTag && otherTypeAddress.equalsIgnoreCase("Work")) {
                    Snackbar.make(view, "Address Tag can't be named as Work", Snackbar.LENGTH_LONG).show();
                    return false;
                } else if (isExistHomeTag && otherTypeAddress.equalsIgnoreCase("Home")) {
                    Snackbar.make(view, "Address Tag can't be named as Home", Snackbar.LENGTH_LONG).show();
                    return false;
                } else {
                    AppConstants.logInfo(TAG, "ENTERED VALUE " + otherTypeAddress);
                    // contains is case-sensitive, unlike the earlier checks. With the list
                    // ["Home"] and typed text "home", this check passes.
                    if (addresTagList.contains(otherTypeAddress)) {
                        Snackbar.make(view, "Please enter new Address Tag", Snackbar.LENGTH_LONG).show();
                        return false;
                    } else {
                        return true;
                    }

                }
            }
        });


        address_back_iv = view.findViewById(R.id.address_back_iv);
        // Hides the sheet first, then collapses it if it was expanded, so it reopens collapsed.
        address_back_iv.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                bottomSheet.setVisibility(View.GONE);
                if (address_sheet_behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    address_sheet_behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }

            }
        });
    }

    private void getValue() {
    }

    /**
     * Called on each served-area result. It refreshes the address text and re-assigns the add
     * button's listener each time.
     */
    private void setLocationBottomSheetData(String address) {
        Log.d(TAG, "setLocationBottomSheetData: called");
        delivery_address_tv.setText(address);
        add_address_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Passing true skips the state toggle, so the press only makes the sheet visible
                // with its peek height.
                expand_collapse_add_address_bottom_sheet(true);
                Log.d(TAG, "onSingleClick: called");
            }
        });
    }


    /**
     * Always shows the sheet with a 500 px peek and makes it non-hideable. Only when isExpanded is
     * false does it switch collapsed to expanded, and any other state to collapsed.
     */
    private void expand_collapse_add_address_bottom_sheet(boolean isExpanded) {
        Log.d(TAG, "expand_collapse_add_address_bottom_sheet: called");
        bottomSheet.setVisibility(View.VISIBLE);
        address_sheet_behavior.setPeekHeight(500);
        address_sheet_behavior.setHideable(false);
        if (!isExpanded) {

            if (address_sheet_behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                address_sheet_behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            } else {
                address_sheet_behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
    }


    private void callAddressLineForTagNameWs() {

        // Sends only customerId. The result feeds the duplicate-tag checks in the radio listener
        // and validateAddress.
        AppConstants.logInfo(TAG, "callAddressLineForTagNameWs  PARAMS " + PreferencesManager.getInstance(getActivity()).getCUSTOMERID());
        RequestQueue MyRequestQueue = Volley.newRequestQueue(getActivity());
        String url = AppConstants.BASE_URL + AppConstants.GET_ADDRESS_LINE;
        StringRequest MyStringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject object = new JSONObject(response);
                    // Only a "Success" status replaces the list. Other statuses keep whatever it
                    // held before.
                    if (object.optString("status").equalsIgnoreCase("Success")) {
                        AppConstants.logInfo(TAG, "callAddressLineForTagNameWs  RESPONSE " + response);
                        if (addresTagList != null)
                            addresTagList.clear();

                        try {
                            Map<Integer, CustomerSetterClass> hashMap = new HashMap<>();
                            // If "address_line" is missing, the array is null. The length call
                            // then throws into the inner catch, leaving the list cleared.
                            JSONArray array = object.optJSONArray("address_line");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object1 = array.optJSONObject(i);
                                CustomerSetterClass csc = new CustomerSetterClass();
                                csc.setId(object1.optInt("id"));
                                csc.setCust_address(object1.optString("deliveryAddress"));
                                csc.setAddress_type(object1.optString("addressType"));
                                String addressType = object1.optString("addressType");
                                hashMap.put(i, csc);
                                // Tags are stored as returned. An entry without addressType adds
                                // "", since optString defaults to an empty string.
                                addresTagList.add(object1.optString("addressType"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the list keeps its contents, which are empty on the first load, so no
                // tag is treated as existing.
                Log.d("Error.Response", String.valueOf(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("customerId", PreferencesManager.getInstance(getActivity()).getCUSTOMERID());
                return params;
            }
        };

        MyRequestQueue.add(MyStringRequest);
    }

    private void getMap() {
        // Searched in the activity's FragmentManager, not the child manager. If the fragment is
        // absent, onMapReady never runs and the dialog shows no address.
        final SupportMapFragment mapFragment = (SupportMapFragment)
                getActivity().getSupportFragmentManager().findFragmentById(R.id.mapFragment);

        if (mapFragment != null) {
            mapFragment.getMapAsync(this);

            // Captured for the button repositioning in onMapReady.
            mapView = mapFragment.getView();
            mapFragment.getMapAsync(this);
        }
    }

    /**
     * Shows a non-cancelable progress dialog, dismissed on both response and error. Each call
     * keeps its own dialog; the progressDialog field holds the latest one. Coordinates go as
     * String.valueOf(double), e.g. 18.5204 → "18.5204".
     */
    public void check_service_availabilty(final double lati, final double longi, final Context context, final String clientId, final String address) {

        AppConstants.logInfo(TAG, " check_service_availabilty  PARAMS" + lati + "   :   " + longi);
        final ProgressDialog progressDialog = this.progressDialog = new ProgressDialog(context, R.style.MyAlertDialogStyle);
        progressDialog.setTitle("Please wait");
        progressDialog.setMessage("We are checking service availabile in your area");
        progressDialog.show();
        progressDialog.setCancelable(false);
        RequestQueue MyRequestQueue = Volley.newRequestQueue(context);
        String url = AppConstants.BASE_URL + AppConstants.CHECK_AVAILABLE_SERVICES_POST;
        StringRequest MyStringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "onResponse: responce: " + response.toString());
                progressDialog.dismiss();

                try {
                    JSONObject object = new JSONObject(response);
                    // This message check runs whatever the status is, comparing the exact text
                    // case-insensitively.
                    if (object.optString("message").equalsIgnoreCase("Services not avilable.")) {
                        service_unavailable_layout.setVisibility(View.VISIBLE);
                        Log.d(TAG, "onResponse: Services not avilable.");
                    }

                    // Success with a non-empty data array shows the add panel and address. Success
                    // with empty or missing data shows the unavailable layout instead.
                    if (object.optString("status").equalsIgnoreCase("Success")) {
                        JSONArray dataArray = object.optJSONArray("data");
                        Log.d(TAG, "onResponse: data: " + dataArray);
                        if (dataArray != null && dataArray.length() != 0) {
                            Log.d(TAG, "onResponse: service available, data: " + dataArray.toString());
                            service_unavailable_layout.setVisibility(View.GONE);
                            addLocation_rl.setVisibility(View.VISIBLE);
                            setLocationBottomSheetData(address);
                        } else {
                            Log.d(TAG, "onResponse: No service available in your area");
                            addLocation_rl.setVisibility(View.GONE);
                            service_unavailable_layout.setVisibility(View.VISIBLE);
                        }
                    } else if (object.optString("status").equalsIgnoreCase("Failure")) {
                        // addLocation_rl is left as it was, so a panel shown by an earlier
                        // successful check stays visible next to the unavailable layout.
                        service_unavailable_layout.setVisibility(View.VISIBLE);
                        Log.d(TAG, "onResponse: Failure");
                    }


                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // The toast uses the context passed in, not getActivity.
                Toast.makeText(context, "Please try again later", Toast.LENGTH_SHORT).show();
                Log.d("Error.Response", String.valueOf(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("lattitude", String.valueOf(lati));
                params.put("longitude", String.valueOf(longi));
                return params;
            }
        };

        MyRequestQueue.add(MyStringRequest);
    }

}
