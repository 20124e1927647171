/*
 * Renders the home screen's deals of the week with the same row layout as the product lists and
 * reports taps to HomeActivity. The holder wires its add, remove and details listeners once, and
 * onBindViewHolder sets text, image and button visibility from the Specials item at each position.
 * Listeners only forward a position, with the constant 1 as a second argument, so HomeActivity
 * decides what changes and must refresh the list itself.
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

import com.rsa.rsagroceryshop.HomeActivity;
import com.rsa.rsagroceryshop.R;
import com.rsa.rsagroceryshop.models.GetAllProductListResponse;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.view.CustomTextView;

import java.util.ArrayList;

public class DealsOfTheWeekListAdapter extends RecyclerView.Adapter<DealsOfTheWeekListAdapter.ShopViewHolder> {
    Context context;
    /**
     * Held by reference; whatever the activity later puts in this list is what getItemCount and
     * binding use.
     */
    private ArrayList<GetAllProductListResponse.Specials> dealOfTheWeekList;
    HomeActivity.addToCardInterface addToCardInterface;

    public DealsOfTheWeekListAdapter(Context context, ArrayList<GetAllProductListResponse.Specials> dealOfTheWeekList, HomeActivity.addToCardInterface addToCardInterfaceListener) {
        this.context = context;
        this.dealOfTheWeekList = dealOfTheWeekList;
        this.addToCardInterface = addToCardInterfaceListener;
    }

    @Override
    public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_deal_of_week_list, parent, false);
        return new ShopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShopViewHolder holder, int position) {

        GetAllProductListResponse.Specials deal = dealOfTheWeekList.get(position);

        // Exact string match on the day count: "0" gives the expires-today text, "1" gives "1 "
        // plus the singular text, and any other value such as "3" gives "3 " plus the plural text.
        String remainDays = Utility.remainDays(deal.getExpiresOn());
        if (remainDays.equals("0")){
            holder.txtProductLeftDays.setText(context.getString(R.string.expires_today));
        }else if (remainDays.equals("1")){
            holder.txtProductLeftDays.setText("1 " + context.getString(R.string.day_left));
        }else {
            holder.txtProductLeftDays.setText(remainDays + " " + context.getString(R.string.days_left));
        }
        // The else branch is needed because views are recycled; without the call to
        // Utility.clearImage, a deal with no path could keep another deal's image.
        if (deal.getImagePath() != null && !deal.getImagePath().equalsIgnoreCase("")) {
            Utility.bindImage(context, deal.getImagePath(), holder.imgProduct);
        } else {
            Utility.clearImage(context, holder.imgProduct);
        }
        // For category "4" the trimmed product name is shown, otherwise Utility.getDetails output;
        // getNewsCategoryId must not be null here.
        if (deal.getNewsCategoryId().equalsIgnoreCase("4")) {
            holder.txtProductDetails.setText(deal.getProductName().trim());
        } else {
            holder.txtProductDetails.setText(Utility.getDetails(deal.getDetails()));
        }

        // A non-empty PLU code shows the SAVE text, a space and the code; an empty or null one
        // hides the label with GONE.
        if (!TextUtils.isEmpty(deal.getPLUCode())) {
            holder.txtProductOff.setVisibility(View.VISIBLE);
            holder.txtProductOff.setText(context.getString(R.string.SAVE) + " " + deal.getPLUCode());
        }else {
            holder.txtProductOff.setVisibility(View.GONE);
        }
        holder.txtProductMainTitle.setText(deal.getTitle());

        // Any value other than "false" (case-insensitive) is treated as in the cart, so "true" or
        // an empty string both show the remove button and hide the add button.
        if (deal.getIsInCart().equalsIgnoreCase("false")){
            holder.relRemoveToCartContainer.setVisibility(View.GONE);
            holder.relAddToCartContainer.setVisibility(View.VISIBLE);
        }else {
            holder.relRemoveToCartContainer.setVisibility(View.VISIBLE);
            holder.relAddToCartContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return dealOfTheWeekList.size();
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

            // Every callback gets the clicked adapter position plus the constant 1; the position
            // is read at click time, so it follows holder reuse, though it may be
            // RecyclerView.NO_POSITION mid-layout.
            relAddToCartContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addToCardInterface.addToCardDeals(getAdapterPosition(),1);
                }
            });

            relRemoveToCartContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addToCardInterface.removeDeals(getAdapterPosition(),1);
                }
            });

            detailsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addToCardInterface.onDetailsContainer(getAdapterPosition(),1);

                }
            });



        }
    }
}
