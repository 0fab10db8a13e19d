/*
 * Notifications page on the shared title-bar layout: onCreate sets the notifications title and
 * wires the close icon to finish, with no list of its own.
 */
package com.elnorio.main.notifications;

import android.os.Bundle;
import android.widget.TextView;

import com.elnorio.R;
import com.elnorio.utils.LMTBaseActivity;

/**
 * Notifications screen.
 */
public class NotificationsActivity extends LMTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_title_bar);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.title_notifications);
        findViewById(R.id.imgClose).setOnClickListener(v -> finish());
    }
}
