/*
 * Shows one coupon, passed as a serialized extra, and toggles its clip state through two tasks
 * that the list screens also use. Each task calls the server and, on error code "1", changes the
 * coupon's isInCart field and runs a callback. Here the callback redraws the button and sets the
 * activity result again, so leaving the screen at any point returns the latest state. The opener
 * gets that state, with the row position, to update its own list. open() and KEY_COUPON_LIST are
 * how list screens start this screen.
 */
package com.rsa.rsagroceryshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rsa.rsagroceryshop.async.ProgressRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.CommonPostRequest;
import com.rsa.rsagroceryshop.models.CommonResponse;
import com.rsa.rsagroceryshop.models.GetAllProductListResponse;
import com.rsa.rsagroceryshop.models.RequestAddToCardProduct;
import com.rsa.rsagroceryshop.models.SaveAddToProductResponse;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

/**
 * One coupon (extra Details) with Clip or Unclip. It finishes with result code = the extra
 * requestCode, with the coupon's clip state isAddRemoveToCard ("true"/"false") and the extra position.
 */
public class CouponDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    /** The request code the coupon list screens open this screen with. */
    static final int KEY_COUPON_LIST = 303;
    Context context;
    ImageView imgBack, imgProduct;
    TextView txtProductMainTitle, txtProductDetails, txtProductOff, txtProductLeftDays, txtClip;
    /**
     * The coupon from the Details extra; the tasks change its isInCart field in place.
     */
    GetAllProductListResponse.Specials specials;
    int position, requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_details);
        initializeUI();
    }

    private void initializeUI() {
        context = this;
        specials = (GetAllProductListResponse.Specials) getIntent().getSerializableExtra("Details");
        // -1 and 0 are the defaults when the opener leaves these extras out. A result code of 0
        // equals RESULT_CANCELED.
        position = getIntent().getIntExtra("position", -1);
        requestCode = getIntent().getIntExtra("requestCode", 0);

        imgBack = findViewById(R.id.imgBack);
        imgProduct = findViewById(R.id.imgProduct);
        txtProductMainTitle = findViewById(R.id.txtProductMainTitle);
        txtProductDetails = findViewById(R.id.txtProductDetails);
        txtProductOff = findViewById(R.id.txtProductOff);
        txtProductLeftDays = findViewById(R.id.txtProductLeftDays);
        txtClip = findViewById(R.id.txtClip);
        imgBack.setOnClickListener(this);
        txtClip.setOnClickListener(this);

        txtProductMainTitle.setText(specials.getTitle());
        txtProductDetails.setText(Utility.getDetails(specials.getDetails()));
        if (!TextUtils.isEmpty(specials.getPLUCode())) {
            // When PLUCode is empty, the text view keeps whatever its layout gives it.
            txtProductOff.setText(getString(R.string.SAVE) + " " + specials.getPLUCode());
        }
        txtProductLeftDays.setText("Expires " + specials.getExpiresOn());
        Utility.bindImage(context, specials.getImagePath(), imgProduct);
        // Called once here, so the result is set even if the user leaves without tapping the
        // button.
        showClipState();
    }

    /** Shows the clip state and sets it as the result the opener's onActivityResult reads. */
    private void showClipState() {
        // Only "false", in any case, shows Clip; any other value, including "true", shows Unclip.
        txtClip.setText(specials.getIsInCart().equalsIgnoreCase("false") ? "Clip" : "Unclip");
        // The result code is the requestCode extra, not RESULT_OK, so openers compare resultCode
        // with requestCode; with open() both are 303.
        setResult(requestCode, new Intent().putExtra("isAddRemoveToCard", specials.getIsInCart()).putExtra("position", position));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.txtClip:
                // Matches showClipState: only "false" takes the clip path, and any other value
                // unclips.
                if (specials.getIsInCart().equalsIgnoreCase("false")) {
                    // The callback runs only after a successful reply, once isInCart has already
                    // changed.
                    new AddToCardAsync(context, specials, new Runnable() {
                        @Override
                        public void run() {
                            showClipState();
                        }
                    }).execute();
                } else {
                    new RemoveToCardAsync(context, specials, new Runnable() {
                        @Override
                        public void run() {
                            showClipState();
                        }
                    }).execute();
                }
                break;
        }
    }

    /** Opens a coupon from a list screen; the result comes back with KEY_COUPON_LIST. */
    static void open(Activity from, GetAllProductListResponse.Specials specials, int position) {
        // The row position travels with the coupon so the result can name the row to refresh.
        Intent intent = new Intent(from, CouponDetailsActivity.class);
        intent.putExtra("Details", specials);
        intent.putExtra("position", position);
        intent.putExtra("requestCode", KEY_COUPON_LIST);
        from.startActivityForResult(intent, KEY_COUPON_LIST);
    }

    /** The SaveMyCart request for a coupon, filled as Home fills it. */
    private static RequestAddToCardProduct clipRequest(Context context, GetAllProductListResponse.Specials specials) {
        // Built inside doInBackground, so the member and token are read from preferences when the
        // task runs.
        RequestAddToCardProduct request = new RequestAddToCardProduct();
        request.setOfferId(specials.getSSNewsId());
        request.setCategoryId(specials.getNewsCategoryId());
        request.setMemberNumber(PrefUtils.getUser(context).getMemberNumber());
        request.setUserFirstName(PrefUtils.getUser(context).getFirstName());
        request.setNCRPromotionCode(specials.getNCRPromotionCode());
        request.setIsInNCRImpressions(specials.getIsInNCRImpressions());
        request.setTitle(specials.getTitle());
        request.setDetails(specials.getDetails());
        request.setAmount(specials.getAmount());
        request.setProductName(specials.getProductName());
        request.setValidFrom(specials.getValidFromDate());
        request.setExpiresOn(specials.getExpiresOn());
        // The UPC is always sent empty for a coupon.
        request.setUPC("");
        request.setUserToken(PrefUtils.getPrefUserToken(context));
        return request;
    }

    /** The id RemoveFromCart takes, chosen as Home chooses it: CouponId, else SSNewsId. */
    private static String unclipId(GetAllProductListResponse.Specials specials) {
        if (!TextUtils.isEmpty(specials.getCouponId())) {
            return specials.getCouponId();
        }
        // When both ids are empty, an empty string is sent.
        return TextUtils.isEmpty(specials.getSSNewsId()) ? "" : specials.getSSNewsId();
    }

    /** Clips a coupon (SaveMyCart); on success marks it clipped and runs done. Used by all coupon screens. */
    static class AddToCardAsync extends ProgressRestAsyncTask<SaveAddToProductResponse> {
        GetAllProductListResponse.Specials specials;
        Runnable done;

        AddToCardAsync(Context context, GetAllProductListResponse.Specials specials, Runnable done) {
            super(context);
            this.specials = specials;
            this.done = done;
        }

        @Override
        protected Result<SaveAddToProductResponse> doInBackground(Void... voids) {
            return PetesFreshApiService.getInstance().addToCardProduct(clipRequest(context, specials));
        }

        @Override
        protected void onReply(SaveAddToProductResponse response) {
            // Any other code shows its details in a dialog, or nothing when they are empty, and
            // leaves isInCart and the screen unchanged.
            if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                specials.setIsInCart("true");
                done.run();
            } else if (!TextUtils.isEmpty(response.getErrorMessage().getErrorDetails())) {
                AlertUtil.showInfoDialog(context, response.getErrorMessage().getErrorDetails());
            }
        }
    }

    /** Unclips a coupon (RemoveFromCart); on success marks it unclipped and runs done. */
    static class RemoveToCardAsync extends ProgressRestAsyncTask<CommonResponse> {
        GetAllProductListResponse.Specials specials;
        Runnable done;

        RemoveToCardAsync(Context context, GetAllProductListResponse.Specials specials, Runnable done) {
            super(context);
            this.specials = specials;
            this.done = done;
        }

        @Override
        protected Result<CommonResponse> doInBackground(Void... voids) {
            return PetesFreshApiService.getInstance().removeToCardProduct(unclipId(specials), PrefUtils.getPrefUserToken(context), new CommonPostRequest());
        }

        @Override
        protected void onReply(CommonResponse response) {
            // Same reply handling as AddToCardAsync; success sets isInCart to "false".
            if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                specials.setIsInCart("false");
                done.run();
            } else if (!TextUtils.isEmpty(response.getErrorMessage().getErrorDetails())) {
                AlertUtil.showInfoDialog(context, response.getErrorMessage().getErrorDetails());
            }
        }
    }
}
