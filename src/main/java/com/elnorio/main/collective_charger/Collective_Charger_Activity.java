/*
 * Collected-scooter list for chargers built on RowsListActivity. Each row shows a scooter number,
 * and the drop button opens ScanQrActivity on the "CollectScooter" page. The list reloads on each
 * onResume, so it is refetched after the scanner closes.
 */
package com.elnorio.main.collective_charger;

import android.content.Intent;

import com.elnorio.R;
import com.elnorio.main.activeRides.RowsListActivity;
import com.elnorio.main.scanToRide.ScanQrActivity;
import com.elnorio.model.Scooter;
import com.elnorio.retrofitUtil.RetrofitUtil;
import com.elnorio.services.ScooterService;

/**
 * The scooters this charger has collected. "Drop" opens the scanner on its drop-off page.
 */
public class Collective_Charger_Activity extends RowsListActivity<Scooter> {

    @Override
    protected int title() {
        return R.string.title_collected;
    }

    @Override
    protected String rowText(Scooter scooter) {
        return getString(R.string.row_scooter, scooter.getScooter_no());
    }

    @Override
    protected int actionText() {
        return R.string.drop_scooter;
    }

    @Override
    protected void onAction(Scooter scooter) {
        // Unlike the active-ride screen, no scooter number is passed, so the scanner has to obtain
        // the code itself.
        Intent intent = new Intent(this, ScanQrActivity.class);
        intent.putExtra("Page", "CollectScooter");
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        load(RetrofitUtil.createRxResource(this, ScooterService.class).getColletedScooter(), body -> body.getCollected_skurtts());
    }
}
