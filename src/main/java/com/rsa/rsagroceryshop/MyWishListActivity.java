/*
 * Shows the member's wishlist with each product's name, price and a Remove control, and opens a
 * product's details when its row is tapped. The list is loaded by GetWishListAsync from onResume,
 * so it loads on the first show and again after each return from the details screen. The request
 * body is MyOrderListActivity.memberRequest. RemoveWishListAsync sends a body from
 * MyCartActivity.productRequest and, on success, starts a new GetWishListAsync. That way the list
 * is always rebuilt from the server and never edited in place.
 */
package com.rsa.rsagroceryshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rsa.rsagroceryshop.async.ProgressRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.RequestAddToWishList;
import com.rsa.rsagroceryshop.models.ResponseAddToWishList;
import com.rsa.rsagroceryshop.models.ResponseGetProductList;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

/**
 * The member's wishlist (AogGetWishlist); Remove takes a product off it and a row opens the
 * product's details. It is loaded on each return, as the details screen can change it.
 */
public class MyWishListActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    ImageView imgBack;
    TextView txtToolbarTitle, txtNoData;
    ListView itemList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_list);
        initializeUI();
    }

    private void initializeUI() {
        context = this;
        imgBack = findViewById(R.id.imgBack);
        txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
        txtNoData = findViewById(R.id.txtNoData);
        itemList = findViewById(R.id.itemList);
        txtToolbarTitle.setText("My Wishlist");
        imgBack.setOnClickListener(this);
        // The click listener is set once, but the adapter is replaced on every load. It therefore
        // reads the item from parent at click time instead of from a saved list.
        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ProductDetailsActivity.class);
                // The item is the reply's Data object, and its product id goes into the
                // "productId" extra.
                intent.putExtra("productId", ((ResponseGetProductList.Data) parent.getItemAtPosition(position)).getProduct_id());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume builds a fresh adapter that replaces the previous one.
        new GetWishListAsync().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
        }
    }

    public class GetWishListAsync extends ProgressRestAsyncTask<ResponseGetProductList> {

        public GetWishListAsync() {
            super(MyWishListActivity.this);
        }

        @Override
        protected Result<ResponseGetProductList> doInBackground(Void... voids) {
            return PetesFreshApiService.getInstance().aogGetWishlist(MyOrderListActivity.memberRequest(context));
        }

        @Override
        protected void onReply(ResponseGetProductList response) {
            // A non-success reply shows a dialog and keeps whatever adapter was already set.
            if (!response.getStatus().equalsIgnoreCase("success")) {
                AlertUtil.showInfoDialog(context, response.getMessage());
                return;
            }
            // txtTitle is the view that ArrayAdapter fills with toString; getView then overwrites
            // it with the product name.
            itemList.setAdapter(new ArrayAdapter<ResponseGetProductList.Data>(context, R.layout.row_account_list, R.id.txtTitle, response.getData()) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View row = super.getView(position, convertView, parent);
                    ResponseGetProductList.Data product = getItem(position);
                    ((TextView) row.findViewById(R.id.txtTitle)).setText(product.getName());
                    ((TextView) row.findViewById(R.id.txtDetails)).setText(Utility.convertAmtToDecimalFormat(product.getPrice1()));
                    // The listener is reattached on every getView because rows are reused. Each
                    // listener captures the product at its own position.
                    row.findViewById(R.id.txtRemove).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new RemoveWishListAsync(product.getProduct_id()).execute();
                        }
                    });
                    return row;
                }
            });
            // The message is always set but shown only when the list is empty. GONE hides a
            // message left over from an earlier empty load.
            txtNoData.setText(response.getMessage());
            txtNoData.setVisibility(response.getData().isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public class RemoveWishListAsync extends ProgressRestAsyncTask<ResponseAddToWishList> {
        RequestAddToWishList request;

        public RemoveWishListAsync(String productId) {
            super(MyWishListActivity.this);
            // The body is built in the constructor, so the context and product id are read before
            // the task runs.
            request = MyCartActivity.productRequest(context, productId);
        }

        @Override
        protected Result<ResponseAddToWishList> doInBackground(Void... voids) {
            return PetesFreshApiService.getInstance().aogRemoveFromWishlist(request);
        }

        @Override
        protected void onReply(ResponseAddToWishList response) {
            if (response.getStatus().equalsIgnoreCase("success")) {
                // On success the whole list is reloaded from the server rather than the row being
                // removed locally.
                new GetWishListAsync().execute();
            } else {
                AlertUtil.showInfoDialog(context, response.getMessage());
            }
        }
    }
}
