/*
 * Shows an indeterminate spinner in a framework Dialog with no title and a transparent background,
 * so only the spinner is visible. setProgress can be called again while the dialog is showing to
 * change cancelability and dimming without showing it twice. dismissProgress hides it, and does
 * nothing when it is already hidden.
 */
package com.elnorio.utils.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/** Blocking spinner shown while a request runs. */
public class MyProgressDialog {
    private final Dialog dialog;

    public MyProgressDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setProgress(boolean cancelable) {
        setProgress(cancelable, true);
    }

    public void setProgress(boolean cancelable, boolean dimBehind) {
        dialog.setCancelable(cancelable);
        // 0.5 dims what lies behind the dialog to half; 0 turns dimming off.
        dialog.getWindow().setDimAmount(dimBehind ? 0.5f : 0f);
        if (!dialog.isShowing()) dialog.show();
    }

    public void dismissProgress() {
        if (dialog.isShowing()) dialog.dismiss();
    }
}
