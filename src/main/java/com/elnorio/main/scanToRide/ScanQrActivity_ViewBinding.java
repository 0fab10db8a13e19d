/*
 * Butterknife binder for ScanQrActivity. The constructor finds each required view in the source
 * and stores it in the activity's fields. It also attaches debouncing listeners calling
 * imgQrClick, imgPinClick, submitevalue, tvCloseClick and imgFlashClick. tvClose and img_flash get
 * handlers but no field. unbind clears the fields, then detaches the listeners from the views kept
 * here.
 */
package com.elnorio.main.scanToRide;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.elnorio.R;

/**
 * Binds ScanQrActivity's views and click handlers, and undoes both in unbind().
 */
public class ScanQrActivity_ViewBinding implements Unbinder {
  private ScanQrActivity target;

  /**
   * These references are unbind's only path to the close and flash views, since the activity holds
   * no field for them.
   */
  private View imgBgClickable;
  private View imgPinClickable;
  private View tvPinsubmitClickable;
  private View tvCloseClickable;
  private View imgFlashClickable;

  public ScanQrActivity_ViewBinding(ScanQrActivity target) {
    // The decor-view lookup means the content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  public ScanQrActivity_ViewBinding(final ScanQrActivity target, View source) {
    this.target = target;

    View view;
    target.llAniamtion = Utils.findRequiredViewAsType(source, R.id.llAniamtion, "field 'llAniamtion'", LinearLayout.class);
    // The barcode_scanner id feeds the barcodeView field; the lookup throws if the view is absent
    // or not a CompoundBarcodeView.
    target.barcodeView = Utils.findRequiredViewAsType(source, R.id.barcode_scanner, "field 'barcodeView'", CompoundBarcodeView.class);
    view = Utils.findRequiredView(source, R.id.imgBg, "field 'imgBg' and method 'imgQrClick'");
    target.imgBg = Utils.castView(view, R.id.imgBg, "field 'imgBg'", ImageView.class);
    imgBgClickable = view;
    // Repeat clicks in the same main-thread frame are dropped, so one quick double tap calls
    // imgQrClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imgQrClick();
      }
    });
    target.imgBg2 = Utils.findRequiredViewAsType(source, R.id.imgBg2, "field 'imgBg2'", ImageView.class);
    target.pinBg = Utils.findRequiredViewAsType(source, R.id.pinBg, "field 'pinBg'", ImageView.class);
    target.cvQr = Utils.findRequiredViewAsType(source, R.id.cvQr, "field 'cvQr'", CardView.class);
    view = Utils.findRequiredView(source, R.id.imgPin, "field 'imgPin' and method 'imgPinClick'");
    target.imgPin = Utils.castView(view, R.id.imgPin, "field 'imgPin'", ImageView.class);
    imgPinClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imgPinClick();
      }
    });
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tvHint, "field 'tvHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvPinsubmit, "field 'tvPinsubmit' and method 'submitevalue'");
    // tvPinsubmit is typed as a CardView, not a TextView, so the layout must declare a CardView at
    // that id or the cast fails.
    target.tvPinsubmit = Utils.castView(view, R.id.tvPinsubmit, "field 'tvPinsubmit'", CardView.class);
    tvPinsubmitClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitevalue();
      }
    });
    target.tv_tittle = Utils.findRequiredViewAsType(source, R.id.tv_tittle, "field 'tv_tittle'", TextView.class);
    target.txt_pin_entry = Utils.findRequiredViewAsType(source, R.id.txt_pin_entry, "field 'txt_pin_entry'", PinEntryEditText.class);
    target.llPinView = Utils.findRequiredViewAsType(source, R.id.llPinView, "field 'llPinView'", LinearLayout.class);
    // The description names only the method because no field is bound, but a missing view still
    // makes binding throw.
    view = Utils.findRequiredView(source, R.id.tvClose, "method 'tvCloseClick'");
    tvCloseClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_flash, "method 'imgFlashClick'");
    imgFlashClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imgFlashClick();
      }
    });
  }

  @Override
  public void unbind() {
    ScanQrActivity target = this.target;
    // Calling unbind twice throws, since target is nulled on the first pass.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llAniamtion = null;
    target.barcodeView = null;
    target.imgBg = null;
    target.imgBg2 = null;
    target.pinBg = null;
    target.cvQr = null;
    target.imgPin = null;
    target.tvHint = null;
    target.tvPinsubmit = null;
    target.tv_tittle = null;
    target.txt_pin_entry = null;
    target.llPinView = null;

    // Listeners come off the stored views, which works even though the activity's fields were just
    // nulled.
    imgBgClickable.setOnClickListener(null);
    imgBgClickable = null;
    imgPinClickable.setOnClickListener(null);
    imgPinClickable = null;
    tvPinsubmitClickable.setOnClickListener(null);
    tvPinsubmitClickable = null;
    tvCloseClickable.setOnClickListener(null);
    tvCloseClickable = null;
    imgFlashClickable.setOnClickListener(null);
    imgFlashClickable = null;
  }
}
