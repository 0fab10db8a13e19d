package com.elnorio.main.noll;

import android.os.Bundle;
import android.widget.TextView;

import com.elnorio.R;
import com.elnorio.utils.LMTBaseActivity;

/**
 * Nol card reader screen, opened with the "ReaderType" ReaderMatter (payment).
 */
public class ElnorioReaderActivity extends LMTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_page);
        ((TextView) findViewById(R.id.txtTitle)).setText(R.string.title_nol_reader);
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
    }
}
