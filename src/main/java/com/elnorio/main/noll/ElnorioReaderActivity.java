/*
 * Reads a ReaderMatter from the "ReaderType" extra and starts the Transit payment as soon as the
 * screen is created, using its transaction and card numbers. On success it notifies Session in a
 * fixed order: screen update, plan-screen close only for "Plans" recharges, then data update. Both
 * outcomes finish this screen; failure first shows the library's message.
 */
package com.elnorio.main.noll;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.elnorio.R;
import com.elnorio.model.ReaderMatter;
import com.elnorio.utils.LMTBaseActivity;
import com.elnorio.utils.Session;
import com.snowballtech.transit.rta.Transit;
import com.snowballtech.transit.rta.TransitCallback;
import com.snowballtech.transit.rta.TransitException;
import com.snowballtech.transit.rta.module.payment.TransitPaymentCard;

/**
 * Nol card reader screen, opened with the "ReaderType" ReaderMatter (payment): the card held to the phone pays the
 * transaction, then the top-up or plan screen closes and home shows the new balance or minutes.
 */
public class ElnorioReaderActivity extends LMTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_page);
        ReaderMatter matter = (ReaderMatter) getIntent().getSerializableExtra("ReaderType");
        ((TextView) findViewById(R.id.txtTitle)).setText(R.string.title_nol_reader);
        ((TextView) findViewById(R.id.txtInfo)).setText(R.string.nol_hold_card);
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
        Transit.getPaymentInstance().pay(matter.getTransactionNumber(), matter.getCardNumber(), new TransitCallback<TransitPaymentCard>() {
            @Override
            public void onSuccess(TransitPaymentCard result) {
                Session.nolScreenUpdate();
                // With the literal on the left, a null recharge type cannot throw here; any type
                // other than "Plans" leaves the plan screen open.
                if ("Plans".equals(matter.getTypeOfRecharge())) Session.destroyPlanScreen();
                Session.nolDataUpdate();
                finish();
            }

            @Override
            public void onFail(TransitException e) {
                Toast.makeText(ElnorioReaderActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                // Finishing on failure too returns the user to the calling screen to start again.
                finish();
            }
        });
    }
}
