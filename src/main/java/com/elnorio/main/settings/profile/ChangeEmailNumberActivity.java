/*
 * Shows a read-only change-email or change-phone page: the "changeName" extra picks the title, the
 * info line shows the "changeID" value, and the back image finishes the activity.
 */
package com.elnorio.main.settings.profile;

import android.os.Bundle;
import android.widget.TextView;

import com.elnorio.R;
import com.elnorio.utils.LMTBaseActivity;

/**
 * Shows the email or phone ("changeName") being changed and its current value ("changeID").
 */
public class ChangeEmailNumberActivity extends LMTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_page);
        // Only the exact string "phone" selects the phone title; a missing or other extra means
        // email.
        boolean phone = "phone".equals(getIntent().getStringExtra("changeName"));
        ((TextView) findViewById(R.id.txtTitle)).setText(phone ? R.string.title_change_phone : R.string.title_change_email);
        // A country code and a space lead the value only for a phone with a non-null code.
        String countryCode = getIntent().getStringExtra("countryCode");
        ((TextView) findViewById(R.id.txtInfo)).setText((phone && countryCode != null ? countryCode + " " : "") + getIntent().getStringExtra("changeID"));
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
    }
}
