/*
 * Reply of aogMyOrders: a status, a message and one Data row per order. Fields are filled from
 * JSON keys of the same names, such as order_id and grand_total, and all order values stay text,
 * so totals need formatting before display.
 */
package com.rsa.rsagroceryshop.models;

import java.util.ArrayList;

public class ResponseMyOrdersList {
    private String status;
    private String message;
    private ArrayList<Data> data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    public class Data {
        private String order_id;
        private String created_at;
        private String status;
        private String grand_total;

        public String getOrder_id() {
            return order_id;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getStatus() {
            return status;
        }

        public String getGrand_total() {
            return grand_total;
        }
    }
}
