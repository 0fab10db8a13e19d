package com.elnorio.main.collective_charger;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnorio.R;
import com.elnorio.main.scanToRide.ScanQrActivity;
import com.elnorio.model.Scooter;
import com.elnorio.retrofitUtil.RetrofitUtil;
import com.elnorio.services.ScooterService;
import com.elnorio.utils.LMTBaseActivity;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Lists the scooters the charger has collected. "Drop" opens the scanner on its drop-off page.
 */
public class Collective_Charger_Activity extends LMTBaseActivity {

    public CompositeSubscription subscriptions = new CompositeSubscription();
    LinearLayout llRows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rides_list_activity);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.title_collected);
        findViewById(R.id.imgClose).setOnClickListener(v -> finish());
        llRows = findViewById(R.id.llRows);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getCollectedScooters();
    }

    private void getCollectedScooters() {
        myProgressDialog.setProgress(false);
        subscriptions.add(RetrofitUtil.createRxResource(this, ScooterService.class).getColletedScooter()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    myProgressDialog.dismissProgress();
                    if (response.code() == 200) {
                        llRows.removeAllViews();
                        for (Scooter scooter : response.body().getCollected_skurtts()) {
                            View row = getLayoutInflater().inflate(R.layout.rides_list_row, llRows, false);
                            ((TextView) row.findViewById(R.id.tvRowText)).setText(getString(R.string.row_scooter, scooter.getScooter_no()));
                            TextView action = row.findViewById(R.id.btnRowAction);
                            action.setText(R.string.drop_scooter);
                            action.setOnClickListener(v -> {
                                Intent intent = new Intent(this, ScanQrActivity.class);
                                intent.putExtra("Page", "CollectScooter");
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
