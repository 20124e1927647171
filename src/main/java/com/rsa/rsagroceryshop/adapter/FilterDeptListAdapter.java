/*
 * Shows each ResponseGetAllCategories.Data as its name and a check image chosen by isSelected. The
 * list is held by reference. refreshData swaps in another list and redraws every row. A click
 * sends the position and the opposite of that row's current flag to the listener's
 * selectFilterDept. The adapter itself never writes the flag, so the check image only changes
 * after the listener updates the data and the adapter is notified.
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
import com.rsa.rsagroceryshop.models.ResponseGetAllCategories;

import java.util.ArrayList;

/**
 * Department checkboxes in the product filter. A tap asks the activity to flip the row's
 * selection; the activity updates the model and notifies this adapter.
 */
public class FilterDeptListAdapter extends RecyclerView.Adapter<FilterDeptListAdapter.ShopViewHolder> {
    private ArrayList<ResponseGetAllCategories.Data> deptList;
    ProductListByCategoryActivity.onItemClickListener onItemClickListener;

    public FilterDeptListAdapter(Context context, ArrayList<ResponseGetAllCategories.Data> deptList, ProductListByCategoryActivity.onItemClickListener onItemClickListener) {
        this.deptList = deptList;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the backing list outright rather than merging. A full notifyDataSetChanged is used
     * because the new list may differ in size and order, so positions from the old list no longer
     * apply.
     */
    public void refreshData(ArrayList<ResponseGetAllCategories.Data> deptList) {
        this.deptList = deptList;
        notifyDataSetChanged();
    }

    @Override
    public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_filter_list, parent, false);
        return new ShopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShopViewHolder holder, int position) {
        ResponseGetAllCategories.Data data = deptList.get(position);
        holder.txtFilterName.setText(data.getName());
        // Both check states are set on every bind, so a recycled row never shows a stale check
        // from another department.
        holder.imgFilterCheck.setImageResource(data.isSelected() ? R.mipmap.ic_check_category : R.mipmap.ic_uncheck_category);
    }

    @Override
    public int getItemCount() {
        return deptList.size();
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
                    // The position is read at tap time, so it matches the list currently shown.
                    // Example: an unchecked department at position 3 sends selectFilterDept(3,
                    // true).
                    onItemClickListener.selectFilterDept(position, !deptList.get(position).isSelected());
                }
            });
        }
    }
}
