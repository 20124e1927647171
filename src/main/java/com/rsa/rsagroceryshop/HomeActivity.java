/*
 * Runs the home screen of a grocery app. It makes sure the signed-in user has a stored API
 * endpoint, logging in again from saved credentials when there is none, and then loads the store
 * details, the cart count and two coupon lists. Loading is a chain of background tasks: loginAsync
 * starts AogUpdateCustomerInfoAsync, whose success calls setHomePageData, and that starts
 * GetClientStoreAsync and the first of two chained GetDepartmentWiseListAsync requests. The two
 * coupon lists and their adapters are shared fields; the add and remove tasks and onActivityResult
 * update them in place by row position. Typed, spoken and scanned input all end in
 * searchToProduct, and a keyboard listener swaps the page content for the saved search history.
 */
package com.rsa.rsagroceryshop;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.rsa.rsagroceryshop.Interface.SearchHistoryInterface;
import com.rsa.rsagroceryshop.adapter.DealsOfTheWeekListAdapter;
import com.rsa.rsagroceryshop.adapter.FeaturedListAdapter;
import com.rsa.rsagroceryshop.adapter.SearchHistoryListAdapter;
import com.rsa.rsagroceryshop.async.BaseRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.database.DatabaseHelper;
import com.rsa.rsagroceryshop.models.CommonPostRequest;
import com.rsa.rsagroceryshop.models.CommonResponse;
import com.rsa.rsagroceryshop.models.GetAllProductListResponse;
import com.rsa.rsagroceryshop.models.RequestAddToCardProduct;
import com.rsa.rsagroceryshop.models.RequestAogUpdateCustomerInfo;
import com.rsa.rsagroceryshop.models.RequestLogin;
import com.rsa.rsagroceryshop.models.RequestMyCart;
import com.rsa.rsagroceryshop.models.RequestUpdateClientUserSetting;
import com.rsa.rsagroceryshop.models.ResponseAOGUpdateCustomerInfo;
import com.rsa.rsagroceryshop.models.ResponseGetCart;
import com.rsa.rsagroceryshop.models.ResponseGetStoreList;
import com.rsa.rsagroceryshop.models.ResponseLogin;
import com.rsa.rsagroceryshop.models.SaveAddToProductResponse;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.view.WrapContentLinearLayoutManager;
import com.rsa.rsagroceryshop.webapi.EnvironmentConfig;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import java.util.ArrayList;

import retrofit.RetrofitError;

