/*
 * Holds a product-list reply: an optional error block, a list of Specials, and
 * RequiredAcceptTerms, with every value kept as a String. The outer class and both inner classes
 * implement Serializable, so the whole reply or a single Specials can go into an Intent. Specials
 * entries compare by SSNewsId alone, so list lookups and hash collections see two rows with one id
 * as the same row.
 */
package com.rsa.rsagroceryshop.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public class GetAllProductListResponse implements Serializable {
    /**
     * Null unless the reply carried an error block, so check it before reading any of its fields.
     */
    private ErrorMessage ErrorMessage;
    private ArrayList<Specials> Specials;
    /**
     * Kept as the raw string; nothing here turns it into a boolean.
     */
    private String RequiredAcceptTerms;

    public ErrorMessage getErrorMessage() {
        return ErrorMessage;
    }

    public ArrayList<Specials> getSpecials() {
        return Specials;
    }

    public String getRequiredAcceptTerms() {
        return RequiredAcceptTerms;
    }

    /**
     * Adds OfflineMessage to the code and details that CommonResponse's version has. The two are
     * separate types and cannot be swapped for each other.
     */
    public class ErrorMessage implements Serializable {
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

    /** Inner class, so it carries its response with it when put in an Intent; both are Serializable. */
    public class Specials implements Serializable {
        /**
         * Identity for equals and hashCode. Changing it through setSSNewsId on a row already in a
         * HashSet or HashMap key strands that entry, because its hash bucket no longer matches.
         */
        private String SSNewsId;
        private String NewsCategoryId;
        private String NCRPromotionCode;
        private String IsInNCRImpressions;
        private String Title;
        private String Details;
        /**
         * Amount and the date fields are raw strings; no parsing or format check happens here.
         */
        private String Amount;
        private String ProductName;
        private String ValidFromDate;
        private String ExpiresOn;
        private String CouponId;
        /**
         * The other mutable field besides SSNewsId. setIsInCart changes a row's cart state in
         * place without affecting equality.
         */
        private String IsInCart;
        private String ImagePath;
        private String PLUCode;
        private String SendNotification;
        private String CustomerName;
        private String CustomerID;

        public String getSSNewsId() {
            return SSNewsId;
        }

        public void setSSNewsId(String SSNewsId) {
            this.SSNewsId = SSNewsId;
        }

        public String getNewsCategoryId() {
            return NewsCategoryId;
        }

        public String getNCRPromotionCode() {
            return NCRPromotionCode;
        }

        public String getIsInNCRImpressions() {
            return IsInNCRImpressions;
        }

        public String getTitle() {
            return Title;
        }

        public String getDetails() {
            return Details;
        }

        public String getAmount() {
            return Amount;
        }

        public String getProductName() {
            return ProductName;
        }

        public String getValidFromDate() {
            return ValidFromDate;
        }

        public String getExpiresOn() {
            return ExpiresOn;
        }

        public String getCouponId() {
            return CouponId;
        }

        public String getIsInCart() {
            return IsInCart;
        }

        public void setIsInCart(String isInCart) {
            IsInCart = isInCart;
        }

        public String getImagePath() {
            return ImagePath;
        }

        public String getPLUCode() {
            return PLUCode;
        }

        public String getSendNotification() {
            return SendNotification;
        }

        public String getCustomerName() {
            return CustomerName;
        }

        public String getCustomerID() {
            return CustomerID;
        }

        /** Equal when the SSNewsId values are equal; a probe holding only the id finds its row with indexOf. */
        @Override
        public boolean equals(Object obj) {
            // instanceof also rejects null. Two rows whose SSNewsId are both null count as equal,
            // since Objects.equals(null, null) is true.
            return obj instanceof Specials && Objects.equals(SSNewsId, ((Specials) obj).SSNewsId);
        }

        @Override
        public int hashCode() {
            // Consistent with equals: a null id hashes to 0, so all rows without an id share one
            // bucket.
            return Objects.hashCode(SSNewsId);
        }
    }
}
