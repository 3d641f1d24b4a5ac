/*
 * Static tab that inflates the earn-points explanation; nothing is read or sent.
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
 * "Earn Points" tab of ReferalActivity: how points are earned.
 */
public class EarnFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here; the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.fragment_earn, container, false);
    }
}
