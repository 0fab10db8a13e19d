/*
 * Connects SignInMethodActivity to its layout. The constructor finds each annotated view under the
 * given root, casts it into the matching field, and gives the three clickable views listeners that
 * forward to onViewClicked. unbind reverses this by nulling the fields and detaching the
 * listeners, and a second call throws because target is already cleared.
 */
package com.elnorio.preLogin;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnorio.R;

public class SignInMethodActivity_ViewBinding implements Unbinder {
  private SignInMethodActivity target;

  private View txtTermsPrivacyView;
  private View llSignInGoogleView;
  private View llOtherOptionsView;

  public SignInMethodActivity_ViewBinding(SignInMethodActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public SignInMethodActivity_ViewBinding(final SignInMethodActivity target, View source) {
    this.target = target;

    View view;
    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.img_logo, "field 'imgLogo'", ImageView.class);
    // The description string feeds the error raised when the id is missing from the layout; the
    // view is kept so that unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.txtTermsPrivacy, "field 'txtTermsPrivacy' and method 'onViewClicked'");
    target.txtTermsPrivacy = Utils.castView(view, R.id.txtTermsPrivacy, "field 'txtTermsPrivacy'", AppCompatTextView.class);
    txtTermsPrivacyView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap does not run
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.llSignInGoogle, "field 'llSignInGoogle' and method 'onViewClicked'");
    target.llSignInGoogle = Utils.castView(view, R.id.llSignInGoogle, "field 'llSignInGoogle'", LinearLayout.class);
    llSignInGoogleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.llOtherOptions, "field 'llOtherOptions' and method 'onViewClicked'");
    target.llOtherOptions = Utils.castView(view, R.id.llOtherOptions, "field 'llOtherOptions'", LinearLayout.class);
    llOtherOptionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.txtGoogle = Utils.findRequiredViewAsType(source, R.id.txtGoogle, "field 'txtGoogle'", AppCompatTextView.class);
    target.txtother = Utils.findRequiredViewAsType(source, R.id.txtother, "field 'txtother'", AppCompatTextView.class);
    target.llAnimation = Utils.findRequiredViewAsType(source, R.id.llAnimation, "field 'llAnimation'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SignInMethodActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail at the check above instead of nulling the
    // fields again.
    this.target = null;

    target.imgLogo = null;
    target.txtTermsPrivacy = null;
    target.llSignInGoogle = null;
    target.llOtherOptions = null;
    target.txtGoogle = null;
    target.txtother = null;
    target.llAnimation = null;

    // Removing the listeners drops their references to the activity.
    txtTermsPrivacyView.setOnClickListener(null);
    txtTermsPrivacyView = null;
    llSignInGoogleView.setOnClickListener(null);
    llSignInGoogleView = null;
    llOtherOptionsView.setOnClickListener(null);
    llOtherOptionsView = null;
  }
}
