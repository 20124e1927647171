/*
 * Binds each clipped coupon's title, and its details after passing them through
 * Utility.getDetails. Each row has two listeners. The Remove control calls removeProduct and the
 * row calls onItemClick, both with the current adapter position. The list is held by reference.
 * After the activity removes an entry through its own reference, the adapter has to be notified,
 * or later positions would point at the wrong coupon.
 */
package com.rsa.rsagroceryshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rsa.rsagroceryshop.R;
import com.rsa.rsagroceryshop.WalletActivity;
import com.rsa.rsagroceryshop.models.GetShoppingListResponse;
import com.rsa.rsagroceryshop.utils.Utility;

import java.util.ArrayList;

/**
 * Clipped coupons in the wallet. "Remove" asks the activity to unclip the row; the activity
 * removes it from the list and notifies this adapter.
 */
public class ShoppingListAdapter extends RecyclerView.Adapter<ShoppingListAdapter.ShopViewHolder> {
    /**
     * Same list object the activity owns; this adapter only reads it.
     */
    private ArrayList<GetShoppingListResponse.MyCartInfo> cartInfoList;
    WalletActivity.addToCardInterface addToCardInterface;

    public ShoppingListAdapter(Context context, ArrayList<GetShoppingListResponse.MyCartInfo> cartInfoList, WalletActivity.addToCardInterface addToCardInterface) {
        this.cartInfoList = cartInfoList;
        this.addToCardInterface = addToCardInterface;
    }

    @Override
    public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_shopping_list, parent, false);
        return new ShopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShopViewHolder holder, int position) {
        GetShoppingListResponse.MyCartInfo cartInfo = cartInfoList.get(position);
        holder.txtCouponTitle.setText(cartInfo.getTitle());
        // Details are shown after Utility.getDetails transforms them, not as the raw field.
        holder.txtCouponDetails.setText(Utility.getDetails(cartInfo.getDetails()));
    }

    @Override
    public int getItemCount() {
        return cartInfoList.size();
    }

    public class ShopViewHolder extends RecyclerView.ViewHolder {
        TextView txtCouponTitle, txtCouponDetails, txtRemove;

        public ShopViewHolder(View itemView) {
            super(itemView);
            txtCouponTitle = itemView.findViewById(R.id.txtCouponTitle);
            txtCouponDetails = itemView.findViewById(R.id.txtCouponDetails);
            txtRemove = itemView.findViewById(R.id.txtRemove);

            // Remove has its own listener, so a tap on it is handled here rather than as a row
            // tap.
            txtRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is taken at tap time, so it reflects the list after any earlier
                    // removal that the adapter was notified of.
                    addToCardInterface.removeProduct(getAdapterPosition());
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere else on the row reports the same current position through
                    // onItemClick.
                    addToCardInterface.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
