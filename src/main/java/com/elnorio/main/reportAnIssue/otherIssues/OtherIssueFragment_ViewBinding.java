/*
 * Binds OtherIssueFragment's fields and click handlers to its layout and releases them on unbind.
 * The constructor looks up each view by id and fails if one is absent, then stores the views in
 * the fragment's fields. Through debouncing listeners, cvScanToRide clicks go to cvScanToRideClick
 * and tv_submit clicks go to submit. Those two views are also kept here so unbind can remove their
 * listeners after clearing the fragment fields; a second unbind throws IllegalStateException.
 */
package com.elnorio.main.reportAnIssue.otherIssues;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnorio.R;

public class OtherIssueFragment_ViewBinding implements Unbinder {
  private OtherIssueFragment target;

  /**
   * Kept only so unbind can detach the listener; the fragment's own cvScanToRide field is cleared
   * separately.
   */
  private View cvScanToRide;

  private View tvSubmit;

  public OtherIssueFragment_ViewBinding(OtherIssueFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cvScanToRide, "field 'cvScanToRide' and method 'cvScanToRideClick'");
    target.cvScanToRide = Utils.castView(view, R.id.cvScanToRide, "field 'cvScanToRide'", TextView.class);
    cvScanToRide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cvScanToRideClick();
      }
    });
    target.ed_location = Utils.findRequiredViewAsType(source, R.id.ed_location, "field 'ed_location'", AppCompatTextView.class);
    target.tv_image_count = Utils.findRequiredViewAsType(source, R.id.tv_image_count, "field 'tv_image_count'", TextView.class);
    target.ed_ill_other_comment = Utils.findRequiredViewAsType(source, R.id.ed_ill_other_comment, "field 'ed_ill_other_comment'", EditText.class);
    target.tv_cmmt_count = Utils.findRequiredViewAsType(source, R.id.tv_cmmt_count, "field 'tv_cmmt_count'", TextView.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", TextView.class);
    // tv_submit is bound for its click only and sets no fragment field.
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'submit'");
    tvSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind() {
    OtherIssueFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cvScanToRide = null;
    target.ed_location = null;
    target.tv_image_count = null;
    target.ed_ill_other_comment = null;
    target.tv_cmmt_count = null;
    target.etEmail = null;

    // The listeners capture the constructor's target parameter, so they must be removed explicitly
    // even after this.target is null.
    cvScanToRide.setOnClickListener(null);
    cvScanToRide = null;
    tvSubmit.setOnClickListener(null);
    tvSubmit = null;
  }
}
