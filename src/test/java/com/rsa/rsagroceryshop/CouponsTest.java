/*
 * Exercises the coupon screens as Sam: coupon details opened from Home, from a department's coupon
 * list and from search, clipping from rows or details, the Wallet of clipped coupons and the
 * weekly ad. Tests seed or edit server.state before acting, and clippedOnServer reads the ids
 * stored under Sam's token to check each clip. Details screens are started for a result, so
 * clipInDetails opens them from the opener's queued intent and feeds their result back. Only after
 * that result is delivered should the opener's row show the new clip state.
 */
package com.rsa.rsagroceryshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Coupon details, Coupons, coupon search, Wallet and the weekly ad, with the shop server in-process. */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest extends ShopHarness {

    private static final String SAM = "sam@example.com";
    /**
     * Token that keys Sam's clipped ids in server.state, both when reading them and when seeding
     * the wallet.
     */
    private static final String TOKEN = "tok-sam-2c9d";

    private HomeActivity home() {
        return signInThroughLogin(SAM, "9876");
    }

    private static String clippedOnServer() {
        // Serialised as JSON text, so an empty list compares as "[]" and one id as ["9002"].
        return server.state.getAsJsonObject("clipped").getAsJsonArray(TOKEN).toString();
    }

    /** Opens the coupon details a row click started and hands their result back to the opener. */
    private void clipInDetails(Activity opener, String clipText) {
        // Takes the queued intent off the queue, so each call needs a new row click before it.
        ShadowActivity.IntentForResult opened = shadowOf(opener).getNextStartedActivityForResult();
        CouponDetailsActivity details = start(CouponDetailsActivity.class, opened.intent);
        click(details.findViewById(R.id.txtClip));
        assertEquals(clipText, text(details, R.id.txtClip));
        // Back ends the details screen, which returns the request code it was opened with as its
        // result code, as checked next.
        details.onBackPressed();
        assertEquals(opened.requestCode, shadowOf(details).getResultCode());
        // Results are not passed between activities under Robolectric, so this one is delivered by
        // hand and pending tasks run before the opener's rows are checked.
        shadowOf(opener).receiveResult(opened.intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        runTasks();
    }

    @Test
    public void aHomeCouponsDetailsClipAndUnclipItAndHomesRowFollows() {
        HomeActivity home = home();
        click(row(home, R.id.dealOfTheWeekList, 1).findViewById(R.id.detailsContainer));
        // Peeked, not taken, so the later clipInDetails call can take this same intent.
        ShadowActivity.IntentForResult opened = shadowOf(home).peekNextStartedActivityForResult();
        CouponDetailsActivity details = start(CouponDetailsActivity.class, opened.intent);
        // This coupon expires tomorrow, so the expected text is built from today's clock in
        // MM/dd/yyyy and holds on any run date.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals("Buy 1 Get 1 Free", text(details, R.id.txtProductMainTitle));
        assertEquals("Whole wheat sandwich bread, 20 oz", text(details, R.id.txtProductDetails));
        assertEquals("SAVE $2.99", text(details, R.id.txtProductOff));
        assertEquals("Expires " + new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(tomorrow.getTime()), text(details, R.id.txtProductLeftDays));
        assertEquals("Clip", text(details, R.id.txtClip));

        // Clipping in details turns the label into Unclip, stores 9002 and marks Home's row; the
        // second round undoes all three.
        clipInDetails(home, "Unclip");
        assertEquals("[\"9002\"]", clippedOnServer());
        assertTrue(clipped(home, R.id.dealOfTheWeekList, 1));
        click(row(home, R.id.dealOfTheWeekList, 1).findViewById(R.id.detailsContainer));
        clipInDetails(home, "Clip");
        assertEquals("[]", clippedOnServer());
        assertFalse(clipped(home, R.id.dealOfTheWeekList, 1));
        click(row(home, R.id.featuredCouponsList, 2).findViewById(R.id.detailsContainer));
        // Row 2 of the featured list opens a coupon whose savings read as a percentage.
        assertEquals("SAVE 20%", text(start(CouponDetailsActivity.class, shadowOf(home).getNextStartedActivityForResult().intent), R.id.txtProductOff));
    }

    @Test
    public void couponsListsTheDepartmentsWithCouponsAndEachDepartmentsCouponsToClipOpenAndSearch() {
        // Coupons entry 5 is removed before sign-in; the seven departments expected below, in that
        // order, follow from the coupons that remain.
        server.state.getAsJsonArray("coupons").remove(5);
        HomeActivity home = home();
        click(home.findViewById(R.id.relCouponsContainer));
        GetDepartmentWiseProductListActivity coupons = next(home, GetDepartmentWiseProductListActivity.class);
        ListView departments = coupons.findViewById(R.id.deptList);
        assertEquals(7, departments.getCount());
        assertEquals("Meat & Seafood", departments.getItemAtPosition(6));
        assertEquals("Pantry", departments.getItemAtPosition(5));
        // Pantry lists one coupon. Its row clip area stores 9004 at once, and unclipping goes
        // through details.
        shadowOf(departments).performItemClick(5);
        runTasks();
        assertEquals(1, ((RecyclerView) coupons.findViewById(R.id.couponList)).getAdapter().getItemCount());
        assertEquals("Ground coffee, 12 oz or larger", text(row(coupons, R.id.couponList, 0), R.id.txtProductDetails));
        click(row(coupons, R.id.couponList, 0).findViewById(R.id.relAddToCartContainer));
        assertTrue(clipped(coupons, R.id.couponList, 0));
        assertEquals("[\"9004\"]", clippedOnServer());
        click(row(coupons, R.id.couponList, 0).findViewById(R.id.detailsContainer));
        clipInDetails(coupons, "Clip");
        assertFalse(clipped(coupons, R.id.couponList, 0));
        assertEquals("[]", clippedOnServer());

        ((EditText) coupons.findViewById(R.id.edtSearch)).setText(" juice ");
        // Surrounding spaces are trimmed before the text is passed as SearchText.
        click(coupons.findViewById(R.id.txtSearch));
        assertEquals("juice", next(coupons, CouponSearchActivity.class).getIntent().getStringExtra("SearchText"));
    }

    @Test
    public void rowsReusedForACouponWithoutAnImageShowNoImage() {
        // Coupon 1 gets an empty image path, and reused rows are checked in Home, in the first
        // department's list and in a search for oz.
        server.state.getAsJsonArray("coupons").get(1).getAsJsonObject().addProperty("ImagePath", "");
        HomeActivity home = home();
        assertNoImageWhenReused(home.findViewById(R.id.dealOfTheWeekList), 0, 1);
        click(home.findViewById(R.id.relCouponsContainer));
        GetDepartmentWiseProductListActivity coupons = next(home, GetDepartmentWiseProductListActivity.class);
        shadowOf((ListView) coupons.findViewById(R.id.deptList)).performItemClick(0);
        runTasks();
        assertNoImageWhenReused(coupons.findViewById(R.id.couponList), 0, 1);
        assertNoImageWhenReused(search("oz").findViewById(R.id.couponList), 1, 0);
    }

    private CouponSearchActivity search(String text) {
        // Starts search directly with the SearchText extra the coupon list passes.
        return start(CouponSearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), CouponSearchActivity.class)
                .putExtra("SearchText", text));
    }

    private static int results(CouponSearchActivity search) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) search.findViewById(R.id.couponList)).getAdapter();
        // A missing adapter counts as zero results.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Test
    public void searchFindsCouponsByTheirTextToClipAndOpenAndSaysWhenNoneMatch() {
        signIn(SAM, "9876");
        CouponSearchActivity yogurt = search("yogurt 4-pack");
        // One coupon matches. Clipping from the row stores 9001, and unclipping in details clears
        // the row again.
        assertEquals(1, results(yogurt));
        click(row(yogurt, R.id.couponList, 0).findViewById(R.id.relAddToCartContainer));
        assertTrue(clipped(yogurt, R.id.couponList, 0));
        assertEquals("[\"9001\"]", clippedOnServer());
        click(row(yogurt, R.id.couponList, 0).findViewById(R.id.detailsContainer));
        clipInDetails(yogurt, "Clip");
        assertFalse(clipped(yogurt, R.id.couponList, 0));

        CouponSearchActivity none = search("caviar");
        // No match leaves zero rows and shows the no-data message.
        assertEquals(0, results(none));
        assertEquals(View.VISIBLE, none.findViewById(R.id.txtNoData).getVisibility());
    }

    @Test
    public void walletListsTheClippedCouponsToRemoveAndShowsTheCardFallingBackToTheStoredUser() {
        // Two ids are seeded before sign-in so the wallet lists both.
        server.state.add("clipped", JsonParser.parseString("{'" + TOKEN + "':['9005','9001']}"));
        HomeActivity home = home();
        click(home.findViewById(R.id.relWalletContainer));
        WalletActivity wallet = next(home, WalletActivity.class);
        assertEquals("SAM ORTIZ", text(wallet, R.id.txtName));
        assertEquals("41000456", text(wallet, R.id.txtBarcodeNo));
        assertLoads(wallet.findViewById(R.id.imgBarcode));
        assertEquals(2, ((RecyclerView) wallet.findViewById(R.id.couponList)).getAdapter().getItemCount());
        // Row 0 is the yogurt coupon, 9001, so removing it leaves only 9005 on the server.
        assertEquals("$1.00 OFF", text(row(wallet, R.id.couponList, 0), R.id.txtCouponTitle));
        assertEquals("Any Greek yogurt 4-pack", text(row(wallet, R.id.couponList, 0), R.id.txtCouponDetails));
        click(row(wallet, R.id.couponList, 0).findViewById(R.id.txtRemove));
        assertEquals(1, ((RecyclerView) wallet.findViewById(R.id.couponList)).getAdapter().getItemCount());
        assertEquals("[\"9005\"]", clippedOnServer());
        // A wallet started after the server list is emptied shows the no-data message.
        server.state.getAsJsonObject("clipped").add(TOKEN, new JsonArray());
        assertEquals(View.VISIBLE, start(WalletActivity.class).findViewById(R.id.txtNoData).getVisibility());

        // With the server token expired, the wallet shows the session message but still shows the
        // barcode number from the user stored on the device.
        server.user("Email", SAM).addProperty("UserToken", "expired");
        WalletActivity offline = start(WalletActivity.class);
        assertEquals("Your session has expired. Please login again.", dialogMessage());
        assertEquals("41000456", text(offline, R.id.txtBarcodeNo));
    }

    @Test
    public void theWeeklyAdShowsTheMembersStorePagesWithTitles() {
        HomeActivity home = home();
        click(home.findViewById(R.id.relWeeklyAdContainer));
        WeeklyAdActivity weeklyAd = next(home, WeeklyAdActivity.class);
        // Only pages for Sam's store are listed: one page with its title and a loading image.
        ViewGroup pages = weeklyAd.findViewById(R.id.linPages);
        assertEquals(1, pages.getChildCount());
        assertEquals("Page 1: Bakery & dairy", text(pages.getChildAt(0), R.id.txtPageTitle));
        assertLoads(pages.getChildAt(0).findViewById(R.id.imgPage));
        // Without the pages under key 2, a new weekly ad screen shows the no-data message.
        server.state.getAsJsonObject("weeklyAd").remove("2");
        assertEquals(View.VISIBLE, start(WeeklyAdActivity.class).findViewById(R.id.txtNoData).getVisibility());
    }
}
