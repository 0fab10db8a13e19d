package com.elnorio.main.noll;

import android.os.Bundle;
import android.widget.TextView;

import com.elnorio.R;
import com.elnorio.utils.LMTBaseActivity;

/**
 * Nol card code screen, opened with the "negi" OtpMatter (unlink).
 */
public class ElnorioOtpTwoActivity extends LMTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_page);
        ((TextView) findViewById(R.id.txtTitle)).setText(R.string.title_nol_otp);
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
    }
}
