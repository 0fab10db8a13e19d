/*
 * Checks the billing-address screen against the fake backend: it is opened from the wallet, filled
 * from the stored billing address and the signed-in user, validated on submit, and its JSON result
 * is passed back through the wallet to the server and then shown again. TestSupport.signIn gives
 * user "1" the profile values the assertions expect, such as email and phone. The third test
 * covers profiles lacking email, phone or country code.
 */
package com.elnorio.main.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.elnorio.TestSupport;
import com.elnorio.R;
import com.elnorio.main.settings.profile.ChangeEmailNumberActivity;
import com.elnorio.main.wallet.SaveCardsActivity;
import com.elnorio.model.User;
import com.elnorio.model.UserSingleton;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hbb20.CountryCodePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AddBillingAddressActivityTest {

    @Test
    public void billingAddressFromTheWalletIsSavedAndShownAgain() {
        TestSupport.signIn();
        // Only first name, city and country code go into this billing object; the last name and
        // address the screen shows are not in it, so they come from another source.
        JsonObject billing = new JsonObject();
        billing.addProperty("first_name", "Billing");
        billing.addProperty("city", "Mumbai");
        billing.addProperty("country_code", "+91");
        // The object is added to the backend's user record before the wallet opens, so the wallet
        // loads it.
        Backend.users().get("1").add("billing_address", billing);
        SaveCardsActivity wallet = Robolectric.buildActivity(SaveCardsActivity.class).setup().get();
        TestSupport.click(wallet.findViewById(R.id.txtBillingAddress));
        // The wallet starts the screen for a result; building the screen from that same intent
        // keeps its extras.
        Intent open = shadowOf(wallet).getNextStartedActivityForResult().intent;
        AddBillingAddressActivity activity = Robolectric.buildActivity(AddBillingAddressActivity.class, open).setup().get();
        // Waiting for edNationality, which later shows the city, lets the screen finish filling
        // before fields are read.
        TestSupport.waitFor(() -> ((EditText) activity.findViewById(R.id.edNationality)).length() > 0);
        assertEquals("Billing", ((EditText) activity.findViewById(R.id.edFirstName)).getText().toString());
        assertEquals("Rider", ((EditText) activity.findViewById(R.id.edLastName)).getText().toString());
        assertEquals("Marina Walk 1", ((EditText) activity.findViewById(R.id.ed_address)).getText().toString());
        // Country code "+91" must select "IN" in the picker.
        assertEquals("IN", ((CountryCodePicker) activity.findViewById(R.id.ccp)).getSelectedCountryNameCode());

        ((EditText) activity.findViewById(R.id.ed_address)).setText("Palm Road 7");
        activity.findViewById(R.id.tvAddBillingAddress).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The "data" extra is a JSON string with the address nested under "billing_address".
        JsonObject sent = JsonParser.parseString(shadowOf(activity).getResultIntent().getStringExtra("data"))
                .getAsJsonObject().getAsJsonObject("billing_address");
        assertEquals("Mumbai", sent.get("city").getAsString());
        assertEquals("+91", sent.get("country_code").getAsString());
        assertEquals("rider@example.com", sent.get("email").getAsString());
        assertEquals("501234567", sent.get("mobile_number").getAsString());

        // Handing the result to the wallet makes it save the address; the test waits until the
        // user singleton has address1, then checks the backend holds the edited value.
        shadowOf(wallet).receiveResult(open, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        TestSupport.waitFor(() -> UserSingleton.getInstance().getUser().getBilling_address().getAddress1() != null);
        assertEquals("Palm Road 7", Backend.users().get("1").getAsJsonObject("billing_address").get("address1").getAsString());
        // A fresh screen without the wallet's intent must show the saved address and city.
        AddBillingAddressActivity again = Robolectric.buildActivity(AddBillingAddressActivity.class).setup().get();
        assertEquals("Palm Road 7", ((EditText) again.findViewById(R.id.ed_address)).getText().toString());
        assertEquals("Mumbai", ((EditText) again.findViewById(R.id.edNationality)).getText().toString());
    }

    @Test
    public void requiredFieldsAndTheChangeScreen() {
        TestSupport.signIn();
        AddBillingAddressActivity activity = Robolectric.buildActivity(AddBillingAddressActivity.class).setup().get();
        // settle lets the initial loading finish before submitting.
        TestSupport.settle();
        EditText address = activity.findViewById(R.id.ed_address);
        // An empty address blocks the submit with "Required" and keeps the screen open.
        activity.findViewById(R.id.tvAddBillingAddress).performClick();
        assertEquals("Required", address.getError().toString());
        assertFalse(activity.isFinishing());

        // Idling before the next click keeps it from being dropped right after the first.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.llChangeEmail).performClick();
        // The change row opens ChangeEmailNumberActivity marked as called from billing, for the
        // email field, without finishing.
        Intent change = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChangeEmailNumberActivity.class.getName(), change.getComponent().getClassName());
        assertEquals("Bill", change.getStringExtra("screenBill"));
        assertEquals("email", change.getStringExtra("changeName"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aProfileWithoutEmailOrPhoneTakesTheTypedOnes() {
        TestSupport.signIn();
        // Removing from this object changes the backend's record itself; the singleton is rebuilt
        // from it so the screen sees the same gaps.
        JsonObject profile = Backend.users().get("1");
        profile.remove("email");
        profile.remove("mobile_number");
        UserSingleton.getInstance().setUser(new Gson().fromJson(profile, User.class));
        AddBillingAddressActivity activity = Robolectric.buildActivity(AddBillingAddressActivity.class).setup().get();
        // Waits for the loading dialog to close before reading fields.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        EditText phone = activity.findViewById(R.id.edPhone);
        assertEquals("", phone.getText().toString());
        ((EditText) activity.findViewById(R.id.edMail)).setText("typed@example.com");
        ((EditText) activity.findViewById(R.id.ed_address)).setText("Palm Road 7");
        ((EditText) activity.findViewById(R.id.edNationality)).setText("Dubai");
        // With an email typed but no phone, submit opens the change screen for "phone" instead of
        // returning.
        TestSupport.click(activity.findViewById(R.id.tvAddBillingAddress));
        assertEquals("phone", shadowOf(activity).getNextStartedActivity().getStringExtra("changeName"));

        // Once a phone is typed, submit returns the typed email and phone.
        phone.setText("501234567");
        TestSupport.click(activity.findViewById(R.id.tvAddBillingAddress));
        JsonObject sent = JsonParser.parseString(shadowOf(activity).getResultIntent().getStringExtra("data"))
                .getAsJsonObject().getAsJsonObject("billing_address");
        assertEquals("typed@example.com", sent.get("email").getAsString());
        assertEquals("501234567", sent.get("mobile_number").getAsString());

        // Nor a country code (a Google sign-in): the screen still opens.
        profile.remove("country_code");
        UserSingleton.getInstance().setUser(new Gson().fromJson(profile, User.class));
        // Only opening is checked: setup must not throw without a country code.
        Robolectric.buildActivity(AddBillingAddressActivity.class).setup();
    }
}
