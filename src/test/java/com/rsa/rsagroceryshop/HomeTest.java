/*
 * Signs in through the login screen and checks what Home shows and does for two members whose
 * stores differ. It covers the store name, shopping entries, cart badge, deal and featured coupon
 * rows, clipping, the terms and zip-code prompts, search by typing, speech or barcode, and logout.
 * The in-process server's state and users are seeded or read directly around each action. Every
 * search entry is expected to start the product list with SearchText and ForSearch set, and
 * assertSearchStarted checks this by taking the next started intent.
 */
package com.rsa.rsagroceryshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rsa.rsagroceryshop.database.DatabaseHelper;
import com.rsa.rsagroceryshop.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;

/** Sign-in and Home, through HomeActivity's own code with the shop server in-process. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ShopHarness {

    private static final String JANE = "jane@example.com";

    private HomeActivity home() {
        // Signs in through the login screen instead of starting Home directly, so Home opens as it
        // would after a real sign-in.
        return signInThroughLogin(JANE, "1234");
    }

    private static void assertSearchStarted(Activity home, String text) {
        // Takes the intent off the queue, so every search needs its own call.
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductListByCategoryActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(text, search.getStringExtra("SearchText"));
        assertTrue(search.getBooleanExtra("ForSearch", false));
    }

    @Test
    public void signingInShowsTheStoreItsShoppingEntriesAndTheCartBadge() {
        // The cart is seeded with one line of quantity 2; the badge shows 1, so it counts lines.
        server.state.getAsJsonArray("products").add(JsonParser.parseString(
                "{'product_id':'h1','name':'Milk','price':'2.50','image':'files/milk.png'}"));
        JsonObject cart = server.memberState("carts", "41000123");
        cart.addProperty("cart_id", "77");
        cart.add("items", JsonParser.parseString("[{'product_id':'h1','qty':'2'}]"));
        HomeActivity home = home();
        assertEquals("Main Street Market", text(home, R.id.txtStoreName));
        assertEquals(View.VISIBLE, home.findViewById(R.id.relFindContainer).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.relShopByCategoryContainer).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.relShoppingCart).getVisibility());
        assertEquals("1", text(home, R.id.txtTotalItems));
        // No log message may contain Jane's user token.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, log.msg.contains("tok-jane-7f3a"));
        }
    }

    @Test
    public void aWrongPinShowsTheServersMessageAndAStoreWithoutOnlineShoppingHidesShopping() {
        // A wrong PIN shows the server's own message. Sam's store hides the find and cart entries.
        signInThroughLogin(JANE, "0000");
        assertEquals("The email or PIN you entered is incorrect.", dialogMessage());
        HomeActivity home = signInThroughLogin("sam@example.com", "9876");
        assertEquals("Lakeside Grocer", text(home, R.id.txtStoreName));
        assertEquals(View.GONE, home.findViewById(R.id.relFindContainer).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.relShoppingCart).getVisibility());
    }

    @Test
    public void homeListsTheDealsOfTheWeekAndTheFeaturedCoupons() {
        HomeActivity home = home();
        // Three deals and four featured coupons are listed. Days left read 3 days left, 1 day
        // left, and Expires today for the last deal, whose savings line is hidden.
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.dealOfTheWeekList)).getAdapter().getItemCount());
        assertEquals(4, ((RecyclerView) home.findViewById(R.id.featuredCouponsList)).getAdapter().getItemCount());
        View yogurt = row(home, R.id.dealOfTheWeekList, 0);
        assertEquals("$1.00 OFF", text(yogurt, R.id.txtProductMainTitle));
        assertEquals("Any Greek yogurt 4-pack", text(yogurt, R.id.txtProductDetails));
        assertEquals("SAVE $1.00", text(yogurt, R.id.txtProductOff));
        assertEquals("3 days left", text(yogurt, R.id.txtProductLeftDays));
        assertEquals("1 day left", text(row(home, R.id.dealOfTheWeekList, 1), R.id.txtProductLeftDays));
        View bananas = row(home, R.id.dealOfTheWeekList, 2);
        assertEquals("Bananas, per lb", text(bananas, R.id.txtProductDetails));
        assertEquals("Expires today", text(bananas, R.id.txtProductLeftDays));
        assertEquals(View.GONE, bananas.findViewById(R.id.txtProductOff).getVisibility());
        View coffee = row(home, R.id.featuredCouponsList, 1);
        assertEquals("Ground coffee, 12 oz or larger", text(coffee, R.id.txtProductDetails));
        assertEquals("10 days left", text(coffee, R.id.txtProductLeftDays));
        // The featured coffee row has 10 days left and loads its image.
        assertLoads(coffee.findViewById(R.id.imgProduct));
    }

    @Test
    public void aCouponClippedInOneListIsClippedInTheOtherAndStaysSo() {
        HomeActivity home = home();
        // This server array is read again after the clicks, so its contents show what clip and
        // unclip stored.
        JsonArray clipped = server.state.getAsJsonObject("clipped").getAsJsonArray("tok-jane-7f3a");
        assertFalse(clipped(home, R.id.featuredCouponsList, 0));
        // Coupon 9001 is in both lists, so clipping it in deals also marks the featured row, and a
        // newly started Home still shows it clipped.
        click(row(home, R.id.dealOfTheWeekList, 0).findViewById(R.id.relAddToCartContainer));
        assertTrue(clipped(home, R.id.dealOfTheWeekList, 0));
        assertTrue(clipped(home, R.id.featuredCouponsList, 0));
        assertEquals("[\"9001\"]", clipped.toString());
        home = start(HomeActivity.class);
        assertTrue(clipped(home, R.id.featuredCouponsList, 0));
        // Unclipping from featured clears both rows and empties the server list.
        click(row(home, R.id.featuredCouponsList, 0).findViewById(R.id.relRemoveToCartContainer));
        assertFalse(clipped(home, R.id.featuredCouponsList, 0));
        assertFalse(clipped(home, R.id.dealOfTheWeekList, 0));
        assertEquals(0, clipped.size());
    }

    @Test
    public void theZipCodePromptTakesOnlyFiveDigitsAndSavesThem() {
        JsonObject jane = server.user("Email", JANE);
        // Terms are marked accepted first, so the zip prompt is the first dialog.
        jane.addProperty("AcceptedTerms", true);
        home();
        assertEquals(server.state.getAsJsonObject("zipCodeSetting").get("Prompt").getAsString(), dialogMessage());
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText zip = dialog.findViewById(R.id.edtZipCodeNo);
        for (String wrong : new String[]{"", "6061"}) {
            // The error is cleared before each try, so the assertion sees an error set by this
            // click and not one left from the last.
            zip.setError(null);
            zip.setText(wrong);
            click(dialog.findViewById(R.id.btnOk));
            assertEquals("Please enter a 5 digit zip code", String.valueOf(zip.getError()));
            assertTrue(dialog.isShowing());
        }
        // Five digits close the dialog and save ZipCode on the user, and a later Home shows no
        // dialog.
        zip.setText("60614");
        click(dialog.findViewById(R.id.btnOk));
        assertFalse(dialog.isShowing());
        assertEquals("60614", jane.get("ZipCode").getAsString());
        start(HomeActivity.class);
        assertNull(dialogMessage());
    }

    @Test
    public void theTermsShowUntilAccepted() {
        home();
        String accept = "Please read and accept the updated terms and conditions to continue.";
        // The terms dialog joins a fixed intro and the server's terms text. Accepting closes it
        // and records AcceptedTerms, so the next Home moves on to the zip prompt.
        assertEquals(accept + "\n\n" + server.state.get("terms").getAsString(), dialogMessage());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnSave));
        assertNull(dialogMessage());
        assertTrue(server.user("Email", JANE).get("AcceptedTerms").getAsBoolean());
        start(HomeActivity.class);
        assertEquals(server.state.getAsJsonObject("zipCodeSetting").get("Prompt").getAsString(), dialogMessage());
    }

    @Test
    public void aTypedSearchOpensTheProductListAndIsRememberedOnce() {
        HomeActivity home = home();
        EditText find = home.findViewById(R.id.edtFind);
        // The same padded text is searched twice. Each search is trimmed and clears the field, but
        // history keeps one entry.
        for (int i = 0; i < 2; i++) {
            find.setText(" apple ");
            find.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            assertSearchStarted(home, "apple");
        }
        assertEquals("", find.getText().toString());
        assertEquals(1, new DatabaseHelper(home).getSearchHistoryCount());
        // Showing the keyboard swaps the scroll content for search history. Clear swaps it back
        // and empties the stored history.
        home.onKeyboardVisibilityListener.onVisibilityChanged(true);
        assertEquals(View.VISIBLE, home.findViewById(R.id.linSearchHistoryContainer).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.nestedScrollView).getVisibility());
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.searchHistoryList)).getAdapter().getItemCount());
        click(home.findViewById(R.id.txtClear));
        assertEquals(View.GONE, home.findViewById(R.id.linSearchHistoryContainer).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.nestedScrollView).getVisibility());
        assertEquals(0, new DatabaseHelper(home).getSearchHistoryCount());
    }

    @Test
    public void aSpokenSearchStartsTheSameSearch() {
        HomeActivity home = home();
        click(home.findViewById(R.id.imgMic));
        ShadowActivity.IntentForResult speech = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());
        // Only the first recognised phrase, milk, is searched.
        shadowOf(home).receiveResult(speech.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("milk", "mink"))));
        assertSearchStarted(home, "milk");
    }

    @Test
    public void aScannedCodeStartsTheSameSearch() {
        HomeActivity home = home();
        click(home.findViewById(R.id.imgBarcodeScan));
        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CustomScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanned code in SCAN_RESULT is searched as it is.
        shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "041234567890"));
        assertSearchStarted(home, "041234567890");
    }

    @Test
    public void backAsksAndLogsOut() {
        HomeActivity home = home();
        home.onBackPressed();
        // Confirming logout opens login with CLEAR_TASK set and clears the stored member number.
        assertEquals("Are you sure you want to logout?", dialogMessage());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnSave));
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(PrefUtils.getUser(home).getMemberNumber());
    }
}
