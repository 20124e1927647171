/*
 * Fetches the member's orders and shows each as a two-line row, or shows the server's message when
 * there are none. The order list is loaded once, when the screen is created. The request body is
 * built from the stored user by memberRequest, which is static so that MyWishListActivity can
 * build the same body. GetMyOrderListAsync sends that body through the shared API service, and
 * onReply then either sets the list's adapter or fills the no-data text.
 */
package com.rsa.rsagroceryshop;

import android.content.Context;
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
import com.rsa.rsagroceryshop.models.RequestMyOrderList;
import com.rsa.rsagroceryshop.models.ResponseMyOrdersList;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

/**
 * The member's orders (AogGetMyOrder): number, status, date and total.
 */
public class MyOrderListActivity extends AppCompatActivity implements View.OnClickListener {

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
        // context must be set before the task starts, because both doInBackground and the adapter
        // read it.
        context = this;
        imgBack = findViewById(R.id.imgBack);
        txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
        txtNoData = findViewById(R.id.txtNoData);
        itemList = findViewById(R.id.itemList);
        txtToolbarTitle.setText("My Orders");
        imgBack.setOnClickListener(this);
        // The load runs only from onCreate, so returning to this screen does not refresh the list.
        new GetMyOrderListAsync().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
        }
    }

    /** The AOG body naming the member, shared with MyWishListActivity. */
    static RequestMyOrderList memberRequest(Context context) {
        RequestMyOrderList request = new RequestMyOrderList();
        // The store id and member number come from the stored user, and the client id comes from
        // string resources.
        request.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
        request.setRsa_client_id(context.getString(R.string.client_id));
        request.setMember_number(PrefUtils.getUser(context).getMemberNumber());
        return request;
    }

    public class GetMyOrderListAsync extends ProgressRestAsyncTask<ResponseMyOrdersList> {

        public GetMyOrderListAsync() {
            super(MyOrderListActivity.this);
        }

        @Override
        protected Result<ResponseMyOrdersList> doInBackground(Void... voids) {
            // Builds the member body on the task's background step and sends it to the orders
            // endpoint.
            return PetesFreshApiService.getInstance().aogMyOrders(memberRequest(context));
        }

        @Override
        protected void onReply(ResponseMyOrdersList response) {
            // The status check ignores case, so "SUCCESS" also passes. A success reply with an
            // empty data list falls to the else branch and shows the message instead.
            if (response.getStatus().equalsIgnoreCase("success") && !response.getData().isEmpty()) {
                // text1 is the view that ArrayAdapter fills by itself; getView below overwrites
                // both text1 and text2.
                itemList.setAdapter(new ArrayAdapter<ResponseMyOrdersList.Data>(context, android.R.layout.simple_list_item_2, android.R.id.text1, response.getData()) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // super.getView inflates or reuses the row and writes the item's toString
                        // into text1, which the next lines replace.
                        View row = super.getView(position, convertView, parent);
                        ResponseMyOrdersList.Data order = getItem(position);
                        ((TextView) row.findViewById(android.R.id.text1)).setText("Order #" + order.getOrder_id() + " - " + order.getStatus());
                        ((TextView) row.findViewById(android.R.id.text2)).setText(order.getCreated_at() + "   " + Utility.convertAmtToDecimalFormat(order.getGrand_total()));
                        return row;
                    }
                });
            } else {
                // The message shown is whatever the server sent, both on failure and on an empty
                // success.
                txtNoData.setText(response.getMessage());
                txtNoData.setVisibility(View.VISIBLE);
            }
        }
    }
}
