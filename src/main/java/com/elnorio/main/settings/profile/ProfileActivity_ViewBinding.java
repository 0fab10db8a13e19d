/*
 * Connects ProfileActivity's view fields and click handlers to the layout and later disconnects
 * them. The constructor looks up each required view in the given root, casts it to its field's
 * type and stores it in the activity; for a clickable view it also keeps the View locally and sets
 * a DebouncingOnClickListener that calls the matching activity method. unbind nulls the activity's
 * view fields and removes each listener set here, and it can run only once per instance.
 */
package com.elnorio.main.settings.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnorio.R;

public class ProfileActivity_ViewBinding implements Unbinder {
  private ProfileActivity target;

  /**
   * These views are kept only so that unbind can detach their listeners.
   */
  private View edEmailView;
  private View edMobileView;
  private View edDOBView;
  private View imvProfileImageView;
  private View llChangeEmailView;
  private View llChangePhoneView;
  private View imgCloseView;
  private View tvSignUpView;
  private View rlMaleView;
  private View rlFemaleView;

  /**
   * Uses the window's decor view as the lookup root, so the layout must already be set;
   * ProfileActivity.onCreate calls ButterKnife.bind after setContentView.
   */
  public ProfileActivity_ViewBinding(ProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredView throws when an id is absent from source, and the message names the field or
   * method that needed it, such as "field 'edEmail' and method 'onViewClicked'".
   */
  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    this.target = target;

    View view;
    target.edFirstName = Utils.findRequiredViewAsType(source, R.id.edFirstName, "field 'edFirstName'", EditText.class);
    target.edLastName = Utils.findRequiredViewAsType(source, R.id.edLastName, "field 'edLastName'", EditText.class);
    // edEmail is both a bound field and a click target, so it is cast into the field and also kept
    // in edEmailView for unbind.
    view = Utils.findRequiredView(source, R.id.edEmail, "field 'edEmail' and method 'onViewClicked'");
    target.edEmail = Utils.castView(view, R.id.edEmail, "field 'edEmail'", EditText.class);
    edEmailView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so a
    // quick double tap starts only one ChangeEmailNumberActivity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edMobile, "field 'edMobile' and method 'onViewClicked'");
    target.edMobile = Utils.castView(view, R.id.edMobile, "field 'edMobile'", EditText.class);
    edMobileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // A click on the date-of-birth field runs datePicker, which opens a date dialog instead of
    // editing the text directly.
    view = Utils.findRequiredView(source, R.id.edDOB, "field 'edDOB' and method 'datePicker'");
    target.edDOB = Utils.castView(view, R.id.edDOB, "field 'edDOB'", EditText.class);
    edDOBView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.datePicker();
      }
    });
    view = Utils.findRequiredView(source, R.id.imv_profile_image, "field 'imv_profile_image' and method 'profileImageClick'");
    target.imv_profile_image = Utils.castView(view, R.id.imv_profile_image, "field 'imv_profile_image'", ImageView.class);
    imvProfileImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.profileImageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llChangeEmail, "field 'llChangeEmail' and method 'onViewClicked'");
    target.llChangeEmail = Utils.castView(view, R.id.llChangeEmail, "field 'llChangeEmail'", LinearLayout.class);
    llChangeEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llChangePhone, "field 'llChangePhone' and method 'onViewClicked'");
    target.llChangePhone = Utils.castView(view, R.id.llChangePhone, "field 'llChangePhone'", LinearLayout.class);
    llChangePhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The two change labels are bound as fields only, with no click handler.
    target.txtChangeEmail = Utils.findRequiredViewAsType(source, R.id.txtChangeEmail, "field 'txtChangeEmail'", TextView.class);
    target.txtChangePhone = Utils.findRequiredViewAsType(source, R.id.txtChangePhone, "field 'txtChangePhone'", TextView.class);
    // imgClose, tvSignUp, rlMale and rlFemale are bound for clicks only and have no field in the
    // activity.
    view = Utils.findRequiredView(source, R.id.imgClose, "method 'tvCloseClick'");
    imgCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSignUp, "method 'tvSignUpClick'");
    tvSignUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvSignUpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlMale, "method 'maleClick'");
    rlMaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.maleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlFemale, "method 'femaleClick'");
    rlFemaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.femaleClick();
      }
    });
  }

  /**
   * target is cleared on the first call, so a second call throws; removing the listeners stops the
   * views from calling back into the activity.
   */
  @Override
  public void unbind() {
    ProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edFirstName = null;
    target.edLastName = null;
    target.edEmail = null;
    target.edMobile = null;
    target.edDOB = null;
    target.imv_profile_image = null;
    target.llChangeEmail = null;
    target.llChangePhone = null;
    target.txtChangeEmail = null;
    target.txtChangePhone = null;

    edEmailView.setOnClickListener(null);
    edEmailView = null;
    edMobileView.setOnClickListener(null);
    edMobileView = null;
    edDOBView.setOnClickListener(null);
    edDOBView = null;
    imvProfileImageView.setOnClickListener(null);
    imvProfileImageView = null;
    llChangeEmailView.setOnClickListener(null);
    llChangeEmailView = null;
    llChangePhoneView.setOnClickListener(null);
    llChangePhoneView = null;
    imgCloseView.setOnClickListener(null);
    imgCloseView = null;
    tvSignUpView.setOnClickListener(null);
    tvSignUpView = null;
    rlMaleView.setOnClickListener(null);
    rlMaleView = null;
    rlFemaleView.setOnClickListener(null);
    rlFemaleView = null;
  }
}
