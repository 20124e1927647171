package com.rsa.rsagroceryshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rsa.rsagroceryshop.async.ProgressRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.RequestAppliedCoupons;
import com.rsa.rsagroceryshop.models.ResponseAOGGetCoupons;
import com.rsa.rsagroceryshop.models.ResponseAppliedCoupons;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import java.util.ArrayList;

/**
 * The checkout coupons OrderReviewActivity kept, the applied ones checked. Apply sends the checked
 * ids and returns their discount sum as "CouponTotal" with result code 100.
 */
public class PlaceOrderCouponListActivity extends AppCompatActivity implements View.OnClickListener {
    Context context;
    ImageView imgBack;
    TextView txtApply;
    ListView couponList;
    ArrayList<ResponseAOGGetCoupons.Coupons> couponsArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_order_coupon_list);
        initializeUI();
    }

    private void initializeUI() {
        context = this;
        // Loads the coupon list that OrderReviewActivity stored and shows each coupon as a
        // multiple-choice row, checking those whose selected flag is set. Apply creates
        // ApplyCouponAsync. Its constructor reads the checked rows, collects their ids, adds up
        // their discounts and sends the ids joined by commas. On success it writes the new
        // selection back to the stored list, returns the total and finishes. On failure it shows
        // the server's message, if there is one.
        couponsArrayList = PrefUtils.getPrefCouponList(context);
        // The stored list is null when nothing was saved. An empty list then gives an empty
        // screen, and Apply sends an empty id string.
        if (couponsArrayList == null) {
            couponsArrayList = new ArrayList<>();
        }
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);
        txtApply = findViewById(R.id.txtApply);
        txtApply.setOnClickListener(this);
        couponList = findViewById(R.id.couponList);
        couponList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        ArrayList<String> names = new ArrayList<>();
        for (ResponseAOGGetCoupons.Coupons coupon : couponsArrayList) {
            // Row text is the title, two spaces, a minus sign and the formatted discount.
            names.add(coupon.getTitle() + "  -" + Utility.convertAmtToDecimalFormat(coupon.getDiscountAmount()));
        }
        couponList.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < couponsArrayList.size(); i++) {
            // Row positions match couponsArrayList, so each check follows the stored selected flag
            // at the same index.
            couponList.setItemChecked(i, couponsArrayList.get(i).isSelected());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.txtApply:
                new ApplyCouponAsync().execute();
                break;
            default:
                break;
        }
    }

    public class ApplyCouponAsync extends ProgressRestAsyncTask<ResponseAppliedCoupons> {
        RequestAppliedCoupons request = new RequestAppliedCoupons();
        ArrayList<String> couponIds = new ArrayList<>();
        double couponTotal;

        public ApplyCouponAsync() {
            super(PlaceOrderCouponListActivity.this);
            // Checked states are read in the constructor, at the moment Apply is tapped.
            for (int i = 0; i < couponsArrayList.size(); i++) {
                if (couponList.isItemChecked(i)) {
                    couponIds.add(couponsArrayList.get(i).getCouponId());
                    // Each discount goes through convertDecimalFormat and parseDouble, and a
                    // non-numeric result throws before the task runs. For example, discounts that
                    // format to 1.50 and 2.00 give a couponTotal of 3.5.
                    couponTotal += Double.parseDouble(Utility.convertDecimalFormat(couponsArrayList.get(i).getDiscountAmount()));
                }
            }
            request.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            request.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            request.setRsa_client_id(getString(R.string.client_id));
            // Two checked coupons with ids 12 and 15 are sent as "12,15".
            request.setCoupon_ids(TextUtils.join(",", couponIds));
            request.setDevice_type(Utility.device_type);
            request.setVersion(Utility.getAppVersion());
        }

        @Override
        protected Result<ResponseAppliedCoupons> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().aogCouponApply(request);
        }

        @Override
        protected void onReply(ResponseAppliedCoupons response) {
            if (response.getStatus().equalsIgnoreCase("success")) {
                for (ResponseAOGGetCoupons.Coupons coupon : couponsArrayList) {
                    // The flags are rewritten only on success, so a failed apply leaves the stored
                    // selection as it was.
                    coupon.setSelected(couponIds.contains(coupon.getCouponId()));
                }
                PrefUtils.setPrefCouponList(context, couponsArrayList);
                Intent data = new Intent();
                // The double total is turned back into a string through convertDecimalFormat
                // before it is returned.
                data.putExtra("CouponTotal", Utility.convertDecimalFormat(String.valueOf(couponTotal)));
                setResult(OrderReviewActivity.REQUEST_CODE_COUPON_APPLIED, data);
                finish();
            } else if (!TextUtils.isEmpty(response.getMessage())) {
                AlertUtil.showInfoDialog(context, response.getMessage());
            }
        }
    }
}
