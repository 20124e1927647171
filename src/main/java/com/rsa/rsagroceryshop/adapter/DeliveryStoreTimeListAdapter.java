/*
 * Shows one day's Process_slots as a time label and a checked or unchecked radio image, and turns
 * taps into selection requests. The adapter never writes isSelected. A click works out the wanted
 * state as the opposite of the row's current flag. It passes that state, the enclosing day's index
 * and the type value to the listener. The row's image only changes once the flags behind this list
 * are updated and the adapter is rebound.
 */
package com.rsa.rsagroceryshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rsa.rsagroceryshop.R;
import com.rsa.rsagroceryshop.TimeSlotActivity;
import com.rsa.rsagroceryshop.models.ResponseTimeSlot;

import java.util.ArrayList;

/**
 * The time slots of one day, nested in a DeliveryTimeSlotListAdapter row. A tap selects the slot,
 * or clears it when it was already selected; TimeSlotActivity updates the flags and rebinds.
 */
public class DeliveryStoreTimeListAdapter extends RecyclerView.Adapter<DeliveryStoreTimeListAdapter.ShopViewHolder> {
    /**
     * Index of the enclosing day row. It is sent back unchanged with every tap, so the listener
     * can find the slot as (parentPosition, position).
     */
    int parentPosition;
    private ArrayList<ResponseTimeSlot.Process_slots> processSlots;
    TimeSlotActivity.onItemClickListener onItemClickListener;
    /**
     * Passed to the listener unchanged; this adapter does not branch on it.
     */
    int type;

    public DeliveryStoreTimeListAdapter(Context context, int parentPosition, ResponseTimeSlot.Delivery_slots deliverySlots, ArrayList<ResponseTimeSlot.Process_slots> processSlots, TimeSlotActivity.onItemClickListener onItemClickListener, int type) {
        this.parentPosition = parentPosition;
        // Only the list reference is stored, not a copy. Flags the listener changes through its
        // own reference to the same list show up on the next bind.
        this.processSlots = processSlots;
        this.onItemClickListener = onItemClickListener;
        this.type = type;
    }

    @Override
    public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_delivery_store_time_list, parent, false);
        return new ShopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShopViewHolder holder, int position) {
        ResponseTimeSlot.Process_slots slot = processSlots.get(position);
        holder.txtTimeSlot.setText(slot.getShipping_time());
        // The image depends only on isSelected and both states are set explicitly, so a recycled
        // holder never keeps the previous slot's radio state.
        holder.radioTimeSlot.setImageResource(slot.isSelected() ? R.mipmap.ic_address_checked : R.mipmap.ic_address_unchecked);
    }

    @Override
    public int getItemCount() {
        return processSlots.size();
    }

    public class ShopViewHolder extends RecyclerView.ViewHolder {
        TextView txtTimeSlot;
        ImageView radioTimeSlot;

        public ShopViewHolder(View itemView) {
            super(itemView);
            txtTimeSlot = itemView.findViewById(R.id.txtTimeSlot);
            radioTimeSlot = itemView.findViewById(R.id.radioTimeSlot);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // Example: tapping a slot that is already selected gives selectNow false,
                    // which asks the listener to clear it. An unselected slot gives true.
                    boolean selectNow = !processSlots.get(position).isSelected();
                    onItemClickListener.selectedTimeSlot(parentPosition, position, selectNow, type);
                }
            });
        }
    }
}
