/*
 * Drives the shop screens end to end against the in-process shop server from ShopHarness. Before
 * each test the harness resets the server and Jane is signed in through the API; tests then open
 * screens with start and next, click views (which runs every queued AsyncTask) and check both what
 * the screens show and what the server stored in Jane's cart and wishlist. Private helpers lay out
 * RecyclerViews so rows are bound, answer voice and barcode requests with prepared intents, and
 * read server state under Jane's member key. Row views are looked up again after each click
 * because a click can rebind them.
 */
package com.rsa.rsagroceryshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.rsa.rsagroceryshop.utils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** Shopping: categories, product lists with search, paging and filters, details, cart and wishlist. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest extends ShopHarness {

    /**
     * Member key passed to server.memberState by cartLine and wishlist to read the signed-in
     * account's cart and wishlist.
     */
    private static final String JANE = "41000123";

    @Before
    public void signInJane() {
        signIn("jane@example.com", "1234");
    }

    @Test
    public void homeCategoryEntryListsCategoriesWithWeeklyAdFirst() {
        HomeActivity home = signInThroughLogin("jane@example.com", "1234");
        // click runs the pending tasks, so Home has recorded the intent it started before next
        // reads it.
        click(home.findViewById(R.id.relShopByCategoryContainer));
        ShopByCategoryListActivity shop = next(home, ShopByCategoryListActivity.class);
        RecyclerView categories = shop.findViewById(R.id.allCategoriesList);
        assertEquals(5, categories.getAdapter().getItemCount());
        // Position 0 is the weekly-ad entry and position 1 Produce; openCategory relies on these
        // positions.
        assertEquals("From Our Weekly Ad", text(row(categories, 0), R.id.txtCategoryName));
        assertEquals("Produce", text(row(categories, 1), R.id.txtCategoryName));
        click(row(categories, 1));
        ProductListByCategoryActivity produce = next(shop, ProductListByCategoryActivity.class);
        assertEquals("Produce", text(produce, R.id.txtToolbarTitle));
        assertEquals("24 Results", text(produce, R.id.txtTotalResult));
        // The category screen is still live, and each click records one more started intent, which
        // next consumes one at a time.
        click(row(categories, 0));
        ProductListByCategoryActivity weekly = next(shop, ProductListByCategoryActivity.class);
        assertEquals("9 Results", text(weekly, R.id.txtTotalResult));
    }

    @Test
    public void typedSpokenAndScannedSearchesListTheirProducts() {
        ShopByCategoryListActivity shop = start(ShopByCategoryListActivity.class);
        search(shop, "apple");
        ProductListByCategoryActivity typed = next(shop, ProductListByCategoryActivity.class);
        assertEquals("3 Results", text(typed, R.id.txtTotalResult));

        // The mic starts a recognizer for result; answer pops that request and delivers a
        // one-phrase result list.
        click(shop.findViewById(R.id.imgMic));
        answer(shop, spoken("pepper"));
        assertEquals("3 Results", text(next(shop, ProductListByCategoryActivity.class), R.id.txtTotalResult));

        // Granted before the click, so the barcode icon can go on to start its scanner for result,
        // which answer then fills with SCAN_RESULT.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(shop.findViewById(R.id.imgBarcode));
        answer(shop, new Intent().putExtra("SCAN_RESULT", "041900076412"));
        ProductListByCategoryActivity scanned = next(shop, ProductListByCategoryActivity.class);
        assertEquals("Whole Milk 1 gal", text(row(list(scanned), 0), R.id.txtProductName));

        // On the product list itself, voice and scan searches refresh the same list in place,
        // which is why typed is read directly and no next call follows.
        click(typed.findViewById(R.id.imgMic));
        answer(typed, spoken("milk"));
        assertEquals("2 Results", text(typed, R.id.txtTotalResult));
        click(typed.findViewById(R.id.imgBarcode));
        answer(typed, new Intent().putExtra("SCAN_RESULT", "033383001028"));
        assertEquals("Honeycrisp Apples", text(row(list(typed), 0), R.id.txtProductName));
        assertEquals("1 Results", text(typed, R.id.txtTotalResult));
    }

    @Test
    public void historyKeywordIsRecalledOrSearchedAndClearEmptiesIt() {
        ShopByCategoryListActivity shop = start(ShopByCategoryListActivity.class);
        search(shop, "apple");
        ProductListByCategoryActivity products = next(shop, ProductListByCategoryActivity.class);
        search(products, "pepper");
        assertEquals("3 Results", text(products, R.id.txtTotalResult));
        // Calls the screen's keyboard-visibility listener directly, as if the keyboard had opened,
        // which is what brings up the history list.
        products.onKeyboardVisibilityListener.onVisibilityChanged(true);
        RecyclerView history = products.findViewById(R.id.searchHistoryList);
        assertEquals(2, history.getAdapter().getItemCount());
        // Newest first: "pepper", searched last, is at 0 and "apple" at 1.
        assertEquals("pepper", text(row(history, 0), R.id.txtKeyword));
        // The arrow only copies the keyword into the search field; clicking the row itself (below)
        // runs the search and starts another list screen.
        click(row(history, 1).findViewById(R.id.txtBackFind));
        assertEquals("apple", text(products, R.id.edtFind));
        click(row(history, 1));
        assertEquals("3 Results", text(next(products, ProductListByCategoryActivity.class), R.id.txtTotalResult));
        click(products.findViewById(R.id.txtClear));
        assertEquals(View.GONE, products.findViewById(R.id.linSearchHistoryContainer).getVisibility());
        // Clear empties the stored history in the database, not only the visible list.
        assertEquals(0, products.databaseHelper.getSearchHistoryCount());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOfTwenty() {
        // Produce has 24 products and the first page holds 20.
        ProductListByCategoryActivity produce = openCategory(1);
        RecyclerView list = list(produce);
        assertEquals(20, list.getAdapter().getItemCount());
        // With no AOG address the next-page request fails and the list stays at 20.
        aogReachable(false);
        scrollToTheEnd(list);
        assertEquals(20, list.getAdapter().getItemCount());
        aogReachable(true);
        // Scrolls back up so the following scroll reaches the end anew and asks for the page
        // again.
        list.scrollBy(0, -1000);
        scrollToTheEnd(list);
        // The retried page adds the remaining 4: 20 + 4 = 24.
        assertEquals(24, list.getAdapter().getItemCount());
        assertEquals("Cherry Tomatoes", text(row(list, 23), R.id.txtProductName));
        assertEquals("24 Results", text(produce, R.id.txtTotalResult));
    }

    @Test
    public void aNextPageThatArrivesAfterANewSearchStartedIsAddedToTheOldList() {
        ProductListByCategoryActivity produce = openCategory(1);
        RecyclerView list = list(produce);
        // Reaching the end queues the page-2 task; idling only the main looper lets the scroll
        // listener run without running that task.
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        EditText find = produce.findViewById(R.id.edtFind);
        find.setText("apple");
        find.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // runNext runs just the oldest queued background task, the page-2 request, so its 4 rows
        // land first: 20 + 4 = 24, even though a search has already started.
        background.runNext();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(24, list.getAdapter().getItemCount());
        // Then the search's task runs and its 3 matches replace the list.
        runTasks();
        assertEquals("3 Results", text(produce, R.id.txtTotalResult));
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void rowsReusedForAProductWithoutAnImageShowNoImage() {
        // Blanks the image of the second seeded product in the server state before the screen
        // requests it.
        server.state.getAsJsonArray("products").get(1).getAsJsonObject().addProperty("image", "");
        ProductListByCategoryActivity produce = openCategory(1);
        // Position 0 has an image and 1 has none; the same holder is bound to both in turn.
        assertNoImageWhenReused(list(produce), 0, 1);
        click(row(list(produce), 0));
        ProductDetailsActivity details = next(produce, ProductDetailsActivity.class);
        // The similar-products list carries the two the other way round, so position 1 is the one
        // with the image.
        assertNoImageWhenReused(details.findViewById(R.id.similarProductList), 1, 0);
    }

    @Test
    public void filterPanelNarrowsTheListAndClearAllRestoresIt() {
        ProductListByCategoryActivity produce = openCategory(1);
        click(produce.findViewById(R.id.txtFilter));
        assertEquals("Produce", text(produce, R.id.txtDeptName));
        // Choosing the department fills the sub-department list.
        click(row((RecyclerView) produce.findViewById(R.id.departmentList), 0));
        RecyclerView subDepartments = produce.findViewById(R.id.subDepartmentList);
        assertEquals(5, subDepartments.getAdapter().getItemCount());
        assertEquals("Citrus", text(row(subDepartments, 1), R.id.txtFilterName));
        click(row(subDepartments, 1));
        // slidePrice also fires the stop-tracking callback, so the price choice takes effect as a
        // drag would.
        slidePrice(produce, 1);
        click(produce.findViewById(R.id.txtDialogApply));
        // Citrus plus the one-dollar price leaves 2 products; clicking the price-range row before
        // the next apply widens it back to 3.
        assertEquals("2 Results", text(produce, R.id.txtTotalResult));
        click(produce.findViewById(R.id.txtFilter));
        click(produce.findViewById(R.id.linPriceRange));
        click(produce.findViewById(R.id.txtDialogApply));
        assertEquals("3 Results", text(produce, R.id.txtTotalResult));

        click(produce.findViewById(R.id.txtFilter));
        // Clear All drops the department and price choices before the coupon and best-seller
        // toggles are set.
        click(produce.findViewById(R.id.txtClearAll));
        click(produce.findViewById(R.id.itemWithCouponContainer));
        click(produce.findViewById(R.id.linBestSeller));
        click(produce.findViewById(R.id.txtDialogApply));
        // Coupon together with best seller leaves a single product.
        assertEquals("1 Results", text(produce, R.id.txtTotalResult));
        assertEquals("Honeycrisp Apples", text(row(list(produce), 0), R.id.txtProductName));

        click(produce.findViewById(R.id.txtFilter));
        slidePrice(produce, 0);
        click(produce.findViewById(R.id.txtDialogApply));
        // A price of 0 dollars leaves nothing.
        assertEquals("0 Results", text(produce, R.id.txtTotalResult));
        click(produce.findViewById(R.id.txtFilter));
        click(produce.findViewById(R.id.txtClearAll));
        // Leaving the panel with its back arrow after Clear All brings back the full, unfiltered
        // 24.
        click(produce.findViewById(R.id.imgFilterBack));
        assertEquals("24 Results", text(produce, R.id.txtTotalResult));
        // Paging after the reset adds nothing beyond 24, so no page is appended twice.
        scrollToTheEnd(list(produce));
        assertEquals(24, list(produce).getAdapter().getItemCount());
    }

    @Test
    public void rowCartButtonsSetTheQuantityAndMinusAtOneRemoves() {
        ProductListByCategoryActivity produce = openCategory(1);
        RecyclerView list = list(produce);
        // The first add sets quantity 1 on the server and the header total to 1.
        click(row(list, 0).findViewById(R.id.txtAddToCart));
        assertEquals("1", text(produce, R.id.txtTotalItems));
        click(row(list, 0).findViewById(R.id.txtAddQty));
        click(row(list, 0).findViewById(R.id.txtAddQty));
        // 1 + 1 + 1 = 3, checked on the row and in the server's cart line for product 101.
        assertEquals("3", text(row(list, 0), R.id.txtQty));
        assertEquals("3", cartLine("101").get("qty").getAsString());
        click(row(list, 0).findViewById(R.id.txtRemoveQty));
        click(row(list, 0).findViewById(R.id.txtRemoveQty));
        assertEquals("1", cartLine("101").get("qty").getAsString());
        // Minus at 1 deletes the cart line instead of setting 0, and the row goes back to its add
        // button.
        click(row(list, 0).findViewById(R.id.txtRemoveQty));
        assertNull(cartLine("101"));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.txtAddToCart).getVisibility());
        assertEquals("0", text(produce, R.id.txtTotalItems));
    }

    @Test
    public void rowHeartTogglesTheWishlist() {
        RecyclerView list = list(openCategory(1));
        // Row 2 is product 103; the server's wishlist holds its id as a string.
        click(row(list, 2).findViewById(R.id.imgWishList));
        assertTrue(wishlist().contains(new JsonPrimitive("103")));
        click(row(list, 2).findViewById(R.id.imgWishList));
        assertEquals(0, wishlist().size());
    }

    @Test
    public void detailsHeartAloneKeepsTheRowInTheCart() {
        ProductListByCategoryActivity produce = openCategory(1);
        RecyclerView list = list(produce);
        click(row(list, 2).findViewById(R.id.txtAddToCart));
        click(row(list, 2));
        ProductDetailsActivity details = next(produce, ProductDetailsActivity.class);
        click(details.findViewById(R.id.imgAddWishList));
        // onBackPressed sets the details result; the test then hands it to the list with code 2
        // itself, as the comment further down explains.
        details.onBackPressed();
        produce.onActivityResult(2, 2, shadowOf(details).getResultIntent());
        // The row keeps its quantity control at 1 although on details only the heart changed.
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.linQtyContainer).getVisibility());
        assertEquals("1", text(row(list, 2), R.id.txtQty));
    }

    @Test
    public void detailsShowTheProductAndBackUpdatesTheListRows() {
        ProductListByCategoryActivity produce = openCategory(1);
        RecyclerView list = list(produce);
        click(row(list, 1));
        ProductDetailsActivity details = next(produce, ProductDetailsActivity.class);
        assertEquals("Honeycrisp Apples", text(details, R.id.txtProductMainTitle));
        assertEquals("$2.99", text(details, R.id.txtProductAmount));
        assertEquals("Limit 6", text(details, R.id.txtProductDetailMoreMoreMore));
        assertEquals("UPC: 033383001028", text(details, R.id.txtProductUPC));
        assertEquals("Department: Fruit", text(details, R.id.txtProductDept));
        assertEquals("Juicy and extra crisp.", text(details, R.id.txtDescription).trim());
        assertEquals(View.VISIBLE, details.findViewById(R.id.linDigitalCoupon).getVisibility());
        assertLoads(details.findViewById(R.id.imgProduct));

        // The substitute row opens a dialog list whose item 1 is "Same variety only".
        click(details.findViewById(R.id.relSubstituteContainer));
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        options.performItemClick(null, 1, 1);
        assertEquals("Same variety only", text(details, R.id.txtSubstitute));
        click(details.findViewById(R.id.relAddToCartContainer));
        // Add then plus gives quantity 2, and the choice is stored on the server line under
        // custom_options key "102-2".
        click(details.findViewById(R.id.imgAddQty));
        assertEquals("2", text(details.findViewById(R.id.relAddQtyContainer), R.id.txtQty));
        assertEquals("Same variety only", cartLine("102").getAsJsonObject("custom_options").get("102-2").getAsString());
        click(details.findViewById(R.id.imgAddWishList));

        RecyclerView similar = details.findViewById(R.id.similarProductList);
        // The similar list holds 11 products, with product 101 at position 0.
        assertEquals(11, similar.getAdapter().getItemCount());
        click(row(similar, 0).findViewById(R.id.txtAddToCart));
        // The header shows 2 for two cart lines (101 at 1 and 102 at 2), not the 3 units.
        assertEquals("2", text(details, R.id.txtTotalItems));
        // A product added from the similar list carries no substitute options.
        assertNull(cartLine("101").get("custom_options"));
        click(row(similar, 0));
        ProductDetailsActivity gala = next(details, ProductDetailsActivity.class);
        // Kept so the Gala result can be routed back to details under request code 20.
        Intent galaIntent = shadowOf(details).getNextStartedActivityForResult().intent;
        click(gala.findViewById(R.id.imgAddQty));
        gala.onBackPressed();
        // The Gala plus gives 1 + 1 = 2, and the returned result updates the similar row to match.
        shadowOf(details).receiveResult(galaIntent, 20, shadowOf(gala).getResultIntent());
        assertEquals("2", text(row(similar, 0), R.id.txtQty));
        details.onBackPressed();
        // Both details intents compare equal, so Robolectric's receiveResult would pick code 20.
        produce.onActivityResult(2, 2, shadowOf(details).getResultIntent());
        // Back on the list, rows 0 (101) and 1 (102) both show 2, and the total counts two lines.
        assertEquals("2", text(row(list, 0), R.id.txtQty));
        assertEquals("2", text(row(list, 1), R.id.txtQty));
        assertEquals(2, Utility.TOTAL_CART_ITEMS);

        // A later plus from the list row keeps the substitute choice already on the line.
        click(row(list, 1).findViewById(R.id.txtAddQty));
        assertEquals("Same variety only", cartLine("102").getAsJsonObject("custom_options").get("102-2").getAsString());
    }

    @Test
    public void aCartChangeThatFailsOnDetailsLeavesTheQuantityAsItWas() {
        ProductListByCategoryActivity produce = openCategory(1);
        click(row(list(produce), 1));
        ProductDetailsActivity details = next(produce, ProductDetailsActivity.class);
        click(details.findViewById(R.id.relAddToCartContainer));
        // With no AOG address this plus fails; the next one, once reachable, takes quantity from 1
        // to 2, not 3, so the failed step left no trace.
        aogReachable(false);
        click(details.findViewById(R.id.imgAddQty));
        aogReachable(true);
        click(details.findViewById(R.id.imgAddQty));
        assertEquals("2", cartLine("102").get("qty").getAsString());
        assertEquals("2", text(details.findViewById(R.id.relAddQtyContainer), R.id.txtQty));
    }

    @Test
    public void cartIconsInTheHeaderAndOnDetailsOpenTheCart() {
        ProductListByCategoryActivity dairy = openCategory(2);
        // assertStarted pops the started intent, so the later next call sees only the details
        // intent.
        click(dairy.findViewById(R.id.relShoppingCart));
        assertStarted(dairy, MyCartActivity.class);
        click(row(list(dairy), 0));
        ProductDetailsActivity details = next(dairy, ProductDetailsActivity.class);
        click(details.findViewById(R.id.relShoppingCart));
        assertStarted(details, MyCartActivity.class);
    }

    /**
     * Position 0 is the weekly ad and 1 Produce; each call builds a fresh category screen.
     */
    private ProductListByCategoryActivity openCategory(int position) {
        ShopByCategoryListActivity shop = start(ShopByCategoryListActivity.class);
        click(row((RecyclerView) shop.findViewById(R.id.allCategoriesList), position));
        return next(shop, ProductListByCategoryActivity.class);
    }

    /**
     * setProgress alone does not deliver onStopTrackingTouch, where the screen's listener acts, so
     * the test calls it and then runs the resulting tasks.
     */
    private void slidePrice(ProductListByCategoryActivity products, int dollars) {
        SeekBar price = products.findViewById(R.id.seekBarPriceRange);
        price.setProgress(dollars);
        shadowOf(price).getOnSeekBarChangeListener().onStopTrackingTouch(price);
        runTasks();
    }

    /**
     * Two passes: if the first appends a page, the second reaches the new end, which lets tests
     * see that no further page is added.
     */
    private void scrollToTheEnd(RecyclerView list) {
        for (int i = 0; i < 2; i++) {
            list.scrollBy(0, 100000);
            runTasks();
        }
    }

    private static RecyclerView list(Activity products) {
        return products.findViewById(R.id.productList);
    }

    /** The row view at this adapter position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // scrollToPosition only takes effect on layout, so the main looper is idled and the list
        // measured and laid out at a fixed 480 by 800; without this
        // findViewHolderForAdapterPosition can return null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void search(Activity screen, String keyword) {
        EditText find = screen.findViewById(R.id.edtFind);
        find.setText(keyword);
        find.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        runTasks();
    }

    /**
     * The recognizer result extra is a list, here holding one phrase.
     */
    private static Intent spoken(String words) {
        return new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(words)));
    }

    /** Answers the screen the activity started for result. */
    private void answer(Activity activity, Intent result) {
        // Pops the request the screen made, so the result can be matched to its request code.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Also pops the plain started-activity record of the same request, so a later next call
        // does not pick it up.
        shadowOf(activity).getNextStartedActivity();
        // Delivers RESULT_OK with the prepared data; runTasks then lets the search it triggers
        // finish.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, result);
        runTasks();
    }

    private static void assertStarted(Activity from, Class<?> screen) {
        // Consumes the next started intent and compares its target class by name.
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Scans the server's cart items by product_id string; returns null when the product has no
     * line, which the tests use to check removal.
     */
    private static JsonObject cartLine(String productId) {
        JsonObject cart = server.memberState("carts", JANE);
        for (JsonElement line : cart.getAsJsonArray("items")) {
            if (line.getAsJsonObject().get("product_id").getAsString().equals(productId)) {
                return line.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray wishlist() {
        // Items are product ids, matched by JsonPrimitive equality in the tests.
        return server.memberState("wishlists", JANE).getAsJsonArray("items");
    }
}
