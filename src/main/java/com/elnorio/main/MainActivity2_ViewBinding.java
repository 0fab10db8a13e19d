/*
 * Connects MainActivity2 to the views of its layout, and later detaches it again, through the
 * butterknife Unbinder contract. The constructor looks up each view by resource id in a source
 * view and stores typed references in the activity's fields. It also attaches a
 * DebouncingOnClickListener to each clickable view, which forwards the click to a matching
 * activity method. This binding keeps its own reference to every clickable view, so unbind can
 * later clear those listeners along with the activity's fields. unbind may run only once per
 * binding; a second call throws.
 */
package com.elnorio.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;
import com.elnorio.R;

/**
 * Holds the activity being bound plus one field per view that got a click listener; views used
 * only to show data are stored on the activity alone.
 */
public class MainActivity2_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; a null value marks the binding as already
   * released.
   */
  private MainActivity2 target;

  /**
   * Each View field below exists so unbind can call setOnClickListener(null) on the same instance;
   * none is read anywhere else in this class.
   */
  private View active_view;

  private View llNavBecomeAChargerNew;

  private View ll_scooter_nav;

  private View llHowToRide;

  private View btn_instagram;

  private View web;

  private View ll_charger_nav;

  private View ll_scooter_beep;

  private View ll_scooter_beep_charger;

  private View northUp;

  private View llReportReservePopup;

  private View llReportChargerPopup;

  private View tvCloseChargerPopup;

  private View tvClosehowtoridePopup;

  private View tvCloseReservePopup;

  private View imgMyLocation;

  private View rlNotifications;

  private View imgReportIssue;

  private View ivInfo;

  private View ivPass;

  private View ivMenu;

  private View ivLocationCurrent;

  private View cvScanToRide;

  private View navButton;

  public MainActivity2_ViewBinding(MainActivity2 target) {
    // Searches the activity's whole window through its decor view, so this must run after the
    // content view is set; otherwise the first required lookup finds nothing and throws.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup below is required, so a missing or wrongly typed view stops construction with an
   * exception, and any target fields assigned before that point stay set.
   */
  public MainActivity2_ViewBinding(final MainActivity2 target, View source) {
    this.target = target;

    // Reused scratch variable for views that need both a field assignment and a click listener.
    View view;
    // The description string is only used in the error message when the id is absent from source;
    // it names the field and handler that depend on this view.
    view = Utils.findRequiredView(source, R.id.active_view, "field 'active_view' and method 'imgElnorioNotificationClick'");
    // castView checks the found view against LinearLayout and throws with the given description on
    // a mismatch, so a layout change to another container type fails here, not at a later use.
    target.active_view = Utils.castView(view, R.id.active_view, "field 'active_view'", LinearLayout.class);
    // Kept as a plain View because unbind only needs it to clear the listener.
    active_view = view;
    // The anonymous listener captures the final target parameter, not this.target, so it keeps
    // forwarding clicks even after that field is cleared, until unbind removes it from the view.
    // Debouncing drops a click that arrives before clicks are re-enabled after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.imgElnorioNotificationClick();
      }
    });
    // findRequiredViewAsType does the lookup and the type check in one call; it is used for views
    // that only need a field and no listener.
    target.navigation_view = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'navigation_view'", NavigationView.class);
    target.drawer_layout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer_layout'", DrawerLayout.class);
    // These popup containers are bound as plain View, so no cast happens and any view type with
    // the id is accepted.
    target.layoutHowToRidePopup = Utils.findRequiredView(source, R.id.layouthowtoridePopup, "field 'layoutHowToRidePopup'");
    target.layoutPolygonPopup = Utils.findRequiredView(source, R.id.layoutPolygonPopup, "field 'layoutPolygonPopup'");
    target.layoutElnorioReservePopup = Utils.findRequiredView(source, R.id.layoutElnorioReservePopup, "field 'layoutElnorioReservePopup'");
    target.layoutElnorioChargePopup = Utils.findRequiredView(source, R.id.layoutElnorioChargePopup, "field 'layoutElnorioChargePopup'");
    target.tvBatteryPercentage = Utils.findRequiredViewAsType(source, R.id.tvBatteryPercentage, "field 'tvBatteryPercentage'", TextView.class);
    // Same pattern as active_view, but the cast is to ConstraintLayout.
    view = Utils.findRequiredView(source, R.id.llNavBecomeAChargerNew, "field 'llNavBecomeAChargerNew' and method 'llNavBecomeAChargerNewClick'");
    target.llNavBecomeAChargerNew = Utils.castView(view, R.id.llNavBecomeAChargerNew, "field 'llNavBecomeAChargerNew'", ConstraintLayout.class);
    llNavBecomeAChargerNew = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.llNavBecomeAChargerNewClick();
      }
    });
    target.tv_scooter_tittle = Utils.findRequiredViewAsType(source, R.id.tv_scooter_tittle, "field 'tv_scooter_tittle'", TextView.class);
    target.txtCurrency = Utils.findRequiredViewAsType(source, R.id.txtCurrency, "field 'txtCurrency'", TextView.class);
    target.txtRideFeeCurrency = Utils.findRequiredViewAsType(source, R.id.txtRideFeeCurrency, "field 'txtRideFeeCurrency'", TextView.class);
    target.tv_s_id = Utils.findRequiredViewAsType(source, R.id.tv_s_id, "field 'tv_s_id'", TextView.class);
    target.tv_range = Utils.findRequiredViewAsType(source, R.id.tv_range, "field 'tv_range'", TextView.class);
    target.tv_range1 = Utils.findRequiredViewAsType(source, R.id.tv_range1, "field 'tv_range1'", TextView.class);
    target.ivImageBattery = Utils.findRequiredViewAsType(source, R.id.ivImageBattery, "field 'ivImageBattery'", ImageView.class);
    target.imageScooter = Utils.findRequiredViewAsType(source, R.id.imageScooter, "field 'imageScooter'", ImageView.class);
    target.tv_s_id1 = Utils.findRequiredViewAsType(source, R.id.tv_s_id1, "field 'tv_s_id1'", TextView.class);
    target.llUnlock = Utils.findRequiredViewAsType(source, R.id.llUnlock, "field 'llUnlock'", LinearLayout.class);
    target.llRidePrice = Utils.findRequiredViewAsType(source, R.id.llRidePrice, "field 'llRidePrice'", LinearLayout.class);
    target.tv_charger_name = Utils.findRequiredViewAsType(source, R.id.tv_charger_name, "field 'tv_charger_name'", TextView.class);
    target.tvChargeCost = Utils.findRequiredViewAsType(source, R.id.tvChargeCost, "field 'tvChargeCost'", TextView.class);
    target.tvBatteryPercentage_charger = Utils.findRequiredViewAsType(source, R.id.tvBatteryPercentage_charger, "field 'tvBatteryPercentage_charger'", TextView.class);
    // Clicking this layout calls reserveScooter on the activity.
    view = Utils.findRequiredView(source, R.id.ll_scooter_nav, "field 'll_scooter_nav' and method 'reserveScooter'");
    target.ll_scooter_nav = Utils.castView(view, R.id.ll_scooter_nav, "field 'll_scooter_nav'", LinearLayout.class);
    ll_scooter_nav = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reserveScooter();
      }
    });
    target.tv_scanner_text = Utils.findRequiredViewAsType(source, R.id.tv_scanner_text, "field 'tv_scanner_text'", TextView.class);
    target.txt_count = Utils.findRequiredViewAsType(source, R.id.txt_count, "field 'txt_count'", TextView.class);
    target.ride_count = Utils.findRequiredViewAsType(source, R.id.ride_count, "field 'ride_count'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llHowToRide, "field 'llHowToRide' and method 'llHowtoridePopupClick'");
    target.llHowToRide = Utils.castView(view, R.id.llHowToRide, "field 'llHowToRide'", LinearLayout.class);
    llHowToRide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.llHowtoridePopupClick();
      }
    });
    // From here on, views are bound only for clicks: the activity gets no field for them, and this
    // binding's field exists just so unbind can reach the view.
    view = Utils.findRequiredView(source, R.id.btn_instagram, "method 'instagram'");
    btn_instagram = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.instagram();
      }
    });
    view = Utils.findRequiredView(source, R.id.web, "method 'web'");
    web = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.web();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_charger_nav, "method 'drawmap'");
    ll_charger_nav = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike most handlers here, drawmap receives the clicked view as its argument.
        target.drawmap(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_scooter_beep, "method 'scooter_beep'");
    ll_scooter_beep = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.scooter_beep();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_scooter_beep_charger, "method 'scooter_charger_beep'");
    ll_scooter_beep_charger = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.scooter_charger_beep();
      }
    });
    // The id noth_up is looked up here, stored under the name northUp and forwarded to the northUp
    // method.
    view = Utils.findRequiredView(source, R.id.noth_up, "method 'northUp'");
    northUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.northUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.llReportReservePopup, "method 'llReportReservePopupClick'");
    llReportReservePopup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.llReportReservePopupClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llReportChargerPopup, "method 'llReportChargerPopupClick'");
    llReportChargerPopup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.llReportChargerPopupClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCloseChargerPopup, "method 'tvCloseChargerPopupClick'");
    tvCloseChargerPopup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tvCloseChargerPopupClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvClosehowtoridePopup, "method 'tvCloseHowtoridePopupClick'");
    tvClosehowtoridePopup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tvCloseHowtoridePopupClick();
      }
    });
    // The id tvCloseReservePopup routes to tvClosePopupClick, which, like drawmap, is passed the
    // clicked view.
    view = Utils.findRequiredView(source, R.id.tvCloseReservePopup, "method 'tvClosePopupClick'");
    tvCloseReservePopup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tvClosePopupClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgMyLocation, "method 'imgMyLocationClick'");
    imgMyLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.imgMyLocationClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlNotifications, "method 'rlNotificationsClick'");
    rlNotifications = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rlNotificationsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgReportIssue, "method 'imgReportIssueClick'");
    imgReportIssue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.imgReportIssueClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivInfo, "method 'imgInfoClick'");
    ivInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.imgInfoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivPass, "method 'imgPass'");
    ivPass = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.imgPass();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivMenu, "method 'ivMenuClick'");
    ivMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ivMenuClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivLocationCurrent, "method 'imgLocationCurrent'");
    ivLocationCurrent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.imgLocationCurrent();
      }
    });
    view = Utils.findRequiredView(source, R.id.cvScanToRide, "method 'cvScanToRideClick'");
    cvScanToRide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cvScanToRideClick();
      }
    });
    // Last binding. Together with the four views that also have activity fields, this makes
    // twenty-four listeners that unbind must remove, one per View field declared above.
    view = Utils.findRequiredView(source, R.id.navButton, "method 'navButtonClick'");
    navButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.navButtonClick();
      }
    });
  }

  /**
   * Releases the activity's view references and the click listeners. The activity fields stay null
   * afterward, so activity code that reads them after this call sees null.
   */
  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared first while the remaining statements still
    // reach the activity.
    MainActivity2 target = this.target;
    // A second unbind on the same binding fails here instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so the binding counts as released even if a later statement
    // throws.
    this.target = null;

    // Nulls every activity field the constructor assigned, including those bound without listeners
    // such as navigation_view and drawer_layout.
    target.active_view = null;
    target.navigation_view = null;
    target.drawer_layout = null;
    target.layoutHowToRidePopup = null;
    target.layoutPolygonPopup = null;
    target.layoutElnorioReservePopup = null;
    target.layoutElnorioChargePopup = null;
    target.tvBatteryPercentage = null;
    target.llNavBecomeAChargerNew = null;
    target.tv_scooter_tittle = null;
    target.txtCurrency = null;
    target.txtRideFeeCurrency = null;
    target.tv_s_id = null;
    target.tv_range = null;
    target.tv_range1 = null;
    target.ivImageBattery = null;
    target.imageScooter = null;
    target.tv_s_id1 = null;
    target.llUnlock = null;
    target.llRidePrice = null;
    target.tv_charger_name = null;
    target.tvChargeCost = null;
    target.tvBatteryPercentage_charger = null;
    target.ll_scooter_nav = null;
    target.tv_scanner_text = null;
    target.txt_count = null;
    target.ride_count = null;
    target.llHowToRide = null;

    // Removing each listener drops the view's link to the anonymous listener, which holds the
    // activity; nulling the binding field afterward releases this binding's own hold on the view.
    active_view.setOnClickListener(null);
    active_view = null;
    llNavBecomeAChargerNew.setOnClickListener(null);
    llNavBecomeAChargerNew = null;
    ll_scooter_nav.setOnClickListener(null);
    ll_scooter_nav = null;
    llHowToRide.setOnClickListener(null);
    llHowToRide = null;
    btn_instagram.setOnClickListener(null);
    btn_instagram = null;
    web.setOnClickListener(null);
    web = null;
    ll_charger_nav.setOnClickListener(null);
    ll_charger_nav = null;
    ll_scooter_beep.setOnClickListener(null);
    ll_scooter_beep = null;
    ll_scooter_beep_charger.setOnClickListener(null);
    ll_scooter_beep_charger = null;
    northUp.setOnClickListener(null);
    northUp = null;
    llReportReservePopup.setOnClickListener(null);
    llReportReservePopup = null;
    llReportChargerPopup.setOnClickListener(null);
    llReportChargerPopup = null;
    tvCloseChargerPopup.setOnClickListener(null);
    tvCloseChargerPopup = null;
    tvClosehowtoridePopup.setOnClickListener(null);
    tvClosehowtoridePopup = null;
    tvCloseReservePopup.setOnClickListener(null);
    tvCloseReservePopup = null;
    imgMyLocation.setOnClickListener(null);
    imgMyLocation = null;
    rlNotifications.setOnClickListener(null);
    rlNotifications = null;
    imgReportIssue.setOnClickListener(null);
    imgReportIssue = null;
    ivInfo.setOnClickListener(null);
    ivInfo = null;
    ivPass.setOnClickListener(null);
    ivPass = null;
    ivMenu.setOnClickListener(null);
    ivMenu = null;
    ivLocationCurrent.setOnClickListener(null);
    ivLocationCurrent = null;
    cvScanToRide.setOnClickListener(null);
    cvScanToRide = null;
    // These calls assume the constructor completed, since each field is set there; after a full
    // construction none of them is null on the first unbind.
    navButton.setOnClickListener(null);
    navButton = null;
  }
}
