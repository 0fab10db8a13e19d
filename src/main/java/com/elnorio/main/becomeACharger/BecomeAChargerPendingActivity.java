/*
 * Waiting page on the shared title-bar layout: it only sets the charger-pending title and closes
 * on the close icon, with no status check of its own.
 */
package com.elnorio.main.becomeACharger;

import android.os.Bundle;
import android.widget.TextView;

import com.elnorio.R;
import com.elnorio.utils.LMTBaseActivity;

/**
 * Shown while a charger request waits for approval.
 */
public class BecomeAChargerPendingActivity extends LMTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_title_bar);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.title_charger_pending);
        findViewById(R.id.imgClose).setOnClickListener(v -> finish());
    }
}
