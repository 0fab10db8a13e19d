/*
 * Invite-and-earn page on the shared title-bar layout: it sets its title and closes on the close
 * icon, and does nothing else.
 */
package com.elnorio.main.inviteAndEarn;

import android.os.Bundle;
import android.widget.TextView;

import com.elnorio.R;
import com.elnorio.utils.LMTBaseActivity;

/**
 * Invite and earn screen.
 */
public class InviteAndEarnActivity extends LMTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_title_bar);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.title_invite);
        findViewById(R.id.imgClose).setOnClickListener(v -> finish());
    }
}
