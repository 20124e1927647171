/*
 * Lets the member pick one saved address from a single-choice list loaded from the server, as
 * shipping or billing depending on the "from" extra. In shipping mode, Continue passes the chosen
 * id and every extra this screen received on to the order review. In billing mode, Continue starts
 * a chain of background tasks, each started only from the previous one's successful reply: charge
 * the card, place the order, save the transaction against the order, clear the cart, then open the
 * confirmation. The fields transactionId and orderId carry values between these steps. The charge
 * step fills in requestAOGPlaceOrder before the order is placed. A failure at any step shows a
 * message and stops the chain there.
 */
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
import com.rsa.rsagroceryshop.models.RequestAOGPlaceOrder;
import com.rsa.rsagroceryshop.models.RequestAogSaveTransaction;
import com.rsa.rsagroceryshop.models.RequestCreditCard;
import com.rsa.rsagroceryshop.models.RequestGetAddressList;
import com.rsa.rsagroceryshop.models.RequestGetClearList;
import com.rsa.rsagroceryshop.models.ResponseAOGPlaceOrder;
import com.rsa.rsagroceryshop.models.ResponseAddToWishList;
import com.rsa.rsagroceryshop.models.ResponseCreditCard;
import com.rsa.rsagroceryshop.models.ResponseGetAOGStoreDetails;
import com.rsa.rsagroceryshop.models.ResponseGetAddressList;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import java.util.ArrayList;

/**
 * Chooses the shipping address ("from" = "timeslot": Continue opens OrderReviewActivity) or the
 * billing address of a card payment ("from" = "": Continue charges the card, then places the
 * order, records the transaction, clears the cart and confirms). A declined charge places nothing.
 */
