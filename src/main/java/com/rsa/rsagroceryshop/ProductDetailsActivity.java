/*
 * Shows one product, fetched by the id in the launching intent, and lets the user change its cart
 * quantity, its wish list state and its chosen custom option. It also adds or removes items in a
 * single horizontal row of similar products. On create the views are bound and
 * GetProductDetailsAsync runs; its success fills the screen through setDetails and then starts
 * GetSimilarProductAsync with the product's first category id. Each cart or wish list action runs
 * its own async task, which shows a blocking progress dialog and changes the UI only after the
 * server reports success. Every accepted change is recorded by product id in
 * changedProductDetailsList, which is passed down to nested detail screens, merged back from their
 * results and returned to the caller on back, while the cart count lives in the static
 * Utility.TOTAL_CART_ITEMS.
 */
package com.rsa.rsagroceryshop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.rsa.rsagroceryshop.adapter.SimilarProductListAdapter;
import com.rsa.rsagroceryshop.async.BaseRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.RequestAddToCart;
import com.rsa.rsagroceryshop.models.RequestAddToWishList;
import com.rsa.rsagroceryshop.models.RequestProductsDetails;
import com.rsa.rsagroceryshop.models.RequestSimilarProductList;
import com.rsa.rsagroceryshop.models.ResponseAddToProductInCart;
import com.rsa.rsagroceryshop.models.ResponseAddToWishList;
import com.rsa.rsagroceryshop.models.ResponseProductDetails;
import com.rsa.rsagroceryshop.models.ResponseSimilarProductList;
import com.rsa.rsagroceryshop.models.SimilarProductsList;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.ItemOffsetDecoration;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import retrofit.RetrofitError;

/**
 * The activity is its own click listener for the back, cart, wish list, option, quantity and
 * add-to-cart views, and onClick dispatches on the view id. The screen state lives in the fields
 * below, and the inner async tasks read and write them directly from their callbacks.
 */
