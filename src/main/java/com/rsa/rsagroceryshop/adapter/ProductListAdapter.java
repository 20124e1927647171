/*
 * Shows a paged list where each non-null entry is a product row and each null entry is a loading
 * footer. getItemViewType picks the holder kind and onBindViewHolder skips the footer. Product
 * rows show name, price1, image, cart state and a wishlist heart. Every tap goes through one
 * onClick, which reads the row's current quantity from the model and dispatches to the activity's
 * listener by view id. The adapter never changes product data, so the listener must update the
 * list and notify. parseQty is shared with SimilarProductListAdapter.
 */
package com.rsa.rsagroceryshop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rsa.rsagroceryshop.ProductListByCategoryActivity;
import com.rsa.rsagroceryshop.R;
import com.rsa.rsagroceryshop.models.ResponseGetProductList;
import com.rsa.rsagroceryshop.utils.Utility;

import java.util.ArrayList;

/**
 * Paged product list. A null row is the loading footer the activity appends while the next page
 * loads. Cart taps send the new absolute quantity; minus at quantity 1 removes the product.
 */
public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Two view types: LOADING is chosen only for null entries, ITEM for everything else.
     */
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_LOADING = 1;

    Context context;
    private ArrayList<ResponseGetProductList.Data> productList;
    ProductListByCategoryActivity.onItemClickListener onItemClickListener;

    public ProductListAdapter(Context context, ArrayList<ResponseGetProductList.Data> productList, ProductListByCategoryActivity.onItemClickListener onItemClickListener) {
        this.context = context;
        this.productList = productList;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Swaps the list reference and redraws everything, since a new page or a new result set
     * changes row count and positions.
     */
    public void refreshData(ArrayList<ResponseGetProductList.Data> productList) {
        this.productList = productList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the only footer marker, so real products must never be null in the list.
        return productList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_loading, parent, false);
            // The footer needs no bound views. An empty anonymous subclass is enough, and the
            // braces are needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view) {
            };
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_product_list, parent, false);
        return new ShopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The footer holder has nothing to bind.
        if (!(viewHolder instanceof ShopViewHolder)) {
            return;
        }
        ShopViewHolder holder = (ShopViewHolder) viewHolder;
        ResponseGetProductList.Data data = productList.get(position);

        holder.txtProductName.setText(data.getName());
        holder.txtProductPrice.setText(data.getPrice1());
        // An empty or null URL clears the image, so a recycled row does not keep the previous
        // product's picture.
        if (!TextUtils.isEmpty(data.getImage_medium())) {
            Utility.bindImage(context, data.getImage_medium(), holder.imgProduct);
        } else {
            Utility.clearImage(context, holder.imgProduct);
        }
        // Comparing with "1".equals treats null or any other value as not in the cart. The branch
        // switches between the add button and the quantity stepper, and both visibilities are set
        // each time for recycled rows.
        if ("1".equals(data.getIn_cart())) {
            holder.txtAddToCart.setVisibility(View.GONE);
            holder.linQtyContainer.setVisibility(View.VISIBLE);
            // Shown through parseQty, so a missing or non-numeric quantity displays as 0.
            holder.txtQty.setText(String.valueOf(parseQty(data.getQuantity())));
        } else {
            holder.txtAddToCart.setVisibility(View.VISIBLE);
            holder.linQtyContainer.setVisibility(View.GONE);
        }
        // Only "1" fills the heart; null or any other value shows it empty.
        holder.imgWishList.setImageResource("1".equals(data.getIn_wishlist()) ? R.mipmap.ic_heart_fill : R.mipmap.ic_heart_empty);
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    /**
     * Returns the parsed integer, or 0 for anything Integer.parseInt rejects. Examples: "2" gives
     * 2, while "2.0", "" and null all give 0, since parseInt throws NumberFormatException on null
     * too. Package-private and static so SimilarProductListAdapter can reuse it.
     */
    static int parseQty(String qty) {
        try {
            return Integer.parseInt(qty);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public class ShopViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtProductName, txtProductPrice, txtAddToCart, txtRemoveQty, txtQty, txtAddQty;
        ImageView imgProduct, imgWishList;
        LinearLayout linQtyContainer;

        public ShopViewHolder(View itemView) {
            super(itemView);
            txtProductName = itemView.findViewById(R.id.txtProductName);
            txtProductPrice = itemView.findViewById(R.id.txtProductPrice);
            txtAddToCart = itemView.findViewById(R.id.txtAddToCart);
            txtRemoveQty = itemView.findViewById(R.id.txtRemoveQty);
            txtQty = itemView.findViewById(R.id.txtQty);
            txtAddQty = itemView.findViewById(R.id.txtAddQty);
            imgProduct = itemView.findViewById(R.id.imgProduct);
            imgWishList = itemView.findViewById(R.id.imgWishList);
            linQtyContainer = itemView.findViewById(R.id.linQtyContainer);

            // The row and its four controls share this one listener; onClick tells them apart by
            // view id.
            itemView.setOnClickListener(this);
            txtAddToCart.setOnClickListener(this);
            txtRemoveQty.setOnClickListener(this);
            txtAddQty.setOnClickListener(this);
            imgWishList.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Taps that resolve to a footer entry are ignored, since there is no product to act
            // on.
            if (productList.get(position) == null) {
                return;
            }
            // The quantity is read from the model at tap time, not from the displayed text, so the
            // new value builds on the latest data.
            int qty = parseQty(productList.get(position).getQuantity());
            switch (v.getId()) {
                case R.id.txtAddToCart:
                    // The add button only shows when the product is not in the cart, so it always
                    // asks for quantity 1.
                    onItemClickListener.AddToCart(position, 1);
                    break;
                case R.id.txtAddQty:
                    // Sends the new absolute quantity, not a delta. Example: quantity "3" gives
                    // AddToCart(position, 4).
                    onItemClickListener.AddToCart(position, qty + 1);
                    break;
                case R.id.txtRemoveQty:
                    // Example: quantity "3" sends AddToCart(position, 2). Quantity "1" sends
                    // RemoveToCart(position, 1). A quantity of "0" or one that cannot be parsed
                    // also takes the remove branch, with 0.
                    if (qty > 1) {
                        onItemClickListener.AddToCart(position, qty - 1);
                    } else {
                        onItemClickListener.RemoveToCart(position, qty);
                    }
                    break;
                case R.id.imgWishList:
                    onItemClickListener.AddWishList(position);
                    break;
                // Any id not listed, which in practice means the row itself, opens the product's
                // details.
                default:
                    onItemClickListener.onItemClickDetailList(position);
                    break;
            }
        }
    }
}
