/*
 * Lists the departments that have coupons and, for the one chosen, its coupons with clip, unclip
 * and detail actions. initializeUI binds the views, builds the row callbacks and starts
 * GetCategoriesForCouponsAsync. That task fills the department list and the categories field in
 * the same order, so a tapped position indexes categories. Tapping a department runs
 * GetDepartmentWiseListAsync, which replaces specialsList and builds a fresh adapter over it. The
 * row callbacks, the details screen's result and the adapter all address coupons by their position
 * in the current specialsList.
 */
package com.rsa.rsagroceryshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rsa.rsagroceryshop.adapter.DeptWiseProductListAdapter;
import com.rsa.rsagroceryshop.async.ProgressRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.CommonPostRequest;
import com.rsa.rsagroceryshop.models.GetAllProductListResponse;
import com.rsa.rsagroceryshop.models.GetCategoriesForCoupons;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.view.WrapContentLinearLayoutManager;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import java.util.ArrayList;

/**
 * Coupons by department: the departments that have coupons; choosing one lists its coupons, to
 * clip, unclip or open. The search box opens CouponSearchActivity with its text.
 */
public class GetDepartmentWiseProductListActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    ImageView imgBack;
    EditText edtSearch;
    ListView deptList;
    RecyclerView couponList;
    /**
     * Starts empty and is replaced whole by each successful category reply; its order matches the
     * rows of the department list.
     */
    ArrayList<GetCategoriesForCoupons.Categories> categories = new ArrayList<>();
    /**
     * Null until a department has loaded. It is the list that the adapter, the row callbacks and
     * onActivityResult all index.
     */
    ArrayList<GetAllProductListResponse.Specials> specialsList;
    DeptWiseProductListAdapter deptWiseProductListAdapter;
    addToCardInterface addToCardInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department_coupons);
        initializeUI();
    }

    private void initializeUI() {
        context = this;
        imgBack = findViewById(R.id.imgBack);
        edtSearch = findViewById(R.id.edtSearch);
        deptList = findViewById(R.id.deptList);
        couponList = findViewById(R.id.couponList);
        couponList.setLayoutManager(new WrapContentLinearLayoutManager(context));
        imgBack.setOnClickListener(this);
        findViewById(R.id.txtSearch).setOnClickListener(this);
        deptList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is valid in categories because the department rows were built from
                // that list in the same order; for example, tapping the third row loads the
                // coupons of categories.get(2).
                new GetDepartmentWiseListAsync(categories.get(position).getCategoryId()).execute();
            }
        });

        // Created once and handed to every new DeptWiseProductListAdapter. Each method reads the
        // field specialsList when it runs, so it follows whichever department is loaded at that
        // moment.
        addToCardInterface = new addToCardInterface() {
            @Override
            public void addToCardProduct(int position) {
                // Clipping runs CouponDetailsActivity's shared task on the coupon at this
                // position; the Runnable passed in redraws only that row, so its clipped state
                // shows without rebuilding the list.
                new CouponDetailsActivity.AddToCardAsync(context, specialsList.get(position), new Runnable() {
                    @Override
                    public void run() {
                        deptWiseProductListAdapter.notifyItemChanged(position);
                    }
                }).execute();
            }

            @Override
            public void removeProduct(int position) {
                // Unclipping mirrors the clip path, using RemoveToCardAsync with the same
                // single-row redraw.
                new CouponDetailsActivity.RemoveToCardAsync(context, specialsList.get(position), new Runnable() {
                    @Override
                    public void run() {
                        deptWiseProductListAdapter.notifyItemChanged(position);
                    }
                }).execute();
            }

            @Override
            public void onItemClick(int position) {
                // Passes the coupon together with its row position to the details screen.
                CouponDetailsActivity.open(GetDepartmentWiseProductListActivity.this, specialsList.get(position), position);
            }
        };
        new GetCategoriesForCouponsAsync().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.txtSearch:
                // The text is trimmed and a blank search does nothing; otherwise
                // CouponSearchActivity receives the text under the SearchText extra.
                String strSearch = edtSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(strSearch)) {
                    startActivity(new Intent(context, CouponSearchActivity.class).putExtra("SearchText", strSearch));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is applied only for KEY_COUPON_LIST and only when its result code equals that
        // same value. The position extra picks the row whose in-cart value is replaced by
        // isAddRemoveToCard, and only that row is redrawn.
        if (requestCode == CouponDetailsActivity.KEY_COUPON_LIST && resultCode == requestCode) {
            int position = data.getIntExtra("position", -1);
            specialsList.get(position).setIsInCart(data.getStringExtra("isAddRemoveToCard"));
            deptWiseProductListAdapter.notifyItemChanged(position);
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

    public class GetCategoriesForCouponsAsync extends ProgressRestAsyncTask<GetCategoriesForCoupons> {

        public GetCategoriesForCouponsAsync() {
            super(GetDepartmentWiseProductListActivity.this);
        }

        @Override
        protected Result<GetCategoriesForCoupons> doInBackground(Void... voids) {
            // The body is a plain CommonPostRequest; the member is identified by the stored user
            // token.
            return PetesFreshApiService.getInstance().getCategoriesForCoupons(PrefUtils.getPrefUserToken(context), new CommonPostRequest());
        }

        @Override
        protected void onReply(GetCategoriesForCoupons response) {
            // Error code "1" means success. On success, categories and the adapter's names are
            // rebuilt together so that their positions stay aligned.
            if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                categories = response.getCategories();
                ArrayList<String> names = new ArrayList<>();
                for (GetCategoriesForCoupons.Categories category : categories) {
                    names.add(category.getCategoryName());
                }
                deptList.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
            } else if (!TextUtils.isEmpty(response.getErrorMessage().getErrorDetails())) {
                AlertUtil.showInfoDialog(context, response.getErrorMessage().getErrorDetails());
            }
        }
    }

    /** Loads one department's coupons into the list. */
    public class GetDepartmentWiseListAsync extends ProgressRestAsyncTask<GetAllProductListResponse> {
        String departmentId;

        public GetDepartmentWiseListAsync(String departmentId) {
            super(GetDepartmentWiseProductListActivity.this);
            this.departmentId = departmentId;
        }

        @Override
        protected Result<GetAllProductListResponse> doInBackground(Void... voids) {
            // Sends the chosen department id along with the user token.
            return PetesFreshApiService.getInstance().getDepartmentWiseProductList(departmentId, PrefUtils.getPrefUserToken(context), "0", new CommonPostRequest());
        }

        @Override
        protected void onReply(GetAllProductListResponse response) {
            if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                // A null specials list becomes an empty one, so the adapter and the callbacks
                // always receive a non-null list. A new adapter replaces the old one instead of
                // refreshing it.
                specialsList = response.getSpecials() != null ? response.getSpecials() : new ArrayList<GetAllProductListResponse.Specials>();
                deptWiseProductListAdapter = new DeptWiseProductListAdapter(context, specialsList, addToCardInterface);
                couponList.setAdapter(deptWiseProductListAdapter);
            } else if (!TextUtils.isEmpty(response.getErrorMessage().getErrorDetails())) {
                AlertUtil.showInfoDialog(context, response.getErrorMessage().getErrorDetails());
            }
        }
    }
}
