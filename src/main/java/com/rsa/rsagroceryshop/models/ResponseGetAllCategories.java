/*
 * Holds a status, a message and a list of categories. Each row has an id, an editable name and a
 * selected flag, and both the response and its rows are Serializable.
 */
package com.rsa.rsagroceryshop.models;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseGetAllCategories implements Serializable {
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

    /** Serializable, with its response, because it travels in an Intent extra. */
    public class Data implements Serializable {
        /**
         * As a non-static inner class, each Data keeps a hidden reference to its enclosing
         * response, which is serialized along with it.
         */
        private String id;
        private String name;
        /**
         * False unless the reply or setSelected sets it.
         */
        private boolean selected;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
