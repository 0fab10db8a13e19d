/*
 * Feeds a RecyclerView from a list of strings, inflating one item_plan_detail TextView per entry
 * and setting its text to the string at that position; the item count is the list size.
 */
package com.elnorio.main.wallet.chooseRidePlan.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnorio.R;

import java.util.ArrayList;

/**
 * One row per line of a plan's description.
 */
public class PlansDetailTextAdapter extends RecyclerView.Adapter<PlansDetailTextAdapter.ViewHolder> {
    private final Context context;
    /**
     * The list is kept by reference, so changes to it show only after the adapter is notified.
     */
    private final ArrayList<String> lines;

    public PlansDetailTextAdapter(Context context, ArrayList<String> lines) {
        this.context = context;
        this.lines = lines;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cast requires item_plan_detail's root to be a TextView; the ViewHolder keeps that
        // same view as txtDetail.
        return new ViewHolder((TextView) LayoutInflater.from(context).inflate(R.layout.item_plan_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.txtDetail.setText(lines.get(position));
    }

    @Override
    public int getItemCount() {
        return lines.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtDetail;

        ViewHolder(TextView itemView) {
            super(itemView);
            txtDetail = itemView;
        }
    }
}
