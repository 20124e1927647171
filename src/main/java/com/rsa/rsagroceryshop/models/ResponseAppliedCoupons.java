/*
 * Holds the status and message returned after coupons are applied; getters only.
 */
package com.rsa.rsagroceryshop.models;

public class ResponseAppliedCoupons {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
