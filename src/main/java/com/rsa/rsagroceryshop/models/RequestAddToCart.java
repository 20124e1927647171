/*
 * Request that adds a product to the cart with a quantity and optional custom options, plus store,
 * member, client, device and version strings.
 */
package com.rsa.rsagroceryshop.models;

import com.google.gson.JsonObject;

public class RequestAddToCart {
    private String ClientStoreId;
    private String rsa_client_id;
    private String member_number;
    private String product_id;
    /**
     * qty is a String, so no count or minimum is checked here.
     */
    private String qty;
    /**
     * A Gson JsonObject, so a Gson serializer nests it as an object rather than a quoted string.
     * Left unset, it stays null.
     */
    private JsonObject custom_options;
    private String device_type;
    private String version;

    public void setClientStoreId(String clientStoreId) {
        ClientStoreId = clientStoreId;
    }

    public void setRsa_client_id(String rsa_client_id) {
        this.rsa_client_id = rsa_client_id;
    }

    public void setMember_number(String member_number) {
        this.member_number = member_number;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public void setCustom_options(JsonObject custom_options) {
        this.custom_options = custom_options;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
