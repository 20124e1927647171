/*
 * Collects the values of an order before it is placed: store, member and client ids, the cart and
 * two address ids, the shipping choice, the amount breakdown, contact preferences, payment method
 * and device details. All fields are strings set one by one through setters. Only total_amount
 * also has a getter, so it is the one value code can read back from an instance. Nothing here
 * computes or checks totals; each amount is stored exactly as given.
 */
package com.rsa.rsagroceryshop.models;

import java.io.Serializable;

/** Serializable because it is passed in an Intent from the order review to the payment screen. */
public class RequestAOGPlaceOrder implements Serializable {
    /**
     * Every field is a String, so amounts, flags and ids keep whatever text the caller formats; no
     * conversion happens here.
     */
    private String user_token;
    private String ClientStoreId;
    private String member_number;
    private String rsa_client_id;
    private String cart_id;
    private String billing_address_id;
    private String shipping_address_id;
    /**
     * Shipping is split across five fields (method, method data, day, date and time). They are
     * stored separately and nothing checks that they agree.
     */
    private String shipping_method;
    private String shipping_method_data;
    private String shipping_day;
    private String shipping_date;
    private String shipping_time;
    /**
     * The amount fields from item_total through grand_total, and authorized_amount, are
     * independent. Setting one never updates another; for example, changing tip_amount leaves
     * total_amount and grand_total as they were.
     */
    private String item_total;
    private String cost_plus_fees_amount;
    private String sub_total;
    private String discount_total;
    private String order_total;
    private String order_fee_amount;
    private String tip_amount;
    private String total_amount;
    /**
     * is_curbside_pickup and is_demo are flags held as strings, and the text they hold is up to
     * the caller.
     */
    private String is_curbside_pickup;
    private String order_note;
    private String order_perferred_mobile_number;
    private String question_reply_contact_method;
    private String payment_method;
    private String credit_card_fee_amount;
    private String grand_total;
    private String authorized_amount;
    private String device_type;
    private String version;
    private String is_demo;
    private String last_new_order_id;

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public void setClientStoreId(String clientStoreId) {
        ClientStoreId = clientStoreId;
    }

    public void setMember_number(String member_number) {
        this.member_number = member_number;
    }

    public void setRsa_client_id(String rsa_client_id) {
        this.rsa_client_id = rsa_client_id;
    }

    public void setCart_id(String cart_id) {
        this.cart_id = cart_id;
    }

    public void setBilling_address_id(String billing_address_id) {
        this.billing_address_id = billing_address_id;
    }

    public void setShipping_address_id(String shipping_address_id) {
        this.shipping_address_id = shipping_address_id;
    }

    public void setShipping_method(String shipping_method) {
        this.shipping_method = shipping_method;
    }

    public void setShipping_method_data(String shipping_method_data) {
        this.shipping_method_data = shipping_method_data;
    }

    public void setShipping_day(String shipping_day) {
        this.shipping_day = shipping_day;
    }

    public void setShipping_date(String shipping_date) {
        this.shipping_date = shipping_date;
    }

    public void setShipping_time(String shipping_time) {
        this.shipping_time = shipping_time;
    }

    public void setItem_total(String item_total) {
        this.item_total = item_total;
    }

    public void setCost_plus_fees_amount(String cost_plus_fees_amount) {
        this.cost_plus_fees_amount = cost_plus_fees_amount;
    }

    public void setSub_total(String sub_total) {
        this.sub_total = sub_total;
    }

    public void setDiscount_total(String discount_total) {
        this.discount_total = discount_total;
    }

    public void setOrder_total(String order_total) {
        this.order_total = order_total;
    }

    public void setOrder_fee_amount(String order_fee_amount) {
        this.order_fee_amount = order_fee_amount;
    }

    public void setTip_amount(String tip_amount) {
        this.tip_amount = tip_amount;
    }

    /**
     * The only getter in the class.
     */
    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public void setIs_curbside_pickup(String is_curbside_pickup) {
        this.is_curbside_pickup = is_curbside_pickup;
    }

    public void setOrder_note(String order_note) {
        this.order_note = order_note;
    }

    public void setOrder_perferred_mobile_number(String order_perferred_mobile_number) {
        this.order_perferred_mobile_number = order_perferred_mobile_number;
    }

    public void setQuestion_reply_contact_method(String question_reply_contact_method) {
        this.question_reply_contact_method = question_reply_contact_method;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    public void setCredit_card_fee_amount(String credit_card_fee_amount) {
        this.credit_card_fee_amount = credit_card_fee_amount;
    }

    public void setGrand_total(String grand_total) {
        this.grand_total = grand_total;
    }

    public void setAuthorized_amount(String authorized_amount) {
        this.authorized_amount = authorized_amount;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setIs_demo(String is_demo) {
        this.is_demo = is_demo;
    }

    public void setLast_new_order_id(String last_new_order_id) {
        this.last_new_order_id = last_new_order_id;
    }
}
