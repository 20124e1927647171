/*
 * Robolectric tests of the Account screen and the screens its rows open, driven the way a person
 * would use them. Sign-in, activity start, click and task helpers come from ShopHarness, and each
 * test asserts on three things: the views, the user data PrefUtils stores, and the JSON state of
 * the shared test server. Several tests change that server state or preferences before starting a
 * screen, because the screens read them when they start. `Utility.isChangeStoreAndEcomStatus` is
 * static, so the store test leaves it false as it found it.
 */
package com.rsa.rsagroceryshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rsa.rsagroceryshop.models.RequestAddToWishList;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Account screen, the screens its rows open, and Support's contact, terms and privacy. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ShopHarness {

    /**
     * Email of the fixture member whose member number is 41000123 and whose PIN starts as 1234;
     * most tests sign in with it.
     */
    private static final String JANE = "jane@example.com";

    /**
     * Every list screen tested here uses the same `itemList` id, so one lookup serves them all.
     */
    private static ListView list(Activity screen) {
        return screen.findViewById(R.id.itemList);
    }

    /**
     * Counts zero when no adapter has been set yet, so a list that never loaded reads as empty
     * instead of throwing.
     */
    private static int rows(Activity screen) {
        return list(screen).getAdapter() == null ? 0 : list(screen).getAdapter().getCount();
    }

    /**
     * Finds the server's user record whose Email field matches. Tests read it to check saved edits
     * and change it to alter later responses.
     */
    private static JsonObject user(String email) {
        return server.user("Email", email);
    }

    /** Signs in as a person does and opens Account from Home's entry; returns Account's controller. */
    private ActivityController<AccountActivity> accountFromStart(String email, String pin) {
        // Goes through the real login screen rather than the `signIn` shortcut, so tests that
        // start here also exercise stored credentials and the Home entry.
        HomeActivity home = signInThroughLogin(email, pin);
        click(home.findViewById(R.id.relAccountContainer));
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Fails early if the Home entry opens anything other than Account.
        assertEquals(AccountActivity.class.getName(), intent.getComponent().getClassName());
        // The Account screen is built from the intent Home actually sent, so it receives whatever
        // extras Home put in.
        ActivityController<AccountActivity> account = Robolectric.buildActivity(AccountActivity.class, intent).setup();
        // Lets background requests started during setup finish before callers read the screen's
        // views.
        runTasks();
        return account;
    }

    /** Signs Jane in and opens the screen of an Account row. */
    private <T extends Activity> T openRow(int rowId, Class<T> screen) {
        // Uses the shortcut sign-in, since these tests only care about the screen behind the row.
        signIn(JANE, "1234");
        AccountActivity account = start(AccountActivity.class);
        click(account.findViewById(rowId));
        return next(account, screen);
    }

    @Test
    public void accountShowsStoreNameAndCardWithOnlineRowsAndLogsOut() {
        AccountActivity account = accountFromStart(JANE, "1234").get();
        assertEquals("Store - Main Street Market", text(account, R.id.txtStoreName));
        assertEquals("JANE MILLER", text(account, R.id.txtName));
        assertEquals("41000123", text(account, R.id.txtBarcodeNo));
        assertEquals(View.VISIBLE, account.findViewById(R.id.relMyOrderContainer).getVisibility());
        assertEquals(View.VISIBLE, account.findViewById(R.id.relWishlistContainer).getVisibility());
        click(account.findViewById(R.id.relAddressbookContainer));
        assertEquals("Coming soon..", ShadowToast.getTextOfLatestToast());
        click(account.findViewById(R.id.relLogoutContainer));
        assertEquals("Are you sure you want to logout?", dialogMessage());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnSave));
        Intent login = shadowOf(account).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Logging out clears the stored user's member number as well as returning to login.
        assertNull(PrefUtils.getUser(account).getMemberNumber());

        // A store without online shopping hides those rows; a refused card request shows the stored card.
        signIn("sam@example.com", "9876");
        // Must be set before the screen starts, because Account decides row visibility while it is
        // being set up.
        PrefUtils.setPrefStoreEcomStatus(account, false);
        user("sam@example.com").addProperty("UserToken", "expired");
        account = start(AccountActivity.class);
        // 41000456 is the second member's stored number, shown even though the card request was
        // refused.
        assertEquals("41000456", text(account, R.id.txtBarcodeNo));
        assertEquals(View.GONE, account.findViewById(R.id.relMyOrderContainer).getVisibility());
        assertEquals(View.GONE, account.findViewById(R.id.relAddressbookContainer).getVisibility());
    }

    @Test
    public void changePinChecksTheFieldsAndTheCurrentPinAndTheNextSignInUsesTheNewOne() {
        AccountActivity account = accountFromStart(JANE, "1234").get();
        click(account.findViewById(R.id.relChangePINContainer));
        ChangePinActivity pin = next(account, ChangePinActivity.class);
        EditText current = pin.findViewById(R.id.edtCurrentPin);
        EditText fresh = pin.findViewById(R.id.edtNewPin);
        EditText confirm = pin.findViewById(R.id.edtConfirmPin);
        // With every field empty only the current-PIN error is checked, so local checks stop at
        // the first empty field.
        click(pin.findViewById(R.id.txtSave));
        assertEquals("Please enter your current PIN", current.getError().toString());
        current.setText("1111");
        fresh.setText("4321");
        confirm.setText("4322");
        click(pin.findViewById(R.id.txtSave));
        assertEquals("The new PIN and its confirmation do not match", confirm.getError().toString());
        confirm.setText("4321");
        click(pin.findViewById(R.id.txtSave));
        // All three fields now pass the local checks, so the wrong current PIN is rejected by the
        // server and reported in a dialog, not as a field error.
        assertEquals("The current PIN you entered is incorrect.", dialogMessage());
        current.setText("1234");
        click(pin.findViewById(R.id.txtSave));
        assertTrue(pin.isFinishing());
        // A successful change closes the screen and replaces the stored PIN.
        assertEquals("4321", PrefUtils.getPrefUserPIN(pin));
        // The old PIN is now refused at login, which shows the server's copy changed too, not only
        // the preferences.
        signInThroughLogin(JANE, "1234");
        assertEquals("The email or PIN you entered is incorrect.", dialogMessage());
        signInThroughLogin(JANE, "4321");
        assertEquals("41000123", PrefUtils.getUser(pin).getMemberNumber());
    }

    @Test
    public void profileIsFilledFromTheStoredUserAndSavingRenamesTheMember() {
        ActivityController<AccountActivity> account = accountFromStart(JANE, "1234");
        click(account.get().findViewById(R.id.relEditProfileContainer));
        ProfileActivity profile = next(account.get(), ProfileActivity.class);
        assertEquals("Jane", text(profile, R.id.edtFirstName));
        assertEquals("Miller", text(profile, R.id.edtLastName));
        assertEquals(JANE, text(profile, R.id.edtEmail));
        EditText first = profile.findViewById(R.id.edtFirstName);
        // An empty required field is reported in one dialog covering first name, last name and
        // email, not as an error on the field.
        first.setText("");
        click(profile.findViewById(R.id.txtSave));
        assertEquals("Please enter your first name, last name and email.", dialogMessage());
        first.setText("Janet");
        ((EditText) profile.findViewById(R.id.edtPhone)).setText("5551234567");
        click(profile.findViewById(R.id.txtSave));
        assertTrue(profile.isFinishing());
        // The server record is renamed, and the phone entered alongside lands in the stored user.
        assertEquals("Janet", user(JANE).get("FirstName").getAsString());
        assertEquals("5551234567", PrefUtils.getUser(profile).getPhoneNumber());
    }

    @Test
    public void myOrdersListsTheMembersOrdersOrSaysThereAreNone() {
        MyOrderListActivity orders = openRow(R.id.relMyOrderContainer, MyOrderListActivity.class);
        // The fixture member starts with no orders.
        assertEquals("You have not placed any orders yet.", text(orders, R.id.txtNoData));
        // Orders are keyed by member number. Gson's lenient parser accepts the single quotes.
        server.state.add("orders", JsonParser.parseString(
                "{'41000123':[{'order_id':'1001','date':'2025-05-10','status':'Pending','total':'23.4'}]}"));
        // Restarted because the list is only fetched when the screen starts.
        orders = start(MyOrderListActivity.class);
        assertEquals(1, rows(orders));
        assertEquals("Order #1001 - Pending", text(row(list(orders), 0), android.R.id.text1));
        // The total string 23.4 is shown to two decimals as $23.40, after the date and three
        // spaces.
        assertEquals("2025-05-10   $23.40", text(row(list(orders), 0), android.R.id.text2));
    }

    @Test
    public void myWishlistListsRemovesAndOpensProducts() {
        signIn(JANE, "1234");
        // Adds products 101 and 102 through the API service before the screen opens, in that
        // order.
        for (String id : new String[]{"101", "102"}) {
            RequestAddToWishList add = new RequestAddToWishList();
            add.setMember_number("41000123");
            add.setProduct_id(id);
            PetesFreshApiService.getInstance().aogAddToWishlist(add);
        }
        MyWishListActivity wishlist = openRow(R.id.relWishlistContainer, MyWishListActivity.class);
        assertEquals(2, rows(wishlist));
        assertEquals("Gala Apples", text(row(list(wishlist), 0), R.id.txtTitle));
        assertEquals("$1.99", text(row(list(wishlist), 0), R.id.txtDetails));
        // Removing the first row, product 101, leaves only 102.
        click(row(list(wishlist), 0).findViewById(R.id.txtRemove));
        assertEquals(1, rows(wishlist));
        assertEquals("Honeycrisp Apples", text(row(list(wishlist), 0), R.id.txtTitle));
        list(wishlist).performItemClick(row(list(wishlist), 0), 0, 0);
        Intent details = shadowOf(wishlist).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Tapping a row opens product details with that row's product id.
        assertEquals("102", details.getStringExtra("productId"));
    }

    @Test
    public void choosingAnotherStoreSavesItAndHomeShowsShoppingOnReturn() {
        // Credentials go into preferences before Home is built. With this member's current store,
        // Home starts with the shopping cart hidden.
        PrefUtils.setPrefUserEmail(RuntimeEnvironment.getApplication(), "sam@example.com");
        PrefUtils.setPrefUserPIN(RuntimeEnvironment.getApplication(), "9876");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        runTasks();
        assertEquals(View.GONE, home.get().findViewById(R.id.relShoppingCart).getVisibility());
        MyStoreActivity stores = start(MyStoreActivity.class);
        // The member's current store is at position 1, so tapping position 0 is a real change.
        assertEquals(1, list(stores).getCheckedItemPosition());
        list(stores).performItemClick(row(list(stores), 0), 0, 0);
        runTasks();
        assertEquals(0, list(stores).getCheckedItemPosition());
        // The choice is saved both on the server record (store id 1) and in the stored user's
        // store name and online-shopping status.
        assertEquals("1", user("sam@example.com").get("ClientStoreId").getAsString());
        assertEquals("Main Street Market", PrefUtils.getUser(stores).getClientStoreName());
        assertTrue(PrefUtils.getPrefStoreEcomStatus(stores));
        assertTrue(Utility.isChangeStoreAndEcomStatus);
        // Only a pause and resume makes Home check the changed-store flag. Home then shows the
        // cart and clears the flag.
        home.pause().resume();
        runTasks();
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.relShoppingCart).getVisibility());
        assertFalse(Utility.isChangeStoreAndEcomStatus);
    }

    @Test
    public void locationsShowEachStoresAddressPhoneAndHours() {
        LocationActivity locations = openRow(R.id.relLocationsContainer, LocationActivity.class);
        assertEquals(2, rows(locations));
        assertEquals("Main Street Market", text(row(list(locations), 0), android.R.id.text1));
        // The second line joins address, phone and hours with line breaks.
        assertEquals("120 Main Street, Springfield, IL 62701\n(217) 555-0142\nMon-Sun 7:00 AM - 10:00 PM",
                text(row(list(locations), 0), android.R.id.text2));
    }

    @Test
    public void messagesAreListedAndDeletedOnce() {
        MessageActivity messages = openRow(R.id.relMessageContainer, MessageActivity.class);
        // The fixture member has two messages, Welcome first.
        assertEquals(2, rows(messages));
        View welcome = row(list(messages), 0);
        assertEquals("Welcome", text(welcome, R.id.txtTitle));
        click(welcome.findViewById(R.id.txtRemove));
        assertEquals(1, rows(messages));
        assertEquals("Double points", text(row(list(messages), 0), R.id.txtTitle));
        // Clicking the kept reference to the removed row asks to delete the same message again,
        // and the server answers that it is already gone.
        click(welcome.findViewById(R.id.txtRemove));
        assertEquals("This message has already been deleted.", dialogMessage());
        signIn("sam@example.com", "9876");
        messages = start(MessageActivity.class);
        // The second member has no messages, so the empty text is shown instead of a list.
        assertEquals(View.VISIBLE, messages.findViewById(R.id.txtNoData).getVisibility());
        assertEquals("You have no messages.", text(messages, R.id.txtNoData));
    }

    @Test
    public void supportOpensContactTermsAndPrivacyFromTheCompanySettings() {
        SupportActivity support = openRow(R.id.relSupportContainer, SupportActivity.class);
        click(support.findViewById(R.id.relSupportContainer));
        // Contact details come from the company settings, one row per field in a fixed order:
        // address, phone, email, hours, website.
        DynimicContactActivity contact = next(support, DynimicContactActivity.class);
        assertEquals("Contact Us", text(contact, R.id.txtToolbarTitle));
        assertEquals("120 Main Street, Springfield, IL 62701", text(row(list(contact), 0), android.R.id.text2));
        assertEquals("(217) 555-0100", text(row(list(contact), 1), android.R.id.text2));
        assertEquals("support@example.com", text(row(list(contact), 2), android.R.id.text2));
        assertEquals("Mon-Sun 7:00 AM - 10:00 PM", text(row(list(contact), 3), android.R.id.text2));
        assertEquals("www.example.com", text(row(list(contact), 4), android.R.id.text2));
        click(support.findViewById(R.id.relTermsContainer));
        ViewWebViewActivity terms = next(support, ViewWebViewActivity.class);
        assertEquals("Terms and Conditions", text(terms, R.id.txtToolbarTitle));
        // Both documents are loaded from paths resolved against the test server's address.
        assertEquals(server.abs("files/terms.html"), shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());
        click(support.findViewById(R.id.relPrivacyContainer));
        ViewWebViewActivity privacy = next(support, ViewWebViewActivity.class);
        assertEquals("Privacy Terms", text(privacy, R.id.txtToolbarTitle));
        assertEquals(server.abs("files/privacy.html"), shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
        click(support.findViewById(R.id.relFAQContainer));
        // FAQ is not implemented and only shows the toast.
        assertEquals("Coming soon..", ShadowToast.getTextOfLatestToast());
    }
}
