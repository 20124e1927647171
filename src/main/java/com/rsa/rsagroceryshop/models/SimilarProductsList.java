package com.rsa.rsagroceryshop.models;

import java.io.Serializable;
import java.util.Objects;

/** A product's changed cart and wish list state, handed between screens as a Serializable list. */
public class SimilarProductsList implements Serializable {
    private String productId;
    private String qty;
    private boolean addToCart;
    private boolean wishList;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public boolean isAddToCart() {
        return addToCart;
    }

    public void setAddToCart(boolean addToCart) {
        this.addToCart = addToCart;
    }

    public boolean isWishList() {
        return wishList;
    }

    public void setWishList(boolean wishList) {
        this.wishList = wishList;
    }

    /** Equal when the productId values are equal; a probe holding only the id finds its row with indexOf. */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof SimilarProductsList && Objects.equals(productId, ((SimilarProductsList) obj).productId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(productId);
    }
}
