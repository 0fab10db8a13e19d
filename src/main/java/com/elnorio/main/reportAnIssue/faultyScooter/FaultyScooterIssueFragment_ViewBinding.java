/*
 * Binds a FaultyScooterIssueFragment to the views inside a given root view and sends clicks on
 * some of those views to the fragment's handler methods. The constructor finds each view by
 * resource id, checks it against the field's type, and stores it on the target. For clickable
 * views it also keeps the view in a private field here and attaches a debouncing listener that
 * calls the target. unbind undoes all of this: it clears the target's fields, detaches every
 * listener and drops the kept views. It must follow the constructor and may run only once per
 * binding.
 */
package com.elnorio.main.reportAnIssue.faultyScooter;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnorio.R;

public class FaultyScooterIssueFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views and handles the clicks. It is set in the constructor and
   * cleared at the start of unbind, so null here means the binding was already released, and
   * unbind uses that to reject a second call.
   */
  private FaultyScooterIssueFragment target;

  /**
   * Each of these View fields keeps a view that got a click listener, only so unbind can detach
   * that listener later. They are separate from the target's fields, and relFrontView has no
   * target field at all.
   */
  private View submitView;
  private View image2View;
  private View image3View;
  private View image4View;
  private View image5View;
  private View image6View;
  private View closeImage6View;
  private View closeImage3View;
  private View closeImage2View;
  private View brokenThrottleView;
  private View brokenHandleBarView;
  private View brokenLockView;
  private View brokenWheelView;
  private View brokenBreakView;
  private View brokenBatteryView;
  private View brokenBoardView;
  private View brokenKickstandView;
  private View brokenOtherView;
  private View scanToRideView;
  private View relFrontView;

  /**
   * source is the root searched for every id. Each lookup is required: a missing id or a view of
   * the wrong class fails with an exception whose message includes the quoted description string,
   * so the fragment's layout must contain all these ids.
   */
  public FaultyScooterIssueFragment_ViewBinding(final FaultyScooterIssueFragment target,
      View source) {
    this.target = target;

    // Scratch reference reused for each clickable view. It carries the untyped view from the
    // lookup to the type check, the saved field and the listener.
    View view;
    target.imv_image1 = Utils.findRequiredViewAsType(source, R.id.imv_image1, "field 'imv_image1'", ImageView.class);
    // For clickable views the lookup and the cast are split. This keeps the plain View for
    // setOnClickListener and the private field, while castView still checks that tv_submit is a
    // Button.
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tv_submit' and method 'submit'");
    target.tv_submit = Utils.castView(view, R.id.tv_submit, "field 'tv_submit'", Button.class);
    submitView = view;
    // The debouncing listener ignores a click that arrives while an earlier debounced click has
    // not yet been reset. A quick double tap on submit therefore reaches target.submit() only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    // Image slots 2 to 6, the three close icons and rel_front all call the same set_image1 with
    // the clicked view p0. That view is the handler's only clue to which source fired, so each of
    // these views needs its own id.
    view = Utils.findRequiredView(source, R.id.imv_image2, "field 'imv_image2' and method 'set_image1'");
    target.imv_image2 = Utils.castView(view, R.id.imv_image2, "field 'imv_image2'", ImageView.class);
    image2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.set_image1(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imv_image3, "field 'imv_image3' and method 'set_image1'");
    target.imv_image3 = Utils.castView(view, R.id.imv_image3, "field 'imv_image3'", ImageView.class);
    image3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.set_image1(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imv_image4, "field 'imv_image4' and method 'set_image1'");
    target.imv_image4 = Utils.castView(view, R.id.imv_image4, "field 'imv_image4'", ImageView.class);
    image4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.set_image1(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imv_image5, "field 'imv_image5' and method 'set_image1'");
    target.imv_image5 = Utils.castView(view, R.id.imv_image5, "field 'imv_image5'", ImageView.class);
    image5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.set_image1(p0);
      }
    });
    // The three frames are looked up without a listener. They get no private field here, and
    // unbind only clears them on the target.
    target.frameImage6 = Utils.findRequiredViewAsType(source, R.id.frameImage6, "field 'frameImage6'", FrameLayout.class);
    target.frameImage2 = Utils.findRequiredViewAsType(source, R.id.frameImage2, "field 'frameImage2'", FrameLayout.class);
    target.frameImage3 = Utils.findRequiredViewAsType(source, R.id.frameImage3, "field 'frameImage3'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.imv_image6, "field 'imv_image6' and method 'set_image1'");
    target.imv_image6 = Utils.castView(view, R.id.imv_image6, "field 'imv_image6'", ImageView.class);
    image6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.set_image1(p0);
      }
    });
    // Close icons exist only for images 2, 3 and 6. Each shares set_image1 rather than having a
    // handler of its own.
    view = Utils.findRequiredView(source, R.id.imgCloseImage6, "field 'imgCloseImage6' and method 'set_image1'");
    target.imgCloseImage6 = Utils.castView(view, R.id.imgCloseImage6, "field 'imgCloseImage6'", ImageView.class);
    closeImage6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.set_image1(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgCloseImage3, "field 'imgCloseImage3' and method 'set_image1'");
    target.imgCloseImage3 = Utils.castView(view, R.id.imgCloseImage3, "field 'imgCloseImage3'", ImageView.class);
    closeImage3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.set_image1(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgCloseImage2, "field 'imgCloseImage2' and method 'set_image1'");
    target.imgCloseImage2 = Utils.castView(view, R.id.imgCloseImage2, "field 'imgCloseImage2'", ImageView.class);
    closeImage2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.set_image1(p0);
      }
    });
    // Each broken-part label calls its own no-argument handler. Unlike set_image1, these handlers
    // are not told which view was clicked.
    view = Utils.findRequiredView(source, R.id.tvBrokenThrottle, "field 'tvBrokenThrottle' and method 'tvBrokenThrottleClick'");
    target.tvBrokenThrottle = Utils.castView(view, R.id.tvBrokenThrottle, "field 'tvBrokenThrottle'", TextView.class);
    brokenThrottleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvBrokenThrottleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBrokenHandleBar, "field 'tvBrokenHandleBar' and method 'tvBrokenHandleBarClick'");
    target.tvBrokenHandleBar = Utils.castView(view, R.id.tvBrokenHandleBar, "field 'tvBrokenHandleBar'", TextView.class);
    brokenHandleBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvBrokenHandleBarClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBrokenLock, "field 'tvBrokenLock' and method 'tvBrokenLockClick'");
    target.tvBrokenLock = Utils.castView(view, R.id.tvBrokenLock, "field 'tvBrokenLock'", TextView.class);
    brokenLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvBrokenLockClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBrokenWheel, "field 'tvBrokenWheel' and method 'tvBrokenWheelClick'");
    target.tvBrokenWheel = Utils.castView(view, R.id.tvBrokenWheel, "field 'tvBrokenWheel'", TextView.class);
    brokenWheelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvBrokenWheelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBrokenBreak, "field 'tvBrokenBreak' and method 'tvBrokenBreakClick'");
    target.tvBrokenBreak = Utils.castView(view, R.id.tvBrokenBreak, "field 'tvBrokenBreak'", TextView.class);
    brokenBreakView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvBrokenBreakClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBrokenBattery, "field 'tvBrokenBattery' and method 'tvBrokenBatteryClick'");
    target.tvBrokenBattery = Utils.castView(view, R.id.tvBrokenBattery, "field 'tvBrokenBattery'", TextView.class);
    brokenBatteryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvBrokenBatteryClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBrokenBoard, "field 'tvBrokenBoard' and method 'tvBrokenBoardClick'");
    target.tvBrokenBoard = Utils.castView(view, R.id.tvBrokenBoard, "field 'tvBrokenBoard'", TextView.class);
    brokenBoardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvBrokenBoardClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBrokenKickstand, "field 'tvBrokenKickstand' and method 'tvBrokenKickstandClick'");
    target.tvBrokenKickstand = Utils.castView(view, R.id.tvBrokenKickstand, "field 'tvBrokenKickstand'", TextView.class);
    brokenKickstandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvBrokenKickstandClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBrokenOther, "field 'tvBrokenOther' and method 'tvBrokenOtherClick'");
    target.tvBrokenOther = Utils.castView(view, R.id.tvBrokenOther, "field 'tvBrokenOther'", TextView.class);
    brokenOtherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvBrokenOtherClick();
      }
    });
    // Comment box, the two counters, location and email are plain lookups with no click handling.
    // ed_location is checked against AppCompatTextView, so a plain TextView under that id would
    // fail the lookup.
    target.ed_ill_faulty_comment = Utils.findRequiredViewAsType(source, R.id.ed_ill_faulty_comment, "field 'ed_ill_faulty_comment'", EditText.class);
    target.tv_cmmt_count = Utils.findRequiredViewAsType(source, R.id.tv_cmmt_count, "field 'tv_cmmt_count'", TextView.class);
    target.tv_image_count = Utils.findRequiredViewAsType(source, R.id.tv_image_count, "field 'tv_image_count'", TextView.class);
    target.ed_location = Utils.findRequiredViewAsType(source, R.id.ed_location, "field 'ed_location'", AppCompatTextView.class);
    // cvScanToRide is checked against TextView despite its prefix. Any view class that extends
    // TextView passes the check.
    view = Utils.findRequiredView(source, R.id.cvScanToRide, "field 'cvScanToRide' and method 'cvScanToRideClick'");
    target.cvScanToRide = Utils.castView(view, R.id.cvScanToRide, "field 'cvScanToRide'", TextView.class);
    scanToRideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cvScanToRideClick();
      }
    });
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
    // rel_front is bound only for its click. With no target field to fill, there is no castView
    // step, and any view class is accepted under this id.
    view = Utils.findRequiredView(source, R.id.rel_front, "method 'set_image1'");
    relFrontView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.set_image1(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local before the field is cleared. The null check makes a second
    // unbind throw IllegalStateException instead of reaching the nulled views and private fields
    // below.
    FaultyScooterIssueFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the teardown below, so the binding counts as released even if a
    // later step throws.
    this.target = null;

    // Clearing every bound field stops the fragment from holding these views after unbind. Code in
    // the fragment that runs later must expect these fields to be null.
    target.imv_image1 = null;
    target.tv_submit = null;
    target.imv_image2 = null;
    target.imv_image3 = null;
    target.imv_image4 = null;
    target.imv_image5 = null;
    target.frameImage6 = null;
    target.frameImage2 = null;
    target.frameImage3 = null;
    target.imv_image6 = null;
    target.imgCloseImage6 = null;
    target.imgCloseImage3 = null;
    target.imgCloseImage2 = null;
    target.tvBrokenThrottle = null;
    target.tvBrokenHandleBar = null;
    target.tvBrokenLock = null;
    target.tvBrokenWheel = null;
    target.tvBrokenBreak = null;
    target.tvBrokenBattery = null;
    target.tvBrokenBoard = null;
    target.tvBrokenKickstand = null;
    target.tvBrokenOther = null;
    target.ed_ill_faulty_comment = null;
    target.tv_cmmt_count = null;
    target.tv_image_count = null;
    target.ed_location = null;
    target.cvScanToRide = null;
    target.etEmail = null;

    // Each listener is an anonymous class that holds the target. Setting the listener to null
    // breaks the link from the view back to the fragment before the kept view is dropped.
    submitView.setOnClickListener(null);
    submitView = null;
    image2View.setOnClickListener(null);
    image2View = null;
    image3View.setOnClickListener(null);
    image3View = null;
    image4View.setOnClickListener(null);
    image4View = null;
    image5View.setOnClickListener(null);
    image5View = null;
    image6View.setOnClickListener(null);
    image6View = null;
    closeImage6View.setOnClickListener(null);
    closeImage6View = null;
    closeImage3View.setOnClickListener(null);
    closeImage3View = null;
    closeImage2View.setOnClickListener(null);
    closeImage2View = null;
    brokenThrottleView.setOnClickListener(null);
    brokenThrottleView = null;
    brokenHandleBarView.setOnClickListener(null);
    brokenHandleBarView = null;
    brokenLockView.setOnClickListener(null);
    brokenLockView = null;
    brokenWheelView.setOnClickListener(null);
    brokenWheelView = null;
    brokenBreakView.setOnClickListener(null);
    brokenBreakView = null;
    brokenBatteryView.setOnClickListener(null);
    brokenBatteryView = null;
    brokenBoardView.setOnClickListener(null);
    brokenBoardView = null;
    brokenKickstandView.setOnClickListener(null);
    brokenKickstandView = null;
    brokenOtherView.setOnClickListener(null);
    brokenOtherView = null;
    scanToRideView.setOnClickListener(null);
    scanToRideView = null;
    // rel_front's listener is detached like the others even though the target never held this
    // view. Its listener still references the fragment.
    relFrontView.setOnClickListener(null);
    relFrontView = null;
  }
}
