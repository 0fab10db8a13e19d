/*
 * Intro screen for the charger role. The register button starts RegisterAsAChargerActivity and
 * finishes this one, so pressing back from the form skips this intro.
 */
package com.elnorio.main.becomeACharger;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.elnorio.R;
import com.elnorio.main.becomeACharger.registerAsACharger.RegisterAsAChargerActivity;
import com.elnorio.utils.LMTBaseActivity;

/**
 * Explains the charger role and leads to its registration form.
 */
public class BecomeAChargerActivity extends LMTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.become_a_charger_activity);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.title_become_charger);
        findViewById(R.id.imgClose).setOnClickListener(v -> finish());
        findViewById(R.id.btnRegisterCharger).setOnClickListener(v -> {
            startActivity(new Intent(this, RegisterAsAChargerActivity.class));
            finish();
        });
    }
}
