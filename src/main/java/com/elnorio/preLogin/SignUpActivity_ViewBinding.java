package com.elnorio.preLogin;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnorio.R;

/**
 * Wires SignUpActivity's fields and its three click handlers.
 */
public class SignUpActivity_ViewBinding implements Unbinder {
  private SignUpActivity target;

  private View view2131296442;
  private View view2131296942;
  private View view2131296746;

  public SignUpActivity_ViewBinding(SignUpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SignUpActivity_ViewBinding(final SignUpActivity target, View source) {
    this.target = target;

    View view;
    target.edEmail = Utils.findRequiredViewAsType(source, R.id.edEmail, "field 'edEmail'", EditText.class);
    target.edPassword = Utils.findRequiredViewAsType(source, R.id.edPassword, "field 'edPassword'", EditText.class);
    target.edrffcode = Utils.findRequiredViewAsType(source, R.id.edrffcode, "field 'edrffcode'", EditText.class);
    target.txtTermCondition = Utils.findRequiredViewAsType(source, R.id.txtTermCondition, "field 'txtTermCondition'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnSignUp, "method 'tvSignUpClick'");
    view2131296442 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvSignUpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llSignIn, "method 'alreadyHaveAccount'");
    view2131296942 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.alreadyHaveAccount();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgEye, "method 'imgEyeClick'");
    view2131296746 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imgEyeClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SignUpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edEmail = null;
    target.edPassword = null;
    target.edrffcode = null;
    target.txtTermCondition = null;

    view2131296442.setOnClickListener(null);
    view2131296442 = null;
    view2131296942.setOnClickListener(null);
    view2131296942 = null;
    view2131296746.setOnClickListener(null);
    view2131296746 = null;
  }
}
