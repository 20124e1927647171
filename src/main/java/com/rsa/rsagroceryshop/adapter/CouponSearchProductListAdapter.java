/*
 * Shows coupon-search results in the shared deal-of-the-week row layout and reports row taps to
 * CouponSearchActivity. Each holder finds its views and wires three click listeners once, and
 * onBindViewHolder then fills those views from the Specials item at that position. Clicks change
 * no data here; they only pass the position to addToCardInterface. The activity therefore owns the
 * cart state and must update the list and notify the adapter before the add and remove buttons
 * switch.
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

import com.rsa.rsagroceryshop.CouponSearchActivity;
import com.rsa.rsagroceryshop.R;
import com.rsa.rsagroceryshop.models.GetAllProductListResponse;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.view.CustomTextView;

import java.util.ArrayList;

public class CouponSearchProductListAdapter extends RecyclerView.Adapter<CouponSearchProductListAdapter.ShopViewHolder> {
    Context context;
    /**
     * The caller's list is stored, not copied, so counts and binds read whatever it holds at that
     * moment.
     */
    private ArrayList<GetAllProductListResponse.Specials> specialsList;
    CouponSearchActivity.addToCardInterface addToCardInterface;

    public CouponSearchProductListAdapter(Context context, ArrayList<GetAllProductListResponse.Specials> specialsList, CouponSearchActivity.addToCardInterface addToCardInterfaceListener) {
        this.context = context;
        this.specialsList = specialsList;
        this.addToCardInterface = addToCardInterfaceListener;
    }

    @Override
    public CouponSearchProductListAdapter.ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_deal_of_week_list, parent, false);
        return new CouponSearchProductListAdapter.ShopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CouponSearchProductListAdapter.ShopViewHolder holder, int position) {

        GetAllProductListResponse.Specials coupon = specialsList.get(position);

        // The day count is matched as a string: "0" shows the expires-today text, "1" shows "1 "
        // plus the singular text, and any other value such as "5" shows "5 " plus the plural text.
        String remainDays = Utility.remainDays(coupon.getExpiresOn());
        if (remainDays.equals("0")) {
            holder.txtProductLeftDays.setText(context.getString(R.string.expires_today));
        } else if (remainDays.equals("1")) {
            holder.txtProductLeftDays.setText("1 " + context.getString(R.string.day_left));
        } else {
            holder.txtProductLeftDays.setText(remainDays + " " + context.getString(R.string.days_left));
        }
        // Both branches touch the image view because holders are reused; a null or empty path goes
        // to Utility.clearImage instead of leaving the previous row's binding.
        if (coupon.getImagePath() != null && !coupon.getImagePath().equalsIgnoreCase("")) {
            Utility.bindImage(context, coupon.getImagePath(), holder.imgProduct);
        } else {
            Utility.clearImage(context, holder.imgProduct);
        }
        // Category "4" shows the trimmed product name, and any other category shows the details
        // passed through Utility.getDetails; the id must be non-null because it is dereferenced
        // directly.
        if (coupon.getNewsCategoryId().equalsIgnoreCase("4")) {
            holder.txtProductDetails.setText(coupon.getProductName().trim());
        } else {
            holder.txtProductDetails.setText(Utility.getDetails(coupon.getDetails()));
        }

        // The label appears only for a non-empty PLU code, as the SAVE text, a space and the code;
        // otherwise it is set to GONE so a recycled row drops an old label.
        if (!TextUtils.isEmpty(coupon.getPLUCode())) {
            holder.txtProductOff.setVisibility(View.VISIBLE);
            holder.txtProductOff.setText(context.getString(R.string.SAVE) + " " + coupon.getPLUCode());
        } else {
            holder.txtProductOff.setVisibility(View.GONE);
        }
        holder.txtProductMainTitle.setText(coupon.getTitle());

        // Only "false", in any case, counts as not in the cart; any other value, such as "true",
        // shows remove and hides add, so exactly one button is visible after each bind.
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

            // Listeners are set once per holder and read getAdapterPosition at click time, so a
            // recycled holder reports the row it currently shows; during a pending layout change
            // that can be RecyclerView.NO_POSITION, which is passed on as is.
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
