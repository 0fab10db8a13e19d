/*
 * Lists ride plans with title and "AED"-prefixed amount, colouring the row that matches the static
 * selected_position. A tap stores the row's adapter position, redraws every row so only the new
 * choice is highlighted, and then tells the listener the position and whether that plan is active.
 */
package com.elnorio.main.wallet.chooseRidePlan.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnorio.R;
import com.elnorio.model.Plan;

import java.util.List;

/**
 * Ride plans; a tap selects the plan (selected_position, -1 = none) and reports it.
 */
public class PlansRecyclerAdapter extends RecyclerView.Adapter<PlansRecyclerAdapter.ViewHolder> {
    /**
     * Static, so the selection outlives this adapter and is shared by every instance; -1
     * highlights no row.
     */
    public static int selected_position = -1;
    private final Context context;
    private final List<Plan> plans;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position, boolean isActive);
    }

    public PlansRecyclerAdapter(Context context, List<Plan> plans, OnItemClickListener listener) {
        this.context = context;
        this.plans = plans;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_plan, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Plan plan = plans.get(position);
        holder.txtPlanTitle.setText(plan.getTitle());
        holder.txtPlanAmount.setText("AED " + plan.getAmount());
        // Picks the selected or unselected colour per row; for example with selected_position 2,
        // only row 2 gets plan_selected.
        holder.itemView.setBackgroundColor(context.getResources().getColor(
                position == selected_position ? R.color.plan_selected : R.color.plan_unselected));
        holder.itemView.setOnClickListener(v -> {
            // The adapter position is read at tap time, since the position passed to
            // onBindViewHolder may be stale after data changes.
            selected_position = holder.getAdapterPosition();
            notifyDataSetChanged();
            // getActive returns a primitive boolean, which Boolean.TRUE.equals receives boxed, so
            // the flag passes through unchanged.
            listener.onItemClick(selected_position, Boolean.TRUE.equals(plans.get(selected_position).getActive()));
        });
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtPlanTitle;
        final TextView txtPlanAmount;

        ViewHolder(View itemView) {
            super(itemView);
            txtPlanTitle = itemView.findViewById(R.id.txtPlanTitle);
            txtPlanAmount = itemView.findViewById(R.id.txtPlanAmount);
        }
    }
}
