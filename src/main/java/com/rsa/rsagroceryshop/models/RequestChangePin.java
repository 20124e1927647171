/*
 * Carries a user token with the old and new passwords; there are setters only, and any field never
 * set stays null.
 */
package com.rsa.rsagroceryshop.models;

public class RequestChangePin {
    private String UserToken;
    private String OldPassword;
    private String NewPassword;

    public void setUserToken(String userToken) {
        UserToken = userToken;
    }

    public void setOldPassword(String oldPassword) {
        OldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        NewPassword = newPassword;
    }
}
