/*
 * Holds the status, message and cart_id returned after adding a product; that cart_id is a String,
 * the type RequestGetClearList.setCart_id takes.
 */
package com.rsa.rsagroceryshop.models;

public class ResponseAddToProductInCart {
    private String status;
    private String cart_id;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getCart_id() {
        return cart_id;
    }

    public String getMessage() {
        return message;
    }
}
