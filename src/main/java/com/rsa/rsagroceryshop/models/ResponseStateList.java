/*
 * Reply of aogState: a status, a message and a list of Data rows, each holding one state_name read
 * from the JSON key of that name.
 */
package com.rsa.rsagroceryshop.models;

import java.util.ArrayList;

public class ResponseStateList {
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
        private String state_name;

        public String getState_name() {
            return state_name;
        }
    }
}
