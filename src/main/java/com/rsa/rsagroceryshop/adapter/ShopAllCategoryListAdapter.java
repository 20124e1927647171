/*
 * Shows each category's name in a single text row. A tap sends only the adapter position to
 * displaySubcategoryByMainCat. The activity therefore has to resolve that position against the
 * same list it passed in here. There is no refresh method, and the list is held by reference.
 */
package com.rsa.rsagroceryshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rsa.rsagroceryshop.R;
import com.rsa.rsagroceryshop.ShopByCategoryListActivity;
import com.rsa.rsagroceryshop.models.ResponseGetAllCategories;

import java.util.ArrayList;

/**
 * All categories by name. Row 0 is the local "From Our Weekly Ad" entry, which has no id; the
 * activity tells it apart, so every row just reports its position.
 */
public class ShopAllCategoryListAdapter extends RecyclerView.Adapter<ShopAllCategoryListAdapter.ShopViewHolder> {
    /**
     * Shared reference to the caller's list. Positions reported on tap index into it, so the
     * activity's list and this one must stay in the same order.
     */
    private ArrayList<ResponseGetAllCategories.Data> categoryList;
    ShopByCategoryListActivity.SubcategoryListInterface subcategoryListInterface;

    public ShopAllCategoryListAdapter(Context context, ShopByCategoryListActivity.SubcategoryListInterface subcategoryListInterface, ArrayList<ResponseGetAllCategories.Data> categoryList) {
        this.subcategoryListInterface = subcategoryListInterface;
        this.categoryList = categoryList;
    }

    @Override
    public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_shop_all_category_list, parent, false);
        return new ShopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShopViewHolder holder, int position) {
        // Only the name is bound. Row 0 is rendered the same way as every other row, and its
        // special meaning is left to the activity.
        holder.txtCategoryName.setText(categoryList.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    public class ShopViewHolder extends RecyclerView.ViewHolder {
        TextView txtCategoryName;

        public ShopViewHolder(View itemView) {
            super(itemView);
            txtCategoryName = itemView.findViewById(R.id.txtCategoryName);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // Example: tapping the first row sends 0, and tapping the third sends 2; no id
                    // or model object is passed.
                    subcategoryListInterface.displaySubcategoryByMainCat(position);
                }
            });
        }
    }
}
