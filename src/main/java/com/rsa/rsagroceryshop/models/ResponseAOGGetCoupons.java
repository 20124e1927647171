/*
 * Mirrors a coupon reply: a status, then a Data holding the offered coupons and the ids already
 * applied. Each Coupons row keeps a mutable selected flag. Coupons is an inner class, so a probe
 * for a list search is built as response.new Coupons().
 */
package com.rsa.rsagroceryshop.models;

import java.util.ArrayList;
import java.util.Objects;

public class ResponseAOGGetCoupons {
    private String status;
    private Data data;

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public class Data {
        private ArrayList<Coupons> coupons;
        /**
         * Applied coupons come back as bare id Strings, so matching them to rows means comparing
         * them against getCouponId.
         */
        private ArrayList<String> applied_coupons;

        public ArrayList<Coupons> getCoupons() {
            return coupons;
        }

        public ArrayList<String> getApplied_coupons() {
            return applied_coupons;
        }
    }

    public class Coupons {
        private String couponId;
        private String title;
        private String discountAmount;
        /**
         * False unless the reply or setSelected sets it.
         */
        private boolean selected;

        public String getCouponId() {
            return couponId;
        }

        /**
         * Changing couponId also changes equals and hashCode, so a row already in a hash-based set
         * must be removed before its id changes; two rows with null ids compare equal.
         */
        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        public String getTitle() {
            return title;
        }

        public String getDiscountAmount() {
            return discountAmount;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /** Equal when the couponId values are equal; a probe holding only the id finds its row with indexOf. */
        @Override
        public boolean equals(Object obj) {
            return obj instanceof Coupons && Objects.equals(couponId, ((Coupons) obj).couponId);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(couponId);
        }
    }
}
