/*
 * Lists department filter rows under a status; each row pairs a department name with a selected
 * flag that callers can toggle through setSelected.
 */
package com.rsa.rsagroceryshop.models;

import java.util.ArrayList;

public class ResponseAOGSubDeptFilterList {
    private String status;
    private ArrayList<Data> data;

    public String getStatus() {
        return status;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    public class Data {
        private String aog_master_department;
        /**
         * False unless the reply or setSelected sets it.
         */
        private boolean selected;

        public String getAog_master_department() {
            return aog_master_department;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
