/*
 * Holds products with a status, message and total_records count. Rows carry ids, name, price,
 * image, cart, wish-list and quantity fields, several with setters so a row can be changed in
 * place, and rows compare equal by product_id.
 */
package com.rsa.rsagroceryshop.models;

import java.util.ArrayList;
import java.util.Objects;

public class ResponseGetProductList {
    private String status;
    private String message;
    /**
     * A String, so it must be parsed before it is compared with a row count.
     */
    private String total_records;
    private ArrayList<Data> data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getTotal_records() {
        return total_records;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    public class Data {
        private String product_id;
        private String name;
        private String price1;
        private String image_medium;
        /**
         * in_cart and in_wishlist are Strings, not booleans, so test them by comparing text.
         */
        private String in_cart;
        private String in_wishlist;
        private String quantity;

        public String getProduct_id() {
            return product_id;
        }

        /**
         * Changing product_id changes equals and hashCode, so a row already in a hash-based set
         * must be removed first. A probe for indexOf needs an enclosing response, as in
         * response.new Data().
         */
        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public String getName() {
            return name;
        }

        public String getPrice1() {
            return price1;
        }

        public String getImage_medium() {
            return image_medium;
        }

        public String getIn_cart() {
            return in_cart;
        }

        public void setIn_cart(String in_cart) {
            this.in_cart = in_cart;
        }

        public String getIn_wishlist() {
            return in_wishlist;
        }

        public void setIn_wishlist(String in_wishlist) {
            this.in_wishlist = in_wishlist;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        /** Equal when the product_id values are equal; a probe holding only the id finds its row with indexOf. */
        @Override
        public boolean equals(Object obj) {
            return obj instanceof Data && Objects.equals(product_id, ((Data) obj).product_id);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(product_id);
        }
    }
}
