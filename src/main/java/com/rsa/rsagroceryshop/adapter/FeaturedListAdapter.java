package com.rsa.rsagroceryshop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.rsa.rsagroceryshop.HomeActivity;
import com.rsa.rsagroceryshop.R;
import com.rsa.rsagroceryshop.models.GetAllProductListResponse;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.view.CustomTextView;

import java.util.ArrayList;

/**
 * Home-screen featured coupons (a grid of 2), bound like the deals list. Every callback passes
 * openFor 2, which tells HomeActivity to use its featured list.
 */
public class FeaturedListAdapter extends RecyclerView.Adapter<FeaturedListAdapter.ShopViewHolder> {
    Context context;
    private ArrayList<GetAllProductListResponse.Specials> featuredList;
    HomeActivity.addToCardInterface addToCardInterface;

    public FeaturedListAdapter(Context context, ArrayList<GetAllProductListResponse.Specials> featuredList, HomeActivity.addToCardInterface addToCardInterfaceListener) {
        this.context = context;
        this.featuredList = featuredList;
        this.addToCardInterface = addToCardInterfaceListener;
    }

    @Override
    public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_featured_list, parent, false);
        return new ShopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShopViewHolder holder, int position) {

        GetAllProductListResponse.Specials itemList = featuredList.get(position);

        String remainDays = Utility.remainDays(itemList.getExpiresOn());
        if (remainDays.equals("0")) {
            holder.txtProductLeftDays.setText(context.getString(R.string.expires_today));
        } else if (remainDays.equals("1")) {
            holder.txtProductLeftDays.setText("1 " + context.getString(R.string.day_left));
        } else {
            holder.txtProductLeftDays.setText(remainDays + " " + context.getString(R.string.days_left));
        }
        if (itemList.getImagePath() != null && !itemList.getImagePath().equalsIgnoreCase("")) {
            Utility.bindImage(context, itemList.getImagePath(), holder.imgProduct);
        }
        if (itemList.getNewsCategoryId().equalsIgnoreCase("4")) {
            holder.txtProductDetails.setText(itemList.getProductName().trim());
        } else {
            holder.txtProductDetails.setText(Utility.getDetails(itemList.getDetails()));
        }

        if (!TextUtils.isEmpty(itemList.getPLUCode())) {
            holder.txtProductOff.setVisibility(View.VISIBLE);
            holder.txtProductOff.setText(context.getString(R.string.SAVE) + " " + itemList.getPLUCode());
        } else {
            holder.txtProductOff.setVisibility(View.GONE);
        }
        holder.txtProductMainTitle.setText(itemList.getTitle());

        if (itemList.getIsInCart().equalsIgnoreCase("false")) {
            holder.relRemoveToCartContainer.setVisibility(View.GONE);
            holder.relAddToCartContainer.setVisibility(View.VISIBLE);
        } else {
            holder.relRemoveToCartContainer.setVisibility(View.VISIBLE);
            holder.relAddToCartContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return featuredList.size();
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

            relAddToCartContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addToCardInterface.addToCardDeals(getAdapterPosition(), 2);
                }
            });

            relRemoveToCartContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addToCardInterface.removeDeals(getAdapterPosition(), 2);
                }
            });

            detailsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addToCardInterface.onDetailsContainer(getAdapterPosition(), 2);
                }
            });
        }
    }
}
