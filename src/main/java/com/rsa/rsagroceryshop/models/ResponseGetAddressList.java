/*
 * Holds a status, a message and a list of saved addresses; each Data row gives an id plus street,
 * city, state and zip as Strings, read through getters only.
 */
package com.rsa.rsagroceryshop.models;

import java.util.ArrayList;

public class ResponseGetAddressList {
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
        /**
         * The id keys each row; address_1, city, state and zip_code line up in order with the four
         * arguments of RequestCreditCard.setBillTo.
         */
        private String address_id;
        private String address_1;
        private String city;
        private String state;
        private String zip_code;

        public String getAddress_id() {
            return address_id;
        }

        public String getAddress_1() {
            return address_1;
        }

        public String getCity() {
            return city;
        }

        public String getState() {
            return state;
        }

        public String getZip_code() {
            return zip_code;
        }
    }
}
