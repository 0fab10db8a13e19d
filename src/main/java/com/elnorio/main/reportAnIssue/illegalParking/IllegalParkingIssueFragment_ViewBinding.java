/*
 * Wires an IllegalParkingIssueFragment to the views of its inflated layout and later undoes that
 * wiring. The constructor looks up each required view by id under the source view and casts it
 * into the matching fragment field. For clickable views it also installs a debouncing listener
 * that forwards to the fragment's set_image1, cvScanToRideClick or submit. Each view that received
 * a listener is also kept in a field of this class, so unbind can detach it. unbind clears the
 * fragment fields and those listeners, and it works once only: a second call throws
 * IllegalStateException.
 */
package com.elnorio.main.reportAnIssue.illegalParking;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnorio.R;

/**
 * The listeners created in the constructor capture the constructor's target parameter, not the
 * field below. Nulling the field therefore does not stop them, which is why unbind removes each
 * listener separately.
 */
public class IllegalParkingIssueFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null here as a sign that it was already
   * called.
   */
  private IllegalParkingIssueFragment target;

  /**
   * The View fields below hold only the views that were given a click listener, so unbind can
   * detach them. Views that are bound purely as fragment fields are not kept here.
   */
  private View imvImage6;

  private View imvImage2;

  private View imvImage3;

  private View imvImage4;

  private View imvImage5;

  private View imgCloseImage6;

  private View imgCloseImage3;

  private View imgCloseImage2;

  private View cvScanToRide;

  private View tvSubmit;

  private View relFront;

  /**
   * source is the root searched for every id. Utils.findRequiredView throws when an id is absent,
   * and the description string names the field and method in that error.
   */
  public IllegalParkingIssueFragment_ViewBinding(IllegalParkingIssueFragment target, View source) {
    this.target = target;

    View view;
    // The five image views, the three close-image views and rel_front all call set_image1 with the
    // clicked view p0, so that one handler can tell the senders apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.imv_image6, "field 'imv_image6' and method 'set_image1'");
    target.imv_image6 = Utils.castView(view, R.id.imv_image6, "field 'imv_image6'", ImageView.class);
    imvImage6 = view;
    // DebouncingOnClickListener ignores rapid repeated clicks, so a quick double tap reaches the
    // handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.set_image1(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imv_image2, "field 'imv_image2' and method 'set_image1'");
    target.imv_image2 = Utils.castView(view, R.id.imv_image2, "field 'imv_image2'", ImageView.class);
    imvImage2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.set_image1(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imv_image3, "field 'imv_image3' and method 'set_image1'");
    target.imv_image3 = Utils.castView(view, R.id.imv_image3, "field 'imv_image3'", ImageView.class);
    imvImage3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.set_image1(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imv_image4, "field 'imv_image4' and method 'set_image1'");
    target.imv_image4 = Utils.castView(view, R.id.imv_image4, "field 'imv_image4'", ImageView.class);
    imvImage4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.set_image1(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imv_image5, "field 'imv_image5' and method 'set_image1'");
    target.imv_image5 = Utils.castView(view, R.id.imv_image5, "field 'imv_image5'", ImageView.class);
    imvImage5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.set_image1(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgCloseImage6, "field 'imgCloseImage6' and method 'set_image1'");
    target.imgCloseImage6 = Utils.castView(view, R.id.imgCloseImage6, "field 'imgCloseImage6'", ImageView.class);
    imgCloseImage6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.set_image1(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgCloseImage3, "field 'imgCloseImage3' and method 'set_image1'");
    target.imgCloseImage3 = Utils.castView(view, R.id.imgCloseImage3, "field 'imgCloseImage3'", ImageView.class);
    imgCloseImage3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.set_image1(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgCloseImage2, "field 'imgCloseImage2' and method 'set_image1'");
    target.imgCloseImage2 = Utils.castView(view, R.id.imgCloseImage2, "field 'imgCloseImage2'", ImageView.class);
    imgCloseImage2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.set_image1(p0);
      }
    });
    // cvScanToRide is cast to TextView, and its click calls cvScanToRideClick without passing the
    // view.
    view = Utils.findRequiredView(source, R.id.cvScanToRide, "field 'cvScanToRide' and method 'cvScanToRideClick'");
    target.cvScanToRide = Utils.castView(view, R.id.cvScanToRide, "field 'cvScanToRide'", TextView.class);
    cvScanToRide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cvScanToRideClick();
      }
    });
    // These views are bound as fields only and get no listener, so they need no entry among the
    // View fields above.
    target.ed_location = Utils.findRequiredViewAsType(source, R.id.ed_location, "field 'ed_location'", AppCompatTextView.class);
    target.ed_ill_prk_comment = Utils.findRequiredViewAsType(source, R.id.ed_ill_prk_comment, "field 'ed_ill_prk_comment'", EditText.class);
    target.tv_image_count = Utils.findRequiredViewAsType(source, R.id.tv_image_count, "field 'tv_image_count'", TextView.class);
    target.tv_cmmt_count = Utils.findRequiredViewAsType(source, R.id.tv_cmmt_count, "field 'tv_cmmt_count'", TextView.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", TextView.class);
    target.frameImage6 = Utils.findRequiredViewAsType(source, R.id.frameImage6, "field 'frameImage6'", FrameLayout.class);
    target.frameImage2 = Utils.findRequiredViewAsType(source, R.id.frameImage2, "field 'frameImage2'", FrameLayout.class);
    target.frameImage3 = Utils.findRequiredViewAsType(source, R.id.frameImage3, "field 'frameImage3'", FrameLayout.class);
    // tv_submit and rel_front are bound for their clicks only and set no fragment field; only the
    // local copies tvSubmit and relFront keep a reference for unbind.
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'submit'");
    tvSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    view = Utils.findRequiredView(source, R.id.rel_front, "method 'set_image1'");
    relFront = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.set_image1(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The fragment is copied to a local before the field is nulled, so the rest of the method can
    // still reach it after the repeat-call guard is set.
    IllegalParkingIssueFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every fragment field set in the constructor is nulled, so the fragment no longer references
    // these views.
    target.imv_image6 = null;
    target.imv_image2 = null;
    target.imv_image3 = null;
    target.imv_image4 = null;
    target.imv_image5 = null;
    target.imgCloseImage6 = null;
    target.imgCloseImage3 = null;
    target.imgCloseImage2 = null;
    target.cvScanToRide = null;
    target.ed_location = null;
    target.ed_ill_prk_comment = null;
    target.tv_image_count = null;
    target.tv_cmmt_count = null;
    target.etEmail = null;
    target.frameImage6 = null;
    target.frameImage2 = null;
    target.frameImage3 = null;

    // Each listener has to be removed explicitly because it holds the fragment through the
    // captured parameter; clearing this.target alone would leave clicks able to reach the
    // fragment.
    imvImage6.setOnClickListener(null);
    imvImage6 = null;
    imvImage2.setOnClickListener(null);
    imvImage2 = null;
    imvImage3.setOnClickListener(null);
    imvImage3 = null;
    imvImage4.setOnClickListener(null);
    imvImage4 = null;
    imvImage5.setOnClickListener(null);
    imvImage5 = null;
    imgCloseImage6.setOnClickListener(null);
    imgCloseImage6 = null;
    imgCloseImage3.setOnClickListener(null);
    imgCloseImage3 = null;
    imgCloseImage2.setOnClickListener(null);
    imgCloseImage2 = null;
    cvScanToRide.setOnClickListener(null);
    cvScanToRide = null;
    tvSubmit.setOnClickListener(null);
    tvSubmit = null;
    relFront.setOnClickListener(null);
    relFront = null;
  }
}
