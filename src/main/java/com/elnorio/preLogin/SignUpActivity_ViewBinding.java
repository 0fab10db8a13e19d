/*
 * Binds SignUpActivity's views from a root view. Four required views are assigned to the
 * activity's fields, and three clickable views get debounced listeners that call the activity's
 * handlers. The target and clicked views are kept so that unbind can clear the fields and
 * listeners, and it can do so only once; a second call throws.
 */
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

  private View btnSignUpView;
  private View llSignInView;
  private View imgEyeView;

  public SignUpActivity_ViewBinding(SignUpActivity target) {
    // Uses the window's decor view as the root, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  public SignUpActivity_ViewBinding(final SignUpActivity target, View source) {
    this.target = target;

    View view;
    // Butter Knife's findRequiredViewAsType fails with an error naming the quoted field if the
    // view is missing or is not the given type.
    target.edEmail = Utils.findRequiredViewAsType(source, R.id.edEmail, "field 'edEmail'", EditText.class);
    target.edPassword = Utils.findRequiredViewAsType(source, R.id.edPassword, "field 'edPassword'", EditText.class);
    target.edrffcode = Utils.findRequiredViewAsType(source, R.id.edrffcode, "field 'edrffcode'", EditText.class);
    target.txtTermCondition = Utils.findRequiredViewAsType(source, R.id.txtTermCondition, "field 'txtTermCondition'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnSignUp, "method 'tvSignUpClick'");
    btnSignUpView = view;
    // The debouncing listener drops a rapid repeat tap, so tvSignUpClick is not run twice for a
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvSignUpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llSignIn, "method 'alreadyHaveAccount'");
    llSignInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.alreadyHaveAccount();
      }
    });
    // imgEye is the only handler that receives the clicked view.
    view = Utils.findRequiredView(source, R.id.imgEye, "method 'imgEyeClick'");
    imgEyeView = view;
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
    // target being null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call reach the guard above.
    this.target = null;

    target.edEmail = null;
    target.edPassword = null;
    target.edrffcode = null;
    target.txtTermCondition = null;

    // Removing the listeners stops the views from holding the anonymous classes that reference the
    // activity.
    btnSignUpView.setOnClickListener(null);
    btnSignUpView = null;
    llSignInView.setOnClickListener(null);
    llSignInView = null;
    imgEyeView.setOnClickListener(null);
    imgEyeView = null;
  }
}
