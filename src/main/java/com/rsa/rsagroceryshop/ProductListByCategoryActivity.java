/*
 * Shows a paged product list for a category, a search keyword or weekly-ad mode, with an in-page
 * filter panel and a search-history panel that take turns with the list. initializeUI reads the
 * intent extras, wires every listener, then starts the first product page, the subcategory list
 * when a category id is present, and the sub-department options. Filter choices live in shared
 * fields (ift, maxPrice, isPriceRangeSelected, subCategoryIds, subDeptIds), and each task copies
 * them into its request when it is built, so a task must be created after the fields change.
 * Adapter callbacks arrive through one onItemClickListener, whose cart and wishlist tasks edit
 * dataArrayList rows in place and notify the adapter by position.
 */
package com.rsa.rsagroceryshop;

import android.Manifest;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.rsa.rsagroceryshop.Interface.SearchHistoryInterface;
import com.rsa.rsagroceryshop.adapter.FilterDeptListAdapter;
import com.rsa.rsagroceryshop.adapter.FilterSubDeptListAdapter;
import com.rsa.rsagroceryshop.adapter.ProductListAdapter;
import com.rsa.rsagroceryshop.adapter.SearchHistoryListAdapter;
import com.rsa.rsagroceryshop.async.BaseRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.database.DatabaseHelper;
import com.rsa.rsagroceryshop.models.RequestAOGGetSubDept;
import com.rsa.rsagroceryshop.models.RequestAddToCart;
import com.rsa.rsagroceryshop.models.RequestAddToWishList;
import com.rsa.rsagroceryshop.models.RequestGetProductList;
import com.rsa.rsagroceryshop.models.RequestGetSubCategoryList;
import com.rsa.rsagroceryshop.models.ResponseAOGSubDeptFilterList;
import com.rsa.rsagroceryshop.models.ResponseAddToProductInCart;
import com.rsa.rsagroceryshop.models.ResponseAddToWishList;
import com.rsa.rsagroceryshop.models.ResponseGetAllCategories;
import com.rsa.rsagroceryshop.models.ResponseGetProductList;
import com.rsa.rsagroceryshop.models.SimilarProductsList;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.view.WrapContentLinearLayoutManager;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import java.util.ArrayList;

import retrofit.RetrofitError;

/**
 * Activity drawn inside the frameLayout it inherits; views it uses but does not declare (edtFind,
 * imgBarcode, imgMic, txtToolbarTitle, txtTotalResult, txtTotalItems, linBaseHeader) are
 * inherited. It handles its own clicks for the filter button, the history clear link, the barcode
 * icon and the mic icon.
 */