public class ChooseDeliveryAddressActivity extends AppCompatActivity implements View.OnClickListener {
    Context context;
    String from;
    /**
     * True only when from is exactly "timeslot". A null or other extra means billing mode, which
     * changes the title, the list status sent to the server and what Continue does.
     */
    boolean isShipping;
    ImageView imgBack;
    TextView txtToolbarTitle, txtNoData, txtAddNew, txtContinue;
    ListView addressList;
    /**
     * addresses and addressNames are kept index-aligned: the adapter shows addressNames, and a
     * checked position indexes addresses.
     */
    ArrayList<ResponseGetAddressList.Data> addresses = new ArrayList<>();
    ArrayList<String> addressNames = new ArrayList<>();
    ArrayAdapter<String> addressAdapter;
    ResponseGetAOGStoreDetails.Data storeData;
    RequestAOGPlaceOrder requestAOGPlaceOrder;
    /**
     * Set by the charge and place-order replies, then read by the later steps of the payment
     * chain.
     */
    String transactionId, orderId;
    public static final int REQUEST_CODE_ADD_ADDRESS = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_delivery_address);
        initializeUI();
    }

    private void initializeUI() {
        context = this;
        from = getIntent().getStringExtra("from");
        isShipping = "timeslot".equals(from);
        storeData = PrefUtils.getStoreDetails(context);
        // Only the billing path reads this object, and ChargeCardAsync fills in its payment
        // fields.
        requestAOGPlaceOrder = (RequestAOGPlaceOrder) getIntent().getSerializableExtra("requestAOGPlaceOrder");
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);
        txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText(isShipping ? "Delivery Address" : "Billing Address");
        txtNoData = findViewById(R.id.txtNoData);
        txtAddNew = findViewById(R.id.txtAddNew);
        txtAddNew.setOnClickListener(this);
        txtContinue = findViewById(R.id.txtContinue);
        txtContinue.setOnClickListener(this);
        addressList = findViewById(R.id.addressList);
        // Single choice lets getCheckedItemPosition report the one selected row when Continue is
        // tapped.
        addressList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        addressAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, addressNames);
        addressList.setAdapter(addressAdapter);
        // The list loads on each creation and again after AddNewAddress reports a save.
        new GetAddressListAsync().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.txtAddNew:
                Intent intent = new Intent(context, AddNewAddress.class);
                // AddNewAddress receives the same from value as this screen.
                intent.putExtra("from", from);
                startActivityForResult(intent, REQUEST_CODE_ADD_ADDRESS);
                break;
            case R.id.txtContinue:
                int position = addressList.getCheckedItemPosition();
                // INVALID_POSITION means no row is checked. The size check also rejects a position
                // that no longer fits the address list.
                if (position == ListView.INVALID_POSITION || position >= addresses.size()) {
                    AlertUtil.showInfoDialog(context, isShipping ? "Please select delivery address" : "Please select billing address");
                } else if (isShipping) {
                    // The extras received from the time slot screen go on, plus the chosen address.
                    Intent review = new Intent(context, OrderReviewActivity.class);
                    review.putExtras(getIntent());
                    review.putExtra("shipping_address_id", addresses.get(position).getAddress_id());
                    startActivity(review);
                } else {
                    // The charge is the first task of the chain; no order is placed unless it is
                    // approved.
                    new ChargeCardAsync(addresses.get(position)).execute();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AddNewAddress finishes with result code 2 after a save.
        if (requestCode == REQUEST_CODE_ADD_ADDRESS && resultCode == 2) {
            new GetAddressListAsync().execute();
        }
    }

    /**
     * Null or empty messages are skipped, so a failure without text shows no dialog.
     */
    private void showMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            AlertUtil.showInfoDialog(context, message);
        }
    }

    /**
     * Parses a money string after Utility.convertDecimalFormat has formatted it. If the result is
     * not a number, parseDouble throws NumberFormatException.
     */
    private static double amount(String value) {
        return Double.parseDouble(Utility.convertDecimalFormat(value));
    }

    public class GetAddressListAsync extends ProgressRestAsyncTask<ResponseGetAddressList> {
        RequestGetAddressList request = new RequestGetAddressList();

        public GetAddressListAsync() {
            super(ChooseDeliveryAddressActivity.this);
            request.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            request.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            request.setRsa_client_id(getString(R.string.client_id));
            request.setStatus(isShipping ? "shipping" : "billing");
            request.setDevice_type(Utility.device_type);
            request.setVersion(Utility.getAppVersion());
        }

        @Override
        protected Result<ResponseGetAddressList> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().aogCustomerAddressList(request);
        }

        @Override
        protected void onReply(ResponseGetAddressList response) {
            // A failed reply shows its message and leaves the current list and selection as they
            // were.
            if (!response.getStatus().equalsIgnoreCase("success")) {
                showMessage(response.getMessage());
                return;
            }
            // Both lists are cleared and rebuilt together to keep them index-aligned. Null data
            // gives an empty list and shows the no-data text.
            addresses.clear();
            addressNames.clear();
            if (response.getData() != null) {
                addresses.addAll(response.getData());
            }
            for (ResponseGetAddressList.Data address : addresses) {
                // Each row reads "address_1, city, state zip".
                addressNames.add(address.getAddress_1() + ", " + address.getCity() + ", " + address.getState() + " " + address.getZip_code());
            }
            // Choices are cleared because a position checked in the old list could now point at a
            // different address.
            addressList.clearChoices();
            addressAdapter.notifyDataSetChanged();
            txtNoData.setVisibility(addresses.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Authorizes the order's grand total (total + the store's card fee) plus the store's additional
     * authorization percentage, with the Accept token and the chosen billing address.
     */
    public class ChargeCardAsync extends ProgressRestAsyncTask<ResponseCreditCard> {
        RequestCreditCard request = new RequestCreditCard();

        public ChargeCardAsync(ResponseGetAddressList.Data billing) {
            super(ChooseDeliveryAddressActivity.this);
            double total = amount(requestAOGPlaceOrder.getTotal_amount());
            // Worked example: a total of 100.00 with a 3 percent fee and a fixed 0.30 gives a fee
            // of 100 × 3 / 100 + 0.30 = 3.30.
            double fee = total * amount(storeData.getCredit_card_processing_fees_percentage()) / 100
                    + amount(storeData.getCredit_card_processing_fees_amount());
            // The sum goes through the formatter and is parsed again before the authorization is
            // computed from it; in the example the grand total is 103.30.
            double grandTotal = amount(String.valueOf(total + fee));
            // With an additional percentage of 10, the authorized amount is 103.30 × 1.10, about
            // 113.63, and that is the amount the card request asks for.
            double authorized = grandTotal * (1 + amount(storeData.getAdditional_authorization_percentage_on_total_order()) / 100);
            // These fields are filled in here, before the charge runs, so PlaceOrderAsync later
            // sends the same fee, totals and billing address that were charged.
            requestAOGPlaceOrder.setPayment_method(getIntent().getStringExtra("paymentType"));
            requestAOGPlaceOrder.setBilling_address_id(billing.getAddress_id());
            requestAOGPlaceOrder.setCredit_card_fee_amount(Utility.convertDecimalFormat(String.valueOf(fee)));
            requestAOGPlaceOrder.setGrand_total(Utility.convertDecimalFormat(String.valueOf(grandTotal)));
            requestAOGPlaceOrder.setAuthorized_amount(Utility.convertDecimalFormat(String.valueOf(authorized)));
            requestAOGPlaceOrder.setDevice_type(Utility.device_type);
            requestAOGPlaceOrder.setVersion(Utility.getAppVersion());
            // Only an authorize mode of exactly "sandbox" marks the order as a demo.
            requestAOGPlaceOrder.setIs_demo("sandbox".equals(storeData.getAuthorize_mode()) ? "1" : "0");
            // A last order id stays stored after an order was placed but a later step failed,
            // because only ClearCartAsync's success empties it. It is then sent with this order.
            if (!TextUtils.isEmpty(PrefUtils.getPrefLastOrderId(context))) {
                requestAOGPlaceOrder.setLast_new_order_id(PrefUtils.getPrefLastOrderId(context));
            }
            request.setMerchantAuthentication(storeData.getMerchant_login_id(), storeData.getMerchant_transaction_key());
            request.setAmount(Utility.convertDecimalFormat(String.valueOf(authorized)));
            request.setOpaqueData(getIntent().getStringExtra("mDataDescriptor"), getIntent().getStringExtra("mDataValue"));
            request.setBillTo(billing.getAddress_1(), billing.getCity(), billing.getState(), billing.getZip_code());
        }

        @Override
        protected Result<ResponseCreditCard> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().creditCard(request);
        }

        @Override
        protected void onReply(ResponseCreditCard response) {
            ResponseCreditCard.TransactionResponse transaction = response.getTransactionResponse();
            // The charge counts as approved only with response code "1" and a non-empty
            // transaction id; SaveTransactionAsync later sends that id.
            if (transaction != null && "1".equals(transaction.getResponseCode()) && !TextUtils.isEmpty(transaction.getTransId())) {
                transactionId = transaction.getTransId();
                new PlaceOrderAsync().execute();
            } else if (transaction != null && transaction.getErrors() != null && !transaction.getErrors().isEmpty()) {
                // When the charge is not approved, the text shown is the first transaction error,
                // else the first top-level message, else a fixed text. No order is placed.
                showMessage(transaction.getErrors().get(0).getErrorText());
            } else if (response.getMessages() != null && response.getMessages().getMessage() != null && !response.getMessages().getMessage().isEmpty()) {
                showMessage(response.getMessages().getMessage().get(0).getText());
            } else {
                showMessage("Your card could not be charged.");
            }
        }
    }

    public class PlaceOrderAsync extends ProgressRestAsyncTask<ResponseAOGPlaceOrder> {

        public PlaceOrderAsync() {
            super(ChooseDeliveryAddressActivity.this);
        }

        @Override
        protected Result<ResponseAOGPlaceOrder> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().aogPlaceOrder(requestAOGPlaceOrder);
        }

        @Override
        protected void onReply(ResponseAOGPlaceOrder response) {
            // The order id is stored in preferences at once, so a later charge can send it as
            // last_new_order_id if a following step fails.
            if (response.getStatus().equalsIgnoreCase("success")) {
                orderId = response.getData().getOrder_id();
                PrefUtils.setPrefLastOrderId(context, orderId);
                new SaveTransactionAsync().execute();
            } else {
                showMessage(response.getMessage());
            }
        }
    }

    public class SaveTransactionAsync extends ProgressRestAsyncTask<ResponseAddToWishList> {
        RequestAogSaveTransaction request = new RequestAogSaveTransaction();

        public SaveTransactionAsync() {
            super(ChooseDeliveryAddressActivity.this);
            request.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            request.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            request.setRsa_client_id(getString(R.string.client_id));
            request.setOrder_id(orderId);
            request.setTransaction_id(transactionId);
            request.setDevice_type(Utility.device_type);
            request.setVersion(Utility.getAppVersion());
        }

        @Override
        protected Result<ResponseAddToWishList> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().aogSaveTransaction(request);
        }

        @Override
        protected void onReply(ResponseAddToWishList response) {
            // Only a saved transaction moves on to clearing the cart. On failure, the stored order
            // id remains.
            if (response.getStatus().equalsIgnoreCase("success")) {
                new ClearCartAsync().execute();
            } else {
                showMessage(response.getMessage());
            }
        }
    }

    public class ClearCartAsync extends ProgressRestAsyncTask<ResponseAddToWishList> {
        RequestGetClearList request = new RequestGetClearList();

        public ClearCartAsync() {
            super(ChooseDeliveryAddressActivity.this);
            // The cart id comes from this screen's own intent extras.
            request.setCart_id(getIntent().getStringExtra("cartId"));
            request.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            request.setRsa_client_id(getString(R.string.client_id));
            request.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            request.setDevice_type(Utility.device_type);
            request.setVersion(Utility.getAppVersion());
        }

        @Override
        protected Result<ResponseAddToWishList> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().aogClearCart(request);
        }

        @Override
        protected void onReply(ResponseAddToWishList response) {
            if (response.getStatus().equalsIgnoreCase("success")) {
                // The confirmation opens before the local cart state is reset; this screen does
                // not finish itself.
                Intent in = new Intent(context, OrderConfirmationActivity.class);
                in.putExtra("transactionId", transactionId);
                in.putExtra("orderNo", orderId);
                startActivity(in);
                // Resets the cart count, the cart id and the last order id, so the next order
                // starts without them.
                Utility.TOTAL_CART_ITEMS = 0;
                PrefUtils.setPrefUserCartId(context, "");
                PrefUtils.setPrefLastOrderId(context, "");
            } else {
                showMessage(response.getMessage());
            }
        }
    }
}
