/*
 * Shows the member's cart and sends quantity changes to the AOG cart service. initializeUI
 * installs an ArrayAdapter over the itemList field, shows the empty state, then starts
 * GetStoreDetailsAsync and GetMyCartListAsync. Each successful UpdateCartAsync or RemoveCartAsync
 * triggers GetMyCartListAsync, which refills itemList in place and calls displayCart to recompute
 * the subtotal, cart id and view visibility. Checkout needs storeData from the store-details
 * reply; it passes the cart id, the subtotal and the store's minimum pickup and delivery amounts
 * to TimeSlotActivity.
 */
package com.rsa.rsagroceryshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rsa.rsagroceryshop.async.ProgressRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.RequestAddToCart;
import com.rsa.rsagroceryshop.models.RequestAddToWishList;
import com.rsa.rsagroceryshop.models.RequestGetStoreDetails;
import com.rsa.rsagroceryshop.models.RequestMyCart;
import com.rsa.rsagroceryshop.models.ResponseAddToProductInCart;
import com.rsa.rsagroceryshop.models.ResponseAddToWishList;
import com.rsa.rsagroceryshop.models.ResponseGetAOGStoreDetails;
import com.rsa.rsagroceryshop.models.ResponseGetCart;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import java.util.ArrayList;

/**
 * The member's cart: lines with quantity controls, the item subtotal, and Checkout, which opens
 * TimeSlotActivity with the store's minimum amounts (the store details are kept for the later
 * checkout screens).
 */
