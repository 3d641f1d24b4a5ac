/*
 * Base activity that requests a set of runtime permissions and calls the subclass's
 * onPermissionsGranted with the request code once all are held. requestAppPermissions adds up the
 * checkSelfPermission results. A sum of PERMISSION_GRANTED means all were already granted, so the
 * callback runs at once. Otherwise the system dialog is requested, first behind an indefinite
 * Snackbar with a GRANT action when any permission needs a rationale. onRequestPermissionsResult
 * applies the same sum test to the dialog's answers.
 */
package com.lanlavel.customer.utils;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseIntArray;
import android.view.View;

import com.lanlavel.customer.R;

public abstract class RuntimePermissionsActivity extends AppCompatActivity {

    /**
     * Maps each request code to its message string id; it is created in onCreate, so
     * requestAppPermissions must run after super.onCreate.
     */
    private SparseIntArray pendingRequests;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pendingRequests = new SparseIntArray();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when every
        // entry is granted; two permissions with one denied sum to -1.
        int result = 0;
        for (int r : grantResults) {
            result += r;
        }

        // An empty results array also sums to 0, so the length check stops it counting as granted.
        if (grantResults.length > 0 && result == PackageManager.PERMISSION_GRANTED) {
            // Permissions granted by the user
            onPermissionsGranted(requestCode);
        }
    }

    public abstract void onPermissionsGranted(int requestCode);

    public void requestAppPermissions(final String[] requestedPermissions, int stringId, final int requestCode) {
        int permissionCheck = PackageManager.PERMISSION_GRANTED;
        boolean shouldShowRequestPermissionRationale = false;
        pendingRequests.put(requestCode, stringId);

        for (String permission : requestedPermissions) {
            // Starts from PERMISSION_GRANTED, which is 0, so the total stays 0 only if each check
            // returns granted.
            permissionCheck = permissionCheck + ContextCompat.checkSelfPermission(this, permission);
            shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale || ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale) {
                // The Snackbar stays until GRANT is tapped, and only then is the dialog requested;
                // its answer still arrives through onRequestPermissionsResult.
                Snackbar.make(findViewById(android.R.id.content), stringId,
                        Snackbar.LENGTH_INDEFINITE).setAction(R.string.GRANT,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityCompat.requestPermissions(RuntimePermissionsActivity.this, requestedPermissions, requestCode);
                            }
                        }).show();
            } else {
                ActivityCompat.requestPermissions(this, requestedPermissions, requestCode);
            }
        } else {
            onPermissionsGranted(requestCode);
        }
    }
}
