/*
 * Base for the list screens: subclasses supply the title, row text, button label and button
 * action, and call load with an Rx call plus a function that pulls the items out of the response
 * body. load runs the request on the io scheduler. Back on the main thread it rebuilds the rows,
 * or handles 401 and other error codes.
 */
package com.elnorio.main.activeRides;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnorio.R;
import com.elnorio.utils.LMTBaseActivity;

import org.json.JSONObject;

import java.util.List;

import retrofit2.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The list screens of rides and scooters: a title, and one row per item with its action button.
 */
public abstract class RowsListActivity<T> extends LMTBaseActivity {

    /**
     * Collects each subscription made by load; repeated load calls keep adding to it.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();
    LinearLayout llRows;

    protected abstract int title();

    protected abstract String rowText(T item);

    protected abstract int actionText();

    protected abstract void onAction(T item);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rides_list_activity);
        ((TextView) findViewById(R.id.tvTitle)).setText(title());
        findViewById(R.id.imgClose).setOnClickListener(v -> finish());
        llRows = findViewById(R.id.llRows);
    }

    /**
     * The progress dialog is shown before subscribing and dismissed in both the success and error
     * callbacks, so either outcome hides it.
     */
    protected <B> void load(Observable<Response<B>> call, Func1<B, List<T>> items) {
        myProgressDialog.setProgress(false);
        subscriptions.add(call
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    myProgressDialog.dismissProgress();
                    if (response.code() == 200) {
                        // Clearing first makes repeat loads, such as one per onResume, replace the
                        // rows instead of appending duplicates.
                        llRows.removeAllViews();
                        for (T item : items.call(response.body())) {
                            View row = getLayoutInflater().inflate(R.layout.rides_list_row, llRows, false);
                            ((TextView) row.findViewById(R.id.tvRowText)).setText(rowText(item));
                            TextView action = row.findViewById(R.id.btnRowAction);
                            action.setText(actionText());
                            action.setOnClickListener(v -> onAction(item));
                            llRows.addView(row);
                        }
                        // Visibility is decided after the loop from the child count, so an empty
                        // item list shows tvEmpty and any rows hide it.
                        findViewById(R.id.tvEmpty).setVisibility(llRows.getChildCount() == 0 ? View.VISIBLE : View.GONE);
                    } else if (response.code() == 401) {
                        dialogSessionExpired();
                    } else {
                        try {
                            // Example: a status.error of ["Scooter busy"] becomes Scooter busy,
                            // because substring drops two characters from each end. Any exception
                            // while reading or parsing the body is caught, and nothing is shown.
                            String errors = new JSONObject(response.errorBody().string()).getJSONObject("status").getString("error");
                            tost_pop(errors.substring(2, errors.length() - 2));
                        } catch (Exception e) {
                        }
                    }
                }, e -> myProgressDialog.dismissProgress()));
    }
}
