/*
 * Static tab that shows the claim-points explanation inflated from its layout; it holds no state
 * and sends no requests.
 */
package com.lanlavel.customer.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlavel.customer.R;

/**
 * "Claim Points" tab of ReferalActivity: how points buy a free can on the order screen.
 */
public class ClaimPointsFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_claim_points, container, false);
    }
}
