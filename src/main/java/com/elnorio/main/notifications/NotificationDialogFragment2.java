/*
 * Builds an alert dialog from required arguments. requireArguments throws when no bundle was set,
 * and missing "title" or "text_message" keys give a null title or message. OK only dismisses.
 */
package com.elnorio.main.notifications;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Shows a pushed notification: the "title" and "text_message" arguments.
 */
public class NotificationDialogFragment2 extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("text_message"))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
