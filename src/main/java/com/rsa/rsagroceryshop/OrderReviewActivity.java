/*
 * Shows the last review step before payment. It loads the cart and the coupon list from the
 * server, then builds the item total, cost-plus fee, coupon discount, processing fee and tip into
 * a final total. On Continue it checks the contact number and then either opens the coupon list or
 * builds a place-order request for the payment screen. The amount fields are shared state: each
 * task's onSuccess and the tip and coupon handlers overwrite them. calculateOrderFees reads
 * subTotal, which only the cart task's onSuccess sets.
 */
package com.rsa.rsagroceryshop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rsa.rsagroceryshop.adapter.OrderSummaryListAdapter;
import com.rsa.rsagroceryshop.adapter.StateNameListAdapter;
import com.rsa.rsagroceryshop.async.BaseRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.AOGGetCoupon;
import com.rsa.rsagroceryshop.models.RequestAOGPlaceOrder;
import com.rsa.rsagroceryshop.models.RequestMyCart;
import com.rsa.rsagroceryshop.models.ResponseAOGGetCoupons;
import com.rsa.rsagroceryshop.models.ResponseGetAOGStoreDetails;
import com.rsa.rsagroceryshop.models.ResponseGetCart;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.view.WrapContentLinearLayoutManager;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import java.util.ArrayList;

import retrofit.RetrofitError;

/**
 * The activity is the click listener for the back, continue, apply-coupon, contact-method and
 * curbside views, and onClick tells them apart by view id.
 */
