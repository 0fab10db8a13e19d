/*
 * Active-ride list built on RowsListActivity. Each row shows the scooter number and ride cost. Its
 * end-ride button opens ScanQrActivity on the "active_ride" page, passing that scooter number as
 * "qrcode_".
 */
package com.elnorio.main.activeRides;

import android.content.Intent;

import com.elnorio.R;
import com.elnorio.main.scanToRide.ScanQrActivity;
import com.elnorio.model.Ride;
import com.elnorio.retrofitUtil.RetrofitUtil;
import com.elnorio.services.ScooterService;

/**
 * Lists the user's active rides. "End ride" opens the scanner, which must read the ride's scooter.
 */
public class ActiveRidesActivity extends RowsListActivity<Ride> {

    @Override
    protected int title() {
        return R.string.title_active_rides;
    }

    @Override
    protected String rowText(Ride ride) {
        return getString(R.string.row_scooter, ride.getScooter().getScooter_no())
                + "\n" + getString(R.string.row_ride_cost, ride.getRide_cost() + "");
    }

    @Override
    protected int actionText() {
        return R.string.end_ride;
    }

    @Override
    protected void onAction(Ride ride) {
        Intent intent = new Intent(this, ScanQrActivity.class);
        intent.putExtra("Page", "active_ride");
        // Concatenating with an empty string stores the scooter number as a String extra.
        intent.putExtra("qrcode_", ride.getScooter().getScooter_no() + "");
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreate refetches the list each time the screen returns
        // to the front, for example after the scanner closes, so the rows reflect rides ended from
        // there.
        load(RetrofitUtil.createRxResource(this, ScooterService.class).activeRides(), body -> body.getActive_rides());
    }
}
