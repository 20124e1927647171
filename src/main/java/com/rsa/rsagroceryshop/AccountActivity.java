/*
 * Shows the signed-in user's account screen: store name, name in upper case, membership card
 * number and barcode image, plus menu rows that open other screens. initializeUI binds the views,
 * hides the shopping rows when the store's e-commerce flag is off, and then starts
 * GetMyCardAndSaveAmountInfoAsync. That task shows a blocking progress dialog and requests card
 * details with the saved user token. It fills the barcode views from the response, or from the
 * user saved in PrefUtils when the call fails or returns an error code other than "1". onResume
 * refreshes the cart count from the static Utility.TOTAL_CART_ITEMS.
 */
package com.rsa.rsagroceryshop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rsa.rsagroceryshop.async.BaseRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.GetMyCardAndSaveAmountDetails;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import retrofit.RetrofitError;

/**
 * Acts as its own click listener, so every row registered in initializeUI goes through the single
 * onClick switch on view id.
 */
public class AccountActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set at the start of initializeUI, before any PrefUtils call; the inner task also uses it for
     * its dialog and lookups.
     */
    Context context;
    TextView txtTotalItems, txtStoreName, txtName, txtBarcodeNo;
    RelativeLayout relShoppingCart, relFindContainer, relLogoutContainer, relChangePINContainer, relSupportContainer, relEditProfileContainer, relAddressbookContainer, relMyOrderContainer, relWishlistContainer, relMyStoreContainer, relLocationsContainer, relMessageContainer;
    ImageView imgBarcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        initializeUI();
    }


    /**
     * Order matters: context is assigned first because every PrefUtils.getUser call needs it, and
     * the fetch starts last so the barcode views it fills are already found.
     */
    private void initializeUI() {
        context = AccountActivity.this;
        // Writes 4 into the shared static Utility.currentSelectTab each time this screen is
        // created.
        Utility.currentSelectTab = 4;
        txtTotalItems = findViewById(R.id.txtTotalItems);
        relShoppingCart = findViewById(R.id.relShoppingCart);
        relFindContainer = findViewById(R.id.relFindContainer);
        txtStoreName = findViewById(R.id.txtStoreName);
        txtStoreName.setText("Store - " + PrefUtils.getUser(context).getClientStoreName());

        imgBarcode = findViewById(R.id.imgBarcode);
        txtName = findViewById(R.id.txtName);
        txtBarcodeNo = findViewById(R.id.txtBarcodeNo);

        // Joins first and last name with a space, then the next line upper-cases the result, e.g.
        // "Ann" and "Lee" become "ANN LEE".
        txtName.setText(PrefUtils.getUser(context).getFirstName() + " " + PrefUtils.getUser(context).getLastName());
        txtName.setText(txtName.getText().toString().toUpperCase());


        relShoppingCart.setOnClickListener(this);
        // The find row is hidden on this screen whatever the e-commerce flag says.
        relFindContainer.setVisibility(View.GONE);

        relLogoutContainer = findViewById(R.id.relLogoutContainer);
        relLogoutContainer.setOnClickListener(this);

        relChangePINContainer = findViewById(R.id.relChangePINContainer);
        relChangePINContainer.setOnClickListener(this);

        relSupportContainer = findViewById(R.id.relSupportContainer);
        relSupportContainer.setOnClickListener(this);

        relEditProfileContainer = findViewById(R.id.relEditProfileContainer);
        relEditProfileContainer.setOnClickListener(this);

        relAddressbookContainer = findViewById(R.id.relAddressbookContainer);
        relAddressbookContainer.setOnClickListener(this);

        relMyOrderContainer = findViewById(R.id.relMyOrderContainer);
        relMyOrderContainer.setOnClickListener(this);

        relWishlistContainer = findViewById(R.id.relWishlistContainer);
        relWishlistContainer.setOnClickListener(this);

        relMyStoreContainer = findViewById(R.id.relMyStoreContainer);
        relMyStoreContainer.setOnClickListener(this);

        relLocationsContainer = findViewById(R.id.relLocationsContainer);
        relLocationsContainer.setOnClickListener(this);

        relMessageContainer = findViewById(R.id.relMessageContainer);
        relMessageContainer.setOnClickListener(this);

        // The listeners stay registered either way, but rows set to GONE cannot be tapped, so
        // their onClick cases only run when the flag is true.
        if (PrefUtils.getPrefStoreEcomStatus(context)) {
            relShoppingCart.setVisibility(View.VISIBLE);
            relMyOrderContainer.setVisibility(View.VISIBLE);
            relWishlistContainer.setVisibility(View.VISIBLE);
            relAddressbookContainer.setVisibility(View.VISIBLE);
        } else {
            relShoppingCart.setVisibility(View.GONE);
            relMyOrderContainer.setVisibility(View.GONE);
            relWishlistContainer.setVisibility(View.GONE);
            relAddressbookContainer.setVisibility(View.GONE);
        }


        // Must stay after txtBarcodeNo and imgBarcode are found, since both task callbacks write
        // to them.
        new GetMyCardAndSaveAmountInfoAsync().execute();
    }

    @Override
    public void onClick(View view) {

        // Ids without a case fall through and do nothing; the address book row shows only a toast
        // and opens no screen.
        switch (view.getId()) {
            case R.id.relShoppingCart:
                Intent intent = new Intent(context, MyCartActivity.class);
                startActivity(intent);
                break;
            case R.id.relLogoutContainer:
                // Confirmation and logout are both handed to AlertUtil; this class does no logout
                // work itself.
                AlertUtil.showConfirmDialogWithLogoutActivity(context, getString(R.string.logout_confirmation));
                break;
            case R.id.relChangePINContainer:
                Intent intentChangePin = new Intent(context, ChangePinActivity.class);
                startActivity(intentChangePin);
                break;
            case R.id.relSupportContainer:
                Intent intentSupport = new Intent(context, SupportActivity.class);
                startActivity(intentSupport);
                break;
            case R.id.relEditProfileContainer:
                Intent intentProfile = new Intent(context, ProfileActivity.class);
                startActivity(intentProfile);
                break;
            case R.id.relAddressbookContainer:
                Toast.makeText(context, "Coming soon..", Toast.LENGTH_SHORT).show();
                break;
            case R.id.relMyOrderContainer:
                Intent intentMyOrder = new Intent(context, MyOrderListActivity.class);
                startActivity(intentMyOrder);
                break;
            case R.id.relWishlistContainer:
                Intent intentWishList = new Intent(context, MyWishListActivity.class);
                startActivity(intentWishList);
                break;
            case R.id.relMyStoreContainer:
                Intent intentMyStore = new Intent(context, MyStoreActivity.class);
                startActivity(intentMyStore);
                break;
            case R.id.relLocationsContainer:
                Intent intentLocation = new Intent(context, LocationActivity.class);
                startActivity(intentLocation);
                break;
            case R.id.relMessageContainer:
                Intent intentMessage = new Intent(context, MessageActivity.class);
                startActivity(intentMessage);
                break;
        }
    }

    /**
     * Runs after onCreate and again each time the user comes back, for example from
     * MyCartActivity, so the badge shows the latest shared count.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Appending "" turns the count into a String so the CharSequence overload of setText is
        // used; if the value is an int, passing it directly would pick the resource-id overload
        // instead.
        txtTotalItems.setText(Utility.TOTAL_CART_ITEMS + "");
    }


    /**
     * Inner, non-static class, so it reads the activity's context and views directly; both
     * callbacks first dismiss the dialog and then fill the barcode number and image.
     */
    public class GetMyCardAndSaveAmountInfoAsync extends BaseRestAsyncTask<Void, GetMyCardAndSaveAmountDetails> {
        /**
         * Created in onPreExecute and set to null after it is dismissed, so the null checks in the
         * callbacks keep it from being dismissed twice.
         */
        Dialog progressbarfull;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The no-title feature must be requested before setContentView, as Android rejects
            // feature requests once content is added.
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Not cancelable, so back cannot close it; it only goes away through onSuccess or
            // onFailure.
            progressbarfull.setCancelable(false);


            progressbarfull.show();
        }

        @Override
        protected Result<GetMyCardAndSaveAmountDetails> doInBackground(Void... params) {
            // Sends only the token stored in PrefUtils and touches no view; the response is
            // handled in the callbacks below.
            return PetesFreshApiService.getInstance().GetMyCardAndSaveAmountInfo(PrefUtils.getPrefUserToken(context));

        }

        @Override
        public void onFailure(RetrofitError e) {
            e.printStackTrace();

            if (progressbarfull != null) {
                // Dismissal is wrapped to catch both Exception and Error, because dismissing a
                // dialog whose window is already gone can throw; anything caught is only printed.
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e1) {
                    e1.printStackTrace();
                } catch (final Error e1) {
                    e1.printStackTrace();
                }
            }

            // On failure the screen falls back to the member number cached on the saved user.
            txtBarcodeNo.setText(PrefUtils.getUser(context).getMemberNumber());

            // The image is bound only for a non-null, non-empty cached path; otherwise imgBarcode
            // keeps whatever the layout gave it.
            if (PrefUtils.getUser(context).getMyCardBarCodeImagePath() != null && !PrefUtils.getUser(context).getMyCardBarCodeImagePath().equalsIgnoreCase("")) {
                Utility.bindImage(context, PrefUtils.getUser(context).getMyCardBarCodeImagePath(), imgBarcode);
            }

        }

        @Override
        public void onSuccess(GetMyCardAndSaveAmountDetails cardAndSaveAmountDetails) {

            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e1) {
                    e1.printStackTrace();
                } catch (final Error e1) {
                    e1.printStackTrace();
                }
            }

            // Only error code "1" uses the server's values; any other code, e.g. "0", takes the
            // same cached fallback as onFailure.
            if (cardAndSaveAmountDetails.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {

                // With code "1" the member number always comes from the response, even when the
                // barcode image below falls back to the cached path.
                txtBarcodeNo.setText(cardAndSaveAmountDetails.getMemberNumber());

                // The server's barcode URL is preferred. A null or empty URL falls back to the
                // cached image path, and if that is empty too, no image is bound.
                if (cardAndSaveAmountDetails.getBarCodeUrl() != null && !cardAndSaveAmountDetails.getBarCodeUrl().equalsIgnoreCase("")) {
                    Utility.bindImage(context, cardAndSaveAmountDetails.getBarCodeUrl(), imgBarcode);
                } else {
                    if (PrefUtils.getUser(context).getMyCardBarCodeImagePath() != null && !PrefUtils.getUser(context).getMyCardBarCodeImagePath().equalsIgnoreCase("")) {
                        Utility.bindImage(context, PrefUtils.getUser(context).getMyCardBarCodeImagePath(), imgBarcode);
                    }
                }
            } else {
                txtBarcodeNo.setText(PrefUtils.getUser(context).getMemberNumber());

                if (PrefUtils.getUser(context).getMyCardBarCodeImagePath() != null && !PrefUtils.getUser(context).getMyCardBarCodeImagePath().equalsIgnoreCase("")) {
                    Utility.bindImage(context, PrefUtils.getUser(context).getMyCardBarCodeImagePath(), imgBarcode);
                }
            }
        }
    }
}
