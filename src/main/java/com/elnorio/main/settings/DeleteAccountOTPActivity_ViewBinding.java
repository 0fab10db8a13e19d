/*
 * Connects DeleteAccountOTPActivity to its layout: each annotated field is filled by looking up
 * its id in a source view and casting it to the field's type. The resendOtp and imgBack views also
 * get click listeners that call apiReSendOtp and backClick. The constructor must run before the
 * activity touches any bound field. unbind reverses all of it by nulling the fields, removing both
 * listeners and clearing target, so a second unbind throws.
 */
package com.elnorio.main.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chaos.view.PinView;
import com.elnorio.R;
import com.elnorio.utils.CustomEditText;

public class DeleteAccountOTPActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private DeleteAccountOTPActivity target;

  /**
   * The clickable views are kept so unbind can remove their listeners after the activity's fields
   * are already nulled.
   */
  private View resendOtpClickTarget;

  private View imgBackClickTarget;

  public DeleteAccountOTPActivity_ViewBinding(DeleteAccountOTPActivity target) {
    // With no source given, views are searched in the activity window's decor view, so
    // setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public DeleteAccountOTPActivity_ViewBinding(final DeleteAccountOTPActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type throws at once. The quoted text names the field in
    // that error message.
    target.pinView = Utils.findRequiredViewAsType(source, R.id.pinView, "field 'pinView'", PinView.class);
    target.txtVerifyMobileNo = Utils.findRequiredViewAsType(source, R.id.txtVerifyMobileNo, "field 'txtVerifyMobileNo'", AppCompatTextView.class);
    target.txtOTPSent = Utils.findRequiredViewAsType(source, R.id.txtOTPSent, "field 'txtOTPSent'", AppCompatTextView.class);
    target.gif1 = Utils.findRequiredViewAsType(source, R.id.gif1, "field 'gif1'", ImageView.class);
    target.lpBlockPayment = Utils.findRequiredViewAsType(source, R.id.lp_block_payment, "field 'lpBlockPayment'", RelativeLayout.class);
    target.btnVerify = Utils.findRequiredViewAsType(source, R.id.btnVerify, "field 'btnVerify'", AppCompatButton.class);
    target.dontHaveAccount = Utils.findRequiredViewAsType(source, R.id.dontHaveAccount, "field 'dontHaveAccount'", AppCompatTextView.class);
    // resendOtp is looked up untyped first, so the same view can both fill the field after the
    // cast and receive the click listener.
    view = Utils.findRequiredView(source, R.id.resendOtp, "field 'resendOtp' and method 'apiReSendOtp'");
    target.resendOtp = Utils.castView(view, R.id.resendOtp, "field 'resendOtp'", AppCompatTextView.class);
    resendOtpClickTarget = view;
    // The debouncing listener ignores repeated taps until the first one has been handled, so a
    // fast double tap triggers at most one resend.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.apiReSendOtp();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvOk = Utils.findRequiredViewAsType(source, R.id.tvOk, "field 'tvOk'", TextView.class);
    target.llDialogView = Utils.findRequiredViewAsType(source, R.id.llDialogView, "field 'llDialogView'", LinearLayout.class);
    target.llReferal = Utils.findRequiredViewAsType(source, R.id.llReferal, "field 'llReferal'", LinearLayout.class);
    target.txtInvalidCode = Utils.findRequiredViewAsType(source, R.id.txtInvalidCode, "field 'txtInvalidCode'", AppCompatTextView.class);
    target.edReferal = Utils.findRequiredViewAsType(source, R.id.edReferal, "field 'edReferal'", CustomEditText.class);
    target.btnSkip = Utils.findRequiredViewAsType(source, R.id.btnSkip, "field 'btnSkip'", AppCompatButton.class);
    target.btnContinueReferral = Utils.findRequiredViewAsType(source, R.id.btnContinueReferral, "field 'btnContinueReferral'", AppCompatButton.class);
    view = Utils.findRequiredView(source, R.id.imgBack, "field 'imgBack' and method 'backClick'");
    target.imgBack = Utils.castView(view, R.id.imgBack, "field 'imgBack'", AppCompatImageView.class);
    imgBackClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.img_logo, "field 'imgLogo'", ImageView.class);
    target.test = Utils.findRequiredViewAsType(source, R.id.test, "field 'test'", RelativeLayout.class);
    target.txtOtpTimer = Utils.findRequiredViewAsType(source, R.id.txtOtpTimer, "field 'txtOtpTimer'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    DeleteAccountOTPActivity target = this.target;
    // Clearing target first means any later unbind fails here instead of touching fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pinView = null;
    target.txtVerifyMobileNo = null;
    target.txtOTPSent = null;
    target.gif1 = null;
    target.lpBlockPayment = null;
    target.btnVerify = null;
    target.dontHaveAccount = null;
    target.resendOtp = null;
    target.tvTitle = null;
    target.tvOk = null;
    target.llDialogView = null;
    target.llReferal = null;
    target.txtInvalidCode = null;
    target.edReferal = null;
    target.btnSkip = null;
    target.btnContinueReferral = null;
    target.imgBack = null;
    target.imgLogo = null;
    target.test = null;
    target.txtOtpTimer = null;

    // Removing the listeners stops taps after unbinding from calling methods on an activity whose
    // views are gone.
    resendOtpClickTarget.setOnClickListener(null);
    resendOtpClickTarget = null;
    imgBackClickTarget.setOnClickListener(null);
    imgBackClickTarget = null;
  }
}
