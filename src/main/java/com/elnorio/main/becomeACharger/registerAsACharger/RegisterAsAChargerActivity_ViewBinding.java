/*
 * Butterknife binder for RegisterAsAChargerActivity. The constructor looks up each required view
 * in the source tree, casts it into the activity's field, and attaches debouncing listeners that
 * call the activity's handlers. The one-argument form binds against the window's decor view. A
 * missing id or wrong view type makes the Utils lookups throw while binding. unbind clears the
 * fields and the listeners.
 */
package com.elnorio.main.becomeACharger.registerAsACharger;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnorio.R;

/**
 * Binds RegisterAsAChargerActivity's views and click handlers, and undoes both in unbind().
 */
public class RegisterAsAChargerActivity_ViewBinding implements Unbinder {
  private RegisterAsAChargerActivity target;

  /**
   * These keep the clickable views so unbind can still remove their listeners after the activity's
   * fields are nulled.
   */
  private View btnNextClickable;
  private View tvSubmitClickable;
  private View imvImage1Clickable;
  private View imvImage2Clickable;

  public RegisterAsAChargerActivity_ViewBinding(RegisterAsAChargerActivity target) {
    // The decor view covers the whole window, so setContentView must have run before this
    // constructor.
    this(target, target.getWindow().getDecorView());
  }

  public RegisterAsAChargerActivity_ViewBinding(final RegisterAsAChargerActivity target, View source) {
    this.target = target;

    View view;
    // The description string only appears in the error raised when the view is missing, naming
    // both the field and the handler that depend on it.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'tvnextClick'");
    target.btn_next = Utils.castView(view, R.id.btn_next, "field 'btn_next'", AppCompatButton.class);
    btnNextClickable = view;
    // DebouncingOnClickListener drops repeat clicks arriving in the same main-thread frame, so a
    // quick double tap calls tvnextClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvnextClick();
      }
    });
    // The id is tvSubmit, but it is bound as an AppCompatButton into btn_submit, so the cast fails
    // if the layout declares another view type there.
    view = Utils.findRequiredView(source, R.id.tvSubmit, "field 'btn_submit' and method 'tvSubmitClick'");
    target.btn_submit = Utils.castView(view, R.id.tvSubmit, "field 'btn_submit'", AppCompatButton.class);
    tvSubmitClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvSubmitClick();
      }
    });
    // Views without handlers use findRequiredViewAsType, which finds and casts in one step.
    target.first_view = Utils.findRequiredViewAsType(source, R.id.first_view, "field 'first_view'", ConstraintLayout.class);
    target.second_view = Utils.findRequiredViewAsType(source, R.id.second_view, "field 'second_view'", ConstraintLayout.class);
    target.et_fname = Utils.findRequiredViewAsType(source, R.id.et_fname, "field 'et_fname'", EditText.class);
    target.et_lname = Utils.findRequiredViewAsType(source, R.id.et_lname, "field 'et_lname'", EditText.class);
    target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", EditText.class);
    target.et_contact_no = Utils.findRequiredViewAsType(source, R.id.et_contact_no, "field 'et_contact_no'", EditText.class);
    target.ccp = Utils.findRequiredViewAsType(source, R.id.ccp, "field 'ccp'", TextView.class);
    target.et_nationality = Utils.findRequiredViewAsType(source, R.id.et_nationality, "field 'et_nationality'", EditText.class);
    target.et_address = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'et_address'", AutoCompleteTextView.class);
    target.et_street_name = Utils.findRequiredViewAsType(source, R.id.et_street_name, "field 'et_street_name'", EditText.class);
    target.et_building_name = Utils.findRequiredViewAsType(source, R.id.et_building_name, "field 'et_building_name'", EditText.class);
    target.et_apartment_no = Utils.findRequiredViewAsType(source, R.id.et_apartment_no, "field 'et_apartment_no'", EditText.class);
    target.et_bank_name = Utils.findRequiredViewAsType(source, R.id.et_bank_name, "field 'et_bank_name'", EditText.class);
    target.et_account_no = Utils.findRequiredViewAsType(source, R.id.et_account_no, "field 'et_account_no'", EditText.class);
    target.et_iban = Utils.findRequiredViewAsType(source, R.id.et_iban, "field 'et_iban'", EditText.class);
    // Both image views call set_image1 with the clicked view, so that view is the only thing
    // telling the handler which image was tapped.
    view = Utils.findRequiredView(source, R.id.imv_image1, "field 'imv_image1' and method 'set_image1'");
    target.imv_image1 = Utils.castView(view, R.id.imv_image1, "field 'imv_image1'", ImageView.class);
    imvImage1Clickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.set_image1(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imv_image2, "field 'imv_image2' and method 'set_image1'");
    target.imv_image2 = Utils.castView(view, R.id.imv_image2, "field 'imv_image2'", ImageView.class);
    imvImage2Clickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.set_image1(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterAsAChargerActivity target = this.target;
    // A second unbind call throws here, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_next = null;
    target.btn_submit = null;
    target.first_view = null;
    target.second_view = null;
    target.et_fname = null;
    target.et_lname = null;
    target.et_email = null;
    target.et_contact_no = null;
    target.ccp = null;
    target.et_nationality = null;
    target.et_address = null;
    target.et_street_name = null;
    target.et_building_name = null;
    target.et_apartment_no = null;
    target.et_bank_name = null;
    target.et_account_no = null;
    target.et_iban = null;
    target.imv_image1 = null;
    target.imv_image2 = null;

    // Listeners come off the stored views, not the activity's fields, which are already null at
    // this point.
    btnNextClickable.setOnClickListener(null);
    btnNextClickable = null;
    tvSubmitClickable.setOnClickListener(null);
    tvSubmitClickable = null;
    imvImage1Clickable.setOnClickListener(null);
    imvImage1Clickable = null;
    imvImage2Clickable.setOnClickListener(null);
    imvImage2Clickable = null;
  }
}
