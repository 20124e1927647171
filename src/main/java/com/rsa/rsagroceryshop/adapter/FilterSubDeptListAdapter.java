/*
 * Shows each ResponseAOGSubDeptFilterList.Data as a check row using the same row_filter_list
 * layout as the department filter. The list is held by reference. refreshData swaps in a new list
 * and redraws all rows. A tap reports the position and the opposite of that row's isSelected
 * through selectFilterSubDept. The flag is only written by the listener, so the new check state
 * appears after the data changes and the adapter is notified.
 */
package com.rsa.rsagroceryshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rsa.rsagroceryshop.ProductListByCategoryActivity;
import com.rsa.rsagroceryshop.R;
import com.rsa.rsagroceryshop.models.ResponseAOGSubDeptFilterList;

import java.util.ArrayList;

/**
 * Sub-department checkboxes in the product filter, labelled by their department value. A tap asks
 * the activity to flip the row's selection; the activity updates the model and notifies this
 * adapter.
 */
public class FilterSubDeptListAdapter extends RecyclerView.Adapter<FilterSubDeptListAdapter.ShopViewHolder> {
    private ArrayList<ResponseAOGSubDeptFilterList.Data> subDeptList;
    ProductListByCategoryActivity.onItemClickListener onItemClickListener;

    public FilterSubDeptListAdapter(Context context, ArrayList<ResponseAOGSubDeptFilterList.Data> subDeptList, ProductListByCategoryActivity.onItemClickListener onItemClickListener) {
        this.subDeptList = subDeptList;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the list reference rather than merging. A full redraw is required because row count
     * and positions may change with the new list.
     */
    public void refreshData(ArrayList<ResponseAOGSubDeptFilterList.Data> subDeptList) {
        this.subDeptList = subDeptList;
        notifyDataSetChanged();
    }

    @Override
    public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_filter_list, parent, false);
        return new ShopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShopViewHolder holder, int position) {
        ResponseAOGSubDeptFilterList.Data data = subDeptList.get(position);
        // The label comes from getAog_master_department; this model class is not bound by a name
        // field here.
        holder.txtFilterName.setText(data.getAog_master_department());
        // Both images are set explicitly on every bind, so recycled rows cannot keep another row's
        // check state.
        holder.imgFilterCheck.setImageResource(data.isSelected() ? R.mipmap.ic_check_category : R.mipmap.ic_uncheck_category);
    }

    @Override
    public int getItemCount() {
        return subDeptList.size();
    }

    public class ShopViewHolder extends RecyclerView.ViewHolder {
        TextView txtFilterName;
        ImageView imgFilterCheck;

        public ShopViewHolder(View itemView) {
            super(itemView);
            txtFilterName = itemView.findViewById(R.id.txtFilterName);
            imgFilterCheck = itemView.findViewById(R.id.imgFilterCheck);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // Example: a checked sub-department at position 0 sends selectFilterSubDept(0,
                    // false), asking for it to be cleared.
                    onItemClickListener.selectFilterSubDept(position, !subDeptList.get(position).isSelected());
                }
            });
        }
    }
}
