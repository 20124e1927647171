/*
 * Request carrying a product search: keyword, filter values and the usual store, member, client,
 * device and version strings. It has setters only. Each filter is a single String, so a caller
 * sending several ids must join them itself, and nothing here splits, joins or validates them.
 */
package com.rsa.rsagroceryshop.models;

public class RequestAOGGetSubDept {
    /**
     * Any field left unset stays null. Whether a null is sent or dropped depends on the serializer
     * the caller uses.
     */
    private String aog_search_keyword;
    private String category_ids;
    private String ClientStoreId;
    private String member_number;
    private String rsa_client_id;
    private String subcate_ids;
    /**
     * Stored as text, so no numeric range or format is enforced here.
     */
    private String max_price;
    private String brands_ids;
    private String department_ids;
    private String dietary_ids;
    private String ift;
    private String device_type;
    private String version;

    public void setAog_search_keyword(String aog_search_keyword) {
        this.aog_search_keyword = aog_search_keyword;
    }

    public void setCategory_ids(String category_ids) {
        this.category_ids = category_ids;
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

    public void setSubcate_ids(String subcate_ids) {
        this.subcate_ids = subcate_ids;
    }

    public void setMax_price(String max_price) {
        this.max_price = max_price;
    }

    public void setBrands_ids(String brands_ids) {
        this.brands_ids = brands_ids;
    }

    public void setDepartment_ids(String department_ids) {
        this.department_ids = department_ids;
    }

    public void setDietary_ids(String dietary_ids) {
        this.dietary_ids = dietary_ids;
    }

    public void setIft(String ift) {
        this.ift = ift;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
