/*
 * Request to save a member address: two street lines, contact, city, state, zip code, status and
 * is_primary, plus store, member, client, device and version. Fields are strings with setters
 * only, and any field left unset stays null.
 */
package com.rsa.rsagroceryshop.models;

public class RequestAddNewAddress {
    private String rsa_client_id;
    private String ClientStoreId;
    private String member_number;
    private String address_1;
    private String address_2;
    private String contact;
    private String city;
    private String state;
    /**
     * zip_code is plain text, so its length and digits are not checked here.
     */
    private String zip_code;
    private String status;
    /**
     * status and is_primary are strings. Their accepted values are not defined or checked here.
     */
    private String is_primary;
    private String device_type;
    private String version;

    public void setRsa_client_id(String rsa_client_id) {
        this.rsa_client_id = rsa_client_id;
    }

    public void setClientStoreId(String clientStoreId) {
        ClientStoreId = clientStoreId;
    }

    public void setMember_number(String member_number) {
        this.member_number = member_number;
    }

    public void setAddress_1(String address_1) {
        this.address_1 = address_1;
    }

    public void setAddress_2(String address_2) {
        this.address_2 = address_2;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setZip_code(String zip_code) {
        this.zip_code = zip_code;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setIs_primary(String is_primary) {
        this.is_primary = is_primary;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
