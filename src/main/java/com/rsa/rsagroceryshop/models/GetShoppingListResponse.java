/*
 * Shopping list reply: an error block with offline message, code and details, and MyCartInfo
 * entries that each give an offer id, title and details. The class only reads, and getters return
 * null wherever the parser left a field unset.
 */
package com.rsa.rsagroceryshop.models;

import java.util.ArrayList;

public class GetShoppingListResponse {
    private ErrorMessage ErrorMessage;
    private ArrayList<MyCartInfo> MyCartInfo;

    public ErrorMessage getErrorMessage() {
        return ErrorMessage;
    }

    public ArrayList<MyCartInfo> getMyCartInfo() {
        return MyCartInfo;
    }

    public class ErrorMessage {
        private String OfflineMessage;
        private String ErrorCode;
        private String ErrorDetails;

        public String getOfflineMessage() {
            return OfflineMessage;
        }

        public String getErrorCode() {
            return ErrorCode;
        }

        public String getErrorDetails() {
            return ErrorDetails;
        }
    }

    /**
     * The field and the type share the name MyCartInfo. In a type position Java still resolves the
     * name to this inner class.
     */
    public class MyCartInfo {
        private String OfferId;
        private String Title;
        private String Details;

        public String getOfferId() {
            return OfferId;
        }

        public String getTitle() {
            return Title;
        }

        public String getDetails() {
            return Details;
        }
    }
}
