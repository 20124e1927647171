/*
 * Shows each ResponseGetCart.Items as its name, a "Qty: n" label and a row total formatted through
 * Utility.convertAmtToDecimalFormat. There are no click listeners and no refresh method. The list
 * is held by reference, so whoever changes it must notify the adapter for the rows to update.
 */
package com.rsa.rsagroceryshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rsa.rsagroceryshop.R;
import com.rsa.rsagroceryshop.models.ResponseGetCart;
import com.rsa.rsagroceryshop.utils.Utility;

import java.util.ArrayList;

/**
 * Read-only cart lines on the order review screen: name, quantity and line total.
 */
public class OrderSummaryListAdapter extends RecyclerView.Adapter<OrderSummaryListAdapter.ShopViewHolder> {
    private ArrayList<ResponseGetCart.Items> itemList;

    public OrderSummaryListAdapter(Context context, ArrayList<ResponseGetCart.Items> itemList) {
        this.itemList = itemList;
    }

    @Override
    public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_order_summary_list, parent, false);
        return new ShopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShopViewHolder holder, int position) {
        ResponseGetCart.Items item = itemList.get(position);
        holder.txtItemName.setText(item.getName());
        // The quantity is concatenated exactly as getQty returns it, with no parsing. For example,
        // 2 shows as "Qty: 2".
        holder.txtItemQty.setText("Qty: " + item.getQty());
        // The row total is passed through the utility formatter, so how the amount looks depends
        // entirely on that helper.
        holder.txtItemTotal.setText(Utility.convertAmtToDecimalFormat(item.getRow_total()));
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class ShopViewHolder extends RecyclerView.ViewHolder {
        TextView txtItemName, txtItemQty, txtItemTotal;

        public ShopViewHolder(View itemView) {
            super(itemView);
            txtItemName = itemView.findViewById(R.id.txtItemName);
            txtItemQty = itemView.findViewById(R.id.txtItemQty);
            txtItemTotal = itemView.findViewById(R.id.txtItemTotal);
        }
    }
}
