package com.elnorio.main.becomeACharger;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.elnorio.R;

/**
 * Shown over the charger form once the request and its images are sent.
 */
public class RequestSubmittedForApprovalFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.request_submitted_fragment, container, false);
        view.findViewById(R.id.btnDone).setOnClickListener(v -> requireActivity().finish());
        return view;
    }
}
