/*
 * Shows the shop's department list and a search box that leads to product lists. On creation it
 * wires the listeners and starts GetAllCategoryListAsync. When that task succeeds it builds the
 * row list with a weekly-ad row in front and hands it to the adapter together with the subcategory
 * callback. A global-layout listener on the content root guesses keyboard visibility from the
 * visible window height, and shows the search-history panel in place of the department panel when
 * the keyboard opens and saved searches exist. Typed, scanned and spoken searches all end in
 * searchToProduct, which records the keyword and opens ProductListByCategoryActivity in search
 * mode.
 */
package com.rsa.rsagroceryshop;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.rsa.rsagroceryshop.Interface.SearchHistoryInterface;
import com.rsa.rsagroceryshop.adapter.SearchHistoryListAdapter;
import com.rsa.rsagroceryshop.adapter.ShopAllCategoryListAdapter;
import com.rsa.rsagroceryshop.async.BaseRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.database.DatabaseHelper;
import com.rsa.rsagroceryshop.models.RequestGetAllCategories;
import com.rsa.rsagroceryshop.models.ResponseGetAllCategories;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.view.WrapContentLinearLayoutManager;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import java.util.ArrayList;

import retrofit.RetrofitError;

public class ShopByCategoryListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this activity in initializeUI, then used by the inner task and every callback to
     * build intents, dialogs and adapters.
     */
    Context context;
    RecyclerView allCategoriesList, searchHistoryList;
    LinearLayout linDepartmentContainer, linSearchHistoryContainer;
    TextView txtClear;
    DatabaseHelper databaseHelper;

    /**
     * Rows shown by the category adapter, null until the first successful fetch that returns data;
     * its indexes match adapter positions, so displaySubcategoryByMainCat looks rows up by the
     * reported position.
     */
    ArrayList<ResponseGetAllCategories.Data> dataArrayList;

    /**
     * Only a holder for setKeyboardListener's argument, so it must be assigned through
     * setOnKeyboardVisibilityListener before setKeyboardListener runs.
     */
    OnKeyboardVisibilityListener onKeyboardVisibilityListener;
    SearchHistoryInterface searchHistoryInterface;
    SubcategoryListInterface subcategoryListInterface;

    /**
     * Request codes that let onRequestPermissionsResult and onActivityResult tell
     * camera-permission and speech results apart.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 200;
    private static final int VOICE_SEARCH_REQUEST_CODE = 1234;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is placed inside frameLayout from BaseActivity, next to inherited views such
        // as txtToolbarTitle, edtFind, imgBarcode and imgMic, which this class uses without
        // looking them up.
        getLayoutInflater().inflate(R.layout.activity_shop_by_category, frameLayout);

        initializeUI();
    }

    private void initializeUI() {
        context = this;
        databaseHelper = new DatabaseHelper(context);

        txtToolbarTitle.setText("Shop All Categories");

        // Callback handed to the category adapter in onSuccess; a tapped row either opens the
        // weekly-ad product list or passes that row's id and name on as the main category.
        setSubcategoryListInterface(new SubcategoryListInterface() {
            @Override
            public void displaySubcategoryByMainCat(int pos) {
                Intent intent;
                // Matching is by name, so the synthetic first row, and any server row with exactly
                // this name, opens the weekly-ad list with no category id.
                if (dataArrayList.get(pos).getName().equals("From Our Weekly Ad")) {
                    intent = new Intent(context, ProductListByCategoryActivity.class);
                    intent.putExtra("ForWeeklyAd", true);
                    startActivity(intent);
                } else {
                    intent = new Intent(context, ProductListByCategoryActivity.class);
                    intent.putExtra("mainCategoryId", dataArrayList.get(pos).getId());
                    intent.putExtra("mainCategoryName", dataArrayList.get(pos).getName());
                    startActivity(intent);
                }
            }
        });

        allCategoriesList = findViewById(R.id.allCategoriesList);
        allCategoriesList.setLayoutManager(new WrapContentLinearLayoutManager(context));

        searchHistoryList = findViewById(R.id.searchHistoryList);
        searchHistoryList.setLayoutManager(new WrapContentLinearLayoutManager(context));

        linDepartmentContainer = findViewById(R.id.linDepartmentContainer);

        linSearchHistoryContainer = findViewById(R.id.linSearchHistoryContainer);
        // Hidden at start; only the keyboard callback shows it, and only when saved searches
        // exist.
        linSearchHistoryContainer.setVisibility(View.GONE);

        txtClear = findViewById(R.id.txtClear);
        txtClear.setOnClickListener(this);

        // When the keyboard opens and at least one search is saved, history replaces the
        // departments and the adapter is rebuilt from the database each time.
        // searchHistoryInterface is read when the keyboard opens, after initializeUI has set it.
        // When the keyboard opens with no history, the panels stay as they are.
        setOnKeyboardVisibilityListener(new OnKeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                if (visible) {
                    if (databaseHelper.getSearchHistoryCount() > 0) {
                        linSearchHistoryContainer.setVisibility(View.VISIBLE);
                        linDepartmentContainer.setVisibility(View.GONE);
                        SearchHistoryListAdapter adapter = new SearchHistoryListAdapter(context,
                                databaseHelper.getAllSearchHistory(),
                                searchHistoryInterface);
                        searchHistoryList.setAdapter(adapter);
                    }
                } else {
                    linSearchHistoryContainer.setVisibility(View.GONE);
                    linDepartmentContainer.setVisibility(View.VISIBLE);
                }
            }
        });

        // Passes the field's current value, so this must follow setOnKeyboardVisibilityListener; a
        // listener assigned later is not picked up.
        setKeyboardListener(onKeyboardVisibilityListener);

        // History rows report back here: onSearchText opens a search, and onBackFindText copies
        // the keyword into the box with the cursor at the end so it can be edited.
        setSearchHistoryInterface(new SearchHistoryInterface() {
            @Override
            public void onSearchText(String keyword, String mainCategoryId, String mainCategoryName, String subCategoryId, String subCategoryName) {
                edtFind.setText("");
                Intent intent = new Intent(context, ProductListByCategoryActivity.class);
                intent.putExtra("ForSearch", true);
                intent.putExtra("SearchText", keyword);

                // Category extras are added only when non-empty, so the product screen finds them
                // absent rather than blank.
                if (!TextUtils.isEmpty(mainCategoryId)) {
                    intent.putExtra("mainCategoryId", mainCategoryId);
                    intent.putExtra("mainCategoryName", mainCategoryName);
                }
                if (!TextUtils.isEmpty(subCategoryId)) {
                    intent.putExtra("subCategoryIdFromSearch", subCategoryId);
                }
                startActivity(intent);
            }

            @Override
            public void onBackFindText(String keyword) {
                edtFind.setText(keyword.trim());
                edtFind.setSelection(edtFind.length());
            }
        });

        // Only the keyboard's search action is consumed; other actions return false and keep their
        // default handling.
        edtFind.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchToProduct(edtFind.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        imgBarcode.setOnClickListener(this);
        imgMic.setOnClickListener(this);

        // Started last, after subcategoryListInterface is set, because onSuccess hands that field
        // to the adapter.
        new GetAllCategoryListAsync().execute();
    }

    /**
     * Clears the box and adds the keyword to history only when it isn't already stored, so
     * repeated searches leave a single row, then opens search mode. Reached from the keyboard
     * search key, a barcode scan and a voice result.
     */
    private void searchToProduct(String keyWord) {
        edtFind.setText("");
        if (!databaseHelper.doesHistoryKeywordExistInTableFromHome(keyWord)) {
            databaseHelper.insertSearchHistoryFromHome(keyWord);
        }

        Intent intent = new Intent(context, ProductListByCategoryActivity.class);
        intent.putExtra("ForSearch", true);
        intent.putExtra("SearchText", keyWord);
        startActivity(intent);
    }

    /**
     * Uses the free-form language model; recognized text returns to onActivityResult under
     * VOICE_SEARCH_REQUEST_CODE.
     */
    private void startVoiceRecognitionActivity() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Voice searching...");
        startActivityForResult(intent, VOICE_SEARCH_REQUEST_CODE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBarcode:
                // Without camera permission it only requests it; on a grant
                // onRequestPermissionsResult calls performClick, so this branch runs again and the
                // scan starts.
                if (checkPermission()) {
                    IntentIntegrator integrator = new IntentIntegrator(this);
                    integrator.setOrientationLocked(false);
                    // Scanning runs in CustomScannerActivity with orientation unlocked, and its
                    // result comes back through onActivityResult.
                    integrator.setCaptureActivity(CustomScannerActivity.class);
                    integrator.initiateScan();
                } else {
                    requestPermission();
                }
                break;
            case R.id.txtClear:
                // After the helper's removeAll the departments come back at once, even while the
                // keyboard is still open.
                databaseHelper.removeAll();
                linSearchHistoryContainer.setVisibility(View.GONE);
                linDepartmentContainer.setVisibility(View.VISIBLE);
                break;
            case R.id.imgMic:
                startVoiceRecognitionActivity();
                break;
        }
    }

    private boolean checkPermission() {
        return (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CAMERA_PERMISSION_REQUEST_CODE:
                // An empty grantResults, as when the request is interrupted, counts as denied.
                boolean cameraAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (cameraAccepted) {
                    imgBarcode.performClick();
                } else {
                    Toast.makeText(getApplicationContext(), "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // parseActivityResult returns null for results not started by IntentIntegrator, so voice
        // results take the else branch here.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            if (result.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Scanned: " + result.getContents(), Toast.LENGTH_LONG).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }

        // Only this second parse acts on scanned content: non-empty contents become the keyword
        // passed to searchToProduct.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            if (scanResult.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Scanned: " + scanResult.getContents(), Toast.LENGTH_LONG).show();
                String search = scanResult.getContents();
                if (!TextUtils.isEmpty(search)) {
                    searchToProduct(search);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }

        // Voice results need both the matching request code and RESULT_OK; the first entry of the
        // recognizer's list is used as the keyword.
        if (requestCode == VOICE_SEARCH_REQUEST_CODE && resultCode == RESULT_OK) {
            ArrayList<String> matches = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            if (!matches.isEmpty()) {
                searchToProduct(matches.get(0));
            }
        }
    }

    /**
     * The constructor builds the request on the creating thread and doInBackground sends it.
     * Either onSuccess or onFailure then runs, and both close the progress dialog first.
     */
    public class GetAllCategoryListAsync extends BaseRestAsyncTask<Void, ResponseGetAllCategories> {
        RequestGetAllCategories requestGetAllCategories;
        Dialog progressbarfull;

        /**
         * Reads the saved user twice, once for the member number and once for the store id, and
         * adds the client id resource, device type and app version.
         */
        public GetAllCategoryListAsync() {
            requestGetAllCategories = new RequestGetAllCategories();
            requestGetAllCategories.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestGetAllCategories.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestGetAllCategories.setRsa_client_id(getString(R.string.client_id));
            requestGetAllCategories.setDevice_type(Utility.device_type);
            requestGetAllCategories.setVersion(Utility.getAppVersion());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Transparent, untitled, undimmed and not cancelable, so the back key and outside taps
            // leave it up; only the result handlers close it.
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
            // Any Exception or Error from dismiss is printed and swallowed; the field is cleared
            // after a successful dismiss, so a later check skips it.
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
            // showError gives the text to display or null; a dialog appears only for non-null
            // text.
            String errorMsg = Utility.showError(error, context);
            if (errorMsg != null) {
                AlertUtil.showInfoDialog(context, errorMsg);
            }
        }

        @Override
        public void onSuccess(ResponseGetAllCategories responseGetAllCategories) {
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
            // The status is compared with "success" ignoring case. Null or empty data leaves the
            // list without an adapter and shows no message; a non-success status shows the server
            // message only when it is non-empty.
            if (responseGetAllCategories.getStatus().equalsIgnoreCase("success")) {
                if (responseGetAllCategories.getData() != null && responseGetAllCategories.getData().size() > 0) {

                    dataArrayList = new ArrayList<>();

                    // Weekly ad entry is always shown first
                    // Data is an inner class, so it needs an enclosing instance. For example, 5
                    // server categories give a 6-row list, and tapping position 3 opens server
                    // item 2.
                    ResponseGetAllCategories.Data weeklyAdEntry = new ResponseGetAllCategories().new Data();
                    weeklyAdEntry.setName("From Our Weekly Ad");
                    dataArrayList.add(weeklyAdEntry);

                    dataArrayList.addAll(responseGetAllCategories.getData());

                    // The adapter reports taps by position through subcategoryListInterface;
                    // position 0 is the weekly-ad row.
                    ShopAllCategoryListAdapter adapter = new ShopAllCategoryListAdapter(context,
                            subcategoryListInterface,
                            dataArrayList);
                    allCategoriesList.setAdapter(adapter);
                }
            } else if (!TextUtils.isEmpty(responseGetAllCategories.getMessage())) {
                AlertUtil.showInfoDialog(context, responseGetAllCategories.getMessage());
            }
        }

        @Override
        protected Result<ResponseGetAllCategories> doInBackground(Void... params) {
            // Only sends the request built in the constructor, off the main thread.
            return PetesFreshApiService.getInstance().aogGetAllCategory(requestGetAllCategories);
        }
    }

    /**
     * Implemented in initializeUI; position indexes dataArrayList, weekly-ad row included.
     */
    public interface SubcategoryListInterface {
        void displaySubcategoryByMainCat(int position);
    }

    public void setSubcategoryListInterface(SubcategoryListInterface subcategoryListInterface) {
        this.subcategoryListInterface = subcategoryListInterface;
    }

    public void setSearchHistoryInterface(SearchHistoryInterface searchHistoryInterface) {
        this.searchHistoryInterface = searchHistoryInterface;
    }

    /**
     * Registers on the first child of android.R.id.content; each call adds another layout
     * listener.
     */
    public final void setKeyboardListener(final OnKeyboardVisibilityListener listener) {
        final View activityRootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

        ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private final int DefaultKeyboardDP = 100;

            // Lollipop includes button bar in the root. Add height of button bar (48dp) to maxDiff
            private final int EstimatedKeyboardDP = DefaultKeyboardDP + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0);
            private final Rect r = new Rect();
            // Starts false, so a first layout with the keyboard hidden reports nothing; the
            // listener fires only on a change.
            private boolean wasOpened;

            @Override
            public void onGlobalLayout() {

                // Convert the dp to pixels.
                int estimatedKeyboardHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EstimatedKeyboardDP, activityRootView.getResources().getDisplayMetrics());

                // Conclude whether the keyboard is shown or not.
                activityRootView.getWindowVisibleDisplayFrame(r);
                // Example: at density 2.0 and SDK 21 or later, 148dp gives 296px; a 1920px root
                // with a 1120px visible frame gives a difference of 800, at least 296, so the
                // keyboard counts as shown, while a difference of 96 counts as hidden.
                int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
                boolean isVisible = heightDiff >= estimatedKeyboardHeight;

                // Repeated states are skipped, so onVisibilityChanged runs once per change rather
                // than on every layout pass.
                if (isVisible == wasOpened) {
                    Log.d("Keyboard state", "Ignoring global layout change...");
                    return;
                }

                wasOpened = isVisible;

                listener.onVisibilityChanged(isVisible);
            }
        };

        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    public void setOnKeyboardVisibilityListener(OnKeyboardVisibilityListener onKeyboardVisibilityListener) {
        this.onKeyboardVisibilityListener = onKeyboardVisibilityListener;
    }

    public interface OnKeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }
}
