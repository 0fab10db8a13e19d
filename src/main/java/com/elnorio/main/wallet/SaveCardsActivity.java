package com.elnorio.main.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnorio.R;
import com.elnorio.retrofitUtil.RetrofitUtil;
import com.elnorio.services.ScooterService;
import com.elnorio.utils.LMTBaseActivity;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Wallet: the saved cards from getSavedCards, and a top-up button.
 */
public class SaveCardsActivity extends LMTBaseActivity {
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_cards);
        ((TextView) findViewById(R.id.txtTitle)).setText(R.string.title_wallet);
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
        findViewById(R.id.btnTopUp).setOnClickListener(v -> {
            startActivity(new Intent(this, TopUpWalletActivity.class));
            finish();
        });
        getSavedCards();
    }

    private void getSavedCards() {
        myProgressDialog.setProgress(false);
        ScooterService service = RetrofitUtil.createRxResource(this, ScooterService.class);
        subscriptions.add(service.getSavedCards(RetrofitUtil.getBearerToken(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    myProgressDialog.dismissProgress();
                    if (response.code() == 200) {
                        LinearLayout llCards = findViewById(R.id.llCards);
                        int count = response.body().getCards() == null ? 0 : response.body().getCards().size();
                        for (int i = 0; i < count; i++) {
                            TextView card = (TextView) getLayoutInflater().inflate(R.layout.item_plan_detail, llCards, false);
                            card.setText(getString(R.string.saved_card, response.body().getCards().get(i).getBrand(), response.body().getCards().get(i).getCard_number()));
                            llCards.addView(card);
                        }
                        findViewById(R.id.txtNoData).setVisibility(count == 0 ? View.VISIBLE : View.GONE);
                    } else if (response.code() == 401) {
                        dialogSessionExpired();
                    } else {
                        try {
                            String error = new JSONObject(response.errorBody().string()).getJSONObject("status").getString("error");
                            tost_pop(error.substring(2, error.length() - 2));
                        } catch (Exception e) {
                            Toast.makeText(this, "server error", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, e -> {
                    myProgressDialog.dismissProgress();
                    Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }));
    }
}
