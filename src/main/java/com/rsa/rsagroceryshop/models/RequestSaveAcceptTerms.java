/*
 * Sends only a user token, set through its single setter.
 */
package com.rsa.rsagroceryshop.models;

public class RequestSaveAcceptTerms {
    private String UserToken;

    public void setUserToken(String userToken) {
        UserToken = userToken;
    }
}