/**
 * The activity is also the click listener for its own controls; onClick picks the action by view
 * id for every view registered in initializeUI.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView imgBarcodeScan;
    RelativeLayout relShoppingCart;
    TextView txtTotalItems;
    /**
     * Specials returned by the first department list request. This is null until that request
     * succeeds with at least one entry, and it is indexed by the row positions that the interface
     * callbacks receive with openFor 1.
     */
    ArrayList<GetAllProductListResponse.Specials> dealOfWeekList;
    DealsOfTheWeekListAdapter dealsOfTheWeekListAdapter;
    /**
     * Callback given to both coupon adapters when GetDepartmentWiseListAsync.onSuccess builds
     * them. It is assigned at the end of initializeUI, so it is already set when the first
     * response arrives.
     */
    addToCardInterface addToCardInterface;
    /**
     * Request code for the runtime camera permission; onRequestPermissionsResult only reacts to
     * this value.
     */
    private final static int CAMERA_REQUEST_CODE = 2000;
    /**
     * The activity itself. Every inner task, dialog and preference call uses it, so initializeUI
     * sets it before anything else.
     */
    Context context;
    ImageView imgMic;
    /**
     * Tells GetDepartmentWiseListAsync.onSuccess which of the two chained requests has just
     * returned. setHomePageData sets it to true for the first request, and it is cleared before
     * the second request is started.
     */
    boolean isDealOfWeek;
    /**
     * Request code sent with the speech recognizer intent and matched in onActivityResult.
     */
    private static final int VOICE_SEARCH_REQUEST_CODE = 1234;
    EditText edtFind;
    RelativeLayout relDealOfTheWeekContainer, relFeaturedCouponContainer, relShopByCategoryContainer, relFindContainer;
    RecyclerView dealOfTheWeekList;
    RecyclerView featuredCouponsList;
    /**
     * Specials from the second department list request, shown in the two-column grid and addressed
     * by any openFor value other than 1. This is null until that request returns entries.
     */
    ArrayList<GetAllProductListResponse.Specials> featuredList;
    FeaturedListAdapter featuredListAdapter;
    TextView txtClear;
    /**
     * Local table of past search keywords. It is read when the keyboard opens, written by
     * searchToProduct and emptied by the clear button.
     */
    DatabaseHelper databaseHelper;
    LinearLayout linSearchHistoryContainer;
    NestedScrollView nestedScrollView;
    RecyclerView searchHistoryList;
    /**
     * Callback given to each new SearchHistoryListAdapter. It either fills the search field from a
     * history row or starts a search directly.
     */
    SearchHistoryInterface searchHistoryInterface;
    /**
     * Holds the keyboard listener only until setKeyboardListener captures it; changing this field
     * afterwards has no effect on detection.
     */
    OnKeyboardVisibilityListener onKeyboardVisibilityListener;
    RelativeLayout relWeeklyAdContainer;
    TextView txtStoreName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // All setup, including the first network calls, starts here after the layout is set, so
        // every findViewById in initializeUI can resolve.
        initializeUI();
    }

    /**
     * initialize view
     * controls
     */
    private void initializeUI() {
        // Everything below uses context, and DatabaseHelper needs it at construction.
        context = this;
        databaseHelper = new DatabaseHelper(context);

        relShoppingCart = findViewById(R.id.relShoppingCart);
        imgBarcodeScan = findViewById(R.id.imgBarcodeScan);
        imgMic = findViewById(R.id.imgMic);
        edtFind = findViewById(R.id.edtFind);
        txtTotalItems = findViewById(R.id.txtTotalItems);
        txtClear = findViewById(R.id.txtClear);
        txtClear.setOnClickListener(this);
        txtStoreName = findViewById(R.id.txtStoreName);

        relFindContainer = findViewById(R.id.relFindContainer);
        // The search bar, cart button and shop-by-category tile start hidden. They are shown only
        // once the current store is known to support online shopping, in
        // GetClientStoreAsync.onSuccess or in onResume after a store change.
        relFindContainer.setVisibility(View.GONE);

        relShoppingCart.setVisibility(View.GONE);

        relDealOfTheWeekContainer = findViewById(R.id.relDealOfTheWeekContainer);
        relFeaturedCouponContainer = findViewById(R.id.relFeaturedCouponContainer);
        relShopByCategoryContainer = findViewById(R.id.relShopByCategoryContainer);
        relShopByCategoryContainer.setVisibility(View.GONE);
        relWeeklyAdContainer = findViewById(R.id.relWeeklyAdContainer);

        relWeeklyAdContainer.setOnClickListener(this);
        relShopByCategoryContainer.setOnClickListener(this);
        findViewById(R.id.relCouponsContainer).setOnClickListener(this);
        findViewById(R.id.relWalletContainer).setOnClickListener(this);
        findViewById(R.id.relAccountContainer).setOnClickListener(this);
        relShoppingCart.setOnClickListener(this);

        dealOfTheWeekList = findViewById(R.id.dealOfTheWeekList);
        // Both vertical lists use WrapContentLinearLayoutManager; the featured coupons below use a
        // grid instead.
        dealOfTheWeekList.setLayoutManager(new WrapContentLinearLayoutManager(context));

        imgMic.setOnClickListener(this);
        imgBarcodeScan.setOnClickListener(this);

        featuredCouponsList = findViewById(R.id.featuredCouponsList);
        // Featured coupons are laid out two per row.
        featuredCouponsList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));

        searchHistoryList = findViewById(R.id.searchHistoryList);
        searchHistoryList.setLayoutManager(new WrapContentLinearLayoutManager(context));

        linSearchHistoryContainer = findViewById(R.id.linSearchHistoryContainer);
        nestedScrollView = findViewById(R.id.nestedScrollView);

        // The history panel and the main scroll content are shown one at a time. The main content
        // is visible until the keyboard opens while history exists.
        linSearchHistoryContainer.setVisibility(View.GONE);
        nestedScrollView.setVisibility(View.VISIBLE);

        edtFind.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action submits. Returning true consumes it, while any
                // other action returns false so the default handling runs. The text is trimmed
                // first, so "  milk " is searched as "milk".
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchToProduct(edtFind.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        // A stored endpoint means the user is already set up, so the home data loads directly.
        // Otherwise a fresh login from saved credentials runs first and reaches setHomePageData
        // through AogUpdateCustomerInfoAsync.
        if (!TextUtils.isEmpty(PrefUtils.getUser(context).getAOGApiEndPoint())) {
            setHomePageData();
        } else {
            new loginAsync().execute();
        }

        // The listener must be stored in the field before setKeyboardListener below, which
        // captures the field's value at that moment. Reversing the two calls would register a null
        // listener.
        setOnKeyboardVisibilityListener(new OnKeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                if (visible) {
                    // The history panel replaces the main content only when at least one keyword
                    // is saved. A new adapter is built each time so that searches saved since the
                    // last opening appear.
                    if (databaseHelper.getSearchHistoryCount() > 0) {
                        linSearchHistoryContainer.setVisibility(View.VISIBLE);
                        nestedScrollView.setVisibility(View.GONE);
                        // searchHistoryInterface is read when the keyboard opens. That happens
                        // after initializeUI has finished and assigned it below.
                        SearchHistoryListAdapter searchHistoryListAdapter = new SearchHistoryListAdapter(context, databaseHelper.getAllSearchHistory(), searchHistoryInterface);
                        searchHistoryList.setAdapter(searchHistoryListAdapter);
                    }
                } else {
                    // Hiding the keyboard always restores the main content, whether or not history
                    // was shown.
                    linSearchHistoryContainer.setVisibility(View.GONE);
                    nestedScrollView.setVisibility(View.VISIBLE);
                }
            }
        });

        setKeyboardListener(onKeyboardVisibilityListener);

        setSearchHistoryInterface(new SearchHistoryInterface() {
            @Override
            public void onBackFindText(String findText) {
                // Puts the chosen history text into the field for editing and moves the cursor to
                // the end so typing continues after it.
                edtFind.setText(findText.trim());
                edtFind.setSelection(edtFind.length());
            }

            @Override
            public void onSearchText(String keyword, String mainCategoryId, String mainCategoryName, String subCategoryId, String subCategoryName) {
                // Searches started from a history row skip the history table because the keyword
                // already came from it. Category extras are added only when their ids are
                // non-empty, so a plain keyword row sends just the search flag and text.
                edtFind.setText("");
                Intent intent = new Intent(context, ProductListByCategoryActivity.class);
                intent.putExtra("ForSearch", true);
                intent.putExtra("SearchText", keyword);
                if (!TextUtils.isEmpty(mainCategoryId)) {
                    intent.putExtra("mainCategoryId", mainCategoryId);
                    intent.putExtra("mainCategoryName", mainCategoryName);
                }
                if (!TextUtils.isEmpty(subCategoryId)) {
                    intent.putExtra("subCategoryIdFromSearch", subCategoryId);
                }
                startActivity(intent);
            }
        });

        setAddToCardInterface(new addToCardInterface() {
            @Override
            public void addToCardDeals(int position, int openFor) {

                GetAllProductListResponse.Specials specials = null;

                // openFor 1 selects dealOfWeekList; any other value selects featuredList. The same
                // rule is used in removeDeals and onDetailsContainer.
                if (openFor == 1) {
                    specials = dealOfWeekList.get(position);
                } else {
                    specials = featuredList.get(position);
                }

                // The add request copies the offer's ids, texts, amount and dates from the chosen
                // special, and takes member number, first name and token from the stored user.
                RequestAddToCardProduct requestAddToCardProduct = new RequestAddToCardProduct();
                requestAddToCardProduct.setOfferId(specials.getSSNewsId());
                requestAddToCardProduct.setCategoryId(specials.getNewsCategoryId());
                requestAddToCardProduct.setMemberNumber(PrefUtils.getUser(context).getMemberNumber());
                requestAddToCardProduct.setUserFirstName(PrefUtils.getUser(context).getFirstName());
                requestAddToCardProduct.setNCRPromotionCode(specials.getNCRPromotionCode());
                requestAddToCardProduct.setIsInNCRImpressions(specials.getIsInNCRImpressions());
                requestAddToCardProduct.setTitle(specials.getTitle());
                requestAddToCardProduct.setDetails(specials.getDetails());
                requestAddToCardProduct.setAmount(specials.getAmount());
                requestAddToCardProduct.setProductName(specials.getProductName());
                requestAddToCardProduct.setValidFrom(specials.getValidFromDate());
                requestAddToCardProduct.setExpiresOn(specials.getExpiresOn());
                // The UPC is always sent empty for a coupon added from this screen.
                requestAddToCardProduct.setUPC("");
                requestAddToCardProduct.setUserToken(PrefUtils.getPrefUserToken(context));

                // position and openFor travel with the task so its onSuccess can mark the same row
                // afterwards.
                new AddToCardAsync(position, requestAddToCardProduct, openFor).execute();
            }

            @Override
            public void removeDeals(int position, int openFor) {

                GetAllProductListResponse.Specials specials = null;

                if (openFor == 1) {
                    specials = dealOfWeekList.get(position);
                } else {
                    specials = featuredList.get(position);
                }

                // The id sent for removal prefers the coupon id and falls back to SSNewsId; if
                // both are null or empty it stays empty. For example, an empty coupon id with
                // SSNewsId "A7" sends "A7".
                String productId = "";
                if (specials.getCouponId() != null && !specials.getCouponId().equalsIgnoreCase("")) {
                    productId = specials.getCouponId();
                } else if (specials.getSSNewsId() != null && !specials.getSSNewsId().equalsIgnoreCase("")) {
                    productId = specials.getSSNewsId();
                }
                new RemoveToCardAsync(position, productId, specials.getTitle(), openFor).execute();
            }

            @Override
            public void onDetailsContainer(int position, int openFor) {
                // Opens the coupon details for the chosen row and waits for a result.
                Intent intent = new Intent(context, CouponDetailsActivity.class);
                if (openFor == 1) {
                    intent.putExtra("Details", dealOfWeekList.get(position));
                } else {
                    intent.putExtra("Details", featuredList.get(position));
                }
                // The request code also goes in as an extra, and onActivityResult expects the same
                // value back as the result code. The position is passed along so that row can be
                // updated when the details screen returns.
                intent.putExtra("position", position);
                if (openFor == 1) {
                    intent.putExtra("requestCode", Utility.KEY_COUPON_DEAL_OF_WEEK);
                    startActivityForResult(intent, Utility.KEY_COUPON_DEAL_OF_WEEK);
                } else {
                    intent.putExtra("requestCode", Utility.KEY_COUPON_FEATURED);
                    startActivityForResult(intent, Utility.KEY_COUPON_FEATURED);
                }
            }
        });
    }

    /**
     * Points the web layer at the user's stored endpoint and then starts the store lookup and the
     * coupon list chain. Both tasks run against that endpoint, so it has to be set first.
     */
    private void setHomePageData() {
        EnvironmentConfig.setEndPointFromLogin(PrefUtils.getUser(context).getAOGApiEndPoint());
        new GetClientStoreAsync().execute();
        // The flag must be true before the request starts so that its onSuccess takes the
        // deals-of-the-week branch. That branch then clears the flag and starts the "10001"
        // request.
        isDealOfWeek = true;
        new GetDepartmentWiseListAsync("10002").execute();
    }

    /**
     * search product activity calling
     *
     * @param searchText
     */
    private void searchToProduct(String searchText) {
        // The field is cleared before the search screen opens. A keyword is inserted only when it
        // is not already in history, so repeating a search keeps a single entry.
        edtFind.setText("");
        if (!databaseHelper.doesHistoryKeywordExistInTableFromHome(searchText)) {
            databaseHelper.insertSearchHistoryFromHome(searchText);
        }
        // The search screen receives the search flag and the raw text, with no category; scanned
        // codes and spoken phrases arrive here the same way.
        Intent intent = new Intent(context, ProductListByCategoryActivity.class);
        intent.putExtra("ForSearch", true);
        intent.putExtra("SearchText", searchText);
        startActivity(intent);
    }

    /**
     * speech to text
     */
    private void startVoiceRecognitionActivity() {
        // Starts the platform speech recognizer with the free-form model and a prompt. Its result
        // list comes back in onActivityResult under VOICE_SEARCH_REQUEST_CODE.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Voice searching...");
        startActivityForResult(intent, VOICE_SEARCH_REQUEST_CODE);
    }

    @Override
    public void onClick(View v) {
        // Views with no matching case, or ones never registered, do nothing here.
        switch (v.getId()) {
            case R.id.imgBarcodeScan:
                // Starts the ZXing scanner with CustomScannerActivity as the capture screen and
                // rotation allowed. The scanned text comes back through onActivityResult.
                IntentIntegrator intentIntegrator = new IntentIntegrator(this);
                intentIntegrator.setOrientationLocked(false);
                intentIntegrator.setCaptureActivity(CustomScannerActivity.class);
                intentIntegrator.initiateScan();
                break;

            case R.id.imgMic:
                startVoiceRecognitionActivity();
                break;

            case R.id.relShopByCategoryContainer:
                // Both shopping entries first need a stored endpoint and then the store's
                // online-shopping flag. GetClientStoreAsync resets that flag to false on each
                // store load, so a store that is not found, or has no online shopping, stays
                // blocked.
                if (TextUtils.isEmpty(PrefUtils.getUser(context).getAOGApiEndPoint())) {
                    AlertUtil.showInfoDialog(context, getString(R.string.aog_end_point_error));
                } else {
                    if (PrefUtils.getPrefStoreEcomStatus(context)) {
                        startActivity(new Intent(context, ShopByCategoryListActivity.class));
                    } else {
                        AlertUtil.showInfoDialog(context, "Online shopping is not available on this store");
                    }
                }
                break;

            case R.id.relShoppingCart:
                if (TextUtils.isEmpty(PrefUtils.getUser(context).getAOGApiEndPoint())) {
                    AlertUtil.showInfoDialog(context, getString(R.string.aog_end_point_error));
                } else {
                    if (PrefUtils.getPrefStoreEcomStatus(context)) {
                        startActivity(new Intent(context, MyCartActivity.class));
                    } else {
                        AlertUtil.showInfoDialog(context, "Online shopping is not available on this store");
                    }
                }
                break;
            case R.id.relWeeklyAdContainer:
                // The weekly ad, coupons, wallet and account tiles open their screens with no
                // preconditions.
                startActivity(new Intent(context, WeeklyAdActivity.class));
                break;
            case R.id.relCouponsContainer:
                startActivity(new Intent(context, GetDepartmentWiseProductListActivity.class));
                break;
            case R.id.relWalletContainer:
                startActivity(new Intent(context, WalletActivity.class));
                break;
            case R.id.relAccountContainer:
                startActivity(new Intent(context, AccountActivity.class));
                break;
            case R.id.txtClear:
                // Deletes every saved keyword and restores the main content at once, without
                // waiting for the keyboard to close.
                databaseHelper.removeAll();
                linSearchHistoryContainer.setVisibility(View.GONE);
                nestedScrollView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * check camera permission
     */
    private void checkCameraPermission() {
        // Runtime permissions exist from API 23. Below that the camera permission is granted at
        // install, so the scan starts directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkPermission(Manifest.permission.CAMERA, context)) {
                IntentIntegrator intentIntegrator = new IntentIntegrator(this);
                intentIntegrator.setOrientationLocked(false);
                intentIntegrator.setCaptureActivity(CustomScannerActivity.class);
                intentIntegrator.initiateScan();
            } else {
                // When permission is missing it is requested, and the outcome arrives in
                // onRequestPermissionsResult under CAMERA_REQUEST_CODE.
                requestPermission(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
            }
        } else {
            IntentIntegrator intentIntegrator = new IntentIntegrator(this);
            intentIntegrator.setOrientationLocked(false);
            intentIntegrator.setCaptureActivity(CustomScannerActivity.class);
            intentIntegrator.initiateScan();
        }
    }

    /**
     * dialog to enter the zip code
     *
     * @param context
     * @param message
     */
    public void enterZipCodeDialog(Context context, String message, String settingID) {

        // Shows a modal prompt for a five-digit ZIP code, styled with AlertDialogCustom. It cannot
        // be cancelled, so only a valid entry closes it, and that entry is then sent under
        // settingID through callRequestZipCodeService.
        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);

        // The window gets the bounce animation and a light dim of 0.2 behind it. FLAG_DIM_BEHIND
        // is what makes dimAmount take effect.
        dialog.getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnimation1;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.custom_dialog_enter_zipcode);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // SOFT_INPUT_ADJUST_NOTHING keeps the dialog in place while the keyboard is open for the
        // ZIP field.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        TextView btnOk = dialog.findViewById(R.id.btnOk);
        TextView txtDialogMessage = dialog.findViewById(R.id.txtDialogMessage);
        final EditText edtZipCodeNo = dialog.findViewById(R.id.edtZipCodeNo);

        txtDialogMessage.setText(message);
        edtZipCodeNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The keyboard's done key and the OK button run the same check. An empty entry, or
                // one that is not exactly five characters, puts the error on the field, so "1234"
                // is rejected and "12345" passes. Only the length is compared.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    if (TextUtils.isEmpty(edtZipCodeNo.getText().toString())) {
                        edtZipCodeNo.setError(context.getResources().getString(R.string.enter_5_digit_zip_code));
                    } else if (edtZipCodeNo.getText().toString().length() != 5) {
                        edtZipCodeNo.setError(context.getResources().getString(R.string.enter_5_digit_zip_code));
                    } else {
                        // The prompt closes before the request starts; the update task then shows
                        // its own progress dialog.
                        dialog.dismiss();
                        callRequestZipCodeService(settingID, edtZipCodeNo.getText().toString());
                    }
                    // The done action is always consumed, even when validation fails, so the
                    // keyboard stays on the invalid entry.
                    return true;
                }
                return false;
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (TextUtils.isEmpty(edtZipCodeNo.getText().toString())) {
                    edtZipCodeNo.setError(context.getResources().getString(R.string.enter_5_digit_zip_code));
                } else if (edtZipCodeNo.getText().toString().length() != 5) {
                    edtZipCodeNo.setError(context.getResources().getString(R.string.enter_5_digit_zip_code));
                } else {
                    dialog.dismiss();
                    callRequestZipCodeService(settingID, edtZipCodeNo.getText().toString());
                }
            }
        });

        // Showing a dialog for an activity that is finishing fails, so the dialog is skipped in
        // that case. The cast requires context to be an Activity.
        if (!dialog.isShowing() && !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Builds the user-setting update from app resources, the device id, the stored user's detail
     * id and the token, with the entered ZIP as the setting value and a fixed bundle id, and sends
     * it in the background.
     */
    private void callRequestZipCodeService(String settingID, String zipCodeNo) {
        RequestUpdateClientUserSetting requestUpdateClientUserSetting = new RequestUpdateClientUserSetting();
        requestUpdateClientUserSetting.setBundleID("com.example.grocery");
        requestUpdateClientUserSetting.setClientAppName(context.getResources().getString(R.string.app_name));
        requestUpdateClientUserSetting.setClientId(context.getResources().getString(R.string.client_id));
        requestUpdateClientUserSetting.setDeviceTypeID(Utility.device_id);
        requestUpdateClientUserSetting.setSettingID(settingID);
        requestUpdateClientUserSetting.setSettingValue(zipCodeNo);
        requestUpdateClientUserSetting.setUserDetailID(PrefUtils
                .getUser(context).getUserDetailId());
        requestUpdateClientUserSetting.setUserToken(PrefUtils
                .getPrefUserToken(context));

        new UpdateClientUserSetting(requestUpdateClientUserSetting).execute();
    }

    /**
     * Returns true only when the permission is granted to context right now. ContextCompat handles
     * API levels that have no runtime permissions.
     */
    public static boolean checkPermission(String strPermission, Context context) {
        int result = ContextCompat.checkSelfPermission(context, strPermission);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * permission request
     *
     * @param activity
     * @param permissions
     * @param requestCode
     */
    public void requestPermission(HomeActivity activity, String[] permissions, int requestCode) {
        // Only the first permission in the array is checked for a rationale. When the system says
        // one should be shown, a short toast appears first, and the request is made in every case.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
            Toast.makeText(activity, "Application need permission", Toast.LENGTH_SHORT).show();
        }
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array, which arrives when the request is interrupted, counts as a
        // denial. On grant, clicking the barcode button runs the scan again through onClick.
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                imgBarcodeScan.performClick();
            } else {
                Toast.makeText(getApplicationContext(), "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ZXing returns null for request codes that are not its own scan code, so voice and coupon
        // results fall through to the checks below. A cancelled scan has a result with null
        // contents and only shows a toast.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Scanned: " + result.getContents(), Toast.LENGTH_LONG).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

        // The scan result is parsed a second time here. Non-empty contents become a product search
        // exactly like typed text, including the history entry.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null) {
            if (scanResult.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Scanned: " + scanResult.getContents(), Toast.LENGTH_LONG).show();
                String strScanContent = scanResult.getContents();
                if (!TextUtils.isEmpty(strScanContent)) {
                    searchToProduct(strScanContent);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

        // Only a successful recognition is used, and the first entry of the results list is
        // searched. An empty list starts nothing.
        if (requestCode == VOICE_SEARCH_REQUEST_CODE && resultCode == RESULT_OK) {
            ArrayList<String> wordsList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            if (!wordsList.isEmpty()) {
                searchToProduct(wordsList.get(0));
            }
        }

        // The details screen reports back with a result code equal to its request code, plus the
        // row position and the new in-cart string. That row's flag is replaced and only that row
        // is redrawn.
        if (requestCode == Utility.KEY_COUPON_DEAL_OF_WEEK && resultCode == Utility.KEY_COUPON_DEAL_OF_WEEK) {
            String strStatus = data.getStringExtra("isAddRemoveToCard");
            int position = data.getIntExtra("position", -1);
            dealOfWeekList.get(position).setIsInCart(strStatus);
            dealsOfTheWeekListAdapter.notifyItemChanged(position);
        }

        // The same update for a featured coupon opened with KEY_COUPON_FEATURED.
        if (requestCode == Utility.KEY_COUPON_FEATURED && resultCode == Utility.KEY_COUPON_FEATURED) {
            String strStatus = data.getStringExtra("isAddRemoveToCard");
            int position = data.getIntExtra("position", -1);
            featuredList.get(position).setIsInCart(strStatus);
            featuredListAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Row callbacks shared by both coupon adapters. position is the row index in the list that
     * openFor names: 1 for deals of the week, otherwise featured.
     */
    public interface addToCardInterface {
        void addToCardDeals(int position, int openFor);

        void removeDeals(int position, int openFor);

        void onDetailsContainer(int position, int openFor);
    }

    /**
     * Stores the callback that the coupon adapters receive when GetDepartmentWiseListAsync builds
     * them.
     */
    public void setAddToCardInterface(addToCardInterface addToCardInterface) {
        this.addToCardInterface = addToCardInterface;
    }

    /**
     * Sends one add-to-cart request while a progress dialog that cannot be cancelled covers the
     * screen. On success it marks the row in its own list as in cart, along with any row in the
     * other list that has the same SSNewsId.
     */
    public class AddToCardAsync extends BaseRestAsyncTask<Void, SaveAddToProductResponse> {
        Dialog progressbarfull;
        int position;
        RequestAddToCardProduct requestAddToCardProduct;
        int openFor;

        /**
         * Keeps the row index, the list selector and the prepared request for use after the
         * response arrives.
         */
        public AddToCardAsync(int position, RequestAddToCardProduct requestAddToCardProduct, int openFor) {
            this.position = position;
            this.openFor = openFor;
            this.requestAddToCardProduct = requestAddToCardProduct;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog has a transparent background, no title and no dimming. Because
            // it cannot be cancelled, the user cannot start a second request while one is running.
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected Result<SaveAddToProductResponse> doInBackground(Void... voids) {
            // The shared API service singleton posts the prepared request; nothing here touches
            // views.
            return PetesFreshApiService.getInstance().addToCardProduct(requestAddToCardProduct);
        }

        @Override
        public void onFailure(RetrofitError error) {
            // Dismissing is wrapped to catch both Exception and Error, because dismissal can fail
            // once the window is gone. The field is nulled so a second callback skips it.
            // Utility.showError turns the Retrofit error into text, and a null result shows no
            // dialog.
            error.printStackTrace();
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error error1) {
                    error1.printStackTrace();
                }
            }
            String strError = Utility.showError(error, context);
            if (strError != null) {
                AlertUtil.showInfoDialog(context, strError);
            }
        }

        @Override
        public void onSuccess(SaveAddToProductResponse response) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error error1) {
                    error1.printStackTrace();
                }
            }
            // Error code "1" means success in every response this screen handles; any other code
            // falls to the error-details branch.
            if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {

                if (openFor == 1) {
                    dealOfWeekList.get(position).setIsInCart("true");
                    dealsOfTheWeekListAdapter.notifyItemChanged(position);

                    // The same offer can appear in both lists. The matching featured row is found
                    // with a probe that has only the SSNewsId set, so indexOf depends on
                    // Specials.equals treating that probe as equal to the stored entry. A result
                    // of -1 leaves the featured list unchanged.
                    String strSSNewsId = dealOfWeekList.get(position).getSSNewsId();
                    if (!TextUtils.isEmpty(strSSNewsId) && featuredList != null && featuredList.size() > 0) {
                        GetAllProductListResponse.Specials specialsInner = new GetAllProductListResponse().new Specials();
                        specialsInner.setSSNewsId(strSSNewsId);
                        int pos = featuredList.indexOf(specialsInner);
                        if (pos != -1) {
                            featuredList.get(pos).setIsInCart("true");
                            featuredListAdapter.notifyItemChanged(pos);
                        }
                    }
                } else if (openFor == 2) {
                    // openFor 2 is the featured list. Unlike the callbacks, this branch tests for
                    // 2 explicitly, so other values update neither list.
                    featuredList.get(position).setIsInCart("true");
                    featuredListAdapter.notifyItemChanged(position);

                    String strSSNewsId = featuredList.get(position).getSSNewsId();
                    if (!TextUtils.isEmpty(strSSNewsId) && dealOfWeekList != null && dealOfWeekList.size() > 0) {
                        GetAllProductListResponse.Specials specialsInner = new GetAllProductListResponse().new Specials();
                        specialsInner.setSSNewsId(strSSNewsId);
                        int pos = dealOfWeekList.indexOf(specialsInner);
                        if (pos != -1) {
                            dealOfWeekList.get(pos).setIsInCart("true");
                            dealsOfTheWeekListAdapter.notifyItemChanged(pos);
                        }
                    }
                }

                // Records that the cart changed after a successful add.
                Utility.setIsItemChanged();
            } else {
                // Error details are shown only when they are present and non-empty. The try block
                // absorbs failures while reading them, such as a missing error object.
                try {
                    if (response.getErrorMessage().getErrorDetails() != null && !response.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, response.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Removes one offer from the cart, following the same pattern as AddToCardAsync. It sends the
     * chosen id with the user token and an empty request body, and on success clears the in-cart
     * flag on the row and on its twin in the other list.
     */
    public class RemoveToCardAsync extends BaseRestAsyncTask<Void, CommonResponse> {
        Dialog progressbarfull;
        int position;
        String productId;
        String productTitle;
        int openFor;

        /**
         * productId may be empty when the special had neither a coupon id nor an SSNewsId;
         * productTitle is kept but not sent.
         */
        public RemoveToCardAsync(int position, String productId, String productTitle, int openFor) {
            this.position = position;
            this.productId = productId;
            this.productTitle = productTitle;
            this.openFor = openFor;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected Result<CommonResponse> doInBackground(Void... voids) {
            CommonPostRequest commonPostRequest = new CommonPostRequest();
            // The id and token are passed to the service separately from the empty
            // CommonPostRequest body.
            return PetesFreshApiService.getInstance().removeToCardProduct(productId, PrefUtils.getPrefUserToken(context), commonPostRequest);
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
                } catch (Error error1) {
                    error1.printStackTrace();
                }
            }
            String strError = Utility.showError(error, context);
            if (strError != null) {
                AlertUtil.showInfoDialog(context, strError);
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
                } catch (Error error1) {
                    error1.printStackTrace();
                }
            }
            // Error code "1" sets the rows to the string "false", the same form the adapters and
            // the details screen use for the in-cart state.
            if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                if (openFor == 1) {
                    dealOfWeekList.get(position).setIsInCart("false");
                    dealsOfTheWeekListAdapter.notifyItemChanged(position);
                    // The twin row in the featured list is found by SSNewsId with the same probe
                    // lookup as in the add task.
                    String strSSNewsId = dealOfWeekList.get(position).getSSNewsId();
                    if (!TextUtils.isEmpty(strSSNewsId) && featuredList != null && featuredList.size() > 0) {
                        GetAllProductListResponse.Specials specialsInner = new GetAllProductListResponse().new Specials();
                        specialsInner.setSSNewsId(strSSNewsId);
                        int pos = featuredList.indexOf(specialsInner);
                        if (pos != -1) {
                            featuredList.get(pos).setIsInCart("false");
                            featuredListAdapter.notifyItemChanged(pos);
                        }
                    }
                } else if (openFor == 2) {
                    featuredList.get(position).setIsInCart("false");
                    featuredListAdapter.notifyItemChanged(position);
                    String strSSNewsId = featuredList.get(position).getSSNewsId();
                    if (!TextUtils.isEmpty(strSSNewsId) && dealOfWeekList != null && dealOfWeekList.size() > 0) {
                        GetAllProductListResponse.Specials specialsInner = new GetAllProductListResponse().new Specials();
                        specialsInner.setSSNewsId(strSSNewsId);
                        int pos = dealOfWeekList.indexOf(specialsInner);
                        if (pos != -1) {
                            dealOfWeekList.get(pos).setIsInCart("false");
                            dealsOfTheWeekListAdapter.notifyItemChanged(pos);
                        }
                    }
                }

                // Records that the cart changed after a successful removal.
                Utility.setIsItemChanged();
            } else {
                try {
                    if (response.getErrorMessage().getErrorDetails() != null && !response.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, response.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches one department's specials by its id. The same class serves both coupon sections,
     * told apart by isDealOfWeek, and the deals request starts the featured request from its own
     * onSuccess, so the two never run at the same time.
     */
    public class GetDepartmentWiseListAsync extends BaseRestAsyncTask<Void, GetAllProductListResponse> {
        Dialog progressbarfull;
        String productId;

        public GetDepartmentWiseListAsync(String productId) {
            // productId is the department id sent with the request, "10002" first and then
            // "10001".
            this.productId = productId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each request in the chain shows its own blocking dialog.
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected Result<GetAllProductListResponse> doInBackground(Void... voids) {
            CommonPostRequest commonPostRequest = new CommonPostRequest();
            // Sends the department id, the user token, a fixed "0" argument and an empty request
            // body.
            return PetesFreshApiService.getInstance().getDepartmentWiseProductList(productId, PrefUtils.getPrefUserToken(context), "0", commonPostRequest);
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
                } catch (Error error1) {
                    error1.printStackTrace();
                }
            }
            String strError = Utility.showError(error, context);
            if (strError != null) {
                AlertUtil.showInfoDialog(context, strError);
            }
        }

        @Override
        public void onSuccess(GetAllProductListResponse getAllProductListResponse) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error error1) {
                    error1.printStackTrace();
                }
            }

            // An offline message takes priority when it is not null, empty or the literal text
            // "null". It is shown and the rest of the response is ignored, so after the first
            // request the featured request is never started.
            if (getAllProductListResponse.getErrorMessage().getOfflineMessage() != null && !getAllProductListResponse.getErrorMessage().getOfflineMessage().equalsIgnoreCase("") && !getAllProductListResponse.getErrorMessage().getOfflineMessage().equalsIgnoreCase("null")) {
                AlertUtil.showInfoDialog(context, getAllProductListResponse.getErrorMessage().getOfflineMessage());
                return;
            }

            if (getAllProductListResponse.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                // First request: the deals list and a new adapter replace any previous ones, but
                // only when entries exist. An empty or missing list hides the whole section.
                if (isDealOfWeek) {
                    if (getAllProductListResponse.getSpecials() != null && getAllProductListResponse.getSpecials().size() > 0) {
                        dealOfWeekList = getAllProductListResponse.getSpecials();
                        dealsOfTheWeekListAdapter = new DealsOfTheWeekListAdapter(context, dealOfWeekList, addToCardInterface);
                        dealOfTheWeekList.setAdapter(dealsOfTheWeekListAdapter);
                        relDealOfTheWeekContainer.setVisibility(View.VISIBLE);
                        dealOfTheWeekList.setVisibility(View.VISIBLE);
                    } else {
                        relDealOfTheWeekContainer.setVisibility(View.GONE);
                        dealOfTheWeekList.setVisibility(View.GONE);
                    }
                    // Clearing the flag before starting the next request makes that request's
                    // onSuccess take the featured branch. If this request fails or returns an
                    // error code, the chain stops here and the flag stays true.
                    isDealOfWeek = false;
                    new GetDepartmentWiseListAsync("10001").execute();
                } else {
                    // When the response requires accepting the terms, the terms dialog is shown
                    // and the ZIP prompt is skipped. Both dialog paths first set
                    // Utility.isJustForYouFragmentResume to false.
                    if (getAllProductListResponse.getRequiredAcceptTerms() != null && !getAllProductListResponse.getRequiredAcceptTerms().equalsIgnoreCase("") && getAllProductListResponse.getRequiredAcceptTerms().equalsIgnoreCase("true")) {
                        Utility.isJustForYouFragmentResume = false;
                        AlertUtil.viewTermsAndConditionDialog(context, context.getResources().getString(R.string.accept_terms));
                    } else {
                        if (getAllProductListResponse.getSpecials() != null && getAllProductListResponse.getSpecials().size() > 0) {
                            // A first special whose SendNotification is "false" opens the ZIP
                            // prompt, with that entry's customer name as the message and its
                            // customer id as the setting id. An empty value or any other value
                            // skips the prompt.
                            if (!TextUtils.isEmpty(getAllProductListResponse.getSpecials().get(0).getSendNotification())
                                    && getAllProductListResponse.getSpecials().get(0).getSendNotification().equalsIgnoreCase("false")) {
                                Utility.isJustForYouFragmentResume = false;
                                enterZipCodeDialog(context, getAllProductListResponse.getSpecials().get(0).getCustomerName(),
                                        getAllProductListResponse.getSpecials().get(0).getCustomerID());
                            }
                        }
                    }

                    // The featured grid is filled whether or not a dialog was opened. An empty or
                    // missing list hides the section.
                    if (getAllProductListResponse.getSpecials() != null && getAllProductListResponse.getSpecials().size() > 0) {
                        featuredList = getAllProductListResponse.getSpecials();
                        featuredListAdapter = new FeaturedListAdapter(context, featuredList, addToCardInterface);
                        featuredCouponsList.setAdapter(featuredListAdapter);
                        relFeaturedCouponContainer.setVisibility(View.VISIBLE);
                        featuredCouponsList.setVisibility(View.VISIBLE);
                    } else {
                        relFeaturedCouponContainer.setVisibility(View.GONE);
                        featuredCouponsList.setVisibility(View.GONE);
                    }
                }

            } else {
                try {
                    // A response with an error code shows its details, if any, and leaves both
                    // sections as they were.
                    if (getAllProductListResponse.getErrorMessage().getErrorDetails() != null && !getAllProductListResponse.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, getAllProductListResponse.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Refreshes the cart badge from the shared total each time the screen returns. When the static
     * store-change flag is set, it is cleared first so the cart is fetched only once, and the
     * shopping controls are shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        txtTotalItems.setText(Utility.TOTAL_CART_ITEMS + "");
        if (Utility.isChangeStoreAndEcomStatus) {
            Utility.isChangeStoreAndEcomStatus = false;
            new GetMyCartListAsync().execute();
            relFindContainer.setVisibility(View.VISIBLE);
            relShopByCategoryContainer.setVisibility(View.VISIBLE);
            relShoppingCart.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads page 1 of the cart quietly, with no progress dialog and no error message on failure.
     * It updates the badge, the shared item total and the saved cart id.
     */
    public class GetMyCartListAsync extends BaseRestAsyncTask<Void, ResponseGetCart> {

        boolean isInBackgroundAPI;
        RequestMyCart requestMyCart = new RequestMyCart();

        /**
         * The request is filled in the constructor, so the stored user's store id and member
         * number are read when the task is created, on the calling thread.
         */
        public GetMyCartListAsync() {
            requestMyCart.setClientStoreId(PrefUtils
                    .getUser(context).getClientStoreId());
            requestMyCart.setMember_number(PrefUtils
                    .getUser(context).getMemberNumber());
            requestMyCart.setRsa_client_id(getString(R.string.client_id));
            requestMyCart.setPage_no(String.valueOf(1));
            requestMyCart.setDevice_type(Utility.device_type);
            requestMyCart.setVersion(Utility.getAppVersion());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Result<ResponseGetCart> doInBackground(Void... voids) {
            return PetesFreshApiService.getInstance().aogGetCart(requestMyCart);
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
        }

        @Override
        public void onSuccess(ResponseGetCart response) {
            // Only the status "success" changes anything. N items set both the badge and the total
            // to N and save the first item's cart id, so 3 items show "3". Missing data or an
            // empty list resets both to 0 and keeps the previous cart id.
            if (response.getStatus().equalsIgnoreCase("success")) {
                if (response.getData() != null
                        && response.getData().getItems().size() > 0) {
                    txtTotalItems.setText(response.getData().getItems().size() + "");
                    Utility.TOTAL_CART_ITEMS = response.getData().getItems().size();
                    PrefUtils.setPrefUserCartId(context, response.getData().getItems().get(0).getCart_id());
                } else {
                    txtTotalItems.setText("0");
                    Utility.TOTAL_CART_ITEMS = 0;
                }
            }
        }
    }

    /**
     * Logs in again with the email and PIN saved in preferences; this runs only when no endpoint
     * is stored. Success with both a member number and an endpoint saves the user and continues to
     * AogUpdateCustomerInfoAsync. A missing member number or endpoint shows its own message, and
     * the home data is not loaded.
     */
    public class loginAsync extends BaseRestAsyncTask<Void, ResponseLogin> {

        Dialog progressbarfull;
        RequestLogin requestLogin;

        public loginAsync() {

            RequestLogin loginRequest = new RequestLogin();
            // The login uses the saved email as the user name, the saved PIN as the password and
            // the saved device token as the device info.
            loginRequest.setUserName(PrefUtils.getPrefUserEmail(context));
            loginRequest.setPassword(PrefUtils.getPrefUserPIN(context));
            loginRequest.setDeviceInfo(PrefUtils.getPrefDeviceToken(context));
            loginRequest.setDeviceId(Utility.device_id);
            loginRequest.setCustomerId("1");
            loginRequest.setMobileOS("android");
            loginRequest.setDeviceRegistrationId("1.0.8");
            // The OS version joins the kernel version from the os.version property with the
            // build's incremental number in parentheses; the model string appends the product name
            // the same way.
            loginRequest.setMobileOSVersion(System.getProperty("os.version")
                    + "(" + Build.VERSION.INCREMENTAL + ")");
            loginRequest.setMobileModel(Build.MODEL + " (" + Build.PRODUCT
                    + ")");
            requestLogin = loginRequest;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected Result<ResponseLogin> doInBackground(Void... voids) {
            return PetesFreshApiService.getInstance()
                    .createUserLogin(requestLogin);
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
                } catch (Error error1) {
                    error1.printStackTrace();
                }
            }
            String strError = Utility.showError(error, context);
            if (strError != null) {
                AlertUtil.showInfoDialog(context, strError);
            }
        }

        @Override
        public void onSuccess(ResponseLogin responseLogin) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error error1) {
                    error1.printStackTrace();
                }
            }

            // Error code "1" counts as a successful login, but both checks below must also pass
            // before the user is saved.
            if (responseLogin.getErrorMessage().getErrorCode()
                    .equalsIgnoreCase("1")) {
                if (!TextUtils.isEmpty(responseLogin.getMemberNumber())) {
                    if (!TextUtils.isEmpty(responseLogin.getAOGApiEndPoint())) {
                        // Utility.setDefaultValue runs before the new user is saved. The user has
                        // to be saved before its endpoint is read back from preferences, and
                        // before AogUpdateCustomerInfoAsync is built, because that constructor
                        // reads the member number from the stored user.
                        Utility.setDefaultValue(context);
                        PrefUtils.setUser(context, responseLogin);
                        EnvironmentConfig.setEndPointFromLogin(PrefUtils.getUser(context).getAOGApiEndPoint());
                        new AogUpdateCustomerInfoAsync().execute();
                    } else {
                        AlertUtil.showInfoDialog(context, getString(R.string.aog_end_point_error));
                    }
                } else {
                    AlertUtil.showInfoDialog(context, getString(R.string.member_no_error));
                }
            } else {
                try {
                    if (responseLogin.getErrorMessage().getErrorDetails() != null
                            && !responseLogin.getErrorMessage().getErrorDetails()
                            .equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, responseLogin
                                .getErrorMessage().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the ZIP-code setting built by callRequestZipCodeService. Only a response with an error
     * code produces a message, so success is silent.
     */
    public class UpdateClientUserSetting extends BaseRestAsyncTask<Void, CommonResponse> {

        Dialog progressbarfull;
        RequestUpdateClientUserSetting clientUserSetting;

        public UpdateClientUserSetting(RequestUpdateClientUserSetting clientUserSetting) {
            this.clientUserSetting = clientUserSetting;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected Result<CommonResponse> doInBackground(Void... voids) {
            // The prepared setting request is posted as it is.
            return PetesFreshApiService.getInstance().UpdateClientUserSetting(clientUserSetting);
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
                } catch (Error error1) {
                    error1.printStackTrace();
                }
            }
            String strError = Utility.showError(error, context);
            if (strError != null) {
                AlertUtil.showInfoDialog(context, strError);
            }
        }

        @Override
        public void onSuccess(CommonResponse commonResponse) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error error1) {
                    error1.printStackTrace();
                }
            }
            // A code other than "1" shows the error details when they are present and non-empty.
            if (!commonResponse.getErrorMessage().getErrorCode()
                    .equalsIgnoreCase("1")) {
                try {
                    if (commonResponse.getErrorMessage().getErrorDetails() != null
                            && !commonResponse.getErrorMessage().getErrorDetails()
                            .equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, commonResponse.getErrorMessage()
                                .getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * After a fresh login, sends the member number, client id, device type and app version. A
     * "success" status continues to setHomePageData; any other status shows its message unless the
     * message is exactly "No new orders available.".
     */
    public class AogUpdateCustomerInfoAsync extends
            BaseRestAsyncTask<Void, ResponseAOGUpdateCustomerInfo> {

        boolean isInBackgroundAPI;
        Dialog progressbarfull;
        RequestAogUpdateCustomerInfo requestAogUpdateCustomerInfo = new RequestAogUpdateCustomerInfo();

        /**
         * The member number is read from the stored user here, so loginAsync must save the user
         * before creating this task.
         */
        public AogUpdateCustomerInfoAsync() {

            requestAogUpdateCustomerInfo.setMember_number(PrefUtils.getUser(
                    context).getMemberNumber());
            requestAogUpdateCustomerInfo.setRsa_client_id(getString(R.string.client_id));
            requestAogUpdateCustomerInfo.setDevice_type(Utility.device_type);
            requestAogUpdateCustomerInfo.setVersion(Utility.getAppVersion());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow()
                    .clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected Result<ResponseAOGUpdateCustomerInfo> doInBackground(
                Void... voids) {
            return PetesFreshApiService.getInstance().aogUpdateCustomerInfo(
                    requestAogUpdateCustomerInfo);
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
                } catch (Error error1) {
                    error1.printStackTrace();
                }
                // The error text is shown only inside the branch that dismisses a still-referenced
                // progress dialog.
                String strError = Utility.showError(error, context);
                if (strError != null) {
                    AlertUtil.showInfoDialog(context, strError);
                }
            }
        }

        @Override
        public void onSuccess(
                ResponseAOGUpdateCustomerInfo responseAOGUpdateCustomerInfo) {
            // isInBackgroundAPI keeps its default of false in this class, so the dialog is
            // dismissed whenever it still exists.
            if (progressbarfull != null && !isInBackgroundAPI) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error error1) {
                    error1.printStackTrace();
                }
            }
            if (responseAOGUpdateCustomerInfo.getStatus().equalsIgnoreCase(
                    "success")) {
                // This is the only path from a fresh login to loading the home page data.
                setHomePageData();
            } else {
                try {
                    if (responseAOGUpdateCustomerInfo.getMessage() != null
                            && !responseAOGUpdateCustomerInfo.getMessage()
                            .equalsIgnoreCase("No new orders available.")) {
                        AlertUtil.showInfoDialog(context,
                                responseAOGUpdateCustomerInfo.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the client's store list, saves it, and finds the user's own store to show its name and
     * to decide whether online shopping is available.
     */
    public class GetClientStoreAsync extends
            BaseRestAsyncTask<Void, ResponseGetStoreList> {

        Dialog progressbarfull;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected Result<ResponseGetStoreList> doInBackground(Void... voids) {
            CommonPostRequest commonPostRequest = new CommonPostRequest();
            // The store list request carries only an empty body.
            return PetesFreshApiService.getInstance().getClientStore(commonPostRequest);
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
                } catch (Error error1) {
                    error1.printStackTrace();
                }
            }
            String strError = Utility.showError(error, context);
            if (strError != null) {
                AlertUtil.showInfoDialog(context, strError);
            }
        }

        @Override
        public void onSuccess(ResponseGetStoreList responseGetStoreList) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error error1) {
                    error1.printStackTrace();
                }
            }
            if (responseGetStoreList.getErrorMessage().getErrorCode()
                    .equalsIgnoreCase("1")) {
                // The online-shopping flag is reset to false before the lookup. A store that is
                // missing from the list, or has no online shopping, therefore leaves the cart and
                // category entries blocked in onClick.
                PrefUtils.setPrefStoreEcomStatus(context, false);
                PrefUtils.setStore(context, responseGetStoreList);
                // The probe carries only the user's client store id, so indexOf depends on
                // GetClientStores.equals matching on that id. A result of -1 skips the name and
                // status updates.
                ResponseGetStoreList.GetClientStores probeStore = new ResponseGetStoreList().new GetClientStores();
                probeStore.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
                int position = responseGetStoreList.getGetClientStores()
                        .indexOf(probeStore);
                if (position != -1) {
                    try {
                        ResponseGetStoreList.GetClientStores storeObj = responseGetStoreList.getGetClientStores().get(position);
                        if (storeObj != null) {
                            PrefUtils.setPrefStoreName(context, storeObj.getClientStoreName());
                            txtStoreName.setText(PrefUtils.getPrefStoreName(context));
                            // Only a store with online shopping turns the flag on, fetches the
                            // cart count and reveals the search bar, cart button and category
                            // tile.
                            if (storeObj.getStoreEcomStatus()) {
                                PrefUtils.setPrefStoreEcomStatus(context, true);
                                new GetMyCartListAsync().execute();
                                relFindContainer.setVisibility(View.VISIBLE);
                                relShoppingCart.setVisibility(View.VISIBLE);
                                relShopByCategoryContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // An error code shows the details when they are present and non-empty; the saved
                // store data and flag are left unchanged.
                try {
                    if (responseGetStoreList.getErrorMessage().getErrorDetails() != null
                            && !responseGetStoreList.getErrorMessage()
                            .getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, responseGetStoreList
                                .getErrorMessage().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Back shows a logout confirmation through AlertUtil instead of closing the screen directly.
     */
    @Override
    public void onBackPressed() {
        AlertUtil.showConfirmDialogWithLogoutActivity(context, getString(R.string.logout_confirmation));
    }

    /**
     * Stores the history callback, which is read each time the keyboard opens and a history
     * adapter is built.
     */
    public void setSearchHistoryInterface(SearchHistoryInterface searchHistoryInterface) {
        this.searchHistoryInterface = searchHistoryInterface;
    }

    //---------Detect if Keyboard is displayed or not

    public interface OnKeyboardVisibilityListener {
        /**
         * Called with true when the keyboard appears and false when it hides, and only when the
         * state changes.
         */
        void onVisibilityChanged(boolean visible);
    }

    /**
     * Only stores the listener; detection begins when setKeyboardListener is called with it.
     */
    public void setOnKeyboardVisibilityListener(OnKeyboardVisibilityListener onKeyboardVisibilityListener) {
        this.onKeyboardVisibilityListener = onKeyboardVisibilityListener;
    }

    /**
     * Detects the soft keyboard by comparing the root view's height with the visible window frame
     * on every global layout pass. The listener object is captured here, so later changes to the
     * field have no effect.
     */
    public final void setKeyboardListener(final OnKeyboardVisibilityListener listener) {
        // The measured view is the first child of the content frame, which is the inflated
        // activity_home root.
        final View activityRootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final int DefaultKeyboardDP = 100;
            // The threshold is 100dp, plus 48dp on API 21 and above, giving 148dp there.
            private final int EstimatedKeyboardDP = DefaultKeyboardDP + (Build.VERSION.SDK_INT >= 21 ? 48 : 0);
            private final Rect visibleFrame = new Rect();

            private boolean wasOpened;

            @Override
            public void onGlobalLayout() {
                // The threshold is converted to pixels on each pass, so at density 3.0, 148dp
                // becomes 444px.
                int estimatedKeyboardHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EstimatedKeyboardDP, activityRootView.getResources().getDisplayMetrics());
                activityRootView.getWindowVisibleDisplayFrame(visibleFrame);

                // For example, a root of 2000px with a visible frame from 0 to 1950 gives a
                // difference of 50, below 444, so the keyboard counts as hidden. A frame from 0 to
                // 1100 gives 900, so it counts as shown.
                int heightDiff = activityRootView.getRootView().getHeight() - (visibleFrame.bottom - visibleFrame.top);
                boolean isShown = heightDiff >= estimatedKeyboardHeight;

                // wasOpened starts false, so passes while the keyboard stays hidden, including the
                // first one, are ignored. The listener fires only when the state flips.
                if (isShown == wasOpened) {
                    Log.d("Keyboard state", "Ignoring global layout change...");
                    return;
                }

                wasOpened = isShown;
                listener.onVisibilityChanged(isShown);
            }
        });
    }

}
