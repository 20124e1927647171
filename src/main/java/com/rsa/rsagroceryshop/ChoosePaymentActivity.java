/*
 * Runs the payment step of checkout: store settings read through PrefUtils decide whether cash (or
 * pay at pickup), card, both or neither are offered, and the checkout values arriving as intent
 * extras are kept in fields. Choosing cash and tapping place order runs PlaceOrderAsync, whose
 * success chains to ClearCartAsync and then opens the order confirmation screen. Choosing card and
 * tapping continue validates the form and sends the card data to the Accept SDK client, and the
 * token delivered to onEncryptionFinished is forwarded with the checkout extras to
 * ChooseDeliveryAddressActivity. The requestAOGPlaceOrder object from the intent is filled in by
 * PlaceOrderAsync on the cash path and passed on untouched by the card path. Network failures
 * offer a retry dialog, and one card error code triggers a lookup of the support contact.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rsa.rsagroceryshop.async.BaseRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.RequestAOGPlaceOrder;
import com.rsa.rsagroceryshop.models.RequestGetClearList;
import com.rsa.rsagroceryshop.models.RequestGetCompanySettingsByStoreGroup;
import com.rsa.rsagroceryshop.models.ResponseAOGPlaceOrder;
import com.rsa.rsagroceryshop.models.ResponseAddToWishList;
import com.rsa.rsagroceryshop.models.ResponseContactList;
import com.rsa.rsagroceryshop.models.ResponseGetAOGStoreDetails;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.webapi.EnvironmentConfig;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import net.authorize.acceptsdk.AcceptSDKApiClient;
import net.authorize.acceptsdk.datamodel.common.Message;
import net.authorize.acceptsdk.datamodel.merchant.ClientKeyBasedMerchantAuthentication;
import net.authorize.acceptsdk.datamodel.transaction.CardData;
import net.authorize.acceptsdk.datamodel.transaction.EncryptTransactionObject;
import net.authorize.acceptsdk.datamodel.transaction.TransactionObject;
import net.authorize.acceptsdk.datamodel.transaction.TransactionType;
import net.authorize.acceptsdk.datamodel.transaction.callbacks.EncryptTransactionCallback;
import net.authorize.acceptsdk.datamodel.transaction.response.EncryptTransactionResponse;
import net.authorize.acceptsdk.datamodel.transaction.response.ErrorTransactionResponse;

import retrofit.RetrofitError;

/**
 * Serves as the click listener for the back button, both option rows, continue and place order,
 * and as the Accept SDK callback, so tokenization results arrive in onEncryptionFinished or
 * onErrorReceived on this activity.
 */
