/*
 * Shows a two-button agreement dialog in which only accept writes anything. Accept stores a true
 * flag under a key chosen by the saved user type, then notifies Session. Declining leaves both the
 * stored flags and Session untouched.
 */
package com.elnorio;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.elnorio.utils.AppPrefes;
import com.elnorio.utils.Session;

/**
 * The rental agreement. Accepting records it for the current role and tells home through Session.
 */
public class AcceptRentalAgreementFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.rental_agreement_title)
                .setMessage(R.string.rental_agreement_text)
                .setPositiveButton(R.string.accept_agreement, (d, w) -> {
                    AppPrefes appPrefes = new AppPrefes(requireContext());
                    // The key depends on the stored "userTypeSelected" value: "userTypeCharger"
                    // records "userChargeAgree", and any other value records "userRideAgree".
                    appPrefes.SaveDataBoolean(appPrefes.getData("userTypeSelected").equals("userTypeCharger")
                            ? "userChargeAgree" : "userRideAgree", true);
                    Session.acceptAgreement();
                })
                .setNegativeButton(R.string.decline_agreement, null)
                .create();
    }
}
