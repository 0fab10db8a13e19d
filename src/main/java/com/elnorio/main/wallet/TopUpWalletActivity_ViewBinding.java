/*
 * Binds TopUpWalletActivity to its views in the ButterKnife style: the constructor looks up each
 * required view under the given root, casts it into the activity's field, and routes clicks on
 * seven views to the single onViewClicked(View), which receives the tapped view. Each clickable
 * view is also kept in a private field so unbind can detach its listener. unbind is meant to run
 * once after binding; it nulls the activity's fields and listeners, and a second call throws.
 */
package com.elnorio.main.wallet;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnorio.R;

/**
 * Wires TopUpWalletActivity's amount field, chips, buttons and onViewClicked to views in activity_top_up.
 */
public class TopUpWalletActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private TopUpWalletActivity target;

  /**
   * Clickable views kept only so unbind can remove their listeners.
   */
  private View txtFiftyClickable;
  private View txtHundaredClickable;
  private View txtTwoHundaredClickable;
  private View txtTwentyFiveClickable;
  private View btnContinueClickable;
  private View imgCloseClickable;
  private View imgCrossClickable;

  /**
   * Uses the window's decor view as the lookup root, so the content view must already be set when
   * this runs.
   */
  public TopUpWalletActivity_ViewBinding(TopUpWalletActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * A missing view or one of the wrong type makes the Utils lookups throw, with the quoted
   * description naming the field or method in the message.
   */
  public TopUpWalletActivity_ViewBinding(final TopUpWalletActivity target, View source) {
    this.target = target;

    View view;
    target.etAmt = Utils.findRequiredViewAsType(source, R.id.etAmt, "field 'etAmt'", AppCompatEditText.class);
    // The view is looked up once and used both for the field and for the click listener.
    view = Utils.findRequiredView(source, R.id.txtFifty, "field 'txtFifty' and method 'onViewClicked'");
    target.txtFifty = Utils.castView(view, R.id.txtFifty, "field 'txtFifty'", AppCompatTextView.class);
    txtFiftyClickable = view;
    // DebouncingOnClickListener drops a repeated click that arrives in quick succession, so a fast
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onViewClicked gets the tapped view, so it must tell the seven views apart from this
        // argument alone.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtHundared, "field 'txtHundared' and method 'onViewClicked'");
    target.txtHundared = Utils.castView(view, R.id.txtHundared, "field 'txtHundared'", AppCompatTextView.class);
    txtHundaredClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtTwoHundared, "field 'txtTwoHundared' and method 'onViewClicked'");
    target.txtTwoHundared = Utils.castView(view, R.id.txtTwoHundared, "field 'txtTwoHundared'", AppCompatTextView.class);
    txtTwoHundaredClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtTwentyFive, "field 'txtTwentyFive' and method 'onViewClicked'");
    target.txtTwentyFive = Utils.castView(view, R.id.txtTwentyFive, "field 'txtTwentyFive'", AppCompatTextView.class);
    txtTwentyFiveClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // txtTermsPrivacy is bound as a field only and gets no click listener here.
    target.txtTermsPrivacy = Utils.findRequiredViewAsType(source, R.id.txtTermsPrivacy, "field 'txtTermsPrivacy'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.btnContinue, "field 'btnContinue' and method 'onViewClicked'");
    target.btnContinue = Utils.castView(view, R.id.btnContinue, "field 'btnContinue'", AppCompatButton.class);
    btnContinueClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgClose, "field 'imgClose' and method 'onViewClicked'");
    target.imgClose = Utils.castView(view, R.id.imgClose, "field 'imgClose'", AppCompatImageView.class);
    imgCloseClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // imgCross is wired for clicks only and has no activity field, so the binding holds its only
    // reference here.
    view = Utils.findRequiredView(source, R.id.imgCross, "method 'onViewClicked'");
    imgCrossClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TopUpWalletActivity target = this.target;
    // Throws on a second unbind, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields releases the activity's references to the views.
    target.etAmt = null;
    target.txtFifty = null;
    target.txtHundared = null;
    target.txtTwoHundared = null;
    target.txtTwentyFive = null;
    target.txtTermsPrivacy = null;
    target.btnContinue = null;
    target.imgClose = null;

    // Each listener is removed before the field is nulled, so the views no longer call into the
    // activity.
    txtFiftyClickable.setOnClickListener(null);
    txtFiftyClickable = null;
    txtHundaredClickable.setOnClickListener(null);
    txtHundaredClickable = null;
    txtTwoHundaredClickable.setOnClickListener(null);
    txtTwoHundaredClickable = null;
    txtTwentyFiveClickable.setOnClickListener(null);
    txtTwentyFiveClickable = null;
    btnContinueClickable.setOnClickListener(null);
    btnContinueClickable = null;
    imgCloseClickable.setOnClickListener(null);
    imgCloseClickable = null;
    imgCrossClickable.setOnClickListener(null);
    imgCrossClickable = null;
  }
}
