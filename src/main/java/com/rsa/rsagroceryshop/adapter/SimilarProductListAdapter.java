/*
 * Binds the same product fields and cart controls as ProductListAdapter, but has no loading footer
 * and no wishlist heart. Each row shows name, price1, image and either the add button or the
 * quantity stepper. One onClick dispatches by view id to SimilarProductInterface. It sends the new
 * absolute quantity, computed from the model's current quantity through
 * ProductListAdapter.parseQty. A row tap sends the product id along with the position. The adapter
 * never changes product data, so the listener must update the list and notify.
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

import com.rsa.rsagroceryshop.ProductDetailsActivity;
import com.rsa.rsagroceryshop.R;
import com.rsa.rsagroceryshop.models.ResponseSimilarProductList;
import com.rsa.rsagroceryshop.utils.Utility;

import java.util.ArrayList;

/**
 * Horizontal list of similar products on the details screen. Cart taps send the new absolute
 * quantity; minus at quantity 1 removes the product. A row tap opens its details.
 */
public class SimilarProductListAdapter extends RecyclerView.Adapter<SimilarProductListAdapter.ShopViewHolder> {
    Context context;
    /**
     * Held by reference. There is no null-footer check here, so every entry must be a real
     * product.
     */
    private ArrayList<ResponseSimilarProductList.Data> productList;
    ProductDetailsActivity.SimilarProductInterface similarProductInterface;

    public SimilarProductListAdapter(Context context, ArrayList<ResponseSimilarProductList.Data> productList, ProductDetailsActivity.SimilarProductInterface similarProductInterface) {
        this.context = context;
        this.productList = productList;
        this.similarProductInterface = similarProductInterface;
    }

    @Override
    public ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_similar_product_list, parent, false);
        return new ShopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShopViewHolder holder, int position) {
        ResponseSimilarProductList.Data data = productList.get(position);

        holder.txtProductName.setText(data.getName());
        holder.txtProductPrice.setText(data.getPrice1());
        // An empty or null image URL clears the view, so a recycled row never shows the previous
        // product's picture.
        if (!TextUtils.isEmpty(data.getImage_medium())) {
            Utility.bindImage(context, data.getImage_medium(), holder.imgProduct);
        } else {
            Utility.clearImage(context, holder.imgProduct);
        }
        // Only "1" counts as in the cart; null or any other value shows the add button. Both
        // visibilities are set each time for recycled rows.
        if ("1".equals(data.getIn_cart())) {
            holder.txtAddToCart.setVisibility(View.GONE);
            holder.linQtyContainer.setVisibility(View.VISIBLE);
            // Uses the shared parser, so a missing or non-numeric quantity displays as 0.
            holder.txtQty.setText(String.valueOf(ProductListAdapter.parseQty(data.getQuantity())));
        } else {
            holder.txtAddToCart.setVisibility(View.VISIBLE);
            holder.linQtyContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    public class ShopViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtProductName, txtProductPrice, txtAddToCart, txtRemoveQty, txtQty, txtAddQty;
        ImageView imgProduct;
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
            linQtyContainer = itemView.findViewById(R.id.linQtyContainer);

            // The row and its three cart controls share this listener and are told apart by view
            // id.
            itemView.setOnClickListener(this);
            txtAddToCart.setOnClickListener(this);
            txtRemoveQty.setOnClickListener(this);
            txtAddQty.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The entry is read at tap time, so the quantity and product id come from the current
            // data for this position.
            ResponseSimilarProductList.Data data = productList.get(position);
            int qty = ProductListAdapter.parseQty(data.getQuantity());
            switch (v.getId()) {
                case R.id.txtAddToCart:
                    // The add button only shows for products not in the cart, so it always
                    // requests quantity 1.
                    similarProductInterface.AddToCart(position, 1);
                    break;
                case R.id.txtAddQty:
                    // Absolute quantity, not a delta. Example: quantity "4" gives
                    // AddToCart(position, 5).
                    similarProductInterface.AddToCart(position, qty + 1);
                    break;
                case R.id.txtRemoveQty:
                    // Example: quantity "2" sends AddToCart(position, 1). Quantity "1" sends
                    // RemoveToCart(position, 1). A quantity that is "0" or cannot be parsed also
                    // removes, with 0.
                    if (qty > 1) {
                        similarProductInterface.AddToCart(position, qty - 1);
                    } else {
                        similarProductInterface.RemoveToCart(position, qty);
                    }
                    break;
                default:
                    // Any other id, in practice the row itself, opens details. The product id is
                    // passed directly, so the listener need not look it up by position.
                    similarProductInterface.onSimilarProductDetail(position, data.getProduct_id());
                    break;
            }
        }
    }
}
