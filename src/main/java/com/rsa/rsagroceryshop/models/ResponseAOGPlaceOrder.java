/*
 * Holds a placed order's status and message, with the new order id nested one level down in Data;
 * getData is null until a reply fills it.
 */
package com.rsa.rsagroceryshop.models;

public class ResponseAOGPlaceOrder {
    private String status;
    private String message;
    private Data data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public class Data {
        private String order_id;

        public String getOrder_id() {
            return order_id;
        }
    }
}
