/*
 * Carries only the store, client and member ids for an order-list request; unlike RequestMyCart,
 * it has no device or version fields.
 */
package com.rsa.rsagroceryshop.models;

public class RequestMyOrderList {
    private String ClientStoreId;
    private String rsa_client_id;
    private String member_number;

    public void setClientStoreId(String clientStoreId) {
        ClientStoreId = clientStoreId;
    }

    public void setRsa_client_id(String rsa_client_id) {
        this.rsa_client_id = rsa_client_id;
    }

    public void setMember_number(String member_number) {
        this.member_number = member_number;
    }
}
