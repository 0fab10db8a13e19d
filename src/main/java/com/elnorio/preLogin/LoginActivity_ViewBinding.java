/*
 * Connects LoginActivity to its layout: it finds each view by id, casts it into the matching
 * activity field, and attaches debounced click listeners that call the activity's handlers. The
 * imgBack listener calls backClick and then onViewClicked; the other four clickable views call
 * only onViewClicked. Clickable views are kept in fields so that unbind can later remove their
 * listeners. unbind also sets every bound field to null and can run only once.
 */
package com.elnorio.preLogin;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hbb20.CountryCodePicker;
import com.elnorio.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Kept only so that unbind can remove the click listeners set on these views.
   */
  private View imgBackClickable;
  private View txtEmailClickable;
  private View txtMobileClickable;
  private View countryCodePickerClickable;
  private View btnVerifyClickable;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // The activity form searches from the window's decor view, so it covers the whole inflated
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout. The description text names the field and
    // handler methods for that error message.
    view = Utils.findRequiredView(source, R.id.imgBack, "field 'imgBack', method 'backClick', and method 'onViewClicked'");
    target.imgBack = Utils.castView(view, R.id.imgBack, "field 'imgBack'", AppCompatImageView.class);
    imgBackClickable = view;
    // Uses ButterKnife's debouncing listener, which ignores repeated taps in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // backClick runs first and finishes the activity. onViewClicked then reaches its empty
        // imgBack case.
        target.backClick();
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtEmail, "field 'txtEmail' and method 'onViewClicked'");
    target.txtEmail = Utils.castView(view, R.id.txtEmail, "field 'txtEmail'", AppCompatTextView.class);
    txtEmailClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtMobile, "field 'txtMobile' and method 'onViewClicked'");
    target.txtMobile = Utils.castView(view, R.id.txtMobile, "field 'txtMobile'", AppCompatTextView.class);
    txtMobileClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.countryCodePicker, "field 'countryCodePicker' and method 'onViewClicked'");
    target.countryCodePicker = Utils.castView(view, R.id.countryCodePicker, "field 'countryCodePicker'", CountryCodePicker.class);
    countryCodePickerClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are found and cast in one step, and no listener is stored for
    // them.
    target.imgArrow = Utils.findRequiredViewAsType(source, R.id.imgArrow, "field 'imgArrow'", AppCompatImageView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", AppCompatEditText.class);
    target.edEmail = Utils.findRequiredViewAsType(source, R.id.edEmail, "field 'edEmail'", AppCompatEditText.class);
    target.txtTermsPrivacy = Utils.findRequiredViewAsType(source, R.id.txtTermsPrivacy, "field 'txtTermsPrivacy'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.btnVerify, "field 'btnVerify' and method 'onViewClicked'");
    target.btnVerify = Utils.castView(view, R.id.btnVerify, "field 'btnVerify'", AppCompatButton.class);
    btnVerifyClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llMobileNumber = Utils.findRequiredViewAsType(source, R.id.llMobileNumber, "field 'llMobileNumber'", LinearLayout.class);
    target.llTest = Utils.findRequiredViewAsType(source, R.id.llTest, "field 'llTest'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.txtEmail = null;
    target.txtMobile = null;
    target.countryCodePicker = null;
    target.imgArrow = null;
    target.etPhone = null;
    target.edEmail = null;
    target.txtTermsPrivacy = null;
    target.btnVerify = null;
    target.llMobileNumber = null;
    target.llTest = null;

    // Removing each listener drops its reference to the activity held by the anonymous class.
    imgBackClickable.setOnClickListener(null);
    imgBackClickable = null;
    txtEmailClickable.setOnClickListener(null);
    txtEmailClickable = null;
    txtMobileClickable.setOnClickListener(null);
    txtMobileClickable = null;
    countryCodePickerClickable.setOnClickListener(null);
    countryCodePickerClickable = null;
    btnVerifyClickable.setOnClickListener(null);
    btnVerifyClickable = null;
  }
}
