/*
 * Shows the signed-in user's wallet screen, with a member card (name, member number, barcode
 * image) and a list of cart entries that can be removed. onCreate calls initializeUI, which fills
 * the header from the user stored in PrefUtils and sets the row callback. It then starts two
 * background tasks one after the other: one loads the cart rows into couponList, the other loads
 * the card number and barcode. The row callback starts RemoveToCardAsync with a position and offer
 * id. On success, that task removes the row from myCartInfos, the same list the adapter displays.
 * Each task shows and dismisses its own non-cancelable progress dialog, and onResume refreshes the
 * cart count from a static counter.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rsa.rsagroceryshop.adapter.ShoppingListAdapter;
import com.rsa.rsagroceryshop.async.BaseRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.CommonPostRequest;
import com.rsa.rsagroceryshop.models.CommonResponse;
import com.rsa.rsagroceryshop.models.GetMyCardAndSaveAmountDetails;
import com.rsa.rsagroceryshop.models.GetShoppingListResponse;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.view.WrapContentLinearLayoutManager;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import java.util.ArrayList;

import retrofit.RetrofitError;

/**
 * The activity handles taps itself through View.OnClickListener, and only the cart button is
 * registered with it in initializeUI.
 */
public class WalletActivity extends AppCompatActivity implements View.OnClickListener
{
    TextView txtWelcome, txtWelcomeDetails, txtTotalItems, txtName, txtBarcodeNo, txtNoData;
    RelativeLayout relShoppingCart, relFindContainer;
    RecyclerView couponList;
    Context context;
    /**
     * Row callback handed to ShoppingListAdapter when GetMyCartDetailsAsync builds it, so it must
     * be set before that task starts; initializeUI does this in that order.
     */
    addToCardInterface addToCardInterface;
    ShoppingListAdapter shoppingListAdapter;
    /**
     * Rows from the last successful cart load. The adapter is built over this same list, so
     * removing an entry here and then notifying the adapter keeps both in step. It stays null
     * until a load returns at least one row.
     */
    ArrayList<GetShoppingListResponse.MyCartInfo> myCartInfos;
    ImageView imgBarcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        initializeUI();
    }

    private void initializeUI() {
        context = this;

        // Records this screen's index in the shared static Utility.currentSelectTab each time the
        // screen is created.
        Utility.currentSelectTab = 3;

        relShoppingCart = findViewById(R.id.relShoppingCart);
        relFindContainer = findViewById(R.id.relFindContainer);
        txtWelcome = findViewById(R.id.txtWelcome);
        txtWelcomeDetails = findViewById(R.id.txtWelcomeDetails);
        txtTotalItems = findViewById(R.id.txtTotalItems);

        // The header is fixed title text plus the stored username; the search container is hidden
        // just below because this screen offers no search.
        txtWelcome.setText("Wallet");
        txtWelcomeDetails.setText(PrefUtils.getUser(context).getUsername());

        relFindContainer.setVisibility(View.GONE);

        relShoppingCart.setOnClickListener(this);
        imgBarcode = findViewById(R.id.imgBarcode);
        txtName = findViewById(R.id.txtName);
        txtBarcodeNo = findViewById(R.id.txtBarcodeNo);
        txtNoData = findViewById(R.id.txtNoData);
        txtNoData.setVisibility(View.GONE);

        // Joins first and last name with one space, then the next line re-reads the shown text and
        // upper-cases it.
        txtName.setText(PrefUtils.getUser(context).getFirstName()+" "+PrefUtils.getUser(context).getLastName());
        txtName.setText(txtName.getText().toString().toUpperCase());
        couponList = findViewById(R.id.couponList);
        couponList.setLayoutManager(new WrapContentLinearLayoutManager(context));

        // The cart shortcut is shown only when the stored e-commerce status flag is true.
        if (PrefUtils.getPrefStoreEcomStatus(context)) {
            relShoppingCart.setVisibility(View.VISIBLE);
        } else {
            relShoppingCart.setVisibility(View.GONE);
        }

        setAddToCardInterface(new addToCardInterface() {
            @Override
            public void removeProduct(int position) {
                // Looks up the row by the position the adapter reports. Rows whose offer id is
                // null or empty are ignored and no request is sent.
                GetShoppingListResponse.MyCartInfo myCartInfo = myCartInfos.get(position);
                if (myCartInfo.getOfferId() != null && !myCartInfo.getOfferId().equalsIgnoreCase("")) {
                    new RemoveToCardAsync(position, myCartInfo.getOfferId()).execute();
                }
            }

            @Override
            public void onItemClick(int position) {

            }
        });
        // Both requests read the user token from preferences and each handles its own dialog, so
        // neither waits for the other.
        new GetMyCartDetailsAsync().execute();
        new GetMyCardAndSaveAmountInfoAsync().execute();
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through without action.
        switch (v.getId()) {
            case R.id.relShoppingCart:
                Intent i = new Intent(context, MyCartActivity.class);
                startActivity(i);
                break;
        }
    }

    /**
     * The adapter receives the callback object itself, not this field, so replacing it here only
     * affects adapters created afterwards.
     */
    public void setAddToCardInterface(addToCardInterface addToCardInterface) {
        this.addToCardInterface = addToCardInterface;
    }

    /**
     * Contract between the activity and ShoppingListAdapter: removeProduct starts a server-side
     * removal for the row at the given position, while onItemClick is a no-op in this activity.
     */
    public interface addToCardInterface {
        void removeProduct(int position);

        void onItemClick(int position);
    }

    /**
     * Loads the user's cart entries and either lists them or shows the empty-state text.
     */
    public class GetMyCartDetailsAsync extends BaseRestAsyncTask<Void, GetShoppingListResponse>{
        Dialog progressbarfull;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Transparent, untitled, undimmed and not cancelable, so Back cannot close it while
            // the request runs. The no-title feature is requested before setContentView, as
            // Android requires.
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
            // Dismisses the dialog and nulls it so it is not dismissed twice. Any Exception or
            // Error thrown by dismiss is logged and swallowed, so the error message below is still
            // shown.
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
            // Utility.showError turns the Retrofit error into text; a null result means no dialog
            // is shown.
            String errorMessage = Utility.showError(error, context);
            if (errorMessage != null) {
                AlertUtil.showInfoDialog(context, errorMessage);
            }
        }

        @Override
        public void onSuccess(GetShoppingListResponse response) {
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
            // Checks run in order: a non-empty offline message is shown first, even when the error
            // code is "1", and the literal text "null" counts as empty. Only after that does code
            // "1" mean success; any other code falls to the error-details branch.
            if (response.getErrorMessage().getOfflineMessage() != null && !response.getErrorMessage().getOfflineMessage().equalsIgnoreCase("") && !response.getErrorMessage().getOfflineMessage().equalsIgnoreCase("null")) {
                AlertUtil.showInfoDialog(context, response.getErrorMessage().getOfflineMessage());
            } else if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                // A missing or empty list switches to the no-data text and hides the list.
                if (response.getMyCartInfo() != null && response.getMyCartInfo().size() > 0) {
                    txtNoData.setVisibility(View.GONE);
                    couponList.setVisibility(View.VISIBLE);
                    // A new list is built on each load, so the adapter and later removal tasks
                    // work on this response's rows.
                    myCartInfos = new ArrayList<>();
                    myCartInfos.addAll(response.getMyCartInfo());
                    shoppingListAdapter = new ShoppingListAdapter(context, myCartInfos, addToCardInterface);
                    couponList.setAdapter(shoppingListAdapter);
                } else {
                    txtNoData.setVisibility(View.VISIBLE);
                    couponList.setVisibility(View.GONE);
                }
            } else {
                try {
                    // Any exception while reading the details is logged, and no dialog is shown.
                    if (response.getErrorMessage().getErrorDetails() != null && !response.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, response.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        protected Result<GetShoppingListResponse> doInBackground(Void... voids) {
            // Runs on the background thread and sends an empty CommonPostRequest together with the
            // stored token.
            return PetesFreshApiService.getInstance().GetMyCartDetails(PrefUtils.getPrefUserToken(context), new CommonPostRequest());
        }
    }

    /**
     * Removes one offer from the cart on the server and, on success, removes the matching row on
     * screen.
     */
    public class RemoveToCardAsync extends BaseRestAsyncTask<Void, CommonResponse> {
        Dialog progressbarfull;
        int position;
        String offerId;

        /**
         * offerId holds the offer id passed from removeProduct. position is the row index at the
         * moment the removal was started.
         */
        public RemoveToCardAsync(int position, String offerId) {
            this.position = position;
            this.offerId = offerId;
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
            }
            String errorMessage = Utility.showError(error, context);
            if (errorMessage != null) {
                AlertUtil.showInfoDialog(context, errorMessage);
            }
        }

        @Override
        public void onSuccess(CommonResponse response) {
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
            // On code "1", removes the entry at the position captured in the constructor and
            // notifies the adapter for just that row. For example, removing position 2 from five
            // rows leaves four, and the rows formerly at 3 and 4 move to 2 and 3.
            if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                myCartInfos.remove(position);
                shoppingListAdapter.notifyItemRemoved(position);
            } else {
                // Any other code shows the server's error details if present, and the row stays in
                // the list.
                try {
                    if (response.getErrorMessage().getErrorDetails() != null && !response.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, response.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        protected Result<CommonResponse> doInBackground(Void... voids) {
            // The offer id is sent with the stored token and an empty request body.
            return PetesFreshApiService.getInstance().removeToCardProduct(offerId, PrefUtils.getPrefUserToken(context), new CommonPostRequest());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from MyCartActivity shows the current static
        // Utility.TOTAL_CART_ITEMS; appending "" turns the value into text.
        txtTotalItems.setText(Utility.TOTAL_CART_ITEMS + "");
    }

    /**
     * Fills the card area with the member number and barcode, falling back to the values saved
     * with the stored user when the server gives none.
     */
    public class GetMyCardAndSaveAmountInfoAsync extends BaseRestAsyncTask<Void, GetMyCardAndSaveAmountDetails> {
        Dialog progressbarfull;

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
            }
            // On a network failure, no dialog is shown. The member number and barcode path saved
            // with the stored user are used instead.
            txtBarcodeNo.setText(PrefUtils.getUser(context).getMemberNumber());
            if (PrefUtils.getUser(context).getMyCardBarCodeImagePath() != null && !PrefUtils.getUser(context).getMyCardBarCodeImagePath().equalsIgnoreCase("")) {
                Utility.bindImage(context, PrefUtils.getUser(context).getMyCardBarCodeImagePath(), imgBarcode);
            }
        }

        @Override
        public void onSuccess(GetMyCardAndSaveAmountDetails response) {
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
            // On code "1", the member number always comes from the response. The barcode is loaded
            // from the response URL if it is non-empty, otherwise from the stored path, and
            // otherwise the image is left unchanged.
            if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                txtBarcodeNo.setText(response.getMemberNumber());
                if (response.getBarCodeUrl() != null && !response.getBarCodeUrl().equalsIgnoreCase("")) {
                    Utility.bindImage(context, response.getBarCodeUrl(), imgBarcode);
                }
                else if (PrefUtils.getUser(context).getMyCardBarCodeImagePath() != null && !PrefUtils.getUser(context).getMyCardBarCodeImagePath().equalsIgnoreCase("")) {
                    Utility.bindImage(context, PrefUtils.getUser(context).getMyCardBarCodeImagePath(), imgBarcode);
                }
            } else {
                // Any other code uses the same stored-user fallback as onFailure and shows no
                // error dialog.
                txtBarcodeNo.setText(PrefUtils.getUser(context).getMemberNumber());
                if (PrefUtils.getUser(context).getMyCardBarCodeImagePath() != null && !PrefUtils.getUser(context).getMyCardBarCodeImagePath().equalsIgnoreCase("")) {
                    Utility.bindImage(context, PrefUtils.getUser(context).getMyCardBarCodeImagePath(), imgBarcode);
                }
            }
        }

        @Override
        protected Result<GetMyCardAndSaveAmountDetails> doInBackground(Void... voids) {
            // Only the stored token is sent; unlike the other two calls, no request body object is
            // passed.
            return PetesFreshApiService.getInstance().GetMyCardAndSaveAmountInfo(PrefUtils.getPrefUserToken(context));
        }
    }
}
