/*
 * Holds a status, a message and a Data wrapper around the cart's item list; each item carries its
 * cart and product ids, name, quantity, price and row total.
 */
package com.rsa.rsagroceryshop.models;

import java.util.ArrayList;

public class ResponseGetCart {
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
        private ArrayList<Items> items;

        public ArrayList<Items> getItems() {
            return items;
        }
    }

    public class Items {
        private String cart_id;
        private String product_id;
        private String name;
        /**
         * Quantity, price and row_total are Strings, so any arithmetic needs parsing first, and a
         * missing field reads back as null, not 0.
         */
        private String qty;
        private String price;
        private String row_total;

        public String getCart_id() {
            return cart_id;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getName() {
            return name;
        }

        public String getQty() {
            return qty;
        }

        public String getPrice() {
            return price;
        }

        public String getRow_total() {
            return row_total;
        }
    }
}
