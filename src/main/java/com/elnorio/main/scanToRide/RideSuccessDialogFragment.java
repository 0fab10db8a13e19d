package com.elnorio.main.scanToRide;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elnorio.R;
import com.elnorio.model.RideEndResponse;
import com.elnorio.utils.LMTBaseActivity;

/**
 * A dialog-themed Activity, despite its name: the summary of a ride that has just ended, from the
 * "data" extra (RideEndResponse as JSON).
 */
public class RideSuccessDialogFragment extends LMTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ride_success_activity);
        RideEndResponse ride = new Gson().fromJson(getIntent().getStringExtra("data"), RideEndResponse.class);
        if (ride != null) {
            ((TextView) findViewById(R.id.tvRideDetails)).setText(getString(R.string.ride_end_details,
                    ride.getScooter_no(), ride.getRide_duration_secs() == null ? 0 : ride.getRide_duration_secs() / 60,
                    ride.getCurrency(), ride.getRide_cost()));
        }
        findViewById(R.id.btnOk).setOnClickListener(v -> finish());
    }
}
