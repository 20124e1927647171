/*
 * Names one message to delete for a user token; both values are set only through setters.
 */
package com.rsa.rsagroceryshop.models;

public class RequestDeleteMessage {
    private String UserToken;
    private String MessageId;

    public void setUserToken(String userToken) {
        UserToken = userToken;
    }

    public void setMessageId(String messageId) {
        MessageId = messageId;
    }
}
