/*
 * Callback for availability checks. It receives both flags, the coordinates as strings and the
 * still-open progress dialog.
 */
package com.lanlavel.customer;

import android.app.ProgressDialog;

import com.lanlavel.customer.setter.CustomerSetterClass;

public interface VolleyCallBack {
    void onSuccess(boolean isPremium, boolean isAvailable, String lat, String lng, ProgressDialog progressDialog);
    void onAddressLineSelected(CustomerSetterClass customerSetterClass);
}
