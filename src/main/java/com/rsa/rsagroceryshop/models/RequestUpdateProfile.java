/*
 * Carries a user token with first and last name, email, phone and store id for a profile update,
 * through setters only.
 */
package com.rsa.rsagroceryshop.models;

public class RequestUpdateProfile {
    private String UserToken;
    private String FirstName;
    private String LastName;
    private String Email;
    private String PhoneNumber;
    /**
     * The store id travels in the same request as the name, email and phone fields.
     */
    private String ClientStoreId;

    public void setUserToken(String userToken) {
        UserToken = userToken;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public void setClientStoreId(String clientStoreId) {
        ClientStoreId = clientStoreId;
    }
}