public class ProductListByCategoryActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout linProductListContainer, linFilterContainer, linSearchHistoryContainer;
    WrapContentLinearLayoutManager linearLayoutManager;
    /**
     * True from the moment the scroll listener asks for a later page until that page returns data
     * or fails. While it is true the listener asks for nothing more.
     */
    private boolean loading;
    /**
     * Set only by a non-success reply to page 1 and cleared whenever the list restarts at page 1.
     */
    private boolean isLastPage = false;
    private int visibleThreshold = 10;
    private int lastVisibleItem, totalItemCount;
    /**
     * Page number for the next product request. Each GetProductListAsync copies it when built, so
     * it must be set before the task is constructed. Page 1 means the list is rebuilt from
     * scratch.
     */
    int orderPageNo = 1;
    /**
     * Paging starts only once the adapter holds at least this many rows. A first page of, say, 15
     * items therefore never asks for page 2.
     */
    private static final int PAGE_SIZE = 20;
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 200;
    /**
     * Request code for the speech recognizer. Product details use the literal 2 as both request
     * and result code.
     */
    private static final int VOICE_SEARCH_REQUEST_CODE = 1234;
    /**
     * Rows shown by productListByCategoryAdapter. A page-1 success replaces the whole list. While
     * a later page is in flight, the last element is a null placeholder.
     */
    ArrayList<ResponseGetProductList.Data> dataArrayList;
    RecyclerView productList, searchHistoryList;
    String mainCategoryId;
    String mainCategoryName;
    Context context;
    ProductListAdapter productListByCategoryAdapter;

    ImageView imgFilterBack, imgWeeklyAds, imgCheckFeatured,
            imgItemsCouponCheck, imgBestSellerCheck, imgPriceRange;
    TextView txtDialogApply, txtClearAll, txtFilter, txtSeekbarPrice, txtClear;
    NestedScrollView filterScrollView;
    LinearLayout linPriceRange, linFromOurWeeklyAd, linFeaturedItems,
            itemWithCouponContainer, linBestSeller;
    SeekBar seekBarPriceRange;
    TextView txtDeptName, txtSubDeptName;
    LinearLayout linDepartmentContainer, linSubDeptContainer;
    RecyclerView departmentList, filterSubDepartmentList;
    FilterDeptListAdapter filterDeptListAdapter;
    FilterSubDeptListAdapter filterSubDeptListAdapter;
    /**
     * Subcategories of mainCategoryId, filled only by a non-empty successful
     * GetSubCategoryListAsync and null until then. The selected flag on each row is the source
     * from which subCategoryIds is rebuilt.
     */
    ArrayList<ResponseGetAllCategories.Data> subcategoryList;
    /**
     * Ids of the ticked sub-departments, rebuilt on each sub-department toggle. After the options
     * are reloaded, these ids are used to tick the matching rows again, because the reload brings
     * new row objects.
     */
    ArrayList<String> subDepartList;

    private boolean ForSearch;
    /**
     * SearchText is the keyword sent with product requests and is replaced by searchToProduct.
     * subCategoryIdFromSearch comes from a history entry and is a fallback subcategory filter.
     */
    String SearchText, subCategoryIdFromSearch;

    DatabaseHelper databaseHelper;

    /**
     * The one callback object handed to ProductListAdapter and to both filter adapters. It must be
     * set before any of them is created.
     */
    onItemClickListener onItemClickListener;

    /**
     * For the first four methods, positions index dataArrayList. For selectFilterDept they index
     * subcategoryList, and for selectFilterSubDept they index getSubDeptListFromFilter.
     */
    public interface onItemClickListener {
        void onItemClickDetailList(int position);

        void AddToCart(int position, int qty);

        void RemoveToCart(int position, int qty);

        void AddWishList(int position);

        void selectFilterDept(int position, boolean isChecked);

        void selectFilterSubDept(int position, boolean isChecked);
    }

    SearchHistoryInterface searchHistoryInterface;

    /**
     * Receives true when the soft keyboard appears and false when it goes away, and only on a
     * change of state (see setKeyboardListener).
     */
    public interface OnKeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    OnKeyboardVisibilityListener onKeyboardVisibilityListener;

    /**
     * Pipe-joined id lists, where an empty string means no filter. maxPrice stays empty until the
     * slider is first released and is only ever "" or a whole number.
     */
    String subDeptIds = "", subCategoryIds = "", maxPrice = "";

    /**
     * iftsArrayList holds the ticked flag tokens in tick order. ift is their pipe join, rebuilt by
     * listOfIFTs; for example ["featured","coupon"] becomes "featured|coupon".
     */
    ArrayList<String> iftsArrayList;
    String ift = "";

    /**
     * Whether the price filter is ticked. Requests send maxPrice only while this is true.
     */
    boolean isPriceRangeSelected;

    /**
     * Category passed as the "data" extra, or null. Its name titles the toolbar, and its id is the
     * last fallback for the subcategory filter.
     */
    ResponseGetAllCategories.Data categoryData;
    /**
     * Set by Clear All so that leaving the panel with the back arrow reloads page 1 without the
     * cleared filters. It is reset on that reload.
     */
    boolean fromClearAll;
    /**
     * Weekly-ad mode keeps the "sales" flag on at all times: it is added at start, it survives
     * Clear All, and its row ignores taps.
     */
    boolean ForWeeklyAd;
    boolean fromFilterProductList;
    /**
     * Sub-department options from the last non-empty successful AogGetSubDepartmentListAsync. Its
     * selected flags drive subDeptIds and subDepartList.
     */
    ArrayList<ResponseAOGSubDeptFilterList.Data> getSubDeptListFromFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflate the content into the FrameLayout provided in BaseActivity
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(R.layout.activity_product_list_by_category, frameLayout);

        // Runs after the inflate because every findViewById below looks up views from the inflated
        // layout.
        initializeUI();
    }

    /**
     * Reads the extras, wires every listener and view, then starts the first requests. Listener
     * setters come before the adapters and the keyboard hook that consume them.
     */
    private void initializeUI() {

        // Kept as a field because the inner tasks and the adapters use it for dialogs, preferences
        // and inflation.
        context = this;

        databaseHelper = new DatabaseHelper(context);

        iftsArrayList = new ArrayList<>();

        mainCategoryId = getIntent().getStringExtra("mainCategoryId");
        mainCategoryName = getIntent().getStringExtra("mainCategoryName");

        ForSearch = getIntent().getBooleanExtra("ForSearch", false);
        SearchText = getIntent().getStringExtra("SearchText");
        subCategoryIdFromSearch = getIntent().getStringExtra("subCategoryIdFromSearch");

        ForWeeklyAd = getIntent().getBooleanExtra("ForWeeklyAd", false);

        categoryData = (ResponseGetAllCategories.Data) getIntent().getSerializableExtra("data");

        // Toolbar title precedence is the passed category's name, then mainCategoryName, then
        // "Products". The result count is made visible here only for a passed category; a page-1
        // reply shows it in every case.
        if (categoryData != null) {
            txtToolbarTitle.setText(categoryData.getName());
            txtTotalResult.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(mainCategoryName)) {
            txtToolbarTitle.setText(mainCategoryName);
        } else {
            txtToolbarTitle.setText("Products");
        }

        // Weekly-ad mode preselects "sales" before any request is built, so the first product and
        // sub-department requests already send ift "sales". listOfIFTs also starts a
        // sub-department request of its own.
        if (ForWeeklyAd) {
            iftsArrayList.add("sales");
            listOfIFTs();
        }

        txtFilter = findViewById(R.id.txtFilter);
        txtFilter.setOnClickListener(this);

        // Set before any adapter exists because ProductListAdapter and the filter adapters receive
        // this listener when they are constructed.
        setOnItemClickListener(new onItemClickListener() {
            @Override
            public void onItemClickDetailList(int position) {
                // Opened with request code 2. onActivityResult reads the product states the
                // details screen sends back and matches them to rows by product id.
                Intent intent = new Intent(context, ProductDetailsActivity.class);
                intent.putExtra("productId", dataArrayList.get(position).getProduct_id());
                intent.putExtra("position", position);
                startActivityForResult(intent, 2);
            }

            @Override
            public void AddToCart(int position, int qty) {
                // qty is the quantity the row asks for. The task sends it and writes it to the row
                // only on success.
                new AddToCartAsync(position, dataArrayList.get(position).getProduct_id(), qty).execute();
            }

            @Override
            public void RemoveToCart(int position, int qty) {
                // Asks the server to take the product out of the cart. The row's in_cart flag and
                // the global count change only when the reply succeeds.
                new RemoveCartAsync(position, dataArrayList.get(position).getProduct_id()).execute();
            }

            @Override
            public void AddWishList(int position) {
                // The same task adds or removes, depending on the row's current in_wishlist value.
                new AddWishListAsync(position, dataArrayList.get(position).getProduct_id()).execute();
            }

            @Override
            public void selectFilterDept(int position, boolean isChecked) {

                // Marks the row that was tapped, then rebuilds the id string from every selected
                // row, so the order follows the list and not the order of taps.
                if (isChecked) {
                    subcategoryList.get(position).setSelected(true);
                } else {
                    subcategoryList.get(position).setSelected(false);
                }
                filterDeptListAdapter.notifyItemChanged(position);

                // For example, with rows of id "4" and "9" selected and "7" not, the loop gives
                // "4|9". If nothing is selected, the result stays "".
                subCategoryIds = "";
                for (int j = 0; j < subcategoryList.size(); j++) {
                    if (subcategoryList.get(j).isSelected()) {
                        if (TextUtils.isEmpty(subCategoryIds)) {
                            subCategoryIds = subcategoryList.get(j).getId();
                        } else {
                            subCategoryIds = subCategoryIds + "|" + subcategoryList.get(j).getId();
                        }
                    }
                }

                // Sub-departments depend on the chosen subcategories, so their options are
                // refetched at once. The product list waits for Apply.
                new AogGetSubDepartmentListAsync().execute();
            }

            @Override
            public void selectFilterSubDept(int position, boolean isChecked) {
                if (isChecked) {
                    getSubDeptListFromFilter.get(position).setSelected(true);
                } else {
                    getSubDeptListFromFilter.get(position).setSelected(false);
                }
                filterSubDeptListAdapter.notifyItemChanged(position);

                subDeptIds = "";
                // A fresh list replaces the old one. AogGetSubDepartmentListAsync later reads it
                // to tick the same departments again after a reload.
                subDepartList = new ArrayList<>();
                for (int j = 0; j < getSubDeptListFromFilter.size(); j++) {
                    if (getSubDeptListFromFilter.get(j).isSelected()) {
                        subDepartList.add(getSubDeptListFromFilter.get(j).getAog_master_department());
                        if (TextUtils.isEmpty(subDeptIds)) {
                            subDeptIds = getSubDeptListFromFilter.get(j).getAog_master_department();
                        } else {
                            subDeptIds = subDeptIds + "|" + getSubDeptListFromFilter.get(j).getAog_master_department();
                        }
                    }
                }
            }
        });

        linSearchHistoryContainer = findViewById(R.id.linSearchHistoryContainer);
        productList = findViewById(R.id.productList);
        // Held in a field because the scroll listener reads child count and first visible position
        // from it.
        linearLayoutManager = new WrapContentLinearLayoutManager(context);
        productList.setLayoutManager(linearLayoutManager);
        linProductListContainer = findViewById(R.id.linProductListContainer);
        linFilterContainer = findViewById(R.id.linFilterContainer);
        searchHistoryList = findViewById(R.id.searchHistoryList);
        searchHistoryList.setLayoutManager(new WrapContentLinearLayoutManager(context));

        // The screen opens on the product list, with the filter and history panels hidden.
        linBaseHeader.setVisibility(View.VISIBLE);
        linProductListContainer.setVisibility(View.VISIBLE);
        linFilterContainer.setVisibility(View.GONE);
        linSearchHistoryContainer.setVisibility(View.GONE);

        // Endless paging: when the last loaded row comes into view, a placeholder row is appended
        // and the next page is requested.
        productList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int childCount = linearLayoutManager.getChildCount();
                int itemCount = linearLayoutManager.getItemCount();
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                if (!loading && !isLastPage) {
                    // Example: 6 children visible from position 14 of 20 items gives 20 >= 20, so
                    // page 2 loads. A first position of -1 means no row is laid out and is
                    // skipped.
                    if ((childCount + firstVisibleItemPosition) >= itemCount && firstVisibleItemPosition >= 0 && itemCount >= PAGE_SIZE) {
                        // The null row is the loading placeholder. GetProductListAsync removes it
                        // on success, and also on failure when the page number is unchanged.
                        dataArrayList.add(null);
                        // The insert is posted to run after this scroll callback, because
                        // RecyclerView rejects adapter change notifications made while a scroll
                        // callback is running.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                productListByCategoryAdapter.notifyItemInserted(dataArrayList.size() - 1);
                            }
                        });
                        // Incremented before the task is built, because the constructor copies
                        // orderPageNo into the request.
                        orderPageNo++;
                        // loading the next page
                        new GetProductListAsync().execute();
                        // Blocks further page requests until this one finishes. Because the flag
                        // is set in the same pass, a second onScrolled cannot slip through before
                        // it.
                        loading = true;
                    }
                }
            }
        });

        txtClear = findViewById(R.id.txtClear);
        txtClear.setOnClickListener(this);

        // When the keyboard opens and saved history exists, only the history panel is shown, built
        // fresh from the database. When the keyboard closes, the product list comes back whichever
        // panel was showing.
        setOnKeyboardVisibilityListener(new OnKeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                if (visible) {
                    if (databaseHelper.getSearchHistoryCount() > 0) {
                        linProductListContainer.setVisibility(View.GONE);
                        linFilterContainer.setVisibility(View.GONE);
                        linSearchHistoryContainer.setVisibility(View.VISIBLE);
                        txtTotalResult.setVisibility(View.GONE);
                        SearchHistoryListAdapter searchHistoryListAdapter = new SearchHistoryListAdapter
                                (context, databaseHelper.getAllSearchHistory(), searchHistoryInterface);
                        searchHistoryList.setAdapter(searchHistoryListAdapter);
                    }
                } else {
                    linProductListContainer.setVisibility(View.VISIBLE);
                    linFilterContainer.setVisibility(View.GONE);
                    linSearchHistoryContainer.setVisibility(View.GONE);
                    txtTotalResult.setVisibility(View.VISIBLE);
                }
            }
        });
        // Must follow setOnKeyboardVisibilityListener: the field is passed by value here, so
        // calling this earlier would hand null to the layout observer.
        setKeyboardListener(onKeyboardVisibilityListener);

        // Tapping an entry's arrow copies its text into the search field. Tapping the entry itself
        // opens a new copy of this screen for that keyword, with the category and subcategory
        // saved alongside it.
        setSearchHistoryInterface(new SearchHistoryInterface() {
            @Override
            public void onBackFindText(String history) {
                edtFind.setText(history.trim());
                edtFind.setSelection(edtFind.length());
            }

            @Override
            public void onSearchText(String history, String arrowSelectedCategoryId, String arrowSelectedCategoryName, String arrowSelectedSubCategoryId, String subCategoryName) {
                // Empties the field before the new screen starts, so this screen no longer shows
                // the history text.
                edtFind.setText("");

                Intent intent = new Intent(context, ProductListByCategoryActivity.class);
                intent.putExtra("ForSearch", true);
                intent.putExtra("SearchText", history);
                // The category is carried only when the history entry has one, so home-level
                // entries open an uncategorised search.
                if (!TextUtils.isEmpty(arrowSelectedCategoryId)) {
                    intent.putExtra("mainCategoryId", arrowSelectedCategoryId);
                    intent.putExtra("mainCategoryName", arrowSelectedCategoryName);
                }
                if (!TextUtils.isEmpty(arrowSelectedSubCategoryId)) {
                    intent.putExtra("subCategoryIdFromSearch", arrowSelectedSubCategoryId);
                }
                startActivity(intent);
            }
        });

        // Shows the keyword this screen was opened with and places the cursor at its end.
        if (!TextUtils.isEmpty(SearchText)) {
            edtFind.setText(SearchText);
            edtFind.setSelection(edtFind.length());
        }

        edtFind.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action runs a search, using the trimmed field text.
                // Returning true consumes the action; every other action falls through to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchToProduct(edtFind.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        imgBarcode.setOnClickListener(this);
        imgMic.setOnClickListener(this);

        imgFilterBack = findViewById(R.id.imgFilterBack);
        txtDialogApply = findViewById(R.id.txtDialogApply);
        txtClearAll = findViewById(R.id.txtClearAll);

        filterScrollView = findViewById(R.id.filterScrollView);

        linPriceRange = findViewById(R.id.linPriceRange);

        txtSeekbarPrice = findViewById(R.id.txtSeekbarPrice);
        seekBarPriceRange = findViewById(R.id.seekBarPriceRange);

        imgPriceRange = findViewById(R.id.imgPriceRange);
        imgWeeklyAds = findViewById(R.id.imgWeeklyAds);
        imgCheckFeatured = findViewById(R.id.imgCheckFeatured);
        imgItemsCouponCheck = findViewById(R.id.imgItemsCouponCheck);
        imgBestSellerCheck = findViewById(R.id.imgBestSellerCheck);

        linFromOurWeeklyAd = findViewById(R.id.linFromOurWeeklyAd);
        linFeaturedItems = findViewById(R.id.linFeaturedItems);
        itemWithCouponContainer = findViewById(R.id.itemWithCouponContainer);
        linBestSeller = findViewById(R.id.linBestSeller);

        txtDeptName = findViewById(R.id.txtDeptName);
        txtSubDeptName = findViewById(R.id.txtSubDeptName);

        linDepartmentContainer = findViewById(R.id.linDepartmentContainer);
        linSubDeptContainer = findViewById(R.id.linSubDeptContainer);

        departmentList = findViewById(R.id.departmentList);
        departmentList.setLayoutManager(new WrapContentLinearLayoutManager(context));

        filterSubDepartmentList = findViewById(R.id.subDepartmentList);
        filterSubDepartmentList.setLayoutManager(new WrapContentLinearLayoutManager(context));

        linPriceRange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This toggle changes only the checkbox state. maxPrice keeps whatever value the
                // slider last set, and the requests send it only while the box is ticked.
                if (!isPriceRangeSelected) {
                    isPriceRangeSelected = true;
                    imgPriceRange.setImageResource(R.mipmap.ic_check_category);
                } else {
                    isPriceRangeSelected = false;
                    imgPriceRange.setImageResource(R.mipmap.ic_uncheck_category);
                }
            }
        });

        // Ignored in weekly-ad mode, where "sales" must stay selected. Otherwise it toggles the
        // token and reloads the sub-department options through listOfIFTs.
        linFromOurWeeklyAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ForWeeklyAd) {
                    if (iftsArrayList.contains("sales")) {
                        iftsArrayList.remove("sales");
                        imgWeeklyAds.setImageResource(R.mipmap.ic_uncheck_category);
                    } else {
                        imgWeeklyAds.setImageResource(R.mipmap.ic_check_category);
                        iftsArrayList.add("sales");
                    }
                    listOfIFTs();
                }
            }
        });

        // Each flag row toggles its token in iftsArrayList and its icon together. listOfIFTs then
        // rebuilds ift and refetches the sub-department options, while the product list waits for
        // Apply.
        linFeaturedItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iftsArrayList.contains("featured")) {
                    iftsArrayList.remove("featured");
                    imgCheckFeatured.setImageResource(R.mipmap.ic_uncheck_category);
                } else {
                    imgCheckFeatured.setImageResource(R.mipmap.ic_check_category);
                    iftsArrayList.add("featured");
                }
                listOfIFTs();
            }
        });

        itemWithCouponContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iftsArrayList.contains("coupon")) {
                    iftsArrayList.remove("coupon");
                    imgItemsCouponCheck.setImageResource(R.mipmap.ic_uncheck_category);
                } else {
                    imgItemsCouponCheck.setImageResource(R.mipmap.ic_check_category);
                    iftsArrayList.add("coupon");
                }
                listOfIFTs();
            }
        });

        linBestSeller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iftsArrayList.contains("best_seller")) {
                    iftsArrayList.remove("best_seller");
                    imgBestSellerCheck.setImageResource(R.mipmap.ic_uncheck_category);
                } else {
                    imgBestSellerCheck.setImageResource(R.mipmap.ic_check_category);
                    iftsArrayList.add("best_seller");
                }
                listOfIFTs();
            }
        });

        // The label follows the thumb while it is dragged, but maxPrice is committed only when the
        // touch ends.
        seekBarPriceRange.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                txtSeekbarPrice.setText("$" + String.valueOf(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Example: releasing at 35 stores "35". The first release also ticks the price box
                // and refetches sub-departments; later releases while it is ticked just replace
                // maxPrice.
                maxPrice = String.valueOf(seekBar.getProgress());
                if (!isPriceRangeSelected) {
                    isPriceRangeSelected = true;
                    imgPriceRange.setImageResource(R.mipmap.ic_check_category);
                    new AogGetSubDepartmentListAsync().execute();
                }
            }
        });

        // Closes the panel without reloading, unless Clear All was pressed since the panel was
        // opened. The edited filter fields keep their values, and the next product request of any
        // kind sends them.
        imgFilterBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linBaseHeader.setVisibility(View.VISIBLE);
                linProductListContainer.setVisibility(View.VISIBLE);
                linFilterContainer.setVisibility(View.GONE);
                if (fromClearAll) {
                    fromClearAll = false;
                    orderPageNo = 1;
                    isLastPage = false;
                    //loading the current page
                    new GetProductListAsync().execute();
                }
            }
        });

        // Applies every pending filter by restarting the list at page 1. The success handler then
        // replaces dataArrayList.
        txtDialogApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linBaseHeader.setVisibility(View.VISIBLE);
                linProductListContainer.setVisibility(View.VISIBLE);
                linFilterContainer.setVisibility(View.GONE);
                orderPageNo = 1;
                isLastPage = false;
                //loading the current page
                new GetProductListAsync().execute();
            }
        });

        // Resets every filter field and icon to its empty state, keeping "sales" in weekly-ad
        // mode. Only the sub-department options are refetched here; the product list reloads on
        // Apply or on the back arrow.
        txtClearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maxPrice = "";
                fromClearAll = true;

                isPriceRangeSelected = false;
                imgPriceRange.setImageResource(R.mipmap.ic_uncheck_category);
                imgCheckFeatured.setImageResource(R.mipmap.ic_uncheck_category);
                imgItemsCouponCheck.setImageResource(R.mipmap.ic_uncheck_category);
                imgBestSellerCheck.setImageResource(R.mipmap.ic_uncheck_category);

                // setProgress reports the change to onProgressChanged, so the label follows.
                // onStopTrackingTouch runs only for touches, so maxPrice stays "".
                seekBarPriceRange.setProgress(0);

                // ift is reset along with the list because listOfIFTs is not called here. In
                // weekly-ad mode both are set back to "sales" just below.
                iftsArrayList = new ArrayList<>();
                ift = "";

                if (ForWeeklyAd) {
                    iftsArrayList.add("sales");
                    ift = "sales";
                } else {
                    imgWeeklyAds.setImageResource(R.mipmap.ic_uncheck_category);
                }

                subCategoryIds = "";
                subDeptIds = "";

                // subcategoryList is null until the subcategory request succeeds, and it is
                // fetched only when a category id exists.
                if (!TextUtils.isEmpty(mainCategoryId) && subcategoryList != null) {
                    for (int j = 0; j < subcategoryList.size(); j++) {
                        if (subcategoryList.get(j).isSelected()) {
                            subcategoryList.get(j).setSelected(false);
                        }
                    }
                    filterDeptListAdapter.refreshData(subcategoryList);
                }

                new AogGetSubDepartmentListAsync().execute();
            }
        });

        // Startup requests: page 1 of products, subcategories only when a category id is present,
        // and the sub-department options in every case. Each one shows its own blocking dialog.
        new GetProductListAsync().execute();

        if (!TextUtils.isEmpty(mainCategoryId)) {
            new GetSubCategoryListAsync().execute();
        }

        new AogGetSubDepartmentListAsync().execute();
    }

    /**
     * Records the keyword in search history, once per keyword: home-level when there is no
     * category, otherwise together with the category. It then restarts the product list at page 1
     * with that keyword.
     */
    private void searchToProduct(String searchText) {

        edtFind.setText("");

        if (TextUtils.isEmpty(mainCategoryId)) {

            if (!databaseHelper.doesHistoryKeywordExistInTableFromHome(searchText)) {
                databaseHelper.insertSearchHistoryFromHome(searchText);
            }

        } else {

            if (!databaseHelper.doesHistoryKeywordExistInTable(searchText, mainCategoryId)) {
                databaseHelper.insertSearchHistory(searchText, mainCategoryId, mainCategoryName);
            }

        }

        // The field holds the keyword again after the history step. AogGetSubDepartmentListAsync
        // reads its keyword from this field rather than from SearchText.
        edtFind.setText(searchText);
        edtFind.setSelection(edtFind.length());

        SearchText = searchText;
        orderPageNo = 1;
        isLastPage = false;
        new GetProductListAsync().execute();
    }

    /**
     * Opens the system speech recognizer in free-form mode. The spoken text comes back in
     * onActivityResult under VOICE_SEARCH_REQUEST_CODE.
     */
    private void startVoiceRecognitionActivity() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Voice searching...");
        startActivityForResult(intent, VOICE_SEARCH_REQUEST_CODE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Opens the filter panel in place of the header and the list. setFilterData then
            // brings the checkboxes, slider and department section in line with the current field
            // values.
            case R.id.txtFilter:
                linBaseHeader.setVisibility(View.GONE);
                linProductListContainer.setVisibility(View.GONE);
                linFilterContainer.setVisibility(View.VISIBLE);
                setFilterData();
                break;

            case R.id.txtClear:
                // Deletes every stored history entry, whatever its category, and returns to the
                // product list.
                databaseHelper.removeAll();
                linProductListContainer.setVisibility(View.VISIBLE);
                linFilterContainer.setVisibility(View.GONE);
                linSearchHistoryContainer.setVisibility(View.GONE);
                txtTotalResult.setVisibility(View.VISIBLE);
                break;

            case R.id.imgBarcode:
                // Scanning needs the camera. Without permission, the request is made, and
                // onRequestPermissionsResult clicks this icon again once it is granted.
                if (checkPermission()) {
                    IntentIntegrator intentIntegrator = new IntentIntegrator(this);
                    intentIntegrator.setOrientationLocked(false);
                    intentIntegrator.setCaptureActivity(CustomScannerActivity.class);
                    intentIntegrator.initiateScan();
                } else {
                    requestPermission();
                }
                break;

            case R.id.imgMic:
                startVoiceRecognitionActivity();
                break;
        }
    }

    /**
     * Handles three kinds of result: barcode scans, the product-details return (codes 2/2) and
     * voice search. Each block checks its own codes, so every result passes through all of them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // IntentIntegrator.parseActivityResult returns null for results that are not from its
        // scanner, which then fall through to the base handling. A null content means the user
        // cancelled the scan.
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

        // The scan is parsed a second time, and this block runs a search with any non-empty
        // scanned text.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null) {
            if (scanResult.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Scanned: " + scanResult.getContents(), Toast.LENGTH_LONG).show();
                String searchText = scanResult.getContents();
                if (!TextUtils.isEmpty(searchText)) {
                    searchToProduct(searchText);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 2 && resultCode == 2) {
            // The details screen returns the products whose cart or wishlist state changed. Each
            // one is looked up here and its row is updated.
            ArrayList<SimilarProductsList> similarProductsListArrayList = (ArrayList<SimilarProductsList>) data.getSerializableExtra("changedProductDetailsList");
            for (int i = 0; i < similarProductsListArrayList.size(); i++) {
                // A probe row with only the product id set. indexOf matches through Data.equals,
                // so rows are found only if equals compares product ids. Products not on screen
                // give -1 and are skipped.
                ResponseGetProductList.Data probeData = new ResponseGetProductList().new Data();
                probeData.setProduct_id(similarProductsListArrayList.get(i).getProductId());
                int pos = dataArrayList.indexOf(probeData);

                if (pos != -1) {
                    if (similarProductsListArrayList.get(i).isWishList()) {
                        dataArrayList.get(pos).setIn_wishlist("1");
                    } else {
                        dataArrayList.get(pos).setIn_wishlist("0");
                    }

                    if (similarProductsListArrayList.get(i).isAddToCart()) {
                        dataArrayList.get(pos).setIn_cart("1");
                    } else {
                        dataArrayList.get(pos).setIn_cart("0");
                    }

                    // Copies the quantity from the details screen so the row's stepper shows the
                    // same count.
                    dataArrayList.get(pos).setQuantity(similarProductsListArrayList.get(i).getQty());

                    productListByCategoryAdapter.notifyItemChanged(pos);
                }
            }
        }

        if (requestCode == VOICE_SEARCH_REQUEST_CODE && resultCode == RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Only the first recognized phrase is used as the search text.
            if (!matches.isEmpty()) {
                String searchText = matches.get(0);
                searchToProduct(searchText);
            }
        }
    }

    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
    }

    /**
     * On grant, performClick runs the barcode branch of onClick again, and it now passes
     * checkPermission. Denial, or an empty result array, shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case CAMERA_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    imgBarcode.performClick();
                } else {
                    Toast.makeText(getApplicationContext(), "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Joins the tokens with "|" in list order, so ["sales","best_seller"] gives
     * "sales|best_seller". It then refetches the sub-department options for the new flags.
     */
    private void listOfIFTs() {
        ift = "";
        for (int i = 0; i < iftsArrayList.size(); i++) {
            if (TextUtils.isEmpty(ift)) {
                ift = iftsArrayList.get(i);
            } else {
                ift = ift + "|" + iftsArrayList.get(i);
            }
        }

        new AogGetSubDepartmentListAsync().execute();
    }

    /**
     * Runs each time the panel opens. It redraws every checkbox from the stored state, because the
     * state can change without the icons, for example weekly-ad mode adding "sales" at start.
     */
    public void setFilterData() {
        if (iftsArrayList.contains("sales")) {
            imgWeeklyAds.setImageResource(R.mipmap.ic_check_category);
        } else {
            imgWeeklyAds.setImageResource(R.mipmap.ic_uncheck_category);
        }
        if (iftsArrayList.contains("featured")) {
            imgCheckFeatured.setImageResource(R.mipmap.ic_check_category);
        } else {
            imgCheckFeatured.setImageResource(R.mipmap.ic_uncheck_category);
        }
        if (iftsArrayList.contains("coupon")) {
            imgItemsCouponCheck.setImageResource(R.mipmap.ic_check_category);
        } else {
            imgItemsCouponCheck.setImageResource(R.mipmap.ic_uncheck_category);
        }
        if (iftsArrayList.contains("best_seller")) {
            imgBestSellerCheck.setImageResource(R.mipmap.ic_check_category);
        } else {
            imgBestSellerCheck.setImageResource(R.mipmap.ic_uncheck_category);
        }

        if (isPriceRangeSelected) {
            txtSeekbarPrice.setText(TextUtils.isEmpty(maxPrice) ? "0" : maxPrice);
            imgPriceRange.setImageResource(R.mipmap.ic_check_category);
        } else {
            imgPriceRange.setImageResource(R.mipmap.ic_uncheck_category);
        }

        // parseInt cannot fail here, because maxPrice is only ever "" or a value made with
        // String.valueOf from seekbar progress.
        seekBarPriceRange.setProgress(TextUtils.isEmpty(maxPrice) ? 0 : Integer.parseInt(maxPrice));

        // The department section appears only for a category screen whose subcategories have
        // already loaded. The adapter is rebuilt each time the panel opens, so it shows the
        // current selected flags.
        if (!TextUtils.isEmpty(mainCategoryId) && subcategoryList != null && subcategoryList.size() > 0) {
            txtDeptName.setText(mainCategoryName);
            linDepartmentContainer.setVisibility(View.VISIBLE);
            filterDeptListAdapter = new FilterDeptListAdapter(context, subcategoryList, onItemClickListener);
            departmentList.setAdapter(filterDeptListAdapter);
        } else {
            linDepartmentContainer.setVisibility(View.GONE);
        }

        // Posted so the scroll to the top runs after the newly shown panel has been laid out.
        filterScrollView.post(new Runnable() {
            @Override
            public void run() {
                filterScrollView.fullScroll(NestedScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * Stores the callback shared by all adapters. It must be called before any adapter is created.
     */
    public void setOnItemClickListener(onItemClickListener itemClickListener) {
        onItemClickListener = itemClickListener;
    }

    public void setSearchHistoryInterface(SearchHistoryInterface searchHistoryInterface) {
        this.searchHistoryInterface = searchHistoryInterface;
    }

    /**
     * Only stores the listener. setKeyboardListener reads this field, so this must be called
     * first.
     */
    public void setOnKeyboardVisibilityListener(OnKeyboardVisibilityListener visibilityListener) {
        onKeyboardVisibilityListener = visibilityListener;
    }

    /**
     * Watches global layouts of the content root and infers the soft keyboard's state from how
     * much of the root view the visible frame has lost. The listener is told only when that state
     * flips.
     */
    public final void setKeyboardListener(final OnKeyboardVisibilityListener onKeyboardVisibilityListener) {

        // The first child of android.R.id.content is the root of this screen's layout. Its window
        // frame shrinks when the keyboard covers part of the screen.
        final View activityRootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

        ViewTreeObserver viewTreeObserver = activityRootView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            private final int DefaultKeyboardDP = 100;

            // Adds 48dp on Lollipop and above
            private final int EstimatedKeyboardDP = DefaultKeyboardDP
                    + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0);

            private final Rect r = new Rect();

            private boolean wasOpened;

            @Override
            public void onGlobalLayout() {
                // Convert the dp to pixels.
                int estimatedKeyboardHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EstimatedKeyboardDP, activityRootView.getResources().getDisplayMetrics());

                // Conclude whether the keyboard is shown or not.
                activityRootView.getWindowVisibleDisplayFrame(r);
                // Example: threshold 148dp at density 3 is 444px. A root height of 2340 with a
                // visible frame of 1500 gives 840, which is at least 444, so the keyboard counts
                // as shown.
                int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
                boolean isShown = heightDiff >= estimatedKeyboardHeight;

                // Layout passes repeat often, so reporting only when the state changes keeps the
                // history panel from being rebuilt on every pass.
                if (isShown == wasOpened) {
                    Log.d("Keyboard state", "Ignoring global layout change...");
                    return;
                }

                wasOpened = isShown;
                onKeyboardVisibilityListener.onVisibilityChanged(isShown);
            }
        });
    }

    /**
     * Sets a product's cart quantity on the server while a blocking dialog is shown. The request
     * is built on the UI thread in the constructor, and the row changes only after a successful
     * reply.
     */
    public class AddToCartAsync extends BaseRestAsyncTask<Void, ResponseAddToProductInCart> {
        Dialog progressbarfull;
        RequestAddToCart requestAddToCart;
        int position, currentQty;

        public AddToCartAsync(int position, String product_id, int currentQty) {
            this.position = position;
            this.currentQty = currentQty;
            requestAddToCart = new RequestAddToCart();
            requestAddToCart.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestAddToCart.setRsa_client_id(getString(R.string.client_id));
            requestAddToCart.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestAddToCart.setProduct_id(product_id);
            requestAddToCart.setQty(String.valueOf(currentQty));
            requestAddToCart.setDevice_type(Utility.device_type);
            requestAddToCart.setVersion(Utility.getAppVersion());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            // Transparent, untitled, undimmed and not cancelable, so the screen stays visible but
            // cannot be touched until the reply arrives. requestWindowFeature must come before
            // setContentView.
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected Result<ResponseAddToProductInCart> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().aogAddToCart(requestAddToCart);
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();

            // Dismissing can throw if the activity's window is already gone. Errors are caught so
            // that the error dialog below still gets a chance to show.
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
            // Utility.showError turns the failure into a message, and a null message means nothing
            // is shown.
            String customerError = Utility.showError(error, context);
            if (customerError != null)
                AlertUtil.showInfoDialog(context, customerError);
        }

        @Override
        public void onSuccess(ResponseAddToProductInCart responseAddToCart) {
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

            // Example: a row whose in_cart is "0", set to qty 1, raises the global count by one. A
            // row already in the cart, changed to qty 3, keeps the count and only stores quantity
            // "3".
            if (responseAddToCart.getStatus().equalsIgnoreCase("success")) {

                if (dataArrayList.get(position).getIn_cart().equals("0")) {
                    Utility.TOTAL_CART_ITEMS++;
                    txtTotalItems.setText("" + Utility.TOTAL_CART_ITEMS);
                }

                dataArrayList.get(position).setIn_cart("1");

                dataArrayList.get(position).setQuantity(String.valueOf(currentQty));
                productListByCategoryAdapter.notifyItemChanged(position);

                // The reply's cart id is saved to preferences after every successful change.
                PrefUtils.setPrefUserCartId(context, responseAddToCart.getCart_id());
            } else {
                if (!TextUtils.isEmpty(responseAddToCart.getMessage())) {
                    AlertUtil.showInfoDialog(context, responseAddToCart.getMessage());
                }
            }
        }
    }

    /**
     * Removes a product from the cart using the wishlist request model, which carries the same
     * store, member and product fields.
     */
    public class RemoveCartAsync extends BaseRestAsyncTask<Void, ResponseAddToWishList> {
        Dialog progressbarfull;
        RequestAddToWishList requestRemoveFromCart;
        int pos;

        public RemoveCartAsync(int pos, String productId) {
            this.pos = pos;
            requestRemoveFromCart = new RequestAddToWishList();
            requestRemoveFromCart.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestRemoveFromCart.setRsa_client_id(getString(R.string.client_id));
            requestRemoveFromCart.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestRemoveFromCart.setProduct_id(productId);
            requestRemoveFromCart.setDevice_type(Utility.device_type);
            requestRemoveFromCart.setVersion(Utility.getAppVersion());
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
        protected Result<ResponseAddToWishList> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().aogRemoveFromCart(requestRemoveFromCart);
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
            String customerError = Utility.showError(error, context);
            if (customerError != null)
                AlertUtil.showInfoDialog(context, customerError);
        }

        @Override
        public void onSuccess(ResponseAddToWishList responseRemoveFromCart) {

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

            // On success the global count always drops by one and the row becomes not-in-cart. Its
            // stored quantity is left as it was.
            if (responseRemoveFromCart.getStatus().equalsIgnoreCase("success")) {

                Utility.TOTAL_CART_ITEMS--;
                txtTotalItems.setText("" + Utility.TOTAL_CART_ITEMS);

                dataArrayList.get(pos).setIn_cart("0");
                productListByCategoryAdapter.notifyItemChanged(pos);
            } else if (!TextUtils.isEmpty(responseRemoveFromCart.getMessage())) {
                AlertUtil.showInfoDialog(context, responseRemoveFromCart.getMessage());
            }
        }
    }

    /**
     * Loads one page of products for the current keyword, category and filters. Page 1 rebuilds
     * dataArrayList and the result count. Later pages append to the list and swap the footer
     * placeholder for real rows.
     */
    public class GetProductListAsync extends BaseRestAsyncTask<Void, ResponseGetProductList> {
        Dialog progressbarfull;
        RequestGetProductList requestGetProductList;
        boolean isInBackgroundAPI;
        int pageNo;

        public GetProductListAsync() {
            requestGetProductList = new RequestGetProductList();
            // The page number is copied here, so the reply handlers can tell whether a newer
            // request has since moved orderPageNo.
            pageNo = orderPageNo;

            // A null keyword is sent as "" so the request never carries null.
            requestGetProductList.setAog_search_keyword(TextUtils.isEmpty(SearchText) ? "" : SearchText);
            requestGetProductList.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestGetProductList.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestGetProductList.setRsa_client_id(getString(R.string.client_id));
            requestGetProductList.setPage_no(orderPageNo);
            requestGetProductList.setBrands_ids("");
            requestGetProductList.setDietary_ids("");

            if (TextUtils.isEmpty(mainCategoryId)) {
                requestGetProductList.setCategory_ids("");
            } else {
                requestGetProductList.setCategory_ids(mainCategoryId);
            }

            // The price is sent only while the box is ticked, even if maxPrice still holds an old
            // slider value.
            requestGetProductList.setMax_price(isPriceRangeSelected ? maxPrice : "");
            requestGetProductList.setIft(ift);
            requestGetProductList.setDepartment_ids(subDeptIds);

            // Subcategory precedence: ids ticked in the filter panel, then the one from a history
            // search, then the passed category's id, and otherwise "".
            if (!TextUtils.isEmpty(subCategoryIds)) {
                requestGetProductList.setSubcate_ids(subCategoryIds);
            } else if (!TextUtils.isEmpty(subCategoryIdFromSearch)) {
                requestGetProductList.setSubcate_ids(subCategoryIdFromSearch);
            } else if (categoryData != null) {
                requestGetProductList.setSubcate_ids(categoryData.getId());
            } else {
                requestGetProductList.setSubcate_ids("");
            }

            requestGetProductList.setDevice_type(Utility.device_type);
            requestGetProductList.setVersion(Utility.getAppVersion());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // This reads orderPageNo rather than pageNo; the two match because each task is
            // executed right after it is built. Later pages show no dialog, because the footer row
            // already marks loading.
            if (orderPageNo != 1) {
                isInBackgroundAPI = true;
            } else {
                progressbarfull = new Dialog(context);
                progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);

                // Weekly-ad mode uses its own loading layout for page 1.
                if (ForWeeklyAd) {
                    progressbarfull.setContentView(R.layout.full_process_dialog_weekly);
                } else {
                    progressbarfull.setContentView(R.layout.full_process_dialog);
                }
                progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                progressbarfull.setCancelable(false);
                progressbarfull.show();
            }
        }

        @Override
        protected Result<ResponseGetProductList> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().aogGetProducts(requestGetProductList);
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();

            // A failed page 1 shows the error. A failed later page is undone only while
            // orderPageNo still equals this task's page; for example, if Apply reset it to 1 while
            // page 3 was loading, nothing is touched.
            if (!isInBackgroundAPI) {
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

                String customerError = Utility.showError(error, context);
                if (customerError != null)
                    AlertUtil.showInfoDialog(context, customerError);
            } else if (pageNo == orderPageNo) {
                // A later page that failed gives back its footer row and its page number, so the
                // next scroll to the end asks for that page again.
                dataArrayList.remove(dataArrayList.size() - 1);
                productListByCategoryAdapter.notifyItemRemoved(dataArrayList.size());
                orderPageNo--;
                loading = false;
            }
        }

        @Override
        public void onSuccess(ResponseGetProductList responseGetProductList) {
            if (progressbarfull != null && !isInBackgroundAPI) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }

            // Takes off the null footer that the scroll listener appended. The loading check
            // limits this to pages the listener requested.
            if (loading && pageNo > 1) {
                dataArrayList.remove(dataArrayList.size() - 1);
                productListByCategoryAdapter.notifyItemRemoved(dataArrayList.size());
            }

            // Page 1 starts a new list, so rows from a previous search or filter disappear. An
            // empty total is shown as "0 Results".
            if (pageNo == 1) {
                txtTotalResult.setVisibility(View.VISIBLE);
                dataArrayList = new ArrayList<>();

                if (!TextUtils.isEmpty(responseGetProductList.getTotal_records())) {
                    txtTotalResult.setText(responseGetProductList.getTotal_records() + " Results");
                } else {
                    txtTotalResult.setText("0 Results");
                }
            }

            if (responseGetProductList.getStatus().equalsIgnoreCase("success")) {

                // loading clears only when the page brought rows. A successful but empty later
                // page leaves it set, and the listener then asks for nothing more.
                if (responseGetProductList.getData()!= null && responseGetProductList.getData().size() > 0) {
                    dataArrayList.addAll(responseGetProductList.getData());
                    loading = false;
                }

                if (dataArrayList.size() > 0) {
                    productList.setVisibility(View.VISIBLE);
                    // The adapter is created once and given the new list on every later success,
                    // because page 1 replaces the dataArrayList reference.
                    if (productListByCategoryAdapter != null) {
                        productListByCategoryAdapter.refreshData(dataArrayList);
                    } else {
                        productListByCategoryAdapter = new ProductListAdapter(context, dataArrayList, onItemClickListener);
                        productList.setAdapter(productListByCategoryAdapter);
                    }
                } else {
                    productList.setVisibility(View.GONE);
                }

            } else {

                // A non-success reply to page 1 hides the list and shows the server's message,
                // unless that message is null or "Product list not found.". For later pages only
                // the footer removal above applies.
                if (pageNo == 1) {

                    if (responseGetProductList.getData() != null &&
                            responseGetProductList.getData().size() == 0) {
                        productList.setVisibility(View.GONE);
                    }

                    // isLastPage is set only by a non-success reply to page 1. Once it is set, the
                    // scroll listener pages no more until the list starts again at page 1.
                    isLastPage = true;
                    // The message checks sit in a try so that a failure while showing the dialog
                    // does not escape the handler.
                    try {
                        if (responseGetProductList.getMessage() == null ||
                                responseGetProductList.getMessage().equalsIgnoreCase("Product list not found.")) {
                            productList.setVisibility(View.GONE);
                        } else {
                            productList.setVisibility(View.GONE);
                            AlertUtil.showInfoDialog(context, responseGetProductList.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Fetches the sub-department options that match the keyword in the search field, the category,
     * the ticked subcategories, the price and the flags. department_ids is always sent empty, so
     * the options are not narrowed by the sub-departments already ticked.
     */
    public class AogGetSubDepartmentListAsync extends BaseRestAsyncTask<Void, ResponseAOGSubDeptFilterList> {
        RequestAOGGetSubDept requestGetSubDept;
        Dialog progressbarfull;

        public AogGetSubDepartmentListAsync() {
            requestGetSubDept = new RequestAOGGetSubDept();

            // The keyword comes from the search field, trimmed, rather than from SearchText, so
            // whatever text the field holds when the task is built is what gets sent.
            requestGetSubDept.setAog_search_keyword(TextUtils.isEmpty(edtFind.getText().toString()) ? "" : edtFind.getText().toString().trim());
            if (TextUtils.isEmpty(mainCategoryId)) {
                requestGetSubDept.setCategory_ids("");

            } else {
                requestGetSubDept.setCategory_ids(mainCategoryId);
            }
            requestGetSubDept.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestGetSubDept.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestGetSubDept.setRsa_client_id(getString(R.string.client_id));
            requestGetSubDept.setSubcate_ids(subCategoryIds);
            requestGetSubDept.setMax_price(isPriceRangeSelected ? maxPrice : "");
            requestGetSubDept.setBrands_ids("");

            requestGetSubDept.setDepartment_ids("");
            requestGetSubDept.setDietary_ids("");
            requestGetSubDept.setIft(ift);
            requestGetSubDept.setDevice_type(Utility.device_type);
            requestGetSubDept.setVersion(Utility.getAppVersion());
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
        protected Result<ResponseAOGSubDeptFilterList> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().AogGetSubDepartment(requestGetSubDept);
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

            String customerError = Utility.showError(error, context);
            if (customerError != null)
                AlertUtil.showInfoDialog(context, customerError);
        }

        @Override
        public void onSuccess(ResponseAOGSubDeptFilterList responseGetSubDepartmentList) {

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

            // A success with no data leaves the previous options and section visibility untouched.
            // Any non-success hides the section.
            if (responseGetSubDepartmentList.getStatus().equalsIgnoreCase("success")) {

                if (responseGetSubDepartmentList.getData() != null &&
                        responseGetSubDepartmentList.getData().size() > 0) {
                    getSubDeptListFromFilter = responseGetSubDepartmentList.getData();

                    // Ticks the new rows whose ids were chosen before the reload. subDepartList is
                    // always set whenever subDeptIds is not empty, because both are built in the
                    // same loop.
                    if (!TextUtils.isEmpty(subDeptIds)) {
                        for (int j = 0; j < getSubDeptListFromFilter.size(); j++) {
                            if (subDepartList.contains(getSubDeptListFromFilter.get(j).getAog_master_department())) {
                                getSubDeptListFromFilter.get(j).setSelected(true);
                            }
                        }
                    }

                    // The adapter is created on the first non-empty reply and refreshed on later
                    // ones.
                    if (filterSubDepartmentList != null) {
                        if (filterSubDeptListAdapter == null) {
                            filterSubDeptListAdapter = new FilterSubDeptListAdapter(context, getSubDeptListFromFilter, onItemClickListener);
                            filterSubDepartmentList.setAdapter(filterSubDeptListAdapter);
                        } else {
                            filterSubDeptListAdapter.refreshData(getSubDeptListFromFilter);
                        }
                    }

                    if (linSubDeptContainer != null) {
                        linSubDeptContainer.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (linSubDeptContainer != null) {
                    linSubDeptContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Loads the subcategories of mainCategoryId for the department section of the filter panel. It
     * is started only when a category id exists.
     */
    public class GetSubCategoryListAsync extends BaseRestAsyncTask<Void, ResponseGetAllCategories> {
        RequestGetSubCategoryList requestGetSubCategoryList;
        Dialog progressbarfull;

        public GetSubCategoryListAsync() {
            requestGetSubCategoryList = new RequestGetSubCategoryList();
            requestGetSubCategoryList.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestGetSubCategoryList.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestGetSubCategoryList.setRsa_client_id(getString(R.string.client_id));
            requestGetSubCategoryList.setCategory_ids(mainCategoryId);
            requestGetSubCategoryList.setDevice_type(Utility.device_type);
            requestGetSubCategoryList.setVersion(Utility.getAppVersion());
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
        protected Result<ResponseGetAllCategories> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().aogGetAllSubCategory(requestGetSubCategoryList);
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

            String customerError = Utility.showError(error, context);
            if (customerError != null)
                AlertUtil.showInfoDialog(context, customerError);
        }

        @Override
        public void onSuccess(ResponseGetAllCategories responseGetSubCategoryList) {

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

            // subcategoryList is assigned only for non-empty data. If the reply comes after the
            // panel was opened, the section appears the next time the panel opens.
            if (responseGetSubCategoryList.getStatus().equalsIgnoreCase("success")) {
                if (responseGetSubCategoryList.getData() != null && responseGetSubCategoryList.getData().size() > 0) {
                    subcategoryList = responseGetSubCategoryList.getData();
                }
            } else {
                if (!TextUtils.isEmpty(responseGetSubCategoryList.getMessage())) {
                    AlertUtil.showInfoDialog(context, responseGetSubCategoryList.getMessage());
                }
            }
        }
    }

    /**
     * Toggles a product's wishlist state: the row's current in_wishlist value chooses between the
     * add and remove calls, and the flag is flipped on success.
     */
    public class AddWishListAsync extends BaseRestAsyncTask<Void, ResponseAddToWishList> {
        Dialog progressbarfull;
        RequestAddToWishList requestAddToWishList;
        int position;

        public AddWishListAsync(int position, String product_id) {
            this.position = position;
            requestAddToWishList = new RequestAddToWishList();
            requestAddToWishList.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestAddToWishList.setRsa_client_id(getString(R.string.client_id));
            requestAddToWishList.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestAddToWishList.setProduct_id(product_id);
            requestAddToWishList.setDevice_type(Utility.device_type);
            requestAddToWishList.setVersion(Utility.getAppVersion());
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
        protected Result<ResponseAddToWishList> doInBackground(Void... params) {
            // Example: a row with in_wishlist "0" calls the add endpoint and becomes "1" on
            // success. A row with "1" calls the remove endpoint and becomes "0".
            if (dataArrayList.get(position).getIn_wishlist().equals("0")) {
                return PetesFreshApiService.getInstance().aogAddToWishlist(requestAddToWishList);
            } else {
                return PetesFreshApiService.getInstance().aogRemoveFromWishlist(requestAddToWishList);
            }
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
            String customerError = Utility.showError(error, context);
            if (customerError != null)
                AlertUtil.showInfoDialog(context, customerError);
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

            if (responseAddToWishList.getStatus().equalsIgnoreCase("success")) {

                // The flag is read again here. The reply does not say which call was made, so the
                // row is flipped from its current value.
                if (dataArrayList.get(position).getIn_wishlist().equals("0")) {
                    dataArrayList.get(position).setIn_wishlist("1");
                    productListByCategoryAdapter.notifyItemChanged(position);
                } else {
                    dataArrayList.get(position).setIn_wishlist("0");
                    productListByCategoryAdapter.notifyItemChanged(position);
                }
            } else {
                if (!TextUtils.isEmpty(responseAddToWishList.getMessage())) {
                    AlertUtil.showInfoDialog(context, responseAddToWishList.getMessage());
                }
            }
        }
    }
}
