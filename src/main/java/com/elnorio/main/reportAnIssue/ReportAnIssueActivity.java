/*
 * Swaps report forms into containerReport on button taps, always through show. show gives each new
 * form a fresh argument bundle carrying this activity's "qrcode" extra. The faulty-scooter form is
 * shown by default on first creation only.
 */
package com.elnorio.main.reportAnIssue;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elnorio.R;
import com.elnorio.main.reportAnIssue.faultyScooter.FaultyScooterIssueFragment;
import com.elnorio.main.reportAnIssue.illegalParking.IllegalParkingIssueFragment;
import com.elnorio.main.reportAnIssue.otherIssues.OtherIssueFragment;
import com.elnorio.utils.LMTBaseActivity;

/**
 * Hosts the three report forms, one at a time, and hands its "qrcode" extra on to each of them.
 */
public class ReportAnIssueActivity extends LMTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_an_issue_activity);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.title_report);
        findViewById(R.id.imgClose).setOnClickListener(v -> finish());
        findViewById(R.id.btnFaulty).setOnClickListener(v -> show(new FaultyScooterIssueFragment()));
        findViewById(R.id.btnParking).setOnClickListener(v -> show(new IllegalParkingIssueFragment()));
        findViewById(R.id.btnOther).setOnClickListener(v -> show(new OtherIssueFragment()));
        // On recreation the fragment manager restores the form that was showing, and adding the
        // default again would replace it.
        if (savedInstanceState == null) {
            show(new FaultyScooterIssueFragment());
        }
    }

    private void show(Fragment fragment) {
        Bundle args = new Bundle();
        args.putString("qrcode", getIntent().getStringExtra("qrcode"));
        fragment.setArguments(args);
        // replace removes whatever form is in the container, and no back-stack entry is added, so
        // back closes the activity instead of returning to the previous form.
        getSupportFragmentManager().beginTransaction().replace(R.id.containerReport, fragment).commit();
    }
}
