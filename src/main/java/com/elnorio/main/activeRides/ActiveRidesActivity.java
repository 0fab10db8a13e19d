package com.elnorio.main.activeRides;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnorio.R;
import com.elnorio.main.scanToRide.ScanQrActivity;
import com.elnorio.model.Ride;
import com.elnorio.retrofitUtil.RetrofitUtil;
import com.elnorio.services.ScooterService;
import com.elnorio.utils.LMTBaseActivity;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Lists the user's active rides. "End ride" opens the scanner, which must read the ride's scooter.
 */
public class ActiveRidesActivity extends LMTBaseActivity {

    public CompositeSubscription subscriptions = new CompositeSubscription();
    LinearLayout llRows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rides_list_activity);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.title_active_rides);
        findViewById(R.id.imgClose).setOnClickListener(v -> finish());
        llRows = findViewById(R.id.llRows);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getActiveRides();
    }

    private void getActiveRides() {
        myProgressDialog.setProgress(false);
        subscriptions.add(RetrofitUtil.createRxResource(this, ScooterService.class).activeRides()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    myProgressDialog.dismissProgress();
                    if (response.code() == 200) {
                        llRows.removeAllViews();
                        for (Ride ride : response.body().getActive_rides()) {
                            String no = ride.getScooter().getScooter_no() + "";
                            View row = getLayoutInflater().inflate(R.layout.rides_list_row, llRows, false);
                            ((TextView) row.findViewById(R.id.tvRowText)).setText(getString(R.string.row_scooter, no)
                                    + "\n" + getString(R.string.row_ride_cost, ride.getRide_cost() + ""));
                            TextView action = row.findViewById(R.id.btnRowAction);
                            action.setText(R.string.end_ride);
                            action.setOnClickListener(v -> {
                                Intent intent = new Intent(this, ScanQrActivity.class);
                                intent.putExtra("Page", "active_ride");
                                intent.putExtra("qrcode_", no);
                                startActivity(intent);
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
