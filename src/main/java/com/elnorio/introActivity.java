/*
 * Static how-to-ride page: it fills the shared title-bar layout with its title and closes on the
 * close icon, with no other behavior.
 */
package com.elnorio;

import android.os.Bundle;
import android.widget.TextView;

import com.elnorio.utils.LMTBaseActivity;

/**
 * How-to-ride screen.
 */
public class introActivity extends LMTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_title_bar);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.title_how_to_ride);
        findViewById(R.id.imgClose).setOnClickListener(v -> finish());
    }
}
