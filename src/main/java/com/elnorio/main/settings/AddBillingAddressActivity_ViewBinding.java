/*
 * Binds AddBillingAddressActivity's fields to views by ID and wires its click handlers, then
 * undoes both in unbind(). Each lookup is required, so a missing ID fails at construction with a
 * message naming the field or method. Four views, both the email and phone fields and their two
 * rows, are bound as fields and also route clicks to onViewClicked. Two further views call
 * tvCloseClick and tvSignUpClick. Every clickable view is kept so that unbind() can detach its
 * listener.
 */
package com.elnorio.main.settings;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hbb20.CountryCodePicker;
import com.elnorio.R;

/**
 * Keeps the target and each clickable view. unbind() needs these to clear the fields and remove
 * the listeners.
 */
public class AddBillingAddressActivity_ViewBinding implements Unbinder {
    private AddBillingAddressActivity target;
    private View edMailView;
    private View edPhoneView;
    private View imgCloseView;
    private View llChangeEmailView;
    private View llChangePhoneView;
    private View tvAddBillingAddressView;

    public AddBillingAddressActivity_ViewBinding(AddBillingAddressActivity target) {
        // Uses the window's decor view as the search root, so IDs anywhere in the activity's
        // layout resolve.
        this(target, target.getWindow().getDecorView());
    }

    public AddBillingAddressActivity_ViewBinding(final AddBillingAddressActivity target, View source) {
        this.target = target;
        // Utils.findRequiredViewAsType throws IllegalStateException, quoting the given
        // description, when the ID is absent or the view has another type.
        target.ccp = Utils.findRequiredViewAsType(source, R.id.ccp, "field 'ccp'", CountryCodePicker.class);
        target.edFirstName = Utils.findRequiredViewAsType(source, R.id.edFirstName, "field 'edFirstName'", EditText.class);
        target.edLastName = Utils.findRequiredViewAsType(source, R.id.edLastName, "field 'edLastName'", EditText.class);
        target.ed_address = Utils.findRequiredViewAsType(source, R.id.ed_address, "field 'ed_address'", EditText.class);
        target.edNationality = Utils.findRequiredViewAsType(source, R.id.edNationality, "field 'edNationality'", EditText.class);
        target.imv_profile_image = Utils.findRequiredViewAsType(source, R.id.imv_profile_image, "field 'imv_profile_image'", ImageView.class);
        // This view is both a field and a click target. It is looked up as a plain View, cast for
        // the field, and stored so unbind() can remove its listener.
        View view = Utils.findRequiredView(source, R.id.edMail, "field 'edMail' and method 'onViewClicked'");
        target.edMail = Utils.castView(view, R.id.edMail, "field 'edMail'", AppCompatEditText.class);
        this.edMailView = view;
        // ButterKnife's debouncing listener ignores a click that follows another before the main
        // thread's next loop. This keeps a double tap from starting two change screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.edPhone, "field 'edPhone' and method 'onViewClicked'");
        target.edPhone = Utils.castView(view2, R.id.edPhone, "field 'edPhone'", AppCompatEditText.class);
        this.edPhoneView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.txtChangeEmail = Utils.findRequiredViewAsType(source, R.id.txtChangeEmail, "field 'txtChangeEmail'", TextView.class);
        target.txtChangePhone = Utils.findRequiredViewAsType(source, R.id.txtChangePhone, "field 'txtChangePhone'", TextView.class);
        View view3 = Utils.findRequiredView(source, R.id.llChangeEmail, "field 'llChangeEmail' and method 'onViewClicked'");
        target.llChangeEmail = Utils.castView(view3, R.id.llChangeEmail, "field 'llChangeEmail'", LinearLayout.class);
        this.llChangeEmailView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.llChangePhone, "field 'llChangePhone' and method 'onViewClicked'");
        target.llChangePhone = Utils.castView(view4, R.id.llChangePhone, "field 'llChangePhone'", LinearLayout.class);
        this.llChangePhoneView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // imgClose and tvAddBillingAddress bind only a method, so no activity field is set for
        // them.
        View view5 = Utils.findRequiredView(source, R.id.imgClose, "method 'tvCloseClick'");
        this.imgCloseView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tvCloseClick();
            }
        });
        View view6 = Utils.findRequiredView(source, R.id.tvAddBillingAddress, "method 'tvSignUpClick'");
        this.tvAddBillingAddressView = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tvSignUpClick();
            }
        });
    }

    /**
     * Nulls the target first, clears every bound field and removes each listener, so the views
     * stop referring to the activity.
     */
    @Override
    public void unbind() {
        AddBillingAddressActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.ccp = null;
            target.edFirstName = null;
            target.edLastName = null;
            target.ed_address = null;
            target.edNationality = null;
            target.imv_profile_image = null;
            target.edMail = null;
            target.edPhone = null;
            target.txtChangeEmail = null;
            target.txtChangePhone = null;
            target.llChangeEmail = null;
            target.llChangePhone = null;
            this.edMailView.setOnClickListener(null);
            this.edMailView = null;
            this.edPhoneView.setOnClickListener(null);
            this.edPhoneView = null;
            this.llChangeEmailView.setOnClickListener(null);
            this.llChangeEmailView = null;
            this.llChangePhoneView.setOnClickListener(null);
            this.llChangePhoneView = null;
            this.imgCloseView.setOnClickListener(null);
            this.imgCloseView = null;
            this.tvAddBillingAddressView.setOnClickListener(null);
            this.tvAddBillingAddressView = null;
            return;
        }
        // Reached on a second call, after target was already set to null.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
