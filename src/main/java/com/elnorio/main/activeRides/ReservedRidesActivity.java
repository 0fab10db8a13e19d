package com.elnorio.main.activeRides;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnorio.R;
import com.elnorio.main.MainActivity2;
import com.elnorio.model.Scooter;
import com.elnorio.retrofitUtil.RetrofitUtil;
import com.elnorio.services.ScooterService;
import com.elnorio.utils.LMTBaseActivity;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Lists the reserved scooters. "Unlock" asks home to open the scanner for that scooter.
 */
public class ReservedRidesActivity extends LMTBaseActivity {

    public CompositeSubscription subscriptions = new CompositeSubscription();
    LinearLayout llRows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rides_list_activity);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.title_reserved_rides);
        findViewById(R.id.imgClose).setOnClickListener(v -> finish());
        llRows = findViewById(R.id.llRows);
        getReservedScooters();
    }

    private void getReservedScooters() {
        myProgressDialog.setProgress(false);
        subscriptions.add(RetrofitUtil.createRxResource(this, ScooterService.class).getReservedScooters()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    myProgressDialog.dismissProgress();
                    if (response.code() == 200) {
                        for (Scooter scooter : response.body().getScooters()) {
                            View row = getLayoutInflater().inflate(R.layout.rides_list_row, llRows, false);
                            ((TextView) row.findViewById(R.id.tvRowText)).setText(getString(R.string.row_scooter, scooter.getScooter_no()));
                            TextView action = row.findViewById(R.id.btnRowAction);
                            action.setText(R.string.unlock_scooter);
                            action.setOnClickListener(v -> {
                                MainActivity2.scooterNoReserved = scooter.getScooter_no();
                                sendBroadcast(new Intent("openScanRide").setPackage(getPackageName()));
                                finish();
                            });
                            llRows.addView(row);
                        }
                        findViewById(R.id.tvEmpty).setVisibility(llRows.getChildCount() == 0 ? View.VISIBLE : View.GONE);
                    } else if (response.code() == 401) {
                        dialogSessionExpired();
                    } else {
                        try {
                            String errors = new JSONObject(response.errorBody().string()).getJSONObject("status").getString("error");
                            tost_pop(errors.substring(2, errors.length() - 2));
                        } catch (Exception e) {
                        }
                    }
                }, e -> myProgressDialog.dismissProgress()));
    }
}
