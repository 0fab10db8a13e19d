package com.elnorio.preLogin;

import android.os.Bundle;
import android.widget.TextView;

import com.elnorio.R;
import com.elnorio.utils.LMTBaseActivity;

/**
 * SignUpActivity's next step: shows the email and promo code it was given, with a phone field.
 */
public class EnterPhoneNumberActivity extends LMTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_phone_number);
        ((TextView) findViewById(R.id.txtTitle)).setText(R.string.title_enter_phone);
        ((TextView) findViewById(R.id.txtInfo)).setText(getString(R.string.enter_phone_info,
                getIntent().getStringExtra("email"), getIntent().getStringExtra("promo")));
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
    }
}