public class MyCartActivity extends AppCompatActivity implements View.OnClickListener {
    Context context;
    ImageView imgBack;
    TextView txtNoData, txtSubTotal, txtCheckout;
    ListView cartList;
    /**
     * This is the adapter's backing list. Refresh it with clear and addAll, not by assigning a new
     * list, or the adapter will keep showing the old list.
     */
    ArrayList<ResponseGetCart.Items> itemList = new ArrayList<>();
    ArrayAdapter<ResponseGetCart.Items> cartAdapter;
    /**
     * Null until GetStoreDetailsAsync succeeds; Checkout checks it before starting
     * TimeSlotActivity.
     */
    ResponseGetAOGStoreDetails.Data storeData;
    /**
     * Taken from the first cart line, and null when the cart is empty.
     */
    String cartId;
    /**
     * The sum of the lines' row totals, recomputed by displayCart after each refresh.
     */
    double itemSubTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cart);
        initializeUI();
    }

    private void initializeUI() {
        context = this;
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);
        txtNoData = findViewById(R.id.txtNoData);
        txtSubTotal = findViewById(R.id.txtSubTotal);
        txtCheckout = findViewById(R.id.txtCheckout);
        txtCheckout.setOnClickListener(this);
        cartList = findViewById(R.id.cartList);
        cartAdapter = new ArrayAdapter<ResponseGetCart.Items>(context, R.layout.row_my_cart_list, R.id.txtName, itemList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ResponseGetCart.Items item = getItem(position);
                // Rows are recycled, so on every bind the item and quantity are read again and the
                // listeners reset. The quantity must parse as an integer; for example, with qty
                // "3" Plus sends 4 and Minus sends 2.
                int qty = Integer.parseInt(item.getQty());
                ((TextView) row.findViewById(R.id.txtName)).setText(item.getName() + "\n" + Utility.convertAmtToDecimalFormat(item.getPrice()) + " each");
                ((TextView) row.findViewById(R.id.txtQty)).setText(item.getQty());
                ((TextView) row.findViewById(R.id.txtRowTotal)).setText(Utility.convertAmtToDecimalFormat(item.getRow_total()));
                row.findViewById(R.id.txtPlus).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new UpdateCartAsync(item.getProduct_id(), qty + 1).execute();
                    }
                });
                row.findViewById(R.id.txtMinus).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // At quantity 1, Minus removes the line instead of sending a quantity of
                        // 0.
                        if (qty > 1) {
                            new UpdateCartAsync(item.getProduct_id(), qty - 1).execute();
                        } else {
                            new RemoveCartAsync(item.getProduct_id()).execute();
                        }
                    }
                });
                row.findViewById(R.id.txtRemove).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new RemoveCartAsync(item.getProduct_id()).execute();
                    }
                });
                return row;
            }
        };
        // The adapter must be set before displayCart runs, because displayCart notifies it.
        cartList.setAdapter(cartAdapter);
        // Shows the empty state before any reply arrives. The two tasks below then run
        // independently, and either one may reply first.
        displayCart();
        new GetStoreDetailsAsync().execute();
        new GetMyCartListAsync().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.txtCheckout:
                // Without store details, Checkout only refetches them; the member has to tap
                // Checkout again once they arrive.
                if (storeData == null) {
                    new GetStoreDetailsAsync().execute();
                    break;
                }
                Intent intent = new Intent(context, TimeSlotActivity.class);
                intent.putExtra("cartId", cartId);
                intent.putExtra("itemSubTotal", itemSubTotal);
                // Each minimum amount goes through convertDecimalFormat and then parseDouble, so
                // the stored amount strings must come out as numbers that parse as a double.
                intent.putExtra("minPickupAmount", Double.parseDouble(Utility.convertDecimalFormat(storeData.getMinimumPickupOrderAmount())));
                intent.putExtra("minDeliveryAmount", Double.parseDouble(Utility.convertDecimalFormat(storeData.getMinimumDeliveryOrderAmount())));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void displayCart() {
        // Reset before summing so repeated refreshes do not accumulate. For example, row totals
        // that format to 2.50 and 3.00 give 5.5, which is displayed through
        // convertAmtToDecimalFormat.
        itemSubTotal = 0;
        for (ResponseGetCart.Items item : itemList) {
            itemSubTotal += Double.parseDouble(Utility.convertDecimalFormat(item.getRow_total()));
        }
        cartId = itemList.isEmpty() ? null : itemList.get(0).getCart_id();
        // TOTAL_CART_ITEMS counts lines, not quantities; two lines of qty 3 set it to 2.
        Utility.TOTAL_CART_ITEMS = itemList.size();
        cartAdapter.notifyDataSetChanged();
        txtSubTotal.setText("Item subtotal: " + Utility.convertAmtToDecimalFormat(String.valueOf(itemSubTotal)));
        // An empty cart shows the no-data text and hides both the subtotal and Checkout, so
        // Checkout cannot be tapped without lines.
        txtNoData.setVisibility(itemList.isEmpty() ? View.VISIBLE : View.GONE);
        txtSubTotal.setVisibility(itemList.isEmpty() ? View.GONE : View.VISIBLE);
        txtCheckout.setVisibility(itemList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** The AOG body naming the member and a product, shared with MyWishListActivity. */
    static RequestAddToWishList productRequest(Context context, String productId) {
        RequestAddToWishList request = new RequestAddToWishList();
        // The store id and member number come from the stored user, so every cart call that uses
        // this body needs a signed-in member.
        request.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
        request.setRsa_client_id(context.getString(R.string.client_id));
        request.setMember_number(PrefUtils.getUser(context).getMemberNumber());
        request.setProduct_id(productId);
        request.setDevice_type(Utility.device_type);
        request.setVersion(Utility.getAppVersion());
        return request;
    }

    public class GetStoreDetailsAsync extends ProgressRestAsyncTask<ResponseGetAOGStoreDetails> {
        RequestGetStoreDetails request = new RequestGetStoreDetails();

        public GetStoreDetailsAsync() {
            super(MyCartActivity.this);
            // The request is filled in the constructor with the member's store and number, plus
            // the client id, device type and app version.
            request.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            request.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            request.setRsa_client_id(getString(R.string.client_id));
            request.setDevice_type(Utility.device_type);
            request.setVersion(Utility.getAppVersion());
        }

        @Override
        protected Result<ResponseGetAOGStoreDetails> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().aogGetStoreDetail(request);
        }

        @Override
        protected void onReply(ResponseGetAOGStoreDetails response) {
            // Success requires status "success" and non-null data; the details are also saved
            // through PrefUtils.setStoreDetails.
            if (response.getStatus().equalsIgnoreCase("success") && response.getData() != null) {
                storeData = response.getData();
                PrefUtils.setStoreDetails(context, storeData);
            } else if (response.getMessage() != null) {
                AlertUtil.showInfoDialog(context, response.getMessage());
            }
        }
    }

    public class GetMyCartListAsync extends ProgressRestAsyncTask<ResponseGetCart> {
        RequestMyCart request = new RequestMyCart();

        public GetMyCartListAsync() {
            super(MyCartActivity.this);
            request.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            request.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            request.setRsa_client_id(getString(R.string.client_id));
            // Only page 1 of the cart is requested.
            request.setPage_no(String.valueOf(1));
            request.setDevice_type(Utility.device_type);
            request.setVersion(Utility.getAppVersion());
        }

        @Override
        protected Result<ResponseGetCart> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().aogGetCart(request);
        }

        @Override
        protected void onReply(ResponseGetCart response) {
            if (response.getStatus().equalsIgnoreCase("success")) {
                // The list is cleared only on success; null data or null items leave an empty
                // cart, which displayCart then reflects. A failed reply keeps the old lines.
                itemList.clear();
                if (response.getData() != null && response.getData().getItems() != null) {
                    itemList.addAll(response.getData().getItems());
                }
                displayCart();
            } else if (response.getMessage() != null) {
                AlertUtil.showInfoDialog(context, response.getMessage());
            }
        }
    }

    /** Sets a line's quantity (the service takes the new quantity, not a difference). */
    public class UpdateCartAsync extends ProgressRestAsyncTask<ResponseAddToProductInCart> {
        RequestAddToCart request = new RequestAddToCart();

        public UpdateCartAsync(String productId, int qty) {
            super(MyCartActivity.this);
            request.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            request.setRsa_client_id(getString(R.string.client_id));
            request.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            request.setProduct_id(productId);
            request.setQty(String.valueOf(qty));
            request.setDevice_type(Utility.device_type);
            request.setVersion(Utility.getAppVersion());
        }

        @Override
        protected Result<ResponseAddToProductInCart> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().aogAddToCart(request);
        }

        @Override
        protected void onReply(ResponseAddToProductInCart response) {
            if (response.getStatus().equalsIgnoreCase("success")) {
                // The returned cart id is saved to preferences before reloading; the reloaded
                // lines then set cartId through displayCart.
                PrefUtils.setPrefUserCartId(context, response.getCart_id());
                new GetMyCartListAsync().execute();
            } else if (response.getMessage() != null) {
                AlertUtil.showInfoDialog(context, response.getMessage());
            }
        }
    }

    public class RemoveCartAsync extends ProgressRestAsyncTask<ResponseAddToWishList> {
        RequestAddToWishList request;

        public RemoveCartAsync(String productId) {
            super(MyCartActivity.this);
            // Uses the shared body from productRequest, which names the product but carries no
            // quantity.
            request = productRequest(context, productId);
        }

        @Override
        protected Result<ResponseAddToWishList> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().aogRemoveFromCart(request);
        }

        @Override
        protected void onReply(ResponseAddToWishList response) {
            if (response.getStatus().equalsIgnoreCase("success")) {
                // Success reloads the cart, so the removed line disappears only after that reply
                // arrives.
                new GetMyCartListAsync().execute();
            } else if (response.getMessage() != null) {
                AlertUtil.showInfoDialog(context, response.getMessage());
            }
        }
    }
}
