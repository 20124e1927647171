/*
 * Reply listing coupon categories as id and name pairs, with an optional error block. Both getters
 * return null when the parser left the field unset, so a reply without Categories gives null
 * rather than an empty list.
 */
package com.rsa.rsagroceryshop.models;

import java.util.ArrayList;

public class GetCategoriesForCoupons {
    private ErrorMessage ErrorMessage;
    private ArrayList<Categories> Categories;

    public ErrorMessage getErrorMessage() {
        return ErrorMessage;
    }

    public ArrayList<Categories> getCategories() {
        return Categories;
    }

    public class ErrorMessage {
        private String ErrorCode;
        private String ErrorDetails;

        public String getErrorCode() {
            return ErrorCode;
        }

        public String getErrorDetails() {
            return ErrorDetails;
        }
    }

    /**
     * Not static, so each category refers to its enclosing reply object.
     */
    public class Categories {
        private String CategoryId;
        private String CategoryName;

        public String getCategoryId() {
            return CategoryId;
        }

        public String getCategoryName() {
            return CategoryName;
        }
    }
}
