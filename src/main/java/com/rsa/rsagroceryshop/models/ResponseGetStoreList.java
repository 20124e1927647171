/*
 * Holds an ErrorMessage and a list of client stores. Each store row carries an id, name, ecommerce
 * flag, address, phone and timings, and rows compare equal by ClientStoreId.
 */
package com.rsa.rsagroceryshop.models;

import java.util.ArrayList;
import java.util.Objects;

public class ResponseGetStoreList {
    /**
     * The field and its type share the name ErrorMessage; Java keeps field and type names apart,
     * so both resolve.
     */
    private ErrorMessage ErrorMessage;
    private ArrayList<GetClientStores> GetClientStores;

    public ErrorMessage getErrorMessage() {
        return ErrorMessage;
    }

    public ArrayList<GetClientStores> getGetClientStores() {
        return GetClientStores;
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

    public class GetClientStores {
        private String ClientStoreId;
        private String ClientStoreName;
        /**
         * A primitive boolean, so a missing value reads false; its getter is named
         * getStoreEcomStatus rather than isStoreEcomStatus.
         */
        private boolean StoreEcomStatus;
        private String Address;
        private String StorePhoneNumber;
        private String StoreTimings;

        /**
         * Changing ClientStoreId changes equals and hashCode, so remove a row from any hash-based
         * set before changing it. The probe is built as response.new GetClientStores() because the
         * class is inner.
         */
        public void setClientStoreId(String clientStoreId) {
            ClientStoreId = clientStoreId;
        }

        public String getClientStoreId() {
            return ClientStoreId;
        }

        public String getAddress() {
            return Address;
        }

        public String getStorePhoneNumber() {
            return StorePhoneNumber;
        }

        public String getStoreTimings() {
            return StoreTimings;
        }

        public String getClientStoreName() {
            return ClientStoreName;
        }

        public boolean getStoreEcomStatus() {
            return StoreEcomStatus;
        }

        /** Equal when the ClientStoreId values are equal; a probe holding only the id finds its row with indexOf. */
        @Override
        public boolean equals(Object obj) {
            return obj instanceof GetClientStores && Objects.equals(ClientStoreId, ((GetClientStores) obj).ClientStoreId);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(ClientStoreId);
        }
    }
}
