/*
 * Searches coupons by the SearchText extra and shows the matches in a list whose rows call back
 * through addToCardInterface. Clip and unclip reuse the tasks in CouponDetailsActivity and redraw
 * only the touched row. Tapping a row opens the details screen, and its result writes the clip
 * state back into the list. specialsList and the adapter are set only by a successful search that
 * returns coupons, and the row actions and result handling index that list.
 */
package com.rsa.rsagroceryshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rsa.rsagroceryshop.adapter.CouponSearchProductListAdapter;
import com.rsa.rsagroceryshop.async.ProgressRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.CommonPostRequest;
import com.rsa.rsagroceryshop.models.GetAllProductListResponse;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.view.WrapContentLinearLayoutManager;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import java.util.ArrayList;

/**
 * The coupons matching the extra SearchText (SearchCoupons), to clip, unclip or open; no match
 * shows the no-data text.
 */
public class CouponSearchActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    ImageView imgBack;
    TextView txtToolbarTitle, txtNoData;
    RecyclerView couponList;
    String strSearchText;
    ArrayList<GetAllProductListResponse.Specials> specialsList;
    CouponSearchProductListAdapter couponSearchProductListAdapter;
    /**
     * One listener, created before the search runs, is handed to the adapter for every row.
     */
    addToCardInterface addToCardInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_search);
        initializeUI();
    }

    private void initializeUI() {
        context = this;
        strSearchText = getIntent().getStringExtra("SearchText");
        imgBack = findViewById(R.id.imgBack);
        txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
        txtNoData = findViewById(R.id.txtNoData);
        couponList = findViewById(R.id.couponList);
        couponList.setLayoutManager(new WrapContentLinearLayoutManager(context));
        imgBack.setOnClickListener(this);
        txtToolbarTitle.setText(strSearchText);

        // Each callback receives an adapter position and uses it as an index into specialsList.
        addToCardInterface = new addToCardInterface() {
            @Override
            public void addToCardProduct(int position) {
                new CouponDetailsActivity.AddToCardAsync(context, specialsList.get(position), new Runnable() {
                    @Override
                    public void run() {
                        // Redraws only the touched row; the task has already changed that coupon's
                        // isInCart.
                        couponSearchProductListAdapter.notifyItemChanged(position);
                    }
                }).execute();
            }

            @Override
            public void removeProduct(int position) {
                new CouponDetailsActivity.RemoveToCardAsync(context, specialsList.get(position), new Runnable() {
                    @Override
                    public void run() {
                        couponSearchProductListAdapter.notifyItemChanged(position);
                    }
                }).execute();
            }

            @Override
            public void onItemClick(int position) {
                // This activity is the opener, so the details result comes back to
                // onActivityResult below.
                CouponDetailsActivity.open(CouponSearchActivity.this, specialsList.get(position), position);
            }
        };
        new SearchCouponsAsync().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The details screen finishes with its requestCode extra as the result code, so a matching
        // pair means the result carries a clip state.
        if (requestCode == CouponDetailsActivity.KEY_COUPON_LIST && resultCode == requestCode) {
            int position = data.getIntExtra("position", -1);
            // Copies the state left on the details screen into the list item, then redraws that
            // row.
            specialsList.get(position).setIsInCart(data.getStringExtra("isAddRemoveToCard"));
            couponSearchProductListAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Row actions of the coupon list's adapter; position indexes the list.
     */
    public interface addToCardInterface {
        void addToCardProduct(int position);

        void removeProduct(int position);

        void onItemClick(int position);
    }

    public class SearchCouponsAsync extends ProgressRestAsyncTask<GetAllProductListResponse> {

        public SearchCouponsAsync() {
            super(CouponSearchActivity.this);
        }

        @Override
        protected Result<GetAllProductListResponse> doInBackground(Void... voids) {
            // "text" is sent as the search type with the search text and the user token.
            return PetesFreshApiService.getInstance().searchCouponInfoResponse(PrefUtils.getPrefUserToken(context), "text", strSearchText, new CommonPostRequest());
        }

        @Override
        protected void onReply(GetAllProductListResponse response) {
            // Error code "1", in any case, is success. An empty or null coupon list hides the list
            // and shows the no-data text instead.
            if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                if (response.getSpecials() != null && response.getSpecials().size() > 0) {
                    specialsList = response.getSpecials();
                    // A new adapter is built for the results and bound to the same listener.
                    couponSearchProductListAdapter = new CouponSearchProductListAdapter(context, specialsList, addToCardInterface);
                    couponList.setAdapter(couponSearchProductListAdapter);
                } else {
                    txtNoData.setVisibility(View.VISIBLE);
                    couponList.setVisibility(View.GONE);
                }
            } else if (!TextUtils.isEmpty(response.getErrorMessage().getErrorDetails())) {
                AlertUtil.showInfoDialog(context, response.getErrorMessage().getErrorDetails());
            }
        }
    }
}
