package com.lanlavel.customer.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Ignores any click that comes within 600 ms of the previous one.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 600;

    private long mLastClickTime;

    @Override
    public final void onClick(View v) {
        // Uptime keeps counting even if the wall clock changes, so the interval cannot go
        // negative.
        long currentClickTime = SystemClock.uptimeMillis();
        long elapsedTime = currentClickTime - mLastClickTime;
        // This is updated even for ignored clicks, so steady rapid tapping stays blocked.
        mLastClickTime = currentClickTime;

        // If click happens within 600ms of the previous one, this is not a single click
        if (elapsedTime <= MIN_CLICK_INTERVAL)
            return;

        onSingleClick(v);
    }

    public abstract void onSingleClick(View v);
}
