/*
 * Reply of aogGetProductsDetails, describing one product: its text fields, four price strings,
 * cart and wish list flags, categories, a coupon flag and custom options whose values each carry
 * an option_id. Each nested type is filled from the JSON object of the same-named field, and every
 * value the service sends as text stays a String here. Renaming a field stops the key it mirrors
 * being read.
 */
package com.rsa.rsagroceryshop.models;

import java.util.ArrayList;

public class ResponseProductDetails {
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
        private String name;
        private String sku;
        private String description;
        private String image_medium;
        /**
         * Prices are kept as sent; a value like "5.5" becomes "$5.50" through
         * Utility.convertAmtToDecimalFormat.
         */
        private String price1;
        private String price2;
        private String price3;
        private String price4;
        /**
         * in_cart, quantity and in_wishlist are strings too, so code comparing them must compare
         * text, not numbers or booleans.
         */
        private String in_cart;
        private String quantity;
        private String in_wishlist;
        private ArrayList<Categories> categories;
        private Stores_inventory stores_inventory;
        private ArrayList<Custom_options> custom_options;
        /**
         * Declared as Object, so its runtime type follows the JSON: Gson builds a map for an
         * object, a list for an array, or a String, Double or Boolean.
         */
        private Object custom_option_select;

        public String getName() {
            return name;
        }

        public String getSku() {
            return sku;
        }

        public String getDescription() {
            return description;
        }

        public String getImage_medium() {
            return image_medium;
        }

        public String getPrice1() {
            return price1;
        }

        public String getPrice2() {
            return price2;
        }

        public String getPrice3() {
            return price3;
        }

        public String getPrice4() {
            return price4;
        }

        public String getIn_cart() {
            return in_cart;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getIn_wishlist() {
            return in_wishlist;
        }

        public ArrayList<Categories> getCategories() {
            return categories;
        }

        public Stores_inventory getStores_inventory() {
            return stores_inventory;
        }

        public ArrayList<Custom_options> getCustom_options() {
            return custom_options;
        }

        public Object getCustom_option_select() {
            return custom_option_select;
        }
    }

    public class Categories {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public class Stores_inventory {
        private String has_coupon;

        public String getHas_coupon() {
            return has_coupon;
        }
    }

    public class Custom_options {
        private String title;
        private ArrayList<Values> values;

        public String getTitle() {
            return title;
        }

        public ArrayList<Values> getValues() {
            return values;
        }
    }

    /**
     * One selectable entry of Custom_options.values, paired as option_id and value strings.
     */
    public class Values {
        private String option_id;
        private String value;

        public String getOption_id() {
            return option_id;
        }

        public String getValue() {
            return value;
        }
    }
}
