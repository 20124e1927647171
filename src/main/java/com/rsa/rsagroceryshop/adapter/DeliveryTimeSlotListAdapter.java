/*
 * Lists delivery days, each row titled with its shipping day and date and holding a nested list of
 * that day's time slots. onBindViewHolder builds a DeliveryStoreTimeListAdapter per row, handing
 * it the row position, the day, its process slots, the click listener and the type. Slot clicks
 * therefore reach TimeSlotActivity through that inner adapter, not through this one.
 */
package com.rsa.rsagroceryshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rsa.rsagroceryshop.R;
import com.rsa.rsagroceryshop.TimeSlotActivity;
import com.rsa.rsagroceryshop.models.ResponseTimeSlot;
import com.rsa.rsagroceryshop.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public class DeliveryTimeSlotListAdapter extends RecyclerView.Adapter<DeliveryTimeSlotListAdapter.ShopViewHolder> {
    Context context;
    private ArrayList<ResponseTimeSlot.Delivery_slots> deliveryDays;
    TimeSlotActivity.onItemClickListener onItemClickListener;
    /**
     * Stored only to be forwarded unchanged to each nested time adapter.
     */
    int type;


    public DeliveryTimeSlotListAdapter(Context context, ArrayList<ResponseTimeSlot.Delivery_slots> deliveryDays, TimeSlotActivity.onItemClickListener onItemClickListener, int type) {
        this.context = context;
        this.type = type;
        this.deliveryDays = deliveryDays;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Swaps in the new list and rebinds every row, which rebuilds each nested adapter too.
     */
    public void refreshData(ArrayList<ResponseTimeSlot.Delivery_slots> deliveryDays) {
        this.deliveryDays = deliveryDays;
        notifyDataSetChanged();
    }

    @Override
    public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_time_slot_list, parent, false);
        return new ShopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShopViewHolder holder, int position) {

        ResponseTimeSlot.Delivery_slots day = deliveryDays.get(position);

        holder.txtDayTitle.setText(day.getShipping_day() + " " + day.getShipping_date());
        // A new layout manager and adapter are created on each bind, so a recycled row never keeps
        // the previous day's slots.
        holder.timeListView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        holder.timeListView.setAdapter(new DeliveryStoreTimeListAdapter(context, position, day, day.getProcess_slots(), onItemClickListener, type));


    }

    @Override
    public int getItemCount() {
        return deliveryDays.size();
    }


    public class ShopViewHolder extends RecyclerView.ViewHolder {

        public TextView txtDayTitle;
        RecyclerView timeListView;

        public ShopViewHolder(View itemView) {
            super(itemView);

            txtDayTitle = itemView.findViewById(R.id.txtDayTitle);
            timeListView = itemView.findViewById(R.id.timeListView);

        }
    }
}
