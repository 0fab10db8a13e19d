/*
 * Binds ChooseARidePlanActivity to its views in the ButterKnife style: eight views are stored in
 * the activity's fields, and four clickable views each call their own no-argument handler,
 * tvTermsOpen, btnpurchaseClick, crossImg or tvCloseClick. The clickable views are also kept here
 * so unbind can detach their listeners; unbind nulls the fields once and throws if called again.
 */
package com.elnorio.main.wallet.chooseRidePlan;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnorio.R;

/**
 * Wires ChooseARidePlanActivity's fields and click handlers to views in layout test.
 */
public class ChooseARidePlanActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that is how a second unbind is caught.
   */
  private ChooseARidePlanActivity target;

  /**
   * Kept only to remove listeners in unbind; ivLeft and tvClose have no activity field, so these
   * are their only references here.
   */
  private View txtTermsClickable;
  private View btnpurchaseClickable;
  private View ivLeftClickable;
  private View tvCloseClickable;

  /**
   * Looks views up under the window's decor view, so the activity's content must already be set.
   */
  public ChooseARidePlanActivity_ViewBinding(ChooseARidePlanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChooseARidePlanActivity_ViewBinding(final ChooseARidePlanActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is absent or the view is of another type, quoting the
    // description in the error.
    target.llNoData = Utils.findRequiredViewAsType(source, R.id.llNoData, "field 'llNoData'", LinearLayout.class);
    target.lv_choose_plan = Utils.findRequiredViewAsType(source, R.id.lv_choose_plan, "field 'lv_choose_plan'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.txtTerms, "field 'txtTerms' and method 'tvTermsOpen'");
    target.txtTerms = Utils.castView(view, R.id.txtTerms, "field 'txtTerms'", AppCompatTextView.class);
    txtTermsClickable = view;
    // Debounced listener, so a quick repeat tap does not call tvTermsOpen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvTermsOpen();
      }
    });
    target.txtTermsPrivacy = Utils.findRequiredViewAsType(source, R.id.txtTermsPrivacy, "field 'txtTermsPrivacy'", AppCompatTextView.class);
    // The purchase button is both a field and a click source, calling btnpurchaseClick with no
    // view argument.
    view = Utils.findRequiredView(source, R.id.btnpurchase, "field 'btnpurchase' and method 'btnpurchaseClick'");
    target.btnpurchase = Utils.castView(view, R.id.btnpurchase, "field 'btnpurchase'", AppCompatButton.class);
    btnpurchaseClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnpurchaseClick();
      }
    });
    // txtChoosePlan, nestedSV and swipeRefresh are bound as fields only, with no listeners set
    // here.
    target.txtChoosePlan = Utils.findRequiredViewAsType(source, R.id.txtChoosePlan, "field 'txtChoosePlan'", TextView.class);
    target.nestedSV = Utils.findRequiredViewAsType(source, R.id.nestedSV, "field 'nestedSV'", NestedScrollView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    // ivLeft and tvClose are wired for clicks alone and are stored only in this binding.
    view = Utils.findRequiredView(source, R.id.ivLeft, "method 'crossImg'");
    ivLeftClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.crossImg();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvClose, "method 'tvCloseClick'");
    tvCloseClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvCloseClick();
      }
    });
  }

  @Override
  public void unbind() {
    ChooseARidePlanActivity target = this.target;
    // Fails fast on a repeated unbind, as target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llNoData = null;
    target.lv_choose_plan = null;
    target.txtTerms = null;
    target.txtTermsPrivacy = null;
    target.btnpurchase = null;
    target.txtChoosePlan = null;
    target.nestedSV = null;
    target.swipeRefresh = null;

    // Listeners are removed so the views stop calling into the released activity.
    txtTermsClickable.setOnClickListener(null);
    txtTermsClickable = null;
    btnpurchaseClickable.setOnClickListener(null);
    btnpurchaseClickable = null;
    ivLeftClickable.setOnClickListener(null);
    ivLeftClickable = null;
    tvCloseClickable.setOnClickListener(null);
    tvCloseClickable = null;
  }
}
