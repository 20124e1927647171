/*
 * Robolectric tests of the card step of checkout. Before each test a cart is filled through
 * CheckoutTest helpers and the payment screen is left showing the card form. After each test,
 * static switches on `AcceptSDKApiClient` and `CheckoutRoutes` are put back, so one test's
 * approval settings do not carry into the next. A card passes through local field checks and then
 * through the Accept SDK client. It reaches the billing screen only if the SDK accepts it.
 * Continuing from billing asks the server to charge, and the server places the order only when the
 * charge is approved.
 */
package com.rsa.rsagroceryshop;

import static com.rsa.rsagroceryshop.CheckoutTest.MEMBER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import net.authorize.acceptsdk.AcceptSDKApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.CheckoutRoutes;

/** Card payment: the card form, the Accept SDK refusal, and the billing step charging the card. */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest extends ShopHarness {

    private static final String CARD = "4111111111111111";
    /**
     * Payment screen shared by the setup method and every test, left on the card form.
     */
    private ChoosePaymentActivity payment;

    @Before
    public void toCardForm() {
        CheckoutTest.fillCart(this);
        payment = CheckoutTest.toPayment(this);
        click(payment.findViewById(R.id.relCreditCard));
    }

    @After
    public void standInsUnpaid() {
        // Restores refusal with code E_WC_21 and declined charges, the settings the refusal and
        // decline tests rely on.
        AcceptSDKApiClient.setStandInPaid(false);
        AcceptSDKApiClient.setStandInErrorCode("E_WC_21");
        CheckoutRoutes.setApproveCharges(false);
    }

    /** Fills the card form, taps Continue and returns the error of the field with this id. */
    private String errorOf(String card, String month, String year, String cvv, int field) {
        // The two arrays pair up by index, so their order must match.
        int[] ids = {R.id.edtCardNo, R.id.edtMonth, R.id.edtYear, R.id.edtCVV};
        String[] values = {card, month, year, cvv};
        for (int i = 0; i < ids.length; i++) {
            EditText edit = payment.findViewById(ids[i]);
            edit.setText(values[i]);
            // Clears any error left from a previous call, so only errors from this submit are
            // seen.
            edit.setError(null);
        }
        click(payment.findViewById(R.id.relContinue));
        CharSequence error = ((EditText) payment.findViewById(field)).getError();
        // Null means the field passed; any other field may still hold an error.
        return error == null ? null : error.toString();
    }

    private ChooseDeliveryAddressActivity toBilling() {
        // Makes the SDK client accept the card, so a valid form moves on to billing.
        AcceptSDKApiClient.setStandInPaid(true);
        errorOf(CARD, "03", "2030", "123", R.id.edtCardNo);
        ChooseDeliveryAddressActivity billing = next(payment, ChooseDeliveryAddressActivity.class);
        ListView list = billing.findViewById(R.id.addressList);
        // The member's saved address is listed first and is chosen as the billing address.
        assertEquals("12 Oak Lane, Springfield, Illinois 62704", list.getAdapter().getItem(0));
        CheckoutTest.clickItem(this, list, 0);
        return billing;
    }

    @Test
    public void cardFormGroupsTheNumberAndChecksEachField() {
        EditText number = payment.findViewById(R.id.edtCardNo);
        number.setText(CARD);
        // The number is grouped into fours as it is typed.
        assertEquals("4111 1111 1111 1111", number.getText().toString());
        // Fields are checked top to bottom; each case fills the earlier ones so the next one is
        // the first to fail.
        assertEquals("Please enter card number", errorOf("", "", "", "", R.id.edtCardNo));
        assertEquals("Please enter month", errorOf(CARD, "", "", "", R.id.edtMonth));
        assertEquals("Please enter year", errorOf(CARD, "03", "", "", R.id.edtYear));
        assertEquals("Please enter cvv", errorOf(CARD, "03", "2030", "", R.id.edtCVV));
        // Eight digits fail as an invalid number, while 17 digits fail on length.
        assertEquals(payment.getString(R.string.invalid_card_number), errorOf("41111111", "03", "2030", "123", R.id.edtCardNo));
        assertEquals(payment.getString(R.string.invalid_card_number_length), errorOf(CARD + "1", "03", "2030", "123", R.id.edtCardNo));
        assertEquals(payment.getString(R.string.invalid_month), errorOf(CARD, "13", "2030", "123", R.id.edtMonth));
        assertEquals(payment.getString(R.string.two_digit_month), errorOf(CARD, "3", "2030", "123", R.id.edtMonth));
        // A two-digit year is rejected, so the year must have four digits.
        assertEquals(payment.getString(R.string.invalid_year), errorOf(CARD, "03", "30", "123", R.id.edtYear));
        assertEquals(payment.getString(R.string.invalid_cvv), errorOf(CARD, "03", "2030", "12", R.id.edtCVV));
        // No failing case ever leaves the payment screen.
        assertNull(shadowOf(payment).getNextStartedActivity());
    }

    @Test
    public void refusedCardShowsTheCodeAndMessage() {
        // All fields pass, so the refusal comes as a dialog carrying the SDK's code and message.
        assertNull(errorOf(CARD, "03", "2030", "123", R.id.edtCardNo));
        assertEquals("Your card could not be verified.\nCode: E_WC_21\nMessage: Payment service is not available (stand-in)", dialogMessage());
        assertNull(shadowOf(payment).getNextStartedActivity());
    }

    @Test
    public void refusalE00007ShowsTheSupportEmail() {
        // Code E00007 is replaced by a message pointing to the support email from company
        // settings.
        AcceptSDKApiClient.setStandInErrorCode("E00007");
        errorOf(CARD, "03", "2030", "123", R.id.edtCardNo);
        assertEquals("There is an error in processing the payment.  Please contact the support at support@example.com", dialogMessage());
    }

    @Test
    public void approvedChargePlacesRecordsAndConfirmsTheOrder() {
        // Set before reaching billing so the charge made on Continue is approved.
        CheckoutRoutes.setApproveCharges(true);
        ChooseDeliveryAddressActivity billing = toBilling();
        click(billing.findViewById(R.id.txtAddNew));
        // The add-new screen opened from billing is started for a result with an empty `from`
        // extra.
        assertEquals("", shadowOf(billing).getNextStartedActivityForResult().intent.getStringExtra("from"));
        click(billing.findViewById(R.id.txtContinue));

        OrderConfirmationActivity done = next(billing, OrderConfirmationActivity.class);
        assertEquals("Thank you! Your order number is 100001", text(done, R.id.txtOrderNo));
        assertEquals("Transaction ID: 40000001", text(done, R.id.txtTransactionId));
        JsonObject order = CheckoutTest.lastOrder();
        // Total 31.08 + card fee 3% + 0.30 = 32.31; authorized with the store's 10% on top.
        assertEquals("cc", order.get("payment_method").getAsString());
        // The 3% of 31.08 is 0.9324, plus 0.30 gives 1.2324, rounded to 1.23.
        assertEquals("1.23", order.get("credit_card_fee_amount").getAsString());
        assertEquals("32.31", order.get("grand_total").getAsString());
        // 32.31 × 1.10 = 35.541, rounded to 35.54; the card is charged this amount, not the grand
        // total.
        assertEquals("35.54", order.get("authorized_amount").getAsString());
        assertEquals("2", order.get("billing_address_id").getAsString());
        assertEquals("40000001", order.get("transaction_id").getAsString());
        assertEquals("Pending", order.get("status").getAsString());
        assertEquals("35.54", server.state.getAsJsonObject("card_charges").getAsJsonObject("40000001").get("amount").getAsString());
        // Placing the order removes the member's cart from the server.
        assertTrue(!server.state.getAsJsonObject("carts").has(MEMBER));
    }

    @Test
    public void declinedChargePlacesNothing() {
        int before = CheckoutTest.orders().size();
        // Charges stay declined, the default restored after each test.
        ChooseDeliveryAddressActivity billing = toBilling();
        click(billing.findViewById(R.id.txtContinue));
        assertEquals("This transaction has been declined.", dialogMessage());
        assertEquals(before, CheckoutTest.orders().size());
        assertEquals(0, server.state.getAsJsonObject("card_charges").size());
        // The cart keeps both items, so the member can retry.
        assertEquals(2, server.state.getAsJsonObject("carts").getAsJsonObject(MEMBER).getAsJsonArray("items").size());
        assertNull(shadowOf(billing).getNextStartedActivity());
    }
}