public class OrderReviewActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    ArrayList<ResponseGetCart.Items> dataArrayList;
    ArrayList<ResponseAOGGetCoupons.Coupons> couponsArrayList;
    /**
     * Ids of coupons the server reports as already applied, saved to preferences with the full
     * coupon list; it can be null when the response has no applied list.
     */
    ArrayList<String> appliedCouponList;
    /**
     * Choices for the contact-method dialog, rebuilt on every tap of relActionContainer;
     * DisplayActionList and its click handler index into it.
     */
    ArrayList<String> actionTypeList;
    RecyclerView orderSummaryList;
    TextView txtStoreName, txtCostPlusFee, txtDiscount, txtOrderFee, txtFinalTotal, txtItemsTotal, txtAction, lblCurbsidePickup,lblCoupons;
    LinearLayout linCostPlusContainer, linDiscountContainer, linTipContainer, linCurbSidePickup;
    RelativeLayout relActionContainer, relCurbSideOption, relContinueContainer, relContinue, relBackContainer, relApplyCoupon;
    EditText edtNotes, edtContactNo, edtTipAmt;
    ImageView imgBack, radioCurbSidePickup;
    ResponseGetAOGStoreDetails.Data storeData;
    /**
     * Amount chain: subTotal = totalItems + costPlusFees, orderTotal = subTotal - totalCouponsAmt,
     * finalTotal = orderTotal + orderFeeAmount + tipAmount; serverCouponsAmt is the sum of every
     * listed coupon's discount. Example: items 50, cost-plus 10% gives 5, subTotal 55, coupons 5
     * gives orderTotal 50, fee 2% + 1 gives 2, tip 3 gives finalTotal 55.
     */
    double totalItems, costPlusFees, subTotal, orderTotal, orderFeeAmount = 0, tipAmount, totalCouponsAmt, finalTotal, serverCouponsAmt;
    /**
     * Kept as the strings "0" or "1" because it is sent unchanged as is_curbside_pickup;
     * relCurbSideOption flips it.
     */
    String curbSidePickup = "0";

    //FOR PLACE ORDER
    String cartId, billingAddress, billingState, billingCity, billingZip;
    /**
     * Read once from the launching intent and forwarded unchanged to ChoosePaymentActivity.
     */
    String billingCountry, shipping_method, shipping_day, shipping_date, shipping_time;
    String shipping_method_data, billing_address_id, shipping_address_id;
    /**
     * Must be set through setOnKeyboardVisibilityListener before setKeyboardListener is called,
     * because that call receives this field's current value.
     */
    OnKeyboardVisibilityListener onKeyboardVisibilityListener;
    /**
     * Held in a field so the watcher and the focus listener can detach and reattach the same
     * instance.
     */
    TextWatcher tipTextWatcher;
    /**
     * Used both as the request code and as the result code onActivityResult expects, so the coupon
     * screen must return 100 as its result code.
     */
    public static int REQUEST_CODE_COUPON_APPLIED = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_review);

        initializeUI();
    }

    private void initializeUI() {
        context = OrderReviewActivity.this;
        // Any extra missing from the intent stays null; shipping_method must be present because
        // calculateOrderFees calls equals on it.
        shipping_method_data = getIntent().getStringExtra("shipping_method_data");
        cartId = getIntent().getStringExtra("cartId");
        billingAddress = getIntent().getStringExtra("billingAddress");
        billingCity = getIntent().getStringExtra("billingCity");
        billingState = getIntent().getStringExtra("billingState");
        billingZip = getIntent().getStringExtra("billingZip");
        billingCountry = getIntent().getStringExtra("billingCountry");
        shipping_method = getIntent().getStringExtra("shipping_method");
        shipping_day = getIntent().getStringExtra("shipping_day");
        shipping_date = getIntent().getStringExtra("shipping_date");
        shipping_time = getIntent().getStringExtra("shipping_time");
        billing_address_id = getIntent().getStringExtra("billing_address_id");
        shipping_address_id = getIntent().getStringExtra("shipping_address_id");

        // Store settings from preferences decide which rows are shown and give the fee percentages
        // and flat amounts parsed later.
        storeData = PrefUtils.getStoreDetails(context);

        //BACK
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);

        relContinueContainer = findViewById(R.id.relContinueContainer);
        relContinue = findViewById(R.id.relContinue);
        relContinue.setOnClickListener(this);

        relBackContainer = findViewById(R.id.relBackContainer);
        relBackContainer.setOnClickListener(this);

        txtAction = findViewById(R.id.txtAction);
        relApplyCoupon = findViewById(R.id.relApplyCoupon);
        relApplyCoupon.setOnClickListener(this);

        txtStoreName = findViewById(R.id.txtStoreName);
        txtStoreName.setText(PrefUtils.getPrefStoreName(context));
        edtNotes = findViewById(R.id.edtNotes);

        txtOrderFee = findViewById(R.id.txtOrderFee);
        txtFinalTotal = findViewById(R.id.txtFinalTotal);
        txtItemsTotal = findViewById(R.id.txtItemsTotal);
        txtDiscount = findViewById(R.id.txtDiscount);
        linDiscountContainer = findViewById(R.id.linDiscountContainer);
        lblCoupons = findViewById(R.id.lblCoupons);
        txtCostPlusFee = findViewById(R.id.txtCostPlusFee);
        // The discount row stays hidden until a coupon total is known from the coupon task or the
        // coupon screen.
        linDiscountContainer.setVisibility(View.GONE);
        lblCoupons.setVisibility(View.GONE);

        edtTipAmt = findViewById(R.id.edtTipAmt);

        linCostPlusContainer = findViewById(R.id.linCostPlusContainer);
        linTipContainer = findViewById(R.id.linTipContainer);
        linTipContainer.setVisibility(View.GONE);
        // The tip row is shown only when the store flag is exactly "1"; any other value hides it.
        if (storeData.getAllow_tip_amount().equals("1")) {
            linTipContainer.setVisibility(View.VISIBLE);
        } else {
            linTipContainer.setVisibility(View.GONE);
        }

        linCurbSidePickup = findViewById(R.id.linCurbSidePickup);
        if (storeData.getIs_curbside_pickup().equals("1")) {
            linCurbSidePickup.setVisibility(View.VISIBLE);
        } else {
            linCurbSidePickup.setVisibility(View.GONE);
        }

        radioCurbSidePickup = findViewById(R.id.radioCurbSidePickup);
        relCurbSideOption = findViewById(R.id.relCurbSideOption);
        relCurbSideOption.setOnClickListener(this);

        lblCurbsidePickup = findViewById(R.id.lblCurbsidePickup);
        // The pickup instructions use the store phone number but stay hidden until the user turns
        // curbside pickup on.
        lblCurbsidePickup.setText("To pick up your order, call "+ Utility.PhoneNoFormat(storeData.getStorePhoneNumber())+ " when you are outside the pickup location.");
        lblCurbsidePickup.setVisibility(View.GONE);

        edtContactNo = findViewById(R.id.edtContactNo);

        relActionContainer = findViewById(R.id.relActionContainer);
        relActionContainer.setOnClickListener(this);

        orderSummaryList = findViewById(R.id.orderSummaryList);
        orderSummaryList.setLayoutManager(new WrapContentLinearLayoutManager(context));

        // The cart and coupon requests are started one after the other, and each shows its own
        // non-cancelable progress dialog.
        new GetMyCartListAsync().execute();

        new GetPlaceOrderCouponListAsync().execute();

        // While the keyboard is judged open the Continue bar is hidden, and it comes back when the
        // keyboard closes.
        setOnKeyboardVisibilityListener(new OnKeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                if (visible) {
                    relContinueContainer.setVisibility(View.GONE);
                } else {
                    relContinueContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        // Registers the layout listener with the listener stored just above; swapping these two
        // calls would pass null.
        setKeyboardListener(onKeyboardVisibilityListener);

        // RECALCULATE FINAL TOTAL WHEN TIP AMOUNT CHANGES
        tipTextWatcher = new TextWatcher() {
            // The watcher detaches itself while recomputing and reattaches at the end of each
            // branch. Every character except digits and dots is stripped, so "$3.50" becomes
            // "3.50". An empty result sets the tip to 0. A result with no digit, such as ".", also
            // gives tip 0, and the final total is redrawn in each case.
            public void afterTextChanged(Editable s) {
                edtTipAmt.removeTextChangedListener(tipTextWatcher);
                String amtStr = edtTipAmt.getText().toString().replaceAll("[^\\d.]", "");
                if (TextUtils.isEmpty(amtStr)) {
                    tipAmount = 0;
                    finalTotal = orderTotal + orderFeeAmount + tipAmount;
                    txtFinalTotal.setText(Utility.convertAmtToDecimalFormat(String.valueOf(finalTotal)));
                    edtTipAmt.addTextChangedListener(tipTextWatcher);
                } else {
                    if (amtStr.matches(".*\\d.*")) {
                        tipAmount = Double.parseDouble(Utility.convertDecimalFormat(amtStr));
                    } else {
                        tipAmount = 0;
                    }
                    finalTotal = orderTotal + orderFeeAmount + tipAmount;
                    txtFinalTotal.setText(Utility.convertAmtToDecimalFormat(String.valueOf(finalTotal)));
                    edtTipAmt.addTextChangedListener(tipTextWatcher);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        };

        edtTipAmt.addTextChangedListener(tipTextWatcher);
        // On losing focus the watcher is removed and the tip is recomputed once from the final
        // text. The watcher is added back only when the field regains focus, so live updates run
        // only while it has focus.
        edtTipAmt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    edtTipAmt.removeTextChangedListener(tipTextWatcher);
                    String amtStr = edtTipAmt.getText().toString().replaceAll("[^\\d.]", "");
                    if (TextUtils.isEmpty(amtStr)) {
                        tipAmount = 0;
                        finalTotal = orderTotal + orderFeeAmount + tipAmount;
                        txtFinalTotal.setText(Utility.convertAmtToDecimalFormat(String.valueOf(finalTotal)));
                    } else {
                        if (amtStr.matches(".*\\d.*")) {
                            tipAmount = Double.parseDouble(Utility.convertDecimalFormat(amtStr));
                        } else {
                            tipAmount = 0;
                        }
                        finalTotal = orderTotal + orderFeeAmount + tipAmount;
                        txtFinalTotal.setText(Utility.convertAmtToDecimalFormat(String.valueOf(finalTotal)));
                    }
                } else {
                    edtTipAmt.addTextChangedListener(tipTextWatcher);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.relBackContainer:
                onBackPressed();
                break;

            case R.id.relContinue:
                // Requires a contact number, and the EditText's text must be exactly 10 characters
                // long; either failure puts an error on the field and focuses it.
                if (TextUtils.isEmpty(edtContactNo.getText().toString())) {
                    edtContactNo.setError("Please enter contact number.");
                    edtContactNo.requestFocus();
                } else if (edtContactNo.length() != 10) {
                    edtContactNo.setError("Please enter 10 digit contact no.");
                    edtContactNo.requestFocus();
                } else {
                    // Continue detours to the coupon list while unused coupon value remains.
                    // Example: coupons worth 5 and 3 are listed and 5 is applied, so 5 < 8 opens
                    // the coupon screen. The request is built only when no coupons are listed or
                    // the applied total reaches the sum.
                    if (couponsArrayList != null && couponsArrayList.size() > 0 && totalCouponsAmt < serverCouponsAmt) {
                        Intent orderCouponList = new Intent(context, PlaceOrderCouponListActivity.class);
                        orderCouponList.putExtra("couponTotal", totalCouponsAmt);
                        orderCouponList.putExtra("serverCouponsAmt", serverCouponsAmt);
                        startActivityForResult(orderCouponList, REQUEST_CODE_COUPON_APPLIED);
                    } else {
                        // The request combines the user's stored identity, the checkout data from
                        // the intent and the amounts as they stand at the moment of the tap.
                        RequestAOGPlaceOrder requestAOGPlaceOrder = new RequestAOGPlaceOrder();
                        requestAOGPlaceOrder.setUser_token(PrefUtils.getUser(context).getUserToken());
                        requestAOGPlaceOrder.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
                        requestAOGPlaceOrder.setMember_number(PrefUtils.getUser(context).getMemberNumber());
                        requestAOGPlaceOrder.setRsa_client_id(getString(R.string.client_id));

                        requestAOGPlaceOrder.setCart_id(cartId);

                        requestAOGPlaceOrder.setBilling_address_id(billing_address_id);
                        // An empty or missing shipping address id is sent as an empty string.
                        if (TextUtils.isEmpty(shipping_address_id)) {
                            requestAOGPlaceOrder.setShipping_address_id("");
                        } else {
                            requestAOGPlaceOrder.setShipping_address_id(shipping_address_id);
                        }
                        requestAOGPlaceOrder.setShipping_method(shipping_method);
                        requestAOGPlaceOrder.setShipping_method_data(shipping_method_data);
                        requestAOGPlaceOrder.setShipping_day(shipping_day);
                        requestAOGPlaceOrder.setShipping_date(shipping_date);
                        requestAOGPlaceOrder.setShipping_time(shipping_time);

                        //FINAL TOTAL
                        requestAOGPlaceOrder.setItem_total(Utility.convertDecimalFormat(String.valueOf(totalItems)));
                        requestAOGPlaceOrder.setCost_plus_fees_amount(Utility.convertDecimalFormat(String.valueOf(costPlusFees)));
                        requestAOGPlaceOrder.setSub_total(Utility.convertDecimalFormat(String.valueOf(subTotal)));
                        requestAOGPlaceOrder.setDiscount_total(Utility.convertDecimalFormat(String.valueOf(totalCouponsAmt)));
                        requestAOGPlaceOrder.setOrder_total(Utility.convertDecimalFormat(String.valueOf(orderTotal)));
                        requestAOGPlaceOrder.setOrder_fee_amount(Utility.convertDecimalFormat(String.valueOf(orderFeeAmount)));
                        requestAOGPlaceOrder.setTip_amount(Utility.convertDecimalFormat(String.valueOf(tipAmount)));
                        requestAOGPlaceOrder.setTotal_amount(Utility.convertDecimalFormat(String.valueOf(finalTotal)));

                        requestAOGPlaceOrder.setIs_curbside_pickup(curbSidePickup);
                        if (TextUtils.isEmpty(edtNotes.getText().toString())) {
                            requestAOGPlaceOrder.setOrder_note("");
                        } else {
                            requestAOGPlaceOrder.setOrder_note(edtNotes.getText().toString());
                        }

                        requestAOGPlaceOrder.setOrder_perferred_mobile_number(edtContactNo.getText().toString());
                        // The contact method comes from the label text; anything other than
                        // exactly "Call Me", including the label's initial text, sends "text_me".
                        if (txtAction.getText().toString().equals("Call Me")) {
                            requestAOGPlaceOrder.setQuestion_reply_contact_method("call_me");
                        } else {
                            requestAOGPlaceOrder.setQuestion_reply_contact_method("text_me");
                        }
                        // The built request and every checkout extra are forwarded so the payment
                        // screen can send the order.
                        Intent intentChoosePayment = new Intent(context, ChoosePaymentActivity.class);
                        intentChoosePayment.putExtra("requestAOGPlaceOrder", requestAOGPlaceOrder);
                        intentChoosePayment.putExtra("billingAddress", billingAddress);
                        intentChoosePayment.putExtra("billingCity", billingCity);
                        intentChoosePayment.putExtra("billingState", billingState);
                        intentChoosePayment.putExtra("billingZip", billingZip);
                        intentChoosePayment.putExtra("billingCountry", billingCountry);
                        intentChoosePayment.putExtra("cartId", cartId);
                        intentChoosePayment.putExtra("shipping_method", shipping_method);
                        intentChoosePayment.putExtra("shipping_day", shipping_day);
                        intentChoosePayment.putExtra("shipping_date", shipping_date);
                        intentChoosePayment.putExtra("shipping_time", shipping_time);
                        intentChoosePayment.putExtra("billing_address_id", billing_address_id);
                        intentChoosePayment.putExtra("shipping_address_id", shipping_address_id);
                        intentChoosePayment.putExtra("shipping_method_data", shipping_method_data);

                        startActivity(intentChoosePayment);
                    }
                }
                break;

            case R.id.relApplyCoupon:
                if (couponsArrayList != null && couponsArrayList.size() > 0) {
                    Intent intent = new Intent(context, PlaceOrderCouponListActivity.class);

                    // The current coupon total is passed through convertDecimalFormat before
                    // parsing, and the sum of all coupon discounts goes with it.
                    intent.putExtra("couponTotal", Double.parseDouble(Utility.convertDecimalFormat(String.valueOf(totalCouponsAmt))));
                    intent.putExtra("serverCouponsAmt", serverCouponsAmt);
                    startActivityForResult(intent, REQUEST_CODE_COUPON_APPLIED);
                } else {
                    AlertUtil.showInfoDialog(context, "No coupons available.");
                }
                break;

            case R.id.relActionContainer:
                // The two choices are recreated on each tap before the dialog reads them.
                actionTypeList = new ArrayList<>();
                actionTypeList.add("Call Me");
                actionTypeList.add("Text Me");
                DisplayActionList();
                break;

            case R.id.relCurbSideOption:
                // Toggles curbside pickup, switching the instructions and radio image together
                // with the "0"/"1" value.
                if (curbSidePickup.equals("0")) {
                    lblCurbsidePickup.setVisibility(View.VISIBLE);
                    radioCurbSidePickup.setImageResource(R.mipmap.ic_address_checked);
                    curbSidePickup = "1";
                } else {
                    curbSidePickup = "0";
                    lblCurbsidePickup.setVisibility(View.GONE);
                    radioCurbSidePickup.setImageResource(R.mipmap.ic_address_unchecked);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result carrying both request code and result code 100 is handled.
        if (requestCode == REQUEST_CODE_COUPON_APPLIED && resultCode == REQUEST_CODE_COUPON_APPLIED) {
            // The new total is read as a string under "CouponTotal". Without it the discount row
            // is hidden, but totalCouponsAmt and the totals stay as they were.
            if (data != null && data.getStringExtra("CouponTotal") != null) {
                totalCouponsAmt = Double.parseDouble(Utility.convertDecimalFormat(data.getStringExtra("CouponTotal")));
                txtDiscount.setText(Utility.convertAmtToDecimalFormat(String.valueOf(totalCouponsAmt)));
                linDiscountContainer.setVisibility(View.VISIBLE);
                lblCoupons.setVisibility(View.VISIBLE);

                // Recomputes the fee and final total because orderTotal depends on the new
                // discount.
                calculateOrderFees();
            }else {
                linDiscountContainer.setVisibility(View.GONE);
                lblCoupons.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds orderTotal from subTotal and the coupon total, then the fee from the store's
     * percentage plus flat amount. "store_pickup" uses the pickup settings and any other method
     * uses the delivery settings. Example: orderTotal 50, 2% and flat 1.5 gives 1 + 1.5 = 2.5. The
     * final total keeps the current tip. Non-numeric store values throw NumberFormatException.
     */
    private void calculateOrderFees() {
        orderTotal = subTotal - totalCouponsAmt;
        if (shipping_method.equals("store_pickup")) {
            orderFeeAmount = (orderTotal * Double.parseDouble(storeData.getPickup_order_processing_fees_percentage()) / 100) + Double.parseDouble(storeData.getPickup_order_processing_fees_amount());
        } else {
            orderFeeAmount = (orderTotal * Double.parseDouble(storeData.getDelivery_order_processing_fees_percentage()) / 100) + Double.parseDouble(storeData.getDeliver_order_processing_fees_amount());
        }
        txtOrderFee.setText(Utility.convertAmtToDecimalFormat(String.valueOf(orderFeeAmount)));
        finalTotal = orderTotal + orderFeeAmount + tipAmount;
        txtFinalTotal.setText(Utility.convertAmtToDecimalFormat(String.valueOf(finalTotal)));
    }

    /**
     * Fetches page 1 of the cart and derives totalItems, costPlusFees and subTotal from it; it
     * does not redraw the fee or final total itself.
     */
    public class GetMyCartListAsync extends BaseRestAsyncTask<Void, ResponseGetCart> {
        Dialog progressbarfull;
        RequestMyCart requestMyCart;

        /**
         * The request is built in the constructor, on the thread that creates the task, from the
         * stored user and app version.
         */
        public GetMyCartListAsync() {
            // GET CART API REQUEST
            requestMyCart = new RequestMyCart();
            requestMyCart.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestMyCart.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestMyCart.setRsa_client_id(getString(R.string.client_id));
            requestMyCart.setPage_no(String.valueOf(1));
            requestMyCart.setDevice_type(Utility.device_type);
            requestMyCart.setVersion(Utility.getAppVersion());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A transparent, non-cancelable, undimmed dialog blocks the screen until onSuccess or
            // onFailure dismisses it.
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected Result<ResponseGetCart> doInBackground(Void... voids) {
            return PetesFreshApiService.getInstance().aogGetCart(requestMyCart);
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
            // The error alert sits inside the dialog check, so it appears only while this task
            // still holds its dialog reference.
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
                String message = Utility.showError(error, context);
                if (message != null) {
                    AlertUtil.showInfoDialog(context, message);
                }
            }
        }

        @Override
        public void onSuccess(ResponseGetCart response) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            // On success the item list is rebuilt, but the adapter is set only when there is at
            // least one item.
            if (response.getStatus().equalsIgnoreCase("success")) {
                dataArrayList = new ArrayList<>();
                if (response.getData() != null && response.getData().getItems().size() > 0) {
                    dataArrayList.addAll(response.getData().getItems());
                }

                if (dataArrayList.size() > 0) {
                    orderSummaryList.setAdapter(new OrderSummaryListAdapter(context, dataArrayList));
                }

                // Totals are reset before summing so a repeated response does not add onto old
                // values.
                totalItems = 0;
                costPlusFees = 0;
                subTotal = 0;
                for (int i = 0; i < dataArrayList.size(); i++) {
                    // totalItems is the sum of each row total; for rows of 10.00 and 15.50 it is
                    // 25.50.
                    totalItems = totalItems + Double.parseDouble(Utility.convertDecimalFormat(dataArrayList.get(i).getRow_total()));
                }

                // The cost-plus fee is a percentage of the item total, for example 8% of 25 gives
                // 2. A rate of 0 or less hides the row and sets the fee to 0.
                if (Double.parseDouble(storeData.getCost_plus_fees_per()) > 0) {
                    linCostPlusContainer.setVisibility(View.VISIBLE);
                    costPlusFees = Double.parseDouble(storeData.getCost_plus_fees_per()) * totalItems / 100;
                    txtCostPlusFee.setText(Utility.convertAmtToDecimalFormat(String.valueOf(costPlusFees)));
                } else {
                    costPlusFees = 0;
                    linCostPlusContainer.setVisibility(View.GONE);
                }

                subTotal = totalItems + costPlusFees;
                txtItemsTotal.setText(Utility.convertAmtToDecimalFormat(String.valueOf(totalItems)));
            } else {
                try {
                    // A failed status shows the server message, except for "No new orders
                    // available.", which is silently ignored.
                    if (response.getMessage() != null && !response.getMessage().equalsIgnoreCase("No new orders available.")) {
                        AlertUtil.showInfoDialog(context, response.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the coupons, marks the ones the server reports as applied, sums the applied and
     * available discounts, and then runs calculateOrderFees.
     */
    public class GetPlaceOrderCouponListAsync extends BaseRestAsyncTask<Void, ResponseAOGGetCoupons> {
        Dialog progressbarfull;
        AOGGetCoupon requestGetCoupon;

        public GetPlaceOrderCouponListAsync() {
            // COUPON LIST API REQUEST
            requestGetCoupon = new AOGGetCoupon();
            requestGetCoupon.setUser_token(PrefUtils.getUser(context).getUserToken());
            requestGetCoupon.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestGetCoupon.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestGetCoupon.setRsa_client_id(getString(R.string.client_id));

            requestGetCoupon.setDevice_type(Utility.device_type);
            requestGetCoupon.setVersion(Utility.getAppVersion());

            // Constructing the task zeroes the coupon totals and orderTotal, so the sums in
            // onSuccess start from nothing.
            totalCouponsAmt = 0;
            orderTotal = 0;
            serverCouponsAmt = 0;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected Result<ResponseAOGGetCoupons> doInBackground(Void... voids) {
            return PetesFreshApiService.getInstance().aogGetCoupon(requestGetCoupon);
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
                String message = Utility.showError(error, context);
                if (message != null) {
                    AlertUtil.showInfoDialog(context, message);
                }
            }
        }

        @Override
        public void onSuccess(ResponseAOGGetCoupons response) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            if (response.getStatus().equalsIgnoreCase("success")) {
                if (response.getData() != null && response.getData().getCoupons().size() > 0) {
                    couponsArrayList = new ArrayList<>();
                    appliedCouponList = new ArrayList<>();

                    appliedCouponList = response.getData().getApplied_coupons();
                    couponsArrayList = response.getData().getCoupons();

                    if (couponsArrayList.size() > 0) {
                        // Each applied id is wrapped in a probe Coupons object that carries only
                        // that id, and indexOf finds the match through Coupons.equals. Ids with no
                        // matching coupon are skipped.
                        if (response.getData().getApplied_coupons() != null && response.getData().getApplied_coupons().size() > 0) {
                            for (int i = 0; i < response.getData().getApplied_coupons().size(); i++) {
                                ResponseAOGGetCoupons.Coupons probeCoupon = new ResponseAOGGetCoupons().new Coupons();
                                probeCoupon.setCouponId(response.getData().getApplied_coupons().get(i));
                                int position = couponsArrayList.indexOf(probeCoupon);
                                if (position != -1) {
                                    couponsArrayList.get(position).setSelected(true);
                                    // Each matched coupon is marked selected and its discount is
                                    // added; applied ids whose discounts are 2.50 and 1.00 give a
                                    // totalCouponsAmt of 3.50.
                                    totalCouponsAmt = totalCouponsAmt + Double.parseDouble(Utility.convertDecimalFormat(couponsArrayList.get(position).getDiscountAmount()));
                                }
                            }
                            txtDiscount.setText(Utility.convertAmtToDecimalFormat(String.valueOf(totalCouponsAmt)));
                            linDiscountContainer.setVisibility(View.VISIBLE);
                            lblCoupons.setVisibility(View.VISIBLE);
                        }

                        // serverCouponsAmt adds every listed coupon, applied or not; Continue
                        // compares it with totalCouponsAmt.
                        for (int i = 0; i < couponsArrayList.size(); i++) {
                            serverCouponsAmt = serverCouponsAmt + Double.parseDouble(Utility.convertDecimalFormat(couponsArrayList.get(i).getDiscountAmount()));
                        }
                    } else {
                        linDiscountContainer.setVisibility(View.GONE);
                        lblCoupons.setVisibility(View.GONE);
                    }
                    // Both lists are saved to preferences only when the response has coupons.
                    PrefUtils.setPrefAppliedCouponList(context, appliedCouponList);
                    PrefUtils.setPrefCouponList(context, couponsArrayList);
                }
            }
            // Runs after any response that reached onSuccess, whatever its status, so the fee and
            // final total are drawn from the subTotal held at that moment.
            calculateOrderFees();
        }
    }

    /**
     * Shows actionTypeList in a dimmed list dialog; picking a row closes the dialog and writes the
     * choice into txtAction, which Continue then reads. The dialog is shown only while the
     * activity is not finishing.
     */
    public void DisplayActionList() {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.custom_dialog_list);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        TextView txtDialogMessage = dialog.findViewById(R.id.txtDialogMessage);
        txtDialogMessage.setText("Select contact method");
        TextView txtDialogCancel = dialog.findViewById(R.id.txtDialogCancel);

        txtDialogCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        ListView listView = dialog.findViewById(R.id.listView);
        // The adapter gets null as its second argument and mode 2 with the plain string list.
        listView.setAdapter(new StateNameListAdapter(context, null, actionTypeList, 2));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();

                txtAction.setText(actionTypeList.get(position));
            }
        });

        if (!dialog.isShowing() && !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    // INTERFACE FOR CHECKING KEYBORD IS OPEN OR NOT
    public interface OnKeyboardVisibilityListener {
        /**
         * Called with true when the keyboard is judged to have opened and with false when it
         * closes.
         */
        void onVisibilityChanged(boolean visible);
    }

    public void setOnKeyboardVisibilityListener(OnKeyboardVisibilityListener listener) {
        this.onKeyboardVisibilityListener = listener;
    }

    public final void setKeyboardListener(final OnKeyboardVisibilityListener listener) {
        // Measures the first child of the content frame, which is the root of the activity's
        // layout.
        final View activityRootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // The threshold is 100dp plus 48dp on Lollipop and later, so 148dp; at a density of 3
            // that is 444px.
            private final int DefaultKeyboardDP = 100;

            // Add 48dp to the threshold on Lollipop and above
            private final int EstimatedKeyboardDP = DefaultKeyboardDP + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0);

            private final Rect r = new Rect();

            private boolean wasOpened;

            @Override
            public void onGlobalLayout() {
                // Convert default dp to DisplayMetrics dp, for comparing with actual diff
                int estimatedKeyboardHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EstimatedKeyboardDP, activityRootView.getResources().getDisplayMetrics());

                // Conclude whether the keyboard is shown or not
                activityRootView.getWindowVisibleDisplayFrame(r);
                // The height difference between the root view and the visible window frame is
                // treated as keyboard height when it reaches the threshold.
                int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
                boolean isShown = heightDiff >= estimatedKeyboardHeight;

                // Reports only changes of state; wasOpened starts false, so a first layout with
                // the keyboard closed reports nothing.
                if (isShown == wasOpened) {
                    Log.d("Keyboard state", "Ignoring global layout change...");
                    return;
                }

                wasOpened = isShown;
                listener.onVisibilityChanged(isShown);
            }
        });
    }

    /**
     * Shows a non-cancelable message dialog whose OK button finishes the given context, which must
     * be an Activity for the casts. If the message matches the session-expired text exactly,
     * ignoring case, OK starts LoginActivity in a cleared task. Any other message starts
     * HomeActivity in a cleared task.
     */
    public void showInfoDialogWithFinishActivity(final Context context, final String message) {
        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
        dialog.getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnimation1;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.custom_dialog_errore);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        dialog.setCancelable(false);

        TextView txtOk = dialog.findViewById(R.id.btnOk);
        TextView txtDialogMessage = dialog.findViewById(R.id.txtDialogMessage);
        txtDialogMessage.setText(message);

        txtOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                if (message.equalsIgnoreCase("Your session has expired. Please login again.")) {
                    ((Activity) context).finish();
                    Intent intentLogin = new Intent(context, LoginActivity.class);
                    intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intentLogin);
                } else {
                    ((Activity) context).finish();

                    Intent intentHome = new Intent(context, HomeActivity.class);
                    intentHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intentHome);
                }
            }
        });

        // The dialog is shown only while the passed activity is not finishing.
        if (!dialog.isShowing() && !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }
}
