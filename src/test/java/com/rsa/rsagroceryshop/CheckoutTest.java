/*
 * Drives the path from cart to placed order through the app's screens, with the shop server's
 * state held in server.state and edited directly by the tests. Before each test, fillCart signs
 * Jane in and seeds a two-line cart worth 29.00. The static helpers chain the screens in order:
 * toTimeSlot opens the cart and taps checkout, toReview picks a store-pickup slot and continues,
 * and toPayment enters a contact number and continues to payment. Store settings are changed
 * through store() before the screen that should show them is started. Saved orders and carts are
 * read back from the same state after an action.
 */
package com.rsa.rsagroceryshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rsa.rsagroceryshop.utils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Cart and checkout: cart lines, time slots, delivery address, order review, pay at pickup. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends ShopHarness {

    /**
     * Member number that keys the seeded cart in server.state; orders() and the cart-cleared check
     * use the same key.
     */
    static final String MEMBER = "41000123";

    /** Jane signed in with 2 x 12.50 and 1 x 4.00 in her cart (items 29.00). */
    static void fillCart(ShopHarness h) {
        // Seeds everything before any screen starts, so the cart screen loads these rows from the
        // server. Items total: 2 x 12.50 = 25.00, plus 1 x 4.00, gives 29.00.
        h.signIn("jane@example.com", "1234");
        JsonArray products = server.state.getAsJsonArray("products");
        products.add(JsonParser.parseString("{product_id:'t1',name:'Coffee Beans',price:'12.50',image:'files/t1.png'}"));
        products.add(JsonParser.parseString("{product_id:'t2',name:'Oat Milk',price:'4.00',image:'files/t2.png'}"));
        // Two distinct lines holding three units; the badge count asserted later is 2, so it
        // counts lines, not units.
        server.state.getAsJsonObject("carts").add(MEMBER, JsonParser.parseString(
                "{cart_id:'77',items:[{product_id:'t1',qty:2},{product_id:'t2',qty:1}]}"));
    }

    /**
     * Checkout settings of the store keyed "1"; tests add or remove properties here before
     * starting the screen that should read them.
     */
    static JsonObject store() {
        return server.state.getAsJsonObject("checkout_stores").getAsJsonObject("1");
    }

    static void clickItem(ShopHarness h, ListView list, int position) {
        // Passes the position as both position and id, then runs pending tasks so any work posted
        // by the click is done before the caller asserts.
        list.performItemClick(row(list, position), position, position);
        h.runTasks();
    }

    static TimeSlotActivity toTimeSlot(ShopHarness h) {
        MyCartActivity cart = h.start(MyCartActivity.class);
        h.click(cart.findViewById(R.id.txtCheckout));
        return h.next(cart, TimeSlotActivity.class);
    }

    /** Chooses pickup or delivery, then the first slot of the first day. */
    static void chooseSlot(ShopHarness h, TimeSlotActivity ts, int method) {
        // The method is tapped first, then each RecyclerView is measured and laid out by hand,
        // because its rows only exist after layout and getChildAt(0) would otherwise find nothing.
        h.click(ts.findViewById(method));
        RecyclerView days = ts.findViewById(R.id.recHomeDeliveryList);
        layout(days);
        // Slots are a list nested inside the first day's row, so they can be laid out only after
        // the outer list has built that row.
        RecyclerView slots = days.getChildAt(0).findViewById(R.id.timeListView);
        layout(slots);
        h.click(slots.getChildAt(0));
    }

    static void layout(View view) {
        // Exactly 720 wide and at most 2000 high, then laid out at the measured height, which
        // makes room for at least the first row.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 720, view.getMeasuredHeight());
    }

    /**
     * Store pickup needs no delivery address, so Continue goes straight to the order review.
     */
    static OrderReviewActivity toReview(ShopHarness h) {
        TimeSlotActivity ts = toTimeSlot(h);
        chooseSlot(h, ts, R.id.relStorePickup);
        h.click(ts.findViewById(R.id.relContinue));
        return h.next(ts, OrderReviewActivity.class);
    }

    /** From the cart to the payment screen by pickup, the store's coupons taken away. */
    static ChoosePaymentActivity toPayment(ShopHarness h) {
        // With no coupons left, Continue on the review goes to payment directly; an unapplied
        // coupon would first open the coupon list, as orderReviewTotalsFollowFeesTipAndCoupons
        // shows.
        store().add("coupons", new JsonArray());
        OrderReviewActivity review = toReview(h);
        ((TextView) review.findViewById(R.id.edtContactNo)).setText("2175550199");
        // Ten digits pass the review's contact check, while an empty or 8-digit number is refused.
        h.click(review.findViewById(R.id.relContinue));
        return h.next(review, ChoosePaymentActivity.class);
    }

    static JsonObject lastOrder() {
        // Call only once the member has an order: on an empty list the index is -1 and get fails.
        return orders().get(orders().size() - 1).getAsJsonObject();
    }

    static JsonArray orders() {
        JsonObject all = server.state.getAsJsonObject("orders");
        // Falls back to an empty array when there is no orders object or no entry for the member,
        // so orders().size() is 0 before the first order.
        return all != null && all.has(MEMBER) ? all.getAsJsonArray(MEMBER) : new JsonArray();
    }

    @Before
    public void cart() {
        // Every test starts from the same signed-in 29.00 cart.
        fillCart(this);
    }

    @Test
    public void myCartChangesQuantitiesRemovesAndEmpties() {
        MyCartActivity cart = start(MyCartActivity.class);
        ListView list = cart.findViewById(R.id.cartList);
        assertEquals(2, list.getAdapter().getCount());
        // The row shows its unit price, and the line total is 2 x 12.50 = 25.00.
        assertEquals("Coffee Beans\n$12.50 each", ((TextView) row(list, 0).findViewById(R.id.txtName)).getText().toString());
        assertEquals("$25.00", ((TextView) row(list, 0).findViewById(R.id.txtRowTotal)).getText().toString());
        assertEquals("Item subtotal: $29.00", text(cart, R.id.txtSubTotal));
        assertEquals(2, Utility.TOTAL_CART_ITEMS);

        // Plus raises Coffee Beans to 3, so the subtotal becomes 3 x 12.50 + 4.00 = 41.50.
        click(row(list, 0).findViewById(R.id.txtPlus));
        assertEquals("3", ((TextView) row(list, 0).findViewById(R.id.txtQty)).getText().toString());
        assertEquals("Item subtotal: $41.50", text(cart, R.id.txtSubTotal));
        // Minus on Oat Milk's quantity of 1 drops the whole line rather than showing 0, leaving
        // one row.
        click(row(list, 1).findViewById(R.id.txtMinus));
        assertEquals(1, list.getAdapter().getCount());
        // Removing the last line shows the empty message, hides checkout and resets the badge
        // count to 0.
        click(row(list, 0).findViewById(R.id.txtRemove));

        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.txtNoData).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.txtCheckout).getVisibility());
        assertEquals(0, Utility.TOTAL_CART_ITEMS);
    }

    @Test
    public void timeSlotAsksForMethodMinimumAndSlot() {
        // The minimum of 40.00 is above the 29.00 cart, so delivery is refused at Continue while
        // pickup is not.
        store().addProperty("MinimumDeliveryOrderAmount", "40.00");
        TimeSlotActivity ts = toTimeSlot(this);
        // Three Continues give three different dialogs in turn: no method chosen, delivery below
        // the minimum, then pickup with no slot.
        click(ts.findViewById(R.id.relContinue));
        assertEquals("Please choose store pickup or delivery", dialogMessage());
        click(ts.findViewById(R.id.relHomeDelivery));
        click(ts.findViewById(R.id.relContinue));
        assertEquals("Your cart total amount should be greater then OR equal to $40.0 minimum delivery amount.", dialogMessage());
        click(ts.findViewById(R.id.relStorePickup));
        click(ts.findViewById(R.id.relContinue));
        assertEquals("Please select pickup time slot", dialogMessage());
        // A pickup slot is chosen, then delivery with a delivery slot, then pickup is tapped
        // again. The intent still carries store_pickup slot data, so the pickup slot stayed chosen
        // while delivery was selected.
        chooseSlot(this, ts, R.id.relStorePickup);
        chooseSlot(this, ts, R.id.relHomeDelivery);
        click(ts.findViewById(R.id.relStorePickup));
        click(ts.findViewById(R.id.relContinue));
        Intent review = shadowOf(ts).getNextStartedActivity();
        assertEquals("store_pickup", review.getStringExtra("shipping_method"));
        assertTrue(review.getStringExtra("shipping_method_data").startsWith("store_pickup|"));
        // The seeded cart id 77 is passed on to the review.
        assertEquals("77", review.getStringExtra("cartId"));

        // With delivery turned off, the delivery choice shows a message in place of slots and
        // hides Continue.
        store().addProperty("allow_delivery", "0");
        TimeSlotActivity noDelivery = toTimeSlot(this);
        click(noDelivery.findViewById(R.id.relHomeDelivery));
        assertEquals("No delivery time slots are available.", text(noDelivery, R.id.txtDeliveryDetails));
        assertEquals(View.GONE, noDelivery.findViewById(R.id.relContinueContainer).getVisibility());
    }

    @Test
    public void deliveryAddressIsChosenOrAddedThenReviewed() {
        TimeSlotActivity ts = toTimeSlot(this);
        chooseSlot(this, ts, R.id.relHomeDelivery);
        click(ts.findViewById(R.id.relContinue));
        ChooseDeliveryAddressActivity addresses = next(ts, ChooseDeliveryAddressActivity.class);
        ListView list = addresses.findViewById(R.id.addressList);
        // Jane starts with one saved address; Continue with none selected is refused.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("12 Oak Lane, Springfield, Illinois 62704", list.getAdapter().getItem(0));
        click(addresses.findViewById(R.id.txtContinue));
        assertEquals("Please select delivery address", dialogMessage());

        click(addresses.findViewById(R.id.txtAddNew));
        ShadowActivity.IntentForResult added = shadowOf(addresses).getNextStartedActivityForResult();
        // The form is started with the intent the address list queued, so it sees the extras the
        // list set, such as the title checked next.
        AddNewAddress add = start(AddNewAddress.class, added.intent);
        assertEquals("Add New shipping address", text(add, R.id.txtToolbarTitle));
        // Each Save stops at the first bad field in the order address, state, zip, contact, so
        // fixing one moves the error on to the next field.
        click(add.findViewById(R.id.txtSave));
        assertEquals("Please enter address", ((TextView) add.findViewById(R.id.edtAddress)).getError().toString());
        ((TextView) add.findViewById(R.id.edtAddress)).setText("5 Elm Court");
        ((TextView) add.findViewById(R.id.edtCity)).setText("Iowa City");
        click(add.findViewById(R.id.txtSave));
        assertEquals("Please choose state", dialogMessage());
        click(add.findViewById(R.id.relStateContainer));
        // Row 2 of the state dialog gives Iowa, as the saved address text below shows.
        clickItem(this, ShadowDialog.getLatestDialog().findViewById(R.id.listView), 2);
        ((TextView) add.findViewById(R.id.edtZipCodeNo)).setText("5224");
        // A 4-digit zip is refused; 52240 is accepted on the next Save.
        click(add.findViewById(R.id.txtSave));
        assertEquals("Please enter a 5 digit zip code", ((TextView) add.findViewById(R.id.edtZipCodeNo)).getError().toString());
        ((TextView) add.findViewById(R.id.edtZipCodeNo)).setText("52240");
        click(add.findViewById(R.id.txtSave));
        assertEquals("Please enter contact no", ((TextView) add.findViewById(R.id.edtContact)).getError().toString());
        ((TextView) add.findViewById(R.id.edtContact)).setText("3195550100");
        click(add.findViewById(R.id.txtSave));
        assertEquals("Address saved successfully.", dialogMessage());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        // After OK on the success dialog the form ends with result code 2.
        assertEquals(2, shadowOf(add).getResultCode());

        // Robolectric does not pass results between activities, so the form's code is delivered to
        // the list by hand; after pending tasks run, the new address is listed second.
        shadowOf(addresses).receiveResult(added.intent, 2, new Intent());
        runTasks();
        assertEquals("5 Elm Court, Iowa City, Iowa 52240", list.getAdapter().getItem(1));
        clickItem(this, list, 1);
        click(addresses.findViewById(R.id.txtContinue));
        OrderReviewActivity review = next(addresses, OrderReviewActivity.class);
        // The new address's id 3 and the delivery method reach the review, and the items total
        // stays 29.00.
        assertEquals("3", review.getIntent().getStringExtra("shipping_address_id"));
        assertEquals("delivery", review.getIntent().getStringExtra("shipping_method"));
        assertEquals("$29.00", text(review, R.id.txtItemsTotal));
    }

    @Test
    public void orderReviewTotalsFollowFeesTipAndCoupons() {
        OrderReviewActivity review = toReview(this);
        // Expected total with no tip or coupon: 29.00 items + 0.58 + 1.50 order fee = 31.08.
        assertEquals("$29.00", text(review, R.id.txtItemsTotal));
        assertEquals("$0.58", text(review, R.id.txtCostPlusFee));
        assertEquals("$1.50", text(review, R.id.txtOrderFee));
        assertEquals("$31.08", text(review, R.id.txtFinalTotal));
        ((TextView) review.findViewById(R.id.edtTipAmt)).setText("2");
        // Typing a tip updates the total as it is typed: 31.08 + 2.00 = 33.08.
        assertEquals("$33.08", text(review, R.id.txtFinalTotal));
        // Curbside shows its label, and row 0 of the action dialog sets Call Me.
        click(review.findViewById(R.id.relCurbSideOption));
        assertEquals(View.VISIBLE, review.findViewById(R.id.lblCurbsidePickup).getVisibility());
        click(review.findViewById(R.id.relActionContainer));
        clickItem(this, ShadowDialog.getLatestDialog().findViewById(R.id.listView), 0);
        assertEquals("Call Me", text(review, R.id.txtAction));

        // The contact number is checked on Continue: empty and 8-digit numbers get different
        // errors, and 10 digits pass.
        click(review.findViewById(R.id.relContinue));
        assertEquals("Please enter contact number.", ((TextView) review.findViewById(R.id.edtContactNo)).getError().toString());
        ((TextView) review.findViewById(R.id.edtContactNo)).setText("21755501");
        click(review.findViewById(R.id.relContinue));
        assertEquals("Please enter 10 digit contact no.", ((TextView) review.findViewById(R.id.edtContactNo)).getError().toString());
        ((TextView) review.findViewById(R.id.edtContactNo)).setText("2175550199");
        click(review.findViewById(R.id.relContinue));

        // An unapplied coupon sends Continue to the coupon list first.
        PlaceOrderCouponListActivity coupons = next(review, PlaceOrderCouponListActivity.class);
        ListView list = coupons.findViewById(R.id.couponList);
        // No coupon starts checked. Choosing row 0 and Apply records CK5 for the member on the
        // server and sets the result code the review expects.
        assertFalse(list.isItemChecked(0));
        clickItem(this, list, 0);
        click(coupons.findViewById(R.id.txtApply));
        assertEquals(OrderReviewActivity.REQUEST_CODE_COUPON_APPLIED, shadowOf(coupons).getResultCode());
        assertEquals("[\"CK5\"]", server.state.getAsJsonObject("applied_coupons").getAsJsonObject(MEMBER).get("ids").toString());
        // The coupon result is handed back with the intent the review queued, read with peek so it
        // stays queued.
        shadowOf(review).receiveResult(shadowOf(review).peekNextStartedActivityForResult().intent, OrderReviewActivity.REQUEST_CODE_COUPON_APPLIED, shadowOf(coupons).getResultIntent());
        assertEquals("$5.00", text(review, R.id.txtDiscount));
        // A 5.00 discount gives 33.08 - 5.00 = 28.08, and the payment screen's order request
        // carries that same total.
        assertEquals("$28.08", text(review, R.id.txtFinalTotal));
        click(review.findViewById(R.id.relContinue));
        ChoosePaymentActivity payment = next(review, ChoosePaymentActivity.class);
        assertEquals("28.08", payment.requestAOGPlaceOrder.getTotal_amount());
    }

    @Test
    public void payAtPickupPlacesOrderClearsCartAndConfirms() {
        // With both pickup payment options off, the payment screen shows the store's message and
        // phone and hides Continue.
        store().addProperty("pickup_cod", "0");
        store().addProperty("pickup_cc", "0");
        ChoosePaymentActivity none = toPayment(this);
        assertEquals("Payment is not available at this store. Please contact store at (217) 555-0100", text(none, R.id.txtPaymentMessage));
        assertEquals(View.GONE, none.findViewById(R.id.relContinueContainer).getVisibility());

        store().addProperty("pickup_cod", "1");
        // Cash at pickup is on and authorize_mode is removed, so the screen offers Pay at Pickup.
        store().remove("authorize_mode");
        ChoosePaymentActivity payment = toPayment(this);
        assertEquals("Pay at Pickup", text(payment, R.id.txtCashOnDelivery));
        // While aogReachable is false, placing the order fails and shows the retry dialog. Once it
        // is true, retrying from that same dialog places the order and closes it.
        aogReachable(false);
        click(payment.findViewById(R.id.relPlaceOrderContainer));
        assertEquals("Something went wrong. Please try again.", dialogMessage());
        Dialog tryAgain = ShadowDialog.getLatestDialog();
        aogReachable(true);
        click(tryAgain.findViewById(R.id.btnSave));
        assertFalse(tryAgain.isShowing());
        OrderConfirmationActivity done = next(payment, OrderConfirmationActivity.class);
        // The confirmation shows order 100001 and hides the transaction id for this cash order.
        assertEquals("Thank you! Your order number is 100001", text(done, R.id.txtOrderNo));
        assertEquals(View.GONE, done.findViewById(R.id.txtTransactionId).getVisibility());
        JsonObject order = lastOrder();
        assertEquals("cod", order.get("payment_method").getAsString());
        // Stored total 31.08 has no tip and no discount, because toPayment removed the store's
        // coupons. Both cart lines are saved, and the server cart and badge count are cleared.
        assertEquals("31.08", order.get("grand_total").getAsString());
        assertEquals(2, order.getAsJsonArray("items").size());
        assertFalse(server.state.getAsJsonObject("carts").has(MEMBER));
        assertEquals(0, Utility.TOTAL_CART_ITEMS);
        click(done.findViewById(R.id.txtContinue));
        Intent home = shadowOf(done).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Continue returns home with CLEAR_TASK set, so none of the checkout screens stay on the
        // back stack.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void orderWithTotalsTheCartNoLongerHasIsRefused() {
        int before = orders().size();
        ChoosePaymentActivity payment = toPayment(this);
        // After the payment screen holds its totals, Oat Milk goes from 1 to 3 on the server, so
        // the cart is now 2 x 12.50 + 3 x 4.00 = 37.00 instead of 29.00.
        server.state.getAsJsonObject("carts").getAsJsonObject(MEMBER).getAsJsonArray("items").get(1).getAsJsonObject().addProperty("qty", 3);
        click(payment.findViewById(R.id.relCashOnDelivery));
        click(payment.findViewById(R.id.relPlaceOrderContainer));
        assertEquals("Your cart has changed. Please review your order again.", dialogMessage());
        // The refused order adds nothing to the stored orders and starts no screen.
        assertEquals(before, orders().size());
        assertEquals(null, shadowOf(payment).getNextStartedActivity());
    }
}
