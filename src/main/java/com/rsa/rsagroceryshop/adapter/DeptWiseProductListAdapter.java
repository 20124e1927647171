/*
 * Lists the products of one department in the deal-of-the-week row layout and reports taps to
 * GetDepartmentWiseProductListActivity. Each holder looks up its views and sets three click
 * listeners once, and onBindViewHolder fills the views from the Specials item at the bound
 * position. No list data is changed here; clicks only hand a position to addToCardInterface, so
 * the activity has to update the items and notify the adapter for the cart buttons to flip.
 */
package com.rsa.rsagroceryshop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.rsa.rsagroceryshop.GetDepartmentWiseProductListActivity;
import com.rsa.rsagroceryshop.R;
import com.rsa.rsagroceryshop.models.GetAllProductListResponse;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.view.CustomTextView;

import java.util.ArrayList;

public class DeptWiseProductListAdapter extends RecyclerView.Adapter<DeptWiseProductListAdapter.ShopViewHolder> {
    Context context;
    /**
     * The constructor keeps the caller's list, not a copy, so size and binding follow later
     * changes to it.
     */
    private ArrayList<GetAllProductListResponse.Specials> specialsList;
    GetDepartmentWiseProductListActivity.addToCardInterface addToCardInterface;

    public DeptWiseProductListAdapter(Context context, ArrayList<GetAllProductListResponse.Specials> specialsList, GetDepartmentWiseProductListActivity.addToCardInterface addToCardInterfaceListener) {
        this.context = context;
        this.specialsList = specialsList;
        this.addToCardInterface = addToCardInterfaceListener;
    }

    @Override
    public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_deal_of_week_list, parent, false);
        return new ShopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShopViewHolder holder, int position) {

        GetAllProductListResponse.Specials coupon = specialsList.get(position);

        // The returned count is compared as a string: "0" shows the expires-today text, "1" shows
        // "1 " and the singular text, and anything else, for example "7", shows "7 " and the
        // plural text.
        String remainDays = Utility.remainDays(coupon.getExpiresOn());
        if (remainDays.equals("0")){
            holder.txtProductLeftDays.setText(context.getString(R.string.expires_today));
        }else if (remainDays.equals("1")){
            holder.txtProductLeftDays.setText("1 " + context.getString(R.string.day_left));
        }else {
            holder.txtProductLeftDays.setText(remainDays + " " + context.getString(R.string.days_left));
        }

        // A null or empty path still calls Utility.clearImage, since a reused holder would
        // otherwise keep the image bound for an earlier item.
        if (coupon.getImagePath() != null && !coupon.getImagePath().equalsIgnoreCase("")) {
            Utility.bindImage(context, coupon.getImagePath(), holder.imgProduct);
        } else {
            Utility.clearImage(context, holder.imgProduct);
        }
        // Category "4" uses the trimmed product name; other categories use Utility.getDetails on
        // the details field. Both calls here assume non-null values.
        if (coupon.getNewsCategoryId().equalsIgnoreCase("4")) {
            holder.txtProductDetails.setText(coupon.getProductName().trim());
        } else {
            holder.txtProductDetails.setText(Utility.getDetails(coupon.getDetails()));
        }

        // The label is made visible only for a non-empty PLU code and then reads the SAVE text, a
        // space and the code; otherwise it is hidden so a recycled row shows none.
        if (!TextUtils.isEmpty(coupon.getPLUCode())) {
            holder.txtProductOff.setVisibility(View.VISIBLE);
            holder.txtProductOff.setText(context.getString(R.string.SAVE) + " " + coupon.getPLUCode());
        }else {
            holder.txtProductOff.setVisibility(View.GONE);
        }
        holder.txtProductMainTitle.setText(coupon.getTitle());

        // Just the string "false", ignoring case, means not in the cart; every other value shows
        // the remove button and hides the add button.
        if (coupon.getIsInCart().equalsIgnoreCase("false")){
            holder.relRemoveToCartContainer.setVisibility(View.GONE);
            holder.relAddToCartContainer.setVisibility(View.VISIBLE);
        }else {
            holder.relRemoveToCartContainer.setVisibility(View.VISIBLE);
            holder.relAddToCartContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return specialsList.size();
    }


    public class ShopViewHolder extends RecyclerView.ViewHolder {

        CustomTextView txtProductDetails;
        CustomTextView txtProductMainTitle;
        CustomTextView txtProductOff;
        CustomTextView txtProductLeftDays;
        RelativeLayout relAddToCartContainer;
        RelativeLayout relRemoveToCartContainer;
        ImageView imgProduct;
        RelativeLayout detailsContainer;


        public ShopViewHolder(View itemView) {
            super(itemView);

            txtProductDetails = itemView.findViewById(R.id.txtProductDetails);
            txtProductMainTitle = itemView.findViewById(R.id.txtProductMainTitle);
            txtProductOff = itemView.findViewById(R.id.txtProductOff);
            txtProductLeftDays = itemView.findViewById(R.id.txtProductLeftDays);
            relAddToCartContainer = itemView.findViewById(R.id.relAddToCartContainer);
            relRemoveToCartContainer = itemView.findViewById(R.id.relRemoveToCartContainer);
            imgProduct = itemView.findViewById(R.id.imgProduct);
            detailsContainer = itemView.findViewById(R.id.detailsContainer);

            // Set once when the holder is made; getAdapterPosition is read when tapped, so reused
            // holders report their current row, or RecyclerView.NO_POSITION while a layout change
            // is pending.
            relAddToCartContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addToCardInterface.addToCardProduct(getAdapterPosition());
                }
            });

            relRemoveToCartContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addToCardInterface.removeProduct(getAdapterPosition());
                }
            });

            detailsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addToCardInterface.onItemClick(getAdapterPosition());
                }
            });

        }
    }
}
