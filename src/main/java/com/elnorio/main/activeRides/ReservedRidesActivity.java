/*
 * Reserved-scooter list built on RowsListActivity. Tapping unlock stores the scooter number in the
 * static MainActivity2.scooterNoReserved field, broadcasts "openScanRide" limited to this app's
 * package, and closes, leaving the home screen to act on both.
 */
package com.elnorio.main.activeRides;

import android.content.Intent;
import android.os.Bundle;

import com.elnorio.R;
import com.elnorio.main.MainActivity2;
import com.elnorio.model.Scooter;
import com.elnorio.retrofitUtil.RetrofitUtil;
import com.elnorio.services.ScooterService;

/**
 * Lists the reserved scooters. "Unlock" asks home to open the scanner for that scooter.
 */
public class ReservedRidesActivity extends RowsListActivity<Scooter> {

    @Override
    protected int title() {
        return R.string.title_reserved_rides;
    }

    @Override
    protected String rowText(Scooter scooter) {
        return getString(R.string.row_scooter, scooter.getScooter_no());
    }

    @Override
    protected int actionText() {
        return R.string.unlock_scooter;
    }

    @Override
    protected void onAction(Scooter scooter) {
        // The field is set before the broadcast goes out, so whoever handles the broadcast already
        // sees the number.
        MainActivity2.scooterNoReserved = scooter.getScooter_no();
        sendBroadcast(new Intent("openScanRide").setPackage(getPackageName()));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is fetched once in onCreate, so it is not refetched when the screen resumes.
        load(RetrofitUtil.createRxResource(this, ScooterService.class).getReservedScooters(), body -> body.getScooters());
    }
}
