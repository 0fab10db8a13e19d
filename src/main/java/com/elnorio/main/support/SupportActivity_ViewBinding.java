/*
 * Links SupportActivity's bound fields and click handlers to the views under a root view, and
 * releases them again. The one-argument constructor uses the activity's decor view as the root.
 * The two-argument constructor looks up each required view, failing if it is missing or of the
 * wrong type, and gives each clickable view a DebouncingOnClickListener that calls the matching
 * handler. Each clickable view is kept in a field so unbind can clear its listener. unbind may run
 * only once.
 */
package com.elnorio.main.support;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnorio.R;

public class SupportActivity_ViewBinding implements Unbinder {
  /**
   * This is set to null by unbind, and that null marks the bindings as already cleared.
   */
  private SupportActivity target;

  private View view2131296457;

  private View view2131296739;

  private View view2131296743;

  private View view2131296883;

  private View view2131296886;

  private View view2131296889;

  private View view2131296907;

  private View view2131296914;

  public SupportActivity_ViewBinding(SupportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SupportActivity_ViewBinding(final SupportActivity target, View source) {
    this.target = target;

    // Reused as a scratch variable for each lookup before the view is stored in its own field.
    View view;
    target.etx_comment = Utils.findRequiredViewAsType(source, R.id.etx_comment, "field 'etx_comment'", EditText.class);
    target.etx_subject = Utils.findRequiredViewAsType(source, R.id.etx_subject, "field 'etx_subject'", EditText.class);
    target.txt_count = Utils.findRequiredViewAsType(source, R.id.txt_count, "field 'txt_count'", TextView.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgClose, "method 'tvCloseClick'");
    view2131296739 = view;
    // Debouncing drops a repeat click that arrives before the previous one has settled, so a fast
    // double tap on btn_send starts one request, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgCross, "method 'crossImg'");
    view2131296743 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.crossImg();
      }
    });
    view = Utils.findRequiredView(source, R.id.llLiveChat, "method 'liveChat'");
    view2131296889 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.liveChat();
      }
    });
    view = Utils.findRequiredView(source, R.id.llHowToRide, "method 'llHowToRide'");
    view2131296886 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llHowToRide();
      }
    });
    view = Utils.findRequiredView(source, R.id.llSafety, "method 'llSafety'");
    view2131296914 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llSafety();
      }
    });
    view = Utils.findRequiredView(source, R.id.llReportAnIssue, "method 'llReportAnIssue'");
    view2131296907 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llReportAnIssue();
      }
    });
    view = Utils.findRequiredView(source, R.id.llFaq, "method 'llFaq'");
    view2131296883 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llFaq();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_send, "method 'clickSend'");
    view2131296457 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSend();
      }
    });
  }

  @Override
  public void unbind() {
    SupportActivity target = this.target;
    // A second call throws here, because the first call has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The handlers read these fields, so none of them may run after unbind.
    target.etx_comment = null;
    target.etx_subject = null;
    target.txt_count = null;
    target.etEmail = null;

    // Each listener is an anonymous class holding target, so clearing the listeners removes the
    // views' references back to the activity.
    view2131296739.setOnClickListener(null);
    view2131296739 = null;
    view2131296743.setOnClickListener(null);
    view2131296743 = null;
    view2131296889.setOnClickListener(null);
    view2131296889 = null;
    view2131296886.setOnClickListener(null);
    view2131296886 = null;
    view2131296914.setOnClickListener(null);
    view2131296914 = null;
    view2131296907.setOnClickListener(null);
    view2131296907 = null;
    view2131296883.setOnClickListener(null);
    view2131296883 = null;
    view2131296457.setOnClickListener(null);
    view2131296457 = null;
  }
}