public class ProductDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set to this activity at the start of initializeUI. The request constructors and dialogs all
     * use it, so no task may be built before that assignment.
     */
    Context context;
    ImageView imgBack, imgProduct, imgAddWishList, imgClippedCoupon, imgAddQty, imgRemoveQty;
    RecyclerView similarProductList;
    RelativeLayout relSubstituteContainer, relAddToCartBottom, relAddQtyContainer, relAddToCartContainer, relShoppingCart;
    LinearLayout linDetailsContainer, linDigitalCoupon;
    TextView txtProductMainTitle, txtProductUPC, txtProductDept, txtProductAmount, txtDescription, txtQty;
    TextView txtSubstitute, lblAllowSubstitute, lblDescription, txtProductDetailMore, txtProductDetailMoreMore, txtProductDetailMoreMoreMore;
    TextView txtTotalItems;
    /**
     * Id of the product on this screen, read from the "productId" extra. It goes into every type 1
     * request and is compared against entries in the changed list.
     */
    String productId;
    SimilarProductListAdapter similarProductListAdapter;
    /**
     * Latest cart and wish list state of each product changed here or on a nested detail screen.
     * The store methods update a matching entry or append a new one, and the list is returned to
     * the caller as a result extra.
     */
    ArrayList<SimilarProductsList> changedProductDetailsList;
    /**
     * Mirrors the server's wish list state for this product. AddWishListAsync reads it to choose
     * between the add and remove calls and flips it only on success.
     */
    boolean isWishList;
    /**
     * Quantity of this product in the cart, 0 when it isn't in the cart. It changes only after a
     * server success or a merged child result, so the plus and minus buttons always build on the
     * last confirmed value.
     */
    int currentQty = 0;
    /**
     * Rows of the similar list, null until GetSimilarProductAsync returns data. The type 2 cart
     * tasks and onActivityResult index into it by adapter position.
     */
    ArrayList<ResponseSimilarProductList.Data> similarProductArrayList;
    /**
     * Kept parallel to valueList: the dialog shows valueList, and the same position here gives the
     * option id. For example, tapping the second row shows valueList.get(1) and takes
     * serverValuesArrayList.get(1).getOption_id().
     */
    ArrayList<ResponseProductDetails.Values> serverValuesArrayList;
    ArrayList<String> valueList;
    /**
     * Key of the custom option sent with a type 1 add to cart. It is set either from the server's
     * preselected option map or from a pick in the option dialog.
     */
    String customOptionId;
    /**
     * Position extra from the launching screen, -1 when absent.
     */
    int position;
    /**
     * True when this screen was opened from another detail screen's similar list. onBackPressed
     * uses it to pick the result code and extras.
     */
    boolean fromSimilarItem;

    /**
     * Callbacks handed to the similar products adapter when GetSimilarProductAsync builds it.
     * Positions are indexes into similarProductArrayList.
     */
    public interface SimilarProductInterface {
        /**
         * currentQty is the full quantity to set for that row, and it is sent as is rather than
         * added to the current one.
         */
        void AddToCart(int position, int currentQty);

        void RemoveToCart(int position, int currentQty);

        /**
         * Opens a nested detail screen for the tapped similar product.
         */
        void onSimilarProductDetail(int position, String productId);
    }

    /**
     * Assigned in initializeUI before any task starts, so the adapter built later always receives
     * this callback.
     */
    SimilarProductInterface similarProductInterface;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initializeUI, because its findViewById calls read from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        initializeUI();
    }

    /**
     * Reads the intent extras, binds views and listeners, and hides the detail and cart areas
     * until data arrives. The detail request starts last, after every view its callbacks touch has
     * been bound.
     */
    private void initializeUI() {
        context = this;
        productId = getIntent().getStringExtra("productId");
        position = getIntent().getIntExtra("position", -1);
        // The changed list comes from the launching intent when one is present. Otherwise it
        // starts empty, so the store methods can add to it without a null check.
        if (getIntent().getStringArrayListExtra("changedProductDetailsList") != null) {
            changedProductDetailsList = (ArrayList<SimilarProductsList>) getIntent().getSerializableExtra("changedProductDetailsList");
        }
        if (changedProductDetailsList == null) {
            changedProductDetailsList = new ArrayList<>();
        }
        fromSimilarItem = getIntent().getBooleanExtra("FromSimilarItem", false);

        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);
        txtTotalItems = findViewById(R.id.txtTotalItems);
        // Shows the shared cart count when the screen opens; the cart tasks and child results
        // update it afterwards.
        txtTotalItems.setText("" + Utility.TOTAL_CART_ITEMS);
        imgProduct = findViewById(R.id.imgProduct);
        imgClippedCoupon = findViewById(R.id.imgClippedCoupon);
        imgAddWishList = findViewById(R.id.imgAddWishList);
        imgAddWishList.setOnClickListener(this);
        similarProductList = findViewById(R.id.similarProductList);
        txtSubstitute = findViewById(R.id.txtSubstitute);
        lblAllowSubstitute = findViewById(R.id.lblAllowSubstitute);
        txtProductMainTitle = findViewById(R.id.txtProductMainTitle);
        txtProductAmount = findViewById(R.id.txtProductAmount);
        txtProductUPC = findViewById(R.id.txtProductUPC);
        txtProductDept = findViewById(R.id.txtProductDept);
        lblDescription = findViewById(R.id.lblDescription);
        txtDescription = findViewById(R.id.txtDescription);
        txtQty = findViewById(R.id.txtQty);
        txtProductDetailMore = findViewById(R.id.txtProductDetailMore);
        txtProductDetailMoreMore = findViewById(R.id.txtProductDetailMoreMore);
        txtProductDetailMoreMoreMore = findViewById(R.id.txtProductDetailMoreMoreMore);
        linDigitalCoupon = findViewById(R.id.linDigitalCoupon);
        relSubstituteContainer = findViewById(R.id.relSubstituteContainer);
        relSubstituteContainer.setOnClickListener(this);
        relAddToCartBottom = findViewById(R.id.relAddToCartBottom);
        // The bottom cart bar and the details container stay hidden until setDetails fills them,
        // so no empty fields or cart buttons appear for a product that hasn't loaded.
        relAddToCartBottom.setVisibility(View.GONE);
        linDetailsContainer = findViewById(R.id.linDetailsContainer);
        linDetailsContainer.setVisibility(View.GONE);
        relShoppingCart = findViewById(R.id.relShoppingCart);
        relShoppingCart.setOnClickListener(this);
        relAddQtyContainer = findViewById(R.id.relAddQtyContainer);
        // The quantity stepper starts hidden; setDetails shows either it or the add button,
        // depending on the in-cart flag.
        relAddQtyContainer.setVisibility(View.GONE);
        relAddToCartContainer = findViewById(R.id.relAddToCartContainer);
        relAddToCartContainer.setOnClickListener(this);
        imgAddQty = findViewById(R.id.imgAddQty);
        imgRemoveQty = findViewById(R.id.imgRemoveQty);
        imgAddQty.setOnClickListener(this);
        imgRemoveQty.setOnClickListener(this);
        // The similar-list callbacks use type 2, so the cart tasks update the list row rather than
        // this screen's own controls.
        setSimilarProductInterface(new SimilarProductInterface() {
            @Override
            public void AddToCart(int position, int currentQty) {
                // Looks up the row's product id by position and sets its cart quantity to the
                // value the adapter passed.
                new AddToCartAsync(position, similarProductArrayList.get(position).getProduct_id(), currentQty, 2).execute();
            }

            @Override
            public void RemoveToCart(int position, int currentQty) {
                // Takes the row's product out of the cart entirely, whatever its quantity.
                new RemoveCartAsync(position, similarProductArrayList.get(position).getProduct_id(), 2).execute();
            }

            @Override
            public void onSimilarProductDetail(int position, String productId) {
                // Passes this screen's changed list down to the child, and uses request code 20,
                // which onActivityResult checks for.
                Intent i = new Intent(context, ProductDetailsActivity.class);
                i.putExtra("position", position);
                i.putExtra("productId", productId);
                i.putExtra("FromSimilarItem", true);
                i.putExtra("changedProductDetailsList", changedProductDetailsList);
                startActivityForResult(i, 20);
            }
        });
        // Starts the detail load; the rest of the screen and the similar list depend on its
        // result.
        new GetProductDetailsAsync().execute();
    }


    @Override
    public void onClick(View view) {
        // The quantity and add buttons all use type 1 and position -1, because they act on this
        // screen's product rather than a list row.
        switch (view.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.relShoppingCart:
                // Opens the cart screen without waiting for a result.
                Intent i = new Intent(context, MyCartActivity.class);
                startActivity(i);
                break;
            case R.id.imgAddWishList:
                // One task handles both adding and removing, choosing between them by isWishList.
                new AddWishListAsync().execute();
                break;
            case R.id.relSubstituteContainer:
                // The option row is visible only when setDetails found custom options, so
                // valueList has been filled by the time this runs.
                displaySubstituteDialog();
                break;
            case R.id.imgAddQty:
                // The request carries the new total quantity, not a change of one, and currentQty
                // takes it only once the cart accepts it. For example, going from 2 to 3 sends
                // qty "3".
                new AddToCartAsync(-1, productId, currentQty + 1, 1).execute();
                break;
            case R.id.imgRemoveQty:
                // Above one, the quantity drops by one; at one, the product is removed from the
                // cart instead of being set to zero. For example, a quantity of 3 sends qty "2",
                // while 1 sends a remove request.
                if (currentQty > 1) {
                    new AddToCartAsync(-1, productId, currentQty - 1, 1).execute();
                } else {
                    new RemoveCartAsync(-1, productId, 1).execute();
                }

                break;
            case R.id.relAddToCartContainer:
                // This button shows only while the product is out of the cart. From the usual
                // quantity of 0 it sends qty "1", and the success handler then swaps in the
                // stepper.
                new AddToCartAsync(-1, productId, currentQty + 1, 1).execute();
                break;
        }
    }

    /**
     * Records the latest cart and wish list state for one product. The probe carries only the
     * product id, and indexOf finds an entry through SimilarProductsList equality. A match is
     * overwritten in place, and otherwise a new entry is appended. The quantity is stored as a
     * string, so 3 becomes "3".
     */
    private void storeChangedProduct(String productId, boolean isAddToCart, int qty, boolean isWish) {
        SimilarProductsList similarProducts = new SimilarProductsList();
        similarProducts.setProductId(productId);
        int index = changedProductDetailsList.indexOf(similarProducts);
        if (index != -1) {
            changedProductDetailsList.get(index).setProductId(productId);
            changedProductDetailsList.get(index).setAddToCart(isAddToCart);
            changedProductDetailsList.get(index).setQty(String.valueOf(qty));
            changedProductDetailsList.get(index).setWishList(isWish);
        } else {
            SimilarProductsList newEntry = new SimilarProductsList();
            newEntry.setProductId(productId);
            newEntry.setAddToCart(isAddToCart);
            newEntry.setQty(String.valueOf(qty));
            newEntry.setWishList(isWish);
            changedProductDetailsList.add(newEntry);
        }
    }

    /**
     * Updates only the wish list flag. A new entry takes this screen's current cart quantity, so
     * the list row keeps its cart state.
     */
    private void storeChangedWishList(String productId, boolean isWish) {
        SimilarProductsList similarProducts = new SimilarProductsList();
        similarProducts.setProductId(productId);
        int index = changedProductDetailsList.indexOf(similarProducts);
        if (index != -1) {
            changedProductDetailsList.get(index).setProductId(productId);
            changedProductDetailsList.get(index).setWishList(isWish);
        } else {
            SimilarProductsList newEntry = new SimilarProductsList();
            newEntry.setProductId(productId);
            newEntry.setWishList(isWish);
            newEntry.setAddToCart(currentQty > 0);
            newEntry.setQty(String.valueOf(currentQty));
            changedProductDetailsList.add(newEntry);
        }
    }

    /**
     * Fills the screen from a successful detail response. It also sets the state that the click
     * handlers and cart tasks read: isWishList, currentQty, customOptionId and the two option
     * value lists.
     */
    private void setDetails(ResponseProductDetails.Data data) {
        // The image is bound only for a non-empty URL, so a product without one keeps the layout's
        // default image.
        if (data.getImage_medium() != null && !data.getImage_medium().equalsIgnoreCase("")) {
            Utility.bindImage(context, data.getImage_medium(), imgProduct);
        }
        // The three extra price lines start hidden, and each one is shown only when its price text
        // is non-empty. For example, a non-empty price2 with empty price3 and price4 shows exactly
        // one extra line.
        txtProductDetailMore.setVisibility(View.GONE);
        txtProductDetailMoreMore.setVisibility(View.GONE);
        txtProductDetailMoreMoreMore.setVisibility(View.GONE);
        txtProductMainTitle.setText(data.getName());
        txtProductAmount.setText(data.getPrice1());
        if (!TextUtils.isEmpty(data.getPrice2())) {
            txtProductDetailMore.setVisibility(View.VISIBLE);
            txtProductDetailMore.setText(data.getPrice2());
        }
        if (!TextUtils.isEmpty(data.getPrice3())) {
            txtProductDetailMoreMore.setVisibility(View.VISIBLE);
            txtProductDetailMoreMore.setText(data.getPrice3());
        }
        if (!TextUtils.isEmpty(data.getPrice4())) {
            txtProductDetailMoreMoreMore.setVisibility(View.VISIBLE);
            txtProductDetailMoreMoreMore.setText(data.getPrice4());
        }
        txtProductUPC.setText("UPC: " + data.getSku());

        // Only the first category's name is shown. An exception while reading the categories is
        // logged and leaves the department line hidden.
        txtProductDept.setVisibility(View.GONE);
        try {
            if (data.getCategories() != null && data.getCategories().size() > 0) {
                txtProductDept.setVisibility(View.VISIBLE);
                txtProductDept.setText("Department: " + data.getCategories().get(0).getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(data.getDescription())) {
            lblDescription.setVisibility(View.VISIBLE);
            txtDescription.setVisibility(View.VISIBLE);
            // The description is parsed as HTML, so markup in the server text renders as
            // formatting rather than as raw tags.
            txtDescription.setText(Html.fromHtml(data.getDescription()));
        } else {
            lblDescription.setVisibility(View.GONE);
            txtDescription.setVisibility(View.GONE);
        }

        // The in-cart flag is compared with the string "1", and any other value shows the add
        // button. When in cart, the quantity string is both displayed and parsed into currentQty;
        // for example, "4" gives 4, so the next plus sends 5.
        if (data.getIn_cart().equals("1")) {
            relAddQtyContainer.setVisibility(View.VISIBLE);
            txtQty.setText(data.getQuantity());
            currentQty = Integer.parseInt(data.getQuantity());
            relAddToCartContainer.setVisibility(View.GONE);
        } else {
            relAddQtyContainer.setVisibility(View.GONE);
            relAddToCartContainer.setVisibility(View.VISIBLE);
        }
        // The wish list flag is also the string "1". It sets isWishList, so the next heart tap
        // calls remove instead of add.
        if (data.getIn_wishlist().equals("1")) {
            isWishList = true;
            imgAddWishList.setImageResource(R.mipmap.ic_heart_fill);
        } else {
            isWishList = false;
            imgAddWishList.setImageResource(R.mipmap.ic_heart_empty);
        }
        // The coupon row and the clipped icon follow the store inventory's has_coupon flag, which
        // is also the string "1" when set.
        if (data.getStores_inventory().getHas_coupon().equals("1")) {
            linDigitalCoupon.setVisibility(View.VISIBLE);
            imgClippedCoupon.setVisibility(View.VISIBLE);
        } else {
            linDigitalCoupon.setVisibility(View.GONE);
            imgClippedCoupon.setVisibility(View.GONE);
        }
        // Only the first custom option is used. Its title labels the row, its values fill the
        // parallel lists, and the text starts as "Select Option", the marker AddToCartAsync checks
        // before it sends any option.
        if (data.getCustom_options() != null && data.getCustom_options().size() > 0) {
            serverValuesArrayList = new ArrayList<>();
            serverValuesArrayList.addAll(data.getCustom_options().get(0).getValues());
            lblAllowSubstitute.setText(data.getCustom_options().get(0).getTitle());
            valueList = new ArrayList<>();
            txtSubstitute.setText("Select Option");
            for (int i = 0; i < data.getCustom_options().get(0).getValues().size(); i++) {
                valueList.add(data.getCustom_options().get(0).getValues().get(i).getValue());
            }
            relSubstituteContainer.setVisibility(View.VISIBLE);
            lblAllowSubstitute.setVisibility(View.VISIBLE);
            txtSubstitute.setVisibility(View.VISIBLE);
            try {
                // A preselected option arrives as a map of option id to value
                if (data.getCustom_option_select() instanceof java.util.Map) {
                    JSONObject jsonObject = new JSONObject((Map) data.getCustom_option_select());
                    Iterator<String> iterator = jsonObject.keys();
                    // Each key becomes customOptionId and its value becomes the shown text. If the
                    // map has several keys, the last one iterated wins.
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        customOptionId = key;
                        String optionValue = jsonObject.getString(key);
                        txtSubstitute.setText(optionValue);
                    }
                }
            } catch (Exception e) {
                // A parsing failure is only logged, and whatever id and text were set before it
                // stay in place.
                e.printStackTrace();
            }

        } else {
            relSubstituteContainer.setVisibility(View.GONE);
            lblAllowSubstitute.setVisibility(View.GONE);
            txtSubstitute.setVisibility(View.GONE);
        }
        // The containers are revealed only here, after every field above has been set.
        linDetailsContainer.setVisibility(View.VISIBLE);
        relAddToCartBottom.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a list dialog of the option values that can't be cancelled by back or an outside tap;
     * only Cancel or a row pick closes it. A pick changes only the local text and customOptionId,
     * which are sent with the next type 1 add or quantity change.
     */
    public void displaySubstituteDialog() {
        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // A light dim of 0.2 behind the dialog; the flag is added so the dim amount takes effect.
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.dialog_substitute_list);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        dialog.setCancelable(false);
        final ListView listView = dialog.findViewById(R.id.listView);
        TextView txtDialogTitle = dialog.findViewById(R.id.txtDialogMessage);
        TextView txtCancel = dialog.findViewById(R.id.txtCancel);
        txtDialogTitle.setText("Select Substitute");
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ArrayAdapter arrayAdapter = new ArrayAdapter(ProductDetailsActivity.this, android.R.layout.simple_list_item_1, valueList);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                dialog.dismiss();
                txtSubstitute.setText(valueList.get(position));
                customOptionId = serverValuesArrayList.get(position).getOption_id();
            }
        });
        // Showing a dialog on a finishing activity fails, so it is shown only while the activity
        // is still active.
        if (!dialog.isShowing() && !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    public void setSimilarProductInterface(SimilarProductInterface similarProductInterface) {
        this.similarProductInterface = similarProductInterface;
    }

    /**
     * Loads products related to this one within the given category and fills the horizontal list.
     * The adapter receives similarProductInterface, so its taps come back to the cart tasks as
     * type 2.
     */
    public class GetSimilarProductAsync extends BaseRestAsyncTask<Void, ResponseSimilarProductList> {
        Dialog progressbarfull;
        RequestSimilarProductList requestSimilarProductList;

        /**
         * The request combines the stored user's store id and member number with the client id
         * resource, productId, the category id, the device type and the app version.
         */
        public GetSimilarProductAsync(String categoryId) {
            requestSimilarProductList = new RequestSimilarProductList();
            requestSimilarProductList.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestSimilarProductList.setRsa_client_id(getString(R.string.client_id));
            requestSimilarProductList.setProduct_id(productId);
            requestSimilarProductList.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestSimilarProductList.setCategory_ids(categoryId);
            requestSimilarProductList.setDevice_type(Utility.device_type);
            requestSimilarProductList.setVersion(Utility.getAppVersion());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A full-screen progress dialog that can't be cancelled blocks interaction until one
            // of the callbacks dismisses it.
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // The feature must be requested before setContentView, or the call throws.
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
            // The field is cleared after dismissal, so the dialog isn't dismissed twice. Dismiss
            // failures, Errors included, are only logged, so the error message below still shows.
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
            // Utility.showError returns the text to show, or null when nothing should be shown.
            String toastMessage = Utility.showError(error, context);
            if (toastMessage != null) {
                AlertUtil.showInfoDialog(context, toastMessage);
            }

        }

        @Override
        public void onSuccess(ResponseSimilarProductList response) {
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
            // The status is compared with "success" ignoring case. Any other status shows the
            // server message when it is non-empty and changes nothing else.
            if (response.getStatus().equalsIgnoreCase("success")) {
                if (response.getData() != null && response.getData().size() > 0) {
                    // The rows are also kept in the field, which the type 2 callbacks and
                    // onActivityResult update before notifying the adapter by position.
                    similarProductArrayList = response.getData();
                    similarProductListAdapter = new SimilarProductListAdapter(context, response.getData(), similarProductInterface);
                    // A grid with one span and horizontal orientation lays the items out in a
                    // single row that scrolls sideways.
                    similarProductList.setLayoutManager(
                            new GridLayoutManager(context, 1, LinearLayoutManager.HORIZONTAL, false));

                    ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(context, R.dimen._5sdp);
                    similarProductList.addItemDecoration(itemDecoration);
                    similarProductList.setAdapter(similarProductListAdapter);
                    similarProductList.setVisibility(View.VISIBLE);
                } else {
                    // A successful response with no items hides the list.
                    similarProductList.setVisibility(View.GONE);
                }

            } else {
                if (!TextUtils.isEmpty(response.getMessage())) {
                    AlertUtil.showInfoDialog(context, response.getMessage());
                }
            }
        }

        @Override
        protected Result<ResponseSimilarProductList> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().aogGetProductsSuggested(requestSimilarProductList);
        }
    }

    /**
     * Fetches the product for productId. On success it fills the screen and then starts the
     * similar products request, so the two loads run one after the other, each with its own
     * progress dialog.
     */
    public class GetProductDetailsAsync extends BaseRestAsyncTask<Void, ResponseProductDetails> {
        Dialog progressbarfull;
        RequestProductsDetails requestProductsDetails;

        public GetProductDetailsAsync() {
            requestProductsDetails = new RequestProductsDetails();
            requestProductsDetails.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestProductsDetails.setRsa_client_id(getString(R.string.client_id));
            requestProductsDetails.setProduct_id(productId);
            requestProductsDetails.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestProductsDetails.setDevice_type(Utility.device_type);
            requestProductsDetails.setVersion(Utility.getAppVersion());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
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
            String toastMessage = Utility.showError(error, context);
            if (toastMessage != null) {
                AlertUtil.showInfoDialog(context, toastMessage);
            }

        }

        @Override
        public void onSuccess(ResponseProductDetails response) {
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
                if (response.getData() != null) {
                    setDetails(response.getData());
                    try {
                        if (response.getData().getCategories() != null && response.getData().getCategories().size() > 0) {
                            // The similar request starts only when at least one category exists,
                            // and it uses the first one's id.
                            new GetSimilarProductAsync(response.getData().getCategories().get(0).getId()).execute();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                if (!TextUtils.isEmpty(response.getMessage())) {
                    AlertUtil.showInfoDialog(context, response.getMessage());
                }
            }
        }

        @Override
        protected Result<ResponseProductDetails> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().aogGetProductsDetails(requestProductsDetails);
        }
    }




    /**
     * Toggles the wish list state of the shown product and records the result in the changed list.
     */
    public class AddWishListAsync extends BaseRestAsyncTask<Void, ResponseAddToWishList> {
        Dialog progressbarfull;
        RequestAddToWishList requestAddToWishList;

        public AddWishListAsync() {
            requestAddToWishList = new RequestAddToWishList();
            requestAddToWishList.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestAddToWishList.setRsa_client_id(getString(R.string.client_id));
            requestAddToWishList.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestAddToWishList.setProduct_id(productId);
            requestAddToWishList.setDevice_type(Utility.device_type);
            requestAddToWishList.setVersion(Utility.getAppVersion());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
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
            String toastMessage = Utility.showError(error, context);
            if (toastMessage != null) {
                AlertUtil.showInfoDialog(context, toastMessage);
            }

        }

        @Override
        public void onSuccess(ResponseAddToWishList response) {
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
                // Flips the local flag and the heart icon only after the server confirms. For
                // example, an empty heart (false) sends add, and success sets true and fills the
                // heart.
                if (!isWishList) {
                    isWishList = true;
                    imgAddWishList.setImageResource(R.mipmap.ic_heart_fill);
                } else {
                    isWishList = false;
                    imgAddWishList.setImageResource(R.mipmap.ic_heart_empty);
                }
                // Records the new flag together with this screen's current cart state, for the
                // caller to apply.
                storeChangedWishList(productId, isWishList);
            } else {
                if (!TextUtils.isEmpty(response.getMessage())) {
                    AlertUtil.showInfoDialog(context, response.getMessage());
                }
            }
        }

        @Override
        protected Result<ResponseAddToWishList> doInBackground(Void... params) {
            // Reads isWishList before onSuccess flips it, so the call matches the state the user
            // saw when tapping.
            if (!isWishList) {
                return PetesFreshApiService.getInstance().aogAddToWishlist(requestAddToWishList);
            } else {
                return PetesFreshApiService.getInstance().aogRemoveFromWishlist(requestAddToWishList);
            }

        }
    }

    // type 1: the product shown on this screen, type 2: an item in the similar products list
    public class RemoveCartAsync extends BaseRestAsyncTask<Void, ResponseAddToWishList> {
        /**
         * position is a row in similarProductArrayList for type 2, and -1 for type 1.
         */
        Dialog progressbarfull;
        RequestAddToWishList requestRemoveFromCart;
        int type, position;

        /**
         * The request holds the store, client, member and product ids but no quantity, because the
         * whole cart line is removed.
         */
        public RemoveCartAsync(int position, String productId, int type) {
            this.position = position;
            this.type = type;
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
            progressbarfull.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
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
            String toastMessage = Utility.showError(error, context);
            if (toastMessage != null) {
                AlertUtil.showInfoDialog(context, toastMessage);
            }

        }

        @Override
        public void onSuccess(ResponseAddToWishList response) {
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
                // Each successful removal lowers the shared count by exactly one, whatever the
                // quantity. Removing a product with quantity 3 takes the count from 5 to 4,
                // matching the add path, which raises it only when a product first enters the
                // cart.
                Utility.TOTAL_CART_ITEMS--;
                txtTotalItems.setText("" + Utility.TOTAL_CART_ITEMS);
                // Type 1 resets this screen to the add button with a quantity of 0. Type 2 marks
                // the row as not in the cart and redraws it. Both record the change with quantity
                // 0 and that product's current wish list flag.
                if (type == 1) {
                    relAddToCartContainer.setVisibility(View.VISIBLE);
                    relAddQtyContainer.setVisibility(View.GONE);
                    currentQty = 0;
                    storeChangedProduct(productId, false, 0, isWishList);
                } else if (type == 2) {
                    similarProductArrayList.get(position).setIn_cart("0");
                    similarProductListAdapter.notifyItemChanged(position);
                    storeChangedProduct(similarProductArrayList.get(position).getProduct_id(),
                            false, 0, similarProductArrayList.get(position).getIn_wishlist().equals("1"));
                }
            } else {
                if (!TextUtils.isEmpty(response.getMessage())) {
                    AlertUtil.showInfoDialog(context, response.getMessage());
                }
            }
        }

        @Override
        protected Result<ResponseAddToWishList> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().aogRemoveFromCart(requestRemoveFromCart);

        }
    }

    /**
     * Sets a product's cart quantity to the given total. The same task both adds a new product,
     * with quantity 1, and changes the quantity of one already in the cart.
     */
    public class AddToCartAsync extends BaseRestAsyncTask<Void, ResponseAddToProductInCart> {
        Dialog progressbarfull;
        RequestAddToCart requestAddToCart;
        /**
         * This currentQty hides the activity field and holds the requested quantity. onSuccess
         * copies it to the activity only after the server accepts it.
         */
        int type, position, currentQty;

        public AddToCartAsync(int position, String productId, int currentQty, int type) {
            this.position = position;
            this.type = type;
            this.currentQty = currentQty;
            requestAddToCart = new RequestAddToCart();
            requestAddToCart.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestAddToCart.setRsa_client_id(getString(R.string.client_id));
            requestAddToCart.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestAddToCart.setProduct_id(productId);
            // The quantity is sent as a string, so 3 becomes "3".
            requestAddToCart.setQty(String.valueOf(currentQty));
            // Custom options are sent only for this screen's product (type 1), and only when an
            // option is chosen, either preselected by the server or picked in the dialog. The
            // object maps customOptionId to the displayed value.
            if (type == 1 && !txtSubstitute.getText().toString().equals("Select Option")) {
                JsonObject jsonObject = new JsonObject();
                try {
                    jsonObject.addProperty(customOptionId, txtSubstitute.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                requestAddToCart.setCustom_options(jsonObject);
            }

            requestAddToCart.setDevice_type(Utility.device_type);
            requestAddToCart.setVersion(Utility.getAppVersion());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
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
            String toastMessage = Utility.showError(error, context);
            if (toastMessage != null) {
                AlertUtil.showInfoDialog(context, toastMessage);
            }

        }

        @Override
        public void onSuccess(ResponseAddToProductInCart response) {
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
                if (type == 2) {
                    // The shared count rises only when the row was not in the cart before, so a
                    // quantity change on a row already in the cart leaves it unchanged.
                    if (similarProductArrayList.get(position).getIn_cart().equals("0")) {
                        Utility.TOTAL_CART_ITEMS++;
                        txtTotalItems.setText("" + Utility.TOTAL_CART_ITEMS);
                    }
                    similarProductArrayList.get(position).setIn_cart("1");
                    similarProductArrayList.get(position).setQuantity(String.valueOf(currentQty));
                    similarProductListAdapter.notifyItemChanged(position);
                    storeChangedProduct(similarProductArrayList.get(position).getProduct_id(),
                            true, currentQty, similarProductArrayList.get(position).getIn_wishlist().equals("1"));
                } else {
                    // A visible add button means this product was not yet in the cart, so this
                    // success is its first add: the stepper replaces the button and the count
                    // rises by one. A change from 2 to 3 leaves the count alone.
                    if (relAddToCartContainer.getVisibility() == View.VISIBLE) {
                        relAddToCartContainer.setVisibility(View.GONE);
                        relAddQtyContainer.setVisibility(View.VISIBLE);
                        Utility.TOTAL_CART_ITEMS++;
                        txtTotalItems.setText("" + Utility.TOTAL_CART_ITEMS);
                    }
                    // Qualified with the outer class, because the task's own currentQty field
                    // hides the activity's.
                    ProductDetailsActivity.this.currentQty = currentQty;
                    txtQty.setText(String.valueOf(currentQty));
                    storeChangedProduct(productId, true, currentQty, isWishList);
                }
                // Saves the cart id from the response after every successful add or quantity
                // change.
                PrefUtils.setPrefUserCartId(context, response.getCart_id());

            } else {
                if (!TextUtils.isEmpty(response.getMessage())) {
                    AlertUtil.showInfoDialog(context, response.getMessage());
                }
            }
        }

        @Override
        protected Result<ResponseAddToProductInCart> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().aogAddToCart(requestAddToCart);
        }
    }


    @Override
    public void onBackPressed() {
        if (fromSimilarItem) {
            Intent intent = new Intent();
            intent.putExtra("changedProductDetailsList", changedProductDetailsList);
            intent.putExtra("totalItemInCart", Utility.TOTAL_CART_ITEMS);
            setResult(20, intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("changedProductDetailsList", changedProductDetailsList);
            setResult(2, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20 && resultCode == 20) {
            changedProductDetailsList = (ArrayList<SimilarProductsList>) data.getSerializableExtra("changedProductDetailsList");
            // The count text is refreshed from the static field, which the child already updated,
            // whenever the child sent its count.
            if(data.getIntExtra("totalItemInCart",-1)!=-1){
                txtTotalItems.setText(""+Utility.TOTAL_CART_ITEMS);
            }
            for (int i = 0; i < changedProductDetailsList.size(); i++) {
                // Data is an inner class of the response, so creating one needs an outer instance.
                // The object carries only the product id and is used to find the row through
                // Data's equality.
                ResponseSimilarProductList.Data similarProducts = new ResponseSimilarProductList().new Data();
                similarProducts.setProduct_id(changedProductDetailsList.get(i).getProductId());
                int index = similarProductArrayList.indexOf(similarProducts);
                if (index != -1) {
                    // The row flags are stored as the strings "1" and "0", and the quantity as the
                    // entry's string. Only that row is redrawn.
                    if (changedProductDetailsList.get(i).isWishList()) {
                        similarProductArrayList.get(index).setIn_wishlist("1");
                    } else {
                        similarProductArrayList.get(index).setIn_wishlist("0");
                    }
                    if (changedProductDetailsList.get(i).isAddToCart()) {
                        similarProductArrayList.get(index).setIn_cart("1");
                    } else {
                        similarProductArrayList.get(index).setIn_cart("0");
                    }
                    similarProductArrayList.get(index).setQuantity(changedProductDetailsList.get(i).getQty());
                    similarProductListAdapter.notifyItemChanged(index);
                }
                // An entry for this screen's own product, which the child may have changed through
                // its own similar list, updates the heart, the stepper and currentQty the same way
                // setDetails does. For example, addToCart true with qty "2" shows the stepper at
                // 2, so the next plus sends 3.
                if (productId.equals(changedProductDetailsList.get(i).getProductId())) {
                    if (changedProductDetailsList.get(i).isWishList()) {
                        isWishList = true;
                        imgAddWishList.setImageResource(R.mipmap.ic_heart_fill);
                    } else {
                        isWishList = false;
                        imgAddWishList.setImageResource(R.mipmap.ic_heart_empty);
                    }
                    if (changedProductDetailsList.get(i).isAddToCart()) {
                        if (relAddToCartContainer.getVisibility() == View.VISIBLE) {
                            relAddToCartContainer.setVisibility(View.GONE);
                            relAddQtyContainer.setVisibility(View.VISIBLE);
                        }
                        currentQty = Integer.parseInt(changedProductDetailsList.get(i).getQty());
                        txtQty.setText(String.valueOf(changedProductDetailsList.get(i).getQty()));
                    } else {
                        relAddToCartContainer.setVisibility(View.VISIBLE);
                        relAddQtyContainer.setVisibility(View.GONE);
                        currentQty = 0;
                    }
                }

            }
        }
    }
}
