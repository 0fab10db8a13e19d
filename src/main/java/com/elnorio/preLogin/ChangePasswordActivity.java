/*
 * Opens the shared plain-page layout, sets its title to the change-password string, and makes the
 * back image finish the activity.
 */
package com.elnorio.preLogin;

import android.os.Bundle;
import android.widget.TextView;

import com.elnorio.R;
import com.elnorio.utils.LMTBaseActivity;

public class ChangePasswordActivity extends LMTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_page);
        ((TextView) findViewById(R.id.txtTitle)).setText(R.string.title_change_password);
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
    }
}
