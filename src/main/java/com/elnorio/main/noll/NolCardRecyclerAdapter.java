/*
 * Adapter over Transit payment cards that routes both row gestures through one listener method. A
 * listener compares cardListId with "Click" to tell a row tap from an unlink request.
 */
package com.elnorio.main.noll;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnorio.R;
import com.snowballtech.transit.rta.module.payment.TransitPaymentCard;

import java.util.ArrayList;

/**
 * Nol cards: a row tap reports ("Click", number), its unlink button (token, number).
 */
public class NolCardRecyclerAdapter extends RecyclerView.Adapter<NolCardRecyclerAdapter.ViewHolder> {
    /**
     * Only the reference is stored, and getItemCount reads its size, so the caller's changes to
     * this list appear after notifying the adapter.
     */
    private final ArrayList<TransitPaymentCard> cards;
    private final Context context;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(String cardListId, String cardNumber);
    }

    public NolCardRecyclerAdapter(ArrayList<TransitPaymentCard> cards, Context context, OnItemClickListener listener, String mode) {
        this.cards = cards;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_nol_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TransitPaymentCard card = cards.get(position);
        holder.txtCardNumber.setText(card.getCardNumber());
        // Listeners are set on every bind, so a recycled holder does not keep the previous card's
        // handlers.
        holder.itemView.setOnClickListener(v -> listener.onItemClick("Click", card.getCardNumber()));
        holder.txtUnlink.setOnClickListener(v -> listener.onItemClick(card.getCardToken(), card.getCardNumber()));
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    /**
     * Looks up the two text views once per inflated row so binding does not repeat findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtCardNumber;
        final TextView txtUnlink;

        ViewHolder(View itemView) {
            super(itemView);
            txtCardNumber = itemView.findViewById(R.id.txtCardNumber);
            txtUnlink = itemView.findViewById(R.id.txtUnlink);
        }
    }
}
