/*
 * Models a store-details reply: a top-level status and message plus one Data block with the
 * store's address, order minimums, fee settings, fulfilment flags and merchant settings. Data is a
 * non-static inner class, so each instance belongs to an enclosing ResponseGetAOGStoreDetails.
 * Every value is a String, set and read through a getter and setter pair with no validation, so
 * amounts and percentages must be parsed by the caller. Only the two check-in getters substitute a
 * default, turning a missing or empty value into "0". Every other getter returns exactly what was
 * stored, null included.
 */
package com.rsa.rsagroceryshop.models;

import android.text.TextUtils;

public class ResponseGetAOGStoreDetails {
    /**
     * Null until setData runs, and getData() returns it unchecked. Callers that reach into store
     * fields must null-check it first.
     */
    private ResponseGetAOGStoreDetails.Data data;
    private String message;
    /**
     * Kept as raw text and never interpreted here. Which status values mean success is left to
     * whoever reads it.
     */
    private String status;

    public ResponseGetAOGStoreDetails.Data getData() {
        return data;
    }

    public void setData(ResponseGetAOGStoreDetails.Data data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Creating one needs an enclosing instance, as in outer.new Data(). Fields mix capitalized and
     * snake_case names, and each accessor keeps its field's exact spelling, for example
     * getPOSStoreId and getIs_curbside_pickup.
     */
    public class Data {
        private String AddressLine1;
        private String AddressLine2;
        private String AllowEditOrder;
        private String City;
        private String ClientProfile;
        private String ClientStoreId;
        private String ClientStoreName;
        private String IsAisleNumberRequired;
        /**
         * Both minimums are strings, so compare them only after parsing. As text, "9.00" sorts
         * after "10.00" because '9' is greater than '1'.
         */
        private String MinimumDeliveryOrderAmount;
        private String MinimumPickupOrderAmount;
        private String POSStoreId;
        private String StateName;
        private String StoreEmail;
        private String StorePhoneNumber;
        private String ZipCode;
        private String additional_authorization_percentage_on_total_order;
        /**
         * The allow_ flags are strings, not booleans, so checks must compare the exact stored
         * text. Each is null when the reply left it out.
         */
        private String allow_cod;
        private String allow_delivery;
        private String allow_pickup;
        private String allow_substitution;
        private String allow_tip_amount;
        private String client_key;
        /**
         * Fees arrive as separate amount and percentage strings for card processing, delivery and
         * pickup. This class neither combines the pair nor defaults either half, so an absent one
         * reads as null.
         */
        private String cost_plus_fees_per;
        private String credit_card_processing_fees_amount;
        private String credit_card_processing_fees_percentage;
        /**
         * The amount field is spelled deliver_ while its percentage partner at the next line is
         * spelled delivery_. Search for both spellings when tracing delivery fees.
         */
        private String deliver_order_processing_fees_amount;
        private String delivery_order_processing_fees_percentage;
        /**
         * Radius and zip code are stored as given. No unit or format is checked here.
         */
        private String delivery_radius;
        private String delivery_zipcode;
        private String is_curbside_pickup;
        private String is_enabled;
        private String merchant_login_id;
        private String merchant_transaction_key;
        private String order_cancellation_fee;
        private String pickup_order_processing_fees_amount;
        private String pickup_order_processing_fees_percentage;
        private String rsa_client_id;
        private String store_id;
        private String store_name_key;
        private String authorize_mode;

        /**
         * These six fields have package access rather than private, so code in this package can
         * read them directly. Such direct reads skip the "0" default that the two check-in getters
         * apply.
         */
        String checkin_ask_for_license;
        String checkin_have_parking_slot;
        String pickup_cc;
        String pickup_cod;
        String delivery_cc;
        String delivery_cod;

        /**
         * TextUtils.isEmpty is true for both null and "", so either case returns "0". Any other
         * text, even a single space, is returned unchanged: null gives "0", "" gives "0", "1"
         * gives "1".
         */
        public String getCheckin_ask_for_license() {
            if(!TextUtils.isEmpty(checkin_ask_for_license))
            {
                return checkin_ask_for_license;
            }
            return "0";
        }

        /**
         * The parameter has the same name as the field, so this. is needed. Without it the
         * assignment would only reassign the parameter and leave the field untouched.
         */
        public void setCheckin_ask_for_license(String checkin_ask_for_license) {
            this.checkin_ask_for_license = checkin_ask_for_license;
        }

        /**
         * Same rule as getCheckin_ask_for_license: null or "" comes back as "0", and anything else
         * comes back as stored.
         */
        public String getCheckin_have_parking_slot() {
            if(!TextUtils.isEmpty(checkin_have_parking_slot))
            {
                return checkin_have_parking_slot;
            }
            return "0";
        }

        public void setCheckin_have_parking_slot(String checkin_have_parking_slot) {
            this.checkin_have_parking_slot = checkin_have_parking_slot;
        }

        /**
         * Unlike the check-in getters, the four pickup and delivery payment values have no default
         * and return null when unset.
         */
        public String getPickup_cc() {
            return pickup_cc;
        }

        public void setPickup_cc(String pickup_cc) {
            this.pickup_cc = pickup_cc;
        }

        public String getPickup_cod() {
            return pickup_cod;
        }

        public void setPickup_cod(String pickup_cod) {
            this.pickup_cod = pickup_cod;
        }

        public String getDelivery_cc() {
            return delivery_cc;
        }

        public void setDelivery_cc(String delivery_cc) {
            this.delivery_cc = delivery_cc;
        }

        public String getDelivery_cod() {
            return delivery_cod;
        }

        public void setDelivery_cod(String delivery_cod) {
            this.delivery_cod = delivery_cod;
        }

        public String getClient_key() {
            return client_key;
        }

        public void setClient_key(String client_key) {
            this.client_key = client_key;
        }

        public String getAuthorize_mode() {
            return authorize_mode;
        }

        public void setAuthorize_mode(String authorize_mode) {
            this.authorize_mode = authorize_mode;
        }

        public String getMerchant_login_id() {
            return merchant_login_id;
        }

        public void setMerchant_login_id(String merchant_login_id) {
            this.merchant_login_id = merchant_login_id;
        }

        public String getMerchant_transaction_key() {
            return merchant_transaction_key;
        }

        public void setMerchant_transaction_key(String merchant_transaction_key) {
            this.merchant_transaction_key = merchant_transaction_key;
        }

        public String getRsa_client_id() {
            return rsa_client_id;
        }

        public void setRsa_client_id(String rsa_client_id) {
            this.rsa_client_id = rsa_client_id;
        }

        /**
         * Returns the deliver_-spelled field. Callers pair it with
         * getDelivery_order_processing_fees_percentage, which uses the other spelling.
         */
        public String getDeliver_order_processing_fees_amount() {
            return deliver_order_processing_fees_amount;
        }

        public void setDeliver_order_processing_fees_amount(String deliver_order_processing_fees_amount) {
            this.deliver_order_processing_fees_amount = deliver_order_processing_fees_amount;
        }

        public String getClientProfile() {
            return ClientProfile;
        }

        public void setClientProfile(String clientProfile) {
            ClientProfile = clientProfile;
        }

        public String getClientStoreName() {
            return ClientStoreName;
        }

        public void setClientStoreName(String clientStoreName) {
            ClientStoreName = clientStoreName;
        }

        public String getStateName() {
            return StateName;
        }

        public void setStateName(String stateName) {
            StateName = stateName;
        }

        public String getStoreEmail() {
            return StoreEmail;
        }

        public void setStoreEmail(String storeEmail) {
            StoreEmail = storeEmail;
        }

        public String getStorePhoneNumber() {
            return StorePhoneNumber;
        }

        public void setStorePhoneNumber(String storePhoneNumber) {
            StorePhoneNumber = storePhoneNumber;
        }

        public String getPickup_order_processing_fees_amount() {
            return pickup_order_processing_fees_amount;
        }

        public void setPickup_order_processing_fees_amount(String pickup_order_processing_fees_amount) {
            this.pickup_order_processing_fees_amount = pickup_order_processing_fees_amount;
        }

        /**
         * Returned as raw text. Parse it before any arithmetic, and allow for null when the reply
         * omitted it.
         */
        public String getAdditional_authorization_percentage_on_total_order() {
            return additional_authorization_percentage_on_total_order;
        }

        public void setAdditional_authorization_percentage_on_total_order(String additional_authorization_percentage_on_total_order) {
            this.additional_authorization_percentage_on_total_order = additional_authorization_percentage_on_total_order;
        }

        public String getCredit_card_processing_fees_amount() {
            return credit_card_processing_fees_amount;
        }

        public void setCredit_card_processing_fees_amount(String credit_card_processing_fees_amount) {
            this.credit_card_processing_fees_amount = credit_card_processing_fees_amount;
        }

        /**
         * A string flag with no default. Callers that test it should treat null separately from
         * any explicit value.
         */
        public String getIs_enabled() {
            return is_enabled;
        }

        public void setIs_enabled(String is_enabled) {
            this.is_enabled = is_enabled;
        }

        public String getAllow_pickup() {
            return allow_pickup;
        }

        public void setAllow_pickup(String allow_pickup) {
            this.allow_pickup = allow_pickup;
        }

        public String getDelivery_zipcode() {
            return delivery_zipcode;
        }

        public void setDelivery_zipcode(String delivery_zipcode) {
            this.delivery_zipcode = delivery_zipcode;
        }

        public String getIsAisleNumberRequired() {
            return IsAisleNumberRequired;
        }

        public void setIsAisleNumberRequired(String isAisleNumberRequired) {
            IsAisleNumberRequired = isAisleNumberRequired;
        }

        /**
         * Raw string. A caller comparing a basket total against it must parse both sides, as noted
         * for the minimum fields.
         */
        public String getMinimumDeliveryOrderAmount() {
            return MinimumDeliveryOrderAmount;
        }

        public void setMinimumDeliveryOrderAmount(String minimumDeliveryOrderAmount) {
            MinimumDeliveryOrderAmount = minimumDeliveryOrderAmount;
        }

        public String getAllowEditOrder() {
            return AllowEditOrder;
        }

        public void setAllowEditOrder(String allowEditOrder) {
            AllowEditOrder = allowEditOrder;
        }

        public String getAllow_tip_amount() {
            return allow_tip_amount;
        }

        public void setAllow_tip_amount(String allow_tip_amount) {
            this.allow_tip_amount = allow_tip_amount;
        }

        /**
         * Text exactly as received. No numeric range or unit is enforced before callers use it.
         */
        public String getDelivery_radius() {
            return delivery_radius;
        }

        public void setDelivery_radius(String delivery_radius) {
            this.delivery_radius = delivery_radius;
        }

        public String getStore_id() {
            return store_id;
        }

        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }

        public String getAllow_substitution() {
            return allow_substitution;
        }

        public void setAllow_substitution(String allow_substitution) {
            this.allow_substitution = allow_substitution;
        }

        public String getAllow_delivery() {
            return allow_delivery;
        }

        public void setAllow_delivery(String allow_delivery) {
            this.allow_delivery = allow_delivery;
        }

        public String getZipCode() {
            return ZipCode;
        }

        public void setZipCode(String zipCode) {
            ZipCode = zipCode;
        }

        /**
         * String flag independent of allow_pickup. Nothing here keeps the two consistent, so each
         * must be checked on its own.
         */
        public String getIs_curbside_pickup() {
            return is_curbside_pickup;
        }

        public void setIs_curbside_pickup(String is_curbside_pickup) {
            this.is_curbside_pickup = is_curbside_pickup;
        }

        public String getPickup_order_processing_fees_percentage() {
            return pickup_order_processing_fees_percentage;
        }

        public void setPickup_order_processing_fees_percentage(String pickup_order_processing_fees_percentage) {
            this.pickup_order_processing_fees_percentage = pickup_order_processing_fees_percentage;
        }

        public String getCity() {
            return City;
        }

        public void setCity(String city) {
            City = city;
        }

        public String getMinimumPickupOrderAmount() {
            return MinimumPickupOrderAmount;
        }

        public void setMinimumPickupOrderAmount(String minimumPickupOrderAmount) {
            MinimumPickupOrderAmount = minimumPickupOrderAmount;
        }

        public String getClientStoreId() {
            return ClientStoreId;
        }

        public void setClientStoreId(String clientStoreId) {
            ClientStoreId = clientStoreId;
        }

        public String getAddressLine2() {
            return AddressLine2;
        }

        public void setAddressLine2(String addressLine2) {
            AddressLine2 = addressLine2;
        }

        public String getAddressLine1() {
            return AddressLine1;
        }

        public void setAddressLine1(String addressLine1) {
            AddressLine1 = addressLine1;
        }

        /**
         * allow_cod is a separate field from pickup_cod and delivery_cod. Setting one never
         * changes the others, so callers decide which one governs a given order.
         */
        public String getAllow_cod() {
            return allow_cod;
        }

        public void setAllow_cod(String allow_cod) {
            this.allow_cod = allow_cod;
        }

        public String getPOSStoreId() {
            return POSStoreId;
        }

        /**
         * The parameter shadows the field, so this.POSStoreId is what writes the field. A bare
         * POSStoreId here would refer to the parameter.
         */
        public void setPOSStoreId(String POSStoreId) {
            this.POSStoreId = POSStoreId;
        }

        public String getDelivery_order_processing_fees_percentage() {
            return delivery_order_processing_fees_percentage;
        }

        public void setDelivery_order_processing_fees_percentage(String delivery_order_processing_fees_percentage) {
            this.delivery_order_processing_fees_percentage = delivery_order_processing_fees_percentage;
        }

        public String getCredit_card_processing_fees_percentage() {
            return credit_card_processing_fees_percentage;
        }

        public void setCredit_card_processing_fees_percentage(String credit_card_processing_fees_percentage) {
            this.credit_card_processing_fees_percentage = credit_card_processing_fees_percentage;
        }

        /**
         * Another raw fee string with no default. Parse it and handle null before applying it to a
         * price.
         */
        public String getCost_plus_fees_per() {
            return cost_plus_fees_per;
        }

        public void setCost_plus_fees_per(String cost_plus_fees_per) {
            this.cost_plus_fees_per = cost_plus_fees_per;
        }

        public String getStore_name_key() {
            return store_name_key;
        }

        public void setStore_name_key(String store_name_key) {
            this.store_name_key = store_name_key;
        }

        /**
         * Last fee value in this block. Like the others it is returned unparsed and is null when
         * unset.
         */
        public String getOrder_cancellation_fee() {
            return order_cancellation_fee;
        }

        public void setOrder_cancellation_fee(String order_cancellation_fee) {
            this.order_cancellation_fee = order_cancellation_fee;
        }
    }
}
