/*
 * Ride history page using only the shared title-bar layout: it sets the history title and finishes
 * when the close icon is tapped.
 */
package com.elnorio.main.History;

import android.os.Bundle;
import android.widget.TextView;

import com.elnorio.R;
import com.elnorio.utils.LMTBaseActivity;

/**
 * Ride history screen.
 */
public class History_Activity extends LMTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_title_bar);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.title_history);
        findViewById(R.id.imgClose).setOnClickListener(v -> finish());
    }
}
