/*
 * Shows a page with a title bar whose title is the charger-earnings string and whose close image
 * finishes the activity; nothing else is loaded.
 */
package com.elnorio.main.wallet.earnedAsACharger;

import android.os.Bundle;
import android.widget.TextView;

import com.elnorio.R;
import com.elnorio.utils.LMTBaseActivity;

/**
 * Charger earnings screen.
 */
public class EarnerAsAChargerActivity extends LMTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_title_bar);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.title_charger_earnings);
        findViewById(R.id.imgClose).setOnClickListener(v -> finish());
    }
}
