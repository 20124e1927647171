/*
 * Holds the store, member, client and device fields for a store-details request, through setters
 * only; RequestGetAllCategories carries the same five fields.
 */
package com.rsa.rsagroceryshop.models;

public class RequestGetStoreDetails {
    /**
     * Picks the store as a String, the same type as GetClientStores.getClientStoreId in
     * ResponseGetStoreList.
     */
    private String ClientStoreId;
    private String member_number;
    private String rsa_client_id;
    private String device_type;
    private String version;

    public void setClientStoreId(String clientStoreId) {
        ClientStoreId = clientStoreId;
    }

    public void setMember_number(String member_number) {
        this.member_number = member_number;
    }

    public void setRsa_client_id(String rsa_client_id) {
        this.rsa_client_id = rsa_client_id;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
