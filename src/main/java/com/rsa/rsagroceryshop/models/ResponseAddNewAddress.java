/*
 * Holds the status and message returned after adding an address; getters only.
 */
package com.rsa.rsagroceryshop.models;

public class ResponseAddNewAddress {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