public class ChoosePaymentActivity extends AppCompatActivity implements View.OnClickListener,
        EncryptTransactionCallback {
    Context context;
    /**
     * Checkout values read from intent extras in initializeUI and copied as they are into the
     * extras for ChooseDeliveryAddressActivity; cartId is also sent by ClearCartAsync, and
     * shipping_method picks delivery or pickup settings.
     */
    String billingAddress, billingCity, billingState, billingZip, billingCountry, cartId;
    String shipping_method, shipping_day, shipping_date, shipping_time, billing_address_id, shipping_address_id;
    ImageView imgBack;
    EditText edtCardNo, edtMonth, edtYear, edtCVV;
    RelativeLayout relContinue, relContinueContainer, relPlaceOrderContainer;
    ImageView radioCOD, radioCard;
    LinearLayout relCashOnDelivery, relCreditCard, linCreditCardContainer;
    TextView txtCashOnDelivery, txtCreditCard, txtPaymentMessage;
    /**
     * Progress dialog for card tokenization only; hideProgressBar dismisses it and sets it to
     * null, so the continue handler rebuilds it when null. Each async task shows its own dialog
     * instead.
     */
    Dialog progressbarfull;
    /**
     * Token pair returned by the Accept SDK in onEncryptionFinished and sent on as extras to the
     * next screen.
     */
    String mDataDescriptor;
    String mDataValue;
    ResponseGetAOGStoreDetails.Data storeData;
    /**
     * Order request from the previous screen; PlaceOrderAsync fills in payment method, fee, totals
     * and device fields before sending it, after the place order click sets billing_address_id to
     * "0".
     */
    RequestAOGPlaceOrder requestAOGPlaceOrder;
    /**
     * orderId comes from a successful place-order response and is passed to the confirmation
     * screen; transactionId is only ever set to an empty string.
     */
    String transactionId,orderId;

    // CC Payment
    private String API_LOGIN_ID;
    private String CLIENT_KEY;
    private AcceptSDKApiClient apiClient;


    // shipping
    String shipping_method_data;

    /**
     * After spaces are removed the card number must have 13 to 16 characters, the month at least
     * 2, the year at least 4 and the CVV at least 3; validateFields checks these.
     */
    private final int MIN_CARD_NUMBER_LENGTH = 13;
    private final int MAX_CARD_NUMBER_LENGTH = 16;
    private final int MIN_MONTH_LENGTH = 2;
    private final int MIN_YEAR_LENGTH = 4;
    private final int MIN_CVV_LENGTH = 3;
    /**
     * Filled by areFormDetailsValid from the edit texts, the card number without spaces, then read
     * by prepareCardDataFromFields and MoveToNextBillingAddressScreen.
     */
    private String cardNumber, month, cvv, year;
    /**
     * Either "cod" or "cc", set only in onClick by an option row; stays null until a row is tapped
     * or clicked through performClick in handleLayoutBasedOnEnableOptions.
     */
    private String paymentType;

    /**
     * Receives true when the keyboard appears and false when it goes away, as detected by
     * setKeyboardListener.
     */
    public interface OnKeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }
    OnKeyboardVisibilityListener onKeyboardVisibilityListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initializeUI, which looks up views and takes the
        // inflated root for the keyboard listener.
        setContentView(R.layout.activity_choose_payment);
        initializeUI();
    }

    private void initializeUI() {
        context = this;
        storeData = PrefUtils.getStoreDetails(context);
        // The card path forwards this same object unchanged; the cash path fills it in and sends
        // it.
        requestAOGPlaceOrder = (RequestAOGPlaceOrder) getIntent().getSerializableExtra("requestAOGPlaceOrder");
        // storeData must be non-null; its merchant credentials, option flags, phone number,
        // authorize mode and fee settings are read throughout this class.
        API_LOGIN_ID = storeData.getMerchant_login_id();
        CLIENT_KEY = storeData.getClient_key();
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

        relContinueContainer = findViewById(R.id.relContinueContainer);
        linCreditCardContainer = findViewById(R.id.linCreditCardContainer);
        // Card fields start hidden and appear only when the card option is selected.
        linCreditCardContainer.setVisibility(View.GONE);

        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);

        edtCardNo = findViewById(R.id.edtCardNo);
        setUpCreditCardEditText();

        edtMonth = findViewById(R.id.edtMonth);
        edtYear = findViewById(R.id.edtYear);
        edtCVV = findViewById(R.id.edtCVV);

        radioCOD = findViewById(R.id.radioCOD);
        radioCard = findViewById(R.id.radioCard);


        txtCreditCard = findViewById(R.id.txtCreditCard);
        txtCashOnDelivery = findViewById(R.id.txtCashOnDelivery);
        txtPaymentMessage = findViewById(R.id.txtPaymentMessage);
        txtPaymentMessage.setVisibility(View.GONE);

        relCashOnDelivery = findViewById(R.id.relCashOnDelivery);
        relCashOnDelivery.setOnClickListener(this);

        relCreditCard = findViewById(R.id.relCreditCard);
        relCreditCard.setOnClickListener(this);

        relContinue = findViewById(R.id.relContinue);
        relContinue.setOnClickListener(this);

        relPlaceOrderContainer = findViewById(R.id.relPlaceOrderContainer);
        relPlaceOrderContainer.setOnClickListener(this);

        // Built once here and shown while the SDK tokenizes; setCancelable(false) keeps a back
        // press from dismissing it during the request.
        progressbarfull = new Dialog(context);
        progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressbarfull.setContentView(R.layout.full_process_dialog);
        progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        progressbarfull.setCancelable(false);

        // Both options start hidden; handleLayoutBasedOnEnableOptions shows the ones the store
        // enables.
        relCashOnDelivery.setVisibility(View.GONE);
        relCreditCard.setVisibility(View.GONE);

        // Only the exact value "delivery" uses the delivery label and flags; any other value uses
        // the pickup ones. The extra must be present, or equals throws.
        if (shipping_method.equals("delivery")) {
            txtCashOnDelivery.setText("Cash On Delivery");

            // Handle Layout here
            handleLayoutBasedOnEnableOptions(storeData.getDelivery_cod(), storeData.getDelivery_cc());
        } else {
            txtCashOnDelivery.setText("Pay at Pickup");

            // Handle Layout here
            handleLayoutBasedOnEnableOptions(storeData.getPickup_cod(), storeData.getPickup_cc());
        }

        // Hides the continue and place order bar while the keyboard is open and shows it again
        // when it closes. This setter must run before setKeyboardListener, which captures the
        // listener value passed to it at that moment.
        setOnKeyboardVisibilityListener(new OnKeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                if (visible)
                    relContinueContainer.setVisibility(View.GONE);
                else
                    relContinueContainer.setVisibility(View.VISIBLE);
            }
        });

        setKeyboardListener(onKeyboardVisibilityListener);

        try {
            // The mode "sandbox" selects the sandbox environment and EnvironmentConfig flag; any
            // other value selects production. A null mode throws here, the catch only logs it,
            // apiClient stays null, and a later continue tap ends in the NullPointerException
            // toast.
            if (storeData.getAuthorize_mode().equals("sandbox")) {
                EnvironmentConfig.checkCreditCardMode(true);
                apiClient = new AcceptSDKApiClient.Builder(context, AcceptSDKApiClient.Environment.SANDBOX)
                        .connectionTimeout(4000)
                        .build();
            } else {
                EnvironmentConfig.checkCreditCardMode(false);
                apiClient = new AcceptSDKApiClient.Builder(context, AcceptSDKApiClient.Environment.PRODUCTION)
                        .connectionTimeout(4000)
                        .build();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Flags are the strings "1" or "0". Any other pair matches no branch, and both options stay
     * hidden as set in initializeUI. A null flag throws.
     */
    private void handleLayoutBasedOnEnableOptions(String cod, String cc) {

        // With both enabled neither row is pre-selected, so paymentType stays null until the user
        // taps one; Continue is shown first.
        if (cod.equals("1") && cc.equals("1")) {
            relCashOnDelivery.setVisibility(View.VISIBLE);
            relCreditCard.setVisibility(View.VISIBLE);
            relContinue.setVisibility(View.VISIBLE);
            relPlaceOrderContainer.setVisibility(View.GONE);
        } else if (cod.equals("1") && cc.equals("0")) {
            relCashOnDelivery.setVisibility(View.VISIBLE);
            relCreditCard.setVisibility(View.GONE);

            relContinue.setVisibility(View.GONE);
            relPlaceOrderContainer.setVisibility(View.VISIBLE);

            // performClick runs onClick for this row, setting paymentType to "cod" and the radio
            // images as if the user tapped it.
            relCashOnDelivery.performClick();

        } else if (cod.equals("0") && cc.equals("1")) {
            relCashOnDelivery.setVisibility(View.GONE);
            relCreditCard.setVisibility(View.VISIBLE);

            // Same as for cash: onClick sets paymentType to "cc" and shows the card fields.
            relCreditCard.performClick();
            relContinue.setVisibility(View.VISIBLE);
            relPlaceOrderContainer.setVisibility(View.GONE);
        } else if (cod.equals("0") && cc.equals("0")) {
            txtPaymentMessage.setText("Payment is not available at this store. Please contact store at " + Utility.PhoneNoFormat(storeData.getStorePhoneNumber()));
            txtPaymentMessage.setVisibility(View.VISIBLE);
            relContinueContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;

            case R.id.relCashOnDelivery:
                // Cash hides the card fields and swaps Continue for place order; the card case
                // below does the reverse.
                paymentType = "cod";

                linCreditCardContainer.setVisibility(View.GONE);
                relContinue.setVisibility(View.GONE);
                relPlaceOrderContainer.setVisibility(View.VISIBLE);

                radioCOD.setImageResource(R.mipmap.ic_time_selected);
                radioCard.setImageResource(R.mipmap.ic_address_unchecked);
                break;

            case R.id.relCreditCard:
                paymentType = "cc";
                relContinue.setVisibility(View.VISIBLE);
                relPlaceOrderContainer.setVisibility(View.GONE);

                linCreditCardContainer.setVisibility(View.VISIBLE);

                radioCard.setImageResource(R.mipmap.ic_time_selected);
                radioCOD.setImageResource(R.mipmap.ic_address_unchecked);
                break;

            case R.id.relContinue:

                // On failure the first invalid field already has its error and focus, and nothing
                // is sent.
                if (!areFormDetailsValid()) {
                    return;
                }
                // hideProgressBar nulls the field after each tokenization, so the dialog is
                // rebuilt here on a second attempt.
                if (progressbarfull != null) progressbarfull.show();
                else
                {
                    progressbarfull = new Dialog(context);
                    progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressbarfull.setContentView(R.layout.full_process_dialog);
                    progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    progressbarfull.setCancelable(false);
                    progressbarfull.show();
                }
                try
                {
                    // prepareTransactionObject reads the fields just set by areFormDetailsValid.
                    // The SDK answers asynchronously in onEncryptionFinished or onErrorReceived,
                    // which hide the dialog; a NullPointerException here, as with a null
                    // apiClient, shows its message and hides the dialog instead.
                    EncryptTransactionObject transaction = prepareTransactionObject();
                    apiClient.getTokenWithRequest(transaction, this);
                }
                catch(NullPointerException e)
                {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                    hideProgressBar();
                    e.printStackTrace();
                }
                break;

            case R.id.relPlaceOrderContainer:

                 // Set on the shared request before PlaceOrderAsync copies payment method and
                 // totals into it.
                 requestAOGPlaceOrder.setBilling_address_id("0");

                // The task constructor runs now, on this thread, computing fee and totals before
                // the request is sent.
                new PlaceOrderAsync().execute();
                break;

        }
    }

    /**
     * Builds an SDK encryption transaction from the validated card fields and client-key
     * authentication from the store's login id and client key.
     */
    private EncryptTransactionObject prepareTransactionObject() {
        ClientKeyBasedMerchantAuthentication merchantAuthentication = ClientKeyBasedMerchantAuthentication.createMerchantAuthentication(API_LOGIN_ID, CLIENT_KEY);
        return TransactionObject.createTransactionObject(TransactionType.SDK_TRANSACTION_ENCRYPTION)
                .cardData(prepareCardDataFromFields())
                .merchantAuthentication(merchantAuthentication)
                .build();
    }


    @Override
    public void onEncryptionFinished(EncryptTransactionResponse response) {
        hideSoftKeyboard();
        hideProgressBar();
        // No order is placed here; the token pair, paymentType "cc" and card number go to the next
        // screen.
        mDataDescriptor = response.getDataDescriptor();
        mDataValue = response.getDataValue();

        MoveToNextBillingAddressScreen();

        Log.v("TAG","DataDescriptor : "+response.getDataDescriptor());
    }

    @Override
    public void onErrorReceived(ErrorTransactionResponse response) {
        hideSoftKeyboard();
        hideProgressBar();
        // Only the first error message is used. Code "E00007" starts a company settings lookup;
        // every other code shows its code and text in the invalid card dialog.
        Message errorMessage = response.getFirstErrorMessage();
        if(errorMessage.getMessageCode().equals("E00007")) {
            new  GetGlobalContactSettingsAsync(errorMessage).execute();
        } else {
            String msg = this.getString(R.string.code) + errorMessage.getMessageCode() + "\n" + this.getString(R.string.message) + errorMessage.getMessageText();
            AlertUtil.showInfoDialog(context, getString(R.string.invalid_card)+"\n"+ msg);
        }

    }

    /**
     * Does nothing when no view has focus.
     */
    public void hideSoftKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) this.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        if (this.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    this.getCurrentFocus().getWindowToken(), 0);
        }
    }

    private boolean areFormDetailsValid() {
        // Removes the spaces the card formatter inserts, so "4111 1111 1111 1111" is checked as 16
        // characters.
        cardNumber = edtCardNo.getText().toString().replace(" ", "");
        month = edtMonth.getText().toString();
        cvv = edtCVV.getText().toString();
        year = edtYear.getText().toString();
        // Empty checks run in the order card, month, year, CVV; only the first empty field gets an
        // error and focus.
        if (TextUtils.isEmpty(cardNumber)) {
            edtCardNo.setError("Please enter card number");
            edtCardNo.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(month)) {

            edtMonth.setError("Please enter month");
            edtMonth.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(year)) {
            edtYear.setError("Please enter year");
            edtYear.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(cvv)) {
            edtCVV.setError("Please enter cvv");
            edtCVV.requestFocus();
            return false;
        }
        year =  edtYear.getText().toString();
        // validateFields relies on all four values being non-empty, which the checks above
        // guarantee.
        return validateFields();
    }

    private boolean isEmptyField() {
        return (cardNumber != null && cardNumber.isEmpty()) || (month != null && month.isEmpty()) ||
                (year != null && year.isEmpty()) || (cvv != null && cvv.isEmpty());
    }

    /**
     * The month range check runs before its length check: "13" fails as an invalid month, "1"
     * passes the range but fails the two-digit rule, "01" passes both. A year of "25" fails for
     * having fewer than 4 characters. The first failing check returns false.
     */
    private boolean validateFields() {
        if (cardNumber.length() < MIN_CARD_NUMBER_LENGTH) {
            edtCardNo.requestFocus();
            edtCardNo.setError(getString(R.string.invalid_card_number));
            return false;
        }
        if (cardNumber.length() > MAX_CARD_NUMBER_LENGTH) {
            edtCardNo.requestFocus();
            edtCardNo.setError(getString(R.string.invalid_card_number_length));
            return false;
        }
        int monthNum = Integer.parseInt(month);
        if (monthNum < 1 || monthNum > 12) {
            edtMonth.requestFocus();
            edtMonth.setError(getString(R.string.invalid_month));

            return false;
        }

        if (month.length() < MIN_MONTH_LENGTH) {
            edtMonth.requestFocus();
            edtMonth.setError(getString(R.string.two_digit_month));
            return false;
        }
        if (year.length() < MIN_YEAR_LENGTH) {
            edtYear.requestFocus();
            edtYear.setError(getString(R.string.invalid_year));
            return false;
        }
        if (cvv.length() < MIN_CVV_LENGTH) {
            edtCVV.requestFocus();
            edtCVV.setError(getString(R.string.invalid_cvv));
            return false;
        }
        return true;
    }


    /**
     * Regroups the card number into blocks of four digits on every edit while keeping the cursor
     * after the same digits.
     */
    private void setUpCreditCardEditText() {
        edtCardNo.addTextChangedListener(new TextWatcher() {
            private boolean spaceDeleted;

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // On insertion count is 0, so the subsequence is empty and spaceDeleted is false;
                // it is true only when exactly one space was removed.
                CharSequence charDeleted = s.subSequence(start, start + count);
                spaceDeleted = " ".equals(charDeleted.toString());
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Do nothing
            }

            public void afterTextChanged(Editable editable) {

                // Removing the watcher before setText stops that setText from calling
                // afterTextChanged again; it is added back at the end.
                edtCardNo.removeTextChangedListener(this);

                int cursorPosition = edtCardNo.getSelectionStart();
                String withSpaces = formatText(editable);
                edtCardNo.setText(withSpaces);
                // The cursor stays after the digits that were before it, past a space that now
                // follows them. Example: typing a fifth digit at the end gives "12345" with the
                // cursor at 5. It is formatted to "1234 5" (length 6), so the cursor goes to 6.
                int digits = formatText(editable.subSequence(0, cursorPosition)).replace(" ", "").length();
                edtCardNo.setSelection(Math.min(digits + digits / 4, withSpaces.length()));
                // Backspace over a space: "1234 5" with the cursor at 5 becomes "12345" with the
                // cursor at 4, is reformatted to "1234 5", the cursor is placed at 4 + 4/4 = 5,
                // then moved back to 4, so the cursor steps past the space, which reappears.
                if (spaceDeleted) {
                    edtCardNo.setSelection(edtCardNo.getSelectionStart() - 1);
                    spaceDeleted = false;
                }
                edtCardNo.addTextChangedListener(this);
            }

            // Keeps only digits and puts a space before each group after the first, so "12a345678"
            // becomes "1234 5678"; no length limit is applied here.
            private String formatText(CharSequence text) {
                StringBuilder formatted = new StringBuilder();
                int count = 0;
                for (int i = 0; i < text.length(); ++i) {
                    if (Character.isDigit(text.charAt(i))) {
                        if (count % 4 == 0 && count > 0)
                            formatted.append(" ");
                        formatted.append(text.charAt(i));
                        ++count;
                    }
                }
                return formatted.toString();
            }
        });
    }

    /**
     * Month and year are passed as the entered strings, after validateFields has checked them.
     */
    private CardData prepareCardDataFromFields() {
        return new CardData.Builder(cardNumber, month, year)
                .cvvCode(cvv)
                .build();
    }

    /**
     * Setting the field to null is what tells the continue handler to build a new dialog; anything
     * thrown by dismiss is logged and the field then stays set.
     */
    public void hideProgressBar() {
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
    }



    public void setOnKeyboardVisibilityListener(OnKeyboardVisibilityListener onKeyboardVisibilityListener) {
        this.onKeyboardVisibilityListener = onKeyboardVisibilityListener;
    }

    /**
     * Registers a global layout listener on the root of the inflated layout; the listener argument
     * is captured at this call.
     */
    public final void setKeyboardListener(final OnKeyboardVisibilityListener listener) {
        final View activityRootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    private final int DefaultKeyboardDP = 100;

                    // Threshold: 100dp, plus 48dp on Lollipop and later
                    private final int EstimatedKeyboardDP =
                            DefaultKeyboardDP + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0);

                    private final Rect r = new Rect();
                    private boolean wasOpened;

                    @Override
                    public void onGlobalLayout() {
                        // Convert default keyboard height from dp to pixel and use as threshold
                        int estimatedKeyboardHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                EstimatedKeyboardDP, activityRootView.getResources().getDisplayMetrics());

                        activityRootView.getWindowVisibleDisplayFrame(r);
                        // The difference is the full root height minus the visible window frame
                        // height. At density 2 the 148dp threshold is 296px: a 1920px root with a
                        // 1100px frame gives 820, so open; with a 1850px frame it gives 70, so
                        // closed.
                        int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
                        boolean isOpen = heightDiff >= estimatedKeyboardHeight;

                        // wasOpened starts false, so layouts while closed are ignored and the
                        // listener fires only when the state flips.
                        if (isOpen == wasOpened) {
                            Log.d("Keyboard state", "Ignoring global layout change...");
                            return;
                        }

                        wasOpened = isOpen;
                        listener.onVisibilityChanged(isOpen);
                    }
                });
    }


    /**
     * Next step of the card path: carries the checkout extras plus paymentType, the token pair and
     * the digits-only card number. This activity is not finished, so it stays on the back stack.
     */
    public void MoveToNextBillingAddressScreen() {

        Intent inCheckOut = new Intent(context, ChooseDeliveryAddressActivity.class);
        inCheckOut.putExtra("requestAOGPlaceOrder", requestAOGPlaceOrder);
        inCheckOut.putExtra("billingAddress", billingAddress);
        inCheckOut.putExtra("billingCity", billingCity);
        inCheckOut.putExtra("billingState", billingState);
        inCheckOut.putExtra("billingZip", billingZip);
        inCheckOut.putExtra("billingCountry", billingCountry);
        inCheckOut.putExtra("cartId", cartId);
        inCheckOut.putExtra("shipping_method", shipping_method);
        inCheckOut.putExtra("shipping_day", shipping_day);
        inCheckOut.putExtra("shipping_date", shipping_date);
        inCheckOut.putExtra("shipping_time", shipping_time);
        inCheckOut.putExtra("billing_address_id", billing_address_id);
        inCheckOut.putExtra("shipping_address_id", shipping_address_id);
        inCheckOut.putExtra("shipping_method_data", shipping_method_data);
        inCheckOut.putExtra("from", "");
        inCheckOut.putExtra("paymentType", paymentType);
        inCheckOut.putExtra("mDataDescriptor", mDataDescriptor);
        inCheckOut.putExtra("mDataValue", mDataValue);
        inCheckOut.putExtra("cardNumber", cardNumber);
        startActivity(inCheckOut);
    }

    /**
     * Runs on the cash path and again for each retry with apiNumber 2; its progressbarfull shadows
     * the activity field.
     */
    public class PlaceOrderAsync extends BaseRestAsyncTask<Void, ResponseAOGPlaceOrder> {

        Dialog progressbarfull;

        public PlaceOrderAsync() {

            // The constructor runs each time a task is created, recomputing from total_amount,
            // which it never changes, so a retry does not add the fee twice.
            requestAOGPlaceOrder.setPayment_method(paymentType);

            // For "cc" the fee is total times percentage over 100 plus the fixed amount: total
            // 50.00, 3 percent and 0.30 give 1.50 + 0.30 = 1.80 and a grand total of 51.80. For
            // "cod" the fee is 0 and the grand total equals the total. paymentType must be
            // non-null and these strings numeric.
            double fee = 0;
            if (paymentType.equals("cc")) {
                fee = Double.parseDouble(requestAOGPlaceOrder.getTotal_amount()) * Double.parseDouble(storeData.getCredit_card_processing_fees_percentage()) / 100;
                fee += Double.parseDouble(storeData.getCredit_card_processing_fees_amount());
            }


            requestAOGPlaceOrder.setCredit_card_fee_amount(Utility.convertDecimalFormat(fee + ""));

            double grandTotal = Double.parseDouble(requestAOGPlaceOrder.getTotal_amount()) + fee;
            requestAOGPlaceOrder.setGrand_total(Utility.convertDecimalFormat(grandTotal + ""));
            requestAOGPlaceOrder.setAuthorized_amount(Utility.convertDecimalFormat(0.0 + ""));

            requestAOGPlaceOrder.setDevice_type(Utility.device_type);
            requestAOGPlaceOrder.setVersion(Utility.getAppVersion());

            // is_demo is "1" only for the sandbox mode; a null mode gives "0" because the constant
            // is the receiver.
            if ("sandbox".equals(storeData.getAuthorize_mode())) {
                requestAOGPlaceOrder.setIs_demo("1");
            } else {
                requestAOGPlaceOrder.setIs_demo("0");
            }

            // A last order id left in prefs is sent with the request; it is stored on a
            // place-order success and cleared only after the cart is cleared, so a failed cart
            // clear leaves it for the next order.
            if (!TextUtils.isEmpty(PrefUtils.getPrefLastOrderId(context))) {
                requestAOGPlaceOrder.setLast_new_order_id(PrefUtils.getPrefLastOrderId(context));
            }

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
        public void onFailure(RetrofitError retrofitError) {
            retrofitError.printStackTrace();
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }

                // Utility.showError returns a message or null, and null shows no dialog. Try Again
                // starts a fresh PlaceOrderAsync.
                String msg = Utility.showError(retrofitError, context);
                if (msg != null) {
                    showConfirmDialogWhileApiError(context, msg, 2);
                }
            }
        }

        @Override
        public void onSuccess(ResponseAOGPlaceOrder responseAOGPlaceOrder) {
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
            // Status is compared ignoring case; the order id is stored in the field and prefs
            // before the cart is cleared, so the confirmation screen and the next order request
            // can use it.
            if (responseAOGPlaceOrder.getStatus().equalsIgnoreCase("success")) {

                orderId = responseAOGPlaceOrder.getData().getOrder_id();
                transactionId = "";
                PrefUtils.setPrefLastOrderId(context, orderId);
                new ClearCartAsync().execute();

            } else {
                try {
                    // Other messages are shown unless null or equal to "No new orders available."
                    // ignoring case; any exception here is only logged.
                    if (responseAOGPlaceOrder.getMessage() != null &&
                            !(responseAOGPlaceOrder.getMessage().equalsIgnoreCase("No new orders available.")))
                        AlertUtil.showInfoDialog(context, responseAOGPlaceOrder.getMessage());

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        protected Result<ResponseAOGPlaceOrder> doInBackground(Void... voids) {
            // Runs off the main thread and sends the request object the constructor filled in.
            return PetesFreshApiService.getInstance().aogPlaceOrder(requestAOGPlaceOrder);
        }
    }


    /**
     * Second step after a successful order; its request is built in the constructor from cartId
     * and the stored user, and a failure offers a retry with apiNumber 4.
     */
    public class ClearCartAsync extends BaseRestAsyncTask<Void, ResponseAddToWishList> {

        Dialog progressbarfull;
        RequestGetClearList requestClearCart = new RequestGetClearList();

        public ClearCartAsync() {

            requestClearCart.setCart_id(cartId);
            // PrefUtils.getUser must return a user here and at the member number below.
            requestClearCart.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestClearCart.setRsa_client_id(ChoosePaymentActivity.this.getString(R.string.client_id));

            requestClearCart.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestClearCart.setDevice_type(Utility.device_type);
            requestClearCart.setVersion(Utility.getAppVersion());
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
        public void onFailure(RetrofitError retrofitError) {
            retrofitError.printStackTrace();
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

            String msg = Utility.showError(retrofitError, context);
            if (msg != null) {
                showConfirmDialogWhileApiError(context, msg, 4);
            }

        }

        @Override
        public void onSuccess(ResponseAddToWishList responseAddToWishList) {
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
            // On success it opens the confirmation screen, resets the cart item count to 0 and
            // clears the stored cart id and last order id; otherwise a non-empty message is shown.
            if (responseAddToWishList.getStatus().equalsIgnoreCase("success")) {
                Intent in = new Intent(context, OrderConfirmationActivity.class);
                in.putExtra("transactionId", transactionId);
                in.putExtra("orderNo", orderId);
                startActivity(in);
                Utility.TOTAL_CART_ITEMS = 0;
                PrefUtils.setPrefUserCartId(context, "");
                PrefUtils.setPrefLastOrderId(context, "");

            } else if (!TextUtils.isEmpty(responseAddToWishList.getMessage()))
                AlertUtil.showInfoDialog(context, responseAddToWishList.getMessage());
        }

        @Override
        protected Result<ResponseAddToWishList> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().aogClearCart(requestClearCart);
        }
    }


    /**
     * Try Again closes the dialog; apiNumber 2 then retries place order and 4 retries clear cart,
     * and any other value does nothing more.
     */
    public void showConfirmDialogWhileApiError(Context context, String msg, int apiNumber) {
        // Non-cancelable dialog with a 0.2 dim, so the user must pick a button; it is shown only
        // while the activity is not finishing, and the context must be an Activity for the cast
        // below.
        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
        dialog.getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnimation1;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.custom_dialog_confirmation);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.setCancelable(false);
        TextView tryAgainButton = dialog.findViewById(R.id.btnSave);
        TextView cancelButton = dialog.findViewById(R.id.btnCancel);

        tryAgainButton.setText("Try Again");
        cancelButton.setText("OK");

        TextView txtDialogMessage = dialog.findViewById(R.id.txtDialogMessage);
        txtDialogMessage.setText(msg);

        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (apiNumber == 2) {
                    new PlaceOrderAsync().execute();
                } else if (apiNumber == 4) {
                    new ClearCartAsync().execute();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        if (!dialog.isShowing() && !((Activity) context).isFinishing())
            dialog.show();

    }



    /**
     * Started from onErrorReceived for code "E00007"; keeps the card error so it can fall back to
     * the usual invalid card dialog.
     */
    public class GetGlobalContactSettingsAsync extends BaseRestAsyncTask<Void, ResponseContactList> {

        Dialog progressbarfull;
        Message ccError;

        public GetGlobalContactSettingsAsync(Message ccError) {

            this.ccError = ccError;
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
        public void onFailure(RetrofitError retrofitError) {
            retrofitError.printStackTrace();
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
            // On failure the original card error is shown as for any other code.
            String msg = ChoosePaymentActivity.this.getString(R.string.code) + ccError.getMessageCode() + "\n" + ChoosePaymentActivity.this.getString(R.string.message) + ccError.getMessageText();
            AlertUtil.showInfoDialog(context, getString(R.string.invalid_card)+"\n"+ msg);


        }

        @Override
        public void onSuccess(ResponseContactList getContact) {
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
           // Error code "1" shows the support email from company settings; any other code falls
           // back to the card error dialog.
           if(getContact.getErrorMessage().getErrorCode().equalsIgnoreCase("1"))
           {


               AlertUtil.showInfoDialog(context, "There is an error in processing the payment.  Please contact the support at " + getContact.getCompanySettings().getSupportEmail());


           }
            else {
               String msg = ChoosePaymentActivity.this.getString(R.string.code) + ccError.getMessageCode() + "\n" + ChoosePaymentActivity.this.getString(R.string.message) + ccError.getMessageText();
               AlertUtil.showInfoDialog(context, getString(R.string.invalid_card) + "\n" + msg);

           }


        }

        @Override
        protected Result<ResponseContactList> doInBackground(Void... params) {
            // Built inside doInBackground, so the string resources and stored user are read off
            // the main thread.
            RequestGetCompanySettingsByStoreGroup requestCompanySettings = new RequestGetCompanySettingsByStoreGroup();

            requestCompanySettings.setClientAppName(getString(R.string.app_name));
            requestCompanySettings.setClientId(ChoosePaymentActivity.this.getString(R.string.client_id));
            requestCompanySettings.setStoreGroupId(EnvironmentConfig.GetClientStore());
            requestCompanySettings.setStoreId(PrefUtils.getUser(context).getClientStoreId());

            return PetesFreshApiService.getInstance().GetCompanySettingsAndContactInfo(requestCompanySettings);
        }
    }
}
