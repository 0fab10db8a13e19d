/*
 * Wires SettingsActivity to its layout. The constructor looks up each required view in the source
 * hierarchy, sets the activity's rlAddNol field and attaches a debouncing listener that forwards
 * taps to the matching handler. Each clickable view is kept in a field so that unbind can detach
 * its listener. A missing view or one of the wrong type makes construction throw. unbind may run
 * once; a second call throws.
 */
package com.elnorio.main.settings;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnorio.R;

public class SettingsActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind clears it; its non-null value is what allows the first unbind.
     */
    private SettingsActivity target;
    /**
     * Each view field is kept only so that unbind can remove its listener later.
     */
    private View rlAddNolView;
    private View imgCloseView;
    private View deleteAccountView;
    private View rlAccountSettingsView;
    private View rlLogoutView;
    private View imgCrossView;
    private View rlrentalView;
    private View rlchargerView;
    private View rltermsView;
    private View rlprivacyView;
    private View rlChangePasswordView;


    public SettingsActivity_ViewBinding(SettingsActivity target) {
        // The decor view is the search root, so this works only after the activity has called
        // setContentView; onCreate binds after that call.
        this(target, target.getWindow().getDecorView());
    }

    public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
        this.target = target;
        View view;
        // The description text goes into the exception message if the view is missing, naming the
        // field and the handler that needed it.
        view = Utils.findRequiredView(source, R.id.rlAddNol, "field 'rlAddNol' and method 'rlNolClick'");
        // Checks that the view is a RelativeLayout before storing it in the activity, and throws
        // with the given description if it is not.
        target.rlAddNol = Utils.castView(view, R.id.rlAddNol, "field 'rlAddNol'", RelativeLayout.class);
        rlAddNolView = view;
        // ButterKnife's debouncing listener ignores further taps on any debounced view until the
        // next main-thread message runs. A fast double tap therefore reaches the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.rlNolClick();
            }
        });
        // The remaining views are bound for clicks only; the activity keeps no field for them.
        view = Utils.findRequiredView(source, R.id.imgClose, "method 'tvCloseClick'");
        imgCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tvCloseClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.deleteAccount, "method 'tvDeleteAccount'");
        deleteAccountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tvDeleteAccount();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlAccountSettings, "method 'rlAccountSettingsClick'");
        rlAccountSettingsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.rlAccountSettingsClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlLogout, "method 'rlLogout'");
        rlLogoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.rlLogout();
            }
        });
        view = Utils.findRequiredView(source, R.id.imgCross, "method 'crossImg'");
        imgCrossView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.crossImg();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlrental, "method 'rlrentalClick'");
        rlrentalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.rlrentalClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlcharger, "method 'rlchargerClick'");
        rlchargerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.rlchargerClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlterms, "method 'rltermsClick'");
        rltermsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.rltermsClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlprivacy, "method 'rlprivacyClick'");
        rlprivacyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.rlprivacyClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlChangePassword, "method 'passwordChange'");
        rlChangePasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.passwordChange();
            }
        });
    }

    @Override
    public void unbind() {
        SettingsActivity target = this.target;
        // The null target marks bindings that are already cleared, so a repeated unbind fails
        // loudly instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the field means the activity no longer holds the layout view after unbinding.
        target.rlAddNol = null;

        // The anonymous listeners capture the activity, so removing them stops the views from
        // keeping it reachable.
        rlAddNolView.setOnClickListener(null);
        rlAddNolView = null;
        imgCloseView.setOnClickListener(null);
        imgCloseView = null;
        deleteAccountView.setOnClickListener(null);
        deleteAccountView = null;
        rlAccountSettingsView.setOnClickListener(null);
        rlAccountSettingsView = null;
        rlLogoutView.setOnClickListener(null);
        rlLogoutView = null;
        imgCrossView.setOnClickListener(null);
        imgCrossView = null;
        rlrentalView.setOnClickListener(null);
        rlrentalView = null;
        rlchargerView.setOnClickListener(null);
        rlchargerView = null;
        rltermsView.setOnClickListener(null);
        rltermsView = null;
        rlprivacyView.setOnClickListener(null);
        rlprivacyView = null;
        rlChangePasswordView.setOnClickListener(null);
        rlChangePasswordView = null;
    }
}
