/*
 * Shows the mobile number from the OtpMatter, then on verify passes its token and the typed code
 * to the Transit payment instance's unlinkPaymentCard. Success passes the card number to
 * Session.nolCardRefresh and closes the screen. Failure keeps the screen open with the library's
 * message, so the user can retry.
 */
package com.elnorio.main.noll;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elnorio.R;
import com.elnorio.model.OtpMatter;
import com.elnorio.utils.LMTBaseActivity;
import com.elnorio.utils.Session;
import com.snowballtech.transit.rta.Transit;
import com.snowballtech.transit.rta.TransitCallback;
import com.snowballtech.transit.rta.TransitException;
import com.snowballtech.transit.rta.module.payment.TransitPaymentCard;

/**
 * Nol card code screen, opened with the "negi" OtpMatter (unlink): the code sent to the mobile unlinks the card,
 * then the nol card lists are refreshed.
 */
public class ElnorioOtpTwoActivity extends LMTBaseActivity {
    /**
     * Supplies the mobile number for the label, the token for the unlink call, and the card number
     * passed to Session on success.
     */
    private OtpMatter otpMatter;
    private EditText edOtp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        otpMatter = (OtpMatter) getIntent().getSerializableExtra("negi");
        ((TextView) findViewById(R.id.txtTitle)).setText(R.string.title_nol_otp);
        ((TextView) findViewById(R.id.txtVerifyMobileNo)).setText(getString(R.string.verification_sent_to, otpMatter.getMobile()));
        edOtp = findViewById(R.id.edOtp);
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
        findViewById(R.id.btnVerify).setOnClickListener(v -> verifyOtp());
    }

    private void verifyOtp() {
        String otp = edOtp.getText().toString().trim();
        // Trimming first means a code of only spaces counts as empty and never reaches the unlink
        // call.
        if (otp.isEmpty()) {
            Toast.makeText(this, "Please enter the code", Toast.LENGTH_SHORT).show();
            return;
        }
        // Dismissed again in both the success and failure callbacks below.
        myProgressDialog.setProgress(false);
        Transit.getPaymentInstance().unlinkPaymentCard(otpMatter.getToken(), otp, new TransitCallback<TransitPaymentCard>() {
            @Override
            public void onSuccess(TransitPaymentCard result) {
                myProgressDialog.dismissProgress();
                Session.nolCardRefresh(otpMatter.getCardNumber());
                finish();
            }

            @Override
            public void onFail(TransitException e) {
                myProgressDialog.dismissProgress();
                Toast.makeText(ElnorioOtpTwoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
