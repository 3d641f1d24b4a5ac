/*
 * Keeps at most one modal progress dialog in a single field. Both public calls go through
 * runOnMain, so that field is only read and written on the main thread. A dismiss clears the
 * field, and the next show builds a fresh dialog for the context it is given.
 */
package com.lanlavel.customer.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A "Please wait..." dialog shown while a request runs. Both calls may come from any thread (they
 * run on the main looper) and may be repeated: a second show keeps the one dialog, and a dismiss
 * with nothing showing does nothing.
 */
public class DialogProgress {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog dialog;

    public void showProgress(final Context context) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // A dialog that is already on screen is kept as it is, so repeated shows stack
                // nothing.
                if (dialog != null && dialog.isShowing()) {
                    return;
                }
                // A window cannot be added for an activity that is finishing, so nothing is shown
                // then and the field keeps its old value.
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                dialog = new ProgressDialog(context);
                dialog.setMessage("Please wait...");
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
    }

    public void dismissProgress() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (IllegalArgumentException e) {
                    // The dialog's window went away with its activity.
                }
                // Cleared even when dismiss threw, so no reference to a dialog of a gone activity
                // is kept and the next show starts a new one.
                dialog = null;
            }
        });
    }

    private void runOnMain(Runnable task) {
        // On the main thread the task runs at once. From any other thread it is posted to the main
        // looper and runs later, after whatever is already queued there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
