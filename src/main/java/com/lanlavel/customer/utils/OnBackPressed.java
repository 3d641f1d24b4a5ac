/*
 * Declares one no-argument callback, onBackPressed, for implementers to handle.
 */
package com.lanlavel.customer.utils;

public interface OnBackPressed {
    public void onBackPressed();
}
