/*
 * Tests the wallet top-up screen under Robolectric: an amount is typed or picked from a chip,
 * Continue opens a confirm dialog (tvcancel and tvOk), and OK leads to payment by saved card or,
 * with NFC on, by Nol card through the reader screen. Backend.setCardChargesGoThrough decides
 * whether card charges succeed, and balances are read back from UserSingleton. The public static
 * helpers find showing dialogs, lay out list rows, switch NFC on and run the Nol reader flow.
 * ChooseARidePlanActivityTest reuses those helpers, so changing their preconditions affects both
 * classes.
 */
package com.elnorio.main.wallet;

import static com.elnorio.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnorio.TestSupport;
import com.elnorio.R;
import com.elnorio.main.MainActivity2;
import com.elnorio.main.noll.ElnorioOtpTwoActivity;
import com.elnorio.main.noll.ElnorioReaderActivity;
import com.elnorio.model.ReaderMatter;
import com.elnorio.model.UserSingleton;
import com.elnorio.model.User;
import com.elnorio.retrofitUtil.RetrofitUtil;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class TopUpWalletActivityTest {

    /** A phone with NFC hardware, switched on. */
    public static void nfcOn() {
        // Both steps are needed: the feature flag makes the package manager report NFC hardware,
        // and the adapter flag switches it on. Tests that skip nfcOn get no Nol pay option on the
        // payment sheet.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
    }

    /** The newest dialog still showing that holds the view. */
    public static Dialog shown(int viewId) {
        // Walks the shown dialogs from newest to oldest, so the latest match wins, and skips any
        // that are no longer showing. A null result lets tests assert that a dialog is absent.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (d.isShowing() && d.findViewById(viewId) != null) return d;
        }
        return null;
    }

    /** A list row, after a layout pass. */
    public static View row(RecyclerView list, int position) {
        // Measures and lays out the list in a 1000 by 2000 box so that rows are bound before
        // getChildAt. The index counts attached children, so it matches the adapter position only
        // while the first row is at the top.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(position);
    }

    /** Changes the signed-in rider on the stand-in and in the app alike. */
    static void rider(String key, Object value) {
        // Writes the value into Backend's stored user "1" and then rebuilds the app's User from
        // that same JSON, so both sides agree. Gson turns the value into JSON, for example false
        // or an empty array.
        JsonObject u = Backend.users().get("1");
        u.add(key, new Gson().toJsonTree(value));
        UserSingleton.getInstance().setUser(new Gson().fromJson(u, User.class));
    }

    private TopUpWalletActivity open(String screenName) {
        // The ScreenName extra may be null, as in the Nol tests, or "nav".
        Intent intent = new Intent().putExtra("ScreenName", screenName);
        return Robolectric.buildActivity(TopUpWalletActivity.class, intent).setup().get();
    }

    private void continueWith(TopUpWalletActivity activity, String amount) {
        ((EditText) activity.findViewById(R.id.etAmt)).setText(amount);
        // Types the amount and presses Continue. Depending on the amount, this shows the confirm
        // dialog, an error dialog or a toast.
        click(activity.findViewById(R.id.btnContinue));
    }

    @Test
    public void fromSavedCardsAChipTopsUpWithTheSavedCardAndReturnsThere() {
        TestSupport.signIn();
        Backend.setCardChargesGoThrough(true);
        nfcOn();
        SaveCardsActivity cards = Robolectric.buildActivity(SaveCardsActivity.class).setup().get();
        // Waits for the single saved card row before pressing Top up. The intent that Top up
        // starts is used to build the wallet screen, and the last assertion shows that this route
        // returns to SaveCardsActivity.
        TestSupport.waitFor(() -> ((ViewGroup) cards.findViewById(R.id.llCards)).getChildCount() == 1);
        click(cards.findViewById(R.id.btnTopUp));
        Intent topUp = shadowOf(cards).getNextStartedActivity();
        TopUpWalletActivity activity = Robolectric.buildActivity(TopUpWalletActivity.class, topUp).setup().get();

        click(activity.findViewById(R.id.txtFifty));
        assertEquals("50", ((EditText) activity.findViewById(R.id.etAmt)).getText().toString());
        // Picking the 50 chip fills the amount field and turns the chip's text white.
        assertEquals(activity.getColor(R.color.white), ((TextView) activity.findViewById(R.id.txtFifty)).getCurrentTextColor());
        click(activity.findViewById(R.id.btnContinue));
        // OK on the confirm dialog, then the saved card row on the payment sheet.
        click(shown(R.id.tvcancel).findViewById(R.id.tvOk));
        click(shown(R.id.llCards).findViewById(R.id.llCards));
        TestSupport.waitFor(() -> shown(R.id.tvOk) != null);
        assertEquals(activity.getString(R.string.txt_topup_success), ((TextView) shown(R.id.tvOk).findViewById(R.id.tvTitle)).getText().toString());
        click(shown(R.id.tvOk).findViewById(R.id.tvOk));
        TestSupport.waitFor(activity::isFinishing);
        // The balance goes from 50.00 to 100.00 after a top-up of 50, which matches the no-NFC
        // test reaching 75.00 after a top-up of 25.
        assertEquals("100.00", UserSingleton.getInstance().getUser().getWallet().getBalance());
        assertEquals(SaveCardsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nolCardPaysThroughTheReaderAndUnlinksThroughTheOtpScreen() {
        TestSupport.signIn();
        Backend.setCardChargesGoThrough(true);
        nfcOn();
        TopUpWalletActivity activity = open(null);

        continueWith(activity, "100");
        // Typing 100 by hand also highlights the matching 100 chip.
        assertEquals(activity.getColor(R.color.white), ((TextView) activity.findViewById(R.id.txtHundared)).getCurrentTextColor());
        click(shown(R.id.tvcancel).findViewById(R.id.tvOk));
        click(shown(R.id.llNolPay).findViewById(R.id.llNolPay));
        TestSupport.waitFor(() -> shown(R.id.rvNolCard) != null);
        // Unlink on the first Nol card row opens the OTP screen with a "negi" extra.
        click(row(shown(R.id.rvNolCard).findViewById(R.id.rvNolCard), 0).findViewById(R.id.txtUnlink));
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent otp = shadowOf(activity).getNextStartedActivity();
        assertEquals(ElnorioOtpTwoActivity.class.getName(), otp.getComponent().getClassName());
        assertTrue(otp.getSerializableExtra("negi") != null);

        // The top-up screen is still open after the unlink, so the amount is entered and confirmed
        // a second time.
        continueWith(activity, "100");
        click(shown(R.id.tvcancel).findViewById(R.id.tvOk));
        Intent reader = readerOpenedByNolPay(activity);
        assertTrue(reader.getSerializableExtra("ReaderType") instanceof ReaderMatter);
        // The backend records a transaction of 100 before the reader runs. The reader then brings
        // the drawer balance to 150.00, which is 50 plus 100.
        assertEquals("100", Backend.nolTransactions().get(0).get("amount").getAsString());
        paidThroughTheReader(reader, activity, R.id.walletamt, "AED 150.00");
    }

    @Test
    public void nolTransactionOnAnExpiredSessionAsksToSignInAgain() {
        TestSupport.signIn();
        nfcOn();
        TopUpWalletActivity activity = open(null);
        continueWith(activity, "100");
        click(shown(R.id.tvcancel).findViewById(R.id.tvOk));
        click(shown(R.id.llNolPay).findViewById(R.id.llNolPay));
        buyOnAnExpiredSession();
    }

    /** Nol pay on the payment sheet, Buy on the card sheet: the reader screen opens. */
    public static Intent readerOpenedByNolPay(Activity paying) {
        click(shown(R.id.llNolPay).findViewById(R.id.llNolPay));
        TestSupport.waitFor(() -> shown(R.id.rvNolCard) != null);
        click(shown(R.id.rvNolCard).findViewById(R.id.btnBuyNow));
        TestSupport.waitFor(() -> shadowOf(paying).peekNextStartedActivity() != null);
        Intent reader = shadowOf(paying).getNextStartedActivity();
        assertEquals(ElnorioReaderActivity.class.getName(), reader.getComponent().getClassName());
        return reader;
    }

    /** Nol pay was chosen; the session expires before Buy: the transaction's 401 (no body) asks to sign in again. */
    public static void buyOnAnExpiredSession() {
        TestSupport.waitFor(() -> shown(R.id.rvNolCard) != null);
        // The token is replaced after the card sheet has loaded, so only the Buy request carries
        // it.
        RetrofitUtil.saveAuthToken(RuntimeEnvironment.getApplication(), "Bearer expired");
        click(shown(R.id.rvNolCard).findViewById(R.id.btnBuyNow));
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Your session has expired. Please sign in again.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Home is open behind; the reader pays, closes itself and the paying screen, and home's drawer shows the reloaded profile. */
    public static void paidThroughTheReader(Intent reader, Activity paying, int drawerViewId, String shown) {
        // Home is built and settled first so that it is alive when the reader finishes, and its
        // drawer header view is captured before the reader starts.
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        TestSupport.settle();
        TextView view = ((NavigationView) home.findViewById(R.id.navigation_view)).getHeaderView(0).findViewById(drawerViewId);
        ElnorioReaderActivity tap = Robolectric.buildActivity(ElnorioReaderActivity.class, reader).setup().get();
        // The wait covers both the reader closing and the drawer text reaching the expected value,
        // such as "AED 150.00" for the wallet or "30 min" for plans.
        TestSupport.waitFor(() -> tap.isFinishing() && shown.equals(view.getText().toString()));
        assertTrue(paying.isFinishing());
    }

    @Test
    public void amountMustBe25To200UnlessTester() {
        TestSupport.signIn();
        // With clearPlans_topup false, amounts must lie between 25 and 200. Entering 24 gives the
        // amount error, and 201 gives an OK-only dialog without a cancel button.
        rider("clearPlans_topup", false);
        TopUpWalletActivity activity = open("nav");

        continueWith(activity, "24");
        Dialog popup = shown(R.id.tvOk);
        assertEquals(activity.getString(R.string.txtError_topup_amt), ((TextView) popup.findViewById(R.id.tvTitle)).getText().toString());
        click(popup.findViewById(R.id.tvOk));
        continueWith(activity, "201");
        assertTrue(shown(R.id.tvOk) != null && shown(R.id.tvcancel) == null);
        click(shown(R.id.tvOk).findViewById(R.id.tvOk));

        continueWith(activity, "ten");
        // Text that does not parse as a number is reported with a toast.
        assertEquals("Invalid Number", ShadowToast.getTextOfLatestToast());

        // With the flag set to true, 500 passes the range check and reaches the confirm dialog.
        rider("clearPlans_topup", true);
        continueWith(activity, "500");
        assertTrue(shown(R.id.tvcancel) != null);
    }

    @Test
    public void noSavedCardAsksToAddOne() {
        TestSupport.signIn();
        // With no saved cards and Nol off, there is nothing to pay with: a toast asks for a card
        // and no confirm dialog is left showing.
        rider("cards", new JsonArray());
        rider("enable_nol", false);
        TopUpWalletActivity activity = open("nav");
        continueWith(activity, "25");
        TestSupport.waitFor(() -> "Please add card first".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shown(R.id.tvcancel));
    }

    @Test
    public void phoneWithoutNfcGoesStraightToTheSavedCard() {
        TestSupport.signIn();
        // NFC is never switched on here, so OK goes straight to the saved card. The first charge
        // fails because charges were not set to go through, which gives the "not completed" toast.
        TopUpWalletActivity activity = open("nav");
        continueWith(activity, "25");
        click(shown(R.id.tvcancel).findViewById(R.id.tvOk));
        assertNull(shown(R.id.llNolPay));
        TestSupport.waitFor(() -> "Card payment was not completed".equals(ShadowToast.getTextOfLatestToast()));

        // Once charges go through, the same 25 top-up succeeds and the balance becomes 50.00 plus
        // 25, which is 75.00.
        Backend.setCardChargesGoThrough(true);
        continueWith(activity, "25");
        click(shown(R.id.tvcancel).findViewById(R.id.tvOk));
        TestSupport.waitFor(() -> shown(R.id.tvOk) != null);
        click(shown(R.id.tvOk).findViewById(R.id.tvOk));
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("75.00", UserSingleton.getInstance().getUser().getWallet().getBalance());
    }
}
